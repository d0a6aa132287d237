/*
 * Waits for a console token, then opens a serial reader connection on COM6 at 115200 with an
 * instance of this class as the callback target and stops any reading right after connecting. It
 * then waits for a second token and stops again. Only OutPutTags does anything; the other
 * callbacks are empty so that the interface is satisfied.
 */
package com.melvanix;

import com.melvanix.Interface.IAsynchronousMessage;
import com.melvanix.Models.GPI_Model;
import com.melvanix.Models.Tag_Model;

import java.util.Scanner;

public class Example implements IAsynchronousMessage {
    public static void main(String[] args) {
        try {
            Scanner scanner = new Scanner(System.in);
            // Blocks until a token is typed, so the connection attempt starts on demand.
            scanner.next();
            // 1. 创建RFID读写器连接
            if (RFIDReader.CreateSerialConn("COM6:115200", new Example())) {
                System.out.println("connection success...");
                // 停止读取
                RFIDReader.Stop("COM6:115200");
            } else
                System.out.println("connection failure!");

            System.out.println("Reading...");
            scanner.next();
            RFIDReader.Stop("COM6:115200");
        } catch (Exception e) {
            System.out.println("Exception：" + e.getMessage());
        }
    }

    // 输出tag
    public void OutPutTags(Tag_Model model) {
        System.out.println("EPC：" + model._EPC + " TID：" + model._TID);
    }
    
    public void WriteDebugMsg(String msg) {}
    public void WriteLog(String msg) {}
    public void PortConnecting(String msg) {}
    public void PortClosing(String msg) {}
    public void GPIControlMsg(GPI_Model model) {}
    public void OutPutTagsOver() {}
    public void OutPutScanData(byte[] btAryBuffer) {}
}
