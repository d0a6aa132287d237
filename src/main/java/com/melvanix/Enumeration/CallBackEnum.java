package com.melvanix.Enumeration;

/**
 * 回调类型
 */
public enum CallBackEnum {
    Tag, TagOver, CommandRec, GPIO
}
