/*
 * Base for dialogs: it keeps the host activity on attach, lets subclasses drop the title and make
 * the window background transparent, and in onStart sizes the window as a fraction of the screen
 * if setFrameRatio was called. show is replaced with a plain add transaction committed with state
 * loss allowed.
 */
package com.sylalin.dessert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * 基础对话框：无标题透明窗口，窗口大小按屏幕比例设置
 */
public class BaseDialogFragment extends DialogFragment {
    protected AppCompatActivity mActivity;
    /**
     * Both ratios start at 0, meaning the default window size is kept; only the width ratio is
     * checked before resizing.
     */
    private double mWidthRatio = 0;
    private double mHeightRatio = 0;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, otherwise this cast throws ClassCastException.
        this.mActivity = (AppCompatActivity) context;
    }

    protected void setupTheme() {
        // getDialog returns null before the dialog exists, and in that case the theme is left
        // unchanged.
        Dialog dialog = this.getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Ratios are fractions of the screen, e.g. 0.5 and 0.8; they take effect the next time onStart
     * runs.
     */
    protected void setFrameRatio(double widthRatio, double heightRatio) {
        this.mWidthRatio = widthRatio;
        this.mHeightRatio = heightRatio;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (this.mWidthRatio > 0 && dialog != null && dialog.getWindow() != null) {
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            // Example: on a 1080 by 1920 screen with ratios 0.5 and 0.8, the window becomes 540 by
            // 1536 pixels, with fractions cut off by the int cast.
            dialog.getWindow().setLayout((int) (metrics.widthPixels * this.mWidthRatio), (int) (metrics.heightPixels * this.mHeightRatio));
        }
    }

    // 事件可能在界面停止后到来：对话框等界面回来再显示
    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
