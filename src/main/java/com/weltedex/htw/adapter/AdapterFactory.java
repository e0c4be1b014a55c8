/*
 * Builds ListViewAdapter instances and keeps the last one built, so later refresh and count calls
 * reach it. Each create call replaces the kept adapter, so after a second create the refreshes
 * affect only the newer one.
 */
package com.weltedex.htw.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * adapter工厂类
 *<p/>
 */
public class AdapterFactory {
    /**
     * Most recent adapter from either create method. It is null until one of them runs, and the
     * execRefresh methods check for that.
     */
    private ListViewAdapter mAdapter = null;
    private Context context;

    public AdapterFactory(Context mContext) {
        context = mContext;
    }

    /**
     * listviewadapter
     * @return BaseAdapter
     */
    public BaseAdapter createAdapter() {
        mAdapter = new ListViewAdapter(context);
        return mAdapter;
    }

    /**
     * listviewadapter（fragment使用）
     * @param listener listener
     * @return BaseAdapter
     */
    public BaseAdapter fragmentAdapter(AdapterListener listener){
        mAdapter = new ListViewAdapter(context, listener);
        return mAdapter;
    }

    /**
     * 刷新列表
     */
    public void execRefresh() {
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    public void execRefresh(List<?> list){
        if (mAdapter != null){
            mAdapter.notifyRefresh(list);
        }
    }

    /**
     * Unlike execRefresh, this dereferences mAdapter without a null check, so a create method must
     * run first.
     */
    public void setCount(int tempCount) {
        mAdapter.setCount(tempCount);
    }
}
