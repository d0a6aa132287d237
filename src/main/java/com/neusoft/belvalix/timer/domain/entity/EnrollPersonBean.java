/*
 * Holds one enrolled person in public fields; toString gives only the name and phone, for example
 * "name = A,phone = 1", and prints null for unset fields.
 */
package com.neusoft.belvalix.timer.domain.entity;

public class EnrollPersonBean {
	public String deviceId;
	public int enroll_id;
	// 报名人有了成员列表id 之后才能确认在报名人
	public String member_id;
	public int item_id;
	public int cmpt_id;
	public String member_name;
	public String identity_no;
	// 1：报到 -1：是未报到
	public int registered;
	// 1：男
	public int sex;
	// 身份证/手机号
	public String phone;
	public String markNo;//跟随用户绑定条码
	public String checkInTime;
	@Override
	public String toString() {
		return ("name = " + member_name + ",phone = " + phone);
	}
}
