// Stand-in for zxing-lite 2.x's CameraScan (com.king.zxing): the camera scan the tree configures, starts and stops.
package com.king.zxing;

import android.view.View;

import com.google.zxing.Result;
import com.king.zxing.analyze.Analyzer;
import com.king.zxing.config.CameraConfig;

public abstract class CameraScan {

    public abstract CameraScan setPlayBeep(boolean playBeep);

    public abstract CameraScan setVibrate(boolean vibrate);

    public abstract CameraScan setCameraConfig(CameraConfig cameraConfig);

    public abstract CameraScan setNeedAutoZoom(boolean needAutoZoom);

    public abstract CameraScan setNeedTouchZoom(boolean needTouchZoom);

    public abstract CameraScan setDarkLightLux(float lightLux);

    public abstract CameraScan setBrightLightLux(float lightLux);

    public abstract CameraScan bindFlashlightView(View flashlightView);

    public abstract CameraScan setOnScanResultCallback(OnScanResultCallback callback);

    public abstract CameraScan setAnalyzer(Analyzer analyzer);

    public abstract CameraScan setAnalyzeImage(boolean analyze);

    public abstract void startCamera();

    public abstract void stopCamera();

    public abstract void enableTorch(boolean torch);

    public interface OnScanResultCallback {
        boolean onScanResultCallback(Result result);
    }
}
