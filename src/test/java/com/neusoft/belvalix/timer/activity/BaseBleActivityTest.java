package com.neusoft.belvalix.timer.activity;

import static com.neusoft.belvalix.timer.activity.ScreenDriver.await;
import static com.neusoft.belvalix.timer.activity.ScreenDriver.find;
import static com.neusoft.belvalix.timer.activity.ScreenDriver.latestToast;
import static com.neusoft.belvalix.timer.activity.ScreenDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.protocol.TimerProtocol;
import com.neusoft.belvalix.timer.utils.PrefUtils;
import com.tencent.mmkv.MMKV;
import com.vise.baseble.ViseBle;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.UhfReaderDevice;

/** The Bluetooth UHF reader screen against the stand-in reader (Robolectric's Bluetooth shadows) and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseBleActivityTest {

    private final TestScheduler clock = new TestScheduler();
    private UhfReaderDevice reader;
    private ActivityController<BaseBleActivity> controller;
    private BaseBleActivity activity;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE");
        CacheDoubleStaticUtils.remove(BaseBleActivity.CACHE_KEY_BLUE_NAME);
        MMKV.mmkvWithID("2001chipNo_list").clearAll();
        // The organiser's login leaves its user id; the app's database is open (as Home opens it) and the
        // entry list is downloaded into it as Home's item 8 does.
        PrefUtils.setString(RuntimeEnvironment.getApplication(), "userId", "9001");
        ((BelvalixApplication) RuntimeEnvironment.getApplication()).getSqlite();
        AtomicInteger downloaded = new AtomicInteger();
        TimerProtocol.getInstance().getEnrollList(2001, new Handler(Looper.getMainLooper(), msg -> {
            downloaded.set(msg.what);
            return true;
        }));
        await(() -> downloaded.get() == 51);
        reader = new UhfReaderDevice("BTR-1001", "00:11:22:33:44:55");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ViseBle.getInstance().clear();
        RxJavaPlugins.reset();
    }

    @Test
    public void connectsToTheReaderPickedFromTheScanAndShowsItsStatus() throws Exception {
        reader.powerOn();
        open();
        pickReaderFromTheList();
        await(() -> "BTR-1001".equals(text(R.id.tv_connDeviceID)));

        poll();
        assertEquals("空闲中 ", text(R.id.tv_deviceInfo));
        assertFalse("--".equals(text(R.id.tv_readerTime)));
        assertEquals("扫描功率：30dBm", text(R.id.tv_powerInterval));
        assertEquals("扫描间隔：5秒", text(R.id.tv_readerInterval));
        assertEquals("扫描总数：0", text(R.id.tv_total_count));
        assertEquals("BTR-1001", CacheDoubleStaticUtils.getString(BaseBleActivity.CACHE_KEY_BLUE_NAME));
    }

    @Test
    public void startsStopsClearsConfiguresAndRestartsTheReader() throws Exception {
        connected();
        activity.findViewById(R.id.btn_startRead).performClick();
        await(() -> "开始扫描执行成功".equals(latestToast()));
        assertTrue(reader.isScanning());
        activity.findViewById(R.id.btn_stopRead).performClick();
        await(() -> "停止扫描执行成功".equals(latestToast()));
        assertFalse(reader.isScanning());
        activity.findViewById(R.id.btn_clearData).performClick();
        await(() -> "设备数据清除成功".equals(latestToast()));

        activity.findViewById(R.id.btn_updateConfig).performClick();
        ((EditText) popup().findViewById(R.id.et_power)).setText("20");
        popup().findViewById(R.id.btn_confirm).performClick();
        await(() -> "读卡器参数配置成功".equals(latestToast()));
        assertEquals("扫描功率：20dBm", text(R.id.tv_powerInterval));
        assertEquals(20, reader.power());

        activity.findViewById(R.id.btn_reset).performClick();
        tap(activity.getWindow().getDecorView(), "确定");
        assertTrue(reader.commands().contains("123"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chipReportsAreListedWithTheirBibsAndKeptPerCompetition() throws Exception {
        connected();
        activity.findViewById(R.id.btn_startRead).performClick();
        await(() -> reader.isScanning());
        reader.readChip("E20000000001");
        reader.readChip("E20000000005");
        await(() -> "2".equals(text(R.id.tv_chipNoCount)));

        RecyclerView chips = activity.findViewById(R.id.chipNoRecyclerView);
        layOut(chips);
        assertTrue(find(chips, "B001") != null && find(chips, "A001") != null);
        assertEquals(2, MMKV.mmkvWithID("2001chipNo_list").count());
    }

    @Test
    public void bindsAReaderToAnotherCheckpointAndListsIt() throws Exception {
        open();
        RecyclerView bindings = activity.findViewById(R.id.recyclerView);
        await(() -> bindings.getAdapter().getItemCount() == 5);
        layOut(bindings);
        assertTrue(find(bindings, "BTR-1001") != null);

        tap(activity.getWindow().getDecorView(), "新增绑定");
        select(popup().findViewById(R.id.spinner_cp), "CP2 半程");
        select(popup().findViewById(R.id.spinner_device), "BTR-1002");
        ((TextView) popup().findViewById(R.id.tv_start_time)).setText("2026-05-01 07:00:00");
        ((TextView) popup().findViewById(R.id.tv_end_time)).setText("2026-05-01 13:00:00");
        popup().findViewById(R.id.btn_confirm).performClick();
        await(() -> "保存成功".equals(latestToast()));

        await(() -> {
            layOut(bindings);
            return find(bindings, "BTR-1002") != null;
        });
        assertTrue(find(bindings, "2026-05-01 13:00:00") != null && find(bindings, "BTR-1001") != null);
    }

    @Test
    public void refusesAPowerOutOfRangeAndSendsNothing() throws Exception {
        connected();
        activity.findViewById(R.id.btn_updateConfig).performClick();
        ((EditText) popup().findViewById(R.id.et_power)).setText("36");
        popup().findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入合法的扫描功率，必须输入 1 ~ 35之间的数值！", latestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.commands().stream().noneMatch(command -> command.startsWith("120")));
        assertEquals(30, reader.power());
    }

    @Test
    public void aReaderOutOfReachFailsToConnect() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        CacheDoubleStaticUtils.put(BaseBleActivity.CACHE_KEY_BLUE_NAME, "BTR-1001");
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(latestToast() == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("一体机连接失败，请确保一体机处于开机并可搜索范围内！", latestToast());
        assertEquals("--", text(R.id.tv_connDeviceID));
    }

    private void open() {
        controller = Robolectric.buildActivity(BaseBleActivity.class,
                new Intent().putExtra("cmptId", "2001").putExtra("cmptName", "湖畔马拉松")).setup();
        activity = controller.get();
    }

    /** The reader is on, the last one that worked is cached, and the screen connects to it on entry. */
    private void connected() throws Exception {
        reader.powerOn();
        CacheDoubleStaticUtils.put(BaseBleActivity.CACHE_KEY_BLUE_NAME, "BTR-1001");
        open();
        await(() -> "BTR-1001".equals(text(R.id.tv_connDeviceID)));
        poll();
        await(() -> "空闲中 ".equals(text(R.id.tv_deviceInfo)));
    }

    /** The status poll's next tick, and the reader's answers. */
    private void poll() throws Exception {
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        await(() -> !"--".equals(text(R.id.tv_deviceInfo)));
    }

    private void pickReaderFromTheList() throws Exception {
        tap(activity.getWindow().getDecorView(), "选择设备");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        BleDeviceListActivity list = Robolectric.buildActivity(BleDeviceListActivity.class, request.intent).setup().get();
        RecyclerView devices = list.findViewById(R.id.recyclerView);
        await(() -> devices.getAdapter().getItemCount() == 1);
        layOut(devices);
        tap(devices, "BTR-1001");
        assertTrue(list.isFinishing());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    private View popup() {
        View content = activity.findViewById(R.id.btn_confirm).getRootView();
        return content;
    }

    private static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
