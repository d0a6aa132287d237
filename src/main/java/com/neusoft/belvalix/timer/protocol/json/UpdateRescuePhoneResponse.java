package com.neusoft.belvalix.timer.protocol.json;

/**
 * 修改报名备用字段（救援电话、照片地址）的返回值
 */
public class UpdateRescuePhoneResponse {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
