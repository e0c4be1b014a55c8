/*
 * While the service exists, it posts a tick that reschedules itself every second on its handler.
 * Each tick calls TimerListnerImpl.notifyObservers.
 */
package com.weltedex.htw.timer;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 运行期间每秒在主线程通知一次 TimerListnerImpl
 */
public class TimerService extends Service {

	private final Handler mHandler = new Handler();
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			TimerListnerImpl.getInstance().notifyObservers();
			// Reposting after notifying keeps exactly one tick pending at a time.
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler.postDelayed(mTick, 1000);
	}

	@Override
	public void onDestroy() {
		// Removing the pending tick ends the chain; without this, ticks would go on after the
		// service is destroyed.
		mHandler.removeCallbacks(mTick);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
