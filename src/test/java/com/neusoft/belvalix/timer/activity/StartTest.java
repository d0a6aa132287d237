package com.neusoft.belvalix.timer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalix.monitor.BelvalixFileUtils;
import com.belvalix.monitor.gsocket.BelvalixMessage;
import com.neusoft.belvalix.timer.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.TimerBackend;

/** The app's start: the application, Welcome asking for its permissions, and Home (backend stand-in running). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void noCompetitionChosen() {
        TimingApp.sqlite().execSQL("delete from t_cmpt_cfg");
    }

    @Test
    public void startReachesHomeWithItsChoiceGridAndTheNewerVersion() throws Exception {
        TimingApp.saveSettings("2001", "湖畔马拉松", "504", "终点");

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        AppHost host = AppHost.start(new PrintStream(printed, true, "UTF-8"));
        assertTrue(host.settleUntil(() -> host.screen().contains("发现新版本V2.3.0"), 10000));

        String screen = host.screen();
        assertTrue(screen, host.activity() instanceof HomeActivity);
        assertTrue(screen, screen.contains("tv_cmpt_name: 湖畔马拉松\ntv_cp_name: 终点\n"));
        assertTrue(screen, screen.contains("tv_app_version: Belvalix计时V2.2.31\n设备ID: " + BelvalixMessage.LOCAL_DEVICE_ID));
        assertTrue(screen, screen.contains("gv_home[8]: 更新名单\nbtn_setting: [设置]"));
        assertEquals(screen, 9, screen.split("gv_home\\[").length - 1);

        host.tap("立即更新");
        assertTrue(host.settleUntil(() -> printed.toString().contains("(leaves the app: "), 10000));
        File apk = new File(BelvalixFileUtils.getDownloadDir() + "/download/belvalix-timer-2.3.0.apk");
        assertArrayEquals(Files.readAllBytes(Paths.get(TimerBackend.UPDATE_PACKAGE)), Files.readAllBytes(apk.toPath()));
        assertTrue(printed.toString(), printed.toString().contains(
                "act=android.intent.action.VIEW dat=file:///... typ=application/vnd.android.package-archive"));
    }

    @Test
    public void aRefusedPermissionKeepsWelcomeWithItsDialog() throws Exception {
        AppHost host = AppHost.start(System.out, Manifest.permission.CAMERA);
        host.settle(1000);

        assertTrue(host.screen(), host.activity() instanceof WelcomeActivity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("需要使用您的存储卡读写权限"));
    }

    @Test
    public void gridItemsThatNeedACompetitionSaySoWithoutOne() throws Exception {
        AppHost host = AppHost.start(System.out);
        host.settle(500);
        assertTrue(host.screen().contains("tv_cmpt_name: (未选择赛事)"));

        for (int item : new int[]{0, 1, 3, 5, 6, 7, 8}) {
            ShadowToast.reset();
            host.tap("gv_home[" + item + "]");
            host.settle(200);

            assertTrue(host.activity() instanceof HomeActivity);
            Toast toast = ShadowToast.getLatestToast();
            TextView text = toast.getView().findViewById(android.R.id.message);
            assertEquals("item " + item, "您还没有选择打卡赛事，请先进入【设置】中进行配置！", text.getText().toString());
        }
    }
}
