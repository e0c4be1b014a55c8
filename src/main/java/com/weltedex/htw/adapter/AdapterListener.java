/*
 * Callback interface handed to ListViewAdapter by AdapterFactory.fragmentAdapter, supplying a view
 * per position.
 */
package com.weltedex.htw.adapter;

import android.view.LayoutInflater;
import android.view.View;

/**
 * adapterListener
 *<p/>
 */
public interface AdapterListener {
    View getViewProcess(int pos, View convertView, LayoutInflater inflater);
}
