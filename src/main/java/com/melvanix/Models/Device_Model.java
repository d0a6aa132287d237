/*
 * Holds a device's network settings as strings and converts them to and from a one-line text form,
 * ^KEY:VALUE,KEY:VALUE,...$. The string constructor fills the fields from such a line. toString
 * builds a line from the non-empty fields, with keys in a fixed order, so a parsed model can be
 * written back out. MAC addresses use ':' inside the model and '-' in the text form.
 */
package com.melvanix.Models;

import com.melvanix.Helper.Helper_String;

public class Device_Model {
    /**
     * 终端MAC地址
     */
    public String _TerminalMAC = "";
    /**
     * MAC地址
     */
    public String _MAC = "";
    /**
     * 设备IP地址
     */
    public String _IP = "";
    /**
     * 服务器端口（访问模块时用的端口号）
     */
    public String _ServerPort = "";
    /**
     * 远程IP地址(主动连接设备时用的IP)
     */
    public String _RemoteIP = "";
    /**
     * 远程端口(连接远程服务器时用的端口号)
     */
    public String _RemotePort = "";
    /**
     * 工作模式(设备工作模式:0:被动TCP模式/1:主动TCP模式/2:UDP模式)
     */
    public String _WorkingMode = "";
    /**
     * 网络连接状态(0:未连接/1:已连接)
     */
    public String _ConnectState = "";
    /**
     * 设备类型
     */
    public String _DeviceType = "";
    /**
     * DHCP(跳线帽方式，0:手动配置模式/1:自动配置模式）
     */
    public String _DHCP = "";
    /**
     * 子网掩码
     */
    public String _Mask = "";
    /**
     * 网关
     */
    public String _Gateway = "";

    /**
     * 通信方式(0:TCP/1:UDP)
     */
    public String _CommType = "";

    /**
     * 重启指令(reboot 重启模块(模块用到了CPU方可使用))
     */
    public String _Reboot = "";

    /**
     * Every field stays an empty string, and toString leaves out empty fields.
     */
    public Device_Model() {
    }

    /**
     * info must not be null, because startsWith is called on it directly. A line not framed by ^
     * and $ is ignored, and every field keeps its empty default.
     */
    public Device_Model(String info) {
        //返回的设备信息格式如下:
        //^KEY:VALUE,KEY:VALUE,...$
        //KEY为 TERMINAL_MAC,RFID_READER_INFORMATION,IP,MASK,GATEWAY,MAC,PORT,
        // HOST_SERVER_IP,HOST_SERVER_PORT,MODE,NET_STATE,DHCP_SW,COMM_TYPE,REBOOT
        if (info.startsWith("^")&&info.endsWith("$")){
            info= Helper_String.trimStart(info,'^');
            // The whole body is upper-cased before it is split, so keys match whatever their case
            // and values also come out upper-case. For example, "^mac:aa-bb$" gives _MAC "AA:BB".
            info= Helper_String.trimEnd(info,'$').toUpperCase();
            // The split is made at every comma, so a value cannot itself contain a comma.
            String[] items=info.split(",");

            for (String item : items){
                item=item.trim();
                // With a limit of 2, only the first colon splits the item, so a value that
                // contains colons stays whole. An item with no colon gives one element and is
                // skipped.
                String[] kv=item.split(":", 2);

                if (kv.length==2){
                    // The key is not trimmed after the split, so a space before the colon makes it
                    // match no case. Unknown keys are ignored, and a repeated key keeps its last
                    // value.
                    String sk=kv[0];
                    switch (sk){
                        case "TERMINAL_MAC":
                            _TerminalMAC=kv[1];
                            break;
                        case "RFID_READER_INFORMATION":
                            _DeviceType=kv[1];
                            break;
                        case "IP":
                            _IP=kv[1];
                            break;
                        case "MASK":
                            _Mask=kv[1];
                            break;
                        case "GATEWAY":
                            _Gateway=kv[1];
                            break;
                        case "MAC":
                            // The text form separates MAC bytes with '-', and the model stores
                            // them with ':'. toString reverses this.
                            _MAC=kv[1].replace("-",":");
                            break;
                        case "PORT":
                            _ServerPort=kv[1];
                            break;
                        case "HOST_SERVER_IP":
                            _RemoteIP=kv[1];
                            break;
                        case "HOST_SERVER_PORT":
                            _RemotePort=kv[1];
                            break;
                        case "MODE":
                            _WorkingMode=kv[1];
                            break;
                        case "NET_STATE":
                            _ConnectState=kv[1];
                            break;
                        case "DHCP_SW":
                            _DHCP=kv[1];
                            break;
                        case "COMM_TYPE":
                            _CommType=kv[1];
                            break;
                        case "REBOOT":
                            _Reboot=kv[1];
                            break;
                    }
                }
            }
        }
    }
    @Override
    public String toString() {
        //设置的指令格式如下:
        //^KEY:VALUE,KEY:VALUE,...$
        String info="^";
        if (!(Helper_String.IsNullOrEmpty(_TerminalMAC))){
            info+="TERMINAL_MAC:"+_TerminalMAC+",";
        }
        if (!(Helper_String.IsNullOrEmpty(_DeviceType))){
            info+="RFID_READER_INFORMATION:"+_DeviceType+",";
        }
        if (!(Helper_String.IsNullOrEmpty(_IP))){
            info+="IP:"+_IP+",";
        }

        if (!(Helper_String.IsNullOrEmpty(_Mask))){
            info+="MASK:"+_Mask+",";
        }

        if (!(Helper_String.IsNullOrEmpty(_Gateway))){
            info+="GATEWAY:"+_Gateway+",";
        }

        if (!(Helper_String.IsNullOrEmpty(_MAC))){
            // Turns ':' back into '-', the reverse of the conversion in the parsing constructor.
            info+="MAC:"+_MAC.replace(":","-")+",";
        }

        if (!(Helper_String.IsNullOrEmpty(_ServerPort))){
            info+="PORT:"+_ServerPort+",";
        }

        if (!(Helper_String.IsNullOrEmpty(_RemoteIP))){
            info+="HOST_SERVER_IP:"+_RemoteIP+",";
        }

        if (!(Helper_String.IsNullOrEmpty(_RemotePort))){
            info+="HOST_SERVER_PORT:"+_RemotePort+",";
        }
        if (!(Helper_String.IsNullOrEmpty(_WorkingMode))){
            info+="MODE:"+_WorkingMode+",";
        }

        if (!(Helper_String.IsNullOrEmpty(_ConnectState))){
            info+="NET_STATE:"+_ConnectState+",";
        }
        if (!(Helper_String.IsNullOrEmpty(_DHCP))){
            info+="DHCP_SW:"+_DHCP+",";
        }

        if (!(Helper_String.IsNullOrEmpty(_CommType))){
            info+="COMM_TYPE:"+_CommType+",";
        }

        if (!(Helper_String.IsNullOrEmpty(_Reboot))){
            info+="REBOOT:"+_Reboot+",";
        }
        info= Helper_String.trimEnd(info,',');
        info+="$";
        return info;
    }
}
