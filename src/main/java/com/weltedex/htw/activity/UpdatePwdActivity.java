/*
 * Lets the user enter a new password twice, checks it on the device, and posts it together with
 * the account name, question id and answer that arrived in the launching Intent. onClick runs the
 * checks and calls postUpdate, which sends the request with tag 2. The reply comes back through
 * httpHandleProcess under that same tag. On success, a prompt dialog closes both this screen and
 * the activity stored in Constants.findPwd.
 */
package com.weltedex.htw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltedex.htw.R;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.dialog.WarmPromptDialog;
import com.weltedex.htw.jsonbean.GenJson;

import java.net.URLEncoder;

//修改密码
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener{
	EditText pwd,affirmPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		setActivity(this);
		// An extra "newpwd" of 1 selects the new-password title. A missing extra defaults to 0 and
		// gives the update title.
		if(getIntent().getIntExtra("newpwd", 0)==1){
			setTitle(R.string.new_pwd);
		}else{
			setTitle(R.string.update_pwd);
		}
		closeActivity();
		// The shared title bar's right button acts as the submit button, and onClick reacts only
		// to its id.
		Button btnOk=(Button) findViewById(R.id.p2t_btn_right);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setBackgroundResource(R.drawable.sl_btn_ok);
		btnOk.setOnClickListener(this);
		initViews();
	}
	
	void initViews(){
		pwd=(EditText) findViewById(R.id.au_edt_pwd);
		affirmPwd=(EditText) findViewById(R.id.au_edt_affirm_pwd);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.p2t_btn_right){
			// The checks run in order and stop at the first failure, so only one toast is shown.
			// The length check accepts 6 to 16 characters inclusive: 5 is rejected, 16 is
			// accepted.
			if(TextUtils.isEmpty(pwd.getText().toString())){
				showToastId(R.string.plin_new_pwd);
			}else if(TextUtils.isEmpty(affirmPwd.getText().toString())){
				showToastId(R.string.plin_affirm_pwd);
			}else if(!pwd.getText().toString().equals(affirmPwd.getText().toString())){
				showToastId(R.string.plin_two_pwd_dif);
			}else if(!(pwd.getText().length()>=6 && pwd.getText().length()<=16)){
				showToastId(R.string.plin_16_pwd);
			}else{
				postUpdate();
			}
		}
	}
	
	void postUpdate(){
		Intent intent=getIntent();
		// A missing "que" extra sends id=0. The text values are URL-encoded so that characters
		// such as & cannot split the form body.
		postSubmit(GenJson.class, 2, "http://www.shop.example/view/member/getPasswordOnView", 
				"userName="+URLEncoder.encode(intent.getStringExtra("act"))+"&id="+intent.getIntExtra("que", 0)+
				"&passwordAnswer="+URLEncoder.encode(intent.getStringExtra("answer"))+"&password="+URLEncoder.encode(pwd.getText().toString()));
	}
	
	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if(msgWhat==2){
			GenJson gj=(GenJson) msgObj;
			if(gj.code==1){
				// The dialog's return button finishes this screen and the stored FindPwdActivity.
				// On failure, the server message is toasted and the user can try again.
				new WarmPromptDialog().showDialog(this, gj.msg)
				.findViewById(R.id.dwp_btn_return).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						FindPwdActivity ac=(FindPwdActivity) Constants.findPwd;
						ac.finish();
					}
				});
			}else{
				showToast(gj.msg);
			}
		}
	}
}
