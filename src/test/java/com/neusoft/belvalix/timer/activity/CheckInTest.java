package com.neusoft.belvalix.timer.activity;

import static com.neusoft.belvalix.timer.activity.TimingApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.domain.entity.EnrollPersonBean;
import com.neusoft.belvalix.timer.host.NfcTags;
import com.neusoft.belvalix.timer.shadows.ShadowQrCamera;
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
import org.robolectric.shadows.ShadowActivity;

import backend.TimerBackend;

/**
 * Check-in (Home's item 1): the sign-in tab checks entrants in by chip or by the end of a phone or ID number, the
 * statistics tab counts them, and the check-ins go up to the backend. Each test checks in entrants of its own:
 * the backend stand-in keeps what earlier tests sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    private ActivityController<CheckInMainActivity> checkIn;
    private SignInActivity signIn;
    private StatisticsActivity statistics;

    @BeforeClass
    public static void backend() throws Exception {
        TimerBackend.shared();
    }

    @Before
    public void openCheckIn() {
        // each activity on its own context, so that its receivers get it (ShadowReceiverContextImpl)
        System.setProperty("robolectric.createActivityContexts", "true");
        freshPhone();
        NfcTags.switchOn(RuntimeEnvironment.getApplication());
        checkIn = open(homeWithEntryList().get(), 1, CheckInMainActivity.class);
        signIn = (SignInActivity) checkIn.get().getLocalActivityManager().getActivity(CheckInMainActivity.TAB_SIGN_IN);
        statistics = (StatisticsActivity) checkIn.get().getLocalActivityManager().getActivity(CheckInMainActivity.TAB_STATISTICS);
    }

    @After
    public void stopUploads() {
        SqliteUtil.shutdownCheckInUploadTask();
    }

    @Test
    public void entrantsAreCheckedInByChipAndByTheEndOfTheirPhone() throws Exception {
        bringTag(checkIn, "E20000000002");
        assertEquals("签到成功", toastText());
        assertEquals("A002", text(signIn, R.id.tv_signin_name));

        byNumber("0003");
        assertEquals("签到成功", toastText());
        ListView found = (ListView) signIn.findViewById(R.id.lv_signin);
        String lines = rows((ListView) found.getAdapter().getView(0, null, found).findViewById(R.id.lv_signin_item));
        assertTrue(lines, lines.contains("李强 \n性别 男 \n"));

        assertEquals(1, count("select count(*) from member_table where enrollId = 10002 and isCheckin = 1"));
        assertEquals(1, count("select count(*) from member_table where enrollId = 10003 and isCheckin = 1"));
        assertEquals(1, count("select count(*) from t_activity_record where enrollId = 10002 and type = 1"));
        assertEquals(1, count("select count(*) from t_activity_record where enrollId = 10003 and type = 3"));
        assertTrue(dayFile("_checkin").contains("2001, 王芳, A002, E20000000002, "));
        assertTrue(dayFile("_checkin").contains("2001, 李强, A003, E20000000003, "));

        // 张伟 came checked in with the entry list
        byNumber("0001");
        assertTrue(dialogText(), dialogText().contains("张伟已经签到过了！！"));
        assertEquals(0, count("select count(*) from t_activity_record where enrollId = 10001"));
    }

    @Test
    public void theActivityQrCodeFindsItsEntrant() throws Exception {
        // 张伟 (item 301, member 20001) came checked in with the entry list, so finding him is told as such
        scan("https://checkin.example/?cmptId=2001&mbeId=301&signinfo=20001");
        assertTrue(dialogText(), dialogText().contains("张伟已经签到过了！！"));

        scan("https://checkin.example/?cmptId=2101&mbeId=301&signinfo=20001");
        assertEquals("扫描的二维码不是这场活动的二维码！", toastText());
    }

    @Test
    public void anUnknownChipOrNumberSaysSo() throws Exception {
        bringTag(checkIn, "E29999999999");
        assertEquals("没有检索到相关的名单人员", toastText());

        byNumber("99999");
        assertEquals("没有检索到相关的名单人员", toastText());
        assertEquals(0, count("select count(*) from t_activity_record"));
    }

    @Test
    public void statisticsCountTheCheckInsAndListAndSearchTheMembers() throws Exception {
        checkIn.get().findViewById(R.id.rb_statistics).performClick();
        int checkedIn = Integer.parseInt(text(statistics, R.id.tv_signin_count));
        int notCheckedIn = Integer.parseInt(text(statistics, R.id.tv_unsignin_count));
        assertEquals("6", text(statistics, R.id.tv_total_count));
        assertEquals(6, checkedIn + notCheckedIn);

        checkIn.get().findViewById(R.id.rb_sign_in).performClick();
        byNumber("0004");
        checkIn.get().findViewById(R.id.rb_statistics).performClick();
        assertEquals(String.valueOf(checkedIn + 1), text(statistics, R.id.tv_signin_count));
        assertEquals(String.valueOf(notCheckedIn - 1), text(statistics, R.id.tv_unsignin_count));

        ListView members = (ListView) statistics.findViewById(R.id.lv_signin);
        statistics.findViewById(R.id.ll_unsignin_count).performClick();
        assertEquals(notCheckedIn - 1, members.getAdapter().getCount());
        assertTrue(!rows(members).contains("刘洋"));

        ((EditText) statistics.findViewById(R.id.et_search)).setText("刘");
        statistics.findViewById(R.id.btn_search).performClick();
        assertEquals(1, members.getAdapter().getCount());
        assertTrue(rows(members), rows(members).contains("刘洋"));
        statistics.findViewById(R.id.ll_signin_count).performClick();
        ((EditText) statistics.findViewById(R.id.et_search)).setText("张");
        statistics.findViewById(R.id.btn_search).performClick();
        assertTrue(rows(members), rows(members).contains("张伟 男 "));
    }

    @Test
    public void checkInsGoUpToTheBackendAndShowUploaded() throws Exception {
        byNumber("0005");
        bringTag(checkIn, "E20000000006");

        checkIn.get().findViewById(R.id.rb_statistics).performClick();
        waitUntil("the statistics show both uploaded", 40000, () -> statistics.getString(R.string.signin_upload_count, 2)
                .equals(text(statistics, R.id.signin_upload_count)));
        JsonObject list = call("getMarkNo.do?cmptId=2001", null).getAsJsonObject();
        for (JsonElement member : list.getAsJsonArray("memberList")) {
            JsonObject m = member.getAsJsonObject();
            int enrollId = m.get("enroll_id").getAsInt();
            if (enrollId == 10005 || enrollId == 10006) {
                assertEquals(enrollId + " checked in", 1, m.get("registered").getAsInt());
            }
        }
    }

    @Test
    public void checkInsThatTheBackendRefusesStayToUpload() throws Exception {
        // 河滨健步走's organiser has no access, so the backend answers its check-ins with status 1005
        EnrollPersonBean walker = new EnrollPersonBean();
        walker.enroll_id = 10401;
        walker.item_id = 341;
        walker.cmpt_id = 2301;
        SqliteUtil.updateMemmberCheckInStatus(sqlite(), walker, 3, "2026-12-18 08:30:00");
        saveSettings("2301", "河滨健步走", "541", "签到点");
        checkIn.get().changeCmptInfo();

        long answered = System.currentTimeMillis() + 5000;
        waitUntil("the upload is answered", () -> System.currentTimeMillis() > answered);
        assertEquals(0, count("select count(*) from t_activity_record where enrollId = 10401 and uploadStatus = 1"));
    }

    /** Scans the code on the sign-in tab: the scanner is started for the group, whose result goes to sign-in. */
    private void scan(String code) throws Exception {
        signIn.findViewById(R.id.rb_barcode).performClick();
        signIn.findViewById(R.id.btn_barcode).performClick();
        ShadowActivity.IntentForResult request = shadowOf(checkIn.get()).getNextStartedActivityForResult();
        ActivityController<CaptureZBarActivity> scanner = Robolectric.buildActivity(CaptureZBarActivity.class, request.intent).setup();
        assertTrue(ShadowQrCamera.showQrCode(scanner.get(), code));
        waitUntil("the scanner returns", () -> scanner.get().isFinishing());
        ShadowActivity result = shadowOf(scanner.get());
        shadowOf(checkIn.get()).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks in by the end of a phone or ID number on the sign-in tab. */
    private void byNumber(String end) {
        signIn.findViewById(R.id.rb_vertification).performClick();
        ((EditText) signIn.findViewById(R.id.et_vertification_serach)).setText(end);
        signIn.findViewById(R.id.btn_vertification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
