// Stand-in for ViseBle's BleConfig: the scan, connect and operation timings ViseBle works with.
package com.vise.baseble.common;

public class BleConfig {

    private static final BleConfig INSTANCE = new BleConfig();

    private int scanTimeout = 10000;
    private int connectTimeout = 10000;
    private int operateTimeout = 5000;
    private int connectRetryCount = 3;
    private int connectRetryInterval = 1000;
    private int operateRetryCount = 3;
    private int operateRetryInterval = 1000;
    private int maxConnectCount = 5;

    public static BleConfig getInstance() {
        return INSTANCE;
    }

    /** Milliseconds a scan runs before it times out. */
    public BleConfig setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }

    /** Milliseconds a connect may take. */
    public BleConfig setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /** Milliseconds a read, write or notify may take. */
    public BleConfig setOperateTimeout(int operateTimeout) {
        this.operateTimeout = operateTimeout;
        return this;
    }

    public BleConfig setConnectRetryCount(int connectRetryCount) {
        this.connectRetryCount = connectRetryCount;
        return this;
    }

    /** Milliseconds between connect attempts. */
    public BleConfig setConnectRetryInterval(int connectRetryInterval) {
        this.connectRetryInterval = connectRetryInterval;
        return this;
    }

    public BleConfig setOperateRetryCount(int operateRetryCount) {
        this.operateRetryCount = operateRetryCount;
        return this;
    }

    /** Milliseconds between operation attempts. */
    public BleConfig setOperateRetryInterval(int operateRetryInterval) {
        this.operateRetryInterval = operateRetryInterval;
        return this;
    }

    /** How many devices may be connected at once. */
    public BleConfig setMaxConnectCount(int maxConnectCount) {
        this.maxConnectCount = maxConnectCount;
        return this;
    }

    public int getScanTimeout() {
        return scanTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }
}
