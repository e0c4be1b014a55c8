/*
 * A list adapter that holds only a row count and hands every row's view to an AdapterListener.
 * Callers set the count with setCount or notifyRefresh, and the listener looks up its own data by
 * position.
 */
package com.weltedex.htw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用listview adapter：每行由AdapterListener生成
 *<p/>
 */
public class ListViewAdapter extends BaseAdapter {
    private Context context;
    private AdapterListener listener;
    private int count = 0;

    public ListViewAdapter(Context context) {
        // The one-argument form casts the context to AdapterListener, so a context that doesn't
        // implement it throws a ClassCastException.
        this(context, (AdapterListener) context);
    }

    public ListViewAdapter(Context context, AdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 按列表长度刷新
     */
    public void notifyRefresh(List<?> list) {
        // A null list counts as empty, so the list shows zero rows instead of failing.
        count = list == null ? 0 : list.size();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Items are just positions, since the data lives with the listener.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return listener.getViewProcess(position, convertView, LayoutInflater.from(context));
    }
}
