/*
 * Decodes an image file at reduced size through PhotoUtil.getLocalImage; returns null for a
 * non-image.
 */
package com.weltedex.htw.tools;

import android.graphics.Bitmap;

import java.io.File;

public class ImageUtils {

	/**
	 * 缩小采样解码（约 800×800）
	 */
	public static Bitmap File2Bitmap(String path) {
		return PhotoUtil.getLocalImage(new File(path), 800, 800);
	}
}
