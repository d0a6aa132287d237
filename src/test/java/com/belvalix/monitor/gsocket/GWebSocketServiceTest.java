package com.belvalix.monitor.gsocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalix.monitor.AppApplication;
import com.belvalix.monitor.BelvalixFileUtils;
import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.activity.HomeActivity;
import com.neusoft.belvalix.timer.utils.SqliteUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.MonitorServer;
import standin.ObjectStorageServer;

/**
 * Home starts the monitoring service; it connects to the monitoring server the setting names (here the
 * stand-in), beats, and carries out the commands the server sends, uploading to the object-storage stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GWebSocketServiceTest {

    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    private MonitorServer server;
    private int from;
    private ActivityController<HomeActivity> home;
    private ServiceController<GWebSocketService> service;

    @Before
    public void setUp() throws Exception {
        ObjectStorageServer.forTests(AppApplication.AccessKey);
        server = MonitorServer.forTests();
        from = server.received().size();
        int devices = server.devices().size();
        // The competition and checkpoint chosen in Settings.
        SQLiteDatabase sqlite = ((BelvalixApplication) RuntimeEnvironment.getApplication()).getSqlite();
        SqliteUtil.deleteCmptCPConfig(sqlite);
        ContentValues values = new ContentValues();
        values.put("cmptId", 2001);
        values.put("cmptName", "湖畔马拉松");
        values.put("cpId", 502);
        values.put("cpName", "CP1 10公里");
        SqliteUtil.insertCmptCpConfig(sqlite, values);

        home = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GWebSocketService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(GWebSocketService.class, started).create();
        await(() -> server.devices().size() > devices);
    }

    @After
    public void tearDown() {
        service.destroy();
        home.pause().stop().destroy();
        CacheDoubleStaticUtils.remove(BelvalixMessage.KEY_SYSTEM_TIME_SPAN);
        AppApplication.getContext().updateSystemTimeSpan();
    }

    @Test
    public void beatsWithTheCompetitionAndCheckpoint() throws Exception {
        assertTrue(server.devices().get(server.devices().size() - 1).endsWith("_" + AppApplication.APP_Type));
        reply("heartCheck"::equals);
        String status = reply(text -> text.startsWith("cmptId= "));
        assertTrue(status, status.startsWith("cmptId= 2001 cmptName= 湖畔马拉松 cpId= 502 cpName= CP1 10公里 设备未扫描 version= 2.2.31 "));
    }

    @Test
    public void syncTimeMovesTheAppsClock() throws Exception {
        long hourAhead = System.currentTimeMillis() + 3600 * 1000L;
        server.command("syncTime", TimeUtils.millis2String(hourAhead));
        reply(text -> text.startsWith("时间纠正成功，纠正后时间为："));
        long offset = AppApplication.getContext().getSystemTime() - System.currentTimeMillis();
        assertTrue(String.valueOf(offset), Math.abs(offset - 3600 * 1000L) < 3000);
    }

    @Test
    public void systemMsgIsShownOnHome() throws Exception {
        server.command("SystemMsg", "hello");
        await(() -> find(home.get().getWindow().getDecorView(), "hello"));
    }

    @Test
    public void screenShotSavesTheTopScreen() throws Exception {
        String before = AppApplication.getLatestScreenShotPath();
        server.command("screenShot", null);
        await(() -> !AppApplication.getLatestScreenShotPath().equals(before));
        byte[] saved = Files.readAllBytes(new File(AppApplication.getLatestScreenShotPath()).toPath());
        assertArrayEquals(PNG, java.util.Arrays.copyOf(saved, 4));
    }

    @Test
    public void uploadScreenShotPutsTheLatestScreenshotInStorage() throws Exception {
        String before = AppApplication.getLatestScreenShotPath();
        server.command("screenShot", null);
        await(() -> !AppApplication.getLatestScreenShotPath().equals(before));
        server.command("UploadScreenShot", null);
        String url = reply(text -> text.startsWith("截屏文件上传成功：")).substring("截屏文件上传成功：".length());
        assertTrue(url, url.endsWith("XTimer/Screenshot/" + new File(AppApplication.getLatestScreenShotPath()).getName()));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(PNG, in.readNBytes(4));
        }
    }

    @Test
    public void uploadLogPutsTheZippedLogsInStorage() throws Exception {
        BelvalixFileUtils.writeToLog("日志上传测试");
        server.command("UploadLog", null);
        String url = reply(text -> text.startsWith("日志上传成功：")).substring("日志上传成功：".length());
        assertTrue(url, url.contains("XTimer/2001/") && url.endsWith("_log.zip"));
        boolean hasLog = false;
        try (ZipInputStream zip = new ZipInputStream(new URL(url).openStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                hasLog |= entry.getName().endsWith(".txt");
            }
        }
        assertTrue(hasLog);
    }

    @Test
    public void clearLogDeletesFilesOlderThanTheDaysGiven() throws Exception {
        File old = new File(BelvalixFileUtils.getRootDir(), "2020-01-01_device_log.zip");
        File today = new File(BelvalixFileUtils.getRootDir(), TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + "_device_log.zip");
        old.createNewFile();
        today.createNewFile();
        assertTrue(old.exists() && today.exists());
        server.command("ClearLog", "7");
        reply("清除日志文件完毕"::equals);
        assertFalse(old.exists());
        assertTrue(today.delete());
    }

    /** The next text from the device that matches, waiting while the app works. */
    private String reply(Predicate<String> match) throws Exception {
        String[] found = new String[1];
        await(() -> (found[0] = server.awaitText(from, match, 10)) != null);
        return found[0];
    }

    private static boolean find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (find(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private interface Check {
        boolean done() throws Exception;
    }

    private static void await(Check check) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.done()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }
}
