/*
 * Image helpers for sharing. One fetches a bitmap over HTTP. The other encodes a bitmap as JPEG
 * bytes no larger than THUMB_LIMIT, first by lowering the quality and then by halving the size.
 */
package com.weltedex.htw.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享用图片工具
 */
public class Util {

	/** 微信缩略图上限 32KB */
	private static final int THUMB_LIMIT = 32 * 1024;

	/**
	 * 下载图片（非UI线程调用），失败为 null
	 */
	public static Bitmap returnBitMap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			// Any exception, such as a bad URL or an I/O error, returns null; decodeStream also
			// returns null for data that is not an image.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * JPEG字节，降质量、缩小直到不超过32KB；recycle 为 true 时回收原图
	 */
	public static byte[] getBitmapBytes(Bitmap bitmap, boolean recycle) {
		Bitmap bmp = bitmap;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		// Quality goes 90, 70, 50, 30; after that, each pass halves both sides instead, e.g.
		// 400×400 becomes 200×200, until the JPEG fits.
		while (true) {
			out.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			if (out.size() <= THUMB_LIMIT) {
				break;
			}
			if (quality > 30) {
				quality -= 20;
			} else {
				// Math.max(1, …) keeps each side at 1 or more. Intermediate copies are recycled,
				// but the caller's bitmap never is at this point.
				Bitmap smaller = Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / 2), Math.max(1, bmp.getHeight() / 2), true);
				if (bmp != bitmap) {
					bmp.recycle();
				}
				bmp = smaller;
			}
		}
		// The last scaled copy is freed, because its bytes are already in out.
		if (bmp != bitmap) {
			bmp.recycle();
		}
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
