package com.neusoft.belvalix.timer.protocol;

/**
 * 通用返回值：status 为字符串（如 "0"、"success"、"1005"），message 与 msg 为提示信息
 */
public class BaseResponse {
    private String status;
    private String message;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return msg;
    }
}
