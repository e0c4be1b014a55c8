/*
 * Checks that TimerListnerImpl's singleton advances each registered TimerTextView by one second
 * per notifyObservers call even when a view registered twice, and that a view's listener gets its
 * position once its countdown ends. Each notify is followed by idling the main looper so the text
 * updates are done before they are read.
 */
package com.weltedex.htw.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimerListnerImplTest {

	@Test
	public void aViewTicksOncePerSecondHoweverOftenItRegisters() {
		TimerTextView twice = new TimerTextView(RuntimeEnvironment.getApplication());
		TimerTextView once = new TimerTextView(RuntimeEnvironment.getApplication());
		// setTime's first argument counts milliseconds: 10000 shows 9 seconds after one tick and 8
		// after two, and 20000 shows 19 after one.
		twice.setTime(10000, 1);
		once.setTime(20000, 1);
		twice.addObserve(null, 0);
		twice.addObserve(null, 0);
		once.addObserve(null, 1);
		TimerTextView last = new TimerTextView(RuntimeEnvironment.getApplication());
		final int[] over = {-1};
		// 2000 ms leaves 1 second after the first notify and 0 after the second, so limitover gets
		// position 7 only on the second call.
		last.setTime(2000, 1);
		last.addObserve(new TimerTextView.TimerEventListner() {
			public void onStartTimerNotice(int type, int position) {
			}

			public void limitover(int position) {
				over[0] = position;
			}
		}, 7);

		TimerListnerImpl.getInstance().notifyObservers();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0天0时0分9秒后秒杀结束", twice.getText().toString());
		assertEquals("0天0时0分19秒后秒杀结束", once.getText().toString());
		assertEquals(-1, over[0]);

		TimerListnerImpl.getInstance().notifyObservers();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0天0时0分8秒后秒杀结束", twice.getText().toString());
		assertEquals(7, over[0]); // told once its countdown ends
	}
}
