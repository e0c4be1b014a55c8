/*
 * Shows the signed-in member's profile and order counts, and runs the avatar-change flow.
 * onCreateView builds the view, the preferences helper and the handler. onActivityCreated and
 * onResume then post one profile request (tag 2) and five order-count requests (tags 4, 8, 16, 32,
 * 33) through postSubmit, and the replies come back to httpHandleProcess, which uses those tags to
 * tell them apart. An avatar change chains activity results: gallery (0x08) or camera (0x40) goes
 * to the crop screen (0x10), whose bitmap UploadFileThread posts on a worker thread; PersonHandler
 * receives the upload reply and, on success, fetches the profile again.
 */
package com.weltedex.htw.fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.bitmapfun.ImageWorker;
import com.sage.httptools.HttpHandlerListener;
import com.sage.httptools.JsonParse;
import com.weltedex.htw.R;
import com.weltedex.htw.activity.AddressManageActivity;
import com.weltedex.htw.activity.DolphinCoinDescActivity;
import com.weltedex.htw.activity.PersonDataActivity;
import com.weltedex.htw.activity.WaitCollectActivity;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.jsonbean.PersonStatus;
import com.weltedex.htw.tools.PhotoOper;
import com.weltedex.htw.widget.CircleImageView;
import com.weltedex.htw.widget.PhotoDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 个人信息fragment
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener,HttpHandlerListener{
    
    CircleImageView headPhoto;
    
    TextView txtPayNum; 
    
    TextView txtWaitCollNum;
    
    TextView txtAllOrderNum;
    
    TextView txtReturnsNum;
    
    /**
     * Count of orders being returned, parsed from the reply to request tag 32.
     */
    int reOrdering;
    
    /**
     * Count of failed returns, parsed from the reply to request tag 33.
     */
    int reOrderfaile;
    
    SharedPreferenceOper spo;
    
    /**
     * Starts as an empty PersonStatus, so the edit button works before the first profile reply and
     * passes that object's default values; replaced by each successful tag 2 reply.
     */
    PersonStatus person = new PersonStatus();
    
    ImageWorker mWorker;
    
    /**
     * Carries the upload reply from UploadFileThread back to the main thread; it is created in
     * onCreateView, which runs before any upload can start.
     */
    PersonHandler mHandler;
    
    Intent intent;
    
    /**
     * Kept so httpHandleProcess can find the profile text views long after inflation.
     */
    View view;
    
    public static PersonFragment newInstance() {

        PersonFragment fragment = new PersonFragment();
        return fragment;
    }
    
    public PersonFragment() {

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_person, null);
        
        setView(view, getActivity());
        
        setTitle(getString(R.string.person));
        // Must exist before postPersonInfo and postAllOrder run, because both read userId from it;
        // onActivityCreated always follows onCreateView, so that order holds.
        spo = new SharedPreferenceOper(getActivity());
        mHandler = new PersonHandler(getActivity(), this);
        initViews(view);
        
        return view;
    }
    
    void initViews(View view) {

        view.findViewById(R.id.fp_btn_update).setOnClickListener(this);
        view.findViewById(R.id.fp_btn_coin_info).setOnClickListener(this);
        view.findViewById(R.id.fp_rly_wait_collect).setOnClickListener(this);
        view.findViewById(R.id.fp_rly_wait_pay).setOnClickListener(this);
        view.findViewById(R.id.fp_lly_address).setOnClickListener(this);
        view.findViewById(R.id.fp_rly_all_order).setOnClickListener(this);
        view.findViewById(R.id.fp_lly_returns).setOnClickListener(this);
        view.findViewById(R.id.fp_lly_task).setOnClickListener(this);
        view.findViewById(R.id.fp_lly_collection).setOnClickListener(this);
        
        txtPayNum = (TextView)view.findViewById(R.id.fp_txt_wait_pay_num);
        txtWaitCollNum = (TextView)view.findViewById(R.id.fp_txt_wait_collect_num);
        txtAllOrderNum = (TextView)view.findViewById(R.id.fp_txt_all_order_num);
        txtReturnsNum = (TextView)view.findViewById(R.id.fp_txt_returns_num);
        
        headPhoto = (CircleImageView)view.findViewById(R.id.fp_img_avar);
        headPhoto.setImageResource(R.drawable.ic_headerphoto_default);
        headPhoto.setOnClickListener(this);
        // Used later in httpHandleProcess to load the avatar picture into headPhoto.
        mWorker = new ImageWorker(getActivity());
        
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // On first display onResume runs right after this and posts the same six requests.
        postPersonInfo();
        postAllOrder();
    }
    @Override
    public void onResume() {

        super.onResume();
        // Runs each time the fragment comes back to the front, for example after
        // PersonDataActivity closes, so edited profile data and new order counts are reloaded.
        postPersonInfo();
        postAllOrder();
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.fp_img_avar:
            // Declared final so both button listeners below can dismiss the same dialog before
            // they launch the picker.
            final Dialog pd = new PhotoDialog(getActivity(), R.style.photo_dialog);
            pd.show();
            
            pd.findViewById(R.id.dp_btn_take_photo).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {

                    pd.dismiss();
                    //调用相机拍照并启动结果
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image to takephoto.png in the external cache; the
                    // 0x40 branch of onActivityResult reads the same path, so the two names must
                    // stay equal.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getActivity().getExternalCacheDir(),"takephoto.png")));
                    startActivityForResult(intent, 0x40);
                }
            });
            pd.findViewById(R.id.dp_btn_choose_photo).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {

                    //从相册选择图片并返回一个结果
                    pd.dismiss();
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // The chosen image's URI comes back under request code 0x08 and is passed to
                    // the crop screen.
                    startActivityForResult(intent, 0x08);
                }
            });
            break;
        case R.id.fp_btn_coin_info://查看海豚币
            startActivity(new Intent(getActivity(),DolphinCoinDescActivity.class));
            break;
        case R.id.fp_btn_update://修改或编辑个人信息
            // Copies the profile cached by the last tag 2 reply into extras for the edit screen.
            Intent intent = new Intent(getActivity(), PersonDataActivity.class);
            intent.putExtra("update", "修改资料");
            
            intent.putExtra("nickname", person.nickName);            
            intent.putExtra("photo", person.mobile);            
            intent.putExtra("sex", person.gender);            
            intent.putExtra("memberName", person.memberName);
            intent.putExtra("realName",person.realName);
            intent.putExtra("identify", person.identify);
            // Numeric baby fields are sent as strings, so a default of 0 arrives as "0".
            intent.putExtra("babyYear", String.valueOf(person.babyYear));
            intent.putExtra("babyMonth", String.valueOf(person.babyMonth));
            intent.putExtra("babyDay", String.valueOf(person.babyDay));
            intent.putExtra("babyAgeYear", String.valueOf(person.babyAgeYear));
            intent.putExtra("babyAgeMonth", String.valueOf(person.babyAgeMonth));
            startActivity(intent);
            break;
        case R.id.fp_rly_wait_pay://查看待支付订单
            intent = new Intent(getActivity(),WaitCollectActivity.class);
            // The key coll selects the order list: this screen sends 2 for awaiting payment, 1 for
            // awaiting receipt, 3 for all orders and 4 for returns.
            intent.putExtra("coll", 2);
            startActivity(intent);
            break;
        case R.id.fp_rly_wait_collect://查看待收货订单
            intent = new Intent(getActivity(),WaitCollectActivity.class);
            intent.putExtra("coll", 1);
            startActivity(intent);
            break;
        case R.id.fp_rly_all_order://查看全部订单
            intent = new Intent(getActivity(),WaitCollectActivity.class);
            intent.putExtra("coll", 3);
            startActivity(intent);
            break;
        case R.id.fp_lly_collection://查看收藏
            // Swaps this fragment out of the host's home_fly container without adding a back-stack
            // entry.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_fly, FavourFragment.newInstance()).commit();
            break; 
        case R.id.fp_lly_task://查看任务
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_fly, TaskFragment.newInstance()).commit();
            break;
        case R.id.fp_lly_address://管理地址
            startActivity(new Intent(getActivity(),AddressManageActivity.class));
            break;
        case R.id.fp_lly_returns://查看退货中的订单
            intent = new Intent(getActivity(),WaitCollectActivity.class);
            intent.putExtra("coll", 4);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The three codes form one chain: 0x08 (gallery) and 0x40 (camera) both go to
        // startPhotoZoom, and its crop result returns as 0x10.
        if (requestCode == 0x08) {
            if(data != null){
                startPhotoZoom(data.getData());
            }
        }else if (requestCode == 0x10) {
            if(data != null){
                Bundle extras = data.getExtras();
                // The crop was asked for return-data, so the cropped bitmap comes back inline
                // under the extra named "data" and not as a file.
                if(extras != null && extras.getParcelable("data") != null){
                    Bitmap bitmap = extras.getParcelable("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                    // The upload runs on its own thread because network I/O on the main thread
                    // throws NetworkOnMainThreadException.
                    new Thread(new UploadFileThread(bitmap)).start(); 
                }
            }
        }else if (requestCode == 0x40) {
            File temp = null;
            // Because EXTRA_OUTPUT was set, the camera normally returns no Intent, so the code
            // reads the file it asked the camera to write; a cancelled capture, which is not
            // RESULT_OK, does nothing.
            if(data == null && resultCode == Activity.RESULT_OK){
                temp = new File(getActivity().getExternalCacheDir() + File.separator + "takephoto.png");
                Uri uri = Uri.fromFile(temp);
                startPhotoZoom(uri);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    public void startPhotoZoom(Uri uri) {

        // Asks for a square crop (aspect 1:1) scaled to 128 by 128 pixels and returned inline,
        // which is why the 0x10 branch reads the bitmap from extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 0x10);
    }
    
     void postPersonInfo() {

        showDialog(getString(R.string.now_is_commit));
        // Tag 2 makes the reply parse as PersonStatus and routes it to the first branch of
        // httpHandleProcess; the member id is sent as the id parameter.
        postSubmit(this, PersonStatus.class, 2,
        "http://www.shop.example/view/member/getMemberDetail", "id="
                + spo.readLoginInfo().get("userId"));
    }
     
     void postAllOrder(){
         // Tag 4 asks for the total order count; the next four calls hit one endpoint filtered by
         // orderStatus: awaiting payment (8), awaiting receipt (16), being returned (32) and
         // return failed (33).
         postSubmit(this, GenJson.class, 4, "http://www.shop.example/view/order/getOrderAllCountByMemberId.do?", "memberId="+spo.readLoginInfo().get("userId"));
         postSubmit(this,GenJson.class,8,"http://www.shop.example/view/order/getOrderCount.do?","memberId="+spo.readLoginInfo().get("userId")+"&orderStatus="+"待支付");
         postSubmit(this, GenJson.class, 16, "http://www.shop.example/view/order/getOrderCount.do?", "memberId="+spo.readLoginInfo().get("userId")+"&orderStatus="+"待收货");
         postSubmit(this, GenJson.class, 32, "http://www.shop.example/view/order/getOrderCount.do?","memberId="+spo.readLoginInfo().get("userId")+"&orderStatus="+"退货中");
         postSubmit(this, GenJson.class, 33, "http://www.shop.example/view/order/getOrderCount.do?", "memberId="+spo.readLoginInfo().get("userId")+"&orderStatus="+"退货失败");
     }

    @Override
    public void httpHandleProcess(int msgWhat, Object msgObj) {

        // Tag 2 is the profile reply; a code of 1 means success, and the profile itself is wrapped
        // in content.
        if (msgWhat == 2) {
            PersonStatus personResult = (PersonStatus)msgObj;
            if (personResult.code == 1) {
                PersonStatus ps = personResult.content;
                if (ps != null) {
                    // Cached so the edit button can pass the latest profile to PersonDataActivity.
                    person = ps;
                    // The coin balance is also saved in preferences, outside this fragment's own
                    // state.
                    spo.writeDolphinCoin(ps.virtualCurrency);
                    if (TextUtils.isEmpty(ps.nickName)) {
                        ((TextView)view.findViewById(R.id.fp_txt_name))
                                .setText("昵  称：");
                    }
                    else {
                        ((TextView)view.findViewById(R.id.fp_txt_name)).setText("昵  称："+ps.nickName);
                    }
                    ((TextView)view.findViewById(R.id.fp_txt_coin)).setText("海豚币："
                            +ps.virtualCurrency + "币");
                    TextView gender = (TextView)view
                            .findViewById(R.id.fp_txt_sex);
                    // Any gender value other than 1, including 0, is shown as female.
                    if (ps.gender == 1) {
                        gender.setText("性  别：男");
                    }
                    else {
                        gender.setText("性  别：女");
                    }
                    ((TextView)view.findViewById(R.id.fp_txt_mobile)).setText("手  机："
                            + ps.mobile);
                    // identify 0 shows preparing for pregnancy, 1 expecting, 2 parents; any other
                    // value leaves the label as it was.
                    if (ps.identify == 0) {
                        ((TextView)view.findViewById(R.id.fp_txt_id)).setText("身  份：备孕爸妈");
                    }
                    else if (ps.identify == 1) {
                        ((TextView)view.findViewById(R.id.fp_txt_id)).setText("身  份：准爸妈");
                    }
                    else if (ps.identify == 2) {
                        ((TextView)view.findViewById(R.id.fp_txt_id)).setText("身  份：爸妈");
                    }
                    // avatarUrl is a relative path appended to the server base, and the image is
                    // requested at 64 by 64 pixels.
                    mWorker.loadBitmap("http://www.shop.example:8070/"
                            + ps.avatarUrl, headPhoto, 64, 64);
                }
            }else {
                showToast(personResult.msg);
            }
        }else if (msgWhat == 4 || msgWhat == 8 || msgWhat == 16 || msgWhat == 32 || msgWhat == 33) {
            GenJson gj = (GenJson)msgObj;
            if(gj.code == 1){
                switch (msgWhat) {
                case 4:
                    txtAllOrderNum.setText(String.valueOf(gj.content));
                    break;
                case 8:
                    txtPayNum.setText(String.valueOf(gj.content));
                    break;
                case 16:
                    txtWaitCollNum.setText(String.valueOf(gj.content));
                    break;
                case 32:
                    // Integer.parseInt throws NumberFormatException if content is not a plain
                    // integer, for example an empty string.
                    reOrdering = Integer.parseInt(gj.content);
                    txtReturnsNum.setText(String.valueOf(gj.content));
                    break;
                case 33:
                    reOrderfaile = Integer.parseInt(gj.content);
                    break;

                default:
                    break;
                }
            }else {
                showToast(gj.msg);
            }
        }
    }
    
    /**
     * Static, and holding only a weak reference to the activity, so a pending message does not
     * keep the activity alive.
     */
    static class PersonHandler extends Handler {
        private final WeakReference<Activity> mReference;
        
        private PersonFragment fragment;
        
        public PersonHandler(Activity activity,PersonFragment fragment) {

            mReference = new WeakReference<Activity>(activity);
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {

            // Drops the message if the activity has already been collected.
            if (mReference.get() == null)
                return;
            switch (msg.what) {
            // This 32 is the upload reply sent by UploadFileThread; it arrives here through the
            // Handler and not through httpHandleProcess, so it never mixes with request tag 32.
            case 32:
                GenJson gj = (GenJson)msg.obj;
                if (gj.code == 1) {
                    Toast.makeText(mReference.get(), gj.msg, Toast.LENGTH_SHORT).show();
                    // postPersonInfo calls getString, which throws IllegalStateException once the
                    // fragment is detached, so the profile is fetched again only while the
                    // fragment is added.
                    if (fragment.isAdded()) {
                        fragment.postPersonInfo();
                    }
                }
                else {
                    Toast.makeText(mReference.get(), gj.msg, Toast.LENGTH_SHORT).show();
                }
                
                break;
            default:
                break;
            }
        }
    }
    
    /**
    * PostMethod方式提交文件
    */
    class UploadFileThread implements Runnable {
        
        private Bitmap bitmap;

        public UploadFileThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // Runs on the worker thread started from onActivityResult.
            String userId = spo.readLoginInfo().get("userId");
            PhotoOper po = new PhotoOper();
            // The cropped bitmap is written to temp.png in the external cache, then sent as the
            // multipart file part "pic" together with the member id "mid".
            File file = new File(getActivity().getExternalCacheDir() + File.separator + "temp.png");
            po.writeBitmap(file, bitmap);
            
            HttpPost post = new HttpPost("http://www.shop.example:8070/view/member/updateMemberPic.do?");
            MultipartEntity multipart = new MultipartEntity();
            multipart.addPart("pic", new FileBody(file));
            try {
                multipart.addPart("mid",new StringBody(userId));
            }
            catch (UnsupportedEncodingException e) {

                // If StringBody fails, the request is still sent, without the mid part.
                e.printStackTrace();
            }
            HttpClient client = new DefaultHttpClient();
            post.setEntity(multipart);
            try {
                
                HttpResponse response = client.execute(post);
                Object obj = JsonParse.parseGSON(EntityUtils.toString(response.getEntity()), GenJson.class);
                // On success the parsed GenJson goes to the main thread as message 32; if a
                // network exception is thrown, no message is sent and no toast appears.
                mHandler.sendMessage(mHandler.obtainMessage(32, obj));
            }
            catch (ClientProtocolException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
