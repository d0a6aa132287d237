// Robolectric shadow of Environment: the external storage is mounted, as on a device, so the app's files go to the test run's own folder and not to the machine's root.
package com.neusoft.belvalix.timer.shadows;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Robolectric reports the external storage as removed; the app then puts its database, logs and
 * records under "/" (BelvalixFileUtils.getRootDir), where every test run on the machine shares them.
 * The storage stays the same for the whole run, as a device's does: the app keeps paths into it in
 * static fields (the log path, the database path).
 */
@Implements(Environment.class)
public class ShadowMountedEnvironment extends ShadowEnvironment {

    private static File storage;

    @Implementation
    protected static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }

    @Implementation
    protected static synchronized File getExternalStorageDirectory() {
        if (storage == null) {
            try {
                storage = Files.createTempDirectory("belvalix-storage").toFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return storage;
    }
}
