// Runs a console program of the SDK (MainClass, Example) inside the Robolectric host, reading the menu from this console.
package com.melvanix.host;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * {@code mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.melvanix.host.ConsoleRunner
 * -Dexec.args=com.melvanix.MainClass} after a build; the program's settings go as -D options.
 */
public class ConsoleRunner {
    public static void main(String[] args) {
        System.setProperty("console.main", args[0]);
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        boolean ok = JUnitCore.runClasses(Host.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    /** The program's main, run in Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = Application.class)
    public static class Host {
        @Test
        public void run() throws Exception {
            Class.forName(System.getProperty("console.main")).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        }
    }
}
