// Robolectric shadow for MMKV's native library: keeps the values MMKV is given in memory, per MMKV id.
package com.neusoft.belvalix.timer.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MMKV's Java code runs as it is; the native calls it makes for the members the app uses land
 * here. Each MMKV id gets a handle to its own key-value map. The maps belong to the root folder
 * that MMKV.initialize names, as the files of the real library do, so a new root starts empty.
 */
@Implements(className = "com.tencent.mmkv.MMKV", isInAndroidSdk = false)
public class ShadowMMKV {

    private static final List<Map<String, Object>> STORES = new ArrayList<>();
    private static final Map<String, Long> HANDLES = new LinkedHashMap<>();
    private static String rootDir;

    @RealObject
    private Object realMMKV;

    @Implementation
    protected static synchronized void jniInitialize(String rootDir, String cacheDir, int logLevel) {
        if (!rootDir.equals(ShadowMMKV.rootDir)) {
            ShadowMMKV.rootDir = rootDir;
            STORES.clear();
            HANDLES.clear();
        }
    }

    @Implementation
    protected static synchronized long getMMKVWithID(String mmapID, int mode, String cryptKey, String rootPath) {
        String path = (rootPath == null ? rootDir : rootPath) + "/" + mmapID;
        Long handle = HANDLES.get(path);
        if (handle == null) {
            STORES.add(new LinkedHashMap<String, Object>());
            handle = (long) STORES.size();
            HANDLES.put(path, handle);
        }
        return handle;
    }

    @Implementation
    protected static boolean checkProcessMode(long handle) {
        return true;
    }

    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        return put(handle, key, value);
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        Object value = get(handle, key);
        return value instanceof String ? (String) value : defaultValue;
    }

    @Implementation
    protected boolean encodeBytes(long handle, String key, byte[] value) {
        return put(handle, key, value == null ? null : value.clone());
    }

    @Implementation
    protected byte[] decodeBytes(long handle, String key) {
        Object value = get(handle, key);
        return value instanceof byte[] ? ((byte[]) value).clone() : null;
    }

    @Implementation
    protected long count(long handle) {
        synchronized (ShadowMMKV.class) {
            return store(handle).size();
        }
    }

    @Implementation
    protected String[] allKeys() {
        synchronized (ShadowMMKV.class) {
            return store(handle()).keySet().toArray(new String[0]);
        }
    }

    @Implementation
    protected void clearAll() {
        synchronized (ShadowMMKV.class) {
            store(handle()).clear();
        }
    }

    private long handle() {
        return ReflectionHelpers.getField(realMMKV, "nativeHandle");
    }

    /** A null value removes the key,. */
    private static boolean put(long handle, String key, Object value) {
        synchronized (ShadowMMKV.class) {
            if (value == null) {
                store(handle).remove(key);
            } else {
                store(handle).put(key, value);
            }
            return true;
        }
    }

    private static Object get(long handle, String key) {
        synchronized (ShadowMMKV.class) {
            return store(handle).get(key);
        }
    }

    private static Map<String, Object> store(long handle) {
        return STORES.get((int) handle - 1);
    }
}
