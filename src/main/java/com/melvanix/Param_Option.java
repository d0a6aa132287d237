package com.melvanix;

import com.melvanix.Protocol.BaseFrame;
import com.melvanix.Protocol.Frame_0001_00;
import com.melvanix.Protocol.Frame_0001_01;
import com.melvanix.Protocol.Frame_0001_05;
import com.melvanix.Protocol.Frame_0001_06;
import com.melvanix.Protocol.Frame_0001_08;
import com.melvanix.Protocol.Frame_0001_0B;
import com.melvanix.Protocol.Frame_0001_2E;
import com.melvanix.Protocol.Frame_0001_5C;

/**
 * 读写器参数操作：发送参数帧并返回应答内容，无应答时返回空字符串
 */
public class Param_Option {
    /**
     * 0: Chinese, 1: traditional Chinese, 2: English.
     */
    public static int LanguageIndex = 0;

    public static void ChangeLanguage(int languageIndex) {
        LanguageIndex = languageIndex;
    }

    static <T extends BaseFrame> String Send(String connectName, BaseFrame frame, Class<T> type) {
        RFIDReader.HP_CONNECT.get(connectName).SendSingleFrame(frame);
        T frameRec = RFIDReader.HP_CONNECT.get(connectName).WaitResponse(type);
        return frameRec == null ? "" : frameRec.GetReturnData();
    }

    /**
     * 基带软件版本，如 "V1.2"
     */
    public static String GetReaderBaseBandSoftVersion(String connectName) {
        return Send(connectName, new Frame_0001_01(), Frame_0001_01.class);
    }

    /**
     * 读写器信息：版本|硬件名称|最大频率
     */
    public static String GetReaderInformation(String connectName) {
        return Send(connectName, new Frame_0001_00(), Frame_0001_00.class);
    }

    /**
     * IP地址|子网掩码|网关
     */
    public static String GetReaderNetworkPortParam(String connectName) {
        return Send(connectName, new Frame_0001_05(), Frame_0001_05.class);
    }

    /**
     * MAC地址，字节以 '-' 连接
     */
    public static String GetReaderMacParam(String connectName) {
        return Send(connectName, new Frame_0001_06(), Frame_0001_06.class);
    }

    /**
     * 工作模式|端口|服务器IP|服务器端口
     */
    public static String GetReaderServerOrClient(String connectName) {
        return Send(connectName, new Frame_0001_08(), Frame_0001_08.class);
    }

    /**
     * IP配置方式，"0" 为静态地址
     */
    public static String GetDHCP(String connectName) {
        return Send(connectName, new Frame_0001_2E(), Frame_0001_2E.class).split("\\|")[0];
    }

    /**
     * @param ParamStr 十六进制校验字，如 5AA5A55A
     */
    public static String SetReaderRestoreFactory(String connectName, String ParamStr) {
        return Send(connectName, new Frame_0001_5C(ParamStr), Frame_0001_5C.class);
    }

    /**
     * @param ParamStr 如 0|2||1
     */
    public static String SetReaderGPIParam(String connectName, String ParamStr) {
        return Send(connectName, new Frame_0001_0B(ParamStr), Frame_0001_0B.class);
    }
}
