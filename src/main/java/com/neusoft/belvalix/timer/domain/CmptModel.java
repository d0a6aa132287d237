package com.neusoft.belvalix.timer.domain;

/**
 * getCmpt.do 的返回值
 */
public class CmptModel {
    private int status;
    private String message;
    private CmptSubModel cmpt;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public CmptSubModel getCmpt() {
        return cmpt;
    }

    @Override
    public String toString() {
        return "CmptModel{status=" + status + ", message='" + message + "', cmpt=" + cmpt + '}';
    }
}
