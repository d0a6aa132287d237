package com.neusoft.belvalix.timer.protocol.json;

import java.util.List;

/**
 * 一体机（超高频设备）与CP点绑定的配置参数，整体以 JSON 发送
 */
public class UpdUhfCPParam {
    private String cmptId;
    private String userId;
    private List<UhfListBean> uhfList;

    public String getCmptId() {
        return cmptId;
    }

    public void setCmptId(String cmptId) {
        this.cmptId = cmptId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<UhfListBean> getUhfList() {
        return uhfList;
    }

    public void setUhfList(List<UhfListBean> uhfList) {
        this.uhfList = uhfList;
    }

    /**
     * 一条绑定：id 为 0 表示新增
     */
    public static class UhfListBean {
        private int id;
        private String cpId;
        private String deviceId;
        private String startTime;
        private String endTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCpId() {
            return cpId;
        }

        public void setCpId(String cpId) {
            this.cpId = cpId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
