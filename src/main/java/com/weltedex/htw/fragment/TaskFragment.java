/*
 * Lists the member's tasks and lets them claim the reward for finished ones. postTasks requests
 * page 1 with numPerPage rows (what-code 2), and postGetAward sends a claim (what-code 4) that
 * reloads the list on success. Scrolling near the end raises numPerPage by 10 and requests page 1
 * again, so each load replaces the whole list with a longer one instead of adding a page.
 */
package com.weltedex.htw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sage.httptools.HttpHandlerListener;
import com.weltedex.htw.R;
import com.weltedex.htw.activity.TaskDetailActivity;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.adapter.AdapterListener;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.jsonbean.TaskStatus;

import java.util.List;

/**
 * 任务列表
 * 
 */
public class TaskFragment extends BaseFragment implements AdapterListener, HttpHandlerListener,OnScrollListener {

	public static TaskFragment newInstance() {
		return new TaskFragment();
	}

	SharedPreferenceOper spo;

	ListView mListView;
	AdapterFactory factory;
	List<TaskStatus> mList;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_task, null);
		super.setView(view, getActivity());
		setTitle(getString(R.string.task));
		
		initViews(view);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fetch starts only after the activity exists, when onCreateView has already attached
		// the adapter.
		postTasks();
	}

	void initViews(View view) {
		spo = new SharedPreferenceOper(getActivity());
		mListView = (ListView) view.findViewById(R.id.ft_listview);
		factory = new AdapterFactory(getActivity());
		mListView.setAdapter(factory.fragmentAdapter(this));
		mListView.setOnScrollListener(this);
	}
	/**
	 * Serves as the page size and as the paging state: it starts at 10 and grows by 10 on each
	 * scroll trigger.
	 */
	int numPerPage = 10;
	void postTasks() {
		showDialog(getString(R.string.now_is_commit));
		/**
		 * pageNum 页码
		 * pageSize 每页条数
		 * id 会员id
		 */
		postSubmit(this, TaskStatus.class, 2, "http://www.shop.example/view/task/getTasks", 
				"pageNum=1&pageSize="+numPerPage+
				"&id=" + spo.readLoginInfo().get("userId"));
	}

	void postGetAward(long tid) {
		showDialog(getString(R.string.now_is_commit));
		/**
		 * mid 会员Id
		 * tid 任务id
		 */
		postSubmit(this, GenJson.class, 4, "http://www.shop.example/view/tasknotes/updateTaskNotes.do?",
                 "mid=" + spo.readLoginInfo().get("userId")
                +"&tid=" + tid);
	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if (msgWhat == 2) {
			TaskStatus ts = (TaskStatus) msgObj;
			if (ts.code==1) {
					// Replaces the whole list, which matches the grow-and-refetch paging.
					mList = ts.content;
					// notifyDataSetChanged 数据更新后刷新
					factory.execRefresh(mList);
			} else
				showToast(ts.msg);
		} else if (msgWhat == 4) {
			GenJson gj = (GenJson) msgObj;
			showToast(gj.msg);
			if(gj.code == 1)
				postTasks();
		}
	}

	@Override
	public View getViewProcess(final int position, View view,
			LayoutInflater inflater) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.adapter_task, null);
			holder = new ViewHolder();
			holder.award = (Button) view.findViewById(R.id.at_btn_award);
			holder.detail = (Button) view.findViewById(R.id.at_btn_detail);
			holder.entry = (TextView) view.findViewById(R.id.at_txt_entry);
			holder.result = (TextView) view.findViewById(R.id.at_txt_result);
			holder.content = (TextView) view.findViewById(R.id.at_txt_content);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

			holder.entry.setText(mList.get(position).task.taskTitle);
			holder.content.setText(mList.get(position).task.taskDetail);
			// doOver 0 means not finished: the button shows the claim label in grey and loses its
			// click handler.
			if(mList.get(position).doOver == 0){//未完成  不能领取 去完成
				holder.result.setText(R.string.not_complete);
				holder.award.setText(R.string.get_award);
				holder.award.setBackgroundResource(R.drawable.button_detailed_not_active);
				holder.award.setFocusable(false);
				holder.award.setFocusableInTouchMode(false);
				holder.award.setOnClickListener(null);
			}else{
				holder.result.setText(R.string.alreadly_complete);
					//判断是否已经领取  1 已经领取
				if(mList.get(position).doAward == 1){
					holder.award.setText(R.string.already_lingqu);
					holder.award.setBackgroundResource(R.drawable.button_detailed_not_active);
					holder.award.setFocusable(false);
					holder.award.setFocusableInTouchMode(false);
					holder.award.setEnabled(false);
				}else{
					//领取奖品 
					holder.award.setText(R.string.get_award);
	                holder.award.setBackgroundResource(R.drawable.sl_btn_cart_buy);
	                holder.award.setFocusable(true);
					holder.award.setFocusableInTouchMode(true);
					holder.award.setEnabled(true);
					holder.award.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The claim sends the task's id, and success reloads the list so the
							// row then shows as claimed.
							postGetAward(mList.get(position).task.id);
						}
					});
				}
			}
			
			
			holder.detail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), TaskDetailActivity.class)
							.putExtra("taskId", mList.get(position).task.id));
				}
			});

		return view;
	}
	
	static class ViewHolder {
		TextView entry, result, content;
		Button award, detail;
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads more only when at least a full page is present and the last or second-to-last row
		// is visible; for example, with 10 rows and last visible position 8 or 9, numPerPage
		// becomes 20 and 20 rows are requested.
		if(totalItemCount >= numPerPage){
			if (mListView.getLastVisiblePosition() + 1 == totalItemCount
					||  mListView.getLastVisiblePosition() + 2 == totalItemCount) {
				numPerPage += 10;
				postTasks();
			}	
		}
	}

}
