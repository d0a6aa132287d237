// Robolectric shadow of Environment: the external storage is mounted, as on a device, so the app's files go to the test run's own folder and not to the machine's root.
package com.neusoft.belvalix.timer.shadows;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric reports the external storage as removed; the app then puts its database, logs and
 * records under "/" (BelvalixFileUtils.getRootDir), where every test run on the machine shares them.
 */
@Implements(Environment.class)
public class ShadowMountedEnvironment extends ShadowEnvironment {

    @Implementation
    protected static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }
}
