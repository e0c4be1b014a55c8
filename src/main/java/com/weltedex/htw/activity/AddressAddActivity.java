/*
 * Collects a new delivery address and posts it to the shop server. Province, city and district are
 * chosen one after another: tapping a field posts a lookup, passing the parent area's id read from
 * the previous field's tag, and httpHandleProcess routes each reply by its request code (4, 6, 8)
 * to a list dialog. Choosing an entry writes that entry's name and id back into the field and
 * blanks the levels below it. The confirm button runs a chain of checks and, if every check
 * passes, postList submits the form with code 2. A successful reply ends the screen with result 8.
 */
package com.weltedex.htw.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.htw.R;
import com.weltedex.htw.adapter.AdapterListener;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.DeliveryTimeDialog;
import com.weltedex.htw.dialog.ListDialog;
import com.weltedex.htw.jsonbean.AreaInfo;
import com.weltedex.htw.jsonbean.AreaStatus;
import com.weltedex.htw.jsonbean.GenJson;

import java.io.UnsupportedEncodingException;
import java.lang.Character.UnicodeBlock;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressAddActivity extends BaseActivity implements OnClickListener, AdapterListener {
	EditText sendManName, mobile, zipCode, memberAddress, remark;
	TextView receiveTime, province, city, country;
	SharedPreferenceOper spo;
	LinearLayout remarkLayout;
	/**
	 * Set from the intent extra and read by initViews, so it must be assigned before initViews
	 * runs; it decides whether the remark row is visible.
	 */
	boolean isComeBalance=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_add);
		setActivity(this);
		setTitle(R.string.receive_addr_add);
		closeActivity();
		Button btnOk = (Button) findViewById(R.id.p2t_btn_right);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setBackgroundResource(R.drawable.sl_btn_ok);
		btnOk.setOnClickListener(this);
		spo = new SharedPreferenceOper(this);
		isComeBalance = getIntent().getBooleanExtra("isComeBalance", false);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.province:
			getProvince();
			break;
		case R.id.city:
			// The city lookup needs the province id that the province picker stored in the view's
			// tag, so a province must have been chosen first.
			if(!province.getText().equals("")){
				getCity((Long) province.getTag());
			}else{
				showToast("请输入省份");
			}
			break;
		case R.id.country:
			if(!city.getText().equals("")){
			// Same rule one level down: the district lookup takes the city id stored in the city
			// field's tag.
			getArea((Long) city.getTag());
			}else{
				showToast("请输入城市");
			}
			break;
		case R.id.receiveTime:
			// Each of the three choices writes a fixed string resource into receiveTime and closes
			// the dialog, so the delivery time can only be one of those three texts.
			final Dialog dialog = new DeliveryTimeDialog().showDialog(this);
			dialog.findViewById(R.id.dp_btn_limitation).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					receiveTime.setText(R.string.receive_limitation);
					dialog.dismiss();
				}
			});
			dialog.findViewById(R.id.dp_btn_vacation).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					receiveTime.setText(R.string.receive_vacation);
					dialog.dismiss();
				}
			});
			dialog.findViewById(R.id.dp_btn_days).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					receiveTime.setText(R.string.receive_days);
					dialog.dismiss();
				}
			});
			break;
		case R.id.p2t_btn_right:
			// The checks run in a fixed order and only the first failure is shown: blank fields
			// first, then mobile length, then formats. For example, "1381234567" (10 digits) gets
			// the 11-digit message, while "12345678901" passes the length check and fails
			// isMobileNum. District and remark are never required.
			if(sendManName.getText().toString().equals("")){
				showToast("请输入收货人姓名");
			}else if(mobile.getText().toString().equals("")){
				showToast("请输入手机号码");
			}else if(zipCode.getText().toString().equals("")){
				showToast("请输入邮政编码");
			}else if(province.getText().toString().equals("")){
				showToast("请输入省份");
			}else if(city.getText().toString().equals("")){
				showToast("请输入城市");
			}else if(memberAddress.getText().toString().equals("")){
				showToast("请输入详细地址");
			}else if(receiveTime.getText().toString().equals("")){
				showToast("请输入收货时间");
			}else if(mobile.getText().toString().length() < 11){
				showToast("请输入11位手机号码");
			}else if(!isMobileNum(mobile.getText().toString())){
				showToast("请输入正确的手机格式");
			}else if(!checkNameChese(sendManName.getText().toString())){
				showToast("收货人姓名只能输入中文");
			}else if(!isPostcodeNum(zipCode.getText().toString())){
				showToast("请输入正确的邮政编码");
			}else{
				postList();
			}
			break;

		default:
			break;
		}
	}
	// 11-digit mobile numbers starting with 13x, 15x (not 154) or 180/185-189
	public static boolean isMobileNum(String mobiles) {
		// matches() needs the whole string to fit, so a 12-digit number fails. Inside the brackets
		// the comma is a literal character, not a separator.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}
	@Override
	public boolean isChinese(char a) {
		UnicodeBlock ub = UnicodeBlock.of(a);
		return ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	@Override
	public boolean checkNameChese(String name) {
		// An empty name yields true, but onClick has already rejected a blank name before this
		// runs.
		boolean res = true;
		char[] cTemp = name.toCharArray();
		for (int i = 0; i < name.length(); i++) {
			if (!isChinese(cTemp[i])) {
				res = false;
				break;
			}
		}

		return res;

	}
	void initViews() {
		sendManName = (EditText) findViewById(R.id.sendManName);
		mobile = (EditText) findViewById(R.id.mobile);
		province = (TextView) findViewById(R.id.province);
		province.setOnClickListener(this);
		city = (TextView) findViewById(R.id.city);
		city.setOnClickListener(this);
		country = (TextView) findViewById(R.id.country);
		country.setOnClickListener(this);
		memberAddress = (EditText) findViewById(R.id.memberAddress);
		receiveTime = (TextView) findViewById(R.id.receiveTime);
		receiveTime.setOnClickListener(this);
		zipCode = (EditText) findViewById(R.id.zipCode);
		remark = (EditText) findViewById(R.id.remark);
		remarkLayout = (LinearLayout) findViewById(R.id.remark_layout);
		if(isComeBalance){
			remarkLayout.setVisibility(View.VISIBLE);
		}else{
			remarkLayout.setVisibility(View.GONE);
		}
	}
	void postList() {
		showDialog(getString(R.string.now_is_commit));
		// Builds a form-encoded body. memberId comes from the stored login info, gender is always
		// sent as 2, and country and remark are sent even when empty or hidden.
		StringBuffer params = new StringBuffer();
		params.append("memberId=").append(encodeParam(spo.readLoginInfo().get("userId")));
		params.append("&SendManName=").append(encodeParam(sendManName.getText().toString()));
		params.append("&mobile=").append(encodeParam(mobile.getText().toString()));
		params.append("&zipCode=").append(encodeParam(zipCode.getText().toString()));
		params.append("&province=").append(encodeParam(province.getText().toString()));
		params.append("&city=").append(encodeParam(city.getText().toString()));
		params.append("&country=").append(encodeParam(country.getText().toString()));
		params.append("&memberAddress=").append(encodeParam(memberAddress.getText().toString()));
		params.append("&receiveTime=").append(encodeParam(receiveTime.getText().toString()));
		params.append("&gender=").append("2");
		params.append("&remark=").append(encodeParam(remark.getText().toString()));
		postSubmit(GenJson.class, 2, "http://www.shop.example/view/address/addAddress", params.toString());
	}
	private static String encodeParam(String value) {
		// A null value is returned as null, and StringBuffer.append writes it as the text "null".
		// UTF-8 is a charset every Java platform must support, so the raw-value fallback is not
		// expected to run.
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	void getProvince() {
		StringBuffer params = new StringBuffer();
		// The body is empty because provinces are the top level. Code 4 sends the reply to the
		// province branch of httpHandleProcess.
		postSubmit(AreaStatus.class, 4, "http://www.shop.example/view/area/getProvince", params.toString());
	}
	void getCity(long id) {
		StringBuffer params = new StringBuffer();
		params.append("areaId=").append(id);
		// City and district lookups use the same endpoint and differ only in the request code, 6
		// or 8, which is how httpHandleProcess tells the replies apart.
		postSubmit(AreaStatus.class, 6, "http://www.shop.example/view/area/getArea", params.toString());
	}
	void getArea(long id) {
		StringBuffer params = new StringBuffer();
		params.append("areaId=").append(id);
		postSubmit(AreaStatus.class, 8, "http://www.shop.example/view/area/getArea", params.toString());
	}
	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		// A reply code of 1 means success. Any other code shows the server's msg and leaves the
		// form as it is for another try.
		if (msgWhat == 2) {
			GenJson gj = (GenJson) msgObj;
			if(gj.code==1){
				setResult(8);
				finish();
			}else{
				showToast(gj.msg);
			}
		} else if (msgWhat == 4) {
			AreaStatus pro = (AreaStatus) msgObj;
			if(pro.code==1){
				final List<AreaInfo> listAre = pro.content;
				final Dialog dialogProvince = new ListDialog().showDialog(this);
				dialogProvince.findViewById(R.id.dl_btn_return).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogProvince.dismiss();
					}
				});
				((TextView) dialogProvince.findViewById(R.id.dl_txt_title)).setText("请选择省份");
				ListView listView = (ListView) dialogProvince.findViewById(R.id.dl_listview);
				listView.setAdapter(new ListViewAdapter(listAre));
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The id goes into the tag so the next city lookup can use it. City and
						// district text is cleared because it belonged to the previous province.
						province.setText(listAre.get(position).name);
						province.setTag(listAre.get(position).id);
						dialogProvince.dismiss();
						country.setText("");
						city.setText("");
					}
				});
			}else{
				showToast(pro.msg);
			}
		} else if (msgWhat == 6) {
			AreaStatus ct = (AreaStatus) msgObj;
			if(ct.code==1){
				final List<AreaInfo> listAre = ct.content;
				final Dialog dialogCity = new ListDialog().showDialog(this);
				dialogCity.findViewById(R.id.dl_btn_return).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogCity.dismiss();
					}
				});
				((TextView) dialogCity.findViewById(R.id.dl_txt_title)).setText("请选择城市");
				ListView listView = (ListView) dialogCity.findViewById(R.id.dl_listview);
				listView.setAdapter(new ListViewAdapter(listAre));
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Only the district is cleared here, because the province choice is still
						// valid.
						city.setText(listAre.get(position).name);
						city.setTag(listAre.get(position).id);
						dialogCity.dismiss();
						country.setText("");
					}
				});
			}else{
				showToast(ct.msg);
			}
		} else if (msgWhat == 8) {
			AreaStatus cou = (AreaStatus) msgObj;
			if(cou.code==1){
				final List<AreaInfo> listAre = cou.content;
				final Dialog dialogCountry = new ListDialog().showDialog(this);
				dialogCountry.findViewById(R.id.dl_btn_return).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogCountry.dismiss();
					}
				});
				((TextView) dialogCountry.findViewById(R.id.dl_txt_title)).setText("请选择区/县");
				ListView listView = (ListView) dialogCountry.findViewById(R.id.dl_listview);
				listView.setAdapter(new ListViewAdapter(listAre));
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The district id is stored in the tag, but postList sends only the
						// district name.
						country.setText(listAre.get(position).name);
						country.setTag(listAre.get(position).id);
						dialogCountry.dismiss();
					}
				});
			}else{
				showToast(cou.msg);
			}
		}
	}
	/**
	 * Shows only the name of each area. getItem returns null and getItemId returns 0, so the click
	 * listeners look up the chosen entry by position in their own list instead of asking the
	 * adapter.
	 */
	class ListViewAdapter extends BaseAdapter {
		List<AreaInfo> list;

		public ListViewAdapter(List<AreaInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list shows as empty instead of throwing.
			return list != null ? list.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and only its text is replaced.
			if (convertView == null) {
				convertView = LayoutInflater.from(AddressAddActivity.this).inflate(R.layout.commit_textview, null);
			}
			TextView que = (TextView) convertView.findViewById(R.id.com_textview);
			que.setText(list.get(position).name);
			return convertView;
		}
	}

	@Override
	public View getViewProcess(int position, View view, LayoutInflater inflater) {
		if (view == null) {
			view = inflater.inflate(R.layout.dialog_add_time, null);
			ViewHolder holder = new ViewHolder();
			holder.cancel = (Button) findViewById(R.id.dp_btn_cancel);
			holder.cancel.setOnClickListener(this);
			holder.days = (Button) findViewById(R.id.dp_btn_days);
			holder.days.setOnClickListener(this);
			holder.limitation = (Button) findViewById(R.id.dp_btn_limitation);
			holder.limitation.setOnClickListener(this);
			holder.vacation = (Button) findViewById(R.id.dp_btn_vacation);
			holder.vacation.setOnClickListener(this);
			view.setTag(holder);
		} else {
			ViewHolder tag = (ViewHolder) view.getTag();
		}
		return view;
	}

	/**
	 * Holds the four delivery-time buttons for getViewProcess.
	 */
	static class ViewHolder {
		Button cancel, days, vacation, limitation;
	}
}
