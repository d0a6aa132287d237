/*
 * Console test driver that connects to one reader over TCP, using a host and port taken from
 * system properties. It then runs a menu loop that issues read, stop, write, server, GPI, baseband
 * and disconnect commands against connID. The class is also the callback target, printing tags,
 * debug and log messages, GPI events and discovered devices. PortConnecting overwrites connID, so
 * later commands go to the connection it reports.
 */
package com.melvanix;

import com.melvanix.Enumeration.eReadType;
import com.melvanix.Interface.IAsynchronousMessage;
import com.melvanix.Interface.ISearchDevice;
import com.melvanix.Models.Device_Model;
import com.melvanix.Models.GPI_Model;
import com.melvanix.Models.Tag_Model;

import java.util.Scanner;

public class MainClass implements IAsynchronousMessage, ISearchDevice {
    static String connID;

    public static void main(String[] args) {
        try {
            Scanner scanner = new Scanner(System.in);
            String comStr;
            // The reader's address: settings melvanix.reader.host and melvanix.reader.port.
            comStr = System.getProperty("melvanix.reader.host", "192.168.1.116") + ":" + Integer.getInteger("melvanix.reader.port", 9090);

            connID = comStr;
            MainClass mc = new MainClass();
            // 创建RFID读写器连接
            if (RFIDReader.CreateTcpConn(comStr, mc)) {
                System.out.println("Connect Success...");
                // 停止读取
                RFIDReader.Stop(connID);
            } else
                System.out.println("Connect Failed...");

            while (true) {
                System.out.println("1、Read Tag,2、Stop,3 Write EPC \"1234\",9、Disconnect,6、Test");
                comStr = scanner.next();
                // Digits are tested in order from 1 to 9 with indexOf, so the first match wins: an
                // input of "91" contains "1" and starts a read instead of disconnecting.
                if (comStr.indexOf("1") >= 0) {
                    // 停止读取
                    RFIDReader.Stop(connID);

                    // This runs after the Stop above, so an earlier inventory is ended first; the
                    // returned count is printed.
                    int tagCount = RFIDReader._Tag6C.GetEPC_TID(connID, 1, eReadType.Inventory);
                    System.out.println("开始读取EPC..." + tagCount);
                } else if (comStr.indexOf("2") >= 0) {
                    // 停止读取
                    RFIDReader.Stop(connID);
                } else if (comStr.indexOf("3") >= 0) {
                    // 执行写入指令
                    RFIDReader._Tag6C.WriteEPC(connID, 1, "1234");
                } else if (comStr.indexOf("4") >= 0) {
                    // The server host and port come from melvanix.server.host and
                    // melvanix.server.port, and both are passed as strings.
                    RFIDReader.OpenTcpServer(System.getProperty("melvanix.server.host", "192.168.1.123"), System.getProperty("melvanix.server.port", "9090"), mc);
                } else if (comStr.indexOf("5") >= 0) {
                    RFIDReader.CloseTcpServer();
                } else if (comStr.indexOf("6") >= 0) {
                    System.err.println(Param_Option.SetReaderGPIParam(connID, "0|2||1"));
                } else if (comStr.indexOf("7") >= 0) {
                } else if (comStr.indexOf("8") >= 0) {
                    System.err.println(RFIDReader.GetBaseBand(connID));
                } else if (comStr.indexOf("9") >= 0) {
                    // Reading is stopped before the connection closes, and break ends main.
                    RFIDReader.Stop(connID);
                    RFIDReader.CloseConn(connID);
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception ends the program after its message is printed.
            System.err.println("发生异常：" + e.getMessage());
        }
    }

    // 输出标签
    public void OutPutTags(Tag_Model tagInfor) {
        System.out.println("EPC：" + tagInfor._EPC + "TID：" + tagInfor._TID + " ANTNUM："
                + tagInfor._ANT_NUM + " ReaderTime："+ tagInfor._ReadTime);
    }

    // 输出调试信息
    public void WriteDebugMsg(String msg) {
        System.out.println("Debug：     " + msg);
    }

    // 输出日志
    public void WriteLog(String msg) {
        System.out.println("日志信息：     " + msg);
    }

    // 接收连接信息
    public void PortConnecting(String msg) {
        // Later menu commands use this value as connID.
        connID = msg;
        System.out.println(msg);
    }

    @Override
    public void PortClosing(String msg) {

    }

    // 当有扫描枪连接会返回数据
    public void OutPutScanData(byte[] btAryBuffer) {
    }

    public void OutPutTagsOver() {

    }

    public void GPIControlMsg(GPI_Model GpiInfor) {
        // Prefixes each GPI event with the current time in milliseconds.
        System.out.println(System.currentTimeMillis() + " 接收红外信号" + GpiInfor.GpiIndex + " "
        + GpiInfor.GpiState + " " + GpiInfor.StartOrStop);
    }

    @Override
    public void DeviceInfo(Device_Model model) {
        System.out.println(model._IP + "|" + model._MAC);
    }

    @Override
    public void DebugMsg(String msg) {System.out.println(msg);
    }
}
