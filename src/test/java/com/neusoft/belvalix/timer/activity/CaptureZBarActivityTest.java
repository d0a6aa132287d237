package com.neusoft.belvalix.timer.activity;

import static com.neusoft.belvalix.timer.activity.TimingApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.neusoft.belvalix.timer.shadows.ShadowQrCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The QR scanner: decodes a QR code from the camera's preview frames and hands its text back; back cancels. */
@RunWith(RobolectricTestRunner.class)
public class CaptureZBarActivityTest {

    private final ActivityController<CaptureZBarActivity> scanner = Robolectric.buildActivity(CaptureZBarActivity.class,
            new Intent().putExtra("src", "CheckInMainActivity")).setup();

    @Test
    public void returnsTheTextOfTheQrCodeInThePreview() throws Exception {
        String code = "http://runner.example/checkin?cmptId=2001&mbeId=301&signinfo=10002";
        assertTrue(ShadowQrCamera.showQrCode(scanner.get(), code));

        waitUntil("the scanner returns", () -> scanner.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner.get()).getResultCode());
        assertEquals(code, shadowOf(scanner.get()).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void backCancels() {
        scanner.get().onBackPressed();

        assertTrue(scanner.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner.get()).getResultCode());
    }
}
