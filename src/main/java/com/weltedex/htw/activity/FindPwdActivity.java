/*
 * Checks a member's identity with a password-protection question and answer, either to recover a
 * password or, when the "check" extra is true, for the logged-in member. Tapping the question
 * field posts request 1, whose reply fills a list dialog; picking an entry sets the question text
 * and stores its id in the view's tag. The next button checks the inputs and posts request 2 with
 * the member name, question id and answer, and on success opens UpdatePwdActivity with those
 * values. While alive, the instance is stored in Constants.findPwd, which onDestroy clears.
 */
package com.weltedex.htw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.htw.R;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.ListDialog;
import com.weltedex.htw.dialog.WarmPromptDialog;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.jsonbean.PasswordPromptInfo;
import com.weltedex.htw.jsonbean.PasswordPromptStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
	TextView txtQue;
	EditText act, answer;
	/**
	 * True when the logged-in member is being checked: the account field is hidden and the name
	 * comes from the stored login info.
	 */
	boolean check;
	String memberName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		setActivity(this);
		Constants.findPwd = this;
		check = getIntent().getBooleanExtra("check", false);
		if (check) {
			setTitle(R.string.check_identity);
		} else {
			setTitle(R.string.find_pwd);
		}
		closeActivity();
		initViews();
	}

	void initViews() {
		txtQue = (TextView) findViewById(R.id.afp_txt_que);
		txtQue.setOnClickListener(this);
		act = (EditText) findViewById(R.id.afp_edt_act);
		if (check) {
			act.setVisibility(View.GONE);
			memberName = new SharedPreferenceOper(this)
					.readLoginInfo().get("name");
		}
		answer = (EditText) findViewById(R.id.afp_edt_answer);
		findViewById(R.id.ar2_btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == txtQue.getId()) {
			postQue();
		} else if (v.getId() == R.id.ar2_btn_next) {
			// In recovery mode the typed account is required and becomes memberName; in check mode
			// initViews has already set it.
			if (!check) {
				if (TextUtils.isEmpty(act.getText().toString())) {
					showToastId(R.string.plin_act);
					return;
				}
				memberName = act.getText().toString();
			}

			// Empty question text means no question has been picked, so the id tag read by
			// postName is not set yet.
			if (TextUtils.isEmpty(txtQue.getText())) {
				showToastId(R.string.plin_pwd_question);
			} else if (TextUtils.isEmpty(answer.getText().toString())) {
				showToastId(R.string.plin_pwd_answer);
			} else {
				postName();
			}
		}
	}

	/**
	 * Request code 1; the reply holds the list of questions to choose from.
	 */
	void postQue() {
		showDialog(getString(R.string.now_is_commit));
		postSubmit(
				PasswordPromptStatus.class,
				1,
				"http://shop.example/view/member/getPasswordProtection", "userName=");
	}

	/**
	 * Request code 2. The question id comes from the tag set when the user picked an entry; the
	 * member name and answer are URL-encoded.
	 */
	void postName() {
		showDialog(getString(R.string.now_is_commit));
		postSubmit(
				GenJson.class,
				2,
				"http://shop.example/pc/view/member/findPw1.do?",
				"memberName="
						+ encodeParam(memberName)
						+ "&passwordprotectionId="
						+ (Integer) txtQue.getTag()
						+ "&passwordAnswer="
						+ encodeParam(answer.getText().toString()));
	}

	/**
	 * String.valueOf turns null into the text "null"; if UTF-8 were reported unsupported, the text
	 * is returned as it is.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		// A code-1 reply with a non-empty list opens the chooser, an empty list does nothing, and
		// any other code shows the server message.
		if (msgWhat == 1) {
			PasswordPromptStatus pps = (PasswordPromptStatus) msgObj;
			if (pps.code == 1) {
				final List<PasswordPromptInfo> listQue = pps.content;
				if (!listQue.isEmpty()) {
					final Dialog dialog = new ListDialog().showDialog(this);
					dialog.findViewById(R.id.dl_btn_return).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					ListView listView = (ListView) dialog
							.findViewById(R.id.dl_listview);
					listView.setAdapter(new ListViewAdapter(listQue));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							dialog.dismiss();
							txtQue.setText(listQue.get(position).passwordProtectionName);
							// The id kept in the tag is what postName and UpdatePwdActivity send
							// as the question.
							txtQue.setTag(Integer.valueOf(listQue.get(position).id));
						}
					});
				}
			} else {
				showToast(pps.msg);
			}
		} else if (msgWhat == 2) {
			// On success, "newpwd" 2 marks check mode with the stored login name and 1 marks
			// recovery with the typed account; the question id and answer are passed along in both
			// cases. A failure shows the message in a WarmPromptDialog.
			GenJson gj = (GenJson) msgObj;
			if (gj.code == 1) {
				Intent intent = new Intent(this, UpdatePwdActivity.class);
				if (check) {
					intent.putExtra("newpwd", 2);
					intent.putExtra("act", new SharedPreferenceOper(
							this).readLoginInfo().get("name"));
				} else {
					intent.putExtra("newpwd", 1);
					intent.putExtra("act", act.getText().toString());
				}
				intent.putExtra("que", (Integer) txtQue.getTag());
				intent.putExtra("answer", answer.getText().toString());
				startActivity(intent);
			} else {
				new WarmPromptDialog().showDialog(this, gj.msg);
			}
		}
	}

	/**
	 * Adapter for the question chooser. getItem returns null and getItemId 0, so the click
	 * listener finds entries by position in the list.
	 */
	class ListViewAdapter extends BaseAdapter {
		List<PasswordPromptInfo> list;

		public ListViewAdapter(List<PasswordPromptInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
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
			// Inflates a row only when no reused view is passed in.
			if (convertView == null) {
				convertView = LayoutInflater.from(FindPwdActivity.this)
						.inflate(R.layout.commit_textview, null);
			}
			TextView que = (TextView) convertView
					.findViewById(R.id.com_textview);
			que.setText(list.get(position).passwordProtectionName);
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		Constants.findPwd = null;
		super.onDestroy();
	}
}
