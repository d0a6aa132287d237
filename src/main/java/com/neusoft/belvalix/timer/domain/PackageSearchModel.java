/*
 * Result of a package lookup: a status code, a total enrolment count and the matching enrolment
 * entries.
 */
package com.neusoft.belvalix.timer.domain;

import java.util.List;

public class PackageSearchModel {

    private int status;  		// 扫码成功 1，比赛未发布0，二维码不合法 2，
    /**
     * enrollCount is set separately from enrollList, so it need not equal the list size.
     * enrollList stays null until set.
     */
    private int enrollCount; 	//参赛总数
    private List<PackageSearchEnrollModel> enrollList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEnrollCount() {
        return enrollCount;
    }

    public void setEnrollCount(int enrollCount) {
        this.enrollCount = enrollCount;
    }

    public List<PackageSearchEnrollModel> getEnrollList() {
        return enrollList;
    }

    public void setEnrollList(List<PackageSearchEnrollModel> enrollList) {
        this.enrollList = enrollList;
    }
}
