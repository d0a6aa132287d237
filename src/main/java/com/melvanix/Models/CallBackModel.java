package com.melvanix.Models;

import com.melvanix.Enumeration.CallBackEnum;

/**
 * 回调队列项
 */
public class CallBackModel {
    public CallBackEnum _CallBackType;
    public Object _CallBackParam;
}
