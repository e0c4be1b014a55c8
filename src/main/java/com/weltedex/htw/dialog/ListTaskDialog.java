/*
 * Shows the task-list dialog and fills its list with one row per TaskStatus, each row giving the
 * task's title, detail and a state label. The close button dismisses it.
 */
package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.htw.R;
import com.weltedex.htw.jsonbean.TaskStatus;

import java.util.List;

/**
 * 签到后的任务列表，自带关闭键
 */
public class ListTaskDialog {

	public Dialog showDialog(final Context context, final List<TaskStatus> list) {
		Dialog dialog = Dialogs.show(context, R.layout.dialog_list_task, R.id.dlt_btn_close);
		((ListView) dialog.findViewById(R.id.dlt_listview)).setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// The list is read whenever the list view draws, so a null list throws as soon as
				// the dialog lays out.
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					// Rows are inflated without a parent and reused when recycled; each bind sets
					// all three texts again.
					view = LayoutInflater.from(context).inflate(R.layout.adapter_list_task, null);
				}
				// State: doOver 0 shows not_complete; otherwise doAward 1 shows already_lingqu and
				// any other value shows alreadly_complete, e.g. doOver 1 with doAward 0 shows
				// alreadly_complete.
				TaskStatus ts = list.get(position);
				((TextView) view.findViewById(R.id.alt_txt_title)).setText(ts.task.taskTitle);
				((TextView) view.findViewById(R.id.alt_txt_detail)).setText(ts.task.taskDetail);
				((TextView) view.findViewById(R.id.alt_txt_state)).setText(ts.doOver == 0 ? R.string.not_complete
						: ts.doAward == 1 ? R.string.already_lingqu : R.string.alreadly_complete);
				return view;
			}
		});
		return dialog;
	}
}
