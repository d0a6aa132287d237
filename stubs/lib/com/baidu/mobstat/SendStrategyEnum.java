// Stand-in for Baidu Mobile Statistics' SendStrategyEnum: when the analytics logs would be sent.
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
