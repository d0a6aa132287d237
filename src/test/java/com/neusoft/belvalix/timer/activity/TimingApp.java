package com.neusoft.belvalix.timer.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.monitor.BelvalixFileUtils;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.host.NfcTags;
import com.neusoft.belvalix.timer.utils.SqliteUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.TimerBackend;

/** The timing tests' way into the app: the settings Setting saves, Home and its grid, waiting for the app. */
class TimingApp {

    /** Competition 2001 of the backend stand-in's seed, checkpoint 502, as Setting saves them in t_cmpt_cfg. */
    static final String CMPT_ID = "2001";
    static final String CP_ID = "502";

    static SQLiteDatabase sqlite() {
        return ((BelvalixApplication) RuntimeEnvironment.getApplication()).getSqlite();
    }

    /** The app's database file outlives each test's application: start each test with nothing timed, checked in or set. */
    static void freshPhone() {
        for (String table : new String[]{"t_cmpt_record", "t_activity_record", "member_table", "t_cmpt_cfg"}) {
            sqlite().execSQL("delete from " + table);
        }
    }

    static void saveSettings(String cmptId, String cmptName, String cpId, String cpName) {
        ContentValues values = new ContentValues();
        values.put("cmptId", cmptId);
        values.put("cmptName", cmptName);
        values.put("cpId", cpId);
        values.put("cpName", cpName);
        SqliteUtil.deleteCmptCPConfig(sqlite());
        SqliteUtil.insertCmptCpConfig(sqlite(), values);
    }

    /** Home with competition 2001 and checkpoint 502 saved, and the entry list downloaded through its grid (item 8). */
    static ActivityController<HomeActivity> homeWithEntryList() {
        return homeWithEntryList(CP_ID, "CP1 10公里");
    }

    /** Home with competition 2001 and the checkpoint saved, and the entry list downloaded through its grid (item 8). */
    static ActivityController<HomeActivity> homeWithEntryList(String cpId, String cpName) {
        saveSettings(CMPT_ID, "湖畔马拉松", cpId, cpName);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        tapGrid(home.get(), 8);
        waitUntil("the entry list is downloaded", () -> count("select count(*) from member_table where cmptId = ?", CMPT_ID) > 0);
        return home;
    }

    static void tapGrid(HomeActivity home, int position) {
        GridView grid = (GridView) home.findViewById(R.id.gv_home);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Taps a Home grid item and starts the screen it opens. */
    static <T extends Activity> ActivityController<T> open(HomeActivity home, int position, Class<T> screen) {
        tapGrid(home, position);
        return started(home, screen);
    }

    /** Starts the screen that the activity asked for last. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(screen.getName()));
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Brings a tag to the phone (see NfcTags.bring) and hands the dispatched intent to the screen, which enabled it. */
    static void bringTag(ActivityController<? extends Activity> screen, String text) throws Exception {
        assertTrue("no foreground dispatch", NfcTags.bring(screen.get(), text));
        screen.newIntent(shadowOf(screen.get()).getNextStartedActivity());
    }

    /** The service of that class the app asked to start last; the services it started before are passed over. */
    static Intent startedService(Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(service.getSimpleName() + " not started", intent);
        } while (!intent.getComponent().getClassName().equals(service.getName()));
        return intent;
    }

    /** Lets the app run (its clock keeping pace) until the condition holds, at most 15 s. */
    static void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(what, 15000, condition);
    }

    static void waitUntil(String what, long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static int count(String sql, String... args) {
        Cursor cursor = sqlite().rawQuery(sql, args);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows, each row's texts joined by spaces. */
    static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return rows.toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** Today's file of the records directory with that suffix (e.g. "_timer"), "" if there is none. */
    static String dayFile(String suffix) throws java.io.IOException {
        java.io.File file = new java.io.File(BelvalixFileUtils.getRecordsDir(), BelvalixFileUtils.dateFormat.format(new java.util.Date()) + suffix + ".txt");
        return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** The text of the toast shown last (ToastUtils shows it from the main looper, on a view of its own). */
    static String toastText() {
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        return toast.getView() != null ? texts(toast.getView()).trim() : ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the dialog shown last, or "" if none shows. */
    static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** The time of the phone's record of the chip at the checkpoint, as its upload gives it (ms). */
    static long recordTime(String chipNo, String cpId) {
        Cursor cursor = sqlite().rawQuery("select timerTime from t_cmpt_record where chipNo = ? and cpId = ?", new String[]{chipNo, cpId});
        assertTrue("no record of " + chipNo, cursor.moveToFirst());
        long ms = SqliteUtil.toMillisecond(cursor.getString(0));
        cursor.close();
        return ms;
    }

    /** When the backend stand-in holds entrant enrollId of competition 2001 at the checkpoint (ms), 0 if not. */
    static long backendPunch(int enrollId, int cpId) throws Exception {
        JsonObject score = call("getScoreInfo.do?cmptId=2001&rankId=601&type=2&id=" + enrollId, null).getAsJsonObject();
        for (JsonElement seg : score.getAsJsonArray("memberList").get(0).getAsJsonObject().getAsJsonArray("segs")) {
            for (JsonElement cp : seg.getAsJsonObject().getAsJsonArray("cps")) {
                if (cp.getAsJsonObject().get("cpId").getAsInt() == cpId) {
                    return cp.getAsJsonObject().get("cpStopTime_admin_ms70").getAsLong();
                }
            }
        }
        return 0;
    }

    /** Calls the backend stand-in as another device would: a GET, or a POST of the JSON body. */
    static JsonElement call(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(TimerBackend.shared() + path).openConnection();
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
