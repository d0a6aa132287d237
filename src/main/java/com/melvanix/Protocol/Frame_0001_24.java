/*
 * Builds a query frame with no payload (`_Data_Len` 0) and formats the reply bytes as
 * '|'-separated signed decimal fields.
 */
package com.melvanix.Protocol;

/**
 * 读取卡器蜂鸣设置
 */
public class Frame_0001_24 extends BaseFrame {

    public Frame_0001_24() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = (byte) 36;
            _Data_Len = 0;
        } catch (Exception e) {
            throw new RuntimeException("Frame_0001_24()," + "Error!" + e.getMessage());
        }

    }

    /**
     * 输出
     *
     * @return : BuzzerOn|BuzzerOutputType|BuzzerFrequency|BuzzerTime
     */
    @Override
    public String GetReturnData() {
        String r = "";
        for (int i = 0; i < _Data.length; i++) {
            if (i == 2)
                continue;

            // Bytes 1 and 2 are printed back to back as one field, and byte 2 is then skipped. So
            // a reply {1, 2, 0, 10, 5} gives "1|20|10|5".
            if (i == 1) {
                r += ("" + _Data[i] + _Data[i + 1] + "|");
                continue;
            }

            r += (_Data[i] + "|");
        }

        return r.substring(0, r.length() - 1);
    }
}
