/*
 * A post-search screen: it sends the typed title to the server and lists the matching posts, each
 * with a praise toggle, a reply button and up to three thumbnails. Search, praise and reply
 * requests go through postSubmit with tags 2, 6 and 16, and the replies come back to
 * httpHandleProcess, which refreshes the list or the local praise state. A reply can carry
 * pictures. Each picked image is uploaded on its own thread, and PostingHandler adds the returned
 * name to picList on the main thread; postNewPost then writes those names into the reply. mList,
 * listText and listImgUrl are parallel lists indexed by the same row position, and the adapter's
 * praise maps use that index as well.
 */
package com.weltedex.htw.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.bitmapfun.ImageWorker;
import com.sage.httptools.JsonParse;
import com.weltedex.htw.R;
import com.weltedex.htw.activity.HomeActivity;
import com.weltedex.htw.activity.ThemePostActivity;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.jsonbean.CollectionPostsItemInfo;
import com.weltedex.htw.jsonbean.CollectionPostsStatus;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.tools.PhotoOper;
import com.weltedex.htw.tools.StringOper;
import com.weltedex.htw.tools.UploadPhoto;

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

public class CommunitySearchFragment extends BaseFragment implements OnClickListener {
    LinearLayout llyNullSearch;
    EditText edtSearch;
    Button btnSearch;
    ListView mListView;
    ListViewAdapter mAdapter;
    /**
     * Replaced on every successful search; null until the first result arrives, so getCount
     * reports zero before then.
     */
    List<CollectionPostsItemInfo> mList;//搜索结果
    /**
     * picList holds the names returned by the upload server, in upload order, until a reply is
     * posted successfully.
     */
    List<String> listText, picList = new ArrayList<String>();// 内容中去掉图片标签的集合
    UploadPhoto uploadPhoto;
    LinearLayout llyReply, llyPhoto;
    TextView txtImage, txtCamera;
    Button btnReply;
    EditText edtReply;
    /**
     * Id of the post whose reply button was tapped last; postNewPost sends the reply to this post.
     */
    long postId;
    PostingHandler postingHandler;
    SharedPreferenceOper spo;
    ImageWorker mWorker;
    /**
     * Per-row image URLs taken from each post's HTML content, built in the same order as mList.
     */
    List<List<String>> listImgUrl; // 硬性抓取出来

    public static CommunitySearchFragment newInstance() {
        return new CommunitySearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_search, null);
        setView(view, getActivity());
        setTitle(getString(R.string.search_entry));
        // Login info read from here supplies the userId that every request sends as memberId.
        spo = new SharedPreferenceOper(getActivity());
        mWorker = new ImageWorker(getActivity());
        initViews(view);
        return view;
    }

    void initViews(View view) {
        llyNullSearch = (LinearLayout) view.findViewById(R.id.fcs_lly_null);
        edtSearch = (EditText) view.findViewById(R.id.fs_edt_frame);
        mListView = (ListView) view.findViewById(R.id.fs_listview);
        btnSearch = (Button) view.findViewById(R.id.fs_btn_search);
        btnSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blank input shows a toast and sends nothing.
                if (TextUtils.isEmpty((edtSearch.getText().toString()))) {
                    showToast("请输入内容");
                } else {
                    postSearch();
                }
            }
        });
        mAdapter = new ListViewAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Receives this fragment, not only the activity, so the fragment can start the chooser and
        // camera itself.
        uploadPhoto = new UploadPhoto(getActivity(), this);
        // The host activity must be a HomeActivity, because PostingHandler casts it in its
        // constructor; it is built here, on the main thread, so its messages run there too.
        postingHandler = new PostingHandler(getActivity(), this);

        llyReply = (LinearLayout) view.findViewById(R.id.atp_lly_reply);
        btnReply = (Button) view.findViewById(R.id.arp_btn_reply_post);
        btnReply.setOnClickListener(this);
        view.findViewById(R.id.arp_btn_open_photo).setOnClickListener(this);
        llyPhoto = (LinearLayout) view.findViewById(R.id.arp_take_photo_layout);
        edtReply = (EditText) view.findViewById(R.id.arp_edt_replay);
        txtImage = (TextView) view.findViewById(R.id.arp_btn_pic);
        txtCamera = (TextView) view.findViewById(R.id.arp_btn_take_pic);
        txtImage.setOnClickListener(this);
        txtCamera.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Posting happens only when there is text, but the reply panel and the photo row close
        // either way, so tapping with an empty box just dismisses them.
        if (v.getId() == R.id.arp_btn_reply_post) {
            // 发帖回复：传入帖子正文，上传图片路径集合
            if (!TextUtils.isEmpty(edtReply.getText().toString())) {
                postNewPost(edtReply.getText().toString());
            }
            llyReply.setVisibility(View.GONE);
            if (llyPhoto.getVisibility() == View.VISIBLE) {
                llyPhoto.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.arp_btn_open_photo) {
            // The photo button toggles the gallery/camera row between shown and gone.
            if (llyPhoto.getVisibility() == View.GONE) {
                llyPhoto.setVisibility(View.VISIBLE);
            } else {
                llyPhoto.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.arp_btn_pic) {
            uploadPhoto.chooseImageF();
        } else if (v.getId() == R.id.arp_btn_take_pic) {
            uploadPhoto.openCameraF();
        }
    }

    void postSearch() {
        showDialog(getString(R.string.now_is_commit));
        // The title is URL-encoded before it goes into the form body, and tag 2 sends the parsed
        // CollectionPostsStatus to the search branch of httpHandleProcess.
        postSubmit(this, CollectionPostsStatus.class, 2, "http://www.community.example/view/post/postTitlelist.do?", "postTitle=" + URLEncoder.encode(edtSearch.getText().toString()) + "&memberId="
                + spo.readLoginInfo().get("userId"));
    }

    /**
     * Row index of the last praise tap; when the praise request succeeds, dianZanAddDel flips the
     * state of this row.
     */
    int zan_position = 0;
    int isZan = 0;

    void getPraise(long id, int state) {
        // Sends the row's current praise state (1 praised, otherwise not) so the server can toggle
        // it; tag 6 routes the reply.
        postSubmit(this, GenJson.class, 6, "http://www.community.example/view/post/praiseNumlist", "memberId=" + spo.readLoginInfo().get("userId") + "&id=" + id + "&postState=" + state);
    }

    // 回帖
    void postNewPost(String replyContent) {
        showDialog(getString(R.string.now_is_commit));
        // pic becomes a comma-joined list of the uploaded names, and each name is also appended to
        // the text as an img tag under the upload host, e.g. picList [a.png, b.png] gives pic
        // "a.png,b.png" and two img tags after the typed text.
        String pic = "";
        int size = picList.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                pic = picList.get(0);
                replyContent += "<img src=\"http://www.community.example:8070/" + picList.get(0) + "\"/>";
            } else {
                pic = pic + "," + picList.get(i);
                replyContent += "<img src=\"http://www.community.example:8070/" + picList.get(i) + "\"/>";
            }
        }
        System.out.println(replyContent);
        System.out.println("postType=" + postId + "&postContent=" + URLEncoder.encode(replyContent) + "&memberId=" + spo.readLoginInfo().get("userId") + pic);
        // picList is sent unencoded while the content is URL-encoded; tag 16 routes the reply to
        // httpHandleProcess.
        postSubmit(this, GenJson.class, 16, "http://www.community.example/pc/view/community/addReplyPostByOne", "postId=" + postId + "&replyContent=" + URLEncoder.encode(replyContent) + "&memberId="
                + spo.readLoginInfo().get("userId") + "&picList=" + pic);
    }

    @Override
    public void httpHandleProcess(int msgWhat, Object msgObj) {
        if (msgWhat == 2) {
            CollectionPostsStatus cps = (CollectionPostsStatus) msgObj;
            // code 1 marks success; any other code shows the server's message and leaves the
            // current list unchanged.
            if (cps.code == 1) {
                mList = cps.content;
                // A null or empty result shows the empty view and hides the list, while mList
                // keeps the empty value.
                if (mList == null || mList.isEmpty()) {
                    llyNullSearch.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    // The list view is shown again only when the empty view is up, because an
                    // earlier empty search hid it.
                    if (llyNullSearch.getVisibility() == View.VISIBLE) {
                        llyNullSearch.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    // Both parallel lists are rebuilt in mList order, so getView can read text and
                    // images by the row position.
                    listText = new ArrayList<String>();
                    listImgUrl = new ArrayList<>();
                    for (CollectionPostsItemInfo cpii : mList) {
                        String content = cpii.content;
                        listText.add(StringOper.Html2Text(content));
                        List<String> imgUrl = StringOper.getImgStr(content);
                        listImgUrl.add(imgUrl);
                    }
                    // The praise maps must be filled before notifying, because getView reads
                    // dianZanMap and zanNumMap for every row.
                    mAdapter.dianZanData();
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                showToast(cps.msg);
            }
        } else if (msgWhat == 6) {
            GenJson GJ = (GenJson) msgObj;
            // On success the adapter flips the cached state of row zan_position locally instead of
            // searching again.
            if (GJ.code == 1) {
                showToast(GJ.msg);
                mAdapter.dianZanAddDel();
            } else {
                showToast(GJ.msg);
            }
        } else if (msgWhat == 16) {
            GenJson gj = (GenJson) msgObj;
            showToast(gj.msg);
            // Text and attached pictures are cleared only on success, so a failed reply keeps what
            // the user entered.
            if (gj.code == 1) {
                edtReply.setText(null);
                picList.clear();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 needs RESULT_OK and crops the fixed upload2.png file in the external cache;
        // request 2 crops the Uri returned in the result, if any.
        if (requestCode == 1 & resultCode == Activity.RESULT_OK) {
            File temp = new File(getActivity().getExternalCacheDir() + File.separator + "upload2.png");
            uploadPhoto.cropImageUriF(Uri.fromFile(temp));
        } else if (requestCode == 2) {
            if (data != null) {
                uploadPhoto.cropImageUriF(data.getData());
            }
        } else if (requestCode == 3) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                    showDialog("正在上传中...");
                    new Thread(new UploadFileThread(bitmap)).start();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 上传图片到服务器
    class UploadFileThread implements Runnable {
        private Bitmap bitmap;

        public UploadFileThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Writes the bitmap to a cache file, posts it as the multipart field "pic", parses the
         * JSON reply as GenJson, and always hands the result to PostingHandler.
         */
        @Override
        public void run() {
            PhotoOper po = new PhotoOper();
            File file = new File(getActivity().getExternalCacheDir() + File.separator + "upload" + Thread.currentThread().getId() + ".png"); // 每个上传线程一个文件
            po.writeBitmap(file, bitmap);
            HttpPost post = new HttpPost("http://www.community.example:8070/view/post/pic/uploadPostPicCache");
            MultipartEntity multipart = new MultipartEntity();
            multipart.addPart("pic", new FileBody(file));
            HttpClient client = new DefaultHttpClient();
            post.setEntity(multipart);
            HttpResponse response;
            Object obj = null; // 网络出错时没有回复，按上传失败处理
            try {
                response = client.execute(post);
                // obj stays null if execute or reading the body throws, because both exceptions
                // are caught above this point and only logged.
                obj = JsonParse.parseGSON(EntityUtils.toString(response.getEntity()), GenJson.class);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The temporary file is deleted whether or not the upload succeeded.
            file.delete();
            // Message 32 is the only what PostingHandler acts on; a null obj makes it show the
            // network-unavailable text.
            postingHandler.sendMessage(postingHandler.obtainMessage(32, obj));
        }
    }

    /**
     * Static, with the activity held weakly; messages are dropped once that activity has been
     * collected.
     */
    static class PostingHandler extends Handler {
        private HomeActivity pa;
        private final WeakReference<Activity> mReference;
        private CommunitySearchFragment fragment;

        public PostingHandler(Activity activity, CommunitySearchFragment fragment) {
            this.mReference = new WeakReference<Activity>(activity);
            // pa is read from the reference once, at construction, and is used later only for the
            // network-failure string.
            pa = (HomeActivity) mReference.get();
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() != null) {
                if (msg.what == 32) {
                    GenJson gj = (GenJson) msg.obj;
                    // The upload dialog is closed before the result is checked, so it goes away on
                    // failure too.
                    fragment.disDialog();
                    if (gj != null && gj.code == 1) {
                        // On success the server's content field (the stored name) is queued for
                        // the next reply.
                        fragment.picList.add(gj.content);
                        Toast.makeText(mReference.get(), gj.msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mReference.get(), gj != null ? gj.msg : pa.getString(R.string.current_network_not_open), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater;
        /**
         * Both maps are keyed by row position: dianZanMap holds 1 for praised and other values for
         * not praised, and zanNumMap holds the praise count shown on the button.
         */
        Map<Integer, Integer> dianZanMap, zanNumMap;// 存放点赞状态

        @SuppressLint("UseSparseArrays")
        public ListViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            dianZanMap = new HashMap<Integer, Integer>(); // 保存点赞状态
            zanNumMap = new HashMap<Integer, Integer>(); // 保存赞数目
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        /**
         * Copies each result's postState and praiseNum into the maps, keyed by its index in mList.
         */
        public void dianZanData() {
            for (int i = 0; i < mList.size(); i++) {
                dianZanMap.put(i, mList.get(i).postState);
                zanNumMap.put(i, mList.get(i).praiseNum);
            }
        }

        /**
         * Flips the state of row zan_position and moves the count by one, e.g. state 1 with 5
         * praises becomes state 0 with 4, and state 0 with 5 becomes state 1 with 6.
         */
        public void dianZanAddDel() {
            if (dianZanMap.get(zan_position) == 1) {
                dianZanMap.put(zan_position, 0);
                zanNumMap.put(zan_position, zanNumMap.get(zan_position) - 1);
            } else {
                dianZanMap.put(zan_position, 1);
                zanNumMap.put(zan_position, zanNumMap.get(zan_position) + 1);
            }
            notifyDataSetChanged();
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
            ViewHolder holder;
            // Rows are recycled; the holder caches the child views so they are looked up only once
            // per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_favour_post, null);
                holder = new ViewHolder();
                holder.lly_total = (LinearLayout) convertView.findViewById(R.id.afp_lly);
                holder.img_lay = (LinearLayout) convertView.findViewById(R.id.afp_img_lay);
                holder.btn_zan = (Button) convertView.findViewById(R.id.afp_btn_zan);
                holder.btn_talk = (Button) convertView.findViewById(R.id.afp_btn_talk);
                holder.txt_name = (TextView) convertView.findViewById(R.id.afp_txt_name);
                holder.txt_entry = (TextView) convertView.findViewById(R.id.afp_txt_entry);
                holder.txt_type = (TextView) convertView.findViewById(R.id.afp_txt_type);
                holder.txt_content = (TextView) convertView.findViewById(R.id.afp_txt_content);
                holder.img1 = (ImageView) convertView.findViewById(R.id.asp_img1);
                holder.img2 = (ImageView) convertView.findViewById(R.id.asp_img2);
                holder.img3 = (ImageView) convertView.findViewById(R.id.asp_img3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            System.out.println("点赞的： " + dianZanMap.get(position));
            // The pressed background marks a praised post; any value other than 1 gets the normal
            // one.
            if (dianZanMap.get(position) == 1) {
                holder.btn_zan.setBackgroundResource(R.drawable.button_praise_p);
            } else {
                holder.btn_zan.setBackgroundResource(R.drawable.button_praise);
            }
            holder.btn_zan.setText("" + zanNumMap.get(position));
            // Listeners are set again on every bind because recycled rows would otherwise keep a
            // stale captured position.
            holder.btn_zan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    zan_position = position;
                    ((Button) v).setTag(position);
                    // The request carries the row's state before the toggle; the local maps change
                    // only when the server reply arrives.
                    getPraise(mList.get(position).id, dianZanMap.get(position));
                }
            });
            holder.btn_talk.setText(mList.get(position).replyNum +"");
            holder.txt_entry.setText(mList.get(position).postTitle);
            // listText already holds the content with image tags stripped, and Html.fromHtml
            // renders what markup is left.
            holder.txt_content.setText(Html.fromHtml(listText.get(position)));
            holder.txt_name.setText(mList.get(position).postPeople + "\t" + mList.get(position).createdTime);
            // status 0, 1 and 2 pick the label text shown for a plain, featured or hot post.
            if (mList.get(position).status == 0) {
                holder.txt_type.setText("普通");
            } else if (mList.get(position).status == 1) {
                holder.txt_type.setText("精华");
            } else if (mList.get(position).status == 2) {
                holder.txt_type.setText("热帖");
            }
            final List<String> listUrl = listImgUrl.get(position);
            // Thumbnail slots are filled from the front and unused slots are INVISIBLE, not GONE,
            // so shown images keep their places; with no URLs the whole image row is hidden.
            if (listUrl.size() == 0) {
                holder.img_lay.setVisibility(View.GONE);
            } else if (listUrl.size() == 1) {
                holder.img_lay.setVisibility(View.VISIBLE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.INVISIBLE);
                holder.img3.setVisibility(View.INVISIBLE);
                mWorker.loadBitmap(listUrl.get(0), holder.img1, 128, 128);
            } else if (listUrl.size() == 2) {
                holder.img_lay.setVisibility(View.VISIBLE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                holder.img3.setVisibility(View.INVISIBLE);
                mWorker.loadBitmap(listUrl.get(0), holder.img1, 128, 128);
                mWorker.loadBitmap(listUrl.get(1), holder.img2, 128, 128);
            } else if (listUrl.size() == 3) {
                holder.img_lay.setVisibility(View.VISIBLE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                holder.img3.setVisibility(View.VISIBLE);
                mWorker.loadBitmap(listUrl.get(0), holder.img1, 128, 128);
                mWorker.loadBitmap(listUrl.get(1), holder.img2, 128, 128);
                mWorker.loadBitmap(listUrl.get(2), holder.img3, 128, 128);
            } else {
                holder.img_lay.setVisibility(View.VISIBLE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                holder.img3.setVisibility(View.VISIBLE);
                mWorker.loadBitmap(listUrl.get(0), holder.img1, 128, 128);
                mWorker.loadBitmap(listUrl.get(1), holder.img2, 128, 128);
                mWorker.loadBitmap(listUrl.get(2), holder.img3, 128, 128);
            }
            holder.btn_talk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the target post for postNewPost and opens the reply panel.
                    postId = mList.get(position).id; // 获取某条帖子的ID
                    llyReply.setVisibility(View.VISIBLE);
                }
            });
            holder.lly_total.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the post detail, passing the row's cached praise state and post fields
                    // as extras.
                    Intent intent = new Intent(getActivity(), ThemePostActivity.class);
                    intent.putExtra("dianZanState", dianZanMap.get(position).intValue());
                    intent.putExtra("postId", mList.get(position).id);
                    intent.putExtra("postTitle", mList.get(position).postTitle);
                    intent.putExtra("createdTime", mList.get(position).createdTime);
                    intent.putExtra("content", mList.get(position).content);
                    intent.putExtra("avatarUrl", mList.get(position).avatarUrl);
                    intent.putExtra("postPeople", mList.get(position).postPeople);
                    // The three picture extras are filled in URL order, and missing ones are sent
                    // as empty strings.
                    if (listUrl.size() == 0) {
                        intent.putExtra("postPic", "");
                        intent.putExtra("postPic2", "");
                        intent.putExtra("postPic3", "");
                    } else if (listUrl.size() == 1) {
                        intent.putExtra("postPic", listUrl.get(0));
                        intent.putExtra("postPic2", "");
                        intent.putExtra("postPic3", "");
                    } else if (listUrl.size() == 2) {
                        intent.putExtra("postPic", listUrl.get(0));
                        intent.putExtra("postPic2", listUrl.get(1));
                        intent.putExtra("postPic3", "");
                    } else if (listUrl.size() == 3) {
                        intent.putExtra("postPic", listUrl.get(0));
                        intent.putExtra("postPic2", listUrl.get(1));
                        intent.putExtra("postPic3", listUrl.get(2));
                    }
                    intent.putExtra("status", mList.get(position).status);
                    intent.putExtra("replyNum", mList.get(position).replyNum);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's child views; stored as the row's tag in getView.
     */
    static class ViewHolder {
        LinearLayout lly_total, img_lay;
        Button btn_zan, btn_talk;
        TextView txt_name, txt_entry, txt_type, txt_content;
        ImageView img1, img2, img3;
    }
}
