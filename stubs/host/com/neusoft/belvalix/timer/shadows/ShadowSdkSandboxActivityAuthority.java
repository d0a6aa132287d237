// Robolectric host support for ActivityGroup hosts: the app has no SDK sandbox, so no activity intent is a sandbox one.
package com.neusoft.belvalix.timer.shadows;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ActivityThread asks this with its system context while launching an embedded activity; under Robolectric that
 * context is null and the question fails.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
