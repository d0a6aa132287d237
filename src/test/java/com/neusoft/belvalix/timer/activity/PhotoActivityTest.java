package com.neusoft.belvalix.timer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalix.monitor.AppApplication;
import com.neusoft.belvalix.timer.R;
import com.wildma.pictureselector.PictureSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.ObjectStorageServer;

/** The athlete photo: pick the remark field, find the entrant, pick a photo, upload it, save its URL at the backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoActivityTest {

    private ObjectStorageServer storage;
    private PhotoActivity activity;

    @Before
    public void setUp() throws Exception {
        storage = ObjectStorageServer.forTests(AppApplication.AccessKey);
        activity = Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra("cmptId", "2001")).setup().get();
    }

    @After
    public void restoreKey() {
        storage.setAccessKey(AppApplication.AccessKey);
    }

    @Test
    public void uploadsThePhotoAndSavesItsUrlInTheChosenField() throws Exception {
        tapText("remark3");
        search("A002");
        assertTrue(text(R.id.tv_enrollInfo).startsWith("王芳 , A002"));

        byte[] photo = jpeg();
        pickPhoto(photo);
        activity.findViewById(R.id.btn_upload).performClick();
        await(() -> "更新成功".equals(latestToast()));
        assertEquals("选手信息：", text(R.id.tv_enrollInfo));

        search("A002");
        String info = text(R.id.tv_enrollInfo);
        String url = info.substring(info.lastIndexOf(" , ") + 3);
        assertTrue(url, url.startsWith(AppApplication.OSS_CALLBACK_URL) && url.endsWith("/A002.JPG"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void anUnknownBibSaysSo() throws Exception {
        tapText("remark3");
        search("Z999");
        assertEquals("查询失败，请输入正确号码牌!!!", text(R.id.tv_enrollInfo));
    }

    @Test
    public void aFailedUploadSavesNothing() throws Exception {
        tapText("remark5");
        search("A001");
        pickPhoto(jpeg());
        storage.setAccessKey("another-key");
        activity.findViewById(R.id.btn_upload).performClick();
        await(() -> "图片上传失败".equals(latestToast()));
        assertTrue(storage.paths().stream().noneMatch(path -> path.endsWith("/A001.JPG")));

        search("A001");
        assertEquals("张伟 , A001", text(R.id.tv_enrollInfo));
    }

    private void search(String bib) throws Exception {
        ((EditText) activity.findViewById(R.id.et_input_key)).setText(bib);
        ((TextView) activity.findViewById(R.id.tv_enrollInfo)).setText("");
        activity.findViewById(R.id.btn_search).performClick();
        await(() -> !text(R.id.tv_enrollInfo).isEmpty());
    }

    /** Taps the photo, answers the picker with a file of these bytes and hands its result back. */
    private void pickPhoto(byte[] bytes) throws Exception {
        activity.findViewById(R.id.iv_image).performClick();
        ShadowActivity.IntentForResult selector = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureSelectActivity.class.getName(), selector.intent.getComponent().getClassName());
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class, selector.intent).setup().get();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File source = File.createTempFile("athlete", ".jpg");
        Files.write(source.toPath(), bytes);
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(selector.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(text(R.id.tv_url).startsWith("本地图片地址："));
    }

    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** The text of the last toast; the app's toasts carry it in their own view. */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView view = toast == null || toast.getView() == null ? null : firstText(toast.getView());
        return view != null ? view.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tapText(String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, text(R.id.tv_remark_key));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = firstText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the app's background work has come back. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }
}
