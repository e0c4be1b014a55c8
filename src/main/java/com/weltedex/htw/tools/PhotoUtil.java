/*
 * Starts the camera or the gallery with an output file. It also decodes a local image at the
 * largest power-of-two sample size that still covers the requested width and height.
 */
package com.weltedex.htw.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照、相册选图和本地图片解码
 */
public class PhotoUtil {

	/**
	 * 按 width×height 缩小采样解码，文件不是图片时为 null
	 */
	public static Bitmap getLocalImage(File file, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the bounds, not the pixels, to choose the sample size.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int sample = 1;
		// Doubles while the halved image still covers both sides. E.g. 3264×2448 with 800×800: 2
		// gives 1632×1224, but 4 gives 816×612, which falls short in height, so sample is 2.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		// Must be reset, or the second decode would again return only bounds.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	/**
	 * 相机拍照，照片存到 out
	 */
	public static void takePhoto(Activity activity, int requestCode, File out) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 从相册选一张，支持输出的相册把图片存到 out
	 */
	public static void pickPhoto(Activity activity, int requestCode, File out) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		activity.startActivityForResult(intent, requestCode);
	}
}
