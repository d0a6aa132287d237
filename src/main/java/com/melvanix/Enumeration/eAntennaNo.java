package com.melvanix.Enumeration;

/**
 * 天线号：每根天线一个比特位，_9 起为扩展天线
 */
public enum eAntennaNo {
    _1(0x1),
    _2(0x2),
    _3(0x4),
    _4(0x8),
    _5(0x10),
    _6(0x20),
    _7(0x40),
    _8(0x80),
    _9(0x100),
    _10(0x200),
    _11(0x400),
    _12(0x800),
    _13(0x1000),
    _14(0x2000),
    _15(0x4000),
    _16(0x8000),
    _17(0x10000),
    _18(0x20000),
    _19(0x40000),
    _20(0x80000),
    _21(0x100000),
    _22(0x200000),
    _23(0x400000),
    _24(0x800000);

    private final int num;

    eAntennaNo(int num) {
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
