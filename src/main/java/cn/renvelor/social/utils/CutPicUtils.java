/*
 * A thin wrapper over ThumbnailUtils.extractThumbnail; the result has exactly the requested width
 * and height.
 */
package cn.renvelor.social.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class CutPicUtils {

	/**
	 * Scales src to cover dstWidth x dstHeight and crops the overflow evenly from both sides.
	 */
	public static Bitmap getBitmap(Bitmap src, int dstWidth, int dstHeight) {
		return ThumbnailUtils.extractThumbnail(src, dstWidth, dstHeight);
	}
}
