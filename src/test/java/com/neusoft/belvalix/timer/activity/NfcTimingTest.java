package com.neusoft.belvalix.timer.activity;

import static com.neusoft.belvalix.timer.activity.TimingApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.host.NfcTags;
import com.neusoft.belvalix.timer.service.UploadRecordService;
import com.neusoft.belvalix.timer.utils.SqliteUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import backend.TimerBackend;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** NFC timing (Home's first item): tags read, records kept, shown, uploaded, checked for missed checkpoints, searched. */
@RunWith(RobolectricTestRunner.class)
public class NfcTimingTest {

    @BeforeClass
    public static void backend() throws Exception {
        TimerBackend.shared();
    }

    @Before
    public void nfcOn() {
        // each activity on its own context, so that its receivers get it (ShadowReceiverContextImpl)
        System.setProperty("robolectric.createActivityContexts", "true");
        freshPhone();
        NfcTags.switchOn(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopUploads() {
        SqliteUtil.shutdownUploadTask();
        RxJavaHooks.reset();
    }

    @Test
    public void tagsAreRecordedUnderTheirBibsShownAndUploaded() throws Exception {
        ActivityController<ReadActivity> read = open(homeWithEntryList().get(), 0, ReadActivity.class);
        ReadActivity screen = read.get();

        bringTag(read, "E20000000001");
        bringTag(read, "E20000000002");
        bringTag(read, "E29999999999");

        assertEquals("E29999999999", text(screen, R.id.tv_card_no));
        assertEquals("3", text(screen, R.id.tv_read_count));
        String[] rows = rows((ListView) screen.findViewById(R.id.listview)).split("\n");
        assertEquals(3, rows.length);
        assertTrue(rows[0], rows[0].startsWith("E29999999999 "));
        assertTrue(rows[1], rows[1].startsWith("A002 "));
        assertTrue(rows[2], rows[2].startsWith("A001 "));
        assertEquals("1,E20000000001,2,E20000000002,3,E29999999999,", recordsAt(CP_ID));
        assertTrue(dayFile("_timer").contains("A002,E20000000002,"));

        waitUntil("the upload count shows the three records", 40000, () -> "3".equals(text(screen, R.id.tv_upload_count)));
        assertEquals(recordTime("E20000000001", CP_ID), backendPunch(10001, 502));
        assertEquals(recordTime("E20000000002", CP_ID), backendPunch(10002, 502));
    }

    @Test
    public void aTagWithoutTextRecordsNothing() throws Exception {
        ActivityController<ReadActivity> read = open(homeWithEntryList().get(), 0, ReadActivity.class);
        bringTag(read, "E20000000001");
        int records = count("select count(*) from t_cmpt_record");

        bringTag(read, null);

        assertEquals("", text(read.get(), R.id.tv_card_no));
        assertEquals(records, count("select count(*) from t_cmpt_record"));
    }

    @Test
    public void theBackendsRefusalOpensTheNoPermissionDialog() throws Exception {
        // 2301 belongs to an organiser without access: the backend answers its uploads with 1005
        saveSettings("2301", "河滨健步走", "541", "签到点");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ActivityController<ReadActivity> read = open(home.get(), 0, ReadActivity.class);

        bringTag(read, "E20000000401");

        waitUntil("the no-permission dialog shows", 40000,
                () -> dialogText().contains(read.get().getString(R.string.no_authorized_txt)));
        assertEquals(1, count("select count(*) from t_cmpt_record where cmptId = 2301 and uploadStatus = 0"));
    }

    @Test
    public void recordsTheBackendMissedAreUploadedAgain() throws Exception {
        // the phone's record of A002 at CP2 (503) counts as uploaded, but the backend lost it; CP3's device sent A002 there
        saveSettings(CMPT_ID, "湖畔马拉松", "503", "CP2 半程");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        tapGrid(home.get(), 8);
        waitUntil("the entry list is downloaded", () -> count("select count(*) from member_table where cmptId = 2001") > 0);
        sqlite().execSQL("insert into t_cmpt_record (cmptId, cpId, chipNo, markNo, timerTime, uploadStatus) values "
                + "(2001, 503, 'E20000000002', 'A002', '2026-01-01 09:00:00.000', 1)");
        long passed = System.currentTimeMillis();
        call("cmpt/recordUploadJson.do", "{\"cmptId\":\"2001\",\"records\":\"E20000000002," + passed + ",1,504\"}");
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> clock);

        ActivityController<ReadActivity> read = open(home.get(), 0, ReadActivity.class);
        Intent service = startedService(UploadRecordService.class);
        Robolectric.buildService(UploadRecordService.class, service).create().startCommand(0, 1);
        clock.advanceTimeBy(1, TimeUnit.MINUTES);

        waitUntil("the backend holds A002 at CP2", 40000, () -> {
            try {
                return backendPunch(10002, 503) == SqliteUtil.toMillisecond("2026-01-01 09:00:00.000");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        waitUntil("the record shows uploaded again", () -> "1".equals(text(read.get(), R.id.tv_upload_count)));
    }

    @Test
    public void aCheckpointChangedInSettingsShowsOnTheOpenScreen() throws Exception {
        ActivityController<ReadActivity> read = open(homeWithEntryList().get(), 0, ReadActivity.class);
        bringTag(read, "E20000000001");

        // what Setting does when another checkpoint is chosen
        saveSettings(CMPT_ID, "湖畔马拉松", "504", "终点");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("change_cp"));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("终点", text(read.get(), R.id.tv_cp_name));
        assertEquals(String.valueOf(count("select count(distinct markNo) from t_cmpt_record where cmptId = 2001 and cpId = 504")),
                text(read.get(), R.id.tv_read_count));
        bringTag(read, "E20000000002");
        assertEquals(1, count("select count(*) from t_cmpt_record where cpId = 504 and chipNo = 'E20000000002'"));
    }

    @Test
    public void searchFindsTheCheckpointsRecordsByBib() throws Exception {
        ActivityController<ReadActivity> read = open(homeWithEntryList().get(), 0, ReadActivity.class);
        bringTag(read, "E20000000002");

        read.get().findViewById(R.id.btn_title_search).performClick();
        ActivityController<TimerSearchActivity> search = started(read.get(), TimerSearchActivity.class);
        ((EditText) search.get().findViewById(R.id.et_timer_search)).setText("A002");

        ListView results = (ListView) search.get().findViewById(R.id.lv_search);
        waitUntil("the search shows its results", () -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        String rows = rows(results);
        assertTrue(rows, rows.startsWith("A002 "));
        assertTrue(rows, !rows.contains("A001"));
    }


    /** recordId order of the checkpoint's records: "n,chipNo," each. */
    private static String recordsAt(String cpId) {
        StringBuilder records = new StringBuilder();
        android.database.Cursor cursor = sqlite().rawQuery("select chipNo from t_cmpt_record where cmptId = 2001 and cpId = ? order by recordId", new String[]{cpId});
        for (int n = 1; cursor.moveToNext(); n++) {
            records.append(n).append(',').append(cursor.getString(0)).append(',');
        }
        cursor.close();
        return records.toString();
    }
}
