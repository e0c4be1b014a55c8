/*
 * Shares a web page link with a title and an optional thumbnail to WeChat, either to a chat or to
 * Moments. The constructor shows a progress dialog at once and registers the app. sendToWX checks
 * that WeChat is installed, then on a worker thread fetches the thumbnail through Util and posts
 * either what 4 with its bytes or what 8 without them to ImageHandler. ImageHandler calls the
 * matching sendToWXActual on its own thread, reading text and addr from fields. Both send paths
 * choose the scene, send the request and dismiss the dialog.
 */
package com.weltedex.htw.share;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 微信 和 朋友圈 分享
 *
 */
public class WeChat  implements IWXAPIEventHandler {
	private boolean isFriend ;// true 表示朋友圈（版本支持时），false表示微信好友
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Compared with getWXAppSupportAPI; at lower values the share goes to a chat even when
	 * isFriend is true.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private IWXAPI api;
	private Context context;
	private ProgressDialog mProgressDialog ;
	/**
	 * Created in the constructor, so it binds to the Looper of the constructing thread, which must
	 * have one.
	 */
	private ImageHandler mImageHandler ;
	private String text ;
	private String addr ;
	
	public WeChat(Context context, boolean isFriend) {
		this.context = context;
		this.isFriend = isFriend;
		
		mProgressDialog = new ProgressDialog(context) ;
		mProgressDialog.setCanceledOnTouchOutside(false) ;
		mProgressDialog.setMessage("请稍后......") ;
		// The dialog is visible from construction on; the install check failing and each send path
		// are what dismiss it.
		mProgressDialog.show() ;
		
		mImageHandler = new ImageHandler() ;
		regToWx();
	}
	
	public void regToWx(){
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
	}
	
	/**
	 * @param text
	 *            需要发送的文字
	 * @param addr
	 * 			  分享的网址
	 * @param imgUrl
	 *            分享缩略图的url
	 */
	public void sendToWX(final String text, final String addr, final String imgUrl ){
		// When WeChat is missing, only the dialog is closed and a toast is shown; nothing is sent.
		if (!api.isWXAppInstalled()) {
			mProgressDialog.dismiss() ;
			Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show() ;
		} else {
			this.text = text ;
			this.addr = addr ;
			new Thread() {
				public void run() {
					// A null bitmap leads to the send without a thumbnail (what 8).
					Bitmap bitmap = Util.returnBitMap(imgUrl);
					if(bitmap != null){
						mImageHandler.sendMessage(mImageHandler.obtainMessage(4, 
								Util.getBitmapBytes(bitmap, true))) ;
					}else{
						mImageHandler.sendMessage(mImageHandler.obtainMessage(8));
					}
				}
			}.start();
		}

	}
	
	/**
	 * @param text
	 *            需要发送的文字
	 * @param addr
	 * 			  分享的网址
	 * @param imgData 
	 * 			  图片的byte数据
	 */
	public void sendToWXActual(String text, String addr, byte[] imgData ){
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = addr;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = text;
		msg.thumbData = imgData;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// 分享到朋友圈还是好友会话
		int wxSdkVersion = api.getWXAppSupportAPI();
		if (isFriend) {
			req.scene = wxSdkVersion >= TIMELINE_SUPPORTED_VERSION 
					? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}

		api.sendReq(req);
		mProgressDialog.dismiss() ;
	}
	/**
	 * Same as the overload above, but with no thumbnail data set on the message.
	 */
	public void sendToWXActual(String text, String addr){
		//不带缩略图
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = addr;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = text;
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// 分享到朋友圈还是好友会话
				int wxSdkVersion = api.getWXAppSupportAPI();
				if (isFriend) {
					req.scene = wxSdkVersion >= TIMELINE_SUPPORTED_VERSION 
							? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				} else {
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}
				
				api.sendReq(req);
				Log.d("ssddd", "ssssddd朋友圈分享11111");
				mProgressDialog.dismiss() ;
				
			}
	/**
	 * Appends the millisecond clock to the type, e.g. type "webpage" at time 123 gives
	 * "webpage123"; a null type gives only the number.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	@Override
	public void onReq(BaseReq arg0) {
		
	}

	/**
	 * Logs the code and then leaves every case, including the default, without any action.
	 */
	@Override
	public void onResp(BaseResp resp) {
		Log.d("resp.errCode", "resp.errCode  " + resp.errCode +  "   " + resp);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	class ImageHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			// For what 4, obj is the thumbnail byte array built on the worker thread.
			if(msg.what == 4){
				byte[] imgData = (byte[]) msg.obj ;
				sendToWXActual(text, addr, imgData);
			}else if(msg.what == 8){
				mProgressDialog.dismiss() ;
				sendToWXActual(text, addr);
			}
		} 
	}
	
	
}
