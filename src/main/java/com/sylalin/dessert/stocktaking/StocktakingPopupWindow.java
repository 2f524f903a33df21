/*
 * Shows a small popup menu with two entries, reports the tapped one to a listener as a fixed
 * action string, then closes itself. The constructor sets the size, inflates the layout and wires
 * both clicks. The owner sets a Listener and may call dimBehind after showing the popup.
 */
package com.sylalin.dessert.stocktaking;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.databinding.PopItemStocktakingBinding;

import java.util.concurrent.TimeUnit;

public class StocktakingPopupWindow extends PopupWindow {

    /**
     * Receives the action string of the tapped entry. With no listener set, taps do nothing and
     * the popup stays open.
     */
    public interface Listener {
        void onMenuClicked(String action);
    }

    Listener mListener;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    PopItemStocktakingBinding binding;

    public StocktakingPopupWindow(Context context, int w, int h) {
        super(context);
        setWidth(w);
        setHeight(h);
        setOutsideTouchable(true);
        setFocusable(true);
        // Fully transparent ARGB colour, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        binding = PopItemStocktakingBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        // throttleFirst passes the first click and drops any others within the next 600 ms, so a
        // double tap is reported once.
        RxView.clicks(binding.menuDelete).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((next) -> {
                    if (mListener != null) {
                        mListener.onMenuClicked("删单");
                        dismiss();
                    }
                });
        RxView.clicks(binding.menuEdit).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((next) -> {
                    if (mListener != null) {
                        mListener.onMenuClicked("编辑");
                        dismiss();
                    }
                });
    }

    // 设置背景灰色
    public void dimBehind() {

        // Uses the window root rather than the content view, because the dim flag belongs to the
        // popup window's own layout params. Call this only once the popup is shown, since before
        // that the root has no window layout params to cast.
        View container = getContentView().getRootView();
        Context context = container.getContext();

        WindowManager windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams =
                (WindowManager.LayoutParams) container.getLayoutParams();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Ranges from 0 (no dimming) to 1 (fully dark).
        layoutParams.dimAmount = 0.8f;
        windowManager.updateViewLayout(container, layoutParams);
    }
}
