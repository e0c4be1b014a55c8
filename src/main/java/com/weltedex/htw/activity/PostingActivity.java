/*
 * Lets a user compose a community post with a category, title, body and up to nine pictures, then
 * submits it to the server. Pictures come from the camera (request 1, then crop request 3) or from
 * GalleryActivity's multi-select (request 4). Each picture is written to a cache file and uploaded
 * on its own UploadFileThread, whose reply comes back to the main thread through PostingHandler.
 * The static counters thePosition and num gate the OK button until every upload has replied, and
 * isFail records any failed upload. Category lists and post creation go through postSubmit, and
 * their replies arrive in httpHandleProcess keyed by the request code.
 */
package com.weltedex.htw.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sage.httptools.JsonParse;
import com.weltedex.htw.R;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.ListDialog;
import com.weltedex.htw.dialog.WarmPostDialog;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.jsonbean.PostTypeInfo;
import com.weltedex.htw.jsonbean.PostTypeStatus;
import com.weltedex.htw.tools.PhotoOper;
import com.weltedex.htw.util.Bimp;
import com.weltedex.htw.util.ImageItem;
import com.weltedex.htw.widget.EmbedSclGridView;
import com.weltedex.htw.widget.PhotoDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PostingActivity extends BaseActivity implements View.OnClickListener{
	private LayoutInflater mInflater;
	PostingHandler postingHandler;
	TextView select;
	EditText edtTitle,edtContent;
	GridViewAdapter gvAdapter;
	private PhotoOper mPhotoOper;
	/**
	 * One server path per picture, null until that picture's upload succeeds; index-aligned with
	 * bitmapList and pathLists because PostingHandler uses a bitmap's position in bitmapList to
	 * index the other two.
	 */
	List<String> picList = new ArrayList<String>();
	List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private EmbedSclGridView gridView;
	/**
	 * A null image path means a cropped camera picture that is drawn from bitmapList; type 0 means
	 * its upload is still pending and type 1 means it has replied.
	 */
	private ArrayList<ImageItem> pathLists = new ArrayList<ImageItem>();
	ViewHolder holder = null;
	/**
	 * thePosition counts uploads that have replied, successful or not, and num is how many the
	 * latest pick started, so thePosition < num means uploads are still running; both are static
	 * so the static handler can update them.
	 */
	private static int thePosition = 0;
	private static int num = 0;
	private static int setPosition = 0;
	private static boolean isFail = false;
	
	private SharedPreferenceOper spo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posting);
		// Static fields outlive a previous instance of this screen, so they are reset here before
		// any picture can be added.
		thePosition = num = setPosition = 0;
		isFail = false;

		setActivity(this);
		setTitle(R.string.posting);
		closeActivity();
		Button btnOk = (Button) findViewById(R.id.p2t_btn_right);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setBackgroundResource(R.drawable.sl_btn_ok);
		btnOk.setOnClickListener(this);

		mPhotoOper = new PhotoOper();

		// Built with this activity so that upload threads can hand their results to the main
		// thread.
		postingHandler = new PostingHandler(this);
		spo = new SharedPreferenceOper(this);
		mInflater = LayoutInflater.from(this);

		initViews();
	}
	
	void initViews() {
		gridView = (EmbedSclGridView) findViewById(R.id.ap_gv_upload);
		gvAdapter = new GridViewAdapter();
		gridView.setAdapter(gvAdapter);
		select = (TextView) findViewById(R.id.ap_txt_select);
		select.setOnClickListener(this);


		// A caller may preselect the category through the "sendType" extra; otherwise the user
		// must pick one via getPosts.
		if(this.getIntent().getStringExtra("sendType") != null){
			select.setText(this.getIntent().getStringExtra("sendType"));
		}

		edtTitle = (EditText) findViewById(R.id.ap_edt_title);
		edtContent = (EditText) findViewById(R.id.ap_edt_content);
	}
	
	/**
	 * 发布新post
	 * <postType,postTitle,postContent>
	 * @param data
	 */
	void postNewPost(String... data){
		showDialog(getString(R.string.now_is_commit));
		String pic = "";
		String content = data[2] + "<br>";
		int len = picList.size();
		for (int i = 0; i < len; i++) { 
			if(i == 0){
				pic = picList.get(0);
				content = content + "<img src=\"" + "http://www.app.example:8070/" + picList.get(0) + "\"/>"+"<p></p>";
			}else{
				pic = pic+ "," + picList.get(i);
				content = content + "    " + "<img src=\"" + "http://www.app.example:8070/" + picList.get(i)+"\"/> " +"<p></p>";
			}    
		}    
		System.out.println(content);
		System.out.println("postType="+URLEncoder.encode(data[0])+"&postTitle="+URLEncoder.encode(data[1])+"&postContent="+URLEncoder.encode(content)+"&memberId="
				+spo.readLoginInfo().get("userId")+"&picList=" + pic);
		postSubmit(GenJson.class, 
				4, 
				"http://www.app.example/pc/view/community/createNewpost", 
				"postType="+URLEncoder.encode(data[0])+"&postTitle="+URLEncoder.encode(data[1])+"&postContent="+URLEncoder.encode(content)+"&memberId="
						+spo.readLoginInfo().get("userId")+"&picList=" + pic);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ap_txt_select:
			getPosts();
			break;
		case R.id.p2t_btn_right:
			if(TextUtils.isEmpty(select.getText())){
				showToast("请先选择分类");
			}else if(TextUtils.isEmpty(edtTitle.getText().toString())){
				showToast("请输入标题");
			}else if(TextUtils.isEmpty(edtContent.getText().toString())){
				showToast("请输入内容");
			}else if(edtContent.getText().toString().indexOf("www.") != -1){
				showToast("禁止发链接");
			}else if(edtTitle.getText().toString().indexOf("www.") != -1){
				showToast("禁止发链接");
			}else if(edtTitle.getText().toString().length() > 50){
				showToast("标题的长度不能大于50");
			}else{
				//判断全部图片是否上传成功
				if(thePosition < num){	//表示有的图片还没上传成功
					showToast("图片上传中请稍后");
				}else{
					// Any failed upload routes to a warning dialog instead of posting with
					// incomplete pictures.
					if(PostingActivity.isFail){
						showWarnPostDialog();
					}else{
						postNewPost(select.getText().toString(), 
								edtTitle.getText().toString(), edtContent.getText().toString());
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 128x128 that is returned as a bitmap
	 * in the "data" extra, and handled by request code 3.
	 */
	private void cropImageUri(Uri uri){   
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1); 
		intent.putExtra("outputX", 128);  
		intent.putExtra("outputY", 128); 
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to
		switch (requestCode) {
		// The camera wrote into upload1.png, the path showTakePhotoDialog passed as "output", so
		// that file is handed to the cropper; the early returns keep the shared super call at the
		// end from running a second time.
		case 1: //开启照相
			switch (resultCode) {
			case Activity.RESULT_OK:
				File temp = new File(getExternalCacheDir() + File.separator + "upload1.png");
				cropImageUri(Uri.fromFile(temp));
				super.onActivityResult(requestCode, resultCode, data);
				return;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}

		case 2: //获取图库图片
			// A gallery URI result goes straight to cropping as well.
			if(data != null){
				cropImageUri(data.getData());  
			}
			break;
		case 3: //裁剪回调
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = (Bitmap) extras.getParcelable("data");  
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.PNG, 50, baos);
					// The upload starts before the bitmap is added to bitmapList, but the
					// handler's reply runs on this main thread only after this method returns, so
					// indexOf will already find the bitmap.
					new Thread(new UploadFileThread(photo)).start();

					bitmapList.add(photo);
					picList.add(null); // 上传成功后换成图片的地址
					// The counters restart for this single picture: one reply brings thePosition
					// to 1 and unlocks posting.
					num = 1;
					thePosition = 0;
					ImageItem imageItem = new ImageItem();
					imageItem.setImagePath(null);
					pathLists.add(imageItem);
					gvAdapter.notifyDataSetChanged();
				}  
			}
			break;
		case 4: //多选图片回调
			if (data != null) {
				Bundle mBundle = data.getExtras();  

				if (mBundle != null) {
					final ArrayList<String> imgurls = mBundle.getStringArrayList("imgurls");
					// The grid entries and null picList placeholders are added at once so the grid
					// shows the new items right away, while decoding happens off the main thread.
					getPathList(imgurls);
					thePosition = 0;
					num = imgurls.size();
					gvAdapter.notifyDataSetChanged();
					new Thread(new Runnable() {	//启动线程压缩图片
						@Override
						public void run() {
							// All bitmaps are appended to bitmapList before any upload starts, so
							// each reply's indexOf lookup succeeds; one thread per picture uploads
							// in parallel.
							ArrayList<Bitmap> bitmapLists = decodeBitmapForFile(imgurls);
							bitmapList.addAll(bitmapLists);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							for (int i = 0; i < bitmapLists.size(); i++) {
								Bitmap photo = bitmapLists.get(i);
								Log.d("bitmap--", "bitmap-- <-bitmap->  " + photo.getByteCount());
								photo.compress(Bitmap.CompressFormat.PNG, 50, baos);
								new Thread(new UploadFileThread(photo)).start();
							}
						}
					}).start();
				}  
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Requests the category list with an empty body; the reply is parsed as PostTypeStatus and
	 * delivered with code 2.
	 */
	void getPosts() {
		showDialog(getString(R.string.now_is_commit));
		postSubmit(PostTypeStatus.class, 
				2, 
				"http://www.app.example/view/posttype/posttypelist", 
				"");
	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		final List<PostTypeInfo> mlist;
		if(msgWhat == 2){
			PostTypeStatus ts = (PostTypeStatus)msgObj;
			if (ts.code == 1) {
				mlist = ts.content;
				// Each row shows one typeName, and tapping a row copies that name into the
				// category field, which onClick later sends as postType.
				final Dialog dialogTy = new ListDialog().showDialog(PostingActivity.this);
				TextView tmsg = (TextView) dialogTy.findViewById(R.id.dl_txt_title);
				tmsg.setText("选择分类");
				
				ListView mListView = (ListView) dialogTy.findViewById(R.id.dl_listview);
				mListView.setAdapter(new ListViewAdapter(mlist));	
				dialogTy.findViewById(R.id.dl_btn_return).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogTy.dismiss();
					}
				});
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						select.setText(mlist.get(position).typeName);
						dialogTy.dismiss();
					}
				});
			}else{
				showToast(ts.msg);
			}
		}else if(msgWhat == 4){
			GenJson gj =(GenJson)msgObj;
			if (gj.code == 1) {
				showToast(gj.msg);
				// Result code 5 tells the starting activity that a post was created.
				this.setResult(5);
				this.finish();
			} else {
				showToast(gj.msg);
			}
		}
	}

	/*
	 * 判断是否还有图片正在上传
	 */
	@SuppressWarnings("unused")
	private boolean isUploadOver() {
		// Returns true as soon as one item is still type 0, that is, while some upload has not
		// replied.
		boolean result = false;
		for (int i = 0; i < pathLists.size(); i++) {
			if (pathLists.get(i).getType() == 0) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Uploads one bitmap as the multipart part "pic" and always reports back with message 32. The
	 * reply stays null when the request throws, which the handler treats as a failure. The cache
	 * file name includes the thread id so parallel uploads do not overwrite each other's file, and
	 * the file is deleted once the request ends.
	 */
	class UploadFileThread implements Runnable {
		private Bitmap bitmap;

		public UploadFileThread(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			PhotoOper po = new PhotoOper();
			File file = new File(getExternalCacheDir() + File.separator + "upload" + Thread.currentThread().getId() + ".png"); // 每个上传线程一个文件
			po.writeBitmap(file, bitmap);
			final HttpPost post = new HttpPost("http://www.app.example:8070/view/post/pic/uploadPostPicCache");
			MultipartEntity multipart = new MultipartEntity();
			multipart.addPart("pic", new FileBody(file));
			HttpClient client = new DefaultHttpClient();
			post.setEntity(multipart);
			//开始上传
			HttpResponse response;
			Object reply = null; // 网络出错时没有回复，按上传失败处理
			try {
				response = client.execute(post);
				reply = JsonParse.parseGSON(EntityUtils.toString(response.getEntity()),GenJson.class);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			file.delete();
			// The bitmap travels with the reply because the handler finds the picture's slot by
			// that bitmap's identity.
			postingHandler.sendMessage(postingHandler.obtainMessage(32, new Object[] { reply, bitmap }));
		}
	}

	@SuppressWarnings("rawtypes")
	class ListViewAdapter extends BaseAdapter{
		List<PostTypeInfo> list;
		public ListViewAdapter(List<PostTypeInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null category list shows as an empty list instead of throwing.
			return list!=null?list.size():0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) 
				convertView = LayoutInflater.from(PostingActivity.this).inflate(R.layout.commit_textview, null);
			TextView que = (TextView)convertView.findViewById(R.id.com_textview);
			que.setText(list.get(position).typeName);
			return convertView;
		}


	}

	/**
	 * Runs on the main thread, which serialises the updates to the shared lists and static
	 * counters made by the concurrent upload threads.
	 */
	static class PostingHandler extends Handler{
		private final WeakReference<Activity> mReference;
		private PostingActivity pa;

		public PostingHandler(Activity activity) {
			this.mReference = new WeakReference<Activity>(activity);
			pa = (PostingActivity)mReference.get();
		}      

		@Override
		public void handleMessage(Message msg) {
			// Do not handle message if activity is destroyed otherwise it will
			// throw exception
			if (mReference.get() != null && msg.what == 32) {
				Object[] res = (Object[]) msg.obj; // 回复和所传的图片
				// Both successes and failures count toward thePosition, so with three gallery
				// pictures (num 3) it reaches 1, 2 and 3, and the grid is refreshed only on the
				// third reply, when all spinners can be hidden.
				int i = pa.bitmapList.indexOf(res[1]); // 该图片在表格中的位置
				pa.pathLists.get(i).setType(1);
				PostingActivity.thePosition++;
				PostingActivity.setPosition++;
				Log.d("thePosition", "thePosition <-thePosition->  " + PostingActivity.thePosition +" <-setPosition->   "+PostingActivity.setPosition + 
						" <-num-> " +PostingActivity.num);
				if(PostingActivity.thePosition == PostingActivity.num){
					pa.gvAdapter.notifyDataSetChanged();
				}
				GenJson gj = (GenJson)res[0];
				if (gj != null && gj.code == 1) {
					// The server returns the stored picture path in content, which replaces the
					// null placeholder used by postNewPost.
					pa.picList.set(i, gj.content);
				} else {
					PostingActivity.isFail = true;
					// When there is no reply at all, the network-not-open string is shown instead
					// of a server message.
					Toast.makeText(mReference.get(), gj != null ? gj.msg : pa.getString(R.string.current_network_not_open), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}


	/**
	 * Shows one cell per picture plus a trailing add cell at position pathLists.size().
	 */
	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pathLists.size() + 1;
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
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.communication_grid_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.grid_del = (ImageView) convertView
						.findViewById(R.id.grid_del);
				holder.grid_progress = (ProgressBar) convertView
						.findViewById(R.id.grid_progress);
				convertView.setTag(holder);
			}
			// Visible by default, then hidden for the add cell and for pictures whose upload has
			// replied.
			holder.grid_progress.setVisibility(View.VISIBLE);

			if (position == pathLists.size()) {
				holder.img.setImageResource(R.drawable.button_upload_add);
				holder.grid_del.setVisibility(View.GONE);
				holder.grid_progress.setVisibility(View.GONE);
				holder.img.setOnClickListener(new View.OnClickListener() { //选择按键以后操作

					@Override
					public void onClick(View v) {
						showTakePhotoDialog();
					}
				});
			} else {
				// A camera picture has no file path, so its bitmap comes from bitmapList; gallery
				// pictures are decoded from their path.
				if (pathLists.get(position).getImagePath() == null) {
					holder.img.setImageBitmap(bitmapList.get(position));
				} else {
					holder.img.setImageBitmap(Bimp.getBitmap(pathLists.get(position).getImagePath()));
				}

				holder.grid_del.setVisibility(View.VISIBLE);
				if (pathLists.get(position).getType() == 0) {
					holder.grid_progress.setVisibility(View.VISIBLE);
				} else {
					holder.grid_progress.setVisibility(View.GONE);
				}

				holder.grid_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean result = holder.grid_progress.isShown();
						Log.d("result", "result <-result-> " + result);
						// Deletion waits until every upload has replied, because removing an entry
						// would shift the indices the handler relies on; otherwise the same index
						// is removed from all three lists to keep them aligned.
						if(PostingActivity.thePosition < PostingActivity.num){	//图片上传中不能删除
							showToast("图片上传中，不能删除");
						}else{
							picList.remove(position);
							bitmapList.remove(position);
							pathLists.remove(position);
							PostingActivity.setPosition--;

							notifyDataSetChanged();
						}
					}
				});
			}
			return convertView;
		}
	}


	private class ViewHolder {
		private ImageView img;
		private ImageView grid_del;
		private ProgressBar grid_progress;
	}


	/*
	 * 从文件解码图片
	 */
	private ArrayList<Bitmap> decodeBitmapForFile(ArrayList<String> imgurls) {
		// Keeps the order of imgurls so the bitmaps line up with the entries getPathList added for
		// the same pick.
		ArrayList<Bitmap> bitmapLists = new ArrayList<Bitmap>();
		for (String imgurl : imgurls) {
			Bitmap photo = Bimp.getBitmap(imgurl);
			Log.e("bitmap--", "bitmap-- <-bitmapxiamian->  " + photo.getByteCount());
			bitmapLists.add(photo);
		}
		return bitmapLists;
	}


	/*
	 * 从相册选取照片之后调用
	 */
	private void getPathList(ArrayList<String> imgurls) {
		// Each path gets a type 0 item and a null upload result, matching what one upload reply
		// later fills in.
		for (int i = 0; i < imgurls.size(); i++) {
			ImageItem imageItem = new ImageItem();
			imageItem.setImagePath(imgurls.get(i));
			pathLists.add(imageItem);
			picList.add(null);
		}

	}
	
	/**
	 * Clears pictures, counters and text fields but keeps the selected category, so the user can
	 * write a new post on the same screen.
	 */
	private void setPostOverDate() {
		picList.clear();
		bitmapList.clear();
		pathLists.clear();
		thePosition = num = 0;
		setPosition = 0;
		edtTitle.setText("");
		edtContent.setText("");
		gvAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Both buttons clear isFail; OK resets the form to start over, and cancel closes the screen
	 * without posting.
	 */
	private void showWarnPostDialog() {
		final Dialog dialog = new WarmPostDialog().showDialog(PostingActivity.this);
		Button dl_btn_ok = (Button) dialog.findViewById(R.id.dl_btn_ok);
		Button dl_btn_cancle = (Button) dialog.findViewById(R.id.dl_btn_cancle);
		dl_btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isFail = false;
				dialog.dismiss();
				setPostOverDate();
			}
		});
		dl_btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isFail = false;
				dialog.dismiss();
				PostingActivity.this.finish();
			}
		});
	}

	/*
	 * 选择拍照或者是选择相册
	 */
	void showTakePhotoDialog() {
		// Limits the post to nine pictures by the current grid count; the camera writes to
		// upload1.png, which request 1 reads back, and the gallery gets the current count as
		// "imgnum" with request code 4.
		final Dialog dialogPh = new PhotoDialog(PostingActivity.this, R.style.photo_dialog);
		dialogPh.show();
		dialogPh.findViewById(R.id.dp_btn_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPh.dismiss();

				if(pathLists.size() < 9) {
					//调用相机功能  
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("output", Uri.fromFile(new File(getExternalCacheDir()
							+ File.separator + "upload1.png")));
					startActivityForResult(intent, 1);
				}else
					showToast("最多只能选择9张图片");
			}
		});

		dialogPh.findViewById(R.id.dp_btn_choose_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPh.dismiss();

				//调用多图选框
				if(pathLists.size() < 9) {
					Intent intent_more = new Intent();
					intent_more.putExtra("imgnum", pathLists.size());
					intent_more.setClass(PostingActivity.this, GalleryActivity.class);
					startActivityForResult(intent_more, 4);
				}else
					showToast("最多只能选择9张图片");
			}
		});
	}
}
