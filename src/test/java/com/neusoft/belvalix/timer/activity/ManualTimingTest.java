package com.neusoft.belvalix.timer.activity;

import static com.neusoft.belvalix.timer.activity.TimingApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.utils.SqliteUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.TimerBackend;

/** Manual timing (Home's item 3): bibs typed on the keypad become records, listed and uploaded as manual ones. */
@RunWith(RobolectricTestRunner.class)
public class ManualTimingTest {

    private ActivityController<SimpleActivity> simple;

    @BeforeClass
    public static void backend() throws Exception {
        TimerBackend.shared();
    }

    @Before
    public void openManualTiming() {
        freshPhone();
        simple = open(homeWithEntryList("501", "起点").get(), 3, SimpleActivity.class);
    }

    @After
    public void stopUploads() {
        SqliteUtil.shutdownUploadTask();
    }

    @Test
    public void typedBibsAreRecordedListedAndUploadedAsManual() throws Exception {
        type(R.id.btn_a, R.id.btn_zero, R.id.btn_zero, R.id.btn_one);
        assertEquals("A001", text(simple.get(), R.id.tv_input));
        long before = System.currentTimeMillis();
        type(R.id.btn_confirm);
        long after = System.currentTimeMillis();
        type(R.id.btn_b, R.id.btn_zero, R.id.btn_zero, R.id.btn_one, R.id.btn_confirm);

        assertEquals("", text(simple.get(), R.id.tv_input));
        assertEquals(simple.get().getString(R.string.count, 0, 2), text(simple.get(), R.id.tv_count));
        String[] rows = rows((ListView) simple.get().findViewById(R.id.listview)).split("\n");
        assertTrue(rows[0], rows[0].startsWith("B001 "));
        assertTrue(rows[1], rows[1].startsWith("A001 "));
        // shown at the clock time of the phone's zone, GMT+8
        SimpleDateFormat phoneClock = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.CHINA);
        phoneClock.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        boolean shown = false;
        for (long second = before / 1000 * 1000; second <= after; second += 1000) {
            shown |= rows[1].startsWith("A001 " + phoneClock.format(new Date(second)));
        }
        assertTrue(rows[1], shown);
        assertEquals(2, count("select count(*) from t_cmpt_record where cpId = 501 and chipNo = markNo and remark = 'manual'"));
        assertTrue(dayFile("_simpletimer").contains("A001,A001,"));

        waitUntil("both show uploaded", 40000,
                () -> simple.get().getString(R.string.count, 2, 2).equals(text(simple.get(), R.id.tv_count)));
        assertEquals(recordTime("A001", "501"), backendPunch(10001, 501));
        assertEquals(recordTime("B001", "501"), backendPunch(10005, 501));
    }

    @Test
    public void theRecordListIsSearchedAndCleared() {
        type(R.id.btn_a, R.id.btn_zero, R.id.btn_zero, R.id.btn_two, R.id.btn_confirm);
        type(R.id.btn_b, R.id.btn_zero, R.id.btn_zero, R.id.btn_two, R.id.btn_confirm);
        ListView list = (ListView) simple.get().findViewById(R.id.listview);

        type(R.id.btn_insert_record);
        ((EditText) simple.get().findViewById(R.id.et_key_search)).setText("B0");
        type(R.id.btn_search);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rows(list).startsWith("B002 "));

        type(R.id.btn_clear);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(2, count("select count(*) from t_cmpt_record where cpId = 501"));
    }

    @Test
    public void anEmptyBibIsRefused() {
        type(R.id.btn_confirm);

        assertEquals("号码牌不能为空！", toastText());
        assertEquals(0, count("select count(*) from t_cmpt_record"));
    }

    private void type(int... keys) {
        for (int key : keys) {
            simple.get().findViewById(key).performClick();
        }
    }
}
