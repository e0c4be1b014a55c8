/*
 * Lays out a returns order detail screen whose list rows all come from one fixed layout. initViews
 * gives the list an adapter from AdapterFactory, which calls getViewProcess for each row.
 */
package com.weltedex.htw.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.weltedex.htw.R;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.adapter.AdapterListener;
import com.weltedex.htw.widget.EmbedSclListView;

/**
 * 退货订单详情
 * ReturnsOrderDetailActivity 
 */
public class ReturnsOrderDetailActivity extends BaseActivity implements AdapterListener{

	EmbedSclListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_returns_order_detail);
		setActivity(this);
		closeActivity();
		setTitle(R.string.order_detail);
		initViews();
	}

	void initViews(){
		mListView = (EmbedSclListView)findViewById(R.id.awcd_listview);
		AdapterFactory factory = new AdapterFactory(this);
		BaseAdapter adapter = factory.createAdapter();
		mListView.setAdapter(adapter);
	}
	@Override
	public View getViewProcess(int position, View view, LayoutInflater inflater) {
		// Every call inflates a new row and ignores both the recycled view and the position, so
		// all rows look the same.
		return inflater.inflate(R.layout.adapter_wait_collect_detail, null);
	}
}
