/*
 * Shows the scan kit's RemoteView as a full preview. On the first non-empty result it plays an
 * alert, posts the scanned value as GlobalEvent 2 and finishes. Each activity lifecycle callback,
 * from onCreate to onDestroy, is passed on to the RemoteView so that it can start and release its
 * scanning session together with the page. The cancel button only finishes.
 */
package com.sylalin.dessert.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.huawei.hms.hmsscankit.RemoteView;
import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.databinding.ActivityCameraScanBinding;
import com.sylalin.util.SoundPoolPlayer;

import java.util.concurrent.TimeUnit;

/**
 * 摄像头扫码（华为统一扫码），扫到的码以 GlobalEvent 2 发出后关闭
 */
public class CameraScanActivity extends BaseActivity {
    ActivityCameraScanBinding binding;
    private RemoteView remoteView;
    private SoundPoolPlayer mMusicPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityCameraScanBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        mMusicPlayer = new SoundPoolPlayer(this);

        // Continuous scanning is off, so a single result ends the scan.
        remoteView = new RemoteView.Builder().setContext(this).setContinuouslyScan(false).setFormat(0).build();
        remoteView.setOnResultCallback(result -> {
            // Null or empty results are ignored, and the page stays open until a usable value
            // arrives.
            if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                mMusicPlayer.playAlert();
                GlobalEvent.post(2, result[0].getOriginalValue());
                finish();
            }
        });
        // Gets the activity's saved state before the view is added to the layout.
        remoteView.onCreate(savedInstanceState);
        // -1 is MATCH_PARENT for both width and height, so the scanner fills the preview
        // container.
        binding.previewLayout.addView(remoteView, new FrameLayout.LayoutParams(-1, -1));

        RxView.clicks(binding.theCancelImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((unit) -> finish());
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the scanner after the activity's own teardown.
        remoteView.onDestroy();
    }
}
