/*
 * Shows one forum reply passed in through the launching Intent, lists the replies under it, and
 * lets the signed-in member post replies with pictures and delete their own sub-replies. onCreate
 * reads the intent extras and builds the views. initViews renders the reply HTML in a WebView and
 * starts getReplys; its result arrives in httpHandleProcess under code 2 or 3 and refreshes the
 * list through the AdapterFactory, which calls back getViewProcess for each row. isLZ is true when
 * the postId and replyId extras match, and it picks both the list source (mReplylst or mList) and
 * the send URL. A picture goes from the camera or gallery to onActivityResult, then
 * UploadFileThread, then a [name] placeholder in the edit box, which the send button swaps for an
 * img tag.
 */
package com.weltedex.htw.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.bitmapfun.ImageWorker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sage.httptools.JsonParse;
import com.weltedex.htw.R;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.adapter.AdapterListener;
import com.weltedex.htw.base.Api;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.WarmDeleteDialog;
import com.weltedex.htw.entity.ReplyPostInfo;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.jsonbean.GetChilReplyInfo;
import com.weltedex.htw.jsonbean.GetChilReplyStatus;
import com.weltedex.htw.jsonbean.GetReplyInfo;
import com.weltedex.htw.jsonbean.GetReplyStatus;
import com.weltedex.htw.tools.ETUtil;
import com.weltedex.htw.tools.FileUtil;
import com.weltedex.htw.tools.HttpUtil;
import com.weltedex.htw.tools.PhotoUtil;
import com.weltedex.htw.tools.StringOper;
import com.weltedex.htw.tools.ViewUtil;
import com.weltedex.htw.view.PicEditText;
import com.weltedex.htw.widget.CircleImageView;
import com.weltedex.htw.widget.EmbedSclListView;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ReplyPostActivity extends BaseActivity implements
		AdapterListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.test)
	private ImageView imgImageView;
	@ViewInject(R.id.arp_take_photo_layout)
	private LinearLayout takePhotoLayout;// 是否打开图库或者摄像机
	@ViewInject(R.id.arp_btn_take_pic)
	private TextView takePhoto;// 拍摄照片
	@ViewInject(R.id.arp_btn_pic)
	private TextView pickPhoto;// 获取图片
	private WebView atp_txt_reply_web;
	private Button arp_btn_reply_post;
	private String loginAccount;
	private long replyId = 0;
	private String replyContent;
	private String showReplyContent;
	/**
	 * Image URLs found in the reply content, in document order; the index of a tapped image in
	 * this list is the start position handed to the gallery.
	 */
	private ArrayList<String> imgUrl = new ArrayList<String>();
	/**
	 * The "回复name:" prefix kept at the start of the edit box; it starts from the replyPeople
	 * extra, is replaced in onItemClick, and is stripped from the text before sending.
	 */
	String replyIdMsg = "";
	SharedPreferenceOper spo;
	private ReplyPostInfo replyInfo;

	/**
	 * Null until a row is tapped in onItemClick; once it is set, the send button posts through
	 * postSetReplys instead of the full request with pictures.
	 */
	String replyPeople;
	/**
	 * Expects msg.obj to be a Spanned and shows it in txt_reply.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Spanned sp = (Spanned) msg.obj;
			txt_reply.setText(sp);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_post);
		setActivity(this);
		setStrTitle("回帖");
		closeActivity();
		ViewUtils.inject(this);
		// Must be present when isLZ is false, since getViewProcess calls equals on it for every
		// sub-reply row.
		louzhu = getIntent().getStringExtra("louzhu");
		spo = new SharedPreferenceOper(this);
		// Display name of the signed-in member, compared with each sub-reply author to decide
		// where the delete button shows.
		loginAccount = spo.readLoginInfo().get("name");
		initViews();
		replyInfo = new ReplyPostInfo();
		SharedPreferenceOper spo = new SharedPreferenceOper(this);
		// Long.valueOf throws if the stored userId is missing or not numeric.
		replyInfo.setMemberId(Long.valueOf(spo.readLoginInfo().get(
				"userId")));
	}

	/**
	 * Both extras default to 1 when absent. When they are equal the screen works with replies to
	 * the post itself; otherwise it works with the sub-replies of one reply.
	 */
	private boolean isLZ() {
		return getIntent().getLongExtra("postId", 1) == getIntent()
				.getLongExtra("replyId", 1);
	}

	EmbedSclListView mListTalk;
	AdapterFactory factory;
	CircleImageView hea_pic;
	TextView txt_name;;
	TextView txt_time;
	TextView txt_reply;
	TextView txt_row;
	PicEditText edt_replay;
	ImageWorker mWorker;

	String louzhu;// 楼主

	void initViews() {
		mWorker = new ImageWorker(this);
		mListTalk = (EmbedSclListView) findViewById(R.id.atp_listview);
		factory = new AdapterFactory(this);
		mListTalk.setAdapter(factory.createAdapter());
		mListTalk.setOnItemClickListener(this);
		hea_pic = (CircleImageView) findViewById(R.id.rep_hea_pic);
		txt_name = (TextView) findViewById(R.id.atp_txt_name);
		txt_time = (TextView) findViewById(R.id.atp_txt_time);
		txt_row = (TextView) findViewById(R.id.atp_txt_row);
		atp_txt_reply_web = (WebView) findViewById(R.id.atp_txt_reply_web);
		edt_replay = (PicEditText) findViewById(R.id.arp_edt_replay);

		// For replyPeople "A" this is "回复A:", 4 characters, and the cursor is then placed after
		// it.
		replyIdMsg = "回复" + getIntent().getStringExtra("replyPeople") + ":";
		edt_replay.setText(replyIdMsg);
		arp_btn_reply_post = (Button) findViewById(R.id.arp_btn_reply_post);

		edt_replay.setSelection(replyIdMsg.length());

		// Keeps the prefix from being edited.
		edt_replay.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// If the cursor sits inside the prefix (but not at 0), the character just before
				// it is removed again; any failure here is ignored.
				int start = edt_replay.getSelectionStart();
				try {
					if (start < replyIdMsg.length() && start != 0) {
						s.delete(start - 1, start);
					}
				} catch (Exception e) {
				}
				// Text shorter than the prefix, e.g. "回复A" after a backspace from "回复A:" (3 < 4),
				// is reset to the full prefix with the cursor at 4. setText re-enters this
				// watcher, which then only moves the cursor because the lengths now match.
				if (replyIdMsg.length() > s.length()) {
					edt_replay.setText(replyIdMsg);
					edt_replay.setSelection(replyIdMsg.length());
				} else {
					edt_replay.setSelection(s.length());
				}
			}
		});

		mWorker.loadBitmap("http://www.shop.example:8070/"
				+ getIntent().getStringExtra("avatarUrl"), hea_pic, 48, 48);
		txt_name.setText(getIntent().getStringExtra("replyPeople"));
		txt_time.setText(getIntent().getStringExtra("createdTime"));
		txt_row.setText(getIntent().getStringExtra("row"));

		replyContent = getIntent().getStringExtra("replyContent");
		// changeHtmlDate puts an anchor before every img so that a tap on an image reaches
		// shouldOverrideUrlLoading; the same URL list feeds the gallery.
		List<String> imgs = StringOper.getImgStr(replyContent);
		showReplyContent = changeHtmlDate(replyContent, imgs);
		imgUrl.addAll(imgs);

		// loadWebDate needs showReplyContent, so it must run after it is built above.
		getReplys();
		loadWebDate();
	}

	@OnClick({ R.id.arp_btn_pic, R.id.arp_btn_open_photo,
			R.id.arp_btn_take_pic, R.id.arp_btn_reply_post })
	private void onClickEvent(View v) {
		// A fresh cache path is made on every click, so onActivityResult reads the path from the
		// latest button press. Request codes 1 and 2 here are the ones onActivityResult checks.
		tempfile = FileUtil.getCacheDir() + File.separator
				+ System.currentTimeMillis() + "tmp.jpg";
		switch (v.getId()) {
		case R.id.arp_btn_open_photo:
			ViewUtil.toggle(takePhotoLayout);
			break;
		case R.id.arp_btn_take_pic:
			PhotoUtil.takePhoto(ReplyPostActivity.this,
					1, new File(tempfile));
			break;
		case R.id.arp_btn_pic:
			PhotoUtil.pickPhoto(ReplyPostActivity.this,
					2, new File(tempfile));
			break;
		case R.id.arp_btn_reply_post:
			// When a row was tapped, the prefix is cut off and the rest is sent as a sub-reply
			// with no picture handling; trimmed text no longer than the prefix counts as empty.
			if (!TextUtils.isEmpty(replyPeople)) {
				String prefix = "回复" + replyPeople + ":";
				String edtReply = edt_replay.getText().toString().trim();
				if (edtReply.length() > prefix.length()) {
					edtReply = edtReply.substring(prefix.length(),
							edtReply.length());
					postSetReplys(replyPeople, edtReply);
					arp_btn_reply_post.setEnabled(false);
				} else {
					showToast(getString(R.string.plin_reply_content));
				}
			} else {
				if (ETUtil.getText(edt_replay).length() <= replyIdMsg.length()) {
					showToast(getString(R.string.plin_reply_content));
				} else {
					if (!(ETUtil.getText(edt_replay).indexOf("www.") == -1)) {
						showToast("禁止发链接");
					} else {
						RequestParams params = new RequestParams("UTF-8");

						String content = ETUtil.getText(edt_replay);
						// Each uploaded picture's [filename] placeholder becomes a paragraph with
						// an img tag pointing at the upload/post folder, and its server path is
						// sent as a repeated picList parameter.
						List<String> picLst = replyInfo.getPicList();
						for (String picPath : picLst) {
							String fname = FileUtil.getFileName(picPath);
							content = content
									.replace(
											"[" + fname + "]",
											"<p><img src=\"http://www.shop.example:8070//upload/post/"
													+ fname + "\"></img></p>");
							params.addBodyParameter("picList", picPath);
						}
						System.out.println("回复id："
								+ getIntent().getLongExtra("postId", 1) + "  "
								+ getIntent().getLongExtra("replyId", 1) + " "
								+ replyInfo.getMemberId());
						params.addBodyParameter("postId", getIntent()
								.getLongExtra("postId", 1) + "");
						params.addBodyParameter("replyId", getIntent()
								.getLongExtra("replyId", 1) + "");
						params.addBodyParameter("memberId",
								replyInfo.getMemberId() + "");

						String url;
						// isLZ picks both the endpoint and the field name: replyContent for a
						// reply to the post, childreplyContent for a sub-reply. The prefix is
						// removed from the content either way.
						if (isLZ()) {
							url = "http://www.shop.example/pc/view/community/addReplyPostByOne";// 楼主
							params.addBodyParameter("replyContent", content
									.replace(replyIdMsg, ""));
						} else {
							url = "http://www.shop.example/view/reply/replyAllNumslist";
							params.addBodyParameter("childreplyContent", content
									.replace(replyIdMsg, ""));
						}
						HttpUtil.getInstance().sendHttpRequest(url, params,
								new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										showToast("回帖失败,请稍后再试！");
										// Re-enabling the button lets the member try again.
										arp_btn_reply_post.setEnabled(true);
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONObject jo = JSON.parseObject(responseInfo.result);
										// Code 1 means success. The cached image folder and
										// picture list are cleared, the box is emptied and the
										// list is reloaded; the button stays disabled until that
										// reload's result re-enables it in httpHandleProcess.
										if (1 == jo.getIntValue("code")) {
											showToast("回帖成功");
											FileUtil.deleteDir(FileUtil
													.getImageDir());
											replyInfo.getPicList().clear();
											edt_replay.setText("");
											getReplys();
											arp_btn_reply_post
													.setEnabled(false);
										} else {
											showToast(jo.getString("msg"));
											arp_btn_reply_post.setEnabled(true);
										}
										LogUtils.i(jo.toString());
									}
								});

						// Disabled right after sending, so a second tap cannot post again while
						// the request is pending.
						arp_btn_reply_post.setEnabled(false);
					}
				}
			}
			break;
		}
	}

	List<GetReplyInfo> mReplylst;
	List<GetChilReplyInfo> mList;

	/**
	 * In reply mode (isLZ) this loads replies to the post under code 3; otherwise it loads the
	 * sub-replies of one reply under code 2. httpHandleProcess handles both results.
	 */
	void getReplys() {
		if (getIntent().getLongExtra("postId", 1) == getIntent().getLongExtra(
				"replyId", 1)) {
			postSubmit(GetReplyStatus.class, 3,
					"http://www.shop.example/view/reply/tochildreplyByIds",
					"postId=" + getIntent().getLongExtra("postId", 1));
		} else {

			postSubmit(GetChilReplyStatus.class, 2,
					"http://www.shop.example/view/reply/allChildreplyByIds",
					"postId=" + getIntent().getLongExtra("postId", 1)
							+ "&replyId="
							+ getIntent().getLongExtra("replyId", 1));
		}

	}

	void postSetReplys(String replyWho, String content) {

		// Only the content is URL-encoded; replyWho goes into the query string as is. The result
		// comes back under code 4.
		postSubmit(
				GenJson.class,
				4,
				"http://www.shop.example/view/reply/toBeChildReply.do?",
				"postId=" + getIntent().getLongExtra("postId", 0) + "&"
						+ "replyId=" + getIntent().getLongExtra("replyId", 0)
						+ "&" + "memberId="
						+ spo.readLoginInfo().get("userId") + "&"
						+ "toBeReply=" + replyWho + "&"
						+ "childreplyContent=" + URLEncoder.encode(content));

	}

	public void delChildReply(long childReplyId) {
		// The result comes back under code 5.
		postSubmit(GenJson.class, 5,
				"http://www.shop.example/pc/view/community/deleteChildReply",
				"childReplyId=" + childReplyId);
	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		// The codes match those given to postSubmit: 2 for sub-replies, 3 for replies, 4 for a
		// posted sub-reply, 5 for a deleted sub-reply. Each msgObj is cast to the class sent with
		// its code.
		if (msgWhat == 2) {
			GetChilReplyStatus gcr = (GetChilReplyStatus) msgObj;
			if (gcr.code == 1) {
				// Kept in a field because getViewProcess and onItemClick read rows from it by
				// position.
				mList = gcr.content;
				factory.execRefresh(mList);
			} else {
				showToast(gcr.msg);
			}
			arp_btn_reply_post.setEnabled(true);

		} else if (msgWhat == 3) {
			GetReplyStatus replyStatus = (GetReplyStatus) msgObj;
			if (replyStatus.code == 1) {
				mReplylst = replyStatus.content.replyList;
				factory.execRefresh(mReplylst);
			} else {
				showToast(replyStatus.msg);
			}
			arp_btn_reply_post.setEnabled(true);
		} else if (msgWhat == 4) {
			GenJson gj = (GenJson) msgObj;
			if (gj.code == 1) {
				showToast(gj.msg);
				// Resets the box to the current prefix rather than emptying it, so the watcher's
				// prefix rule still holds.
				edt_replay.setText(replyIdMsg);
				getReplys();
			} else {
				showToast(gj.msg);
			}
			arp_btn_reply_post.setEnabled(true);
		} else if (msgWhat == 5) {
			GenJson gj = (GenJson) msgObj;
			if (gj.code == 1) {
				showToast(gj.msg);
				edt_replay.setText(replyIdMsg);
				getReplys();
			} else {
				showToast(gj.msg);
			}
		}
	}

	/**
	 * Holds the two row views so that a recycled row is not searched again with findViewById.
	 */
	static class ViewHolder {
		TextView replyDetail;
		Button del_childreply;
	}

	@Override
	public View getViewProcess(final int position, View view,
			LayoutInflater inflater) {

		// isLZ decides which list the rows come from: mReplylst, the replies to the post, or
		// mList, the sub-replies.
		if (isLZ()) {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(this).inflate(
						R.layout.adapter_theme_post_reply, null);
				holder = new ViewHolder();
				holder.replyDetail = (TextView) view.findViewById(R.id.atpr_txt);
				holder.del_childreply = (Button) view
						.findViewById(R.id.del_childreply);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// A reply by the person named in the replyPeople extra gets the 楼主 badge. Its img src
			// is the numeric drawable id, which imageGetter turns back into a Drawable.
			if ((getIntent().getStringExtra("replyPeople")).equals(mReplylst
					.get(position).replyPeople)) {
				// createdTime.substring(11, 16) takes characters 11 to 15, which for a value
				// shaped like yyyy-MM-dd HH:mm:ss is HH:mm; shorter strings throw.
				holder.replyDetail.setText(Html.fromHtml("<font color='#00BFFF'>"
						+ mReplylst.get(position).replyPeople
						+ "</font>"
						+ "<img  align=\"top\" src=\"" + R.drawable.ic_louzhu + "\"/>"
						+ ":"
						+ "回复"
						+ getIntent().getStringExtra("replyPeople")
						+ ":"
						+ mReplylst.get(position).replyContent
						+ "   "
						+ mReplylst.get(position).createdTime.substring(
								11, 16),
						imageGetter, null));
			} else {
				// Without the badge no ImageGetter is needed, so the one-argument fromHtml is
				// used.
				holder.replyDetail.setText(Html.fromHtml("<font color='#00BFFF'>"
						+ mReplylst.get(position).replyPeople
						+ "</font>"
						+ "："
						+ "回复"
						+ getIntent().getStringExtra("replyPeople")
						+ "："
						+ mReplylst.get(position).replyContent
						+ "   "
						+ mReplylst.get(position).createdTime.substring(
								11, 16)));
			}

		} else {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(this).inflate(
						R.layout.adapter_theme_post_reply, null);
				holder = new ViewHolder();
				holder.replyDetail = (TextView) view.findViewById(R.id.atpr_txt);
				holder.del_childreply = (Button) view
						.findViewById(R.id.del_childreply);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Sub-replies by the louzhu extra get the badge. Each line reads author, 回复,
			// isReplyMan, content and time.
			if (louzhu.equals(mList.get(position).childreplyPeople)) {
				holder.replyDetail.setText(Html.fromHtml("<font color='#00BFFF'>"
						+ mList.get(position).childreplyPeople
						+ "</font>"
						+ "<img  align=\"top\" src=\"" + R.drawable.ic_louzhu + "\"/>"
						+ "："
						+ "回复"
						+ mList.get(position).isReplyMan
						+ "："
						+ mList.get(position).childreplyContent
						+ "   "
						+ mList.get(position).createdTime.substring(
								11, 16),
						imageGetter, null));

			} else {

				holder.replyDetail.setText(Html.fromHtml("<font color='#00BFFF'>"
						+ mList.get(position).childreplyPeople
						+ "</font>"
						+ "："
						+ "回复"
						+ mList.get(position).isReplyMan
						+ "："
						+ mList.get(position).childreplyContent
						+ "   "
						+ mList.get(position).createdTime.substring(
								11, 16)));

			}
			// Only the signed-in member's own sub-replies show the delete button. Visibility is
			// set both ways because rows are recycled.
			if (loginAccount.equals(mList.get(position).childreplyPeople)) {
				holder.del_childreply.setVisibility(View.VISIBLE);
			} else {
				holder.del_childreply.setVisibility(View.GONE);
			}

			// The listener is replaced on every bind so that it captures this row's position, not
			// the position the recycled view was built for.
			holder.del_childreply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showWarnDeleteDialog(mList.get(position).id);
				}
			});

		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Tapping a sub-reply makes it the reply target: replyPeople and replyIdMsg change and the
		// box is reset to the new prefix. In reply mode mList stays null, so taps do nothing.
		if (mList != null && mList.size() > 0) {
			replyPeople = mList.get(position).childreplyPeople;
			replyId = (mList.get(position).id);
			replyIdMsg = "回复" + replyPeople + ":";
			edt_replay.setText("回复" + replyPeople + ":");
			Log.d("replyIdMsg", "replyIdMsg--- " + replyIdMsg);
		}
	}

	/**
	 * The path the camera or gallery writes to; onClickEvent sets it anew on every click.
	 */
	String tempfile = "";

	/** 拍照(1)、相册(2)的图加入回帖图片，输入框中为 [文件名] */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File pic = new File(tempfile);
		// If the gallery result did not fill tempfile, the chosen image is copied into it from its
		// content Uri. A failed copy deletes the partial file, so the check below skips the
		// upload.
		if (requestCode == 2 && resultCode == RESULT_OK && !pic.isFile() && data != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(pic);
				PostingActivity.copyStream(in, out); // 相册没有存到 tempfile 时复制所选的图
				in.close();
				out.close();
			} catch (IOException e) {
				pic.delete();
			}
		}
		if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK && pic.isFile()) {
			// The upload does blocking network IO, so it runs on its own thread.
			new Thread(new UploadFileThread(pic)).start();
		}
	}

	/** 图片先上传到服务器，成功后加入回帖图片，输入框中为 [服务器上的文件名] */
	class UploadFileThread implements Runnable {
		private File file;

		public UploadFileThread(File file) {
			this.file = file;
		}

		@Override
		public void run() {
			// Sends the file as multipart field pic and parses the response into GenJson.
			HttpPost post = new HttpPost(Api.UPLOADPOSTPICCACHE);
			MultipartEntity multipart = new MultipartEntity();
			multipart.addPart("pic", new FileBody(file));
			post.setEntity(multipart);
			try {
				HttpResponse response = new DefaultHttpClient().execute(post);
				final GenJson gj = JsonParse.parseGSON(EntityUtils.toString(response.getEntity()), GenJson.class);
				// The picture list and edit box are touched only on the UI thread. On success
				// gj.content is the server path; it is kept for the send step and shown as its
				// [filename] placeholder.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (gj.code == 1) {
							replyInfo.getPicList().add(gj.content);
							edt_replay.append("[" + FileUtil.getFileName(gj.content) + "]");
						} else {
							showToast(gj.msg);
						}
					}
				});
			} catch (IOException e) {
				// IO failures are only logged: nothing is added and no message is shown.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载WebView内接
	 */
	private void loadWebDate() {

		WebSettings webSetting = atp_txt_reply_web.getSettings();

		// view不获取初始焦点
		webSetting.setNeedInitialFocus(false);

		// Of the two setCacheMode calls below, the later one wins, leaving LOAD_DEFAULT in effect.
		webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// 设置缓存方式
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 使用默认缓存方式
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 支持内容重新布局
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 以概览模式加载
		webSetting.setLoadWithOverviewMode(true);

		// 打开多个weview窗口
		webSetting.setSupportMultipleWindows(true);
		// 设置字体
		webSetting.setDefaultFontSize(sp2px(this));
		// 关闭滚动条
		atp_txt_reply_web.setVerticalScrollBarEnabled(false);
		atp_txt_reply_web.setVerticalScrollbarOverlay(false);
		atp_txt_reply_web.setHorizontalScrollBarEnabled(false);
		atp_txt_reply_web.setHorizontalScrollbarOverlay(false);
		// 监听链接
		atp_txt_reply_web.setWebViewClient(new WebViewClient() {

			// Every link tap, including the anchors inserted by changeHtmlDate, opens the gallery
			// at the matching image index. Returning true keeps the WebView from navigating.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				int position;
				position = indexImgPosition(url, imgUrl);
				sendIntentDate(position);
				return true;
			}

		});

		atp_txt_reply_web.loadDataWithBaseURL(null, showReplyContent,
				"text/html", "UTF-8", null);
	}

	/**
	 * Passes the full image list and the start index to GalleryBrowerActivity.
	 */
	private void sendIntentDate(int position) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("imgUrls", imgUrl);
		intent.putExtra("position", position);
		intent.setClass(ReplyPostActivity.this, GalleryBrowerActivity.class);
		startActivity(intent);
	}

	/**
	 * 遍历定位img标签，在相应位置加入标记，以便获得点击标记圖片的位置
	 * 
	 * @param content
	 *            原始内容
	 * @param imgs
	 *            图片链接
	 * @return 加入标记后的内容
	 */
	public String changeHtmlDate(String content, List<String> imgs) {

		// Example: "a<img x>b<img y>" splits into "a", " x>b", " y>", giving "a" + anchor(imgs[0])
		// + "<img x>b" + anchor(imgs[1]) + "<img y>". imgs must hold one URL per img tag, in
		// order, or get(i - 1) throws; content with no img is returned unchanged.
		String result = "";
		String[] imgDate = content.split("<img");
		for (int i = 0; i < imgDate.length; i++) {
			if (i == 0) {
				result = imgDate[0];
			} else {
				String anchor = "<a href=\"" + imgs.get(i - 1) + "\"/>";

				result += (anchor + "<img" + imgDate[i]);
			}
		}

		return result;
	}

	/**
	 * 遍历全部图片地址，与点击的地址进行比较，最后获得与点击位置
	 * 
	 * @param imgurl
	 *            点击的图片的地址
	 * @param imgUrls
	 *            全部图片的地址
	 * @return 点击的图片的位置，未找到时为0
	 */
	private int indexImgPosition(String imgurl, List<String> imgUrls) {
		// Returns the first match. An unknown URL falls back to 0, so the gallery opens at the
		// first image.
		int position = 0;
		for (int i = 0; i < imgUrls.size(); i++) {
			if (imgurl.equals(imgUrls.get(i))) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * 设置字体大小
	 * 
	 * @param mContext
	 * @return 8sp对应的像素值
	 */
	public static int sp2px(Context mContext) {
		final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
		// Rounds 8 sp to whole pixels: with scaledDensity 2.0, 8 * 2.0 + 0.5 = 16.5 is cast to 16;
		// with 1.5, 12.5 gives 12.
		return (int) (8 * fontScale + 0.5f);
	}

	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// Only numeric sources, i.e. the drawable ids written by getViewProcess, are resolved.
			if (!TextUtils.isDigitsOnly(source)) {
				return null; // 回帖中的图片不在本地资源中
			}
			int id = Integer.parseInt(source);
			Drawable d = getResources().getDrawable(id);
			// 使用下面代码，否则显示效果在不同分辨率下效果会有差异
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	private void showWarnDeleteDialog(long id) {
		// Wires the dialog's own OK and cancel buttons. OK deletes the sub-reply with the given
		// id, and that result comes back as code 5.
		Dialog dialog = new WarmDeleteDialog().showDialog(this);
		Button dl_btn_ok = (Button) dialog.findViewById(R.id.dl_btn_ok);
		Button dl_btn_cancle = (Button) dialog.findViewById(R.id.dl_btn_cancle);
		dl_btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				delChildReply(id);
				dialog.dismiss();
			}
		});
		dl_btn_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
