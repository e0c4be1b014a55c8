/*
 * Shows the forum topics of one post type and lets the user like a topic, open its detail screen,
 * start a new topic, and reply to a topic with up to nine pictures. postPosts loads the list, and
 * httpHandleProcess receives each result by its message code: 2 for the list, 6 for a like, 16 for
 * a reply. The list result fills mList and the parallel lists listText and listImgUrl, which
 * ListViewAdapter reads by row position. Chosen pictures go into three parallel lists, pathLists,
 * bitmapList and picList, kept at the same index. Each UploadFileThread sends one bitmap and
 * reports back to PostingHandler, which puts the server path into that picture's picList slot. The
 * reply is sent only after every upload has answered and none has failed.
 */
package com.weltedex.htw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.bitmapfun.ImageWorker;
import com.sage.httptools.HttpHandlerListener;
import com.sage.httptools.JsonParse;
import com.weltedex.htw.R;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.WarmPostDialog;
import com.weltedex.htw.jsonbean.CollectionPostsItemInfo;
import com.weltedex.htw.jsonbean.CollectionPostsStatus;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.tools.PhotoOper;
import com.weltedex.htw.tools.StringOper;
import com.weltedex.htw.tools.UploadPhoto;
import com.weltedex.htw.util.Bimp;
import com.weltedex.htw.util.ImageItem;
import com.weltedex.htw.widget.EmbedSclGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 互助问答
 */


public class MutualHelpActivity extends BaseActivity implements OnClickListener,HttpHandlerListener {
	private EmbedSclGridView gridView;
	GridViewAdapter gvAdapter;
	SharedPreferenceOper spo;
	ListView mListView;
	ListViewAdapter mAdapter;
	private LayoutInflater mInflater;
	Button btnReply;
	LinearLayout llyPhoto;
	LinearLayout llyReply;
	List<CollectionPostsItemInfo> mList;
	boolean zan_ok=false;
	/**
	 * Row whose like button was pressed last; zanOk uses it as its map key, and it goes back to -1
	 * once a like reply succeeds.
	 */
	int zan_pos=-1;
	boolean ispost=false;
	private static LinearLayout take_photo_layout;
	List<String> listText;//去掉图片label后的文字内容
	List<List<String>> listImgUrl;//拿到图片内容
	long postId;
	String postPic;
	String postPic2;
	String postPic3;
	EditText edtReply;
	/**
	 * One entry per chosen picture, at the same index as pathLists and bitmapList. An entry stays
	 * null until its upload succeeds, then holds the path the server returned; postNewPost joins
	 * these entries into the reply.
	 */
	List<String> picList=new ArrayList<String>();
	int zan_position=0;//点赞传过去的位置
	int isZan=0;//点赞未成功
	int reply_position=0;//回复时传过去的position
	/**
	 * Counts upload replies handled since the last selection; the reply button waits while this is
	 * below num. Static fields keep their value across activity instances in the same process, so
	 * onCreate resets them.
	 */
	private static int thePosition = 0;// 图片回调的position
	private static int num = 0;// 被选中的图片数量
	/**
	 * Goes up by one for each upload reply and down by one for each deleted picture.
	 */
	private static int setPosition = 0;// 当前上传完成的图片位置
	int item_position=0;//item位置记录
	TextView txtImage,txtCamera;//回复时上传图片
	/**
	 * Bitmaps of the chosen pictures; PostingHandler finds a picture's index by looking up its
	 * bitmap in this list.
	 */
	List<Bitmap> bitmapList=new ArrayList<Bitmap>();
	/**
	 * Grid items for the chosen pictures; the item's type shows or hides its upload progress bar,
	 * and a null path means the image is drawn from bitmapList.
	 */
	private ArrayList<ImageItem> pathLists = new ArrayList<ImageItem>();
	/**
	 * Set by PostingHandler when any upload fails; while it is true the reply button opens the
	 * warning dialog instead of posting.
	 */
	private static boolean isFail = false;//图片上传时是否有失败的
	PostingHandler postingHandler;
	private long typeId;
	private String typeName;
	UploadPhoto uploadPhoto;
	ImageWorker mWorker;
	/**
	 * Shared by every GridViewAdapter.getView call and overwritten on each one, so the delete
	 * listener works from its own final copy.
	 */
	PicViewHolder holder = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mutual_help);
		setActivity(this);
		Intent in = getIntent();
		// A missing extra gives 0, which is then sent as the post type in the list query.
		typeId = in.getLongExtra("typeId", 0);
		typeName = in.getStringExtra("typeName");
		// Clears the static upload counters and the failure flag, which may still hold values from
		// an earlier instance of this screen.
		thePosition = num = setPosition = 0;
		isFail = false;
		setStrTitle(typeName);
		closeActivity();
		initViews();
		initReplyViews();
		Log.d("setPosition--", "setPosition-- <-setPosition-> "  + setPosition);
	}
	void initViews(){
		take_photo_layout = (LinearLayout) findViewById(R.id.take_photo_layout);
		gridView = (EmbedSclGridView) findViewById(R.id.ap_gv_upload);
		gvAdapter = new GridViewAdapter();
		gridView.setAdapter(gvAdapter);
		spo=new SharedPreferenceOper(this);
		// Loads the thumbnails of the list rows at 128 by 128.
		mWorker = new ImageWorker(this);//传递过来一个上下文 给当前的图片处理器
		Button btnOk=(Button)findViewById(R.id.p2t_btn_right);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setBackgroundResource(R.drawable.sl_btn_add_post);
		btnOk.setOnClickListener(this);
		mListView=(ListView)findViewById(R.id.amh_listview);
		mAdapter=new ListViewAdapter(this);
		mListView.setAdapter(mAdapter);
		mInflater = LayoutInflater.from(this);
		// Starts the first list load. Until its reply sets mList, getCount returns 0, so the list
		// shows no rows.
		postPosts();
	}
	void initReplyViews(){
		uploadPhoto=new UploadPhoto(this);
		// The handler must exist before any UploadFileThread runs, because every upload sends its
		// result through it. It is built on the main thread, so its messages are handled there.
		postingHandler = new PostingHandler(this);
		llyReply=(LinearLayout)findViewById(R.id.atp_lly_reply);
		btnReply=(Button)findViewById(R.id.arp_btn_reply_post);
		btnReply.setOnClickListener(this);
		findViewById(R.id.arp_btn_open_photo).setOnClickListener(this);
		llyPhoto=(LinearLayout)findViewById(R.id.arp_take_photo_layout);
		edtReply=(EditText)findViewById(R.id.arp_edt_replay);
		txtImage=(TextView)findViewById(R.id.arp_btn_pic);
		txtCamera=(TextView)findViewById(R.id.arp_btn_take_pic);
		txtImage.setOnClickListener(this);
		txtCamera.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(ispost==true){
			ispost=false;
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.p2t_btn_right){
			// A new topic needs a stored userId; without one the login screen opens instead.
			// Request code 6 makes onActivityResult reload the list when PostingActivity returns
			// result 5.
			if(!TextUtils.isEmpty(spo.readLoginInfo().get("userId"))){
				Intent intent=new Intent(this,PostingActivity.class); 
				intent.putExtra("sendType", typeName);
				ispost=true;
				startActivityForResult(intent, 6);
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
		}else if(v.getId()==R.id.arp_btn_reply_post){
			if(TextUtils.isEmpty(edtReply.getText().toString())&&picList.size()<=0){
				showToast("回复的内容不能为空");
			}else if(edtReply.getText().toString().indexOf("www.")!=-1){
				showToast("禁止发链接");
			}else if(thePosition < num){
				showToast("图片上传中请稍后");
			}else if(isFail){
				showWarnPostDialog();
			}else{
				// postNewPost reads picList, so it must run before the lists are cleared below.
				postNewPost(edtReply.getText().toString());
				picList.clear();
				bitmapList.clear();
				take_photo_layout.setVisibility(View.GONE);
				llyReply.setVisibility(View.GONE);
				if(llyPhoto.getVisibility()== View.VISIBLE){
					llyPhoto.setVisibility(View.GONE);
				}
				picList.clear();
				bitmapList.clear();
				pathLists.clear();
				thePosition = 0;
				setPosition = 0;
			}
		}else if(v.getId()==R.id.arp_btn_open_photo){
			// Toggles the picture panel; the strip of chosen pictures shows only if at least one
			// picture is in picList.
			if(llyPhoto.getVisibility()==View.GONE){
				llyPhoto.setVisibility(View.VISIBLE);
				if(picList.size()>0){
					take_photo_layout.setVisibility(View.VISIBLE);
				}else{
					take_photo_layout.setVisibility(View.GONE);
				}
			}else{
				llyPhoto.setVisibility(View.GONE);
			}
		}else if(v.getId()==R.id.arp_btn_pic){
			// The nine-picture cap counts pathLists. The current count is passed to chooseImage.
			if(pathLists.size()<9){
			uploadPhoto.chooseImage(pathLists.size());
			}else{
				showToast("最多只能选择9张图片");
			}
		}else if(v.getId()==R.id.arp_btn_take_pic){
			if(pathLists.size()<9){
			    uploadPhoto.openCamera();
			}else{
				showToast("最多只能选择9张图片");
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//新增主题后更新数据
		if(requestCode==6&&resultCode==5){
			postPosts();
		}else if (requestCode == 1 & resultCode == RESULT_OK) {
			//调用摄像头/相机,取得图片后保存，并打开裁剪界面
			File temp = new File(getExternalCacheDir() + File.separator + "upload2.png");
			uploadPhoto.cropImageUri(Uri.fromFile(temp));
		} else if (requestCode == 2) {
			//从相册中选择图片,并打开裁剪界面
			if (data != null) {
				uploadPhoto.cropImageUri(data.getData());
			}
		} else if (requestCode == 3) {
			//从系统裁剪界面获取图片
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The cropped image comes back as the "data" extra.
					Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
					//将裁剪好的图片转换为二进制流上传至服务器
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
					//更新图片
					showDialog("正在上传中...");
					// The thread starts before the bitmap is added below. This still works because
					// the handler's message is handled on this same main thread, only after
					// onActivityResult returns, and by then the bitmap is in bitmapList.
					new Thread(new UploadFileThread(bitmap)).start();
					bitmapList.add(bitmap);
					// Null placeholder at the new index; PostingHandler replaces it with the
					// server path.
					picList.add(null);//上传成功后换成图片的地址
					// A cropped picture is a selection of one: num 1 and thePosition 0 make the
					// reply wait only for this upload.
					num = 1;
					thePosition = 0;
					//树立对象
					ImageItem imageItem = new ImageItem();
					// A null path makes the grid draw this cell from bitmapList.
					imageItem.setImagePath(null);
					pathLists.add(imageItem);
					gvAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 4&&resultCode==4) {
			//接收选择图片返回的数据
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					final ArrayList<String> imgurls = bundle.getStringArrayList("imgurls");
					// Appends one grid item and one null picList slot per path before the counters
					// are set, so every new picture has an index ready for its upload reply.
					getPathList(imgurls);
					thePosition = 0;
					// The wait count covers only this batch; thePosition restarts at 0.
					num = imgurls.size();
					take_photo_layout.setVisibility(View.VISIBLE);
					gvAdapter.notifyDataSetChanged();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Decoding runs off the main thread. The bitmaps join bitmapList
							// before any upload starts, so the handler can find each one by
							// indexOf.
							ArrayList<Bitmap> bitmapLists = decodeBitmapForFile(imgurls);
							bitmapList.addAll(bitmapLists);
							Log.d("thePosition", "thePosition <-thePosition->  " + thePosition);
							//将裁剪好的图片转换为二进制流上传至服务器
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// Each bitmap gets its own upload thread, and replies can come back in
							// any order; the handler matches each reply to its index by bitmap.
							for (int i = 0; i < bitmapLists.size(); i++) {
								Bitmap bitmap = bitmapLists.get(i);
								bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
								new Thread(new UploadFileThread(bitmap)).start();
							}
						}
					}).start();
				}
			}
		}else if(requestCode==5&&resultCode==5){    //刷新点赞数据,回复数量
			if(data!=null){
				// The detail screen reports the like state, the reply count, and whether the topic
				// changed. A changed topic reloads the whole list; otherwise only row
				// item_position is updated. A nonzero dianZanState toggles that row's like.
				int dianZanState=data.getIntExtra("dianZanState", 0);
				int replyNums=data.getIntExtra("replyNums", 0);
				boolean isUpdatePost=data.getBooleanExtra("isUpdatePost", false);
				if(isUpdatePost){
				   postPosts();
				}else{
				   mList.get(item_position).setReplyNum(replyNums);
				   if(dianZanState!=0){
				      mAdapter.dianZanAddDelReturn(item_position);
				   }		
				   mAdapter.notifyDataSetChanged();
				}
			}
		}else if(requestCode==5&&resultCode==RESULT_OK){
			postPosts();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	void postPosts(){
		showDialog(getString(R.string.now_is_commit));
		System.out.println("posttypeId="+typeId);
    	// The list reply comes back as message 2 and is parsed into CollectionPostsStatus; the
    	// query carries the post type and the stored userId.
    	postSubmit(CollectionPostsStatus.class,2, "http://www.forum.example/view/post/posttypeidlist",
		    		"posttypeId="+typeId+"&memberId="+spo.readLoginInfo().get("userId"));
	}
	//点赞，参数：memberId,id目标id,postState 1已点赞0未点赞
	void getPraise(long id,int state){
		showDialog(getString(R.string.now_is_commit));
		postSubmit(GenJson.class,6,"http://www.forum.example/view/post/praiseNumlist", 
				"memberId="+spo.readLoginInfo().get("userId")+"&id="+id+"&postState="+state);
	}
	/**
	 * Builds the reply as HTML: the text, then a <br>, then an img tag for each picList entry,
	 * with a paragraph after each image. The same entries are joined with commas for picList. For
	 * example, ["a.png","b.png"] gives "a.png,b.png". Only the HTML content is URL-encoded; the
	 * reply is sent for postId as message 16.
	 */
	void postNewPost(String replyContent){
		showDialog(getString(R.string.now_is_commit));
		String pic = "";
		String content = replyContent + "<br>";
		int size = picList.size();
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				pic = picList.get(0);
				content = content + "<img src=\"http://www.forum.example:8070/" + picList.get(0) + "\"/>"
						+ "<p></p>";
			} else {
				pic = pic + "," + picList.get(i);
				content = content + "    <img src=\"http://www.forum.example:8070/" + picList.get(i) + "\"/>"
						+ "<p></p>";
			}
		}
		System.out.println(content);
		System.out.println("postType="+getIntent().getLongExtra("postId", 0)+"&postContent="+URLEncoder.encode(content)+"&memberId="+spo.readLoginInfo().get("userId")+ pic);
		postSubmit(GenJson.class, 16, "http://www.forum.example/pc/view/community/addReplyPostByOne",
				"postId=" + postId+"&replyContent="
						+ URLEncoder.encode(content)+ "&memberId="
						+ spo.readLoginInfo().get("userId")+ "&picList="
						+ pic);
	}
	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if(msgWhat==2){
			CollectionPostsStatus clt=(CollectionPostsStatus)msgObj;
			if(clt.code==1){
			    // Rebuilds listText and listImgUrl in the same order as mList, so index i of all
			    // three lists describes the same topic; getView reads all three by position.
			    mList=clt.content;
			    listText=new ArrayList<String>();
			    listImgUrl=new ArrayList<List<String>>();
			    for(CollectionPostsItemInfo cpii:mList){
			    	String content=cpii.content;
			    	listText.add(StringOper.Html2Text(content));
			    	List<String> imgUrl=StringOper.getImgStr(content);
			    	listImgUrl.add(imgUrl);
			    }
			    // Must run after mList is replaced, because getView reads like state and count
			    // from these maps for every row.
			    mAdapter.dianZanData();
			    mAdapter.notifyDataSetChanged();
		   }else{
			   showToast(clt.msg);
		    }
		}else if(msgWhat==6){
			GenJson gj=(GenJson)msgObj;
			if(gj.code==1){
				showToast(gj.msg);
			    zan_ok=true;
			    // A successful like toggles the row at zan_position in the local maps; a failed
			    // one only shows the message.
			    mAdapter.dianZanAddDel();
			    zan_pos=-1;
			    zan_ok=false;
			}else{
				showToast(gj.msg);
			}
		}else if(msgWhat==16){//回复
			GenJson gj=(GenJson)msgObj;
			showToast(gj.msg);
			if(gj.code==1){
				edtReply.setText(null);
				// On success the reply count of the row is raised locally instead of reloading the
				// list. The picture state below is cleared whether or not the reply succeeded.
				mList.get(reply_position).setReplyNum(mList.get(reply_position).replyNum + 1);
				mAdapter.notifyDataSetChanged();
			}
			picList.clear();
			bitmapList.clear();
			pathLists.clear();
			thePosition = 0;
		    setPosition = 0;
		}
	}
	/* 主题列表布局 */
	class ListViewAdapter extends BaseAdapter{
		LayoutInflater inflater;
		Map<Integer,Boolean> zanMap;//点赞
		Map<Integer,Integer> dianZanMap;//当前点赞状态
		Map<Integer,Integer> zanNumMap;//点赞总数量
		int type = 0;
		@SuppressLint("UseSparseArrays")
		public ListViewAdapter(Context context){
			inflater=LayoutInflater.from(context);
			zanMap=new HashMap<Integer,Boolean>();
			dianZanMap=new HashMap<Integer,Integer>();
			zanNumMap=new HashMap<Integer,Integer>();
		}
		//mList不为空时返回数量
		@Override
		public int getCount() {
			return mList!=null?mList.size():0;
		}
		//点赞初始化 0：未点赞 1：点赞状态
		public void dianZanData(){
			// Keys are the positions 0 to size-1 of the current mList; getView unboxes these
			// values, so every shown row needs an entry.
			for (int i = 0;i <mList.size(); i++) {
				dianZanMap.put(i, mList.get(i).postState);
				zanNumMap.put(i, mList.get(i).praiseNum);
			}
		}
		public void setAddReply(int type){
			this.type = type;
		}
		//点赞状态更改
		public void dianZanAddDel(){
			// Flips the state of row zan_position and moves its count by one. For example, state 1
			// with count 5 becomes state 0 with count 4.
			if(dianZanMap.get(zan_position)==1){
				dianZanMap.put(zan_position, 0);
				zanNumMap.put(zan_position, zanNumMap.get(zan_position)-1);
			}else{
				dianZanMap.put(zan_position, 1);
				zanNumMap.put(zan_position, zanNumMap.get(zan_position)+1);
			}
			notifyDataSetChanged();
		}
		//从主题详情返回实现点赞数
		public void dianZanAddDelReturn(int pistion){
			// Same toggle as dianZanAddDel, but for the row given, which is used when returning
			// from the detail screen.
			if(dianZanMap.get(pistion)==1){
				dianZanMap.put(pistion, 0);
				zanNumMap.put(pistion, zanNumMap.get(pistion)-1);
			}else{
				dianZanMap.put(pistion, 1);
				zanNumMap.put(pistion, zanNumMap.get(pistion)+1);
			}
			notifyDataSetChanged();
		}
		public void zanOk(){
			zanMap.put(zan_pos, true);
			notifyDataSetChanged();
		}
		public void zanDataAdd(){
			for (int i = 0;i <mList.size(); i++) {
				zanMap.put(i, false);
			}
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows inflate the layout and keep their views in a ViewHolder tag; recycled rows
			// reuse it.
			if (view == null) {
				view = inflater.inflate(R.layout.adapter_favour_post, null);
				holder = new ViewHolder();
				holder.lly_total=(LinearLayout) view.findViewById(R.id.afp_lly);
				holder.img_lay=(LinearLayout) view.findViewById(R.id.afp_img_lay);
				holder.btn_zan = (Button) view.findViewById(R.id.afp_btn_zan);
				holder.btn_talk=(Button)view.findViewById(R.id.afp_btn_talk);
				holder.txt_name = (TextView) view
						.findViewById(R.id.afp_txt_name);
				holder.txt_entry = (TextView) view
						.findViewById(R.id.afp_txt_entry);
				holder.txt_type = (TextView) view
						.findViewById(R.id.afp_txt_type);
				holder.txt_content = (TextView) view
						.findViewById(R.id.afp_txt_content);
				holder.img1=(ImageView)view.findViewById(R.id.asp_img1);
				holder.img2=(ImageView)view.findViewById(R.id.asp_img2);
				holder.img3=(ImageView)view.findViewById(R.id.asp_img3);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if(dianZanMap.get(position)==1){
				holder.btn_zan.setBackgroundResource(R.drawable.button_praise_p);
			}else{
				holder.btn_zan.setBackgroundResource(R.drawable.button_praise);
			}
			holder.btn_zan.setText(""+String.valueOf(zanNumMap.get(position)));
			holder.btn_zan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is recorded before the request because the like reply carries no
					// position; dianZanAddDel toggles zan_position when that reply succeeds.
					zan_pos=position;
					zan_position=position;
					v.setTag(position);
					getPraise(mList.get(position).id,dianZanMap.get(position));
				}
			});
			holder.btn_talk.setText(mList.get(position).replyNum+"");
			holder.txt_entry.setText(mList.get(position).postTitle);
			Log.e("listText", "listText <-listText-> " + listText.get(position));
			// Shows the text produced from the topic's HTML by StringOper.Html2Text.
			holder.txt_content.setText(Html.fromHtml(listText.get(position)));
			holder.txt_name.setText(mList.get(position).postPeople+"\t" + mList.get(position).createdTime);
			if(mList.get(position).status==0){
				holder.txt_type.setText("普通");
			}else if(mList.get(position).status==1){
				holder.txt_type.setText("精华");
			}else if(mList.get(position).status==2){
				holder.txt_type.setText("热帖");
			}
			// At most three thumbnails are shown; a topic with more than three images shows its
			// first three.
			final List<String> listUrl=listImgUrl.get(position);
			if (listUrl.size() == 0) {
				holder.img_lay.setVisibility(View.GONE);
			} else if (listUrl.size() == 1) {
				holder.img_lay.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.INVISIBLE);
				holder.img3.setVisibility(View.INVISIBLE);
				holder.img1.setBackgroundDrawable(null);
				mWorker.loadBitmap(listUrl.get(0), holder.img1, 128, 128);
			} else if (listUrl.size() == 2) {
				holder.img_lay.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.INVISIBLE);
				holder.img1.setBackgroundDrawable(null);
				holder.img2.setBackgroundDrawable(null);
				mWorker.loadBitmap(listUrl.get(0), holder.img1,128, 128);
				mWorker.loadBitmap(listUrl.get(1), holder.img2,128, 128);
			} else if (listUrl.size() == 3) {
				holder.img_lay.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
				holder.img1.setBackgroundDrawable(null);
				holder.img2.setBackgroundDrawable(null);
				holder.img3.setBackgroundDrawable(null);
				mWorker.loadBitmap(listUrl.get(0), holder.img1,128, 128);
				mWorker.loadBitmap(listUrl.get(1), holder.img2,128, 128);
				mWorker.loadBitmap(listUrl.get(2), holder.img3,128, 128);
			} else {
				holder.img_lay.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
				holder.img1.setBackgroundDrawable(null);
				holder.img2.setBackgroundDrawable(null);
				holder.img3.setBackgroundDrawable(null);
				mWorker.loadBitmap(listUrl.get(0), holder.img1,128, 128);
				mWorker.loadBitmap(listUrl.get(1), holder.img2,128, 128);
				mWorker.loadBitmap(listUrl.get(2), holder.img3,128, 128);
			}
			holder.btn_talk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starting a reply drops any pictures from an earlier reply and resets the
					// counters. postId and reply_position record which topic postNewPost answers
					// and which row's count rises.
					picList.clear();
					bitmapList.clear();
					pathLists.clear();
					thePosition = num = setPosition = 0;
					gvAdapter.notifyDataSetChanged();
					postId = mList.get(position).id;
					llyReply.setVisibility(View.VISIBLE);
					reply_position=position;
					if (picList.size() > 0) {
						take_photo_layout.setVisibility(View.VISIBLE);
					} else {
						take_photo_layout.setVisibility(View.GONE);
					}
				}
			});
			holder.lly_total.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// item_position tells the request-code-5 result which row to update. The first
					// three image URLs are passed, with empty strings for the missing ones.
					item_position=position;
					Intent intent=new Intent(MutualHelpActivity.this,ThemePostActivity.class);
					intent.putExtra("dianZanState", dianZanMap.get(position).intValue());
					intent.putExtra("postId", mList.get(position).id);
					intent.putExtra("postTitle", mList.get(position).postTitle);
					intent.putExtra("createdTime", mList.get(position).createdTime);
					intent.putExtra("content", mList.get(position).content);
					intent.putExtra("avatarUrl", mList.get(position).avatarUrl);
					intent.putExtra("postPeople", mList.get(position).postPeople);
					intent.putExtra("praiseNum", zanNumMap.get(position));
					intent.putExtra("isClient", mList.get(position).isClient);
					intent.putExtra("typeName", typeName);
					if (listUrl.size() == 0) {
						intent.putExtra("postPic", "");
						intent.putExtra("postPic2", "");
						intent.putExtra("postPic3", "");
					} else if (listUrl.size() == 1) {
						intent.putExtra("postPic",listUrl.get(0));
						intent.putExtra("postPic2", "");
						intent.putExtra("postPic3", "");
					} else if (listUrl.size() == 2) {
						intent.putExtra("postPic",listUrl.get(0));
						intent.putExtra("postPic2",listUrl.get(1));
						intent.putExtra("postPic3", "");
					} else if(listUrl.size()>2){
						intent.putExtra("postPic",listUrl.get(0));
						intent.putExtra("postPic2",listUrl.get(1));
						intent.putExtra("postPic3",listUrl.get(2));
					} 
					intent.putExtra("status", mList.get(position).status);
					intent.putExtra("replyNum", mList.get(position).replyNum);
					startActivityForResult(intent, 5);
				}
			});
			return view;
		}
	}

	static class ViewHolder {
		LinearLayout lly_total;
		LinearLayout img_lay;
		Button btn_zan;// 点赞
		Button btn_talk;//回复
		TextView txt_name;// 用户名
		TextView txt_entry;
		TextView txt_type;// 普通或精华
		TextView txt_content;
		ImageView img1, img2,img3;
	}
	
	/* 帖子中 回复帖子图片的gridview */
	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One cell per pathLists entry; bitmapList and picList are read and removed at the
			// same index.
			return pathLists.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView != null && convertView.getTag() != null) {
				holder = (PicViewHolder) convertView.getTag();
			} else {
				holder = new PicViewHolder();
				convertView = mInflater.inflate(R.layout.communication_grid_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.grid_del = (ImageView) convertView.findViewById(R.id.grid_del);
				holder.grid_progress = (ProgressBar) convertView.findViewById(R.id.grid_progress);
				convertView.setTag(holder);
			}
			// A type of 0 shows the progress bar; PostingHandler sets type 1 once that picture's
			// upload reply has been handled.
			if (pathLists.get(position).getType() == 0) {
				holder.grid_progress.setVisibility(View.VISIBLE);
			} else {
				holder.grid_progress.setVisibility(View.GONE);
			}
			// A null path marks a cropped camera picture, drawn from bitmapList; a picked picture
			// is decoded from its file path.
			if (pathLists.get(position).getImagePath() == null) {
				holder.img.setImageBitmap(bitmapList.get(position));
			} else {
				holder.img.setImageBitmap(Bimp.getBitmap(pathLists.get(position).getImagePath()));
			}
			// 记住本项的holder，点击删除时检查的是本项的进度条
			final PicViewHolder itemHolder = holder;
			holder.grid_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion is refused while the cell's progress bar shows. Otherwise the same
					// index is removed from all three lists to keep them aligned.
					if(itemHolder.grid_progress.isShown()){
						showToast("图片上传中，不能删除");
					}else{
						picList.remove(position);
						bitmapList.remove(position);
						pathLists.remove(position);
						setPosition = setPosition - 1;
						notifyDataSetChanged();	
					}
				}
			});
			return convertView;
		}
	}

	private class PicViewHolder {
		private ImageView img;// 显示图片
		private ImageView grid_del;// 删除图片
		private ProgressBar grid_progress;// 上传时候的进度条
	}

	/**
	 * Receives message 32, with the upload reply and the bitmap that was sent, on the main thread,
	 * and updates the grid and the counters.
	 */
	static class PostingHandler extends Handler {
		private final WeakReference<Activity> mReference;
		private MutualHelpActivity pa;
		public PostingHandler(Activity activity) {
			mReference = new WeakReference<Activity>(activity);
			pa = (MutualHelpActivity) mReference.get();
		}

		@Override
		public void handleMessage(Message msg) {
			if (mReference.get() != null) {
				if(msg.what==32){
					Object[] res = (Object[]) msg.obj;//回复和所传的图片
					int i = pa.bitmapList.indexOf(res[1]);//该图片在表格中的位置，已清掉的不再计
					if (i < 0) return;
					// Marks the cell uploaded. The grid is redrawn only when all replies are in:
					// with num 3, the third reply triggers the refresh.
					pa.pathLists.get(i).setType(1);
					Log.d("thePosition", "thePosition <-thePosition->  " + thePosition);
					thePosition = thePosition + 1;
					setPosition = setPosition + 1;
					Log.e("thePosition", "thePosition <-thePosition->  " + thePosition + "  <-num->  " + num + " <-setPosition-> " + setPosition);
					if (thePosition == num) {
						pa.gvAdapter.notifyDataSetChanged();
					}
					GenJson gj=(GenJson)res[0];
					pa.disDialog();
					// On success the server path fills the picture's picList slot. A null reply or
					// a code other than 1 sets isFail, so the next reply tap opens the warning
					// dialog.
					if(gj!=null&&gj.code==1){
						pa.picList.set(i, gj.content);
						if(pa.picList.size()>0){
							take_photo_layout.setVisibility(View.VISIBLE);
						}else{
							take_photo_layout.setVisibility(View.GONE);
						}
					}else{
						isFail = true;
						Toast.makeText(mReference.get(), gj!=null?gj.msg:pa.getString(R.string.current_network_not_open), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * 上传帖子图片
	 * 
	 */
	class UploadFileThread implements Runnable {
		/**
		 * The bitmap to send. It is also returned in the handler message, so its index can be
		 * found by identity.
		 */
		private Bitmap bitmap;

		public UploadFileThread(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		@Override
		public void run() {
			PhotoOper po = new PhotoOper();
			File file = new File(getExternalCacheDir() + File.separator + "upload" + Thread.currentThread().getId() + ".png"); // 每个上传线程一个文件
			po.writeBitmap(file, bitmap);
			HttpPost post;
			// Posts the cache file as the multipart part "pic".
			post = new HttpPost("http://www.forum.example:8070/view/post/pic/uploadPostPicCache");
			MultipartEntity multipart = new MultipartEntity();
			FileBody fileBody = new FileBody(file);
			multipart.addPart("pic", fileBody);
			HttpClient client = new DefaultHttpClient();
			post.setEntity(multipart);
			HttpResponse responseobj;
			Object reply=null;//网络出错时没有回复，按上传失败处理
			try {
				responseobj = client.execute(post);
				// The response body is parsed into a GenJson, whose content holds the stored
				// picture path on success.
				reply=JsonParse.parseGSON(EntityUtils.toString(responseobj.getEntity()), GenJson.class);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The file is deleted and a message is sent in every case, so each started upload is
			// counted toward num.
			file.delete();
			postingHandler.sendMessage(postingHandler.obtainMessage(32, new Object[] { reply, bitmap }));
		}
	}
	/**
	 * Returns one bitmap per path, in the same order as getPathList appended the grid items.
	 */
	private ArrayList<Bitmap> decodeBitmapForFile(ArrayList<String> paths) {
		ArrayList<Bitmap> bitmapLists = new ArrayList<Bitmap>();
		for (String path : paths) {
			Bitmap bitmap = Bimp.getBitmap(path);
			bitmapLists.add(bitmap);
		}
		return bitmapLists;
	}
	/**
	 * Appends an item with the path and a null picList slot for each path, so pathLists and
	 * picList keep the same length.
	 */
	private void getPathList(ArrayList<String> imgurls) {
		for (int i = 0; i < imgurls.size(); i++) {
			ImageItem imageItem = new ImageItem();
			imageItem.setImagePath(imgurls.get(i));
			pathLists.add(imageItem);
			picList.add(null);
		}
	}
	/**
	 * Discards all chosen pictures, resets the upload counters, clears the reply text, and redraws
	 * the grid.
	 */
	private void setPostOverDate() {
		picList.clear();
		bitmapList.clear();
		pathLists.clear();
		thePosition = num = 0;
		setPosition = 0;
		edtReply.setText("");
		gvAdapter.notifyDataSetChanged();
	}
	// 回复贴子时有图片上传失败，弹出提示框
	private void showWarnPostDialog() {
		// Both buttons clear isFail and discard the pictures. Cancel also closes the reply panel
		// and the picture panel, while OK leaves the reply panel open.
		final Dialog dialog = new WarmPostDialog().showDialog(this);
		Button dl_btn_ok = (Button) dialog.findViewById(R.id.dl_btn_ok);
		Button dl_btn_cancle = (Button) dialog.findViewById(R.id.dl_btn_cancle);
		dl_btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isFail = false;
				dialog.dismiss();
				take_photo_layout.setVisibility(View.GONE);
				setPostOverDate();
			}
		});
		dl_btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isFail = false;
				dialog.dismiss();
				take_photo_layout.setVisibility(View.GONE);
				llyReply.setVisibility(View.GONE);
				if(llyPhoto.getVisibility() == View.VISIBLE){
					llyPhoto.setVisibility(View.GONE);
				}
				setPostOverDate();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the picture lists and resets two static counters; num and isFail are reset by the
		// next onCreate.
		picList.clear();
		bitmapList.clear();
		pathLists.clear();
		thePosition = 0;
		setPosition = 0;
	}
}
