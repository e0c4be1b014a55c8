/*
 * Shows the logged-in user's saved delivery addresses and lets the user tick rows to delete them
 * in a batch, open one row in an edit screen, or make one row the default. Every server call goes
 * through postSubmit with a numeric tag, and httpHandleProcess picks its branch by that tag: 2
 * replaces the list, while 4 and 5 reload it on success. The activity and its adapter share mList,
 * idList and the butt bar. Ticking a box adds an id and shows the bar; a reload or Cancel clears
 * the ticks and hides it.
 */
package com.weltedex.htw.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.htw.R;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.DellAddDialog;
import com.weltedex.htw.jsonbean.AddressManageInfo;
import com.weltedex.htw.jsonbean.AddressManageStatus;
import com.weltedex.htw.jsonbean.GenJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressManageActivity extends BaseActivity implements
		OnClickListener {
	AdapterFactory factory;
	SharedPreferenceOper spo;

	Button del, cancel;
	ListView mListView;
	ListViewAdapter mAdapter;
	List<AddressManageInfo> mList;
	LinearLayout butt;

	/**
	 * Ids of the ticked addresses. The checkbox listener fills it and the delete confirmation
	 * reads it.
	 */
	List<Long> idList = new ArrayList<Long>();

	/**
	 * Copied from the tapped row just before the edit screen starts; they only carry values into
	 * the Intent.
	 */
	String sendManName, mobile, province, city, country, memberAddress,
			receiveTime, zipCode, remark;
	long id_add;
	int gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manage);
		setActivity(this);
		setTitle(R.string.address_manage);
		closeActivity();

		Button btnRight = (Button) findViewById(R.id.p2t_btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);

		spo = new SharedPreferenceOper(this);
		initViews();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the user comes back, so changes made in the add or edit screens show
		// up.
		postList();
	}

	void initViews() {
		del = (Button) findViewById(R.id.del);
		del.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.aam_listview);
		mAdapter = new ListViewAdapter(this);
		mListView.setAdapter(mAdapter);
		butt = (LinearLayout) findViewById(R.id.butt);
		butt.setVisibility(View.GONE);
		postList();
	}

	/**
	 * Tag 2 sends the reply to the list branch of httpHandleProcess. The user id comes from the
	 * stored login info.
	 */
	void postList() {
		showDialog(getString(R.string.now_is_commit));
		postSubmit(AddressManageStatus.class, 2,
				"http://www.store.example/view/address/getAddressById",
				"id=" + spo.readLoginInfo().get("userId"));
	}

	/**
	 * Deletes one address per call. Tag 4 makes a successful reply reload the list.
	 */
	void delel(long addressId) {
		showDialog(getString(R.string.now_is_commit));
		postSubmit(GenJson.class, 4,
				"http://www.store.example/view/address/deleteAddress",
				"mid=" + spo.readLoginInfo().get("userId")
						+ "&aid=" + addressId);
	}

	/**
	 * Tag 5 makes a successful reply reload the list, so the default label moves to the chosen
	 * row.
	 */
	void postdefaut(long addressId) {
		showDialog(getString(R.string.now_is_commit));
		postSubmit(GenJson.class, 5,
				"http://www.store.example/view/address/updateDefaultAddress",
				"memberId=" + spo.readLoginInfo().get("userId")
						+ "&addressId=" + addressId);

	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if (msgWhat == 2) {
			AddressManageStatus ams = (AddressManageStatus) msgObj;
			// A code of 1 means success; any other code shows the server's message instead.
			if (ams.code == 1) {
				mList = ams.content;
				mAdapter.notifyDataSetChanged();
				// Runs after the notify because clearChk resets entries only up to listNum, which
				// getCount updates when the list re-reads its count.
				mAdapter.clearChk();
			} else {
				showToast(ams.msg);
			}
		} else if (msgWhat == 4) {
			GenJson gj = (GenJson) msgObj;
			if (gj.code == 1) {
				// Each successful delete reloads the whole list, so deleting three ids starts
				// three reloads.
				postList();
			} else {
				showToast(gj.msg);
			}
		} else if (msgWhat == 5) {
			GenJson gj = (GenJson) msgObj;
			if (gj.code == 1) {
				postList();
			} else {
				showToast(gj.msg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p2t_btn_right:
			startActivity(new Intent(AddressManageActivity.this,
					AddressAddActivity.class));
			break;
		case R.id.del:
			final Dialog dialog = new DellAddDialog()
					.showDialog(AddressManageActivity.this);
			dialog.findViewById(R.id.dl_btn_dell).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Sends all delete requests at once. The selection is cleared right
							// after sending, without waiting for the replies.
							for (int i = 0; i < idList.size(); i++) {
								delel(idList.get(i));
							}
							idList.clear();
						}
					});
			dialog.findViewById(R.id.dl_btn_disdell).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

			break;
		// Unticks every row, redraws the list so the checkboxes match, and hides the bar.
		case R.id.cancel:
			mAdapter.clearChk();
			mAdapter.notifyDataSetChanged();
			butt.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads mList from the activity directly. chkMap keeps the tick state per row position,
	 * because recycled rows reuse checkbox views that would otherwise keep a stale state.
	 */
	class ListViewAdapter extends BaseAdapter {

		LayoutInflater inflater;
		/**
		 * The last size that getCount saw. clearChk uses it as its loop bound.
		 */
		int listNum;
		Map<Integer, Boolean> chkMap;

		@SuppressLint("UseSparseArrays")
		public ListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			chkMap = new HashMap<Integer, Boolean>();
		}

		/**
		 * Writes false for every known position, so getView later finds an entry for each row. It
		 * also empties the selection.
		 */
		public void clearChk() {
			for (int i = 0; i < listNum; i++) {
				chkMap.put(i, false);
			}
			idList.clear();
			butt.setVisibility(View.GONE);
		}

		@Override
		public int getCount() {
			int num = 0;
			if (mList != null) {
				listNum = mList.size();
				num = mList.size();
			}
			return num;
		}

		@Override
		public Object getItem(int position) {
			// Rows are looked up by position in mList, so no item objects or ids are returned
			// here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row and caches its child views only when there is no recycled view to
			// reuse.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.adapter_address_mange, null);
				holder = new ViewHolder();
				holder.edit = (Button) convertView
						.findViewById(R.id.aam_btn_edit);
				holder.person = (TextView) convertView
						.findViewById(R.id.aam_txt_person);
				holder.addr = (TextView) convertView
						.findViewById(R.id.aam_txt_addr1);
				holder.time = (TextView) convertView
						.findViewById(R.id.aam_txt_time);
				holder.chk = (CheckBox) convertView
						.findViewById(R.id.aam_chk_time);
				holder.aam_txt_moren = (TextView) convertView
						.findViewById(R.id.aam_txt_moren);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A whetherDefault value of 1 marks the current default. Its label is disabled so it
			// cannot be tapped again.
			if (mList.get(position).whetherDefault == 1) {
				holder.aam_txt_moren.setText("默认地址");
				holder.aam_txt_moren.setEnabled(false);
			} else {
				holder.aam_txt_moren.setText("设为默认");
				holder.aam_txt_moren.setEnabled(true);
			}

			holder.person.setText("收货人："
					+ mList.get(position).sendManName
					+ "\n手机号码：" + mList.get(position).mobile);
			// Joins the four address parts with no separator.
			holder.addr.setText(mList.get(position).province
					+ mList.get(position).city
					+ mList.get(position).country
					+ mList.get(position).memberAddress);
			holder.time.setText("收货时间：" + mList.get(position).receiveTime);
			// The listener is set again on every bind, so the captured position matches the row
			// now shown.
			holder.edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendManName = mList.get(position).sendManName;
					mobile = mList.get(position).mobile;
					province = mList.get(position).province;
					city = mList.get(position).city;
					country = mList.get(position).country;
					memberAddress = mList.get(position).memberAddress;
					zipCode = mList.get(position).zipCode;
					id_add = mList.get(position).id;
					gender = mList.get(position).gender;
					receiveTime = mList.get(position).receiveTime;
					remark = mList.get(position).remark;
					Intent intent = new Intent(AddressManageActivity.this,
							AddressModifyActivity.class);
					intent.putExtra("sendManName", sendManName);
					intent.putExtra("mobile", mobile);
					intent.putExtra("province", province);
					intent.putExtra("city", city);
					intent.putExtra("country", country);
					intent.putExtra("memberAddress", memberAddress);
					intent.putExtra("receiveTime", receiveTime);
					intent.putExtra("id_add", id_add);
					intent.putExtra("zipCode", zipCode);
					intent.putExtra("gender", gender);
					intent.putExtra("remark", remark);
					startActivity(intent);
				}
			});
			// Detaches the old listener first. Otherwise setChecked on a recycled view would fire
			// it with its old position and change idList.
			holder.chk.setOnCheckedChangeListener(null);
			// Needs a chkMap entry for this position, which clearChk writes for each of the first
			// listNum rows.
			holder.chk.setChecked(chkMap.get(position));
			holder.chk
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								chkMap.put(position, true);
								idList.add(mList.get(position).id);
								butt.setVisibility(View.VISIBLE);
							} else {
								chkMap.put(position, false);
								// Long.valueOf makes this call remove(Object) rather than
								// remove(int index), so the id itself is removed.
								idList.remove(Long.valueOf(mList.get(position).id));
								// The action bar is hidden again once nothing is ticked.
								if (idList.size() == 0) {
									butt.setVisibility(View.GONE);
								}
							}
						}
					});

			holder.aam_txt_moren.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					postdefaut(mList.get(position).id);
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches a row's child views in the row's tag so findViewById runs only when the row is first
	 * inflated.
	 */
	static class ViewHolder {
		Button edit;
		TextView person;
		CheckBox chk;
		TextView addr;
		TextView time;
		TextView aam_txt_moren;
	}
}
