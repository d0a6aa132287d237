// Robolectric stand-in for the native part of ExcelActivity (libencryptkey.so, not to be had here): loads nothing and yields no key.
package com.neusoft.belvalix.timer.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.neusoft.encrypt.ExcelActivity", isInAndroidSdk = false)
public class ShadowExcelActivity {

    /** The native library is not loaded. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** No key: payloads that need it stay undecoded. */
    @Implementation
    protected static String getSecret() {
        return null;
    }
}
