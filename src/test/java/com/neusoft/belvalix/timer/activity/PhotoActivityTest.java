package com.neusoft.belvalix.timer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.neusoft.belvalix.timer.activity.ScreenDriver.await;
import static com.neusoft.belvalix.timer.activity.ScreenDriver.latestToast;
import static com.neusoft.belvalix.timer.activity.ScreenDriver.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.belvalix.monitor.AppApplication;
import com.neusoft.belvalix.timer.R;
import com.wildma.pictureselector.PictureSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import standin.ObjectStorageServer;

/** The athlete photo: pick the remark field, find the entrant, pick a photo, upload it, save its URL at the backend. */
@RunWith(RobolectricTestRunner.class)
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
        search("A002");
        search("Z999");
        assertEquals("查询失败，请输入正确号码牌!!!", text(R.id.tv_enrollInfo));
        // the entrant found before is no longer the one a photo goes to
        pickPhoto(jpeg());
        activity.findViewById(R.id.btn_upload).performClick();
        assertEquals("请先输入要查询的选手号码牌，才可以上传！", latestToast());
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

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tapText(String text) {
        tap(activity.getWindow().getDecorView(), text);
        assertEquals(text, text(R.id.tv_remark_key));
    }
}
