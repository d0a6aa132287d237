// Stand-in for the ViseBle library: what a connection reports.
package com.vise.baseble.callback;

import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;

public interface IConnectCallback {
    void onConnectSuccess(DeviceMirror deviceMirror);

    void onConnectFailure(BleException exception);

    /** isActive: the app asked for the disconnect. */
    void onDisconnect(boolean isActive);
}
