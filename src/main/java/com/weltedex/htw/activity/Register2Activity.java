/*
 * Second sign-up step. It validates an email and an 11-digit mobile number, then forwards them to
 * Register3Activity together with the account, passwords and third-party ids received from step
 * one. Like the other steps, it joins Constants.regesterActivity on create and leaves it on
 * destroy.
 */
package com.weltedex.htw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.weltedex.htw.R;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.tools.StringOper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Register2Activity extends BaseActivity implements OnClickListener {
	EditText email,mobile;
	Button next;
	
	String qqloginId;
	String weiboUid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register2);
		setActivity(this);
		setTitle(R.string.register_htw);
		closeActivity();
		Constants.regesterActivity.add(this);
		
		qqloginId = getIntent().getStringExtra("qqloginId");
		weiboUid = getIntent().getStringExtra("weiboUid");
		
		initViews();
	}
	
	void initViews(){
		email = (EditText)findViewById(R.id.ar2_edt_email);
		mobile = (EditText)findViewById(R.id.ar2_edt_mobile);

		next = (Button)findViewById(R.id.ar2_btn_next);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ar2_btn_next){
			// The first failing check wins: email present, email valid per StringOper.isEmail,
			// mobile present, exactly 11 characters, then a match in isMobileNum.
			if(TextUtils.isEmpty(email.getText().toString())){
				showToastId(R.string.plin_common_email);
			}else if(!StringOper.isEmail(email.getText().toString())){
				showToastId(R.string.plin_right_email);
			}else if(TextUtils.isEmpty(mobile.getText().toString())){
				showToastId(R.string.plin_mobile_num);
			}else if(mobile.getText().toString().length() != 11){
				showToastId(R.string.mobile_length_11);
			}else if(!isMobileNum(mobile.getText().toString())){
			    showToast("请输入正确的手机格式");
			}else{
				// Account and passwords are read from this activity's own intent, as step one sent
				// them.
				Intent getI = getIntent();
				Intent intent = new Intent(this,Register3Activity.class);
				intent.putExtra("email",email.getText().toString());
				intent.putExtra("mobile",mobile.getText().toString());
				intent.putExtra("act", getI.getStringExtra("act"));
				intent.putExtra("pwd1", getI.getStringExtra("pwd1"));
				intent.putExtra("pwd2", getI.getStringExtra("pwd2"));
				intent.putExtra("qqloginId", qqloginId);
				intent.putExtra("weiboUid", weiboUid);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.regesterActivity.remove(this);
	}
	/**
	 * Accepts exactly 11 digits starting with 13 plus any digit, 15 plus any digit but 4, or 180
	 * or 185 to 189. For example, 15812345678 passes and 15412345678 fails. matches() runs twice,
	 * once for the log line and once for the result.
	 */
	public static boolean isMobileNum(String mobiles) {
	    Pattern p = Pattern
	        .compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
	    Matcher m = p.matcher(mobiles);
	    System.out.println(m.matches() + "---");
	    return m.matches();
	}
}
