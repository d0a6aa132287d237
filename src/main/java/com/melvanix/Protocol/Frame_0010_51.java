package com.melvanix.Protocol;

/**
 * 写GB标签：天线号|存储区|起始字地址|十六进制数据|高级字段; the layout, reply codes and reply of Frame_0010_11.
 */
public class Frame_0010_51 extends Frame_0010_11 {
    public Frame_0010_51() {
    }

    /**
     * @param paramstr 天线号|存储区|起始字地址|数据[|高级字段]
     */
    public Frame_0010_51(String paramstr) {
        super(paramstr, 0x51);
    }
}
