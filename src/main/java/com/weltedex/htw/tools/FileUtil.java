/*
 * Builds paths under an htw folder on external storage. getImageDir creates its images subfolder
 * on every call, and deleteDir removes a tree depth first.
 */
package com.weltedex.htw.tools;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具类：回帖图片（拍照、相册的临时文件）放在存储卡的 htw/images 下
 */
public class FileUtil {

	public static File getAppDir() {
		return new File(Environment.getExternalStorageDirectory(), "htw");
	}

	public static File getImageDir() {
		File dir = new File(getAppDir(), "images");
		// Created on every call, so callers can write into it at once.
		dir.mkdirs();
		return dir;
	}

	public static String getCacheDir() {
		return getImageDir().getPath();
	}

	/**
	 * 路径最后一个分隔符后的文件名
	 */
	public static String getFileName(String path) {
		// With no '/', lastIndexOf gives -1 and the whole string is returned; a trailing '/' gives
		// an empty name.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 删除目录及其中全部文件
	 */
	public static void deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return;
		}
		// Children are deleted first because File.delete removes only empty directories; for a
		// plain file listFiles is null, so the file itself is deleted.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteDir(f);
			}
		}
		dir.delete();
	}
}
