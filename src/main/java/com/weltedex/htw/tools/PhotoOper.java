/*
 * Writes a bitmap to a file as PNG and returns success as a boolean; the stream is always closed.
 */
package com.weltedex.htw.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片写文件（上传前）
 */
public class PhotoOper {

	/**
	 * 以PNG写入 file，成功为 true
	 */
	public boolean writeBitmap(File file, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the 100 is ignored; this also returns false when compress fails.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
