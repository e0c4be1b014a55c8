/*
 * Shows the returns prompt screen; its return button opens WaitCollectActivity with the extra coll
 * set to 3.
 */
package com.weltedex.htw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weltedex.htw.R;

/**
 * 
 * @Description:退货提示页面 ReturnsPromptActivity
 */
public class ReturnsPromptActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_returns_prompt);
		setActivity(this);
		closeActivity();
		setTitle(R.string.returnsing);
	findViewById(R.id.arp_btn_return).setOnClickListener(new View.OnClickListener() {
		// This screen does not finish itself after the tap, so it stays in place behind the opened
		// activity.
		public void onClick(View v) {
			Intent intent = new Intent(ReturnsPromptActivity.this,
					WaitCollectActivity.class);
			intent.putExtra("coll", 3);
			startActivity(intent);

		}
	});
	}
}
