/*
 * Edits an existing post: it loads the category name, title and HTML content passed in the intent,
 * shows the post's images plus newly added ones in a grid, uploads each new picture in the
 * background, and on confirm sends the edited title and rebuilt HTML to the server. Picture state
 * is kept in three parallel lists, picList, bitmapList and pathLists, that share grid positions.
 * Each new picture gets a null picList slot, which the handler fills with the server path when
 * that upload's reply arrives on the UI thread. Static counters thePosition and num compare
 * answered uploads against the current batch and gate submitting and deleting, while isFail
 * diverts submit to a warning dialog. A code 1 reply to request 5 returns the built content as
 * "contentBack" and finishes.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.bitmapfun.ImageWorker;
import com.sage.httptools.JsonParse;
import com.weltedex.htw.R;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.WarmPostDialog;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.jsonbean.PostTypeInfo;
import com.weltedex.htw.tools.ImageUtils;
import com.weltedex.htw.tools.PhotoOper;
import com.weltedex.htw.tools.StringOper;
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

/**
 * 修改文章
 */
public class UpdatePostingActivity extends BaseActivity implements OnClickListener{


	/**
	 * Incremented by the handler once per upload reply; submit and delete are refused while it is
	 * below num.
	 */
	private static int thePosition=0;//第一次是0,此变量是准备上传图片的
	/**
	 * Set to the size of the current upload batch (1 for a cropped photo, the number of gallery
	 * picks otherwise); each new batch overwrites it and resets thePosition to 0.
	 */
	private static int num=0;//记录图片的个数
	/**
	 * Counts the pictures whose upload has been answered, after the post's own pictures. It is
	 * decremented on delete.
	 */
	private static int setPosition=0;
	
	/**
	 * Set by the handler on any failed upload; while set, submit opens the warning dialog instead
	 * of posting, and both dialog buttons clear it.
	 */
	private static boolean isFail=false;
	TextView select;
	EditText edtTitle,edtContent;
	GridViewAdapter gvAdapter;
	private EmbedSclGridView gridView;
	PostingHandler postingHandler;
	private PhotoOper mPhotoOper;
	private SharedPreferenceOper spo;

	
	/**
	 * picList, bitmapList and pathLists must stay the same length and in step, because grid
	 * position i indexes all three; initViews replaces picList with the list parsed from the
	 * content.
	 */
	List<String> picList=new ArrayList<String>();//图片路径(本地URL,网络URL)
	List<Bitmap> bitmapList=new ArrayList<Bitmap>();//对应的图片信息
	List<String> imgUrl=new ArrayList<String>();
	private File file;
	private long postid;
	private String content;
	private String typeName,contents,mPostTitle;
	/**
	 * Entries are null for images already in the post, an ImageItem with a null path for a cropped
	 * photo, or an ImageItem holding the file path for a gallery pick; its size drives the grid
	 * count and the nine-picture limit.
	 */
	private ArrayList<ImageItem> pathLists = new ArrayList<ImageItem>();
	
    private LayoutInflater mInflater;
    /**
     * Reassigned by every getView call; the cell listeners capture position rather than this
     * field.
     */
    ViewHolder holder = null;
    private ImageWorker mWorker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posting);
		setActivity(this);
		// Must run before initViews, which reads typeName, mPostTitle and contents.
		initDate();
		setTitle(R.string.update_post);
		closeActivity();
		Button btnOk=(Button)findViewById(R.id.p2t_btn_right);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setBackgroundResource(R.drawable.sl_btn_ok);
		btnOk.setOnClickListener(this);
		
		mPhotoOper = new PhotoOper();
		postingHandler = new PostingHandler(this);
		spo = new SharedPreferenceOper(this);
		
        mInflater = LayoutInflater.from(this);
		initViews();
		// The statics outlive an activity instance, so they are reset on each create; setPosition
		// starts at the number of existing images that initViews has just put in pathLists.
		thePosition = num = 0;
		setPosition = pathLists.size(); // 新加的图片排在帖子原有的图片之后
		isFail = false;
	}
	
	/**
	 * Reads the post id (0 if absent), category name, HTML content and title from the launching
	 * intent, and creates the worker that loads existing images by URL.
	 */
	private void initDate() {
		postid=getIntent().getLongExtra("postId", 0);
		typeName=getIntent().getStringExtra("typeName");
		contents=getIntent().getStringExtra("content");
		mPostTitle=getIntent().getStringExtra("postTitle");
        mWorker =new ImageWorker(this);
	}
	
	void initViews() {
		gridView = (EmbedSclGridView) findViewById(R.id.ap_gv_upload);
		gvAdapter=new GridViewAdapter();
		gridView.setAdapter(gvAdapter);
		select = (TextView) findViewById(R.id.ap_txt_select);
		edtTitle = (EditText) findViewById(R.id.ap_edt_title);
		edtContent = (EditText) findViewById(R.id.ap_edt_content);
		select.setText(typeName);
		edtTitle.setText(mPostTitle);
		// The HTML goes through StringOper.Html2Text and then Html.fromHtml so the edit box shows
		// text only; image URLs are extracted separately below.
		edtContent.setText(Html.fromHtml(StringOper.Html2Text(contents)));
		imgUrl=StringOper.getImgStr(contents);
		// picList becomes the same list object as imgUrl; the null placeholders keep bitmapList
		// and pathLists aligned with it for the existing images.
		picList=imgUrl;
		for (int i = 0; i < picList.size(); i++) {
			bitmapList.add(null);
			pathLists.add(null);
		}
	}
	/**
	 * postParams[0] is the title and postParams[1] the body. The HTML is rebuilt as the body, a
	 * <br>, then one img tag and an empty paragraph per picList entry; entries containing "http"
	 * are used as they are, others are server-relative paths that get the server prefix and are
	 * also comma-joined into upPic. For example picList ["b.png"] gives upPic "b.png" and one img
	 * tag whose src is the prefix plus "b.png".
	 */
	private void updatePost(String... postParams){
		this.showDialog(getString(R.string.now_is_commit));
		String upPic = "";   //上传到后台的没有前缀
		String pic = "";
		content = postParams[1]+"<br>";
		int size = picList.size();
		for (int i = 0; i < size; i++) {
			if(i ==0){
				if(picList.get(0).indexOf("http") != -1){
					content += "<img src=\""+picList.get(0)+"\"/>"+"<p></p>";
					pic = picList.get(0).replace("http://www.app.example:8070/", "");
				}else{
					content += "<img src=\""+"http://www.app.example:8070/"+picList.get(0)+"\"/>"+"<p></p>";
					pic = picList.get(0);
					upPic = picList.get(0);
				}
			}else{  
				if(picList.get(i).indexOf("http") != -1){
					content += "    <img src=\""+picList.get(i)+"\"/>"+"<p></p>";
					String add_pic = picList.get(0).replace("http://www.app.example:8070/", "");
					pic += "," + add_pic;
				}else{
					content += "    <img src=\""+"http://www.app.example:8070/"+picList.get(i)+"\"/>"+"<p></p>";
					pic += "," + picList.get(i);
					upPic += "," + picList.get(i);
				}
				
			}
		}
		// Title and content are URL-encoded with the platform default charset, while upPic is
		// appended unencoded; the 5 here matches the case handled in httpHandleProcess.
		String params = "postId=" + postid + "&postTitle=" + URLEncoder.encode(postParams[0]) +"&postContent="+URLEncoder.encode(content)+"&picList="+upPic;
		postSubmit(GenJson.class, 5, "http://www.app.example/pc/view/community/editPost?", params);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p2t_btn_right:
			Log.d("thePosition", "thePosition <-thePosition-> "+thePosition+" <-num-> "+num);
			if (TextUtils.isEmpty(select.getText())) {
				showToast("请先选择分类");
			} else if (TextUtils.isEmpty(edtTitle.getText().toString())) {
				showToast("请输入标题");
			} else if (TextUtils.isEmpty(edtContent.getText().toString())) {
				showToast("请输入内容");
			} else if(edtContent.getText().toString().indexOf("www.") != -1){
				showToast("禁止发链接");
			}else if(edtTitle.getText().toString().indexOf("www.") != -1){
				showToast("禁止发链接");
			}else if(edtTitle.getText().toString().length() > 50) {
				showToast("标题的长度不能大于50");
			}else if(thePosition < num){
				showToast("图片上传中请稍后");
			}else if(isFail){
				showWarnPostDialog();
			}else{
				updatePost(edtTitle.getText().toString(), edtContent.getText().toString());
			}

			break;

		default:
			break;
		}

	}
	
	@Override
	public void httpHandleProcess(int msgWhat,Object msgObj) {
		// Only request 5, the edit, is handled; on code 1 the content built by updatePost goes
		// back to the caller with RESULT_OK, otherwise the server message is shown and the screen
		// stays open.
		switch (msgWhat) {
		case 5:
			GenJson gj=(GenJson)msgObj;
			if(gj.code==1){
				this.showToast(gj.msg);
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("contentBack", content);
				intent.putExtras(bundle);
				this.setResult(RESULT_OK, intent);
				this.finish();
			}else{
				this.showToast(gj.msg);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 上传图像对话框
	 */
	void showTakePhotoDialog() {
		// Both choices refuse once the grid holds nine pictures; the camera writes to a fixed
		// cache file and answers as request 1, the gallery receives the current count as "imgnum"
		// and answers as request 4.
		final Dialog dialogPh = new PhotoDialog(UpdatePostingActivity.this,R.style.photo_dialog);
		dialogPh.show();

		// 拍摄
		View btnTakePhoto = dialogPh
				.findViewById(R.id.dp_btn_take_photo);

		btnTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPh.dismiss();
				if(pathLists.size() < 9){
					// 拍照结果保存到缓存目录
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);			
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir()+ File.separator+ "upload1.png")));				
					startActivityForResult(intent, 1);							

				}else{
					showToast("最多只能选择9张图片");
				}
			}
		});

		// 选择图片
		View btnChoosePhoto = dialogPh
				.findViewById(R.id.dp_btn_choose_photo);

		btnChoosePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPh.dismiss();
				if(pathLists.size() < 9){
					Intent intent=new Intent();
					intent.putExtra("imgnum", pathLists.size());
					intent.setClass(UpdatePostingActivity.this, GalleryActivity.class);
					startActivityForResult(intent, 4);
				}else{
					showToast("最多只能选择9张图片");
				}
			}
		});
	}
	/**
	 * Asks the system crop action for a square 128x128 crop returned inline under "data", answered
	 * as request 3.
	 */
	private void cropImageUri(Uri uri) {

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
	protected void onActivityResult( final int requestCode, int resultCode, Intent data) {
		Bundle bundle = null;
		// Request 1 is a camera photo and 2 a picked content URI, both sent on to crop; 3 is the
		// cropped bitmap and 4 a list of gallery paths, both uploaded. Case 1 calls super itself
		// and returns so super runs only once.
		switch (requestCode) {
		case 1:

			switch (resultCode) {
			case RESULT_OK:
				File temp = new File(getExternalCacheDir()+ File.separator+ "upload1.png");
				cropImageUri(Uri.fromFile(temp));
				break;
			}
            super.onActivityResult(requestCode, resultCode, data);
			return;
		case 2:
			if (data != null) {
				// 得到图片的全路径
				cropImageUri(data.getData());
			}
			break;
		case 3:
			if (data != null) {
				bundle = data.getExtras();

				if (bundle != null) {
					Bitmap bitmap = bundle.getParcelable("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();											
					bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);					
					// 上传到server
					new Thread(new UploadFileThread(bitmap)).start();
					bitmapList.add(bitmap);
					picList.add(null); // 上传成功后换成图片的地址
					// A cropped photo is a batch of one; the counters are reset rather than added
					// to.
					num = 1;
					thePosition = 0;
					ImageItem imageItem = new ImageItem();
					imageItem.setImagePath(null);
					// A null image path makes the grid draw the held bitmap at this position.
					pathLists.add(imageItem);
					gvAdapter.notifyDataSetChanged();
				}
			}
            break;
		case 4:
			if (data != null) {
				bundle = data.getExtras();
				if (bundle != null) {
					final ArrayList<String> imgurls = bundle.getStringArrayList("imgurls");
					// Grid items and num are set at once on the UI thread. The bitmaps are decoded
					// and uploaded on a background thread.
					getPathList(imgurls);
					thePosition = 0;
					num = imgurls.size();
					gvAdapter.notifyDataSetChanged();
					// Decoding runs off the UI thread; bitmapList.addAll happens before any upload
					// of this batch starts, so each bitmap is already in the list when the handler
					// looks it up, and positions match because pathLists and picList were appended
					// in the same order.
					new Thread(new Runnable() {
						@Override
						public void run() {
							ArrayList<Bitmap> bitmapLists = decodeBitmapForFile(imgurls);
							bitmapList.addAll(bitmapLists);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							for (int i = 0; i < bitmapLists.size(); i++) {	
								Bitmap bitmap = bitmapLists.get(i);								
								bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
								new Thread(new UploadFileThread(bitmap)).start();
							}
						}
					}).start();
					
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Copies input to output in 1024-byte chunks until read returns -1; neither stream is flushed
	 * or closed here.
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
	 * Writes the bitmap to a cache file of its own and posts it as multipart field
	 * "pic". Message 32 carries the reply and the bitmap; on ClientProtocolException or
	 * IOException the reply is null.
	 */
	class UploadFileThread implements Runnable{
		private Bitmap bitmap;

		public UploadFileThread(Bitmap bitmap){
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			PhotoOper po = new PhotoOper();
			File file=new File(getExternalCacheDir()+ File.separator+ "upload" + Thread.currentThread().getId() + ".png"); // 每个上传线程一个文件
			po.writeBitmap(file, bitmap);
			HttpPost post = new HttpPost("http://www.app.example:8070/view/post/pic/uploadPostPicCache");
			//创建待处理的文件
			MultipartEntity multipart = new MultipartEntity();
			multipart.addPart("pic" , new FileBody(file));

			HttpClient client = new DefaultHttpClient();
			post.setEntity(multipart);
			Object reply = null;
			try {
				HttpResponse res = client.execute(post);

				String content = EntityUtils.toString(res.getEntity());

				reply = JsonParse.parseGSON(content, GenJson.class) ;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The temporary file is removed and the message sent in both the success and the
			// caught-exception paths, so thePosition still advances on a failed upload.
			file.delete();
			postingHandler.sendMessage(postingHandler.obtainMessage(32, new Object[] { reply, bitmap }));
		}
	}

	/**
	 * Shows one cell per pathLists entry plus a final add cell.
	 */
	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Example: three pictures give four cells, the one at position 3 being the add button.
			return pathLists.size()+1;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.communication_grid_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.grid_del = (ImageView) convertView.findViewById(R.id.grid_del);
                holder.grid_progress = (ProgressBar) convertView.findViewById(R.id.grid_progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The add cell opens the photo dialog and hides delete and progress, which a recycled
            // cell may still show.
            if(position == pathLists.size()){             	
                holder.img.setImageResource(R.drawable.button_upload_add);
                holder.grid_del.setVisibility(View.GONE);
                holder.grid_progress.setVisibility(View.GONE);
                holder.img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showTakePhotoDialog();						
					}
				});
            }else{
                // Existing post images are loaded from their URL at 128x128; new pictures show the
                // progress bar while their type is 0 and draw either the held bitmap or, for
                // gallery picks, the file decoded through Bimp.
                if(pathLists.get(position) == null) {
                	mWorker.loadBitmap(picList.get(position), holder.img, 128, 128);
                }else {
	                if (pathLists.get(position).getType() == 0) {
	                    holder.grid_progress.setVisibility(View.VISIBLE);
	                } else {
	                    holder.grid_progress.setVisibility(View.GONE);
	                }                	
	                if(pathLists.get(position).getImagePath() == null){
	                	holder.img.setImageBitmap(bitmapList.get(position));
	                }else{
	                	holder.img.setImageBitmap(Bimp.getBitmap(pathLists.get(position).getImagePath()));
	                }

                }

	            holder.grid_del.setVisibility(View.VISIBLE);
	            holder.grid_del.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						// Deleting is refused while the batch has unanswered uploads; otherwise
						// the same position is removed from all three lists so they stay aligned.
						if(thePosition < num){
							showToast("图片上传中，不能删除");
						}else {
                            picList.remove(position);
                            bitmapList.remove(position);
                            pathLists.remove(position);
                            setPosition = setPosition - 1;
                            notifyDataSetChanged();
                        }
					}
				});
            }
			return convertView;
		}
	}
	/**
	 * Caches a cell's three views in the view tag so recycled cells skip findViewById.
	 */
	private class ViewHolder {
		private ImageView img;
		private ImageView grid_del;
		private ProgressBar grid_progress;
	}



	/**
	 * Shows one category name per PostTypeInfo; a null list counts as empty.
	 */
	class ListViewAdapter extends BaseAdapter {
		List<PostTypeInfo> list;

		public ListViewAdapter(List<PostTypeInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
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

			// The row view is reused, and its text is set again on every call.
			if (convertView == null) {

				convertView = LayoutInflater.from(UpdatePostingActivity.this).inflate(
						R.layout.commit_textview, null);

			}
			TextView que = (TextView) convertView
					.findViewById(R.id.com_textview);
			que.setText(list.get(position).typeName);

			return convertView;

		}

	}
	
	/**
	 * Decodes each path with ImageUtils.File2Bitmap, keeping the order of imgurls so bitmaps line
	 * up with the grid items appended by getPathList.
	 */
	private ArrayList<Bitmap> decodeBitmapForFile(ArrayList<String> imgurls){
		ArrayList<Bitmap> bitmapLists = new ArrayList<Bitmap>();
		for (String path : imgurls) {
			Bitmap bitmap = ImageUtils.File2Bitmap(path);
			bitmapLists.add(bitmap);
		}
		return bitmapLists;
	}
	
	/**
	 * Appends one ImageItem holding the file path and one null picList slot per path; bitmapList
	 * is filled later by the decode thread.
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
	 * Receives message 32 once per finished upload. Only code 1 puts the returned gj.content in
	 * picList, at the grid position of the uploaded bitmap. Any other code, or no reply, sets
	 * isFail.
	 */
	static class PostingHandler extends Handler{
		/**
		 * The weak reference lets the handler skip messages once the activity is gone; pa is taken
		 * from it once, in the constructor, and used for all list and adapter access.
		 */
		private final WeakReference<Activity> mReference;
		private UpdatePostingActivity pa;

		public PostingHandler(Activity activity) {
			mReference = new WeakReference<Activity>(activity);
			pa = (UpdatePostingActivity) mReference.get();
		}

		@Override
		public void handleMessage(Message msg) {
			if (mReference.get() == null) {
				return;
			}
			switch (msg.what) {
				case 32:
					Object[] res = (Object[]) msg.obj;
					// The cell is found by looking up the uploaded bitmap in bitmapList, so the
					// position follows any entries deleted before the reply.
					int i = pa.bitmapList.indexOf(res[1]);
					// Type 1 hides this cell's progress bar at the next redraw.
					pa.pathLists.get(i).setType(1);
					thePosition++;
					setPosition++;
					Log.d("thePosition", "thePosition <-thePosition->  "+thePosition+" <-setPosition->   "+setPosition+ " <-num-> "+num);
					// The grid redraws only when the whole batch is answered, for example after
					// the third reply when num is 3, so progress bars stay until then.
					if(thePosition == num){
						pa.gvAdapter.notifyDataSetChanged();
					}
					GenJson gj = (GenJson) res[0];
					// On code 1 gj.content becomes the picture's server path in picList; a null
					// reply shows the network-not-open string instead of a server message.
					if(gj!=null&&gj.code==1){
						pa.picList.set(i, gj.content);
					}else{
						isFail = true;
						Toast.makeText(mReference.get(), gj!=null?gj.msg:pa.getString(R.string.current_network_not_open),Toast.LENGTH_SHORT).show();
					}
					break;
			     default:
						break;
			}
		}

	}
	
	/**
	 * Clears the pictures and text and resets thePosition, num and setPosition.
	 */
	private void setPostOverDate(){
		// Called from the warning dialog's OK button, leaving an empty title and body and no
		// pictures; the caller clears isFail.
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
	 * Shown on submit after a failed upload: OK clears the form and stays on screen, cancel closes
	 * the screen without sending; both clear isFail first.
	 */
	private void showWarnPostDialog() {
		final Dialog dialog = new WarmPostDialog().showDialog(this);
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
		dl_btn_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isFail = false;
				dialog.dismiss();
				finish();
			}
		});
	}
}
