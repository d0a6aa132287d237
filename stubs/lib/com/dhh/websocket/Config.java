// Stand-in for RxWebSocket's Config: logging and the wait before reconnecting.
package com.dhh.websocket;

import java.util.concurrent.TimeUnit;

public class Config {

    final boolean showLog;
    final long reconnectIntervalMillis;

    private Config(Builder builder) {
        showLog = builder.showLog;
        reconnectIntervalMillis = builder.reconnectIntervalMillis;
    }

    public static class Builder {

        private boolean showLog;
        private long reconnectIntervalMillis = 1000;

        public Builder setShowLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }

        public Builder setReconnectInterval(long interval, TimeUnit unit) {
            reconnectIntervalMillis = unit.toMillis(interval);
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
