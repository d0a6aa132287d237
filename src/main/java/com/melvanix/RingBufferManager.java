package com.melvanix;

/**
 * 环形缓冲区：接收线程写入，处理线程读取与清除
 */
public class RingBufferManager {
    private final byte[] buffer;
    private int head = 0;
    private int count = 0;

    public RingBufferManager(int capacity) {
        buffer = new byte[capacity];
    }

    public int getDataCount() {
        return count;
    }

    public byte Index(int index) {
        return buffer[(head + index) % buffer.length];
    }

    /**
     * Copies without consuming; Clear removes the bytes.
     */
    public void ReadBuffer(byte[] target, int offset, int len) {
        for (int i = 0; i < len; i++) {
            target[offset + i] = Index(i);
        }
    }

    public synchronized void Clear(int len) {
        len = Math.min(len, count);
        head = (head + len) % buffer.length;
        count -= len;
    }

    /**
     * Bytes beyond the free room are dropped; the receive loops wait for room before writing.
     */
    public synchronized void WriteBuffer(byte[] source, int offset, int len) {
        len = Math.min(len, buffer.length - count);
        for (int i = 0; i < len; i++) {
            buffer[(head + count + i) % buffer.length] = source[offset + i];
        }
        count += len;
    }
}
