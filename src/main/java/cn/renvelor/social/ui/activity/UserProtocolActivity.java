package cn.renvelor.social.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.renvelor.social.R;

public class UserProtocolActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_protocol);
		// The back button only finishes this screen and returns no result.
		findViewById(R.id.act_protocol_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
