// Robolectric shadow for android.support.multidex.MultiDex: the host loads every class itself, so install does nothing.
package com.neusoft.belvalix.timer.shadows;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.support.multidex.MultiDex", isInAndroidSdk = false)
public class ShadowMultiDex {

    @Implementation
    protected static void install(Context context) {
    }
}
