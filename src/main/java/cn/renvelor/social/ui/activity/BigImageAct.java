/*
 * Shows a Bitmap passed in the launching intent's extras full screen. The back button just closes
 * the screen, while the delete button closes it with a result code.
 */
package cn.renvelor.social.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.renvelor.social.R;

public class BigImageAct extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bigimage);
        Intent i=getIntent();
        Bitmap bp=(Bitmap)i.getExtras().get("bitmap");

        ImageView imgView = (ImageView) findViewById(R.id.act_bigImage_img);
        imgView.setImageBitmap(bp);
        findViewById(R.id.act_bigImage_img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
        findViewById(R.id.act_bigImage_tv_del).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Result code 1 lets the caller tell a delete tap from a back tap, which leaves
				// the default cancelled result.
				setResult(1);
				finish();
			}
		});
    }

}
