/*
 * Shows one forum post and its replies. onCreate fills a header view from intent extras, then
 * getReplys requests the reply list as msgWhat 2. Buttons post with their own codes: 6 praise, 8
 * collect, 16 reply, 32 delete post, 64 delete reply. httpHandleProcess updates the counters and
 * reloads the list after a change. setBack runs again after each change, so the result returned to
 * the caller always holds the latest praise change, reply count and edit flag.
 */
package com.weltedex.htw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.bitmapfun.ImageWorker;
import com.weltedex.htw.R;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.adapter.AdapterListener;
import com.weltedex.htw.base.Api;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.DellAddDialog;
import com.weltedex.htw.dialog.WarmDeleteDialog;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.jsonbean.GetChilReplyInfo;
import com.weltedex.htw.jsonbean.GetReplyInfo;
import com.weltedex.htw.jsonbean.GetReplyStatus;
import com.weltedex.htw.tools.StringOper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情：帖子内容、点赞、收藏、回复列表(含二级回复)、回复楼主；自己的帖子可编辑、删除，自己的回复可删除。
 * 返回5：dianZanState(点赞状态是否改变)、replyNums、isUpdatePost；删除帖子后返回RESULT_OK
 */
public class ThemePostActivity extends BaseActivity implements OnClickListener, AdapterListener {
	SharedPreferenceOper spo;
	ImageWorker mWorker;
	AdapterFactory factory;
	long postId;
	String postTitle, content, postPeople, typeName;
	/**
	 * dianZanStart keeps the praise state the page opened with so setBack can report a change;
	 * dianZanState is 1 when praised and 0 otherwise.
	 */
	int replyNum, praiseNum, dianZanState, dianZanStart;
	boolean isUpdatePost = false;
	/**
	 * mList and childLists are parallel: childLists at index i holds the second-level replies
	 * under reply i.
	 */
	List<GetReplyInfo> mList;
	List<List<GetChilReplyInfo>> childLists;
	View header;
	Button btnZan;
	EditText edtReply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_post);
		setActivity(this);
		setStrTitle("帖子详情");
		closeActivity();
		spo = new SharedPreferenceOper(this);
		mWorker = new ImageWorker(this);
		Intent in = getIntent();
		postId = in.getLongExtra("postId", 0);
		postTitle = in.getStringExtra("postTitle");
		content = in.getStringExtra("content");
		postPeople = in.getStringExtra("postPeople");
		typeName = in.getStringExtra("typeName");
		replyNum = in.getIntExtra("replyNum", 0);
		praiseNum = in.getIntExtra("praiseNum", 0);
		dianZanState = dianZanStart = in.getIntExtra("dianZanState", 0);

		header = LayoutInflater.from(this).inflate(R.layout.headerview_theme_post, null);
		// The avatar path from the extras is appended to the image base URL and loaded at 48x48.
		mWorker.loadBitmap(Api.IMAGE_URL + in.getStringExtra("avatarUrl"),
				(ImageView) header.findViewById(R.id.htp_img_avatar), 48, 48);
		((TextView) header.findViewById(R.id.htp_txt_name)).setText(postPeople);
		((TextView) header.findViewById(R.id.htp_txt_time)).setText(in.getStringExtra("createdTime"));
		((TextView) header.findViewById(R.id.htp_txt_type)).setText(new String[] { "普通", "精华", "热帖" }[in
				.getIntExtra("status", 0) % 3]);
		((TextView) header.findViewById(R.id.htp_txt_title)).setText(postTitle);
		btnZan = (Button) header.findViewById(R.id.htp_btn_zan);
		btnZan.setOnClickListener(this);
		header.findViewById(R.id.htp_btn_collect).setOnClickListener(this);
		// Edit and delete appear only when the post author equals the saved login name; a null
		// author shows neither.
		if (postPeople != null && postPeople.equals(spo.readLoginInfo().get("name"))) {
			header.findViewById(R.id.htp_btn_edit).setVisibility(View.VISIBLE);
			header.findViewById(R.id.htp_btn_edit).setOnClickListener(this);
			header.findViewById(R.id.htp_btn_del).setVisibility(View.VISIBLE);
			header.findViewById(R.id.htp_btn_del).setOnClickListener(this);
		}
		// showZan uses btnZan, so it runs only after the button is bound.
		showContent();
		showZan();

		ListView listView = (ListView) findViewById(R.id.tp_listview);
		// The header must be added before setAdapter on older Android versions.
		listView.addHeaderView(header);
		factory = new AdapterFactory(this);
		// The factory is given this activity as its AdapterListener, whose getViewProcess builds
		// the rows.
		listView.setAdapter(factory.createAdapter());
		edtReply = (EditText) findViewById(R.id.tp_edt_reply);
		findViewById(R.id.tp_btn_reply).setOnClickListener(this);
		// Sets an early result so that leaving at once still returns code 5 with unchanged values.
		setBack();
		getReplys();
	}

	/** 帖子文字和图片，点图片打开大图 */
	void showContent() {
		((TextView) header.findViewById(R.id.htp_txt_content)).setText(Html.fromHtml(StringOper.Html2Text(content)));
		// A copy of the image URLs found in the post HTML; it is final so each click listener can
		// hand it to PictureBrowse.
		final ArrayList<String> imgUrls = new ArrayList<String>(StringOper.getImgStr(content));
		LinearLayout llyPics = (LinearLayout) header.findViewById(R.id.htp_lly_pics);
		// Clearing first keeps a redraw after an edit from adding the images twice.
		llyPics.removeAllViews();
		for (int i = 0; i < imgUrls.size(); i++) {
			ImageView img = (ImageView) LayoutInflater.from(this).inflate(R.layout.adapter_theme_post_pic, llyPics, false);
			llyPics.addView(img);
			mWorker.loadBitmap(imgUrls.get(i), img, 480, 480);
			// A final copy of the loop index lets each click open the browser at its own picture.
			final int position = i;
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ThemePostActivity.this, PictureBrowse.class)
							.putStringArrayListExtra("imgUrls", imgUrls).putExtra("position", position));
				}
			});
		}
	}

	void showZan() {
		btnZan.setBackgroundResource(dianZanState == 1 ? R.drawable.button_praise_p : R.drawable.button_praise);
		btnZan.setText(String.valueOf(praiseNum));
		((TextView) header.findViewById(R.id.htp_txt_reply_num)).setText("回复(" + replyNum + ")");
	}

	/** MutualHelpActivity 读取的返回值 */
	void setBack() {
		// dianZanState is sent as 1 only when it differs from the opening state, so praising and
		// then unpraising returns 0.
		setResult(5, new Intent().putExtra("dianZanState", dianZanState != dianZanStart ? 1 : 0)
				.putExtra("replyNums", replyNum).putExtra("isUpdatePost", isUpdatePost));
	}

	/** 未登录时打开登录页 */
	boolean checkLogin() {
		// A missing or empty userId means not logged in; callers stop once the login page is
		// opened.
		if (TextUtils.isEmpty(spo.readLoginInfo().get("userId"))) {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}
		return true;
	}

	void getReplys() {
		// No progress dialog is shown for this request; the reply arrives as msgWhat 2.
		postSubmit(GetReplyStatus.class, 2, Api.BASE_URL + Api.GET_REPLY_All, "postId=" + postId);
	}

	void post(int msgWhat, String path, String params) {
		// Shows the progress dialog that onHttpHandlerResult closes when the reply arrives.
		showDialog(getString(R.string.now_is_commit));
		postSubmit(GenJson.class, msgWhat, Api.BASE_URL + path, params);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Every button handled here needs login, so the check runs before the switch.
		if (!checkLogin()) {
			return;
		}
		String userId = spo.readLoginInfo().get("userId");
		switch (v.getId()) {
		case R.id.htp_btn_zan: // 点赞，参数：memberId,id目标id,postState 1已点赞0未点赞
			post(6, Api.POST_COLLECT_PRAISE, "memberId=" + userId + "&id=" + postId + "&postState=" + dianZanState);
			break;
		case R.id.htp_btn_collect:
			post(8, Api.ADD_POST_COLLECT, "memberId=" + userId + "&postId=" + postId);
			break;
		case R.id.htp_btn_edit:
			// Request code 3 lets onActivityResult take back the edited content.
			startActivityForResult(new Intent(this, UpdatePostingActivity.class).putExtra("postId", postId)
					.putExtra("typeName", typeName).putExtra("content", content).putExtra("postTitle", postTitle), 3);
			break;
		case R.id.htp_btn_del:
			final Dialog dialog = new DellAddDialog().showDialog(this);
			((TextView) dialog.findViewById(R.id.da_txt_content)).setText("您确定要删除该帖子吗？");
			dialog.findViewById(R.id.dl_btn_dell).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					post(32, Api.DELETE_POST, "postId=" + postId);
				}
			});
			break;
		case R.id.tp_btn_reply:
			String text = edtReply.getText().toString();
			if (TextUtils.isEmpty(text)) {
				showToast("回复的内容不能为空");
			} else if (text.indexOf("www.") != -1) {
				showToast("禁止发链接");
			} else {
				// '<br>' is added before encoding; the one-argument URLEncoder.encode is
				// deprecated, hence the annotation, and uses the platform default charset; picList
				// goes empty.
				post(16, Api.ADDREPLYPOSTBYONE, "postId=" + postId + "&replyContent=" + URLEncoder.encode(text + "<br>")
						+ "&memberId=" + userId + "&picList=");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) { // 回帖页返回：刷新二级回复
			getReplys();
		} else if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
			content = data.getStringExtra("contentBack");
			showContent();
			isUpdatePost = true;
			setBack();
		}
	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		// Only the reply-list request returns a GetReplyStatus; every other msgWhat is answered by
		// a GenJson.
		if (msgWhat == 2) {
			GetReplyStatus grs = (GetReplyStatus) msgObj;
			if (grs.code == 1 && grs.content != null) {
				mList = grs.content.replyList;
				childLists = grs.content.childlists;
				factory.execRefresh(mList);
			} else {
				showToast(grs.msg);
			}
			return;
		}
		GenJson gj = (GenJson) msgObj;
		// The server message is shown on both success and failure.
		showToast(gj.msg);
		if (gj.code != 1) {
			return;
		}
		if (msgWhat == 6) {
			// Example: praiseNum 5 with state 0 becomes 6 with state 1; praising again brings them
			// back to 5 and 0.
			praiseNum += dianZanState == 1 ? -1 : 1;
			dianZanState = 1 - dianZanState;
		} else if (msgWhat == 16) {
			edtReply.setText(null);
			replyNum++;
			// replyNum rises locally at once, and the list reloads so the new reply appears.
			getReplys();
		} else if (msgWhat == 32) {
			// Deleting the post sets RESULT_OK and returns before showZan and setBack, which would
			// otherwise reset the result to 5.
			setResult(RESULT_OK);
			finish();
			return;
		} else if (msgWhat == 64) {
			replyNum--;
			getReplys();
		}
		showZan();
		setBack();
	}

	@Override
	public View getViewProcess(final int position, View view, LayoutInflater inflater) {
		if (view == null) {
			view = inflater.inflate(R.layout.adapter_theme_post, null);
		}
		// Positions here leave out the list header, so reply i is shown as floor i+1.
		final GetReplyInfo reply = mList.get(position);
		mWorker.loadBitmap(Api.IMAGE_URL + reply.avatarUrl, (ImageView) view.findViewById(R.id.tpr_img_avatar), 48, 48);
		((TextView) view.findViewById(R.id.tpr_txt_name)).setText(reply.replyPeople);
		((TextView) view.findViewById(R.id.tpr_txt_time)).setText(reply.createdTime);
		((TextView) view.findViewById(R.id.tpr_txt_row)).setText((position + 1) + "楼");
		((TextView) view.findViewById(R.id.tpr_txt_content)).setText(Html.fromHtml(StringOper.Html2Text(reply.replyContent)));
		StringBuilder child = new StringBuilder();
		// childLists may be shorter than mList or hold nulls; those rows just show no child text.
		if (childLists != null && position < childLists.size() && childLists.get(position) != null) {
			for (GetChilReplyInfo c : childLists.get(position)) {
				// '<br>' is added only between entries: two children give 'A：回复B：x<br>C：回复D：y',
				// with each name in blue.
				child.append(child.length() > 0 ? "<br>" : "").append("<font color='#00BFFF'>").append(c.childreplyPeople)
						.append("</font>：回复").append(c.isReplyMan).append("：").append(c.childreplyContent);
			}
		}
		TextView txtChild = (TextView) view.findViewById(R.id.tpr_txt_child);
		// The child text is hidden when there are no child replies, so it takes no space.
		txtChild.setVisibility(child.length() > 0 ? View.VISIBLE : View.GONE);
		txtChild.setText(Html.fromHtml(child.toString()));
		View btnDel = view.findViewById(R.id.tpr_btn_del);
		// Delete shows only on the viewer's own replies, matched by the saved login name.
		btnDel.setVisibility(reply.replyPeople != null && reply.replyPeople.equals(spo.readLoginInfo().get("name"))
				? View.VISIBLE : View.GONE);
		// The listener is set on every bind, so a recycled row deletes the reply it currently
		// shows.
		btnDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new WarmDeleteDialog().showDialog(ThemePostActivity.this);
				dialog.findViewById(R.id.dl_btn_ok).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// msgWhat 64 makes httpHandleProcess lower replyNum and reload the list.
						post(64, Api.DELETE_REPLY, "replyId=" + reply.id);
					}
				});
				dialog.findViewById(R.id.dl_btn_cancle).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkLogin()) {
					// Request code 2 makes onActivityResult reload the replies on return, whatever
					// the result code.
					startActivityForResult(new Intent(ThemePostActivity.this, ReplyPostActivity.class)
							.putExtra("postId", postId).putExtra("replyId", reply.id)
							.putExtra("replyPeople", reply.replyPeople).putExtra("louzhu", postPeople)
							.putExtra("avatarUrl", reply.avatarUrl).putExtra("createdTime", reply.createdTime)
							.putExtra("row", (position + 1) + "楼").putExtra("replyContent", reply.replyContent), 2);
				}
			}
		});
		return view;
	}
}
