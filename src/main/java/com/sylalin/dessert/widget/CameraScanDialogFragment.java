/*
 * Shows a bottom-anchored square dialog that previews the camera, decodes barcodes or QR codes
 * from the whole frame, and hands the decoded text to the rest of the app. onCreateView builds the
 * decode settings and a DefaultCameraScan bound to the preview view. The lifecycle methods start
 * the camera in onResume and stop it in onPause and onDestroy. A successful decode arrives in
 * onScanResultCallback, which stops the camera, plays an alert, dismisses the dialog and publishes
 * the text through GlobalEvent. The flashlight and cancel buttons each act only on the first click
 * in every 600 ms window.
 */
package com.sylalin.dessert.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.jakewharton.rxbinding4.view.RxView;
import com.king.zxing.CameraScan;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.DefaultCameraScan;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.king.zxing.config.CameraConfig;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.databinding.DialogFragmentCameraScanBinding;
import com.sylalin.util.SoundPoolPlayer;

import java.util.concurrent.TimeUnit;

public class CameraScanDialogFragment extends BaseDialogFragment implements CameraScan.OnScanResultCallback {
    DialogFragmentCameraScanBinding binding;

    CameraScan mCameraScan;
    /**
     * Holds the torch state so that each flashlight click requests the opposite; it starts false,
     * so the first click turns the torch on.
     */
    boolean isTorchOn = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an AppCompatActivity; mActivity is
        // also what startCamera checks before opening the camera.
        this.mActivity = (AppCompatActivity) context;
    }

    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupTheme();
        setFrameRatio(1, 1);
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
        }

        binding = DialogFragmentCameraScanBinding.inflate(inflater);

        // Refreshes mActivity from getActivity(), which is null when the fragment is detached, in
        // which case startCamera skips opening the camera.
        mActivity = (AppCompatActivity) getActivity();
        // Defers wiring the cancel button until the main thread's queue goes idle; returning false
        // removes the handler after its single run, so init happens once per onCreateView.
        Looper.myQueue().addIdleHandler(() -> {
            init();
            return false;
        });

        // Decodes every format in ALL_HINTS across the full preview rather than a centred
        // rectangle, with the area ratio at 1 and no offsets.
        DecodeConfig config = new DecodeConfig();
        config.setHints(DecodeFormatManager.ALL_HINTS)
                .setFullAreaScan(true)
                .setAreaRectRatio(1)
                .setAreaRectVerticalOffset(0)
                .setAreaRectHorizontalOffset(0)
        ;
        // Built here, before onResume starts it, so startCamera and stopCamera find mCameraScan
        // already set.
        mCameraScan = new DefaultCameraScan(this, binding.previewView);
        mCameraScan.setPlayBeep(false)//播放音效
                .setVibrate(false)//震动
                .setCameraConfig(new CameraConfig())//设置相机配置
                .setNeedAutoZoom(false)//二维码/条形码自动缩放
                .setNeedTouchZoom(true)//实现按下放大，松开取消缩放
                .setDarkLightLux(45f)//设置环境光变暗的lux参考值
                .setBrightLightLux(100f)//设置环境光变亮的lux参考值
                .bindFlashlightView(binding.flashModeImageView)//绑定闪光灯视图
                .setOnScanResultCallback(CameraScanDialogFragment.this)//设置二维码/条形码回调
                .setAnalyzer(new MultiFormatAnalyzer(config))
                .setAnalyzeImage(true);

        // Created now so that the alert is ready when a scan result arrives.
        mMusicPlayer = new SoundPoolPlayer(mActivity);

        // throttleFirst passes only the first click in each 600 ms window, so a quick double tap
        // cannot switch the torch on and straight back off.
        RxView.clicks(binding.flashModeImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((v) -> {
                    torch(!isTorchOn);
                });

        return binding.getRoot();
    }

    @SuppressLint("CheckResult")
    private void init() {
        RxView.clicks(binding.theCancelButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((v) -> {
                    dismissAllowingStateLoss();
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCamera();
    }

    private void startCamera() {
        // Start and stop share the fragment's monitor, so they cannot interleave; any exception
        // from the scanner is printed and not rethrown.
        synchronized (this) {
            try {
                if (this.mActivity != null) {
                    mCameraScan.startCamera();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parameter shadows the field, and the field is updated only after the torch call and the
     * icon swap.
     */
    private void torch(boolean isTorchOn) {
        mCameraScan.enableTorch(isTorchOn);
        // With the torch on, the icon becomes ic_flash_off; with it off, the icon goes back to
        // ic_flash_on.
        if (isTorchOn) {
            binding.flashModeImageView.setImageResource(R.mipmap.ic_flash_off);
        } else {
            binding.flashModeImageView.setImageResource(R.mipmap.ic_flash_on);
        }
        this.isTorchOn = isTorchOn;
    }

    private void stopCamera() {
        synchronized (this) {
            try {
                mCameraScan.stopCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onScanResultCallback(Result result) {
        // Stops the camera first so analysis ends before the dialog closes; then the alert plays,
        // the dismissal is requested, and the text is posted with code 2.
        stopCamera();
        mMusicPlayer.playAlert();
        dismissAllowingStateLoss();
        // Posts after dismissAllowingStateLoss, so listeners get the text once the dismissal has
        // been requested.
        GlobalEvent.post(2, result.getText());
        return true;
    }

    private SoundPoolPlayer mMusicPlayer;
}
