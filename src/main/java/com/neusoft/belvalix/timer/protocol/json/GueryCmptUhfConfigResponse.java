/*
 * Carries a status code, a message and two lists of CpDeviceBean entries for UHF configuration,
 * with plain getters and setters and a toString that prints every field, each list through its own
 * toString.
 */
package com.neusoft.belvalix.timer.protocol.json;

import com.neusoft.belvalix.timer.domain.entity.CpDeviceBean;

import java.util.List;

/**
 * @Description: UHF 配置信息
 */
public class GueryCmptUhfConfigResponse {
    private int status;
    private String message;
    /**
     * Both lists hold the same element type and nothing here ties one to the other; either stays
     * null until its setter is called.
     */
    private List<CpDeviceBean> devList;
    private List<CpDeviceBean> content;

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

    public List<CpDeviceBean> getDevList() {
        return devList;
    }

    public void setDevList(List<CpDeviceBean> devList) {
        this.devList = devList;
    }

    public List<CpDeviceBean> getContent() {
        return content;
    }

    public void setContent(List<CpDeviceBean> content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "GueryCmptUhfConfigResponse{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", devList=" + devList +
                ", content=" + content +
                '}';
    }
}
