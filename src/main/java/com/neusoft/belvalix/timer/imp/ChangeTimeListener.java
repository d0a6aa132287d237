/*
 * Callback contract that passes on a changed time value as a String.
 */
package com.neusoft.belvalix.timer.imp;

public interface ChangeTimeListener {
	/**
	 * 时间发生变化的时候回调
	 */
	public void changeTime(String changeTime);
}
