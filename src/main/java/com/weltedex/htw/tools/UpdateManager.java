/*
 * Reads the app's version name. It also downloads an update package on a new thread into the htw
 * folder, then, on the main thread, either opens the package installer for it or shows a failure
 * toast. The Context passed to the constructor is kept for both steps.
 */
package com.weltedex.htw.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：当前版本名，下载新版安装包并交给安装程序
 */
public class UpdateManager {

	private Context mContext;
	/**
	 * Bound to the main looper, so the worker thread can post its result to the UI.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		mContext = context;
	}

	public String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Gives an empty string if the app's own package cannot be found.
			return "";
		}
	}

	/**
	 * 后台下载，完成后在主线程打开安装界面
	 */
	public void downloadApk(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The file name never changes, so each download overwrites the previous one.
				final File apk = new File(FileUtil.getAppDir(), "update.apk");
				final boolean ok = download(url, apk);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// NEW_TASK lets a non-activity context start the installer.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						} else {
							Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			// The htw folder is created first, so FileOutputStream has a directory to write into.
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 counts as failure, including redirects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
