/*
 * First sign-up step. It checks the account name and password fields locally, then asks the server
 * whether the name is free. Only on success does it pass the entries, plus any QQ or Weibo ids
 * from its own intent, on to Register2Activity. The activity adds itself to
 * Constants.regesterActivity on create and removes itself on destroy, so the last step can finish
 * the whole chain.
 */
package com.weltedex.htw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.weltedex.htw.R;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.jsonbean.GenJson;

import java.net.URLEncoder;

public class Register1Activity extends BaseActivity implements OnClickListener {
	EditText act,pwd1,pwd2;
	CheckBox agree;
	
	String qqloginId;
	String weiboUid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register1);
		setActivity(this);
		setTitle(R.string.register_htw);
		closeActivity();
		Constants.regesterActivity.add(this);
		initViews();
	}

	void initViews(){
		act = (EditText)findViewById(R.id.ar_edt_act);
		pwd1 = (EditText)findViewById(R.id.ar_edt_pwd);
		pwd2 = (EditText)findViewById(R.id.ar_edt_pwd2);
		
		agree = (CheckBox)findViewById(R.id.ar_chk_agree);
		
		TextView sever = (TextView)findViewById(R.id.ar_txt_agree);
		sever.setText(Html.fromHtml("我已阅读并接受<font color='#00BFFF'>《示例商城服务条款》</font>"));
		sever.setOnClickListener(this);
		
		Button next = (Button)findViewById(R.id.ar_btn_next);
		next.setOnClickListener(this);
		
		// Either id may be null; both are carried forward untouched.
		qqloginId = getIntent().getStringExtra("qqloginId");
		weiboUid = getIntent().getStringExtra("weiboUid");
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ar_btn_next){
			// Checks run in order and stop at the first failure: account present and 3 to 16
			// chars, both passwords present and equal, password 6 to 16 chars, terms accepted. An
			// account of "ab" fails the length check before any password is looked at.
			if(TextUtils.isEmpty(act.getText().toString())){
				showToastId(R.string.plin_login_account);
			}else if(act.getText().length()<3 || act.getText().length()>16){
				showToastId(R.string.plin_act_length);
			}else if(TextUtils.isEmpty(pwd1.getText().toString())){
				showToastId(R.string.plin_pwd);
			}else if(TextUtils.isEmpty(pwd2.getText().toString())){
				showToastId(R.string.plin_require_pwd);
			}else if(!pwd1.getText().toString().equals(pwd2.getText().toString())){
				showToastId(R.string.plin_two_pwd_dif);
			}else if(pwd1.getText().length()<6 || pwd1.getText().length()>16){
				showToastId(R.string.plin_16_pwd);
			}else if(!agree.isChecked()){
				showToastId(R.string.plin_agree_agreement);
			}else{
				postName();
			}
		}else if(v.getId() == R.id.ar_txt_agree){
			// Request code 1; onActivityResult ticks the agree box when the terms screen returns
			// result code 1.
			startActivityForResult(new Intent(this,TermsServiceActivity.class), 1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is tested, so any returning screen with result 1 ticks the box.
		if(resultCode == 1)
		agree.setChecked(true);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	void postName(){
		showDialog(getString(R.string.now_is_commit));
		// Tag 2 routes the reply to httpHandleProcess; the name is URL-encoded with the platform
		// default charset.
		postSubmit(GenJson.class,2,"http://www.shop.example/view/member/checkName","userName="+URLEncoder.encode(act.getText().toString()));
	}
	
	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if(msgWhat==2){
			GenJson gj = (GenJson) msgObj;
			if(gj.code == 1){
				// Both password entries go forward as typed; onClick already required them to be
				// equal.
				Intent intent = new Intent(this, Register2Activity.class);
				intent.putExtra("act", act.getText().toString());
				intent.putExtra("pwd1", pwd1.getText().toString());
				intent.putExtra("pwd2", pwd2.getText().toString());
				intent.putExtra("qqloginId", qqloginId);
				intent.putExtra("weiboUid", weiboUid);
				startActivity(intent);
			}else{
				showToast(gj.msg);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.regesterActivity.remove(this);
	}
}
