// Stand-in for ViseLog's LogConfig: whether ViseLog writes at all.
package com.vise.log.config;

public class LogConfig {

    private boolean allowLog;

    public LogConfig configAllowLog(boolean allowLog) {
        this.allowLog = allowLog;
        return this;
    }

    public boolean isAllowLog() {
        return allowLog;
    }
}
