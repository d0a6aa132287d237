package com.belvalix.monitor.gsocket;

public interface IWebSocketService {
    void openConnect();
    void closeConnect();
    void sendData(String data);
}
