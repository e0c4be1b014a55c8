/*
 * Reuses the add-address form to edit an existing address. onCreate fills the inherited fields
 * from intent extras and adds a delete button. postSubmit turns the form's add request (msgWhat 2)
 * into an update that carries the address id and stored gender. httpHandleProcess finishes with
 * result 10 after an update or 9 after a delete. When the province or city has no tag, clicking
 * the next region field starts a fresh province pick instead.
 */
package com.weltedex.htw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.weltedex.htw.R;
import com.weltedex.htw.base.Api;
import com.weltedex.htw.dialog.DellAddDialog;
import com.weltedex.htw.jsonbean.GenJson;

/**
 * 修改收货地址：新增地址的表单，填入原地址；保存后返回10，删除后返回9
 */
public class AddressModifyActivity extends AddressAddActivity {
	long idAdd;
	int gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStrTitle("修改收货地址");
		Intent in = getIntent();
		// The id is 0 when the extra is absent; gender defaults to 2, in which case the replace in
		// postSubmit changes nothing.
		idAdd = in.getLongExtra("id_add", 0);
		gender = in.getIntExtra("gender", 2);
		sendManName.setText(in.getStringExtra("sendManName"));
		mobile.setText(in.getStringExtra("mobile"));
		province.setText(in.getStringExtra("province"));
		city.setText(in.getStringExtra("city"));
		country.setText(in.getStringExtra("country"));
		memberAddress.setText(in.getStringExtra("memberAddress"));
		receiveTime.setText(in.getStringExtra("receiveTime"));
		zipCode.setText(in.getStringExtra("zipCode"));
		remark.setText(in.getStringExtra("remark"));
		// The delete button layout is attached to the remark row's parent, so it sits in the same
		// container as the form rows.
		getLayoutInflater().inflate(R.layout.view_address_delete, (ViewGroup) remarkLayout.getParent());
		findViewById(R.id.ama_btn_del).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ama_btn_del) {
			final Dialog dialog = new DellAddDialog().showDialog(this);
			dialog.findViewById(R.id.dl_btn_dell).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					showDialog(getString(R.string.now_is_commit));
					// msgWhat 9 marks this reply as a delete in httpHandleProcess; mid is the
					// logged-in user id read through spo.
					postSubmit(GenJson.class, 9, Api.BASE_URL + Api.DEL_ADDRESS,
							"mid=" + spo.readLoginInfo().get("userId") + "&aid=" + idAdd);
				}
			});
		} else if ((v == city && province.getTag() == null) || (v == country && city.getTag() == null)) {
			getProvince(); // 原地址没有地区id：从省份重新选
		} else {
			// Every other view keeps the add form's click handling.
			super.onClick(v);
		}
	}

	/**
	 * 新增地址的提交(msgWhat 2)改为修改：同样的参数加上地址id和原性别
	 */
	@Override
	public <T> void postSubmit(Class<T> clzss, int msgWhat, String address, String params) {
		if (msgWhat == 2) {
			address = Api.BASE_URL + Api.UP_ADDRESS;
			// Example: with idAdd 7, gender 1 and params 'name=a&gender=2', the update request
			// sends 'id=7&name=a&gender=1'.
			params = "id=" + idAdd + "&" + params.replace("&gender=2", "&gender=" + gender);
		}
		super.postSubmit(clzss, msgWhat, address, params);
	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if (msgWhat == 2 || msgWhat == 9) {
			GenJson gj = (GenJson) msgObj;
			if (gj.code == 1) {
				setResult(msgWhat == 2 ? 10 : 9);
				finish();
			} else {
				// On failure the page stays open and shows the server message.
				showToast(gj.msg);
			}
		} else {
			super.httpHandleProcess(msgWhat, msgObj);
		}
	}
}
