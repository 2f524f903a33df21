// Stand-in for Huawei ScanKit's RemoteView (com.huawei.hms.hmsscankit): the scanning view; a test feeds a scanned code as the camera would.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    private final boolean mContinuouslyScan;
    private OnResultCallback mOnResultCallback;
    private boolean mScanning;

    private RemoteView(Builder builder) {
        super(builder.mContext);
        this.mContinuouslyScan = builder.mContinuouslyScan;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.mOnResultCallback = callback;
    }

    // 相机识别出一个码；只在 onResume 与 onPause 之间送达
    public void feed(String originalValue) {
        if (!this.mScanning || this.mOnResultCallback == null) {
            return;
        }
        if (!this.mContinuouslyScan) {
            this.mScanning = false;
        }
        this.mOnResultCallback.onResult(new HmsScan[]{new HmsScan(originalValue)});
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        this.mScanning = true;
    }

    public void onPause() {
        this.mScanning = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public interface OnResultCallback {
        void onResult(HmsScan[] result);
    }

    public static class Builder {
        private Activity mContext;
        private boolean mContinuouslyScan;

        public Builder setContext(Activity context) {
            this.mContext = context;
            return this;
        }

        /**
         * The box is ignored in this stub, unlike ScanKit, which scans only inside it.
         */
        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.mContinuouslyScan = continuouslyScan;
            return this;
        }

        /**
         * The format is ignored here; ScanKit recognizes only the formats that are set.
         */
        public Builder setFormat(int format) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(this);
        }
    }
}
