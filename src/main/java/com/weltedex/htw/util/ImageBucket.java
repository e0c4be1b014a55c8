/*
 * Holds one image folder: its name, its images and a count that starts at zero.
 */
package com.weltedex.htw.util;

import java.util.List;

/**
 * 图片文件夹的实体
 */
public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;
}
