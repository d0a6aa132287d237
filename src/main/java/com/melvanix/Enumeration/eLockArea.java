package com.melvanix.Enumeration;

/**
 * 6C标签锁定区域
 */
public enum eLockArea {
    DestroyPassWord(0), AccessPassWord(1), EPC(2), TID(3), UserData(4);

    private final int num;

    eLockArea(int num) {
        this.num = num;
    }

    public int GetNum() {
        return num;
    }
}
