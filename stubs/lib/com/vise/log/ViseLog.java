// Stand-in for ViseLog: a logger that writes to the trees planted in it, if its config allows.
package com.vise.log;

import com.vise.log.config.LogConfig;
import com.vise.log.inner.Tree;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ViseLog {

    private static final LogConfig LOG_CONFIG = new LogConfig();
    private static final List<Tree> TREES = new CopyOnWriteArrayList<Tree>();

    public static LogConfig getLogConfig() {
        return LOG_CONFIG;
    }

    public static void plant(Tree tree) {
        TREES.add(tree);
    }

    /** An information line, tagged with the calling class. */
    public static void i(Object message) {
        if (LOG_CONFIG.isAllowLog()) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            String tag = caller.getClassName().substring(caller.getClassName().lastIndexOf('.') + 1);
            for (Tree tree : TREES) {
                tree.log(android.util.Log.INFO, tag, String.valueOf(message));
            }
        }
    }
}
