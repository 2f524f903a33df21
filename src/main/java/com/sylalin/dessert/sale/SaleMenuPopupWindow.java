/*
 * Popup menu for the sale screen with four buttons, each reporting its own fixed label to a
 * Listener and then closing the popup, plus a badge that shows the suspend count passed to the
 * constructor. Callers set the listener, show the popup, and may then call dimBehind to darken the
 * window underneath.
 */
package com.sylalin.dessert.sale;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.databinding.PopItemSaleMenuBinding;

import java.util.concurrent.TimeUnit;

public class SaleMenuPopupWindow extends PopupWindow {
    public interface Listener {
        void onMenuClicked(String name);
    }

    PopItemSaleMenuBinding binding;
    /**
     * May be null; until one is set, clicks report nothing and the popup stays open.
     */
    Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public SaleMenuPopupWindow(Context context, int width, int height, int suspendCount) {
        super(context);

        setWidth(width);
        setHeight(height);
        // Outside-touchable and focusable so a tap outside closes it; the background is fully
        // transparent.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        binding = PopItemSaleMenuBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        // The badge shows only a positive count: 3 shows "3", while 0 or a negative count hides
        // it.
        if (suspendCount <= 0) {
            binding.theBadgeTextView.setVisibility(View.GONE);
        } else {
            binding.theBadgeTextView.setText(String.valueOf(suspendCount));
            binding.theBadgeTextView.setVisibility(View.VISIBLE);
        }

        // Each button passes only its first click per 600 ms, so a double tap reports once.
        RxView.clicks(binding.menuVip)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    if (mListener != null) {
                        mListener.onMenuClicked("会员");
                        dismiss();
                    }
                });

        RxView.clicks(binding.menuSaleMan)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    if (mListener != null) {
                        mListener.onMenuClicked("营业员");
                        dismiss();
                    }
                });

        RxView.clicks(binding.menuSuspend)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    if (mListener != null) {
                        mListener.onMenuClicked("挂单");
                        dismiss();
                    }
                });

        RxView.clicks(binding.menuRefund)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    if (mListener != null) {
                        mListener.onMenuClicked("退货");
                        dismiss();
                    }
                });
    }

    /**
     * Call only after the popup is shown: the content view's root is then the popup window's view,
     * whose WindowManager.LayoutParams get the dim flag and a 0.8 dim amount and are re-applied
     * through updateViewLayout.
     */
    public void dimBehind() {
        View container = getContentView().getRootView();
        WindowManager windowManager = (WindowManager) container.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.8f;
        windowManager.updateViewLayout(container, p);
    }
}
