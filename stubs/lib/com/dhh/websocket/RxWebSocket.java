// Stand-in for RxWebSocket (RxJava 1): websocket connections on okhttp that reconnect by themselves.
package com.dhh.websocket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class RxWebSocket {

    private static final String TAG = "RxWebSocket";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** The open connection of each url, for send. */
    private static final Map<String, WebSocket> OPEN = new ConcurrentHashMap<String, WebSocket>();
    private static volatile Config config = new Config.Builder().build();

    public static void setConfig(Config config) {
        RxWebSocket.config = config;
    }

    /**
     * Each subscription opens a connection to url and gets its events on the main thread. When the
     * connection fails or is closed, a new one is opened after the reconnect interval, until the
     * subscription ends; ending it closes the connection.
     */
    public static Observable<WebSocketInfo> get(final String url) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<WebSocketInfo>() {
            @Override
            public void call(Subscriber<? super WebSocketInfo> subscriber) {
                new Connection(url, subscriber).connect();
            }
        });
    }

    /**
     * Sends on the open connection to url; without one the text is dropped.
     */
    public static void send(String url, String text) {
        WebSocket webSocket = OPEN.get(url);
        if (webSocket != null) {
            webSocket.send(text);
        } else {
            log("not open, dropped: " + url);
        }
    }

    public static void send(String url, ByteString byteString) {
        WebSocket webSocket = OPEN.get(url);
        if (webSocket != null) {
            webSocket.send(byteString);
        } else {
            log("not open, dropped: " + url);
        }
    }

    private static void log(String message) {
        if (config.showLog) {
            Log.d(TAG, message);
        }
    }

    private static class Connection extends WebSocketListener implements Runnable {

        private final String url;
        private final Subscriber<? super WebSocketInfo> subscriber;
        private final Handler main = new Handler(Looper.getMainLooper());
        private volatile WebSocket webSocket;

        Connection(String url, Subscriber<? super WebSocketInfo> subscriber) {
            this.url = url;
            this.subscriber = subscriber;
            subscriber.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    main.removeCallbacks(Connection.this);
                    WebSocket current = webSocket;
                    if (current != null) {
                        OPEN.remove(Connection.this.url, current);
                        current.close(1000, null);
                    }
                }
            }));
        }

        void connect() {
            if (subscriber.isUnsubscribed()) {
                return;
            }
            log("connect " + url);
            try {
                webSocket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), this);
            } catch (IllegalArgumentException e) {
                subscriber.onError(e);
            }
        }

        /** The reconnect, posted after the interval. */
        @Override
        public void run() {
            connect();
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            log("open " + url);
            OPEN.put(url, webSocket);
            emit(new WebSocketInfo(WebSocketInfo.Kind.OPEN, webSocket, null, null));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            emit(new WebSocketInfo(WebSocketInfo.Kind.STRING, webSocket, text, null));
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            emit(new WebSocketInfo(WebSocketInfo.Kind.BYTES, webSocket, null, bytes));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            lost(webSocket, WebSocketInfo.Kind.CLOSE);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            log("failure " + url + ": " + t);
            lost(webSocket, WebSocketInfo.Kind.RECONNECT);
        }

        private void lost(WebSocket lost, WebSocketInfo.Kind kind) {
            OPEN.remove(url, lost);
            if (subscriber.isUnsubscribed()) {
                return;
            }
            emit(new WebSocketInfo(kind, lost, null, null));
            main.postDelayed(this, config.reconnectIntervalMillis);
        }

        private void emit(final WebSocketInfo info) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(info);
                    }
                }
            });
        }
    }
}
