/*
 * Final sign-up step. The user picks a password-protection question from a server-supplied list
 * and enters an answer. Request 1 loads the question list into a ListDialog. Request 2 submits the
 * account, password, email and mobile carried from the earlier steps, along with the chosen
 * question id and any QQ or Weibo link. On success, a prompt dialog's return button finishes every
 * activity in Constants.regesterActivity, closing the whole sign-up chain. The chosen question's
 * id travels in que's view tag from the dialog pick to postRegister.
 */
package com.weltedex.htw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.htw.R;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.dialog.ListDialog;
import com.weltedex.htw.dialog.WarmPromptDialog;
import com.weltedex.htw.jsonbean.PasswordPromptInfo;
import com.weltedex.htw.jsonbean.PasswordPromptStatus;

import java.net.URLEncoder;
import java.util.List;

public class Register3Activity extends BaseActivity implements OnClickListener {

	TextView que;
	EditText answer;
	
	String qqloginId;
	String weiboUid;
	
	/**
	 * Set by initDate from whichever third-party id arrived in the intent.
	 */
	String thirdAccount,thirdType;
	Intent intent;
	
	Button btnOk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register3);
		setActivity(this);
		setTitle(R.string.register_htw);
		closeActivity();
		Constants.regesterActivity.add(this);
		
		// The title bar's right button serves as this screen's submit button.
		btnOk = (Button)findViewById(R.id.p2t_btn_right);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setBackgroundResource(R.drawable.sl_btn_ok);
		btnOk.setOnClickListener(this);
		
		initDate();
		initViews();
	}
	
	void initDate(){
		qqloginId = getIntent().getStringExtra("qqloginId");
		weiboUid = getIntent().getStringExtra("weiboUid");
		// QQ wins when both ids are present. With neither, both fields stay null and string
		// concatenation sends them as the text null.
		if(!TextUtils.isEmpty(qqloginId)){
			thirdAccount = qqloginId;
			thirdType = "QQ";
		}else if(!TextUtils.isEmpty(weiboUid)){
			thirdAccount = weiboUid;
			thirdType = "Weibo";
		}else{
			thirdAccount = null;
			thirdType = null;
		}
	}

	void initViews(){
		intent = getIntent();
		
		answer = (EditText)findViewById(R.id.ar3_edt_answer);
		
		que = (TextView)findViewById(R.id.ar3_txt_1);
		que.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == que.getId()){
			postQue();
		}else if(v.getId() == R.id.p2t_btn_right){
			// In this code que's text is set only when a question is picked, so this check also
			// ensures a tag exists before postRegister casts it.
			if(TextUtils.isEmpty(que.getText())){
				showToastId(R.string.plin_pwd_prompt);
			}else if(TextUtils.isEmpty(answer.getText().toString())){
				showToastId(R.string.plin_pwd_prompt_answer);
			}else{
				postRegister();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.regesterActivity.remove(this);
	}
	
	void postQue(){
		showDialog(getString(R.string.now_is_commit));
		// Tag 1 marks the question-list request in httpHandleProcess.
		postSubmit(PasswordPromptStatus.class,1,"http://www.shop.example/view/member/getPasswordProtection","userName=");
	}
	
	void postRegister(){
		showDialog(getString(R.string.now_is_commit));
		// surepassWord is sent the first password again, since step one already required both
		// entries to match. The answer is trimmed before encoding, and the two third-party fields
		// are appended unencoded.
		postSubmit(PasswordPromptStatus.class,2,"http://www.shop.example/view/member/memberRegister","memberName="+URLEncoder.encode(intent.getStringExtra("act"))+
				"&memberPassword="+URLEncoder.encode(intent.getStringExtra("pwd1"))+"&surepassWord="+URLEncoder.encode(intent.getStringExtra("pwd1"))+
				"&memberEmail="+URLEncoder.encode(intent.getStringExtra("email"))+"&mobile="+URLEncoder.encode(intent.getStringExtra("mobile"))+
				"&passwordprotectionId="+(Integer)que.getTag()+"&passwordAnswer="+URLEncoder.encode(answer.getText().toString().trim())+
				"&thirdAccount="+thirdAccount+"&thirdType="+thirdType);
	}
	
	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if(msgWhat==1){
			final PasswordPromptStatus pps = (PasswordPromptStatus) msgObj;
			if(pps.code == 1){
				final List<PasswordPromptInfo> listQue = pps.content;
				// An empty list shows neither a dialog nor a message.
				if(!listQue.isEmpty()){
					final Dialog dialog = new ListDialog().showDialog(this);
					dialog.findViewById(R.id.dl_btn_return).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
					ListView listView = (ListView) dialog.findViewById(R.id.dl_listview);
					listView.setAdapter(new ListViewAdapter(listQue));
					listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							dialog.dismiss();
							que.setText(listQue.get(position).passwordProtectionName);
							// Text and id are stored together, so postRegister sends the id that
							// matches the question shown.
							que.setTag(listQue.get(position).id);
						}
					});
				}
			}else{
				showToast(pps.msg);
			}
		}else if(msgWhat == 2){
			PasswordPromptStatus pps = (PasswordPromptStatus) msgObj;
			if(pps.code == 1){
				final Dialog dialog = new WarmPromptDialog().showDialog(this, pps.msg);
				dialog.findViewById(R.id.dwp_btn_return).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Closes every sign-up step, this screen included, so the user leaves the
						// whole flow at once.
						for (int i = 0; i < Constants.regesterActivity.size(); i++) {
							Constants.regesterActivity.get(i).finish();
						}
					}
				});
			}else{
				showToast(pps.msg);
			}
		}
	}
	
	/**
	 * Lists each question's name; rows read straight from list by position.
	 */
	class ListViewAdapter extends BaseAdapter{

		List<PasswordPromptInfo> list;
		public ListViewAdapter(List<PasswordPromptInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list!=null?list.size():0;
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
			// Rows are recycled, and the text is rebound on every call.
			if(convertView == null){
				convertView = LayoutInflater.from(Register3Activity.this).inflate(R.layout.commit_textview, null);
			}
			
			TextView que = (TextView) convertView.findViewById(R.id.com_textview);
			que.setText(list.get(position).passwordProtectionName);
			
			return convertView;
		}
		
	}
}
