package com.melvanix;

import com.melvanix.Protocol.Frame_0001_5E;

/**
 * 读写器配置
 */
public class ReaderConfig {
    /**
     * 读写器序列号；无应答时返回空字符串
     */
    public String GetSN(String connectName) {
        return Param_Option.Send(connectName, new Frame_0001_5E(), Frame_0001_5E.class);
    }
}
