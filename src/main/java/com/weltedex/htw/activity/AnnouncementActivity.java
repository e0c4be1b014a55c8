/*
 * Shows one announcement: onCreate requests its detail by the id extra (0 if missing) under
 * msgWhat 2, and the reply's HTML content is rendered into a text view, or the server message is
 * toasted.
 */
package com.weltedex.htw.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.weltedex.htw.R;
import com.weltedex.htw.base.Api;
import com.weltedex.htw.jsonbean.AnnouncementDetailStatus;

/**
 * 公告详情
 */
public class AnnouncementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement);
		setActivity(this);
		setStrTitle("公告详情");
		closeActivity();
		showDialog(getString(R.string.now_is_commit));
		postSubmit(AnnouncementDetailStatus.class, 2, Api.BASE_URL + Api.ANNOUNCEMENT_DETAIL,
				"id=" + getIntent().getIntExtra("id", 0));
	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		// Only one request is made here, so every reply is cast to the detail type; both content
		// levels are null-checked before rendering.
		AnnouncementDetailStatus ads = (AnnouncementDetailStatus) msgObj;
		if (ads.code == 1 && ads.content != null && ads.content.content != null) {
			((TextView) findViewById(R.id.aa_txt_content)).setText(Html.fromHtml(ads.content.content));
		} else {
			showToast(ads.msg);
		}
	}
}
