// The app's host for a person at a terminal: Robolectric starts the manifest's application and launcher activity, then commands from stdin drive the screens and the screen's texts are printed.
package com.neusoft.belvalix.timer.host;

import android.content.Intent;
import android.net.Uri;

import com.neusoft.belvalix.timer.shadows.ShadowQrCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import standin.UhfReaderDevice;

/**
 * Commands, one a line (a line starting with # is skipped): show; tap TARGET; type TARGET TEXT;
 * back; wait [MS]; nfc [TEXT] (a tag holding the text, or none, brought to the phone); scan TEXT (the
 * camera sees a QR code of the text); pick FILE (the outside activity the app waits for, e.g. the
 * system's picker, returns that file); reader NAME (a stand-in Bluetooth UHF reader of that name is
 * switched on); chip CHIPNO (a chip passes that reader); quit. After each command the app works for a
 * second (-Drunner.settle=MS) and the screen is printed. -Drunner.refuse=PERMISSION,... refuses those
 * permissions; all others are granted. Graphics are Robolectric's default ones; pictures decode
 * from their files through ShadowFileImageDecoder.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    private static final long SETTLE_MS = Long.getLong("runner.settle", 1000);

    @Test
    public void run() throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        String refused = System.getProperty("runner.refuse", "");
        NfcTags.switchOn(org.robolectric.RuntimeEnvironment.getApplication());
        AppHost host = AppHost.start(out, refused.isEmpty() ? new String[0] : refused.split(","));
        host.settle(SETTLE_MS);
        host.print();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(FileDescriptor.in), StandardCharsets.UTF_8));
        String line;
        UhfReaderDevice reader = null;
        while (host.activity() != null && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "quit":
                        return;
                    case "show":
                        break;
                    case "wait":
                        host.settle(rest.isEmpty() ? 3000 : Long.parseLong(rest));
                        break;
                    case "back":
                        host.back();
                        host.settle(SETTLE_MS);
                        break;
                    case "tap":
                        host.tap(rest);
                        host.settle(SETTLE_MS);
                        break;
                    case "type":
                        type(host, rest);
                        host.settle(SETTLE_MS);
                        break;
                    case "nfc":
                        if (!NfcTags.bring(host.activity(), rest.isEmpty() ? null : rest)) {
                            out.println("(no screen reads tags)");
                        }
                        host.settle(SETTLE_MS);
                        break;
                    case "scan":
                        if (!ShadowQrCamera.showQrCode(host.activity(), rest)) {
                            out.println("(no camera previews)");
                        }
                        host.settle(SETTLE_MS);
                        break;
                    case "pick":
                        host.answerOutside(new Intent().setData(Uri.fromFile(new File(rest))));
                        host.settle(SETTLE_MS);
                        break;
                    case "reader":
                        reader = new UhfReaderDevice(rest, "00:11:22:33:44:55").powerOn();
                        host.settle(SETTLE_MS);
                        break;
                    case "chip":
                        out.println(reader != null && reader.readChip(rest) ? "(chip read)" : "(no reader scanning)");
                        host.settle(SETTLE_MS);
                        break;
                    default:
                        out.println("? commands: show, tap TARGET, type TARGET TEXT, back, wait [MS], nfc [TEXT], scan TEXT, pick FILE, reader NAME, chip CHIPNO, quit");
                        continue;
                }
            } catch (RuntimeException e) {
                out.println("! " + e);
            }
            host.print();
        }
    }

    /** The target is the longest leading part of the words that names a text field; the rest is the text. */
    private static void type(AppHost host, String words) {
        for (int space = words.lastIndexOf(' '); space > 0; space = words.lastIndexOf(' ', space - 1)) {
            try {
                host.type(words.substring(0, space), words.substring(space + 1));
                return;
            } catch (IllegalArgumentException e) {
                // a shorter target
            }
        }
        throw new IllegalArgumentException("no text field: " + words);
    }
}
