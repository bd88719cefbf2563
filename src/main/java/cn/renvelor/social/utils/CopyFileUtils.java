/*
 * Copies one file to another path byte for byte. Every exception is caught and printed, so the
 * method returns normally whether or not the copy succeeded.
 */
package cn.renvelor.social.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyFileUtils {

	/**
	 * 文件拷贝
	 * @param oldPath
	 * @param newPath
	 */
	public static void copyFile(String oldPath, String newPath) {
		InputStream inStream = null;
		FileOutputStream fos = null;
		int byteread = 0;
		File oldfile = new File(oldPath);
		// When the source path does not exist, no streams are opened and the target is left
		// untouched.
		if (oldfile.exists()) {
			try{
				inStream = new FileInputStream(oldPath); // 读入原文件
				// Opening the target this way creates it or truncates an existing file before any
				// bytes are written.
				fos = new FileOutputStream(newPath);
				byte[] buffer = new byte[1024];
				// Only the count returned by each read is written, so a final partial chunk, such
				// as 300 bytes after full 1024-byte blocks, is copied exactly.
				while ((byteread = inStream.read(buffer)) != -1) {
					fos.write(buffer, 0, byteread);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				// Both streams are closed here even after a failed copy; the null checks cover a
				// failure while opening them.
				try {
					if(fos != null){
						fos.close();
					}
					if(inStream != null){
						inStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
