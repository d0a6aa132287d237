/*
 * Callback contract with one no-argument method, upUhfCpSuccess, called to signal success.
 */
package com.neusoft.belvalix.timer.imp;

public interface UpUhfCpSuccessCallBack {
	public void upUhfCpSuccess();
}
