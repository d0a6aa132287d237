package com.neusoft.belvalix.timer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Clearing old data, opened from settings: organiser 101 of the backend stand-in's seed has 2001 湖畔马拉松
 * (begun yesterday), 2002 春季十公里 (begun 45 days ago) and 2003 (in 20 days); both 2001 and 2002 have local
 * records, two of 2002's not uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearDataTest {

    private SQLiteDatabase sqlite;
    private AppHost host;

    @Before
    public void recordsOfAnOldAndACurrentCompetition() {
        sqlite = ((BelvalixApplication) RuntimeEnvironment.getApplication()).getSqlite();
        for (String table : new String[]{"t_cmpt_record", "member_table", "cmpt_activity_table"}) {
            sqlite.execSQL("delete from " + table);
        }
        record(2002, "101", "0");
        record(2002, "102", "0");
        record(2002, "103", "1");
        record(2001, "201", "0");
        for (int cmptId : new int[]{2001, 2002}) {
            ContentValues member = new ContentValues();
            member.put("cmptId", cmptId);
            member.put("itemId", 1);
            member.put("markNo", "A" + cmptId);
            sqlite.insert("member_table", null, member);
        }
    }

    @Test
    public void theTickedOldCompetitionsRowsGoAndTheCurrentOnesStay() throws Exception {
        toClearData();
        assertTrue(host.screen(), host.screen().contains("lv_clear_data[0]: [ ] | 春季十公里\nbtn_confirm_clear"));

        host.tap("春季十公里");
        host.settle(200);
        assertTrue(host.screen(), host.screen().contains("lv_clear_data[0]: [x] | 春季十公里 | 2条未上传\n"));
        host.tap("btn_confirm_clear");
        host.settle(200);

        assertEquals("删除成功！", toast());
        for (String table : new String[]{"t_cmpt_record", "member_table", "cmpt_activity_table"}) {
            assertEquals(table, 0, count(table, 2002));
            assertEquals(table, 1, count(table, 2001));
        }
    }

    @Test
    public void confirmingWithNothingTickedDeletesNothing() throws Exception {
        toClearData();

        host.tap("btn_confirm_clear");
        host.settle(200);

        assertEquals("请先选中某个赛事！", toast());
        assertEquals(3, count("t_cmpt_record", 2002));
        assertEquals(1, count("member_table", 2002));
        assertEquals(1, count("cmpt_activity_table", 2002));
    }

    /** Home, settings, login as organiser 101 (the competitions are cached), then clear data. */
    private void toClearData() throws Exception {
        host = AppHost.start(System.out);
        host.settle(300);
        host.tap("btn_setting");
        host.settle(300);
        host.type("et_login_phone", "13800000001");
        host.type("et_login_pwd", "lake2024");
        host.tap("btn_login");
        assertTrue(host.settleUntil(() -> count("cmpt_activity_table", 2002) == 1, 10000));
        host.tap("btn_clear_data");
        assertTrue(host.settleUntil(() -> host.activity() instanceof ClearDataActivity, 5000));
        assertEquals("101", host.activity().getIntent().getStringExtra("userId"));
    }

    private void record(int cmptId, String markNo, String uploadStatus) {
        ContentValues record = new ContentValues();
        record.put("cmptId", cmptId);
        record.put("cpId", 504);
        record.put("markNo", markNo);
        record.put("uploadStatus", uploadStatus);
        sqlite.insert("t_cmpt_record", null, record);
    }

    private int count(String table, int cmptId) {
        try (Cursor cursor = sqlite.rawQuery("select count(*) from " + table + " where cmptId = ?", new String[]{String.valueOf(cmptId)})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
