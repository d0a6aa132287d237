/*
 * Callback contract that reports a successful device config with a page number and two integer
 * values.
 */
package com.neusoft.belvalix.timer.imp;

public interface DeviceConfigSuccessCallBack {
	public void  updateConfig(int currentPage,int valueX,int valueY);
}
