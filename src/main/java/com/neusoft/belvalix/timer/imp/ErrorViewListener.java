/*
 * Callback contract with one no-argument notification, fired when an error status changes.
 */
package com.neusoft.belvalix.timer.imp;

public interface ErrorViewListener {
	/**当错误状态更新的时候回调*/
	public void onErrorStatusChange();
}
