/*
 * Base for reader connections that turns received bytes into protocol frames and routes them. A
 * subclass's receive thread appends bytes to receiveBufferManager under _LockReceiveBuffer and
 * notifies. prcThread waits on that lock, resynchronizes on a 0xAA start byte, reads the length
 * from the header, cuts out one frame and checks its CRC. Command replies are stored in
 * lastProcessFrame and wake WaitResponse, which matches them to the reply type a caller expects.
 * Upload frames go to ProcessUploadMsg, which reports tags, GPI changes and scan data through
 * myLog and acknowledges via the subclass's SendSingleFrame. myLog must be set before frames
 * arrive, and all loops run only while _IsStartReceive is true.
 */
package com.melvanix.Connect;

import com.melvanix.Enumeration.CallBackEnum;
import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;
import com.melvanix.Interface.IAsynchronousMessage;
import com.melvanix.Models.CallBackModel;
import com.melvanix.Models.GPI_Model;
import com.melvanix.Models.Tag_Model;
import com.melvanix.Protocol.BaseFrame;
import com.melvanix.Protocol.Frame_0001_12;
import com.melvanix.Protocol.Frame_0001_1D;
import com.melvanix.RingBufferManager;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
* 连接基类
*
*/
public abstract class BaseConnect
{
    /**
     * Capacity of the ring buffer; a receive thread blocks rather than write past it.
     */
    public final int MAX_BUFFER_LEN = 1024 * 1024;//接收数据缓冲区大小(1M)
    public RingBufferManager receiveBufferManager = new RingBufferManager(MAX_BUFFER_LEN);//环形缓冲区
    ExecutorService ThreadPool = Executors.newCachedThreadPool();
    /**
     * Scratch buffer the receive thread reads into; only the first nCount bytes of each read are
     * copied into the ring buffer.
     */
    public byte[] receiveBuffer = new byte[1024];//临时接收数据缓冲区
    public static final int DEFAULT_TIMOUT = 1500;//默认超时时间，毫秒
    /**
     * Counts upload frames passed to ProcessUploadMsg, including those whose handler threw.
     */
    public long ProcessCount = 0;//Process()执行次数
    /**
     * Guards receiveBufferManager and serves as the wait/notify channel between the receive thread
     * and prcThread.
     */
    public Object _LockReceiveBuffer = new Object();//锁receiveBuffer
    /**
     * Latest command reply. WaitResponse consumes it by setting it back to null. It is guarded by
     * _LockLastProcessFrame, which is notified when it is set.
     */
    public BaseFrame lastProcessFrame = null;//上一返回数据帧
    public Object _LockLastProcessFrame = new Object();//锁LastProcessFrame
    /**
     * Loop condition for the receive thread, prcThread and cbThread; clearing it ends each of them
     * after its current pass.
     */
    protected boolean _IsStartReceive = true;//是否开始接收数据
    /**
     * The receive thread started last. A loop left from before a close and reopen sees it is not
     * this thread and stops, so two readers never share the receive buffer.
     */
    protected volatile Thread receiveThread = null;
    public IAsynchronousMessage myLog = null;//日志
    /**
     * Refreshed when prcThread starts and on every command-reply heartbeat frame.
     */
    public long _LastHeartTime = System.currentTimeMillis();//上次心跳时间
    public String _ConnectName = "";//连接名称
    public int _ConnectType = -1;//连接方式
    boolean _IsReConnect = true;//是否重连
    private boolean _NetByteOrder = true;//网络字节序
    public boolean _Is485 = false;//是否是485模式
    /**
     * In 485 mode, frames whose address differs from this one are ignored by prcThread.
     */
    public Byte __485Mac = 0;//485模式下要操作的读写器Mac
    private Object _Tag = null;
    public static Boolean Is6B_6C_Start = true;//是否6b6c模块启动
    public String _ReaderSN = "";//连接的读写器SN
    /**
     * AddCallBack appends under this lock and cbThread removes entries under it; callbacks
     * themselves run while it is held.
     */
    public Object CallBackQueueLock = new Object();//队列锁
    public Queue<Object> CallBackQueue = new LinkedList<Object>();//回调事件队列

    /**
    * 是否是连接状态
    *
    * @return true:是，false：否
    */
    public abstract Boolean IsConnected();
    /**
    * 打开连接
    *
    * @return true:成功，false：失败
    */
    public abstract Boolean OpenConnect();
    /**
    * 关闭连接
    *
    *
    */
    public abstract void CloseConnect();
    /**
    * 发送数据帧
    *
    * @param frame 数据帧
    * @return true:成功，false：失败
    */
    public abstract boolean SendSingleFrame(BaseFrame frame);
    /**
    * 功能：开始接收数据
    */
    public abstract void StartReceive();
    /**
     * 功能：开始接收数据包处理线程
     */
    public void StartProcess() {
        // prcThread is a field created with the object, so a given instance can start it only
        // once.
        prcThread.start();
    }

    /**
    * 功能：写日志接口
    * @param msg 日志
     */
    public void WriteDebugMsg(String msg)
    {

    }

    /**
    * 功能：从接收缓冲区中提取出一条完整的消息，然后对消息进行一系列的分析处理
    */
    Thread prcThread = new Thread(new Runnable() {
        @Override
        public void run() {
            _LastHeartTime = System.currentTimeMillis();
            // Priority 6 is one above Thread.NORM_PRIORITY.
            Thread.currentThread().setPriority(6);
            Thread.currentThread().setName("BaseConnect: StartProcess(" + _ConnectName + ")");
            MyLog.P("Debug", "---Process Start---");
            while (_IsStartReceive)
            {
                byte[] bytFrameData = null;
                synchronized (_LockReceiveBuffer) {
                    try {
                        int headLen = 5;//头部数据长度
                        // Waits until more than 7 bytes are buffered (5-byte header plus 2), using
                        // the non-485 header length. wait() has no timeout and relies on the
                        // receive thread's notify.
                        if (receiveBufferManager.getDataCount() <= headLen + 2) {//无数据或连头部数据都不满足，则等待数据
                            _LockReceiveBuffer.wait();
                            continue;
                        }
                        // Bytes ahead of a 0xAA start byte are dropped one at a time until the
                        // buffer front is a frame start.
                        if ((receiveBufferManager.Index(0) & 0xFF) != 0xAA) {//包头不为AA
                            receiveBufferManager.Clear(1);
                            continue;
                        }
                        if (_Is485)
                        {
                            headLen = 6;//485模式需要多处理一个485地址
                        }
                        byte[] arrHeader = new byte[headLen];//消息数据头部缓冲区
                        // The header is copied from the buffer front. The whole frame is copied
                        // again from the front below, and only then removed by Clear(frameLen).
                        receiveBufferManager.ReadBuffer(arrHeader, 0, arrHeader.length);
                        // The last two header bytes hold the data length: offset 3 normally,
                        // offset 4 in 485 mode.
                        int dataLen = Helper_Protocol.U16BytesToInt(arrHeader, headLen - 2);
                        if (dataLen < 0 || dataLen > 1024)//消息长度越界判断。
                        {
                            receiveBufferManager.Clear(1);//丢弃一个字节，重新查找包头
                            MyLog.P("Debug", "data length over range!");
                            continue;
                        }
                        // Frame size is header + data + 2 trailing bytes checked by CheckCRC; for
                        // example, header 5 and dataLen 4 give 11 bytes.
                        int frameLen = headLen + dataLen + 2;
                        if (receiveBufferManager.getDataCount() < frameLen) //不足一条消息，等待新数据
                        {
                            _LockReceiveBuffer.wait();
                            continue;
                        }
                        // The frame is copied out under the lock and parsed after the lock is
                        // released, so the receive thread can keep writing meanwhile.
                        bytFrameData = new byte[frameLen];
                        receiveBufferManager.ReadBuffer(bytFrameData, 0, bytFrameData.length);
                        receiveBufferManager.Clear(frameLen);
                    }
                    catch (Exception e) {
                        MyLog.P("Debug", "BaseConnect Process Exception: " + e.getMessage());
                    }
                }
                if (bytFrameData != null)
                {
                    BaseFrame frame1 = new BaseFrame(bytFrameData);
                    // Frames failing the CRC check are dropped silently; their bytes have already
                    // been cleared.
                    if (frame1.CheckCRC()) {//CRC校验
                        if (_Is485 && frame1._Serial_Mac != __485Mac)//485模式，只匹配当前指定的485读写器
                        {
                            continue;
                        }
                        // A _CW_12 of "0" marks a reply to a command; any other value marks a
                        // message the reader sends on its own.
                        if (frame1._CW._CW_12.equals("0")) {//本地命令
                            // Command-reply heartbeats only refresh _LastHeartTime and never reach
                            // WaitResponse.
                            if (frame1._CW._CW_MID == (byte)0x12 && frame1._CW._CW_8_11.equals("0001")) {//心跳命令
                                _LastHeartTime = System.currentTimeMillis();
                                continue;
                            }
                            myLog.WriteDebugMsg("Receive: " + Helper_String.PrintHexString(frame1.GetFreamData(_Is485)));
                            // Overwrites any reply not yet taken; notify wakes one thread waiting
                            // in WaitResponse.
                            synchronized (_LockLastProcessFrame) {
                                lastProcessFrame = frame1;
                                _LockLastProcessFrame.notify();//通知等待命令返回的线程
                            }
                        }
                        else {//上传消息
                            try {
                                // Handler exceptions, such as those from short data arrays, are
                                // printed and do not stop the loop.
                                ProcessUploadMsg(frame1);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            ProcessCount++;
                        }
                    }
                }
            }
        }});


    /**
    * 功能：处理读写器上传消息
    * @param frame 上传消息
     */
    public void ProcessUploadMsg(BaseFrame frame) throws Exception {
        // Dispatch keys on the MID together with the _CW_8_11 group. Group "0010" carries tag
        // reads (MIDs 0x00, 0x20 and 0x30, built as Tag_Model kinds 0, 1 and 2) and their
        // end-of-read notices (0x01, 0x21 and 0x31). Group "0001" carries heartbeat, GPI and scan
        // messages. Frames that match no branch are ignored.
        if (frame._CW._CW_MID == (byte)0x00 && frame._CW._CW_8_11.equals("0010")) {//6C
            Tag_Model tag = new Tag_Model(frame._Data, 0);
            MyLog.P("EPC","Receive: EPC: " + tag._EPC);
            tag._ReaderName = this._ConnectName;
            tag._ReaderSN = this._ReaderSN;
            // When the tag says more messages follow, Frame_0001_1D with the tag's serial number
            // is sent back before the tag is reported.
            if (tag._IsContinue == 1) {//还有后续消息
                SendSingleFrame(new Frame_0001_1D(tag._SerialNo));
            }
            myLog.OutPutTags(tag);
        }
        else if (frame._CW._CW_MID == (byte)0x20 && frame._CW._CW_8_11.equals("0010")) {//6B
            Tag_Model tag = new Tag_Model(frame._Data, 1);
            if (tag._IsContinue == 1) {//还有后续消息
                SendSingleFrame(new Frame_0001_1D(tag._SerialNo));
            }
            tag._ReaderName = this._ConnectName;
            tag._ReaderSN = this._ReaderSN;
            myLog.OutPutTags(tag);

        }
        else if (frame._CW._CW_MID == (byte)0x30 && frame._CW._CW_8_11.equals("0010")) {//ISO18000-6B
            Tag_Model tag = new Tag_Model(frame._Data, 2);
            if (tag._IsContinue == 1) {//还有后续消息
                SendSingleFrame(new Frame_0001_1D(tag._SerialNo));
            }
            tag._ReaderName = this._ConnectName;
            tag._ReaderSN = this._ReaderSN;
            myLog.OutPutTags(tag);
        }
        else if (frame._CW._CW_MID == (byte)0x01 && frame._CW._CW_8_11.equals("0010")) {//6C-次数到
            myLog.OutPutTagsOver();
        }
        else if (frame._CW._CW_MID == (byte)0x21 && frame._CW._CW_8_11.equals("0010")) {//6B-次数到
            myLog.OutPutTagsOver();
        }
        else if (frame._CW._CW_MID == (byte)0x31 && frame._CW._CW_8_11.equals("0010")) {//ISO18000-6B-次数到
            myLog.OutPutTagsOver();
        }
        else if (frame._CW._CW_MID == (byte)0x12 && frame._CW._CW_8_11.equals("0001")) {//心跳命令
            byte[] arrBinary = new byte[4];
            // The first 4 data bytes become an int that is echoed in the heartbeat reply. With
            // fewer than 4 bytes this throws, the caller catches it, and no reply is sent.
            System.arraycopy(frame._Data, 0, arrBinary, 0, 4);
            int nRValue = Helper_String.ByteArrayToInt(arrBinary);
            Frame_0001_12 heart_12 = new Frame_0001_12(nRValue);
            myLog.WriteDebugMsg("Rcv Heartbeats: " + Helper_String.ByteToString(frame._Data));

            SendSingleFrame(heart_12);
            myLog.WriteDebugMsg("Send Heartbeats...");
        }
        else if (frame._CW._CW_MID == (byte)0x00 && frame._CW._CW_8_11.equals("0001")) {//GPI开
            byte[] payloadData = new byte[8];
            // GPI frames need at least 10 data bytes: _Data[0] and _Data[1] go to the model, and
            // _Data[2..9] form the 8-byte payload.
            System.arraycopy(frame._Data, 2, payloadData, 0, payloadData.length);
            GPI_Model gpi = new GPI_Model(_ConnectName, frame._Data[0], frame._Data[1], 0, payloadData);
            // Numeric addition runs before string concatenation, so a first byte of 0 logs "1-GPI
            // Start".
            myLog.WriteDebugMsg(frame._Data[0] + 1 + "-GPI Start");
            myLog.GPIControlMsg(gpi);
        }
        else if (frame._CW._CW_MID == (byte)0x01 && frame._CW._CW_8_11.equals("0001")) {//GPI关
            byte[] payloadData = new byte[8];
            System.arraycopy(frame._Data, 2, payloadData, 0, payloadData.length);
            GPI_Model gpi = new GPI_Model(_ConnectName, frame._Data[0], frame._Data[1], 1, payloadData);
            myLog.WriteDebugMsg(frame._Data[0] + 1 + "-GPI End");
            myLog.GPIControlMsg(gpi);
        }
        else if (frame._CW._CW_MID == (byte)0x54 && frame._CW._CW_8_11.equals("0001")) {//扫描模块
            myLog.OutPutScanData(frame._Data);
        }

    }


    /**
    * 功能：等待数据帧返回
    * @param type 需要等待的类型
    * @return 返回到达的数据帧信息
     */
    public  <T extends BaseFrame> T WaitResponse(Class<T> type) {
        // Uses DEFAULT_TIMOUT, 1500 ms.
        return WaitResponse(type, DEFAULT_TIMOUT);
    }
    /**
     * 功能：等待数据帧返回
     * @param type 需要等待的类型
     * @param timeout 等待时间
     * @return 返回到达的数据帧信息
     */
    public  <T extends BaseFrame> T WaitResponse(Class<T> type, int timeout) {
        BaseFrame returnFrame = null;
        try
        {
            // Expects names like com.melvanix.Protocol.Frame_0001_12: splitting on "_" gives
            // "0001" for _8_11 and "12" for MID 0x12. An extra underscore in the package or class
            // name shifts these parts.
            String typeName = type.getName();
            String _8_11 = "";
            byte mid = -1;
            try {
                String[] classParams = typeName.split("_");
                _8_11 = classParams[1];
                mid = Helper_String.hexStringToBytes(classParams[2])[0];
            }
            catch (Exception ex) {
            }
            MyLog.P("Debug", "Class: " + typeName);
            // newInstance needs an accessible no-argument constructor; if it fails, the catch
            // below returns null.
            returnFrame = type.newInstance();
            BaseFrame returnfrm = null;
            synchronized (_LockLastProcessFrame) {//比对返回帧类型与等待类型
                // A reply already present is checked once without waiting; on a mismatch it is
                // discarded and the call waits for a new reply.
                if (lastProcessFrame != null) {
                    // A type without a group in its name (BaseFrame itself) takes whatever reply comes.
                    if (_8_11.isEmpty() || _8_11.equals(lastProcessFrame._CW._CW_8_11) && mid == lastProcessFrame._CW._CW_MID) {
                        returnfrm = lastProcessFrame;
                        lastProcessFrame = null;
                    }
                    else {
                        lastProcessFrame = null;
                    }
                }
                if (returnfrm == null) {
                    // The timeout is split into three waits of timeout/3; with 1500 ms each wait
                    // is 500 ms. A notify ends a wait early, so each mismatched reply that wakes
                    // it uses up one of the three rounds.
                    for (int i = 0; i < 3; i++) {
                        _LockLastProcessFrame.wait(timeout / 3);
                        if (lastProcessFrame != null) {
                            // && binds tighter than ||, so a typed wait needs both the group and
                            // the MID to match.
                            if (_8_11.isEmpty() || _8_11.equals(lastProcessFrame._CW._CW_8_11) && mid == lastProcessFrame._CW._CW_MID) {
                                returnfrm = lastProcessFrame;
                                lastProcessFrame = null;
                                break;
                            }
                            else {//返回帧不匹配则还需继续等待，或者超时等待
                                lastProcessFrame = null;
                            }
                        }
                    }
                }
            }
            // null means no matching reply arrived within the timeout.
            if (returnfrm == null) {
                return null;
            }
            // The matched frame's fields are assigned into the new T instance so the caller gets
            // the requested type; the field references are shared with the received frame.
            returnFrame._CW = returnfrm._CW;
            returnFrame._Serial_Mac = returnfrm._Serial_Mac;
            returnFrame._Data_Len = returnfrm._Data_Len;
            returnFrame._Data = returnfrm._Data;
            returnFrame._CRC = returnfrm._CRC;
        }
        catch (Exception e2)
        {
            MyLog.P("Debug", "WaitResponse Exception : " + e2.getMessage());
            returnFrame = null;
        }
        return (T)returnFrame;
    }

    /**
    * 功能：新增到回调队列
    * @param cbType 回调方式
    * @param cbParam 回调参数
     */
    public void AddCallBack(CallBackEnum cbType, Object cbParam) {
        CallBackModel callBackModel = new CallBackModel();
        callBackModel._CallBackType = cbType;
        callBackModel._CallBackParam = cbParam;
        synchronized (CallBackQueueLock) {
            // notify wakes a thread waiting on CallBackQueueLock; cbThread itself polls without
            // waiting.
            CallBackQueue.offer(callBackModel);
            CallBackQueueLock.notify();
        }
    }

    /**
    * 功能：回调函数
    * @param callBackModel 回调参数
    */
    public void CallBack(CallBackModel callBackModel) {
        if (callBackModel._CallBackType == CallBackEnum.Tag) {//标签回调
            Tag_Model tag = (Tag_Model)callBackModel._CallBackParam;
            if (tag != null) {
                myLog.OutPutTags(tag);
            }
        }
        else if (callBackModel._CallBackType == CallBackEnum.TagOver)//次数到回调
        {
            // Wakes every thread waiting on _6B_6CLock before the end of the read is reported.
            synchronized (_6B_6CLock) {
                _6B_6CLock.notifyAll();
            }
            myLog.OutPutTagsOver();
        }
        else if (callBackModel._CallBackType == CallBackEnum.CommandRec) {//指令应答回调
            BaseFrame frame1 = (BaseFrame)callBackModel._CallBackParam;
            if (frame1 != null) {
                // Queued command replies go to LastProcessFrame under LastProcessFrameLock. These
                // are separate from lastProcessFrame and _LockLastProcessFrame, which WaitResponse
                // uses.
                synchronized (LastProcessFrameLock) {
                    LastProcessFrame = frame1;
                    LastProcessFrameLock.notify();
                }
            }
        }
        else
        {
            CallBackEnum callBackType = callBackModel._CallBackType;
            CallBackEnum gpio = CallBackEnum.GPIO;
        }
    }

    /**
    * 功能：开始回调处理线程
    */
    public void ProcessCallBack() {
        // cbThread is created with the object, so a given instance can start it only once.
        cbThread.start();
    }

    Thread cbThread = new Thread(new Runnable() {
        @Override
        public void run() {
            WriteDebugMsg("cbThread Thread Start ");
            Thread.currentThread().setPriority(6);
            while (_IsStartReceive)
            {
                // Takes at most one entry per pass and runs its callback while holding the lock,
                // so AddCallBack blocks until that callback returns. With an empty queue, the loop
                // goes round again at once.
                synchronized (CallBackQueueLock) {
                    try {
                        if (CallBackQueue.size() > 0) {
                            CallBackModel callBackModel = (CallBackModel) CallBackQueue.poll();
                            if (callBackModel != null) {
                                CallBack(callBackModel);
                            }
                        }
                    }
                    catch (Exception e) {
                        WriteDebugMsg("process queue exception: " + e.getMessage());
                    }
                }
            }
            WriteDebugMsg("cbThread Thread End");
        }});

    public Object _6B_6CLock = new Object();

    public Object LastProcessFrameLock = new Object();
    public BaseFrame LastProcessFrame = null;

}
