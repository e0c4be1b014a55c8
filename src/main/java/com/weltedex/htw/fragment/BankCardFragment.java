/*
 * Shows a bank card screen as a list: it inflates a shared list layout, builds an adapter from
 * AdapterFactory with itself as the listener, and the adapter calls back into getViewProcess for
 * each row. Rows use the category row layout, with a holder stored as the row view's tag.
 */
package com.weltedex.htw.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.htw.R;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.adapter.AdapterListener;

// 银行卡页
public class BankCardFragment extends BaseFragment implements AdapterListener{
	
	int card;
	
	/**
	 * The card value is set directly on the new instance's field rather than passed through
	 * fragment arguments.
	 */
	public static BankCardFragment newInstance(int card){
		BankCardFragment fragment = new BankCardFragment();
		fragment.card = card;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_listview,null);
		initViews(view);
		return view;
	}

	ListView mListView;
	void initViews(View view) {
		mListView = (ListView)view.findViewById(R.id.common_listview);
		AdapterFactory factory = new AdapterFactory(getActivity());
		BaseAdapter baseAdapter = factory.fragmentAdapter(this);
		mListView.setAdapter(baseAdapter);
	}

	static class ViewHolder{
		TextView category;
	}
	
	/**
	 * Called by the factory's adapter for each row; a recycled convertView already carries the
	 * holder it was tagged with when it was first inflated.
	 */
	@Override
	public View getViewProcess(int position, View convertView,
			LayoutInflater inflater) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.adapter_category,null);
			ViewHolder viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
		}else{
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		return convertView;
	}	
}
