package com.melvanix;

/**
 * 高频读写器操作类
 */
public class CL06EX {
}
