/*
 * Fetches one task's details by the id passed in the launching intent and fills the screen with
 * them. onCreate sets up the layout, creates the ImageWorker and posts the request. The reply
 * arrives in httpHandleProcess, matched by the tag 2 passed to postSubmit.
 */
package com.weltedex.htw.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.bitmapfun.ImageWorker;
import com.weltedex.htw.R;
import com.weltedex.htw.jsonbean.TaskDetailInfo;
import com.weltedex.htw.jsonbean.TaskDetailStatus;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 任务详情
 */
public class TaskDetailActivity extends BaseActivity {
	
	ImageWorker mWorker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super. onCreate (savedInstanceState);
        setContentView(R.layout.activity_task_detail);

		setActivity(this);
		setTitle(R.string.task_detail);
		closeActivity();
		
		initViews();
	}
	
	void initViews(){
		mWorker=new ImageWorker(this);
		postDetail();
	}
	
	/**
	 * 按任务id请求任务详情
	 */
	void postDetail(){
		showDialog(getString(R.string.now_is_commit));
		// The tag 2 lets httpHandleProcess recognise this reply; if the intent has no taskId
		// extra, id=0 is sent.
		postSubmit(TaskDetailStatus. class, 2 , 
				"http://www.shop.example/view/task/getTaskById", 
				"id="+getIntent().getLongExtra("taskId",0));
	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if(msgWhat==2){
			TaskDetailStatus tds=(TaskDetailStatus)msgObj;
			// Any code other than 1 shows the server's msg instead of filling the views.
			if(tds.code==1){
				TaskDetailInfo tdi=tds.content;
				if(tdi!=null){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
					((TextView )findViewById(R.id.atd_txt_title)).setText(tdi.taskTitle);
					((TextView )findViewById(R.id.atd_txt_desc)).setText(tdi.taskDetail);
					((TextView )findViewById(R.id.atd_txt_time)).setText(sdf.format(tdi.taskBeginTime)+
							" ~ "+sdf.format(tdi.taskEndTime));
					((TextView )findViewById(R.id.atd_txt_award)).setText("海豚币："+tdi.haitunCoin+"币");
					// The picture path is appended to the port-8070 base address and loaded into a
					// 190 by 190 target.
					mWorker.loadBitmap("http://www.shop.example:8070/"+tdi.picture, 
							(ImageView )findViewById(R.id.atd_img_load1), 190, 190);
				}
			}else{
				showToast(tds.msg);
			}
		}
	}
	
}
