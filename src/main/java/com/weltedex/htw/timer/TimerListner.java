/*
 * Callback a tick source calls; TimerTextView uses it to advance its countdown.
 */
package com.weltedex.htw.timer;

public interface TimerListner {

	void onClockListner();

}
