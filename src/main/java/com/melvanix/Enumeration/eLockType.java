package com.melvanix.Enumeration;

/**
 * 6C标签锁定方式
 */
public enum eLockType {
    Unlock(0), Lock(1), PermanentUnlock(2), PermanentLock(3);

    private final int num;

    eLockType(int num) {
        this.num = num;
    }

    public int GetNum() {
        return num;
    }
}
