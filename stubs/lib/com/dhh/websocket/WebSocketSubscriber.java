// Stand-in for RxWebSocket's WebSocketSubscriber: turns the events of RxWebSocket.get into calls.
package com.dhh.websocket;

import okhttp3.WebSocket;
import okio.ByteString;
import rx.Subscriber;

public abstract class WebSocketSubscriber extends Subscriber<WebSocketInfo> {

    @Override
    public final void onNext(WebSocketInfo info) {
        switch (info.kind) {
            case OPEN:
                onOpen(info.webSocket);
                break;
            case STRING:
                onMessage(info.string);
                break;
            case BYTES:
                onMessage(info.byteString);
                break;
            case RECONNECT:
                onReconnect();
                break;
            case CLOSE:
                onClose();
                break;
        }
    }

    protected void onOpen(WebSocket webSocket) {
    }

    protected void onMessage(String text) {
    }

    protected void onMessage(ByteString byteString) {
    }

    /**
     * The connection failed or was lost; a new one is tried after the configured interval.
     */
    protected void onReconnect() {
    }

    /**
     * The server closed the connection; a new one is tried after the configured interval.
     */
    protected void onClose() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
