/*
 * Lists the second-level groups under one group. When its view is created, it sets the title from
 * the groupName argument, binds an AdapterFactory adapter, and posts the id argument to fetch the
 * list. The response, tagged 2, fills mList and refreshes the adapter, whose rows call back into
 * getViewProcess. Tapping a row opens the product list for that row's group name.
 */
package com.weltedex.htw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.htw.R;
import com.weltedex.htw.activity.CategoryProductActivity;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.adapter.AdapterListener;
import com.weltedex.htw.jsonbean.GroupOneListInfo;
import com.weltedex.htw.jsonbean.GroupOneListStatus;

import java.util.List;

/**
 *商品分类Fragment 列表 
 */
public class CategoryFragment extends BaseFragment implements AdapterListener,AdapterView.OnItemClickListener{
	
	List<GroupOneListInfo> mList;
	AdapterFactory factory;

	public static CategoryFragment newInstance(){
		CategoryFragment fragment = new CategoryFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category,null);
		setView(view,getActivity());
		// newInstance sets no arguments, so whoever creates this fragment must attach a Bundle
		// holding groupName and id before it is shown.
		setTitle(getArguments().getString("groupName"));
		initViews(view);
		return view;
	}
	
	ListView mListView;
	void initViews(View view) {
		mListView = (ListView)view.findViewById(R.id.fragment_listview);
		factory = new AdapterFactory(getActivity());
		BaseAdapter baseAdapter = factory.fragmentAdapter(this);
		mListView.setAdapter(baseAdapter);
		mListView.setOnItemClickListener(this);
		postType();
	}
	
	/**
	 * 获取二级列表数据
	 */
	void postType(){
		showDialog(getString(R.string.now_is_commit));
		// Tag 2 is the value matched in httpHandleProcess; the id is sent as a form parameter, for
		// example id=7.
		postSubmit(this, GroupOneListStatus.class, 2,"http://www.mall.example/view/goodgroup/groupTwoList","id="+getArguments().getLong("id"));
	}
	
	/**
	 * 解析二级列表数据
	 */
	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if(msgWhat == 2){
			GroupOneListStatus ts = (GroupOneListStatus)msgObj;
			// Code 1 marks success. Any other code shows the server's msg as a toast and leaves
			// the current list unchanged.
			if(ts.code == 1){
				mList = ts.content;
				factory.execRefresh(mList);
			}else{
				showToast(ts.msg);
			}
		}
	}
	
	static class ViewHolder{
		TextView category;
	}
	
	@Override
	public View getViewProcess(int position, View convertView,
			LayoutInflater inflater) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.adapter_category,null);
			viewHolder = new ViewHolder();
			viewHolder.category = (TextView) convertView.findViewById(R.id.ac_txt_category);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// mList is assigned just before the adapter is refreshed with it, so the rows index the
		// same list the adapter was given.
		viewHolder.category.setText(mList.get(position).groupName);
		
		return convertView;
	}

	/**
	 * 跳转到二级列表下的品牌
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), CategoryProductActivity.class);
		// Only the group name is passed on, taken from the row at the tapped position.
		intent.putExtra("groupName", mList.get(position).groupName);
		startActivity(intent);
		
	}

}
