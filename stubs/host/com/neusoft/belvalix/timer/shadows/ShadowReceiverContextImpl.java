// Robolectric shadow of ContextImpl: a receiver registered on an activity gets that activity as its context, as on a device.
package com.neusoft.belvalix.timer.shadows;

import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Android calls a registered receiver with the context it was registered on (for an activity, the
 * activity); Robolectric calls it with the sender's. The app's receivers act on the type of that
 * context (ChangeCpReceiver refreshes Home, Read and Simple), so each receiver is registered here
 * behind one that hands it the context it was registered on. Activities need their own contexts
 * for that (robolectric.createActivityContexts, which AppHost sets).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowReceiverContextImpl extends ShadowContextImpl {

    private static final Map<BroadcastReceiver, BroadcastReceiver> REGISTERED = new IdentityHashMap<>();

    @RealObject
    private Context realContextImpl;

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return registerReceiver(receiver, filter, null, null, 0);
    }

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return registerReceiver(receiver, filter, null, null, flags);
    }

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler) {
        return registerReceiver(receiver, filter, permission, scheduler, 0);
    }

    @Implementation
    protected Intent registerReceiver(final BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler, int flags) {
        BroadcastReceiver registered = receiver;
        if (receiver != null) {
            final Context outer = ReflectionHelpers.callInstanceMethod(realContextImpl, "getOuterContext");
            registered = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    receiver.onReceive(outer, intent);
                }
            };
            REGISTERED.put(receiver, registered);
        }
        return ReflectionHelpers.callInstanceMethod(instrumentation(), "registerReceiver",
                ClassParameter.from(BroadcastReceiver.class, registered),
                ClassParameter.from(IntentFilter.class, filter),
                ClassParameter.from(String.class, permission),
                ClassParameter.from(Handler.class, scheduler),
                ClassParameter.from(int.class, flags),
                ClassParameter.from(Context.class, realContextImpl));
    }

    @Implementation
    protected void unregisterReceiver(BroadcastReceiver receiver) {
        BroadcastReceiver registered = REGISTERED.remove(receiver);
        ReflectionHelpers.callInstanceMethod(instrumentation(), "unregisterReceiver",
                ClassParameter.from(BroadcastReceiver.class, registered == null ? receiver : registered));
    }

    @Resetter
    public static void reset() {
        REGISTERED.clear();
    }

    private static Object instrumentation() {
        return Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
    }
}
