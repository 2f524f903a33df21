// Stand-in for zxing-lite 2.x's DefaultCameraScan (com.king.zxing): no CameraX here; a frame fed as the camera would deliver it is decoded and the result reaches the callback on the main thread.
package com.king.zxing;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;

import com.google.zxing.Result;
import com.king.zxing.analyze.Analyzer;
import com.king.zxing.config.CameraConfig;

public class DefaultCameraScan extends CameraScan {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnScanResultCallback mOnScanResultCallback;
    private Analyzer mAnalyzer;
    private View mFlashlightView;
    private boolean mAnalyzeImage = true;
    private volatile boolean mCameraStarted;

    /**
     * The fragment and preview view are ignored here, whereas zxing-lite's DefaultCameraScan uses
     * them to bind CameraX to the fragment's lifecycle and show the preview.
     */
    public DefaultCameraScan(Fragment fragment, PreviewView previewView) {
    }

    // 相机硬件相关的设置（提示音、震动、变焦、光线）在这里没有硬件可作用，只保留链式调用
    @Override
    public CameraScan setPlayBeep(boolean playBeep) {
        return this;
    }

    @Override
    public CameraScan setVibrate(boolean vibrate) {
        return this;
    }

    @Override
    public CameraScan setCameraConfig(CameraConfig cameraConfig) {
        return this;
    }

    @Override
    public CameraScan setNeedAutoZoom(boolean needAutoZoom) {
        return this;
    }

    @Override
    public CameraScan setNeedTouchZoom(boolean needTouchZoom) {
        return this;
    }

    @Override
    public CameraScan setDarkLightLux(float lightLux) {
        return this;
    }

    @Override
    public CameraScan setBrightLightLux(float lightLux) {
        return this;
    }

    @Override
    public CameraScan bindFlashlightView(View flashlightView) {
        this.mFlashlightView = flashlightView;
        return this;
    }

    @Override
    public CameraScan setOnScanResultCallback(OnScanResultCallback callback) {
        this.mOnScanResultCallback = callback;
        return this;
    }

    @Override
    public CameraScan setAnalyzer(Analyzer analyzer) {
        this.mAnalyzer = analyzer;
        return this;
    }

    @Override
    public CameraScan setAnalyzeImage(boolean analyze) {
        this.mAnalyzeImage = analyze;
        return this;
    }

    @Override
    public void startCamera() {
        this.mCameraStarted = true;
    }

    @Override
    public void stopCamera() {
        this.mCameraStarted = false;
    }

    /**
     * Only marks the bound flashlight view as selected and switches no torch, unlike the library,
     * which turns on the camera torch.
     */
    @Override
    public void enableTorch(boolean torch) {
        if (this.mFlashlightView != null) {
            this.mFlashlightView.setSelected(torch);
        }
    }

    // 相机送来的一帧（亮度数据，即 YUV 的 Y 平面）；识别出结果时返回 true
    public boolean feedFrame(byte[] luminance, int width, int height) {
        Analyzer analyzer = this.mAnalyzer;
        if (!this.mCameraStarted || !this.mAnalyzeImage || analyzer == null) {
            return false;
        }
        Result result = analyzer.analyze(luminance, width, height);
        if (result == null) {
            return false;
        }
        this.mMainHandler.post(() -> {
            if (this.mOnScanResultCallback != null) {
                this.mOnScanResultCallback.onScanResultCallback(result);
            }
        });
        return true;
    }
}
