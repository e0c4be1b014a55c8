/*
 * Feeds a gallery of local images. Each list entry that is a String is used as a file path,
 * decoded through PhotoUtil at 150 by 150 and shown fit-centred. refreshData swaps or clears the
 * list, then notifies the view.
 */
package com.weltedex.htw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.weltedex.htw.tools.PhotoUtil;

import java.io.File;
import java.util.List;

public class ExposureImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<?> mImageFileList;
    private int mimageheight=0;

    public ExposureImageAdapter(Context c, List<?> imageFileList, int aImageheight){
        mContext = c;
        mImageFileList = imageFileList;
        mimageheight = aImageheight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is built on every call and convertView is ignored, so an empty list or a
        // non-String entry yields a blank view.
        ImageView imgView = new ImageView(mContext);
        if(mImageFileList == null || mImageFileList.size() == 0){
            return imgView;
        }
        Object obj = mImageFileList.get(position);
        if(obj instanceof String){
            imgView.setImageBitmap(PhotoUtil.getLocalImage(new File((String)obj), 150, 150));
            imgView.setLayoutParams(new Gallery.LayoutParams(150, 150));
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return imgView;
    }


    @Override
    public int getCount() {
        return mImageFileList == null ? 0 : mImageFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageFileList == null ? null : mImageFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        Object obj = getItem(position);
        // The id is the entry's hashCode, so equal paths share an id.
        return obj == null ? 0 : obj.hashCode();
    }

    /**
     * A null argument clears the current list in place. That also empties the list the caller
     * passed to the constructor, since it is the same object.
     */
    public void refreshData(List<?> imageFileList){
        if(imageFileList != null){
            mImageFileList = imageFileList;
        }else if(mImageFileList != null){
            mImageFileList.clear();
        }
        notifyDataSetChanged();
    }

}
