package com.neusoft.belvalix.timer.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.view.TitleLayout;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫一扫：显示相机预览，从预览帧中识别二维码，识别出的内容放在 "result" 中以 RESULT_OK 返回；
 * 返回键返回 RESULT_CANCELED。调用的界面在 "src" 中传入自己的名字。
 */
public class CaptureZBarActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView sv_preview;
    private Camera camera;
    private Camera.Size previewSize;
    private boolean hasSurface;
    //一帧正在识别时，后来的帧直接丢弃
    private boolean decoding;
    private ExecutorService decodeExecutor;
    private final QRCodeReader qrCodeReader = new QRCodeReader();

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.activity_capture_zbar);
        XLog.d("扫一扫 src = " + getIntent().getStringExtra("src"));
    }

    @Override
    protected void initView() {
        super.initView();
        titleLayout.setLeftShowType(TitleLayout.SHOW_BACK_TYPE, R.string.capture_title);
        sv_preview = (SurfaceView) findViewById(R.id.sv_preview);
    }

    @Override
    public void back() {
        super.back();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        decodeExecutor = Executors.newSingleThreadExecutor();
        decoding = false;
        // 预览界面已经创建好就直接打开相机，否则等 surfaceCreated
        if (hasSurface) {
            openCamera(sv_preview.getHolder());
        } else {
            sv_preview.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        decodeExecutor.shutdownNow();
        if (!hasSurface) {
            sv_preview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("没有后置摄像头");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            previewSize = camera.getParameters().getPreviewSize();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            XLog.e("打开相机失败：" + e.getMessage());
            ToastUtils.showLong("无法打开相机，请检查相机权限");
            closeCamera();
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decoding || data == null || decodeExecutor.isShutdown()) {
            return;
        }
        decoding = true;
        final int width = previewSize.width;
        final int height = previewSize.height;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                decode(data, width, height);
            }
        });
    }

    /**
     * 在识别线程中运行：预览帧是 NV21 格式，前 width*height 个字节就是亮度
     */
    private void decode(byte[] data, int width, int height) {
        String text = null;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            text = qrCodeReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // 这一帧里没有识别出二维码，等下一帧
        } finally {
            qrCodeReader.reset();
        }
        final String result = text;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    decoding = false;
                } else {
                    returnResult(result);
                }
            }
        });
    }

    private void returnResult(String result) {
        XLog.d("扫一扫 result = " + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
