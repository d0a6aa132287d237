package com.melvanix.Interface;

import com.melvanix.Models.Device_Model;

/**
 * 设备搜索回调
 */
public interface ISearchDevice {
    void DeviceInfo(Device_Model model);

    void DebugMsg(String msg);
}
