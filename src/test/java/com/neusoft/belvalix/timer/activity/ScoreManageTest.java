package com.neusoft.belvalix.timer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.protocol.ScoreManageProtocol;
import com.neusoft.belvalix.timer.view.CustomProgressDialog;
import com.neusoft.belvalix.timer.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Score management 1 against the backend stand-in: organiser 13800000001 runs 湖畔马拉松 (2001: roads 全程马拉松 with
 * checkpoints 起点, CP1, CP2, 终点 and 迷你跑 with 起点, 迷你跑终点), 秋季团队接力 (2003) and 春季十公里 (2002).
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreManageTest {

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The text of the latest toast (ToastUtils shows its text in a view of its own). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Whether a toast with this text was shown in this test. */
    static boolean toasted(String text) {
        return ShadowToast.showedCustomToast(text, android.R.id.message);
    }

    static Intent next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row view the list's adapter gives for a position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Home, item 2, log in as the organiser: the competition list once it is loaded. */
    static CmptActivity openCompetitions(String phone, String pwd) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.gv_home);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(home)).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        CmptActivity competitions = Robolectric.buildActivity(CmptActivity.class, next(login)).setup().get();
        ListView list = competitions.findViewById(R.id.lv_cmpt);
        waitFor(() -> list.getAdapter() != null);
        return competitions;
    }

    /** The tap on a competition's row, as the intent it starts. */
    static Intent pick(CmptActivity competitions, String name) {
        ListView list = competitions.findViewById(R.id.lv_cmpt);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (row.findViewById(R.id.tv_cmpt_name) != null && name.equals(text(row, R.id.tv_cmpt_name))) {
                list.performItemClick(row, i, i);
                return next(competitions);
            }
        }
        throw new AssertionError("no competition " + name);
    }

    /** From the app's start to the competition's tabs, its gun times loaded. */
    static ActivityController<ScoreManageMainActivity> tabsController(String name) {
        Intent intent = pick(openCompetitions("13800000001", "lake2024"), name);
        ActivityController<ScoreManageMainActivity> tabs = Robolectric.buildActivity(ScoreManageMainActivity.class, intent).setup();
        ListView segments = tabs.get().findViewById(R.id.lv_cmpt_gun_time);
        waitFor(() -> segments.getAdapter() != null);
        return tabs;
    }

    static ScoreManageMainActivity openTabs(String name) {
        return tabsController(name).get();
    }

    /** Sends admin records (markNo,ms,operate,cpId) through the app's own upload and waits for its reply. */
    static void upload(String cmptId, String records) {
        int[] reply = new int[1];
        ScoreManageProtocol.getInstance().updateScoreCpTime(cmptId, records, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = msg.what;
            }
        });
        waitFor(() -> reply[0] == 30);
    }

    @Test
    public void competitionsAreListedByMonthAndATapOpensTheirTabs() {
        CmptActivity competitions = openCompetitions("13800000001", "lake2024");
        ListView list = competitions.findViewById(R.id.lv_cmpt);
        // three competitions in three months, each under its month's header, the latest month first
        assertEquals(6, list.getAdapter().getCount());
        assertTrue(row(list, 0) instanceof TextView);
        assertEquals("秋季团队接力", text(row(list, 1), R.id.tv_cmpt_name));
        assertEquals("湖畔马拉松", text(row(list, 3), R.id.tv_cmpt_name));
        assertEquals("春季十公里", text(row(list, 5), R.id.tv_cmpt_name));
        assertTrue(text(row(list, 3), R.id.tv_cmpt_begin_time).endsWith("日"));

        Intent intent = pick(competitions, "湖畔马拉松");
        assertEquals(ScoreManageMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2001, intent.getIntExtra("cmptId", 0));
        assertEquals("湖畔马拉松", intent.getStringExtra("cmptName"));
        assertEquals("101", intent.getStringExtra("userId"));
        ScoreManageMainActivity tabs = Robolectric.buildActivity(ScoreManageMainActivity.class, intent).setup().get();
        assertEquals("湖畔马拉松", ((TextView) tabs.findViewById(R.id.tv_cmpt_name)).getText().toString());
        assertEquals(intent.getStringExtra("cmptBeginTime").substring(0, 10),
                ((TextView) tabs.findViewById(R.id.tv_cmpt_time)).getText().toString());
    }

    @Test
    public void anOrganiserWithoutAccessGetsTheNotAuthorizedDialog() {
        Intent intent = new Intent().putExtra("userId", "103");
        CmptActivity competitions = Robolectric.buildActivity(CmptActivity.class, intent).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(competitions.getString(R.string.no_authorized_txt), text(dialog.getWindow().getDecorView(), R.id.tv_msg));
        assertEquals(null, ((ListView) competitions.findViewById(R.id.lv_cmpt)).getAdapter());

        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(competitions.isFinishing());
    }

    @Test
    public void aGunTimePickedInTheDialogIsSavedForTheTickedSegmentAndListed() {
        ScoreManageMainActivity tabs = openTabs("湖畔马拉松");
        ListView segments = tabs.findViewById(R.id.lv_cmpt_gun_time);
        assertEquals("迷你跑", text(row(segments, 1), R.id.tv_road_name));
        String before = text(row(segments, 1), R.id.tv_road_time);
        String picked = before.substring(0, 14) + "01:15";

        segments.performItemClick(segments.getChildAt(1), 1, 1);
        TextView time = tabs.findViewById(R.id.tv_road_time);
        time.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(before, text(dialog.getWindow().getDecorView(), R.id.tv_gun_time));
        ((TimePicker) dialog.findViewById(R.id.TimePicker)).setCurrentMinute(1);
        ((WheelView) dialog.findViewById(R.id.second_pick)).setCurrentItem(15);
        assertEquals(picked, text(dialog.getWindow().getDecorView(), R.id.tv_gun_time));
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(picked, time.getText().toString());

        tabs.findViewById(R.id.btn_save).performClick();
        waitFor(() -> segments.getAdapter().getCount() == 2 && picked.equals(text(row(segments, 1), R.id.tv_road_time)));
        assertTrue(toasted("修改开枪时间成功！"));
        assertNotEquals(picked, text(row(segments, 0), R.id.tv_road_time));
    }

    @Test
    public void savingWithNoSegmentTickedIsRefused() {
        ScoreManageMainActivity tabs = openTabs("湖畔马拉松");
        ListView segments = tabs.findViewById(R.id.lv_cmpt_gun_time);
        TextView time = tabs.findViewById(R.id.tv_road_time);
        time.performClick();
        assertEquals("请先选中某个赛程！！", toast());
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.tv_gun_time));

        // a time picked for a ticked segment, then the segment unticked again
        segments.performItemClick(segments.getChildAt(0), 0, 0);
        time.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        segments.performItemClick(segments.getChildAt(0), 0, 0);
        ShadowToast.reset();
        tabs.findViewById(R.id.btn_save).performClick();
        assertEquals("请先选中某个赛程！！", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("请先选中某个赛程！！", toast());
    }

    /** The punched and not-punched counts in a checkpoint row's road column, e.g. "打卡/未打卡:1/3". */
    private static int[] counts(ListView table, int position, int column) {
        String cell = text(row(table, position), column);
        String[] numbers = cell.substring(cell.indexOf(':') + 1).split("/");
        return new int[]{Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1])};
    }

    @Test
    public void checkpointStatisticsCountTheUploadedPunchesPerRoad() {
        upload("2001", "B002,0,4,505");
        ScoreManageMainActivity tabs = openTabs("湖畔马拉松");
        ViewPager pager = tabs.findViewById(R.id.vp_content);
        ListView table = tabs.findViewById(R.id.lv_cp_number);
        tabs.findViewById(R.id.rb_cp_number).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(tabs.getString(R.string.punchCards_menu), ((TextView) tabs.findViewById(R.id.tv_page_name1)).getText().toString());
        waitFor(() -> table.getAdapter() != null);
        // header, the five checkpoints of the competition, play rate and finish rate; columns: the roads, then the total
        assertEquals(8, table.getAdapter().getCount());
        assertEquals("全程马拉松(人)", text(row(table, 0), R.id.tv2));
        assertEquals("迷你跑(人)", text(row(table, 0), R.id.tv3));
        assertEquals("迷你跑终点", text(row(table, 5), R.id.tv1));
        assertEquals("-", text(row(table, 5), R.id.tv2));
        int[] before = counts(table, 5, R.id.tv3);

        upload("2001", "B002," + System.currentTimeMillis() + ",3,505");
        tabs.findViewById(R.id.rb_gun_time).performClick();
        waitFor(() -> !CustomProgressDialog.getInstance().isShowing());
        tabs.findViewById(R.id.rb_cp_number).performClick();
        waitFor(() -> counts(table, 5, R.id.tv3)[0] == before[0] + 1);
        assertEquals(before[1] - 1, counts(table, 5, R.id.tv3)[1]);
        assertEquals(before[0] + 1, counts(table, 5, R.id.tv4)[0]);
        assertTrue(text(row(table, 7), R.id.tv3).endsWith("%"));
    }
}
