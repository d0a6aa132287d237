/*
 * Gson target for the check reply. UploadRecordService treats code 200 as success and only then
 * reads data for its markNoList.
 */
package com.neusoft.belvalix.timer.service;

public class CpMissCheckResponse {
    /**
     * tk and message are parsed and printed by toString, but UploadRecordService does not use
     * them.
     */
    private String message, tk;
    private int code;
    /**
     * Null when the reply has no data object, so the caller checks it before use.
     */
    private CpMissBean data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTk() {
        return tk;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CpMissBean getData() {
        return data;
    }

    public void setData(CpMissBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CpMissCheckResponse{" +
                "message='" + message + '\'' +
                ", tk='" + tk + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }
}
