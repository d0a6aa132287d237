/*
 * Callback contract with separate no-argument cancel and confirm notifications for a two-way
 * choice.
 */
package com.neusoft.belvalix.timer.imp;

public interface NoSettingListener {
	public void cancel();
	public void confirm();
}
