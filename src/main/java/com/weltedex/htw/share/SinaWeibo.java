/*
 * Shares a text and an optional image to Sina Weibo and reports progress to a Handler supplied by
 * the caller. sendWeibo stores the text and link and registers the app. If the environment check
 * passes, it starts a worker thread that posts what 2 to the caller, downloads the image when a
 * URL is given, and posts either the bitmap (what 2) or a text-only request (what 4) to the inner
 * SinaHandler. SinaHandler builds and sends the request and then posts what 1 to the caller.
 * onResponse also posts what 1 after it shows a toast.
 */
package com.weltedex.htw.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * 新浪微博分享
 *
 */
public class SinaWeibo implements IWeiboHandler.Response{

	private IWeiboShareAPI mWeiboShareAPI = null;
	/**
	 * Created in the field initializer without a Looper argument, so it binds to the Looper of the
	 * thread running the constructor; that thread must have one, and the request is built and sent
	 * there.
	 */
	Handler mHandler = new SinaHandler() ;
	/**
	 * Gets what 2 when the worker starts and what 1 after each send and each response; it must not
	 * be null.
	 */
	Handler mHandlerBack;
	Context context;
	String goodUrl;

	public SinaWeibo(Context context, Handler mHandlerBack) {
		this.context = context;
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, ConstantsWeibo.APP_KEY);
		this.mHandlerBack = mHandlerBack;
	}
	
	public IWeiboShareAPI getWeiboApi(){
		return mWeiboShareAPI;
	}
	
	/**
	 * Written by sendWeibo and read later on the handler thread; a second sendWeibo before the
	 * first message is handled replaces it.
	 */
	private String text;
	/**
	 * @param text
	 * 			分享内容
	 * @param imgUrl
	 * 			图片网络地址
	 * @param goodUrl
	 * 			商品地址
	 */
	public void sendWeibo(final String text, final String imgUrl, String goodUrl){
		this.text = text;
		this.goodUrl = goodUrl;
		// Registration runs on every call, before the environment check.
		mWeiboShareAPI.registerApp();
		// When the check fails, no thread starts and the caller's Handler receives nothing.
		if (mWeiboShareAPI.checkEnvironment(true)){
			new Thread() {
				public void run() {
					Message msg = mHandlerBack.obtainMessage() ;
					msg.what = 2 ;
					mHandlerBack.sendMessage(msg) ;

					if(null!=imgUrl && !"".equals(imgUrl)){// 有图片
						// Blocking download, kept off the main thread. A null result is sent as
						// text only (what 4).
						Bitmap bitmap = getHttpBitmap(imgUrl);
						mHandler.sendMessage(mHandler.obtainMessage(bitmap != null ? 2 : 4, bitmap)) ;
					}else{// 无图片
						mHandler.sendMessage(mHandler.obtainMessage(4)) ;
					}
				}
			}.start();
		}
	}
	
	/**
	 * Codes 0, 1 and 2 each show a toast and call sendBack; any other code does nothing. Because
	 * SinaHandler also calls sendBack after sending, the caller can get what 1 twice for one
	 * share.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0: 成功, 1: 取消, 2: 失败
		switch (baseResp.errCode) {
	      case 0:
	    	  Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show() ;
	    	  sendBack() ;
	    	  break;
	      case 1:
	    	  Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show() ;
	    	  sendBack() ;
	    	  break;
	      case 2: 
	    	  Toast.makeText(context, "分享失败"
	    			  + baseResp.errMsg, Toast.LENGTH_SHORT).show() ;
	    	  sendBack() ;
	    	  break;
	    }
	}

	private void sendBack(){
		Message msg = mHandlerBack.obtainMessage() ;
		msg.what = 1 ;
		mHandlerBack.sendMessage(msg) ;
	}
	
	@SuppressLint("HandlerLeak")
	class SinaHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			// For what 2, obj carries the downloaded Bitmap.
			if(msg.what == 2){
				Bitmap bitmap = (Bitmap) msg.obj;
				ImageObject imageObject = new ImageObject();
			    imageObject.setImageObject(bitmap);

				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.textObject = getTextObj();
				weiboMessage.imageObject = imageObject;

			    // 2. 初始化从第三方到微博的消息请求
			    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			    // 用transaction唯一标识一个请求
			    request.transaction = String.valueOf(System.currentTimeMillis());
			    request.multiMessage = weiboMessage;
			    
			    // 3. 发送请求消息到微博，唤起微博分享界面
				mWeiboShareAPI.sendRequest(request);
				// The bitmap is recycled after it has been handed over, and nothing in this class
				// reads it afterwards.
				if(bitmap != null){
			    	bitmap.recycle();
			    }
			}else if(msg.what == 4){
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.textObject = getTextObj() ;

			    // 2. 初始化从第三方到微博的消息请求
			    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			    // 用transaction唯一标识一个请求
			    request.transaction = String.valueOf(System.currentTimeMillis());
			    request.multiMessage = weiboMessage;
			    
			    // 3. 发送请求消息到微博，唤起微博分享界面
				mWeiboShareAPI.sendRequest(request);
			}
			// Runs for every message, including any what other than 2 or 4.
			sendBack() ;
		} 
	}
	
	/**
	 * 分享文本
	 * @return TextObject
	 */
	private TextObject getTextObj(){
		TextObject textObject = new TextObject();
		textObject.text = getSharedText() ;
		return textObject ;
	}
	
	private String getSharedText(){
		// A null text or goodUrl shows up as the word null, because %s formatting and string
		// concatenation both render null that way.
		return String.format("我分享了 %1$s（分享自 鲸鱼铺 %2$s）", text, 
				"http://www.share.example/"+goodUrl) ;
	}
	
	/**
	 * 下载网络图片
	 */
	public static Bitmap getHttpBitmap(String path) {
	    URL url;
	    Bitmap bitmap = null;
	    InputStream is = null;
	    HttpURLConnection urlconn = null;
	    try {
	      url = new URL(path);
	      urlconn = (HttpURLConnection) url.openConnection();
	      // Only the connect timeout is set, so a slow read is not bounded by this value.
	      urlconn.setConnectTimeout(5 * 1000);
	      urlconn.setRequestMethod("GET");
	      urlconn.setDoInput(true);
	      // 服务器返回的响应码
	      int code = urlconn.getResponseCode();
	      if (code == HttpURLConnection.HTTP_OK) {
	        is = urlconn.getInputStream();  //获得图片的数据流
	        bitmap = BitmapFactory.decodeStream(is);
	      } 
	    } catch (MalformedURLException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }finally{
	    	// The stream is closed before the connection is dropped; any error here is printed and
	    	// ignored, and the bitmap is still returned.
	    	try {
	    		if(is != null){
	    			is.close();
	    		}
	    		if(urlconn != null){
	    			urlconn.disconnect();
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    return bitmap;
    }

	/**
	 * Empty; calling it releases nothing.
	 */
	public void onStop(){
		
	}
}
