/*
 * Writes a bitmap as a quality-100 JPEG into a fixed folder under external storage and returns the
 * new file, or null if writing fails.
 */
package cn.renvelor.social.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBitmapUtils {
	private static final String TAG = "SaveBitmapUtils";
	public static File saveBitmapToLocal(Bitmap bm){
		String path = Environment.getExternalStorageDirectory() + "/白兔";
		File dirF = new File(path);
		// 如果文件夹不存在则创建
		if (!dirF.exists()) {
			// mkdir only creates the last folder level, and its result is not checked; a missing
			// folder makes the write below fail.
			dirF.mkdir();
		}
		// 设置文件名称
		File bitF = new File(dirF, System.currentTimeMillis() + ".jpg");
		try {
			// A failure here is only logged; the write below is still attempted.
			bitF.createNewFile();
		} catch (IOException e) {
			LogUtil.e(TAG, "在保存图片时出错:" + e.toString());
		}
		//将位图文件写到SD卡
		try {
			FileOutputStream fOut = new FileOutputStream(bitF);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			LogUtil.e(TAG, "头像保存到本地完成");
		} catch (Exception e) {
			e.printStackTrace();
			// Returning null is the only way the caller learns that compressing or writing failed.
			bitF = null;
		} 
		return bitF;
	}
}
