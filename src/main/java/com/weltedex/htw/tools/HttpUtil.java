/*
 * Sends HTTP requests through one shared xUtils HttpUtils client. Callers get the singleton and
 * then send either a JSON string or ready RequestParams. jsonstr2Params turns a JSON string into
 * UTF-8 body parameters, and the two-argument form sends these by GET. Ready RequestParams go by
 * POST. Each response goes to the callback the caller supplies.
 */
package com.weltedex.htw.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtil {

	private HttpUtil() {
		http = new HttpUtils();
	}

	/**
	 * Holder idiom, so the instance and its client are built on the first getInstance call.
	 */
	private static class HttpUtilHolder {
		public static final HttpUtil instance = new HttpUtil();
	}
	
	public static HttpUtil getInstance() {
		return HttpUtilHolder.instance;
	}

	private static HttpUtils http;

	public HttpUtils getHttp() {
		return http;
	}
	
	
	public void sendHttpRequest(String url, String jsonParams, RequestCallBack<String> callBack) {
		sendHttpRequest(HttpRequest.HttpMethod.GET, url, jsonParams, callBack);
	}
	
	/**
	 * Lets the caller choose the HTTP method while still converting the JSON string into
	 * parameters.
	 */
	public <T> void sendHttpRequest(HttpRequest.HttpMethod method, String url, String jsonParams, RequestCallBack<T> callBack) {
		http.send(method, url, jsonstr2Params(jsonParams), callBack);
	}
	
	/**
	 * Each top-level key becomes a body parameter with its value as a string, so {"id":7} gives
	 * id=7.
	 */
	public static RequestParams jsonstr2Params(String jsonstr) {
		RequestParams params = new RequestParams("UTF-8");
		JSONObject jo = JSON.parseObject(jsonstr);
		for (String s : jo.keySet()) {
			params.addBodyParameter(s, jo.getString(s));
		}
		return params;
	}
	
	public <T> void sendHttpRequest(String url, RequestParams params, RequestCallBack<T> callBack) {
		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

}
