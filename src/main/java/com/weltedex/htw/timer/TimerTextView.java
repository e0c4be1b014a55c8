/*
 * Shows a countdown in days, hours, minutes and seconds until a flash sale starts or ends. setTime
 * loads a length in milliseconds as whole seconds. addObserve registers the internal tick
 * listener, and each of its calls posts to a Handler that subtracts one second and redraws. When
 * the count reaches zero through a tick, the TimerEventListner receives limitover with the stored
 * position.
 */
package com.weltedex.htw.timer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView {

	/**
	 * between holds the remaining seconds, and the other four are its parts as setView recomputes
	 * them.
	 */
	long between, day, hour, minute, second;
	/**
	 * A value of 1 selects the "ends" text, and any other value selects the "starts" text.
	 */
	int type = 0;

	private int position;

	private final String TAG = "TimerTextView";
	TimerListner mTimerListner = new TimerListner() {

		@Override
		public void onClockListner() {
			// Posts a message instead of updating directly, so the text change runs on the
			// Handler's thread whatever thread delivers the tick.
			aHandler.sendEmptyMessage(0);
		}
	};

	TimerEventListner mClockListner;

	public TimerTextView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public TimerTextView(Context context) {

		super(context);
	}

	/**
	 * Created with no Looper, so it binds to the thread that constructs the view.
	 */
	Handler aHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			updateText();

		}
	};

	protected void updateText() {
		// Stops at zero, so later ticks redraw zero without firing limitover again.
		if (between > 0) {
			between = between - 1;
			if (between == 0 && mClockListner != null) {
				mClockListner.limitover(position);
			}
		}
		setView(between, type);

	}

	/**
	 * Milliseconds are truncated to seconds, so 5999 becomes 5.
	 */
	public void setTime(long time, int type) {
		between = time / 1000;
		this.type = type;
		setView(between, type);

	}

	public void setView(long time, int type) {
		// Splits between into its parts, so 90061 seconds gives 1 day, 1 hour, 1 minute and 1
		// second.
		day = between / (24 * 3600);
		hour = between % (24 * 3600) / 3600;
		minute = between % 3600 / 60;
		second = between % 60;

		// Type 1 reads as time until the flash sale ends, and any other type reads as time until
		// it starts.
		if (type == 1) {
			setText(day + "天" + hour + "时" + minute + "分" + second + "秒后秒杀结束");
		} else {
			setText(day + "天" + hour + "时" + minute + "分" + second + "秒后秒杀开始");
		}
	}

	/**
	 * Each call passes mTimerListner to addObservers and overwrites the stored position and event
	 * listener.
	 */
	public void addObserve(TimerEventListner clockListener, int position) {
		this.position = position;
		TimerListnerImpl.getInstance().addObservers(mTimerListner);
		this.mClockListner = clockListener;
	}

	public interface TimerEventListner {

		void onStartTimerNotice(int type, int position);

		void limitover(int position);
	}

}
