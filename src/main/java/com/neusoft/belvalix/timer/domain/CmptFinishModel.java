/*
 * Holds a status code with a message together with the finish statistics for a competition. These
 * cover enrolment, participation and finish counts, overall and by sex, plus check-in tallies. The
 * class only stores values: every rate is set directly rather than computed from the counts beside
 * it.
 */
package com.neusoft.belvalix.timer.domain;

public class CmptFinishModel {

    /**
     * status and message travel together, but this class gives neither any meaning; callers decide
     * which codes mean success.
     */
    private int status;
    private String message;
    // 以下为完赛统计数据
    private int userEnrollCount;   // 已报名人数
    /**
     * Unset int fields read as 0 and unset double fields as 0.0, so a missing statistic looks the
     * same as a real zero.
     */
    private int userPlayersCount;  // 已比赛人数
    private int finishedNumbers;    // 完赛人数(包括 女子完赛人数)
    /**
     * No method here derives this rate or the other rates from the counts. If finishedNumbers or
     * userPlayersCount change, the matching rate must be set again, or the two will disagree.
     */
    private double finishedRate;   // 完赛率
    private double playRate;        // 参赛率
    private int malePlayCount;      // 男子参赛人数
    private int maleFinishCount;    // 男子完赛人数
    /**
     * The male and female rates are independent doubles and are not checked against their play and
     * finish counts.
     */
    private double maleFinishRate;  // 男子完赛率
    private int femalePlayCount;    // 女子参赛人数
    private int femaleFinishCount;  // 女子完赛人数
    private double femaleFinishRate;// 女子完赛率

    // 参赛者签到数量/未签到数量
    private int cmptCheckInCount;

    private int cmptUnCheckInCount;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getUserEnrollCount() {
        return userEnrollCount;
    }

    public void setUserEnrollCount(int userEnrollCount) {
        this.userEnrollCount = userEnrollCount;
    }

    public int getUserPlayersCount() {
        return userPlayersCount;
    }

    public void setUserPlayersCount(int userPlayersCount) {
        this.userPlayersCount = userPlayersCount;
    }

    public int getFinishedNumbers() {
        return finishedNumbers;
    }

    public void setFinishedNumbers(int finishedNumbers) {
        this.finishedNumbers = finishedNumbers;
    }

    public double getFinishedRate() {
        return finishedRate;
    }

    public void setFinishedRate(double finishedRate) {
        this.finishedRate = finishedRate;
    }

    public double getPlayRate() {
        return playRate;
    }

    public void setPlayRate(double playRate) {
        this.playRate = playRate;
    }

    public int getMalePlayCount() {
        return malePlayCount;
    }

    public void setMalePlayCount(int malePlayCount) {
        this.malePlayCount = malePlayCount;
    }

    public int getMaleFinishCount() {
        return maleFinishCount;
    }

    public void setMaleFinishCount(int maleFinishCount) {
        this.maleFinishCount = maleFinishCount;
    }

    public double getMaleFinishRate() {
        return maleFinishRate;
    }

    public void setMaleFinishRate(double maleFinishRate) {
        this.maleFinishRate = maleFinishRate;
    }

    public int getFemalePlayCount() {
        return femalePlayCount;
    }

    public void setFemalePlayCount(int femalePlayCount) {
        this.femalePlayCount = femalePlayCount;
    }

    public int getFemaleFinishCount() {
        return femaleFinishCount;
    }

    public void setFemaleFinishCount(int femaleFinishCount) {
        this.femaleFinishCount = femaleFinishCount;
    }

    public double getFemaleFinishRate() {
        return femaleFinishRate;
    }

    public void setFemaleFinishRate(double femaleFinishRate) {
        this.femaleFinishRate = femaleFinishRate;
    }

    public int getCmptCheckInCount() {
        return cmptCheckInCount;
    }

    public void setCmptCheckInCount(int cmptCheckInCount) {
        this.cmptCheckInCount = cmptCheckInCount;
    }

    public int getCmptUnCheckInCount() {
        return cmptUnCheckInCount;
    }

    public void setCmptUnCheckInCount(int cmptUnCheckInCount) {
        this.cmptUnCheckInCount = cmptUnCheckInCount;
    }
}
