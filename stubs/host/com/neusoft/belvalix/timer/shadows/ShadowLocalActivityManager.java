// Robolectric host support for ActivityGroup hosts: an embedded activity's getParent() answers the group that started it.
package com.neusoft.belvalix.timer.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The framework starts the embedded activity with its parent set, but Robolectric's activity shadow answers
 * getParent() from a field of its own; this hands the framework's parent on to it.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    @RealObject
    private LocalActivityManager realManager;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        Window window = reflector(LocalActivityManagerReflector.class, realManager).startActivity(id, intent);
        Activity activity = realManager.getActivity(id);
        Shadows.shadowOf(activity).setParent((Activity) ReflectionHelpers.getField(activity, "mParent"));
        return window;
    }

    @ForType(LocalActivityManager.class)
    interface LocalActivityManagerReflector {
        @Direct
        Window startActivity(String id, Intent intent);
    }
}
