/*
 * Shows the signed-in member's saved items as a checkable list and lets them delete the checked
 * ones. Loading and deleting both go through postSubmit, and httpHandleProcess tells the replies
 * apart by request code: 2 is the list, 4 is a delete. The adapter records which positions are
 * checked in chkMap and which item ids are checked in idList, and it shows the delete button only
 * while idList is non-empty. Every successful delete reloads the list, and each reload clears all
 * selections.
 */
package com.weltedex.htw.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.bitmapfun.ImageWorker;
import com.sage.httptools.HttpHandlerListener;
import com.weltedex.htw.R;
import com.weltedex.htw.activity.MerchandiseDetailActivity;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.DellAddDialog;
import com.weltedex.htw.jsonbean.CollectionBabyItemInfo;
import com.weltedex.htw.jsonbean.CollectionBabyStatus;
import com.weltedex.htw.jsonbean.GenJson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavourBabyFragment extends BaseFragment implements
		HttpHandlerListener,View.OnClickListener {
	ListView mListView;
	ImageWorker mWorker;
	ListViewAdapter mAdapter;
	List<CollectionBabyItemInfo> mList;
	SharedPreferenceOper spo;
	Button del,tomain;
	AdapterFactory factory;
	RelativeLayout fmg_null;
	/**
	 * Ids of the checked items. The adapter's checkbox listener adds and removes them, and the
	 * delete confirmation drains the list.
	 */
	List<Long> idList = new ArrayList<Long>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favour_baby, null);
		setView(view, getActivity());

		initViews(view);
		return view;
	}

	void initViews(View view) {
		mWorker = new ImageWorker(getActivity());
		spo = new SharedPreferenceOper(getActivity());
		mListView = (ListView) view.findViewById(R.id.ffb_listview);
		del = (Button) view.findViewById(R.id.baby_del);
		del.setOnClickListener(this);
		
		tomain = (Button) view.findViewById(R.id.fmg_tomain);
		tomain.setText("去首页逛逛");
		tomain.setOnClickListener(this);
		fmg_null = (RelativeLayout) view.findViewById(R.id.fmg_null);
		mAdapter = new ListViewAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// Starts loading the list as soon as the views are ready, so the list shows no rows until
		// the code 2 reply arrives.
		postFavourBaby();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baby_del:
			/** 删除 */
			final Dialog dialog = new DellAddDialog().showDialog(getActivity());
			TextView txt_content = (TextView) dialog.findViewById(R.id.da_txt_content);
			txt_content.setText("您确定要删除您的收藏吗？");
			final Button btn_show_disdell = (Button) dialog.findViewById(R.id.dl_btn_disdell);
			btn_show_disdell.setText("取消");
			final Button btn_show_add_dell = (Button) dialog.findViewById(R.id.dl_btn_dell);
			btn_show_add_dell.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Sends one delete request per checked id. Each success triggers its own
					// reload, so deleting three items makes three delete calls and up to three
					// list reloads.
					for (int i = 0; i < idList.size(); i++) {
						delel(idList.get(i));
					}
					// Cleared right away so that a second tap on delete cannot resend ids whose
					// requests are already in flight.
					idList.clear();
				}
			});
			
			break;
		case R.id.fmg_tomain:
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.home_fly, new HomeSecondFragment());  
			ft.commit();
			break;
		}
	}

	/**
	 * Request code 4 sends the reply to the delete branch of httpHandleProcess.
	 */
	void delel(long cid) {
		showDialog(getString(R.string.now_is_commit));
		postSubmit(FavourBabyFragment.this, GenJson.class, 4,
				"http://www.mall.example/view/collection/deleteCollection", "cid=" + cid);
	}

	/**
	 * The member id is read from the saved login info. Request code 2 sends the reply to the list
	 * branch of httpHandleProcess.
	 */
	void postFavourBaby() {
		showDialog(getString(R.string.now_is_commit));
		postSubmit(FavourBabyFragment.this, CollectionBabyStatus.class, 2,
				"http://www.mall.example/view/collection/getCollectionList", "mid=" + spo.readLoginInfo().get("userId"));
	}

	@Override
	public void httpHandleProcess(int what, Object obj) {
		if (what == 2) {
			CollectionBabyStatus status = (CollectionBabyStatus) obj;
			if (status.code == 1) {
				// The new list replaces the old one, so earlier selections would point at the
				// wrong rows. clearChk resets them after the adapter has refreshed its count.
				mList = status.content;
				mAdapter.notifyDataSetChanged();
				mAdapter.clearChk();
				// An empty result swaps the list for the empty-state layout. Nothing here switches
				// them back.
				if (mList.size() == 0) {
					mListView.setVisibility(View.GONE);
					fmg_null.setVisibility(View.VISIBLE);	
				}
			} else {

				showToast(status.msg);
			}
		} else if (what == 4) {
			GenJson status = (GenJson) obj;
			if (status.code == 1) {
				postFavourBaby();
			} else {

				showToast(status.msg);
			}
		}

	}

	/**
	 * Item rows are built straight from mList, so getItem and getItemId carry no data.
	 */
	class ListViewAdapter extends BaseAdapter {
		LayoutInflater inflater;
		/**
		 * Maps each position to its checked state. getView unboxes this value, so every visible
		 * position must have an entry, and clearChk provides one for each.
		 */
		Map<Integer, Boolean> chkMap;
        /**
         * Set on every getCount call. clearChk uses it to know how many positions to reset.
         */
        int listNum;
		@SuppressLint("UseSparseArrays")
		public ListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			chkMap = new HashMap<Integer, Boolean>();
		}
		/**
		 * Unchecks every position up to listNum, clears idList and hides the delete button, which
		 * returns the selection to empty.
		 */
		public void clearChk(){
			for (int i=0; i<listNum; i++) {
				chkMap.put(i, false);
		}
			idList.clear();
			del.setVisibility(View.GONE);
		}
		@Override
		public int getCount() {
			if (mList != null) {
				listNum = mList.size();
				return mList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_favour_baby,
						null);
				holder = new ViewHolder();
				holder.chk = (CheckBox) convertView.findViewById(R.id.acp_chk);
				holder.rlyBaby = (RelativeLayout) convertView
						.findViewById(R.id.acp_rly_baby);
				holder.txt_name = (TextView) convertView
						.findViewById(R.id.acp_txt_name1);
				holder.txt_price1 = (TextView) convertView
						.findViewById(R.id.acp_txt_price1);
				holder.img_big = (ImageView) convertView
						.findViewById(R.id.acp_img_big8);
				holder.acp_txt_islist = (TextView) convertView
						.findViewById(R.id.acp_txt_islist);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DecimalFormat df = new DecimalFormat("0.00");
			// An isList value of 1 shows a red notice on the row and disables the row below, so it
			// cannot be tapped.
			if(mList.get(position).isList == 1){
				holder.acp_txt_islist.setVisibility(View.VISIBLE);
				holder.acp_txt_islist.setText(Html.fromHtml("<font color='#FF0000'>(商品已下架)</font>"));
			}else{
				holder.acp_txt_islist.setVisibility(View.GONE);
			}
			holder.txt_name.setText(mList.get(position).goodName);
			// The "0.00" format always prints two decimals. For example, a sale price of 12.5
			// shows as 12.50 after the currency sign.
			holder.txt_price1.setText(Html.fromHtml("价格" + "\t<font color=\"#00BFFF\">¥"
					+ df.format(Double.valueOf(mList.get(position).salePrice))
					+ "元</font>"));
			if(mList.get(position).isList == 1){
				holder.rlyBaby.setEnabled(false);
			}else{
				holder.rlyBaby.setEnabled(true);
			}
			
			holder.rlyBaby.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							MerchandiseDetailActivity.class);
					// Every branch sends goodCharId. Only items outside the four listed goodChar
					// values also get the extra "type" value.
					if (mList.get(position).goodChar.equals("特惠")
							|| mList.get(position).goodChar.equals("秒杀")
							|| mList.get(position).goodChar.equals("卫生巾")
							|| mList.get(position).goodChar.equals("纸尿裤")) {
						intent.putExtra("id", mList.get(position).goodCharId);
					} else {
						intent.putExtra("id", mList.get(position).goodCharId);
						intent.putExtra("type", "普通");
					}
					intent.putExtra("name", mList.get(position).goodChar);
					intent.putExtra("isList", mList.get(position).isList);
					intent.putExtra("isDelete", mList.get(position).isDelete);
					startActivity(intent);					
				}
			});

			// The image is fetched from the server base plus productPic and decoded at 150 by 150.
			mWorker.loadBitmap(
					"http://www.mall.example:8070/" + mList.get(position).productPic,
					holder.img_big, 150, 150);
			holder.chk.setVisibility(View.VISIBLE);
			// A recycled row still holds the listener for its old position. Removing it first
			// stops setChecked from editing chkMap and idList for the wrong item.
			holder.chk.setOnCheckedChangeListener(null);
			holder.chk.setChecked(chkMap.get(position));
			holder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						chkMap.put(position, true);
						idList.add(Long.valueOf(mList.get(position).id));
						del.setVisibility(View.VISIBLE);
					}else{
						chkMap.put(position, false);
						// Long.valueOf makes this call remove(Object), so it removes the matching
						// id rather than the entry at that index.
						idList.remove(Long.valueOf(mList.get(position).id));
						// The delete button hides only when the last checked item is unchecked.
						if(idList.size() == 0){
							del.setVisibility(View.GONE);
						}
							
					}
				}
			});
			return convertView;
		}
	}

	static class ViewHolder {
		CheckBox chk;
		RelativeLayout rlyBaby;
		ImageView img_big;
		TextView txt_name;
		TextView txt_price1,acp_txt_islist;
	}
}
