package com.belvalix.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.activity.HomeActivity;
import com.neusoft.belvalix.timer.activity.LoginActivity;
import com.neusoft.belvalix.timer.activity.SettingActivity;
import com.neusoft.belvalix.timer.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.ObjectStorageServer;

/** Settings switching to another competition backs the logs up to object storage under the previous one, then deletes them. */
@RunWith(RobolectricTestRunner.class)
public class LogBackupTest {

    @Test
    public void changingTheCompetitionBacksUpTheLogsUnderThePreviousOneAndDeletesThem() throws Exception {
        ObjectStorageServer storage = ObjectStorageServer.forTests(AppApplication.AccessKey);
        SQLiteDatabase sqlite = ((BelvalixApplication) RuntimeEnvironment.getApplication()).getSqlite();
        sqlite.execSQL("delete from t_cmpt_cfg");
        ContentValues cfg = new ContentValues();
        cfg.put("cmptId", 2001);
        cfg.put("cmptName", "湖畔马拉松");
        cfg.put("cpId", 504);
        cfg.put("cpName", "终点");
        sqlite.insert("t_cmpt_cfg", null, cfg);
        BelvalixFileUtils.writeToLog("赛事切换前的日志");
        BelvalixFileUtils.writeToRecord("A001,E20000000001");

        AppHost host = AppHost.start(System.out);
        host.settle(300);
        host.tap("btn_setting");
        assertTrue(host.settleUntil(() -> host.activity() instanceof LoginActivity, 5000));
        host.type("et_login_phone", "13800000001");
        host.type("et_login_pwd", "lake2024");
        host.tap("btn_login");
        assertTrue(host.settleUntil(() -> host.activity() instanceof SettingActivity, 10000));
        host.settle(500);
        host.tap("spinner_cmpt_activity");
        host.settle(300);
        host.type("et_input_key", "春季");
        host.settle(200);
        host.tap("春季十公里");
        assertTrue(host.settleUntil(() -> host.screen().contains("起点 | 终点)"), 10000));
        host.tap("btn_confirm");
        assertTrue(host.settleUntil(() -> host.activity() instanceof HomeActivity, 20000));

        String backup = storage.paths().stream()
                .filter(path -> path.startsWith("belvalix/XTimer/2001/") && path.endsWith("_log.zip")).findFirst().orElse(null);
        assertNotNull(storage.paths().toString(), backup);
        boolean logInside = false;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(storage.get(backup)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                logInside |= new String(zip.readAllBytes(), "UTF-8").contains("赛事切换前的日志");
            }
        }
        assertTrue(logInside);
        assertTrue(FileUtils.listFilesInDir(BelvalixFileUtils.getRecordsDir()).isEmpty());
        for (File log : FileUtils.listFilesInDir(BelvalixFileUtils.getLogsDir())) {
            assertFalse(FileIOUtils.readFile2String(log).contains("赛事切换前的日志"));
        }
    }
}
