// Stand-in for xUtils 2's ViewUtils: injection of annotated views and handlers.
package com.lidroid.xutils;

import android.app.Activity;

public class ViewUtils {

    /**
     * Binds the activity's annotated fields and methods. The callers use none of the injection
     * annotations, so there is nothing to bind.
     */
    public static void inject(Activity activity) {
    }
}
