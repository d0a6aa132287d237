package com.neusoft.belvalix.timer.activity;

import static com.neusoft.belvalix.timer.activity.TimingApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.host.NfcTags;
import com.neusoft.belvalix.timer.utils.SqliteUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.TimerBackend;

/**
 * The clock check: the backend's Date header against the phone's clock. AppUtils reads the phone's clock here
 * (Robolectric instruments it), so the test can set that clock as a person would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.neusoft.belvalix.timer.utils.AppUtils")
public class ClockCheckTest {

    @BeforeClass
    public static void backend() throws Exception {
        TimerBackend.shared();
    }

    @After
    public void stopUploads() {
        SqliteUtil.shutdownUploadTask();
    }

    @Test
    public void readingIsRefusedWhileThePhoneClockIsOffUntilTheTimeIsSet() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 20 * 60 * 1000);
        freshPhone();
        NfcTags.switchOn(RuntimeEnvironment.getApplication());
        ActivityController<ReadActivity> read = open(homeWithEntryList().get(), 0, ReadActivity.class);
        String refusal = read.get().getString(R.string.time_msg);
        assertTrue(dialogText(), dialogText().contains(refusal));

        bringTag(read, "E20000000001");
        assertEquals(0, count("select count(*) from t_cmpt_record"));
        assertTrue(dialogText().contains(refusal));

        // the person sets the phone's time; the system tells the app
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        bringTag(read, "E20000000001");
        assertEquals("A001", text(read.get(), R.id.tv_card_no));
        assertEquals(1, count("select count(*) from t_cmpt_record"));
    }

}
