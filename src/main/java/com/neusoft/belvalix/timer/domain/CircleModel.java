/*
 * Carries one lap or segment result for a participant as plain text values: who ran it, how far,
 * how long, how fast, and when it started and stopped. Nothing here parses or computes, so every
 * value appears exactly as it was set.
 */
package com.neusoft.belvalix.timer.domain;

public class CircleModel {

    private String memberMark;   // 参赛者的号码
    private String memberName;   // 名字
    private String memberId;   // 参赛者ID
    /**
     * Metres and kilometres are kept as two independent strings. No setter converts one into the
     * other, so a caller that changes one must also set the other.
     */
    private String circleLength;    // 长度（米）
    private String circleLengthStr; // 长度（公里）
    /**
     * The duration, the speed and both timestamps are stored as preformatted text. They cannot be
     * sorted or added numerically without first being parsed by the caller.
     */
    private String circleTimespan;   // 用时
    private String speed;   // 速度
    private String circleStartTime; // 开始时间
    private String circleStopTime; // 结束时间

    public String getMemberMark() {
        return memberMark;
    }

    public void setMemberMark(String memberMark) {
        this.memberMark = memberMark;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberId() { return memberId; }

    public void setMemberId(String memberId) { this.memberId = memberId; }

    public String getCircleLength() {
        return circleLength;
    }

    public void setCircleLength(String circleLength) {
        this.circleLength = circleLength;
    }

    public String getCircleLengthStr() { return circleLengthStr; }

    public void setCircleLengthStr(String circleLengthStr) { this.circleLengthStr = circleLengthStr; }

    public String getCircleTimespan() {
        return circleTimespan;
    }

    public void setCircleTimespan(String circleTimespan) {
        this.circleTimespan = circleTimespan;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getCircleStartTime() {
        return circleStartTime;
    }

    public void setCircleStartTime(String circleStartTime) {
        this.circleStartTime = circleStartTime;
    }

    public String getCircleStopTime() {
        return circleStopTime;
    }

    public void setCircleStopTime(String circleStopTime) {
        this.circleStopTime = circleStopTime;
    }
}
