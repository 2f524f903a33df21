/*
 * Shows a modal progress dialog with a spinner or a numeric bar and an optional cancel button.
 * Values set before the view exists are kept in fields and applied by onCreateView through
 * updateView. updateView also moves calls from other threads onto the main thread. show and hide
 * pair through a static weak reference to the last fragment that show displayed; instances created
 * only by newInstance are not tracked by hide.
 */
package com.sylalin.util;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.databinding.ProgressFragmentBinding;
import com.sylalin.http.GCD;

import java.lang.ref.WeakReference;

// 进度对话框：转圈或数字进度条，可选取消按钮
public class ProgressFragment extends BaseDialogFragment {
    /**
     * Weak, so a dismissed dialog can still be collected; a second show replaces the first, which
     * hide then no longer reaches.
     */
    private static WeakReference<ProgressFragment> sLastFragment;

    private ProgressFragmentBinding binding;
    private String mMessage;
    private boolean mNumberProgress;
    private boolean mShowCancel;
    private int mProgress;

    public static ProgressFragment newInstance(String message, boolean numberProgress, boolean cancelable) {
        ProgressFragment fragment = new ProgressFragment();
        fragment.mMessage = message;
        fragment.mNumberProgress = numberProgress;
        fragment.mShowCancel = cancelable;
        // cancelable controls both the back press and whether the cancel button is shown.
        fragment.setCancelable(cancelable);
        return fragment;
    }

    public static ProgressFragment show(FragmentActivity activity, String message) {
        ProgressFragment fragment = newInstance(message, false, false);
        try {
            // A finishing or destroyed activity gets back an unshown fragment, and sLastFragment
            // keeps its old value.
            if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
                fragment.show(activity.getSupportFragmentManager(), null);
                sLastFragment = new WeakReference<>(fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    // 关闭最近一次show的进度框
    public static void hide() {
        ProgressFragment fragment = sLastFragment == null ? null : sLastFragment.get();
        // Cleared first so a second hide does nothing; dismissAllowingStateLoss also works after
        // the activity has saved its state.
        sLastFragment = null;
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    public void setMessage(String message) {
        mMessage = message;
        updateView();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        updateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupTheme();
        binding = ProgressFragmentBinding.inflate(inflater, container, false);
        binding.theProgressBar.setVisibility(mNumberProgress ? View.GONE : View.VISIBLE);
        binding.theNumberProgressBar.setVisibility(mNumberProgress ? View.VISIBLE : View.GONE);
        binding.theBottomLayout.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        binding.theCancelButton.setOnClickListener(v -> dismissAllowingStateLoss());
        updateView();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private void updateView() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            GCD.dispatch_async_in_main_thread(this::updateView);
            return;
        }
        // binding is null before onCreateView and after onDestroyView; the stored values are
        // applied when the view is next created.
        if (binding == null) return;
        binding.theMessageTextView.setText(mMessage);
        binding.theNumberProgressBar.setProgress(mProgress);
    }
}
