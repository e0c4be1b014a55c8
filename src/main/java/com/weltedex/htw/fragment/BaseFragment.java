/*
 * Base for the app's fragments: it switches the host activity's title between an image and a text,
 * runs HTTP posts on a background thread, and manages a progress dialog and toasts. setView must
 * run before postSubmit, showDialog, showToast or any result arrives, because it supplies the
 * activity and creates the dialog, and onHttpHandlerResult reads that dialog without a null check.
 * Subclasses start a request with a msgWhat tag and receive the parsed object for that tag in
 * httpHandleProcess.
 */
package com.weltedex.htw.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sage.httptools.HttpHandler;
import com.sage.httptools.HttpHandlerListener;
import com.sage.httptools.HttpPostRunnable;
import com.sage.httptools.NetworkState;
import com.weltedex.htw.R;

public class BaseFragment extends Fragment implements HttpHandlerListener{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Hides the title image and shows the text title instead. Both views are looked up in the host
	 * activity, so the fragment must be attached when this is called.
	 */
	public void setTitle(String title){
		getActivity().findViewById(R.id.p1t_img_title).setVisibility(View.GONE);
		((TextView)getActivity().findViewById(R.id.p1t_txt_title)).setVisibility(View.VISIBLE);
		((TextView)getActivity().findViewById(R.id.p1t_txt_title)).setText(title);
	}
	
	public void setTitle(){
		getActivity().findViewById(R.id.p1t_img_title).setVisibility(View.VISIBLE);
		((TextView)getActivity().findViewById(R.id.p1t_txt_title)).setVisibility(View.GONE);
	}
	
	Activity activity;
	View view;
	ProgressDialog mProgressDialog;
	@SuppressWarnings("deprecation")
	public void setView(View view,Activity activity){
		this.view = view;
		this.activity = activity;
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * With no network, no request is made: the dialog is dismissed and a toast is shown instead.
	 * Otherwise a new thread runs the post. The result goes back, tagged with msgWhat and parsed
	 * as clzss, to an HttpHandler built around the given listener.
	 */
	public <T> void postSubmit(HttpHandlerListener httpHandlerListener,Class<T> clzss,int msgWhat,String address,String params){
		Log.d("msgWhat", "msgWhat  "+address+" "+params);
		if(NetworkState.isOpenNetwork(activity)){
			new Thread(new HttpPostRunnable(msgWhat,address,params,clzss,new HttpHandler(httpHandlerListener))).start();
		}else{
			if(mProgressDialog!=null){
				disDialog();
			}
			showToast(getString(R.string.current_network_not_open));
		}
	}
	@Override
	public final void onHttpHandlerResult(int msgWhat, Object msgObj) {
		if(mProgressDialog.isShowing()){
			disDialog();
		}
		if(msgObj!=null){
			httpHandleProcess(msgWhat,msgObj);
		}
	}

	public void httpHandleProcess(int msgWhat, Object msgObj){};
	
	public void showDialog(String msg){
		// Any exception from setting or showing the dialog is swallowed, so a call made when the
		// dialog can't be shown does nothing.
		try {
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();	
		} catch (Exception e) {}
	}
	
	public void disDialog(){
		if(mProgressDialog!=null)
		mProgressDialog.dismiss();
	}
	
	public void showToast(String prompt){
		Toast.makeText(activity, prompt, Toast.LENGTH_SHORT).show();
	}
}
