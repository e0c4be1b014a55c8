/*
 * Deletes the internal cache, the external cache and the htw folder recursively; a null or missing
 * directory is skipped.
 */
package com.weltedex.htw.tools;

import android.content.Context;

/**
 * 清除本应用的缓存：内部、外部缓存目录和存储卡上的应用目录
 */
public class Clear {

	public static void cleanApplicationData(Context context) {
		FileUtil.deleteDir(context.getCacheDir());
		FileUtil.deleteDir(context.getExternalCacheDir());
		FileUtil.deleteDir(FileUtil.getAppDir());
	}
}
