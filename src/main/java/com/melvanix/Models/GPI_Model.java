package com.melvanix.Models;

/**
 * GPI触发消息
 */
public class GPI_Model {
    public String ReaderName = "";
    public byte GpiIndex = 0;
    public byte GpiState = 0;
    /**
     * 0: GPI start, 1: GPI end.
     */
    public int StartOrStop = 0;
    public byte[] PayloadData = null;

    public GPI_Model(String readerName, byte gpiIndex, byte gpiState, int startOrStop, byte[] payloadData) {
        ReaderName = readerName;
        GpiIndex = gpiIndex;
        GpiState = gpiState;
        StartOrStop = startOrStop;
        PayloadData = payloadData;
    }
}
