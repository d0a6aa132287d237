/*
 * Callback contract that hands over the EnrollPersonBean whose check-in was confirmed.
 */
package com.neusoft.belvalix.timer.imp;

import com.neusoft.belvalix.timer.domain.entity.EnrollPersonBean;

public interface CheckInConfirmListener {
	/**
	 * 确认签到时回调
	 */
	public void   confirmCheckIn(EnrollPersonBean entity);
}
