/*
 * Callback contract with one no-argument method, uploadSucess, called to signal success.
 */
package com.neusoft.belvalix.timer.imp;

public interface UploadTimerSucessCallBack {
	public void uploadSucess();
}
