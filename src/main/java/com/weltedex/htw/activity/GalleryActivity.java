/*
 * Lets the user pick several images from the device media store. onCreate loads every image id and
 * path, newest first, into parallel lists. The grid shows a thumbnail per image with its box
 * checked when its path is in the selection. Item clicks toggle selection up to max, and the title
 * button returns the chosen paths.
 */
package com.weltedex.htw.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.weltedex.htw.R;
import com.weltedex.htw.util.PublicWay;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选：最多选 PublicWay.num 张(减去已选的imgnum)，以 imgurls(本地路径) 返回结果码4
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * ids and paths are parallel: one index holds one image's media id and file path.
	 */
	List<Long> ids = new ArrayList<Long>();
	List<String> paths = new ArrayList<String>();
	ArrayList<String> selected = new ArrayList<String>();
	int max;
	Button btnOk;
	GridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		setActivity(this);
		setStrTitle("相册");
		closeActivity();
		// Example: if PublicWay.num is 9 and imgnum is 3, max is 6; when imgnum reaches num, max
		// is 0 and every pick is refused.
		max = PublicWay.num - getIntent().getIntExtra("imgnum", 0);
		btnOk = (Button) findViewById(R.id.p2t_btn_right);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(this);
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the grid empty; the cursor is closed once all rows are copied.
		if (c != null) {
			while (c.moveToNext()) {
				ids.add(c.getLong(0));
				paths.add(c.getString(1));
			}
			c.close();
		}
		GridView grid = (GridView) findViewById(R.id.ag_gridview);
		adapter = new GridAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		showCount();
	}

	void showCount() {
		btnOk.setText("完成(" + selected.size() + "/" + max + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		// A successful remove means the path was already chosen, so the click unselects it;
		// otherwise it is added only while below max.
		if (!selected.remove(path)) {
			if (selected.size() >= max) {
				showToast("最多只能选择" + PublicWay.num + "张图片");
				return;
			}
			selected.add(path);
		}
		showCount();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// With nothing selected the page finishes without setting result 4, so the caller gets no
		// imgurls.
		if (!selected.isEmpty()) {
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("imgurls", selected);
			setResult(4, new Intent().putExtras(bundle));
		}
		finish();
	}

	class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The grid's item id is the image's media id, not its position.
			return ids.get(position);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled views are reused, and the thumbnail and check state are set again for every
			// position.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.adapter_gallery, null);
			}
			((ImageView) view.findViewById(R.id.ag_img)).setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(
					getContentResolver(), ids.get(position), MediaStore.Images.Thumbnails.MINI_KIND, null));
			((CheckBox) view.findViewById(R.id.ag_chk)).setChecked(selected.contains(paths.get(position)));
			return view;
		}
	}
}
