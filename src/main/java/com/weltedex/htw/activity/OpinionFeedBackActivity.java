/*
 * Collects feedback text and a mobile number, shows the header's right button as an OK button, and
 * posts both URL-encoded when it is tapped. The reply, tagged 2, always shows the server's msg and
 * closes the screen only on code 1.
 */
package com.weltedex.htw.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltedex.htw.R;
import com.weltedex.htw.jsonbean.GenJson;

import java.net.URLEncoder;

public class OpinionFeedBackActivity extends BaseActivity implements View.OnClickListener{

	EditText content;
	EditText mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion_feedback);
		setActivity(this);
		setTitle(R.string.opinion_feedback);
		closeActivity();
		Button btnOk = (Button) findViewById(R.id.p2t_btn_right);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setBackgroundResource(R.drawable.sl_btn_ok);
		btnOk.setOnClickListener(this);
		initViews();
	}
	
	void initViews() {
		content = (EditText) findViewById(R.id.aof_edt_content);
		mobile = (EditText) findViewById(R.id.aof_edt_mobile);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order and stop at the first failure: empty content, empty mobile, length
		// not exactly 11, then isMobileNum; e.g. a 10-digit number fails the length check before
		// isMobileNum is reached.
		if (v.getId() == R.id.p2t_btn_right) {
			if (TextUtils.isEmpty(content.getText().toString())) {
				showToastId(R.string.plin_opinion);
			} else if (TextUtils.isEmpty(mobile.getText().toString())) {
				showToastId(R.string.plin_moblie);
			} else if (mobile.getText().toString().length() != 11) {
				showToastId(R.string.mobile_length_11);
			} else if (!isMobileNum(mobile.getText().toString())) {
				showToastId(R.string.mobile_geshi);
			} else {
				postOpinion();
			}
		}
	}

	void postOpinion() {
		showDialog(getString(R.string.now_is_commit));
		postSubmit(GenJson.class, 2, "http://www.shop.example/view/feedback/addFeedBack", 
				"feedbackContent="+URLEncoder.encode(content.getText().toString())+
				"&feedbackMobile="+URLEncoder.encode(mobile.getText().toString()));
	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if (msgWhat == 2) {
			GenJson gj = (GenJson) msgObj;
			showToast(gj.msg);
			// Any other code keeps the form open so the user can edit and resend.
			if (gj.code == 1) this.finish();
		}
	}
}
