// The phone's camera under Robolectric: remembers the camera the app opened and shows it a QR code in a preview frame.
package com.neusoft.belvalix.timer.shadows;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;

@Implements(Camera.class)
public class ShadowQrCamera extends ShadowCamera {

    private static Camera opened;

    @Implementation
    protected static Camera open() {
        opened = ShadowCamera.open();
        return opened;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        return opened;
    }

    /**
     * The activity's preview surfaces come up, then the camera the app opened, if it is previewing, delivers one
     * preview frame (NV21, its preview size) showing a QR code of the text on white. False if no camera previews.
     */
    public static boolean showQrCode(Activity activity, String text) throws WriterException {
        for (SurfaceView surface : surfaces(activity.getWindow().getDecorView(), new ArrayList<SurfaceView>())) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        if (opened == null || !shadowOf(opened).isPreviewing() || shadowOf(opened).isReleased()) {
            return false;
        }
        Camera.Size size = opened.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        shadowOf(opened).invokePreviewCallback(frame);
        return true;
    }

    private static ArrayList<SurfaceView> surfaces(View view, ArrayList<SurfaceView> found) {
        if (view instanceof SurfaceView) {
            found.add((SurfaceView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
