/*
 * Shows a full-screen, swipeable gallery of image URLs handed in by the intent, starting at the
 * given index. initView binds the counter, back button and ViewFlow, then initDate reads the list
 * and attaches ViewFlowAdapter, whose getView loads each URL through an ImageWorker. A switch
 * listener keeps the counter text in step with the current image. The ViewPager callbacks have
 * empty bodies, so paging is tracked only through the ViewFlow listener.
 */
package com.weltedex.htw.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.bitmapfun.ImageWorker;
import com.weltedex.htw.R;
import com.weltedex.htw.widget.TouchViewFlow;

import java.util.ArrayList;

import org.taptwo.android.widget.ViewFlow;

/**
 * 图片-->浏览
 *
 */
public class PictureBrowse extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Replaced by the intent's list in initDate; both the adapter and the counter read this field.
     */
    private ArrayList<String> imgUrls = new ArrayList<String>(); // 大图地址
    String url = "http://203.0.113.10:8070/app/upload/good/" +
            "20140829115309357409962.jpg";
    String url1 = "http://203.0.113.10:8070/app//upload/post/" +
            "20141225142541307835454.png";
    private TouchViewFlow mViewFlow;
    private int position;

    private TextView pic_num;
    private Button pic_btn_left;
    private ViewFlowAdapter viewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_brower);
        initView();
        initDate();
    }

    /**
     * 变量初始化
     */
    private void initView() {
        pic_num = (TextView) findViewById(R.id.pic_num);
        pic_btn_left = (Button) findViewById(R.id.pic_btn_left);
        mViewFlow = (TouchViewFlow) findViewById(R.id.pic_viewflow);
        pic_btn_left.setOnClickListener(this);
    }

    private void initDate() {
        imgUrls = getIntent().getStringArrayListExtra("imgUrls");
        position = getIntent().getIntExtra("position", 0);
        pic_num.setVisibility(View.VISIBLE);
        // The counter starts at 1 whatever the requested position is; later values come from the
        // switch listener.
        pic_num.setText("1/" + imgUrls.size());

        viewAdapter = new ViewFlowAdapter(this);
        mViewFlow.setAdapter(viewAdapter);
        mViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(View view, final int position) {
                // Posted to the UI thread so the TextView is updated there, whichever thread
                // delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The zero-based position parameter shadows the field; the third of five
                        // images shows 3/5.
                        pic_num.setText(position + 1 + "/" + imgUrls.size());
                    }
                });
            }
        });
        // Called after the adapter and listener are attached, so the flow opens on the requested
        // image.
        mViewFlow.setSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    /**
     * Feeds imgUrls to the ViewFlow; both the item and the id are just the index.
     */
    class ViewFlowAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ImageWorker worker;

        public ViewFlowAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            worker = new ImageWorker(context);
            worker.setLoadingImage(R.drawable.ppt_loading);
        }

        @Override
        public int getCount() {
            // Reports zero when the list is null, so the flow then has no pages.
            return imgUrls != null ? imgUrls.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused views are rebound rather than inflated again, and the image view is reloaded
            // for the new URL on every call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_imageview, null);
            }
            // The loading drawable set in the constructor stands in until the load for this URL
            // completes, with 800 by 800 passed as size arguments.
            worker.loadBitmap(imgUrls.get(position), (ImageView) convertView.findViewById(R.id.ai_img), 800, 800);
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_btn_left:
                finish();
                break;

            default:
                break;
        }
    }

}
