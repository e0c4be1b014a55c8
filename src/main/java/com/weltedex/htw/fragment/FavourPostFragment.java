/*
 * Shows the logged-in member's collected forum posts as a checkable list and deletes the checked
 * ones after a confirmation dialog. initViews binds the views, installs the adapter and requests
 * the first page of ten collections; every reply comes back to httpHandleProcess, which tells them
 * apart by the tag given to postSubmit: 2 for the list, 4 for a delete, 6 for a praise. The
 * adapter reads the shared mList and keeps per-position check and praise maps. Checking a row adds
 * its postCollectId to idList, which drives the delete button and the delete loop. Tapping a row
 * opens ThemePostActivity with that post's fields.
 */
package com.weltedex.htw.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.bitmapfun.ImageWorker;
import com.sage.httptools.HttpHandlerListener;
import com.weltedex.htw.R;
import com.weltedex.htw.activity.ThemePostActivity;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.DellAddDialog;
import com.weltedex.htw.jsonbean.CollectionPostsItemInfo;
import com.weltedex.htw.jsonbean.CollectionPostsStatus;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.tools.StringOper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavourPostFragment extends BaseFragment implements HttpHandlerListener, OnClickListener {
	ImageWorker mWorker;
	ListView mListView;
	ListViewAdapter mAdapter;
	/**
	 * Replaced wholesale by each tag 2 reply; it stays null until the first one arrives, and
	 * getCount reports zero until then.
	 */
	List<CollectionPostsItemInfo> mList;
	Button tomain;

	AdapterFactory factory;
	SharedPreferenceOper spo;
	/**
	 * The collection ids of the checked rows. Each check adds an id, each uncheck removes one, and
	 * a confirmed delete empties the list.
	 */
	List<Long> idList = new ArrayList<Long>();

	Button del;

	RelativeLayout fmg_null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favour_baby, null);
		setView(view, getActivity());
		initViews(view);
		return view;
	}

	/**
	 * Order matters: the adapter must be set before postFavourPosts, because the reply handler
	 * calls into mAdapter.
	 */
	void initViews(View view) {

		mWorker = new ImageWorker(getActivity());
		spo = new SharedPreferenceOper(getActivity());

		mListView = (ListView) view.findViewById(R.id.ffb_listview);

		del = (Button) view.findViewById(R.id.baby_del);
		del.setOnClickListener(this);

		tomain = (Button) view.findViewById(R.id.fmg_tomain);
		tomain.setText("去社区逛逛");
		tomain.setOnClickListener(this);

		fmg_null = (RelativeLayout) view.findViewById(R.id.fmg_null);

		mAdapter = new ListViewAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		postFavourPosts();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baby_del:
			
			Log.e("aa","1");
			
	
			// The confirm button sends one delete request for every id in idList, then clears the
			// list; the cancel button only closes the dialog.
			final Dialog dialog = new DellAddDialog().showDialog(getActivity());
			((TextView) dialog.findViewById(R.id.da_txt_content)).setText("您确定要删除您的收藏吗？");
			((Button) dialog.findViewById(R.id.dl_btn_disdell)).setText("取消");

			dialog.findViewById(R.id.dl_btn_dell).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							
	
							// Every request is answered separately through tag 4, and each success
							// reloads the list, so deleting three posts sends three deletes and up
							// to three reloads.
							for (int i = 0; i < idList.size(); i++) {
								delel(idList.get(i));
							}
							idList.clear();
						}
					});
			dialog.findViewById(R.id.dl_btn_disdell).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

			break;
			
		case R.id.fmg_tomain:
			// Swaps the community screen into the host's home_fly container in place of this one.
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.home_fly, CommunityFragment.newInstance())
					.commit();
			break;
		}

	}

	/**
	 * The id sent here is a postCollectId taken from idList, not the post's own id.
	 */
	void delel(long id) {
		showDialog(getString(R.string.now_is_commit));
		postSubmit(this, GenJson.class, 4,
				"http://www.forum.example/view/postcollect/deletePostCollect", "id="
						+ id);

	}

	void postFavourPosts() {
		showDialog(getString(R.string.now_is_commit));
		// Always asks for page 1 with size 10, so at most ten collections are listed.
		postSubmit(this, CollectionPostsStatus.class, 2,
				"http://www.forum.example/view/postcollect/postBymemberidlist",
				"memberId=" + spo.readLoginInfo().get("userId")
						+ "&pageNum=1&pageSize=10");
	}

	/**
	 * Called from a row's praise button after zan_pos has been set to that row, so the tag 6 reply
	 * knows which row to raise.
	 */
	void getPraise(long id) {
		postSubmit(this, GenJson.class, 6,
				"http://www.forum.example/view/post/praiseNumlist",
				"memberId=" + spo.readLoginInfo().get("userId") + "&id=" + id);
	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if (msgWhat == 2) {
			CollectionPostsStatus clt = (CollectionPostsStatus) msgObj;
			// On success the list is replaced, every check mark is reset to false and every row's
			// praise flag is reset to false. An empty list hides the ListView and shows the
			// fmg_null placeholder.
			if (clt.code == 1) {
				mList = clt.content;
				mAdapter.notifyDataSetChanged();
				mAdapter.clearChk();
				mAdapter.zanDataAdd();
				if(mList.size()==0){
					mListView.setVisibility(View.GONE);
					fmg_null.setVisibility(View.VISIBLE);
				}
			} else {
				showToast(clt.msg);
			}
		} else if (msgWhat == 4) {
			GenJson gj = (GenJson) msgObj;
			// The list is fetched again after each successful delete, so the rows match the
			// server.
			if (gj.code == 1) {

				postFavourPosts();
				mAdapter.notifyDataSetChanged();
			} else {
				showToast(gj.msg);
			}
		} else if (msgWhat == 6) {
			GenJson GJ = (GenJson) msgObj;
			if (GJ.code == 1) {

				showToast(GJ.msg);

				// zanOk marks the row at zan_pos as praised, and zan_pos is then reset to -1 so
				// that a later reply does not point at an old row.
				zan_ok = true;
				mAdapter.zanOk();
				zan_pos = -1;
				zan_ok = false;

			} else {
				showToast(GJ.msg);
			}
		}

	}

	/**
	 * Keeps the text between the first '>' and the last '<'; for "<p>hi</p>", start is 2 and end
	 * is 5, so it returns "hi".
	 */
	public String getContent(String content) {
		int start = content.indexOf(">");
		int end = content.lastIndexOf("<");
		content = content.substring(start + 1, end);
		return content;
	}

	boolean zan_ok = false;
	int zan_pos = -1;

	class ListViewAdapter extends BaseAdapter {
		LayoutInflater inflater;
		/**
		 * Copied from mList.size() on each getCount call; clearChk uses this stored count rather
		 * than reading mList.
		 */
		int listNum;
		/**
		 * Both maps are keyed by row position, not post id, so they must be refilled whenever
		 * mList is replaced.
		 */
		Map<Integer, Boolean> chkMap;
		Map<Integer, Boolean> zanMap;

		@SuppressLint("UseSparseArrays")
		public ListViewAdapter(Context context) {

			inflater = LayoutInflater.from(context);
			chkMap = new HashMap<Integer, Boolean>();
			zanMap = new HashMap<Integer, Boolean>();
		}

		public void clearChk() {
			for (int i = 0; i < listNum; i++) {
				chkMap.put(i, false);
			}
		}

		public void zanOk() {
			zanMap.put(zan_pos, true);
			notifyDataSetChanged();

		}

		/**
		 * Gives every position an entry, because getView unboxes zanMap.get(position) directly.
		 */
		public void zanDataAdd() {
			for (int i = 0; i < mList.size(); i++) {
				zanMap.put(i, false);
			}
		}

		@Override
		public int getCount() {
			int size = 0;
			if (mList != null) {
				listNum = mList.size();
				size = mList.size();
			}
			return size;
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.adapter_favour_post, null);
				holder = new ViewHolder();
				holder.img_lay = (LinearLayout) view
						.findViewById(R.id.afp_img_lay);
				holder.afp_lly = (LinearLayout) view.findViewById(R.id.afp_lly);

				holder.chk = (CheckBox) view.findViewById(R.id.acp_chk);
				holder.btn_zan = (Button) view.findViewById(R.id.afp_btn_zan);
				holder.btn_talk = (Button) view.findViewById(R.id.afp_btn_talk);
				holder.txt_name = (TextView) view.findViewById(R.id.afp_txt_name);
				holder.txt_entry = (TextView) view
						.findViewById(R.id.afp_txt_entry);
				holder.txt_type = (TextView) view.findViewById(R.id.afp_txt_type);
				holder.txt_content = (TextView) view
						.findViewById(R.id.afp_txt_content);
				holder.img1 = (ImageView) view.findViewById(R.id.asp_img1);
				holder.img2 = (ImageView) view.findViewById(R.id.asp_img2);
				holder.img3 = (ImageView) view.findViewById(R.id.asp_img3);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// a successful praise shows one more than the loaded count
			if (zanMap.get(position)) {
				holder.btn_zan.setText((mList.get(position).praiseNum + 1) + "");
			} else {
				holder.btn_zan.setText((mList.get(position).praiseNum) + "");
			}

			holder.btn_zan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					zan_pos = position;
					v.setTag(position);
					getPraise(mList.get(position).id);
				}
			});

			// Image URLs are taken from the raw HTML before it is reduced to text, so the row can
			// show up to three thumbnails.
			String content = mList.get(position).content;
			
			
			final List<String> imgList = StringOper.getImgStr(content);
			content = StringOper.Html2Text(content);
			
			
			holder.btn_talk.setText(mList.get(position).replyNum + "");

			holder.txt_entry.setText(mList.get(position).postTitle);
			holder.txt_content.setText(Html.fromHtml(content));
			// Author and creation time share one line, separated by a tab.
			holder.txt_name.setText(mList.get(position).postPeople + "\t"
					+ mList.get(position).createdTime);

			// Only statuses 0, 1 and 2 get a label; any other value leaves whatever label the
			// recycled row showed before.
			if (mList.get(position).status == 0) {
				holder.txt_type.setText("普通");
			} else if (mList.get(position).status == 1) {
				holder.txt_type.setText("精华");
			} else if (mList.get(position).status == 2) {
				holder.txt_type.setText("热帖");
			}

			// With no images all three slots collapse. Once there is at least one image, unused
			// slots become INVISIBLE, so the images that are shown keep their place.
			if (imgList.size() == 0) {
				holder.img1.setVisibility(View.GONE);
				holder.img2.setVisibility(View.GONE);
				holder.img3.setVisibility(View.GONE);
			} else {
				holder.img1.setVisibility(View.VISIBLE);
				mWorker.loadBitmap(imgList.get(0), holder.img1, 320, 320);
				if (imgList.size() == 1) {
					holder.img2.setVisibility(View.INVISIBLE);
					holder.img3.setVisibility(View.INVISIBLE);
				} else {
					holder.img2.setVisibility(View.VISIBLE);
					mWorker.loadBitmap(imgList.get(1), holder.img2, 320, 320);
					if (imgList.size() == 2) {
						holder.img3.setVisibility(View.INVISIBLE);
					} else {
						holder.img3.setVisibility(View.VISIBLE);
						mWorker.loadBitmap(imgList.get(2), holder.img3, 320, 320);
					}
				}

			}

			// In this list the praise and reply counters are always hidden and the selection
			// checkbox is always shown.
			holder.btn_zan.setVisibility(View.GONE);
			holder.btn_talk.setVisibility(View.GONE);
			holder.chk.setVisibility(View.VISIBLE);
			// detach the listener of a recycled row before restoring its state
			holder.chk.setOnCheckedChangeListener(null);
			// The stored value was written by clearChk or by an earlier check on this position.
			holder.chk.setChecked(chkMap.get(position));
			holder.chk.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						chkMap.put(position, true);
						// Ids are added to idList without a duplicate check, and the delete button
						// appears as soon as one row is checked.
						idList.add(mList.get(position).postCollectId);
						del.setVisibility(View.VISIBLE);
						del.setText("删除帖子");
					} else {
						chkMap.put(position, false);
						// Removes by value because idList holds Long objects, and only one
						// occurrence is removed. The button hides once nothing is checked.
						idList.remove(mList.get(position).postCollectId);
						if (idList.size() == 0) {
							del.setVisibility(View.GONE);
						}
					}
				}
			});

			holder.afp_lly.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getActivity(),
							ThemePostActivity.class);

					intent.putExtra("postId", mList.get(position).id);
					intent.putExtra("postTitle", mList.get(position).postTitle);
					intent.putExtra("createdTime",
							mList.get(position).createdTime);
					intent.putExtra("content", mList.get(position).content);
					intent.putExtra("avatarUrl", mList.get(position).avatarUrl);
					intent.putExtra("postPeople", mList.get(position).postPeople);
					intent.putExtra("dianZanState", mList.get(position).postState);
					intent.putExtra("praiseNum", mList.get(position).praiseNum);

					// Missing picture slots are passed as empty strings rather than left out, so
					// the receiver always finds postPic, postPic2 and postPic3.
					if (imgList.size() == 0) {
						intent.putExtra("postPic", "");
						intent.putExtra("postPic2", "");
						intent.putExtra("postPic3", "");
					} else if (imgList.size() == 1) {
						intent.putExtra("postPic",imgList.get(0));
						intent.putExtra("postPic2", "");
						intent.putExtra("postPic3","");
					} else if (imgList.size() == 2) {
						intent.putExtra("postPic",imgList.get(0));
						intent.putExtra("postPic2", imgList.get(1));
						intent.putExtra("postPic3", "");
					} else if (imgList.size() == 3) {
						intent.putExtra("postPic",imgList.get(0));
						intent.putExtra("postPic2", imgList.get(1));
						intent.putExtra("postPic3", imgList.get(2));
					}
				
					
					intent.putExtra("status", mList.get(position).status);
					intent.putExtra("replyNum", mList.get(position).replyNum);

				
					startActivity(intent);

				}
			});

			return view;
		}

	}

	static class ViewHolder {
		LinearLayout img_lay;
		LinearLayout afp_lly;
		TextView txt_name, txt_entry, txt_type, txt_content;
		Button btn_zan, btn_talk;
		ImageView img1, img2, img3;
		CheckBox chk;
	}

}
