/*
 * Plain holder for one chosen picture. Until they are set, the path is null and the type is 0.
 */
package com.weltedex.htw.util;

/**
 * 选中的一张图片：本地路径（拍照裁剪的为 null），type 0 上传中、1 已上传
 */
public class ImageItem {

	private String imagePath;
	private int type;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
