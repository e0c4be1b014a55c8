/*
 * A process-wide singleton that holds countdown listeners in a weakly keyed set. A listener with
 * no other references drops out by itself, and adding the same listener twice is ignored.
 */
package com.weltedex.htw.timer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 倒计时的观察者中心：TimerService 每秒通知一次，每个观察者一次（重复注册不重复通知）；
 * 只弱引用观察者，列表回收的视图不会因此留在内存
 */
public class TimerListnerImpl {

	private static final TimerListnerImpl instance = new TimerListnerImpl();

	private final Set<TimerListner> observers = Collections.newSetFromMap(new WeakHashMap<TimerListner, Boolean>());

	public static TimerListnerImpl getInstance() {
		return instance;
	}

	public synchronized void addObservers(TimerListner listner) {
		observers.add(listner);
	}

	public void notifyObservers() {
		ArrayList<TimerListner> list;
		synchronized (this) {
			// A copy is taken under the lock and called outside it, so a callback can add
			// listeners without a ConcurrentModificationException.
			list = new ArrayList<TimerListner>(observers);
		}
		for (TimerListner listner : list) {
			listner.onClockListner();
		}
	}
}
