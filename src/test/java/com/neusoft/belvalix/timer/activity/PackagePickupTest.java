package com.neusoft.belvalix.timer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.protocol.PackageProtocol;
import com.neusoft.belvalix.timer.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Race-pack pickup (Home item 4) against the backend stand-in: staff 13900000001 with code 246810 for competition
 * 2001, whose work 701 (channels A, B) hands out a T-shirt by size (no L left), a chip, a bib and a medal.
 */
@RunWith(RobolectricTestRunner.class)
public class PackagePickupTest {

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The text of the latest toast (ToastUtils shows its text in a view of its own). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static String pref(String key) {
        return PrefUtils.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static PackageLoginActivity openLoginFromHome() {
        HomeActivity home = start(HomeActivity.class, null);
        GridView grid = home.findViewById(R.id.gv_home);
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        return start(PackageLoginActivity.class, next(home));
    }

    private static void login(PackageLoginActivity login, String phone, String code) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_verification_code, code);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in from Home and returns the settings screen it opens, once the works are loaded. */
    private static PackageSettingActivity openSettings() {
        PackageLoginActivity login = openLoginFromHome();
        login(login, "13900000001", "246810");
        PackageSettingActivity settings = start(PackageSettingActivity.class, next(login));
        waitFor(() -> ((Spinner) settings.findViewById(R.id.spinner_channel)).getSelectedItem() != null);
        return settings;
    }

    /** Collects with the first work and channel, then finds the entrant by ID number on the hand-out screen. */
    private static PackageGetActivity findEntrant(String idNumber) {
        PackageSettingActivity settings = openSettings();
        settings.findViewById(R.id.btn_get_package).performClick();
        PackageGetActivity get = start(PackageGetActivity.class, next(settings));
        LinearLayout goods = get.findViewById(R.id.ll_dynamic_content);
        waitFor(() -> goods.getChildCount() > 2);
        get.findViewById(R.id.rl_id_card).performClick();
        type(get, R.id.et_verification_code, idNumber);
        get.findViewById(R.id.btn_vertification_code).performClick();
        waitFor(() -> goods.getVisibility() == View.VISIBLE);
        return get;
    }

    @Test
    public void loginStoresThePackUserAndOpensSettings() {
        PackageLoginActivity login = openLoginFromHome();
        login(login, "13900000001", "246810");

        assertEquals(PackageSettingActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("7001", pref("package_user_id"));
        assertEquals("2001", pref("package_cmptId"));
    }

    @Test
    public void loginRefusesAMalformedPhoneAndShowsTheBackendsRefusal() {
        PackageLoginActivity login = openLoginFromHome();
        login(login, "1390000000", "246810");
        waitFor(() -> "手机号输入非法！！".equals(toast()));
        login(login, "13900000001", "");
        waitFor(() -> "验证码不能为空！！".equals(toast()));

        login(login, "13900000001", "111111");
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void settingsCollectsWithTheChosenWorkAndChannelAndExitClearsThePackUser() {
        PackageSettingActivity settings = openSettings();
        Spinner channel = settings.findViewById(R.id.spinner_channel);
        assertEquals("马拉松赛包", ((Spinner) settings.findViewById(R.id.spinner_project)).getSelectedItem().toString());
        channel.setSelection(1);
        waitFor(() -> "B".equals(pref("package_channelId")));

        settings.findViewById(R.id.btn_get_package).performClick();
        assertEquals(PackageGetActivity.class.getName(), next(settings).getComponent().getClassName());
        assertEquals("701", pref("package_projectId"));

        settings.findViewById(R.id.btn_exit).performClick();
        assertEquals(HomeActivity.class.getName(), next(settings).getComponent().getClassName());
        assertEquals("", pref("package_user_id"));
    }

    @Test
    public void handOutShowsTheEntrantFoundByIdNumberAndClaimsTheGoods() {
        PackageGetActivity get = findEntrant("110101199001011234");
        assertEquals("张伟", text(get, R.id.tv_name));
        assertEquals("A001", text(get, R.id.tv_markno));

        get.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "领包成功！！".equals(text(get, R.id.tv_vertification_tip)));
    }

    @Test
    public void handOutNamesTheGoodsTheBackendRefuses() {
        // 李强 wears L, and no L T-shirt is left
        PackageGetActivity get = findEntrant("110101198803033456");
        get.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> toast() != null && toast().startsWith("T恤物资库存不足"));
        assertNotEquals("领包成功！！", text(get, R.id.tv_vertification_tip));
    }

    @Test
    public void searchListsTheEntrantsWorksAndWhenTheyWereClaimed() {
        openSettings();
        int[] claimed = new int[1];
        PackageProtocol.getInstance().mergeEnrollClaim("2001", "7001", "702", "A", "10005",
                "[{\"goods_id\":1,\"goods_model\":\"S\"}]", "", new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        claimed[0] = msg.what;
                    }
                });
        waitFor(() -> claimed[0] == 67);

        PackageSearchActivity search = start(PackageSearchActivity.class, null);
        type(search, R.id.et_package_search, "陈静");
        search.findViewById(R.id.btn_search).performClick();
        ListView entrants = search.findViewById(R.id.lv_package_search);
        waitFor(() -> entrants.getAdapter() != null && entrants.getAdapter().getCount() == 1);

        View row = entrants.getAdapter().getView(0, null, entrants);
        assertEquals("B001", ((TextView) row.findViewById(R.id.tv_markno)).getText().toString());
        ListView works = row.findViewById(R.id.lv_package_search_sub);
        View work = works.getAdapter().getView(0, null, works);
        assertEquals("迷你跑赛包", ((TextView) work.findViewById(R.id.tv_package_work_item)).getText().toString());
        assertTrue(((TextView) work.findViewById(R.id.tv_package_time)).getText().length() > 0);
    }
}
