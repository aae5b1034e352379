/*
 * Runs a live camera preview and hands throttled preview frames to a shared MultiFormatReader
 * until one decodes, then returns the text and finishes. The camera is opened in onResume and
 * released in onPause. The preview surface arrives separately through the SurfaceHolder callbacks.
 * The hasSurface flag and the null check in startPreview let the preview start from whichever of
 * the two happens last. The done flag makes only the first successful decode produce a result.
 */
package com.zenvarix.expre.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;

import java.io.IOException;
import java.util.List;

/**
 * 扫一扫：相机预览，每一帧（NV21）交给 zxing core 识别，认出后返回
 * extras "result_type"=1、"result_string"=内容，调用方按 http(s) / yclexpre://router 处理。
 * 设备部分：这里用的是系统相机（android.hardware.Camera）的预览回调；在 Robolectric 下没有真相机，
 * 由它的相机 shadow 把预览帧交进 onPreviewFrame，识别部分与真机相同。
 */
@SuppressWarnings("deprecation")
public class ZxingActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
        Camera.PreviewCallback {

    /**
     * 两次识别之间至少间隔的毫秒数，避免每一帧都占用主线程
     */
    private static final long DECODE_INTERVAL = 200;

    private SurfaceView surfaceView;
    private Camera camera;
    private boolean hasSurface;
    /**
     * Set once a code is decoded, so later frames that arrive before finish takes effect are
     * ignored.
     */
    private boolean done;
    /**
     * Uptime of the last decode attempt; 0 means none yet, so the first frame is always tried.
     */
    private long lastDecode;
    private MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_zxing);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("扫一扫");
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() throws a RuntimeException when opening fails and returns null when
            // there is no back-facing camera; both cases end the page.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            showToast("无法打开相机，请检查相机权限");
            finish();
            return;
        }
        // Rotates the preview 90 degrees for display in portrait.
        camera.setDisplayOrientation(90);
        // Continuous-picture focus is set only if supported; a failure here is logged and scanning
        // goes on with the default parameters.
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview(surfaceView.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is detached before stopping and releasing, so no frame is delivered for
            // a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later openCamera does not attach the preview to a surface that no longer
        // exists.
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (done || data == null || camera == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Example: frames at 1000, 1100 and 1250 ms are decoded at 1000, skipped at 1100 (100 <
        // 200) and decoded at 1250 (250 ≥ 200).
        if (lastDecode != 0 && now - lastDecode < DECODE_INTERVAL) {
            return;
        }
        lastDecode = now;
        Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        // The luminance plane needs width × height bytes; for a 640×480 preview the frame must
        // hold at least 307200.
        if (size == null || size.width <= 0 || size.height <= 0 || data.length < size.width * size.height) {
            return;
        }
        String text = decode(data, size.width, size.height);
        if (text != null) {
            done = true;
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", text);
            Intent result = new Intent();
            result.putExtras(bundle);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * 识别一帧NV21预览数据（只用亮度部分），认不出返回null
     */
    private String decode(byte[] data, int width, int height) {
        // The crop spans the whole frame (offset 0,0, full width and height) with no horizontal
        // flip; only the first width × height bytes are read as luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = reader.decodeWithState(bitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset() runs after every attempt, whether it decodes or throws, so no reader state
            // carries into the next frame.
            reader.reset();
        }
    }
}
