/*
 * Starts image requests from the activity, or from its fragment in the methods ending in F, so the
 * result comes back to the component that asked. Each flow uses a fixed request code that the
 * caller checks in its result handler. The camera intent and the crop intent are built by private
 * helpers shared by both kinds of caller.
 */
package com.weltedex.htw.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.weltedex.htw.activity.GalleryActivity;

import java.io.File;

/**
 * 选图上传的请求，结果码由调用者处理：1 拍照（外部缓存目录 upload2.png），2 相册单选，
 * 3 裁剪（1:1，128×128，图片在 "data"），4 多选（GalleryActivity）。…F 的方法经 Fragment 发起
 */
public class UploadPhoto {

	/**
	 * Needed even for fragment requests, because the camera file path comes from its external
	 * cache directory.
	 */
	private Activity activity;
	/**
	 * Set only by the two-argument constructor; the F methods need it.
	 */
	private Fragment fragment;

	public UploadPhoto(Activity activity) {
		this.activity = activity;
	}

	public UploadPhoto(Activity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	/**
	 * 多选图片，chosen 为已选张数
	 */
	public void chooseImage(int chosen) {
		Intent intent = new Intent(activity, GalleryActivity.class);
		// The count already chosen travels under the extra key "imgnum".
		intent.putExtra("imgnum", chosen);
		activity.startActivityForResult(intent, 4);
	}

	public void chooseImageF() {
		// No output file is given, so the picked image's uri comes back as the result's data.
		fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
	}

	public void openCamera() {
		activity.startActivityForResult(cameraIntent(), 1);
	}

	public void openCameraF() {
		fragment.startActivityForResult(cameraIntent(), 1);
	}

	public void cropImageUri(Uri uri) {
		activity.startActivityForResult(cropIntent(uri), 3);
	}

	public void cropImageUriF(Uri uri) {
		fragment.startActivityForResult(cropIntent(uri), 3);
	}

	private Intent cameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The path is fixed, so each shot overwrites the last, and the caller reads the photo from
		// this same path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.getExternalCacheDir() + File.separator + "upload2.png")));
		return intent;
	}

	private Intent cropIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		// return-data asks for the cropped bitmap in the result itself, not in a file; the 128×128
		// output keeps that small.
		intent.putExtra("return-data", true);
		return intent;
	}
}
