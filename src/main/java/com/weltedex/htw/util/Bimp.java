/*
 * Decodes an image file at reduced size through PhotoUtil.getLocalImage, like
 * ImageUtils.File2Bitmap.
 */
package com.weltedex.htw.util;

import android.graphics.Bitmap;

import com.weltedex.htw.tools.PhotoUtil;

import java.io.File;

public class Bimp {

	/**
	 * 缩小采样解码（约 800×800）
	 */
	public static Bitmap getBitmap(String path) {
		return PhotoUtil.getLocalImage(new File(path), 800, 800);
	}
}
