/*
 * Builds outgoing reader-protocol frames and parses incoming ones, and is the base class of every
 * Frame_xxxx command. The frame is laid out as a 0xAA head, a two-byte control word, an optional
 * serial byte, a two-byte data length, the data field and a two-byte CRC. The CRC covers every
 * byte after the head. A subclass constructor fills _CW, _Data and _Data_Len, and GetByteData or
 * GetFreamData then assembles the bytes. A received array goes through the byte[] constructor,
 * after which CheckCRC and the subclass's GetReturnData read the parsed fields.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Decription:数据帧基类
 */
public class BaseFrame {
    public final byte _Head = (byte) 0xaa; //帧头,固定为aa

    /**
     * GetByteData, GetFreamData and the parsing constructor all go through this field, so a
     * subclass must set it before a frame is built.
     */
    public ControlWord _CW;  //控制字节

    /**
     * Sent after the control word only when the caller passes IsMultiAddress. It is read back only
     * when control-word bit 13 is "1", so the two must agree for a frame to parse the way it was
     * sent.
     */
    public byte _Serial_Mac = (byte) 0;  //协议序列号

    /**
     * Written into the length field as it stands and never recomputed from _Data, so senders must
     * keep it equal to _Data.length.
     */
    public int _Data_Len = 0;  //数据域长度

    public byte[] _Data = null;  //数据域

    public byte[] _CRC = null;  //crc校验码

    /*以下变量程序内部使用，不需要设置*/

    public byte[] _CRCData = null;//存放用于CRC校验的DATA数据

    public byte[] _FreamData = null;

    /**
     * Maps error codes 0 through 8 to English text. Nothing in the code shown here reads it.
     */
    public static HashMap<Integer, String> ERROR_DICTIONARY =

        new HashMap<Integer, String>() {
            {
                put(0 ,"Error type");
                put(1 ,"CRC error");
                put(2 ,"error MID");
                put(3 ,"control world error");
                put(4 ,"state error");
                put(5 ,"stack error");
                put(6 ,"message parameter error");
                put(7 ,"frame length error");
                put(8 ,"other error");
            }
        };

    /**
     * 是否有错误指令返回
     */
    private boolean _IsErrorCommandResponse = false;

    /**
     * 构造方法，用于发送数据时的构帧使用
     */
    public BaseFrame() {
    }

    /**
     * 构造方法，解析收到的数据帧
     * @param fream
     */
    public BaseFrame(byte[] fream){
        // Parses a received frame by walking an offset across the fields in wire order. The
        // control word must be decoded first, because bit 13 decides whether a serial byte shifts
        // the length field from offset 3 to offset 4.
        try{

            this._FreamData=fream;

            int point=1;

            // The whole frame minus the head and the two CRC bytes. For example, an 11-byte frame
            // with no serial byte and 4 data bytes gives 8 CRC-data bytes, with the length at 3–4,
            // the data at 5–8 and the CRC at 9–10.
            this._CRCData=new byte[fream.length-3];//从协议帧总数组中，提取出CRC的数据，前不包括AA,后不包括CRC 2 bytes

            System.arraycopy(fream,1,_CRCData,0,_CRCData.length);

            byte[] cw=new byte[2];

            System.arraycopy(fream,1,cw,0,2);

            this._CW=new ControlWord(cw);

            if(this._CW._CW_13.equals("1"))
            {
                this._Serial_Mac=fream[3];
                point=4;
            }
            else{
                point=3;
            }

            //数据长度的校验，是否与返回的字节数匹配，暂时不做处理
            byte[] dlenstr=new byte[2];
            // The declared length is trusted as it stands. If it runs past the end of the array,
            // the data copy below throws.
            System.arraycopy(fream,point,dlenstr,0,2);
            Helper_Protocol.Reverse(dlenstr);
            this._Data_Len=Helper_Protocol.U16BytesToInt(dlenstr,0);//把2字节的长度转为int

            point=point+2;

            //解出数据域
            this._Data=new byte[this._Data_Len];

            System.arraycopy(fream,point,this._Data,0,this._Data_Len);

            point=point+this._Data_Len;

            //解出CRC
            this._CRC=new byte[2];//Crc是两个字节

            System.arraycopy(fream,point,this._CRC,0,2);

        }catch (Exception ee){
            // On a short or inconsistent array the exception stops parsing here and is only
            // logged. Fields not yet reached keep their previous values, usually null.
            MyLog.P("Debug","\u89e3\u5305\u5931\u8d25!");
        }
    }

    /**
     * 以字节数组方式获取数据帧
     * @return
     */
    public byte[] GetByteData(boolean IsMultiAddress) {
        // Assembles the frame in a 1024-byte buffer, while bt_len tracks how many bytes have been
        // written. The bytes so far are then copied out, the CRC is computed on them without the
        // head, and the CRC is appended.
        byte[] bt = null;
        byte[] bt_ky1 = null;
        try{
            /********************构帧开始******************************/
            ByteBuffer bb = ByteBuffer.allocate(1024);

            int bt_len = 0;

            bb.put((byte) 0xaa);

            bb.put(_CW.GetBytes());  //存入内容

            // The head plus the control word, which GetBytes always returns as two bytes.
            bt_len = 3;

            if(true == IsMultiAddress){
                bb.put(_Serial_Mac);  //存入内容
                bt_len = bt_len + 1;
            }

            bb.put(Helper_Protocol.ReverseIntToU16Bytes(_Data_Len));
            bt_len = bt_len + 2;

            if(_Data != null)
            {
                bb.put(_Data);
                bt_len = bt_len + _Data.length;
            }

            // Snapshot of the frame without the CRC. The catch below returns it if anything later
            // fails.
            bt_ky1 = new byte[bt_len];
            System.arraycopy(bb.array(), 0, bt_ky1, 0, bt_ky1.length);

            _CRCData = new byte[bt_ky1.length - 1];
            System.arraycopy(bt_ky1, 1, _CRCData, 0, _CRCData.length);

            /**********************CRC校验开始********************/
            _CRC = Helper_Protocol.CRC16_8005(_CRCData, _CRCData.length);

            // The buffer position still sits after the data, so the CRC lands directly after it.
            bb.put(_CRC);

            bt_len = bt_len + 2;

            bt = new byte[bt_len];
            System.arraycopy(bb.array(), 0, bt, 0, bt.length);

            Helper_String.PrintHexString(bt);

        }catch (Exception ee){
            //CRC部分出错时返回不含CRC的帧
            bt = bt_ky1;
            MyLog.P("Debug","\u7ec4\u5408\u53d1\u9001\u5e27\u5931\u8d25!" + ee.getMessage());
        }

        return bt;
    }

    /**
     * 验证CRC校验码
     * @return
     */
    public boolean CheckCRC(){
        // Recomputes the CRC over _CRCData and compares it with the received _CRC. If either field
        // is null, the call throws and the catch returns false, so the method only returns true
        // after a complete parse or build.
        try {
            if (_CRCData.equals(null) || _CRC.equals(null)) {
                return false;
            } else {
                byte[] crc = Helper_Protocol.CRC16_8005(_CRCData, _CRCData.length);//算法CRC计算出来的CRC
                boolean crcresult = Helper_Protocol.EqualsByteArray(crc, _CRC);      //跟CRCData计算出的CRC相等。CRC是指协议帧包括CRC的数据
                return crcresult;
            }
        }catch(Exception ee){
            MyLog.P("Debug", "CheckCRC\u5931\u8d25!" + ee.getMessage());
            return false;
        }
    }

    /**
     * 获取返回的数据内容
     * @return
     */
    public String GetReturnData(){
        String result="";
        try {
            // A failure is swallowed and leaves the empty string.
            result = Helper_String.PrintHexString(_Data);
        }catch(Exception ee){

        }
        return result;
    }

    /**
     * 处理带选参参数的协议发送
     * @param Param  参数内容，如：161,EPC&1
     * @return
     */
    protected HashMap<Byte,byte[]> GetOptionalParam(String Param)
    {
        // Parses text such as "1,0A0B&2,FF" into id/bytes pairs, splitting entries on '&' and each
        // entry on ','. An entry without exactly two parts is skipped, and a repeated id keeps its
        // last value. Any parse failure returns null rather than a partial map.
        HashMap<Byte,byte[]> optional=new HashMap<Byte, byte[]>();
        try {
            String[] list_1 = Param.split("\\&");
            for (int i = 0; i < list_1.length; i++) {

                String[] list_2 = list_1[i].split(",");
                if (2 == list_2.length) {
                    // The id is decimal text, and only its low 8 bits are kept.
                    byte mask = (byte) (Integer.parseInt(list_2[0]) & 0xFF);
                    byte[] data = Helper_String.hexStringToBytes(list_2[1]);
                    optional.put(mask, data);
                }
            }
        }catch (Exception e){
            return null;
        }
        return optional;
    }

    /**
     * The optional fields of GetOptionalParam as they go out: each id, then its data; id 1 (match)
     * takes a U16 byte count before its data.
     */
    protected ArrayList<Byte> GetOptionalParamBytes(String Param) {
        ArrayList<Byte> bytes = new ArrayList<Byte>();
        // Iterates the HashMap, so the order of the options follows hash iteration rather than the
        // order they were written in Param.
        for (Map.Entry<Byte, byte[]> param : GetOptionalParam(Param).entrySet()) {
            bytes.add(param.getKey());
            if (param.getKey() == 1) {
                bytes.addAll(Helper_String.BytesToArraylist(Helper_Protocol.ReverseIntToU16Bytes(param.getValue().length)));
            }
            bytes.addAll(Helper_String.BytesToArraylist(param.getValue()));
        }
        return bytes;
    }

    /**
     * Builds the same frame layout as GetByteData in a growing list, so it has no 1024-byte limit.
     * It always emits a CRC, or else throws.
     */
    public final byte[] GetFreamData(boolean IsMultiAddress){
        try{
            /********************构帧开始******************************/
            ArrayList<Byte> FreamData = new ArrayList<Byte>();  //初始化

            //添加head
            FreamData.add((byte) 0xaa);

            //添加control word
            FreamData.addAll(Helper_String.BytesToArraylist(_CW.GetBytes()));

            //添加协议序列号(如果有则加)
            if(true == IsMultiAddress){
                FreamData.add(_Serial_Mac);
            }

            //添加数据域长度
            FreamData.addAll(Helper_String.BytesToArraylist(Helper_String.ArrayReverse(Helper_String.IntToBytes(_Data_Len))));

            //添加数据域
            if(this._Data != null){
                FreamData.addAll(Helper_String.BytesToArraylist(this._Data));
            }

            //计算出CRC
            byte[] FreamData_t = Helper_String.ArraylisttoBytes(FreamData);

            // Everything except the 0xAA head, which is the data the CRC is computed over.
            _CRCData = new byte[FreamData_t.length -1];

            System.arraycopy(FreamData_t, 1, _CRCData, 0, _CRCData.length); //跳过第一个字节，复制到CRC数组里

            _CRC = Helper_Protocol.CRC16_8005(_CRCData, _CRCData.length);  //计算出的CRC

            FreamData.addAll(Helper_String.BytesToArraylist(_CRC));  //添加CRC到FreamData中

            return Helper_String.ArraylisttoBytes(FreamData);

        }catch(RuntimeException ee){
            // Every RuntimeException is replaced by one with a fixed message, so the original
            // cause is not attached.
            throw new RuntimeException("GetFreamData() Error!");
        }
    }

}
