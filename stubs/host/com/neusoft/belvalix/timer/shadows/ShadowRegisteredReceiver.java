// Robolectric host support: a receiver registered at run time gets, as on Android, the context it was registered with (e.g. its activity), not the sender's.
package com.neusoft.belvalix.timer.shadows;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Robolectric hands a broadcast to each registered receiver with the sending context; Android hands it the outer
 * context of the context that registered it. The app's receivers act on that context's type.
 */
@Implements(BroadcastReceiver.class)
public class ShadowRegisteredReceiver extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver realReceiver;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == realReceiver && wrapper.context != null) {
                context = ReflectionHelpers.callInstanceMethod(wrapper.context, "getOuterContext");
                break;
            }
        }
        super.onReceive(context, intent, abort);
    }
}
