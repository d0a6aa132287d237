// Stand-in for RxWebSocket's WebSocketInfo: one event of a websocket, as RxWebSocket.get emits it.
package com.dhh.websocket;

import okhttp3.WebSocket;
import okio.ByteString;

public class WebSocketInfo {

    enum Kind {
        OPEN, STRING, BYTES, RECONNECT, CLOSE
    }

    final Kind kind;
    final WebSocket webSocket;
    final String string;
    final ByteString byteString;

    WebSocketInfo(Kind kind, WebSocket webSocket, String string, ByteString byteString) {
        this.kind = kind;
        this.webSocket = webSocket;
        this.string = string;
        this.byteString = byteString;
    }
}
