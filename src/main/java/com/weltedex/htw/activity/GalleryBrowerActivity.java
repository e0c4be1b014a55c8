package com.weltedex.htw.activity;

/**
 * 全屏浏览图片(imgUrls)，从 position 张开始：即 PictureBrowse
 */
public class GalleryBrowerActivity extends PictureBrowse {
}
