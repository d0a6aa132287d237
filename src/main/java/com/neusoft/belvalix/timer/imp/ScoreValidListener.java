/*
 * Callback contract that receives a position plus two integer status values when a status changes.
 */
package com.neusoft.belvalix.timer.imp;

public interface ScoreValidListener {
	/**
	 * 判断设备状态改变的接口
	 */
	public void changeScoreValidStatus(int postion,int status,int deviceStatus);
}
