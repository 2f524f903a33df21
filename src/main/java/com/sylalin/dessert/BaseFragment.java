/*
 * Base fragment that keeps its host as a BaseActivity on attach and, by default, handles back by
 * popping the top of that activity's fragment stack.
 */
package com.sylalin.dessert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * 基础Fragment：由 BaseActivity 的 Fragment 栈管理
 */
public class BaseFragment extends Fragment {
    protected BaseActivity mActivity;
    protected Handler mHanlder = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, otherwise this cast throws ClassCastException.
        this.mActivity = (BaseActivity) context;
    }

    /**
     * Subclasses override this to intercept back; the default pops whatever fragment is on top of
     * the host's stack.
     */
    public void onBackPressed() {
        this.mActivity.navigationPopBack();
    }
}
