package com.weltedex.htw.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.weltedex.htw.R;

import org.taptwo.android.widget.ViewFlow;

/**
 * 全屏浏览图片(imgUrls)，从 position 张开始
 */
public class GalleryBrowerActivity extends PictureBrowse {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int position = getIntent().getIntExtra("position", 0);
        ((ViewFlow) findViewById(R.id.pic_viewflow)).setSelection(position);
        ((TextView) findViewById(R.id.pic_num)).setText(position + 1 + "/"
                + getIntent().getStringArrayListExtra("imgUrls").size());
    }
}
