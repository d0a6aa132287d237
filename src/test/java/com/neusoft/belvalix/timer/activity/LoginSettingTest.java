package com.neusoft.belvalix.timer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalix.monitor.BelvalixFileUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.host.AppHost;
import com.neusoft.belvalix.timer.utils.DESPlus;
import com.neusoft.belvalix.timer.utils.Md5Util;
import com.neusoft.belvalix.timer.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Logging in and choosing the competition and checkpoint, from Home, against the backend stand-in's seed:
 * organiser 101 (13800000001 / lake2024) with competition 2001 湖畔马拉松 and its checkpoints; 13800000003 is
 * not authorized.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSettingTest {

    private SQLiteDatabase sqlite;
    private AppHost host;

    @Before
    public void nothingChosenOrDownloaded() {
        sqlite = ((BelvalixApplication) RuntimeEnvironment.getApplication()).getSqlite();
        for (String table : new String[]{"t_cmpt_cfg", "member_table", "cmpt_activity_table", "t_cmpt_cp"}) {
            sqlite.execSQL("delete from " + table);
        }
    }

    @Test
    public void loginStoresTheUserAndOpensSettings() throws Exception {
        toLogin("btn_setting");
        login("13800000001", "lake2024");

        assertTrue(host.settleUntil(() -> host.activity() instanceof SettingActivity, 10000));
        assertEquals("101", host.activity().getIntent().getStringExtra("userId"));
        assertEquals("101", pref("orgId"));
        assertEquals("9001", pref("userId"));
        assertEquals(Md5Util.Md5ToSecret("lake2024"), pref("pwd"));
    }

    @Test
    public void loginForScoreManagementOpensTheCompetitions() throws Exception {
        toLogin("gv_home[2]");
        login("13800000001", "lake2024");

        assertTrue(host.settleUntil(() -> host.activity() instanceof CmptActivity, 10000));
        assertEquals("101", host.activity().getIntent().getStringExtra("userId"));
    }

    @Test
    public void loginRefusesAnEmptyFieldAndShowsTheBackendsMessageForAWrongPassword() throws Exception {
        toLogin("btn_setting");
        host.type("et_login_phone", "13800000001");
        host.tap("btn_login");
        host.settle(300);
        assertEquals("用户名或密码不能为空", toast());

        login("13800000001", "lake2025");
        assertTrue(host.settleUntil(() -> "手机号或密码错误".equals(toast()), 10000));
        assertTrue(host.activity() instanceof LoginActivity);
        assertEquals("", pref("orgId"));
    }

    @Test
    public void anUnauthorizedDeviceIsToldSoAndTheAppCloses() throws Exception {
        toLogin("btn_setting");
        login("13800000003", "river2024");

        assertTrue(host.settleUntil(() -> host.screen().contains("此设备未授权"), 10000));
        assertTrue(host.activity() instanceof LoginActivity);
        host.tap("btn_confirm");
        host.settle(300);
        assertNull(host.activity());
    }

    @Test
    public void aScannedLoginCodeLogsInWithItsCompetition() throws Exception {
        toLogin("btn_setting");
        host.tap("扫码登录");
        assertTrue(host.settleUntil(() -> host.activity() instanceof CaptureZBarActivity, 5000));

        // The scanner hands back what the code says: the phone and password DES-encrypted, the competition plain.
        DESPlus des = new DESPlus();
        Activity scanner = host.activity();
        scanner.setResult(Activity.RESULT_OK, new Intent().putExtra("result", "https://timer.example/login?phone="
                + des.encrypt("13800000001") + "&pwd=" + des.encrypt("lake2024") + "&cmptId=2001"));
        scanner.finish();

        assertTrue(host.settleUntil(() -> host.activity() instanceof SettingActivity, 10000));
        assertEquals(2001, host.activity().getIntent().getIntExtra("cmptId", 0));
        assertEquals("101", pref("orgId"));
    }

    @Test
    public void settingsChooseTheCompetitionAndCheckpointDownloadTheListAndHomeShowsThem() throws Exception {
        toLogin("btn_setting");
        login("13800000001", "lake2024");
        assertTrue(host.settleUntil(() -> count("select count(*) from cmpt_activity_table where orgId = ?", "101") == 3, 10000));
        host.settle(500);

        host.tap("spinner_cmpt_activity");
        host.settle(300);
        host.type("et_input_key", "湖畔");
        host.settle(200);
        assertTrue(host.screen(), host.screen().contains("recyclerView[0]: 湖畔马拉松\n"));
        host.tap("湖畔马拉松");
        assertTrue(host.settleUntil(() -> host.screen().contains("终点 | 迷你跑终点)"), 10000));
        assertEquals(5, count("select count(*) from t_cmpt_cp where cmptId = ?", "2001"));
        host.tap("终点");
        host.settle(300);

        host.tap("btn_download");
        assertTrue(host.settleUntil(() -> "获取名单成功".equals(toast()), 10000));
        int entrants = count("select count(*) from member_table where cmptId = ?", "2001");
        assertTrue(entrants > 0);
        assertTrue(host.screen().contains("tv_downlod_count: " + entrants + "\n"));
        assertTrue(pref("2001_downloadtime").length() > 0);

        host.tap("btn_confirm");
        assertTrue(host.settleUntil(() -> host.activity() instanceof HomeActivity, 20000));
        host.settle(300);
        assertTrue(host.screen(), host.screen().contains("tv_cmpt_name: 湖畔马拉松\ntv_cp_name: 终点\n"));
        assertEquals(1, count("select count(*) from t_cmpt_cfg where cmptId = ? and cpId = 504", "2001"));
        assertEquals("2001", FileIOUtils.readFile2String(new File(BelvalixFileUtils.getConfigDir(), "cIdConfig.txt")));
    }

    @Test
    public void homeItem8DownloadsTheEntryListInPlace() throws Exception {
        homeWithCompetition(2001);

        host.tap("更新名单");
        assertTrue(host.screen().contains("名单下载中，请勿退出..."));
        assertTrue(host.settleUntil(() -> "名单更新成功.".equals(toast()), 10000));
        host.settle(200);
        assertTrue(host.activity() instanceof HomeActivity);
        assertTrue(!host.screen().contains("名单下载中"));
        assertTrue(count("select count(*) from member_table where cmptId = ?", "2001") > 0);
    }

    @Test
    public void homeItem8SaysTheDownloadFailedWhereTheBackendDeniesTheCompetition() throws Exception {
        homeWithCompetition(2301);

        host.tap("更新名单");
        assertTrue(host.settleUntil(() -> "名单更新失败，请稍后重试！".equals(toast()), 10000));
        assertTrue(!host.screen().contains("名单下载中"));
    }

    private void homeWithCompetition(int cmptId) throws Exception {
        TimingApp.saveSettings(String.valueOf(cmptId), "湖畔马拉松", "504", "终点");
        host = AppHost.start(System.out);
        host.settle(300);
    }

    private void toLogin(String from) throws Exception {
        host = AppHost.start(System.out);
        host.settle(300);
        host.tap(from);
        assertTrue(host.settleUntil(() -> host.activity() instanceof LoginActivity, 5000));
    }

    private void login(String phone, String pwd) {
        host.type("et_login_phone", phone);
        host.type("et_login_pwd", pwd);
        host.tap("btn_login");
    }

    private int count(String sql, String arg) {
        try (Cursor cursor = sqlite.rawQuery(sql, new String[]{arg})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private static String pref(String key) {
        return PrefUtils.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    /** The latest toast's text (ToastUtils shows it in a view of its own). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
