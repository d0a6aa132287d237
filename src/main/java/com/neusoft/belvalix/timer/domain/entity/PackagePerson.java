package com.neusoft.belvalix.timer.domain.entity;

/**
 * 领包时查询到的参赛者，isCliam 为 0 时此人没有可领取的赛包
 */
public class PackagePerson {
    private int isCliam;
    private String enrollId;
    private String name;
    private String road;
    private String markNo;
    private String idCard;
    private String phoneNo;
    private String photoSUrl;
    private String photoUrl;
    private String remark1;
    private String remark2;
    private String sex;
    private String clothesSize;
    private String deviceId;
    private String gpsId;

    public int getIsCliam() {
        return isCliam;
    }

    public String getEnrollId() {
        return enrollId;
    }

    public String getName() {
        return name;
    }

    public String getRoad() {
        return road;
    }

    public String getMarkNo() {
        return markNo;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getPhotoSUrl() {
        return photoSUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getRemark1() {
        return remark1;
    }

    public String getRemark2() {
        return remark2;
    }

    public String getSex() {
        return sex;
    }

    public String getClothesSize() {
        return clothesSize;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGpsId() {
        return gpsId;
    }
}
