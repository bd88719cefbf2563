/*
 * Clips every draw of the ImageView to a circle recomputed from the current size, so size changes
 * take effect on the next draw.
 */
package cn.renvelor.social.ui.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image inside the largest circle centred in the view, e.g. a round
 * avatar.
 */
public class CircleImage extends ImageView {

	private Path mClip = new Path();

	public CircleImage(Context context) {
		super(context);
	}

	public CircleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The reset must come before addCircle, or each draw would add another circle to the same
		// path. For example, a 100 by 60 view gives a centre of (50, 30) and a radius of 30.
		mClip.reset();
		mClip.addCircle(getWidth() / 2f, getHeight() / 2f,
				Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
