package com.belvalix.monitor.gsocket;

public class MessageResponse {
    private String pullFlag;
    private String apkUrl;
    private String dirName;

    public String getPullFlag() {
        return pullFlag;
    }

    public void setPullFlag(String pullFlag) {
        this.pullFlag = pullFlag;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getDirName() {
        return  dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    @Override
    public String toString() {
        return "MessageResponse{" +
                "pullFlag='" + pullFlag + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", dirName='" + dirName + '\'' +
                '}';
    }
}
