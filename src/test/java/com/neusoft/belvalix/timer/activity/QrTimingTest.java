package com.neusoft.belvalix.timer.activity;

import static com.neusoft.belvalix.timer.activity.TimingApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.shadows.ShadowQrCamera;
import com.neusoft.belvalix.timer.utils.SqliteUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import backend.TimerBackend;

/** QR timing (Home's item 5): the bib scanned by the QR scanner becomes a record with its chip, uploaded. */
@RunWith(RobolectricTestRunner.class)
public class QrTimingTest {

    @BeforeClass
    public static void backend() throws Exception {
        TimerBackend.shared();
    }

    @After
    public void stopUploads() {
        SqliteUtil.shutdownUploadTask();
    }

    @Test
    public void aScannedBibIsRecordedWithItsChipAndUploaded() throws Exception {
        freshPhone();
        ActivityController<ZBarReadActivity> zbar = open(homeWithEntryList("505", "迷你跑终点").get(), 5, ZBarReadActivity.class);

        zbar.get().findViewById(R.id.btn_zbar_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(zbar.get()).getNextStartedActivityForResult();
        assertEquals(CaptureZBarActivity.class.getName(), scan.intent.getComponent().getClassName());
        ActivityController<CaptureZBarActivity> scanner = org.robolectric.Robolectric.buildActivity(CaptureZBarActivity.class, scan.intent).setup();
        assertTrue(ShadowQrCamera.showQrCode(scanner.get(), "B001"));
        waitUntil("the scanner returns", () -> scanner.get().isFinishing());
        ShadowActivity result = shadowOf(scanner.get());
        shadowOf(zbar.get()).receiveResult(scan.intent, result.getResultCode(), result.getResultIntent());

        assertEquals("B001", text(zbar.get(), R.id.tv_card_no));
        assertEquals(1, count("select count(*) from t_cmpt_record where cpId = 505 and markNo = 'B001' and chipNo = 'E20000000005'"));
        assertTrue(rows((ListView) zbar.get().findViewById(R.id.listview)).startsWith("B001 "));
        waitUntil("it shows uploaded", 40000, () -> "1".equals(text(zbar.get(), R.id.tv_upload_count)));
        assertEquals(recordTime("E20000000005", "505"), backendPunch(10005, 505));
    }
}
