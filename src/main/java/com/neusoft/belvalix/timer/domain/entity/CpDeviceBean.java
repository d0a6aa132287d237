package com.neusoft.belvalix.timer.domain.entity;

/**
 * CP点与一体机的一条绑定（id 为 0 表示此CP点尚未绑定），也用作设备列表的一项
 */
public class CpDeviceBean {
    private int id;
    private String cmptId;
    private String cmptName;
    private int cpId;
    private String cpName;
    private String deviceId;
    private String startTime;
    private String endTime;

    public int getId() {
        return id;
    }

    public String getCmptId() {
        return cmptId;
    }

    public String getCmptName() {
        return cmptName;
    }

    public int getCpId() {
        return cpId;
    }

    public String getCpName() {
        return cpName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return deviceId;
    }
}
