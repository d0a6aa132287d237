/*
 * Holds five strings, cmptId, token, records, deviceId and appId, as a plain bean with one getter
 * and setter each and a toString that lists them all.
 */
package com.neusoft.belvalix.timer.protocol.json;

public class RecordUploadParam {
    /**
     * All five are declared in one statement and start as null; records is a single String, so
     * several records have to be packed into one string before it is set.
     */
    private String cmptId, token, records, deviceId, appId;

    public String getCmptId() {
        return cmptId;
    }

    public void setCmptId(String cmptId) {
        this.cmptId = cmptId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRecords() {
        return records;
    }

    public void setRecords(String records) {
        this.records = records;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return "RecordUploadParam{" +
                "cmptId='" + cmptId + '\'' +
                ", token='" + token + '\'' +
                ", records='" + records + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }
}
