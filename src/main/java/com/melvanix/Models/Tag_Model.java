/*
 * Decodes one binary tag record from a reader into public fields, using one of three layouts
 * chosen by a type code. The 6C and GB parsers read a length-prefixed EPC, a 2-byte PC and an
 * antenna byte; the 6B parser reads an 8-byte TID and an antenna byte. Each parser then loops over
 * optional fields, each a one-byte code followed by its payload. The loop stops when the data
 * ends, a nonzero result arrives or an unknown code appears. 6C and 6B failures are logged and
 * leave a partly filled object, while GB failures are rethrown. RSSI() derives a rounded signal
 * value.
 */
package com.melvanix.Models;

import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Tag_Model {

    /// <summary>
    /// 当前读写器的标识名
    /// </summary>
    public String _ReaderName = "";
    /// <summary>
    /// 当前读写器的SN号
    /// </summary>
    public String _ReaderSN = "";
    /// <summary>
    /// 当前标签的PC存储区数据
    /// </summary>
    public String _PC = null;
    /// <summary>
    /// 当前标签的EPC存储区数据
    /// </summary>
    public String _EPC = null;
    /// <summary>
    /// 标签类型(6C/6B/GB)
    /// </summary>
    public String _TagType = "6C";
    /// <summary>
    /// 当前标签的读取的天线索引
    /// </summary>
    public int _ANT_NUM = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT1_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT2_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT3_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT4_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT5_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT6_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT7_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT8_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT9_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT10_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT11_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT12_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT13_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT14_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT15_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT16_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT17_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT18_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT19_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT20_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT21_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT22_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT23_COUNT = 0;
    /// <summary>
    /// 当前天线号的数据读取次数
    /// </summary>
    public long _ANT24_COUNT = 0;
    /// <summary>
    /// 当前标签的总读取次数
    /// </summary>
    public long _TotalCount = 1;
    /// <summary>
    /// 当前标签的信号强度指示(字节)
    /// </summary>
    public byte _RSSI = 0;
    /// <summary>
    /// 当前标签的信号强度指示（dB）
    /// </summary>
    public double _RSSI_dB = 0;
    /// <summary>
    /// 标签数据状态(0正常，其余为读取错误的错误码)
    /// </summary>
    public byte _Result = 0;
    /// <summary>
    /// 当前标签的TID数据
    /// </summary>
    public String _TID = "";
    /// <summary>
    /// 当前标签的USER数据
    /// </summary>
    public String _UserData = "";
    /// <summary>
    /// 当前标签的TagetData数据
    /// </summary>
    public String _TagetData = "";
    /// <summary>
    /// 当前的读取是否是连续输出(0为单次读取触发输出，1为连续读取内容输出)
    /// </summary>
    public int _IsContinue = 0;
    /// <summary>
    /// 当前读取标签的读取序列号
    /// </summary>
    public byte[] _SerialNo = null;
    /// <summary>
    /// 当前读取标签的分体编号
    /// </summary>
    public String _Bag = "";
    /// <summary>
    /// 当前读取的UTC时间
    /// </summary>
    public byte[] _UTC = null;
    /// <summary>
    /// 当前标签信号的频率
    /// </summary>
    public int _Frequency = 0;
    /// <summary>
    /// 当前标签的相位
    /// </summary>
    public byte _Phase = 0;
    /// <summary>
    /// 当前标签的读取时间
    /// </summary>
    public String _ReadTime = "";
    /// <summary>
    /// EPC2扩展数据
    /// </summary>
    public String _EpcData = "";
    /// <summary>
    /// EM4325温度采集数据
    /// </summary>
    public String _EMSensorData = "";
    /// <summary>
    /// RF-D02温度采集数据
    /// </summary>
    public String _RFSensorData = "";
    /// <summary>
    /// RF-D02信号强度采值数据
    /// </summary>
    public String _RFRSSIData = "";
    /// <summary>
    /// RF-D02环境温度采集数据
    /// </summary>
    public String _RFTemperatureData = "";
    /// <summary>
    /// RF-D02校准时环境温度数据
    /// </summary>
    public String _RFCaliberateTemperatureData = "";
    /// <summary>
    /// CAB3725温度采集数据(TC5类型)
    /// </summary>
    public String _CABSensorData = "";
    /// <summary>
    /// G2V2标签的安全通道认证数据(签名)
    /// </summary>
    public String _G2V2Challenge = "";
    /// <summary>
    /// G2V2标签读取数据
    /// </summary>
    public String _G2V2Data = "";

    /// <summary>
    /// LTU32温度采集数据
    /// </summary>
    public String _LTU32SensorData = "";


    /// <summary>
    /// 标签的读取数据(读取全部存储区域(包括PC等))
    /// </summary>
    /// <param name="TagData">要处理的数据</param>
    /// <param name="TagType">标签类型(0为6C，1为6B,2为GB)</param>
    public Tag_Model(byte[] TagData,int TagType) throws Exception {
        // Only codes 0, 1 and 2 are handled. Any other code leaves every field at its default,
        // with _EPC and _PC null and _TagType "6C". The 6C path never sets _TagType and relies on
        // that default. Only the GB path can throw out of the constructor.
        if(TagType == 0){
            Init6C(TagData);
        }else if(TagType == 1){
            Init6B(TagData);
        }else if(TagType == 2){
            InitGB(TagData);
        }
    }

    private void Init6C(byte[] TagData)
    {
        try
        {
            int i = 0;
            // The first two bytes give the EPC length in bytes, and the EPC itself starts at
            // offset 2.
            int TempIndex = Helper_Protocol.U16BytesToInt(TagData,  i);

            // With a zero length, _EPC stays null and only the 2-byte length field is skipped, so
            // the PC is read from offset 2.
            if (TempIndex > 0)
            {
                byte[] TempBytes = new byte[ TempIndex];
                System.arraycopy(TagData, 2, TempBytes, 0, TempBytes.length);
                this._EPC = Helper_String.PrintHexString(TempBytes);
                // Moves past the EPC and its 2-byte length prefix so that i points at the PC. For
                // example, a length of 12 puts the EPC at 2..13, the PC at 14..15 and the antenna
                // byte at 16.
                i += TempBytes.length;
                i += 2;
            }
            else
                i += 2;

            byte[] TempPCBytes = new byte[ 2];
            System.arraycopy(TagData, i, TempPCBytes, 0, TempPCBytes.length);
            this._PC = Helper_String.PrintHexString(TempPCBytes);
            i += 2;

            // The antenna byte is copied as a signed Java byte, so a raw value above 127 arrives
            // negative.
            this._ANT_NUM =  TagData[i];
            i++;

            // Each pass reads one code byte and then a payload whose size is fixed by the code or
            // given by a 2-byte length. The loop ends cleanly when i reaches the end of the array.
            // A payload that runs past the end makes the array access or arraycopy throw, and the
            // catch below handles it.
            while (i < TagData.length)
            {
                //标签RSSI指示
                if (TagData[i] ==  0x01)
                {
                    i++;
                    this._RSSI =  TagData[i];
                    i++;
                }
                //标签标签操作结果数据
                else if (TagData[i] == 0x02)
                {
                    i++;
                    this._Result =  TagData[i];
                    i++;
                    // A nonzero result code ends parsing here, so any fields after it in the
                    // record are not read.
                    if (this._Result !=  0x00)
                        return;
                }
                //TID
                else if (TagData[i] == 0x03)
                {
                    i++;
                    int TIDLen = Helper_Protocol.U16BytesToInt(TagData,  i);
                    i += 2;
                    byte[] TIDBytes = new byte[ TIDLen];
                    System.arraycopy(TagData, i, TIDBytes, 0, TIDBytes.length);
                    this._TID = Helper_String.PrintHexString(TIDBytes);
                    i += TIDBytes.length;
                }
                //User数据
                else if (TagData[i] ==  0x04)
                {
                    i++;
                    int UserDataLen =   Helper_Protocol.U16BytesToInt(TagData,  i);
                    i += 2;
                    byte[] UserDataLenBytes = new byte[ UserDataLen];
                    System.arraycopy(TagData, i, UserDataLenBytes, 0, UserDataLenBytes.length);
                    this._UserData = Helper_String.PrintHexString(UserDataLenBytes);
                    i += UserDataLenBytes.length;

                    // Takes the first 16 characters of the user-data string, guarded only by the
                    // user data holding at least 8 bytes.
                    if(UserDataLenBytes.length>=8)
                        this._RFCaliberateTemperatureData= this._UserData.substring(0,16);
                }
                //指定地址数据
                else if (TagData[i] ==  0x05)
                {
                    i++;
                    int TargetDataLen =   Helper_Protocol.U16BytesToInt(TagData,  i);
                    i += 2;
                    byte[] TagetDataLenBytes = new byte[ TargetDataLen];
                    System.arraycopy(TagData, i, TagetDataLenBytes, 0, TagetDataLenBytes.length);
                    this._TagetData = Helper_String.PrintHexString(TagetDataLenBytes);
                    i += TagetDataLenBytes.length;

                    // With at least 6 bytes of target data, three consecutive 4-character slices
                    // of its string, at offsets 0, 4 and 8, fill the RF-D02 sensor, signal and
                    // ambient fields.
                    if(TagetDataLenBytes.length>=6){
                        this._RFSensorData = this._TagetData.substring(0,4);
                        this._RFRSSIData = this._TagetData.substring(4,8);
                        this._RFTemperatureData = this._TagetData.substring(8,12);
                    }
                }
                //数据分区标识
                else if (TagData[i] == 0x06)
                {
                    i++;
                    // With a Byte argument, %02X prints the unsigned value, so the partition
                    // number is 0..255 in decimal. For example, 0xFF becomes "FF" and then "255".
                    this._Bag = String.valueOf(Integer.valueOf(String.format("%02X", TagData[i]), 16));
                    i++;
                }
                //时间戳
                else if (TagData[i] == 0x07)
                {
                    i++;
                    this._UTC = new byte[ 8];
                    System.arraycopy(TagData, i, this._UTC, 0, this._UTC.length);
                    // The 8-byte timestamp holds a 4-byte seconds count, then a 4-byte sub-second
                    // count. Dividing that count by 1000 turns it into milliseconds. For example,
                    // 1,000,000,000 s and 500,000 give 1,000,000,000,500 ms.
                    long UTCS = Helper_Protocol.ReverseU32BytesToLong(this._UTC, 0);
                    long UTCMS = Helper_Protocol.ReverseU32BytesToLong(this._UTC, 4) / 1000;
                    UTCS = UTCS * 1000 + UTCMS;

                    Date Dt = new Date((long) UTCS);

                    // The pattern is "yyyy-MM-dd HH:mm:ss" in the JVM's default time zone, so
                    // _ReadTime drops the milliseconds. The raw 8 bytes stay in _UTC.
                    this._ReadTime = getDateFormat(TimeZone.getDefault()).format(Dt);
                    i += 8;
                }
                //序列号
                else if (TagData[i] == 0x08)
                {
                    i++;
                    this._SerialNo = new byte[ 4];
                    System.arraycopy(TagData, i, this._SerialNo, 0, this._SerialNo.length);
                    i += 4;
                    // A serial number is present only in continuous output, so its presence alone
                    // marks the read as continuous.
                    this._IsContinue = 1;
                }
                //频率
                else if (TagData[i] == 0x09)
                {
                    i++;
                    byte[] bFreq = new byte[ 4];
                    System.arraycopy(TagData, i, bFreq, 0, bFreq.length);
                    this._Frequency = Helper_Protocol.ReverseU32BytesToInt(bFreq,0);
                    i += 4;
                }
                //相位
                else if (TagData[i] == 0x0A)
                {
                    i++;
                    this._Phase =  TagData[i];
                    // Scales the signed raw value by 2π/128 and casts it to byte, which truncates
                    // toward zero. For example, raw 64 gives π ≈ 3.14, stored as 3, and raw -128
                    // gives -6.
                    this._Phase = (byte) (this._Phase / 128d * 2 * Math.PI);
                    i++;
                }
                //温度采样扩展数据(温度采样结果)
                else if (TagData[i] == 0x0B)
                {
                    i++;
                    // This payload has no length prefix; it is always the 8 bytes after the code.
                    this._EMSensorData = Helper_String.Bytes2String(TagData, i,  8);
                    i += 8;
                }
                //EPC扩展数据
                else if (TagData[i] == 0x0C)
                {
                    i++;
                    int EPCLen = Helper_Protocol.U16BytesToInt(TagData,  i);
                    i += 2;
                    byte[] TagetDataLenBytes = new byte[ EPCLen];
                    System.arraycopy(TagData, i, TagetDataLenBytes, 0, TagetDataLenBytes.length);
                    this._EpcData = Helper_String.PrintHexString(TagetDataLenBytes);
                    i += TagetDataLenBytes.length;
                }
                //G2V2认证数据(固定10字节)
                else if (TagData[i] ==  0x0D)
                {
                    i++;
                    // The challenge is a fixed 10 bytes with no length prefix.
                    byte[] TagetDataLenBytes = new byte[ 10];
                    System.arraycopy(TagData, i, TagetDataLenBytes, 0, TagetDataLenBytes.length);
                    this._G2V2Challenge = Helper_String.PrintHexString(TagetDataLenBytes);
                    i += TagetDataLenBytes.length;
                }
                //G2V2读取数据
                else if (TagData[i] ==  0x0E)
                {
                    i++;
                    int TargetDataLen =   Helper_Protocol.U16BytesToInt(TagData,  i);
                    i += 2;
                    byte[] TagetDataLenBytes = new byte[ TargetDataLen];
                    System.arraycopy(TagData, i, TagetDataLenBytes, 0, TagetDataLenBytes.length);
                    this._G2V2Data = Helper_String.PrintHexString(TagetDataLenBytes);
                    i += TagetDataLenBytes.length;
                }
                //CAB3725温度采集数据
                else if (TagData[i] ==  0x0F)
                {
                    i++;
                    this._CABSensorData =  Helper_String.Bytes2String(TagData,  i,  4);
                    i += 4;
                }
                //跳过4字节数据
                else if (TagData[i] == 0x10)
                {
                    i++;
                    // Code 0x10 carries 4 bytes that are stepped over without being stored. Codes
                    // 0x13 and 0x14 below do the same with 2 and 1 bytes.
                    i += 4;
                }
                //RSSI(dB)
                else if (TagData[i] == 0x11)
                {
                    i++;
                    // A Java byte is already signed, so a raw 0xC4 arrives as -60 and is stored as
                    // -60 dB. A nonzero value here also makes RSSI() skip its decoding of _RSSI.
                    int TempRSSI = TagData[i];
                    if (TempRSSI > 127) // 按照2的补数求该byte的补数；
                    {
                        TempRSSI -= 256;
                    }
                    this._RSSI_dB = TempRSSI;
                    i++;
                }
                //LTU32温度采集数据
                else if (TagData[i] == 0x12)
                {
                    i++;
                    this._LTU32SensorData = Helper_String.Bytes2String(TagData, i,  4);
                    i += 4;
                }

                //跳过2字节数据
                else if (TagData[i] == 0x13)
                {
                    i++;
                    i += 2;
                }
                //跳过1字节数据
                else if (TagData[i] == 0x14)
                {
                    i++;
                    i++;
                }
                else
                    return;
            }
        }
        catch (Exception e)
        {
            // The exception does not leave the constructor. Fields parsed before the failure stay
            // set, and the others keep their defaults.
            MyLog.P("6c", "解析6C标签数据异常!" + e.getMessage());
        }
    }

    /// <summary>
    /// 6B标签数据
    /// </summary>
    /// <param name="TagData">处理的标签数据</param>
    private void Init6B(byte[] TagData)
    {
        try
        {
            this._TagType = "6B";
            // A 6B record has no EPC or PC. It starts with a fixed 8-byte TID, and the antenna
            // byte follows at offset 8.
            byte[] TIDBytes = new byte[8];
            System.arraycopy(TagData, 0, TIDBytes, 0, TIDBytes.length);
            this._TID = Helper_String.PrintHexString(TIDBytes);

            int i = 8;

            this._ANT_NUM =  TagData[i];
            i++;

            while (i < TagData.length)
            {
                //标签RSSI指示
                if (TagData[i] == 0x01)
                {
                    i++;
                    this._RSSI =  TagData[i];
                    i++;
                }
                //标签标签操作结果数据
                else if (TagData[i] ==  0x02)
                {
                    i++;
                    this._Result =  TagData[i];
                    i++;
                    if (this._Result !=  0x00)
                        return;
                }
                //指定地址数据
                else if (TagData[i] ==  0x03)
                {
                    i++;
                    // In this layout code 0x03 carries length-prefixed target data, which goes
                    // into _UserData, not the TID as in 6C. Only codes 0x01 to 0x03 are known
                    // here; any other code ends parsing.
                    int TargetDataLen =   Helper_String.bytesToShort(TagData,  i) ;
                    i += 2;
                    byte[] bTargetData = new byte[TargetDataLen];
                    System.arraycopy(TagData, i, bTargetData, 0, bTargetData.length);
                    this._UserData = Helper_String.PrintHexString(bTargetData);
                    i += bTargetData.length;
                }
                else
                    return;
            }
        }
        catch (Exception e)
        {
            // As in Init6C, the failure is only logged, and the fields filled so far remain.
            MyLog.P("6B", "解析6B标签数据异常!" + e.getMessage());
        }
    }

    /// <summary>
    /// 国标标签的数据解析
    /// </summary>
    /// <param name="TagData">标签的数据</param>
    private void InitGB(byte[] TagData) throws Exception {

        try
        {
            this._TagType = "GB";
            int i = 0;
            // Unlike Init6C, there is no zero-length branch, so the EPC is always taken from
            // offset 2 with this length. The strings below come from ByteToString, not
            // PrintHexString.
            int TempIndex = Helper_String.bytesToShort(TagData,i);
            byte[] TempBytes = new byte[ TempIndex];
            System.arraycopy(TagData, 2, TempBytes, 0, TempBytes.length);
            this._EPC = Helper_String.ByteToString(TempBytes);
            i += TempBytes.length;
            i += 2;

            byte[] TempPCBytes = new byte[ 2];
            System.arraycopy(TagData, i, TempPCBytes, 0, TempPCBytes.length);
            this._PC =  Helper_String.ByteToString(TempPCBytes);
            i += 2;


            this._ANT_NUM =  TagData[i];
            i++;

            // GB records accept only codes 0x01 to 0x04, 0x06 to 0x0A and 0x11. Codes such as 0x05
            // or 0x0B that Init6C knows end parsing here.
            while (i < TagData.length)
            {
                //标签RSSI指示
                if (TagData[i] ==  0x01)
                {
                    i++;
                    this._RSSI =  TagData[i];
                    i++;
                }
                //标签标签操作结果数据
                else if (TagData[i] ==  0x02)
                {
                    i++;
                    this._Result =  TagData[i];
                    i++;
                    if (this._Result !=  0x00)
                        return;
                }
                //TID
                else if (TagData[i] ==  0x03)
                {
                    i++;
                    int TIDLen =   Helper_String.bytesToShort(TagData,  i);
                    i += 2;
                    byte[] TIDBytes = new byte[ TIDLen];
                    System.arraycopy(TagData, i, TIDBytes, 0, TIDBytes.length);
                    this._TID =  Helper_String.ByteToString(TIDBytes);
                    i += TIDBytes.length;
                }
                //User数据
                else if (TagData[i] ==  0x04)
                {
                    i++;
                    int UserDataLen =   Helper_String.bytesToShort(TagData,  i);
                    i += 2;
                    byte[] UserDataLenBytes = new byte[ UserDataLen];
                    System.arraycopy(TagData, i, UserDataLenBytes, 0, UserDataLenBytes.length);
                    this._UserData =  Helper_String.ByteToString(UserDataLenBytes);
                    i += UserDataLenBytes.length;
                }
                //数据分区标识
                else if (TagData[i] ==  0x06)
                {
                    i++;
                    this._Bag = String.valueOf(Integer .valueOf(String.format("%02X", TagData[i]), 16));
                    i++;
                }
                //时间戳
                else if (TagData[i] ==  0x07)
                {
                    i++;
                    this._UTC = new byte[ 8];
                    System.arraycopy(TagData, i, this._UTC, 0, this._UTC.length);
                    // Builds the same millisecond value as the 6C path, seconds × 1000 plus the
                    // sub-second count / 1000, but reads both 4-byte halves with GetS32ByBytes.
                    long UTCS = Helper_Protocol.GetS32ByBytes(this._UTC,0);
                    long UTCMS = Helper_Protocol.GetS32ByBytes(this._UTC,4);
                    UTCS = UTCS * 1000 + (UTCMS / 1000);
                    Date Dt = new Date((long) UTCS);
                    this._ReadTime = getDateFormat(TimeZone.getDefault()) .format(Dt);
                    i += 8;
                }
                //序列号
                else if (TagData[i] ==  0x08)
                {
                    i++;
                    this._SerialNo = new byte[4];
                    System.arraycopy(TagData, i, this._SerialNo, 0, this._SerialNo.length);
                    i += 4;
                    this._IsContinue = 1;
                }
                //频率
                else if (TagData[i] ==  0x09)
                {
                    i++;
                    byte[] bFreq = new byte[4];
                    System.arraycopy(TagData, i, bFreq, 0, bFreq.length);
                    this._Frequency = Helper_Protocol.ReverseU32BytesToInt(bFreq,0);
                    i += 4;
                }
                //相位                
                else if (TagData[i] ==  0x0A)
                {
                    i++;
                    this._Phase =  TagData[i];
                    this._Phase =  (byte) (this._Phase / 128d * 2 * Math.PI);
                    i++;
                }
                //RSSI(dB)
                else if (TagData[i] ==  0x11)
                {
                    i++;
                    int TempRSSI = TagData[i] ;
                    if (TempRSSI > 127) // 按照2的补数求该byte的补数；
                    {
                        TempRSSI -= 256;
                    }
                    this._RSSI_dB = TempRSSI;
                    i++;
                }
                else
                    return;
            }
        }
        catch (Exception e)
        {
            // Any failure in GB parsing becomes a new Exception whose message holds the whole
            // record as text. The caught exception is not attached, and the exception propagates
            // out of the constructor.
            throw new Exception("解析GB标签数据异常!"+ Helper_String.ByteToString(TagData));
        }
    }

    /**
     * Needs at least 4 bytes. Bytes 0 and 1 form one amplitude/offset pair and bytes 2 and 3
     * another.
     */
    private String CalcTagRssi(byte[] RSSIMin) {
        byte[] RSSI0 = new byte[2];
        byte[] RSSI1 = new byte[2];
        RSSI0[0] = RSSIMin[0];
        RSSI0[1] =  RSSIMin[1];

        RSSI1[0] = RSSIMin[2];
        RSSI1[1] = RSSIMin[3];

        // Each pair becomes a dB value: 20·log10(amplitude) minus the offset, minus 63. For
        // example, amplitude 100 with offset 0 gives 40 − 63 = −23.
        double RSSIAdd0 = 20.0f * Math.log10(RSSI0[0]) - RSSI0[1] - 33 - 30;
        double RSSIAdd1 = 20.0f * Math.log10(RSSI1[0]) - RSSI1[1] - 33 - 30;
        //将dBm还原为mW
        RSSIAdd0 = Math.pow(10.0d, (RSSIAdd0 / 20.0f));
        //将dBm还原为mW
        RSSIAdd1 = Math.pow(10.0d, (RSSIAdd1 / 20.0f));
        // The two linear values are combined as a root-sum-square and turned back into dB. Two
        // equal values each of −23 give −23 + 3.01 = −19.99, which formats as "-20.0".
        double dRSSI = 20.0f * Math.log10(Math.sqrt(Math.pow(RSSIAdd0, 2) + Math.pow(RSSIAdd1, 2)));

        return String.format("%.1f", dRSSI);
    }

    /**
     * Each call builds a new SimpleDateFormat, so no formatter instance is shared between parses.
     */
    SimpleDateFormat getDateFormat(TimeZone tz) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(tz);
        return sdf;
    }

    /**
     * 根据配置计算RSSI值为0.1精度浮点数
     */
    public double RSSI() {
        // A dB value from code 0x11 is used as is. The raw _RSSI byte is decoded only when that
        // field is still 0.
        double dRSSI = _RSSI_dB;
        if (dRSSI == 0) {
            // 高5位为指数，低3位为尾数
            int exponent = (_RSSI >> 3) & 0x001F;
            int mantissa = _RSSI & 0x0007;
            // Gives 20·log10(2^exponent × (1 + mantissa/8)) − 110. For example, _RSSI 0x52 gives
            // exponent 10 and mantissa 2: 1024 × 1.25 = 1280, 20·log10(1280) ≈ 62.14, and the
            // result is ≈ −47.86. A raw byte of 0 gives −110.
            dRSSI = 20.0d * Math.log10(Math.pow(2.0d, exponent)
                    * (1.0d + mantissa / Math.pow(2d, 3.0d))) - 110.0d;
        }
        // Rounds to one decimal place through Math.round on the value times 10. For example,
        // −47.856 becomes −478.56, then −479, then −47.9.
        return Math.round(dRSSI * 10d) / 10d;
    }

    @Override
    public String toString() {
        return "";
    }
}
