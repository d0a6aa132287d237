package com.melvanix.Interface;

import com.melvanix.Models.GPI_Model;
import com.melvanix.Models.Tag_Model;

/**
 * Callback set that reader events arrive through: scanner bytes, parsed tags, the end of a tag
 * scan, a port closing or connecting, GPI events, and debug and log text.
 */
public interface IAsynchronousMessage {

    /// <summary>
    /// 扫码枪扫到的数据
    /// </summary>
    void OutPutScanData(byte[] btScanData);

    /// <summary>
    /// 读取到的标签数据
    /// </summary>
    void OutPutTags(Tag_Model model);

    /// <summary>
    /// 转发调试显示数据
    /// </summary>
    void WriteDebugMsg(String msg);

    /// <summary>
    /// 转发日志数据
    /// </summary>
    void WriteLog(String log);

    /// <summary>
    /// 标签扫描结束的命令回复
    /// </summary>
    void OutPutTagsOver();

    /// <summary>
    /// 端口的正在关闭报警
    /// </summary>
    void PortClosing(String RfidReaderName);

    /// <summary>
    ///  GPI,GPO报警
    /// </summary>
    void GPIControlMsg(GPI_Model GPI);

    /// <summary>
    /// 端口的正在连接报警
    /// </summary>
    void PortConnecting(String CurrentPort);

}
