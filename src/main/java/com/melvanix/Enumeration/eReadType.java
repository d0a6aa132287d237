package com.melvanix.Enumeration;

/**
 * 读取方式：Inventory 为连续读取，直到停止指令
 */
public enum eReadType {
    Inventory(1);

    private final int num;

    eReadType(int num) {
        this.num = num;
    }

    public int GetNum() {
        return num;
    }

    /**
     * The number itself, since callers build parameter strings from it.
     */
    @Override
    public String toString() {
        return String.valueOf(num);
    }
}
