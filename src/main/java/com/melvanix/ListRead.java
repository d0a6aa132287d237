/*
 * Manages up to _MaxReaderCount reader connections, keyed by their connection parameter, and polls
 * them for EPCs on a background daemon thread. AddSingleReader opens a connection and records it
 * in readerIDList. StartRead sets _IsRead and starts one of two round-robin loops, and StopRead
 * clears the flag and wakes the loop. DeleteReader and Release stop and close connections. The
 * loops synchronize on _LockStep and read readerIDList and dic_ReadANTParam, so readers are meant
 * to be removed only after StopRead, which DeleteReader enforces.
 */
package com.melvanix;

import com.melvanix.Interface.IAsynchronousMessage;

import java.util.ArrayList;
import java.util.HashMap;

/// <summary>
/// 监控类
/// </summary>
public class ListRead {
    /**
     * Holds the StartWhile loop's thread; StartSingle's thread lives only in a local variable.
     */
    Thread prcThread;
    // 线程等待时间
    public int _WaitTime = 300;

    /**
     * Cap on the size of readerIDList checked by AddSingleReader; with the default of 5, a sixth
     * add returns false.
     */
    public int _MaxReaderCount = 5;
    // 线程锁
    public Object _LockStep = new Object();
    // 是否读取标识
    public Boolean _IsRead = false;
    // 读写器ID列表
    public ArrayList<String> readerIDList = new ArrayList<String>();
    // 读写器对应当前天线的字典
    public HashMap<String, String> dic_ReadANTParam = new HashMap<String, String>() {
    };

    /// <summary>
    /// 添加单个读写器
    /// </summary>
    /// <param name="connType">连接类型</param>
    /// <param name="connParam">连接参数</param>
    /// <param name="messageTran">消息回调</param>
    /// <returns>是否添加成功</returns>
    public Boolean AddSingleReader(int connType, String connParam, IAsynchronousMessage messageTran) {
        Boolean result = false;
        try {
            // A duplicate connParam or a full list skips the connection attempt and leaves result
            // false; an exception from the connect calls is swallowed with the same result.
            if (readerIDList.size() < _MaxReaderCount && !readerIDList.contains(connParam)) {
                Boolean isSuccess = false;
                // Type 0 opens a serial link, 1 a TCP link and 2 the 485 variant; any other type
                // leaves isSuccess false, so nothing is added.
                switch (connType) {
                    case 0:
                        isSuccess = RFIDReader.CreateSerialConn(connParam, messageTran);
                        break;
                    case 1:
                        isSuccess = RFIDReader.CreateTcpConn(connParam, messageTran);
                        break;
                    case 2:
                        isSuccess = RFIDReader.Create485Conn(connParam, messageTran);
                        break;
                    default:
                        break;
                }
                // The list entry is the key later passed to GetEPC, StopReader and CloseConn, so
                // only successful connections are recorded.
                if (isSuccess) readerIDList.add(connParam);
                result = isSuccess;
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /// <summary>
    /// 开始监控
    /// </summary>
    /// <param name="int_MMode">监控模式</param>
    /// <param name="readerParam">读写器参数</param>
    public Boolean StartRead(int int_MMode, String readerParam) {
        Boolean result = false;
        // With no readers nothing starts. Mode 0 runs StartSingle and mode 1 runs StartWhile; any
        // other mode sets _IsRead without starting a thread.
        if (readerIDList.size() > 0) {
            this._IsRead = true;
            switch (int_MMode) {
                case 0:
                    StartSingle(readerParam);
                    break;
                case 1:
                    StartWhile(readerParam);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /// <summary>
    /// 单次监控
    /// </summary>
    /// <param name="_WorkParam">读写器参数</param>
    private void StartSingle(String _WorkParam) {
        // 读取标签
        Thread thread = new Thread(new Runnable() {
            // Round-robin: each pass makes one GetEPC call, prefixing the work parameter with that
            // reader's entry in dic_ReadANTParam, and then the index wraps. With three readers the
            // order is 0, 1, 2, 0 and so on.
            public void run() {
                int IntM = 0;
                while (_IsRead) {
                    synchronized (_LockStep) {
                        // 获取EPC
                        try {
                            RFID_Option.GetEPC(readerIDList.get(IntM),
                                    dic_ReadANTParam.get(readerIDList.get(IntM)) + _WorkParam);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        IntM++;
                        if (IntM >= readerIDList.size()) {
                            IntM = 0;
                        }

                        try {
                            // wait releases _LockStep, so StopRead can take the lock and notifyAll
                            // to end this pause early; otherwise the next reader is polled after
                            // 5000 ms.
                            _LockStep.wait(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /// <summary>
    /// 执行线程
    /// </summary>
    private void StartWhile(String _WorkParam) {
        // 读取标签
        prcThread = new Thread(new Runnable() {
            // Each pass starts an EPC read on the current reader, lets it run for _WaitTime ms and
            // then stops that reader before moving on. With the default of 300 ms and two readers,
            // each reads for about 300 ms in turn.
            public void run() {
                // 当前读写器
                int IntM = 0;
                while (_IsRead) {
                    synchronized (_LockStep) {
                        // 获取EPC
                        try {
                            RFID_Option.GetEPC(readerIDList.get(IntM),
                                    dic_ReadANTParam.get(readerIDList.get(IntM)) + _WorkParam);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // 下一个读写器
                        int nextIndex = IntM + 1;
                        // Wraps to 0 past the last reader; IntM changes only after StopReader, so
                        // that call targets the reader just started.
                        if (nextIndex >= readerIDList.size())
                            nextIndex = 0;

                        try {
                            _LockStep.wait(_WaitTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // 停止当前读写器
                        try {
                            RFID_Option.StopReader(String.valueOf(readerIDList.get(IntM)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        IntM = nextIndex;
                    }
                }
            }
        });

        prcThread.setDaemon(true);
        prcThread.start();
    }

    /// <summary>
    /// 停止监控
    /// </summary>
    public void StopRead() throws InterruptedException {
        // Clearing the flag first lets the polling loop end after its current pass. Holding the lock
        // means that pass is in its wait, which notifyAll ends.
        _IsRead = false;
        // 等待锁结束
        synchronized (_LockStep) {
            _LockStep.notifyAll();
        }
    }

    /// <summary>
    /// 删除读写器
    /// </summary>
    /// <param name="param">读写器参数</param>
    /// <returns>是否删除成功</returns>
    public Boolean DeleteReader(String param) {
        Boolean result = false;
        try {
            // Refuses while polling is active, because the loop indexes readerIDList. Also returns
            // false for an unknown param or when a stop or close call throws.
            if (readerIDList.contains(param) && !_IsRead) {
                RFID_Option.StopReader(param);
                RFIDReader.CloseConn(param);
                readerIDList.remove(param);
                dic_ReadANTParam.remove(param);
                result = true;
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /// <summary>
    /// 销毁连接
    /// </summary>
    public void Release() {
        // If _IsRead is set, StopRead runs first, so the polling loop is told to end before its
        // readers are stopped and closed.
        try {
            // 判断是否存在读写器
            if (readerIDList.size() > 0) {
                // 如果在读取状态则停止读取
                if (_IsRead == true)
                    StopRead();

                // Copies the list first, because removing entries from readerIDList while
                // iterating over it would throw ConcurrentModificationException.
                String[] remove_arr = new String[readerIDList.size()];
                readerIDList.toArray(remove_arr);
                for (String reader : remove_arr) {
                    RFID_Option.StopReader(reader);
                    RFIDReader.CloseConn(reader);
                    readerIDList.remove(reader);
                    dic_ReadANTParam.remove(reader);
                }
            }
        } catch (Exception ex) {
        }
    }
}
