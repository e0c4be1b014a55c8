/*
 * Shows the service terms; pressing agree returns result code 1 to the caller and closes the
 * screen.
 */
package com.weltedex.htw.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weltedex.htw.R;

/**
 * 服务条款
 */
public class TermsServiceActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super. onCreate (savedInstanceState);
        setContentView(R.layout.activity_terms_service);

		setActivity(this);
		setStrTitle("海豚屋服务条款");
		closeActivity();
		
		initView();
	}
	
	void initView(){
		Button agree=(Button)findViewById(R.id.ats_agree);
		agree.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A caller started for result can check for code 1 to know the user agreed.
				setResult(1);
				finish();
			}
		});
	}

}
