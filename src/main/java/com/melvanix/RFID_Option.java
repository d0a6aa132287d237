package com.melvanix;

/**
 * 标签操作：ListRead 与 TagGB 使用的读取、停止和国标读写
 */
public class RFID_Option {
    /**
     * 0: Chinese, 1: traditional Chinese, 2: English.
     */
    public static int LanguageIndex = 0;

    public static void ChangeLanguage(int languageIndex) {
        LanguageIndex = languageIndex;
    }

    public static String GetEPC(String connectName, String param) {
        return RFIDReader.Read_EPC(connectName, param);
    }

    public static String StopReader(String connectName) {
        return RFIDReader.Stop(connectName);
    }

    public static String GetGB(String connectName, String param) {
        return RFIDReader.GetGB(connectName, param);
    }

    public static String WriteGB(String connectName, String param) {
        return RFIDReader.WriteGB(connectName, param);
    }
}
