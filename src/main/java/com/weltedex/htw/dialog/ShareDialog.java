/*
 * Offers a share dialog with five targets, each button dismissing the dialog and then passing the
 * same text, link and image to one platform. showDialog stores the context, text, image URL, link
 * suffix and type in fields that the per-platform methods read later, so it must run before any of
 * them. For type 0 the image URL is moved from the upload host to the share host. Apart from the
 * Sina path, which hands the whole share to the hosting context, each target builds its link as
 * the share host followed by the given suffix.
 */
package com.weltedex.htw.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weltedex.htw.R;
import com.weltedex.htw.login.QQLogin;
import com.weltedex.htw.login.Util;
import com.weltedex.htw.share.TencentWeibo;
import com.weltedex.htw.share.WeChat;
import com.weltedex.htw.wxapi.WXEntryActivity;

import java.util.ArrayList;

/**
 * 
 *         各个平台分享
 */
public class ShareDialog {
	private Context context;
	private String text;
	private String imgUrl;
	private String Url;
	private int type; // 0服务器 1外部连接

	/**
	 * Set by qqZone and read on doShareToQzone's background thread; each QZone share replaces it
	 * with a new instance.
	 */
	private Tencent mTencent;

	/**
	 * The context given to showDialog must implement this, since the Sina button casts it and
	 * leaves the whole share to it.
	 */
	public interface ISinaCall {
		void callSinaWeibo(); // 调用新浪微博
	}

	public Dialog showDialog(Context context, String text, String imgUrl,
			String Url, int type) {
		this.context = context;
		this.text = text;
		this.type = type;
		this.imgUrl = imgUrl;
		// setImgUrl reads this.type, so type has to be assigned before this call, as it is just
		// above.
		setImgUrl(imgUrl);
		this.Url = Url;
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.dialog_share);
		dialog.show();
		dialog.findViewById(R.id.dl_btn_return).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.findViewById(R.id.ds_btn_sina).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						sinaWeibo();
					}
				});
		dialog.findViewById(R.id.ds_btn_tencent).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						tencentWeibo();
					}
				});
		dialog.findViewById(R.id.ds_btn_weixin).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						WeChat(false);
					}
				});
		dialog.findViewById(R.id.ds_btn_pengyou).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent=new Intent(context,WXEntryActivity.class);
						context.startActivity(intent);
						WeChat(true);
					}
				});
		dialog.findViewById(R.id.ds_btn_qzone).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						qqZone();
					}
				});
		return dialog;
	}

	private void setImgUrl(String imgUrl) {
		if (type == 0 && imgUrl != null) {
			// Only type 0 images have the upload prefix swapped for the share host, keeping the
			// path after it; other types, and a null URL, are stored unchanged.
			imgUrl = imgUrl.replace("http://upload.example:8070/upload", "http://share.example");
			this.imgUrl = imgUrl;
		} else
			this.imgUrl = imgUrl;
	}

	void sinaWeibo() {
		ISinaCall isc = (ISinaCall) context;
		isc.callSinaWeibo();
	}

	void tencentWeibo() {
		TencentWeibo tw = new TencentWeibo(context);

		// When not authorised nothing is sent, and since the dialog is already dismissed the click
		// has no visible result.
		boolean authed = tw.authed();
		if (authed) {
			// Html.fromHtml strips markup from the text; the link is appended right after it with
			// no separator.
			Spanned span = Html.fromHtml("【示例商城】" + "\n" + text); // 使用Html解析
			tw.rebroadcast(
					span.toString() + "http://share.example" + "/" + Url,
					imgUrl);
		}
	}

	void WeChat(boolean isFriend) {
		WeChat wx = new WeChat(context,isFriend);
		// Prefix and text are joined by "#" and sent with the share link and image URL; isFriend
		// selects the WeChat target.
		Spanned span = Html.fromHtml("【示例商城】" + "#" + text);
		wx.sendToWX(span.toString(), "http://share.example/" + Url, imgUrl);
	}

	void qqZone() {
		mTencent = Tencent.createInstance(
				QQLogin.APPID, context.getApplicationContext());
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", text);
		params.putString("targetUrl", "http://share.example/" + Url);
		ArrayList<String> imageUrls = new ArrayList<String>();

		// A null or empty imgUrl still puts an empty list under imageUrl.
		if (!TextUtils.isEmpty(imgUrl)) {
			Log.e("imgUrl--", "imgUrl-- <-imgUrl-> " + imgUrl);
			imageUrls.add(imgUrl);
		}
		params.putStringArrayList("imageUrl", imageUrls);

		doShareToQzone(params);
	}
	
	private void doShareToQzone(final Bundle params) {
		// The context must be an Activity, since both shareToQzone and Util.toastMessage receive
		// it; the cast fails otherwise.
		final Activity activity = (Activity) context;
		new Thread(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQzone(activity, params, new IUiListener() {
					@Override
					public void onCancel() {}

					@Override
					public void onError(UiError e) {
						Util.toastMessage(activity,
								"onError: " + e.errorMessage, "e");
					}

					@Override
					public void onComplete(Object response) {
						Util.toastMessage(activity,
								"onComplete: " + response.toString());
					}
				});
			}
		}).start();
	}
}
