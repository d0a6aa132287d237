/*
 * Accepts TCP connections from readers on a bound address and port and turns each one into a
 * running TcpConnect. The constructors bind the server socket immediately. Start launches a daemon
 * thread running ActionListen, which accepts in a loop and sets each connection up as incoming:
 * type 3, no reconnect, named "ip:port". It then registers the connection in
 * RFIDReader.HP_CONNECT, reports it through log.PortConnecting, and starts its processing and
 * receive threads. Close clears the flag and closes the server socket, which ends the blocked
 * accept with an exception and so ends the loop.
 */
package com.melvanix.Connect;

import com.melvanix.Interface.IAsynchronousMessage;
import com.melvanix.RFIDReader;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * TCP监听器
 *
 */
public class Listener {
    /**
     * Backlog passed to ServerSocket: how many pending connections may queue before accept takes
     * them.
     */
    public static int LISTEN_COUNT = 100;//监听端口对应的Socket队列数
    private ServerSocket listenSocket = null;
    public Boolean isLisStartOrStop = false;
    public String listenIP = "";
    public int listenPort = 7206;
    public IAsynchronousMessage log = null;

    /**
     * 构造函数
     *
     * @param IP 地址
     * @param callBack 日志
     */
    public Listener(String IP, IAsynchronousMessage callBack) throws IOException {
        this.listenIP = IP;
        // Binds at once to listenPort (7206 by default) on the given address; a port in use or an
        // unresolvable address throws IOException from the constructor.
        this.listenSocket = new ServerSocket(Listener.this.listenPort, LISTEN_COUNT, InetAddress.getByName(this.listenIP));
        this.log = callBack;
    }

    /**
     * 构造函数
     *
     * @param IP 地址
     * @param Port 端口
     * @param callBack 日志
     */
    public Listener(String IP, String Port, IAsynchronousMessage callBack) throws IOException {
        this.listenIP = IP;
        // A non-numeric port throws NumberFormatException before any socket is bound.
        this.listenPort = Integer.valueOf(Port);
        this.listenSocket = new ServerSocket(Listener.this.listenPort, LISTEN_COUNT, InetAddress.getByName(this.listenIP));
        this.log = callBack;
    }

    /**
     * 开始监听
     *
     */
    public void Start() {
        isLisStartOrStop = true;
        listenThread.setDaemon(true);
        listenThread.start();
    }

    /**
     * 关闭监听
     *
     */
    public void Close() throws IOException {
        isLisStartOrStop = false;
        if (this.listenSocket != null) {
            this.listenSocket.close();
            this.listenSocket = null;
        }
    }

    Thread listenThread = new Thread(new Runnable() {
        @Override
        public void run() {
            ActionListen();
        }});

    /**
     * 开始监听
     *
     */
    public void ActionListen() {
        while (isLisStartOrStop) {
            try {
                Socket socket = listenSocket.accept();
                TcpConnect tpc = new TcpConnect(socket.getInetAddress().getHostAddress(), socket.getPort());
                tpc.serverIp = socket.getInetAddress().getHostAddress();
                tpc.serverPort = socket.getPort();
                tpc._ConnectName = tpc.serverIp + ":" + tpc.serverPort;
                tpc._ConnectType = 3;
                tpc._IsReConnect = false;
                tpc.sConn = socket;
                tpc.sConn.setKeepAlive(true);
                // Reads on this connection throw SocketTimeoutException after 1 s without data.
                tpc.sConn.setSoTimeout(1000);
                tpc._IsStartReceive = true;
                tpc.inStream = tpc.sConn.getInputStream();
                tpc.outStream = tpc.sConn.getOutputStream();
                if (log != null) {
                    tpc.myLog = log;

                    // A name that is already registered, or a map already holding more than
                    // MAX_CONNCET_COUNT entries, gets its socket closed instead of being
                    // registered. Registration happens only when log is set.
                    if (RFIDReader.HP_CONNECT.containsKey(tpc._ConnectName) || RFIDReader.HP_CONNECT.size() > RFIDReader.MAX_CONNCET_COUNT) {
                        socket.close();//仅关闭该连接，不抛出异常
                    }
                    else {
                        RFIDReader.HP_CONNECT.put(tpc._ConnectName, tpc);
                        log.PortConnecting(tpc._ConnectName);
                    }
                }
                tpc.StartProcess();
                tpc.StartReceive();
            } catch (Exception ex) {
                System.err.println("监听线程：" + ex.getMessage());
                // Any failure, including the one Close causes, ends the accept loop for good;
                // listenThread can run only once, so Start cannot restart it.
                break;
            }
        }
    }
}
