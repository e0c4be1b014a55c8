/*
 * Shows a community page with a swipeable slide banner above a list of post types and a post
 * button. Creating the view wires both adapters and sends two server requests, tagged 4 for slides
 * and 2 for post types. httpHandleProcess receives the parsed replies, stores them in imageList
 * and mList, and refreshes the matching adapter. A list tap or the post button needs a stored
 * userId. Without one, LoginActivity is started for a result, and onActivityResult then continues
 * to the screen the user asked for.
 */
package com.weltedex.htw.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.bitmapfun.ImageWorker;
import com.weltedex.htw.R;
import com.weltedex.htw.activity.LoginActivity;
import com.weltedex.htw.activity.MutualHelpActivity;
import com.weltedex.htw.activity.PostingActivity;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.adapter.AdapterListener;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.CommunityPromptDialog;
import com.weltedex.htw.jsonbean.CommunitySlideInfo;
import com.weltedex.htw.jsonbean.CommunitySlideStatus;
import com.weltedex.htw.jsonbean.PostTypeInfo;
import com.weltedex.htw.jsonbean.PostTypeStatus;
import com.weltedex.htw.widget.TouchViewFlow;

import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;

/**
 * 这是一个Fragment，用来显示社区页面
 * 
 */
public class CommunityFragment extends BaseFragment implements
		AdapterListener, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Post types from the tag-2 reply. It stays null until that reply succeeds, and the row view
	 * and click code index into it by position.
	 */
	List<PostTypeInfo> mList;
	AdapterFactory factory;
	ListView mListView;
	TouchViewFlow mViewFlow;
	/**
	 * Slide entries from the tag-4 reply. ViewFlowAdapter.getCount reports zero while this is
	 * null.
	 */
	List<CommunitySlideInfo>imageList;
	ViewFlowAdapter viewAdapter;
	boolean isfisrtCommunity;
	SharedPreferenceOper spo;
	
	Button post;
	/**
	 * List position saved before a login redirect, so onActivityResult can open the same post type
	 * once login returns.
	 */
	int position;
	public static CommunityFragment newInstance() {
		return new CommunityFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_communnity, null);
		setView(view, getActivity());
		spo = new SharedPreferenceOper(getActivity());
		initViews(view);
		// Reads the first-community preference once here, while setUserVisibleHint reads it fresh
		// each time the page is shown.
		isfisrtCommunity = new SharedPreferenceOper(getActivity())
				.isFirstCommunityed();
		return view;
	}
 
	void initViews(View view) {
		
		mViewFlow = (TouchViewFlow) view.findViewById(R.id.fc_viewflow);
		viewAdapter = new ViewFlowAdapter(getActivity());
		mViewFlow.setAdapter(viewAdapter);
		CircleFlowIndicator cfi = (CircleFlowIndicator) view
				.findViewById(R.id.fc_viewflowindic);
		mViewFlow.setFlowIndicator(cfi);
		
		mListView = (ListView) view.findViewById(R.id.fc_listview);
		factory = new AdapterFactory(getActivity());
		BaseAdapter adapter = factory.fragmentAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		
		post = (Button) view.findViewById(R.id.fc_post);
		post.setOnClickListener(this);
		// Both requests are sent back to back, and their replies are told apart only by the tag
		// numbers passed to postSubmit.
		getSlide();
		getPosts();
	}

	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		// The static flag is true only while this page is the visible one, and becoming visible
		// may also pop the prompt dialog.
		if (isVisibleToUser) {
			HomeSecondFragment.isInsertCommunity = true;
			if (new SharedPreferenceOper(getActivity()).isFirstCommunityed()) {
				new CommunityPromptDialog().showDialog(getActivity(), "");
			}
		} else {
			HomeSecondFragment.isInsertCommunity = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.fc_post){
			// TextUtils.isEmpty treats a missing or empty userId as logged out.
			if(!TextUtils.isEmpty(spo.readLoginInfo().get("userId"))){
				Intent intent = new Intent(getActivity(),PostingActivity.class);
				startActivity(intent);
			}else{
				// Request code 7 lets onActivityResult open PostingActivity after a successful
				// login.
				startActivityForResult(new Intent(getActivity(),
	     		LoginActivity.class), 7);
			}
		}
	}

	/**
	 * Builds one post-type row for the factory adapter. A recycled convertView brings its
	 * ViewHolder in the tag, so findViewById runs only when a row is first inflated.
	 */
	@Override
	public View getViewProcess(int position, View convertView,
			LayoutInflater inflater) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_community, null);
			holder = new ViewHolder();
			holder.entry = (TextView) convertView.findViewById(R.id.ac_txt_entry);
			holder.content = (TextView) convertView
					.findViewById(R.id.ac_txt_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.entry.setText(mList.get(position).typeName);
		holder.content.setText(mList.get(position).baseRemark);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (TextUtils.isEmpty(spo.readLoginInfo().get("userId"))) {
			// The tapped position is kept for the same row after login, because the result
			// callback receives no position.
			this.position = position;
			startActivityForResult(new Intent(getActivity(),
					LoginActivity.class), 6);
		} else {
			Intent intent = new Intent(getActivity(), MutualHelpActivity.class);
			intent.putExtra("typeId", mList.get(position).id);
			intent.putExtra("typeName", mList.get(position).typeName);
			startActivity(intent);
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only result code 5 resumes navigation. Code 6 reopens the saved list row, and code 7
		// opens posting, while any other result leaves the user on this page.
		if (requestCode == 6 && resultCode == 5) {
			Intent intent = new Intent(getActivity(), MutualHelpActivity.class);
			intent.putExtra("typeId", mList.get(position).id);
			intent.putExtra("typeName", mList.get(position).typeName);
			startActivity(intent);
		}else if(requestCode == 7 && resultCode == 5){
			Intent intent = new Intent(getActivity(),PostingActivity.class);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	static class ViewHolder {
		TextView entry;
		TextView content;
	}

	void getPosts() {

		// Each request shows the progress dialog before the call.
		showDialog(this.getString(R.string.now_is_commit));
		postSubmit(this, PostTypeStatus.class, 2,
				"http://www.app-server.example/view/posttype/posttypelist", "");
	}
	void getSlide(){
		
		showDialog(this.getString(R.string.now_is_commit));
		postSubmit(this, CommunitySlideStatus.class, 4,
				"http://www.app-server.example/view/community/communityslide", "");
	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		// msgWhat equals the tag given to postSubmit, and msgObj is already parsed into the class
		// passed with it.
		if (msgWhat == 2) {

			PostTypeStatus ts = (PostTypeStatus) msgObj;
			// A code of 1 means success. For post types any other code shows the server message as
			// a toast, while a failed slide reply is ignored.
			if (ts.code == 1) {
				mList = ts.content;
				factory.execRefresh(mList);
			} else {
				showToast(ts.msg);
			}
		}else if(msgWhat==4){
			CommunitySlideStatus ts = (CommunitySlideStatus) msgObj;
			if (ts.code == 1) {
				imageList = ts.content;
				viewAdapter.notifyDataSetChanged();
			} 
		}
	}
	
	class ViewFlowAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ImageWorker worker;
		public ViewFlowAdapter(Context context) {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			worker = new ImageWorker(context);
			worker.setLoadingImage(R.drawable.ppt_loading);
		}

		@Override
		public int getCount() {

			// Returning zero while imageList is null keeps getView from running before slides
			// arrive.
			return imageList!=null?imageList.size():0;
		}

		@Override
		public Object getItem(int position) {

			// Items are identified only by position, so getItem and getItemId both return the
			// index.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.adapter_imageview, null);
			}
			Log.d("slidePic", "slidePic <-slidePic-> "+imageList.get(position).slidePic);
			// The slide's relative picture path is appended to a fixed server base. ImageWorker
			// loads it into the row's image view at 190 by 190, showing the loading drawable until
			// it is done.
			worker.loadBitmap("http://www.app-server.example:8070/"+imageList.get(position).slidePic, 
					(ImageView) convertView.findViewById(R.id.ai_img),190,190);
			return convertView;
		}

	}

}
