// Stand-in for ViseLog's LogcatTree: writes ViseLog's lines to logcat.
package com.vise.log.inner;

import android.util.Log;

public class LogcatTree extends Tree {

    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
