/*
 * Drop-down menu for the bill detail screen with member, salesperson, discount, bargaining and
 * memo entries. Each entry's clicks are throttled to one per 600 ms and reported to the registered
 * Listener as a fixed title string, and then the popup closes itself. The receiver has to match
 * these exact strings.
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
import com.sylalin.dessert.databinding.PopItemBillDetailBinding;

import java.util.concurrent.TimeUnit;

public class BillDetailMenuPopupWindow extends PopupWindow {
    PopItemBillDetailBinding binding;

    public interface Listener {
        void onMenuClicked(String title);
    }

    /**
     * Meant to be set after construction. Clicks that arrive while no listener is set are ignored
     * and leave the popup open.
     */
    Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public BillDetailMenuPopupWindow(Context context, int width, int height) {
        super(context);

        setWidth(width);
        setHeight(height);

        // Focusable and outside-touchable, with a fully transparent background, so the popup
        // closes on a tap outside it or on back while showing no frame of its own.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        binding = PopItemBillDetailBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        // 会员
        RxView.clicks(binding.menuVip)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    if (mListener != null) {
                        mListener.onMenuClicked("会员");
                        dismiss();
                    }
                });

        // 营业员
        RxView.clicks(binding.menuSaleMan)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    if (mListener != null) {
                        mListener.onMenuClicked("营业员");
                        dismiss();
                    }
                });

        // 折扣
        RxView.clicks(binding.menuDiscount)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    if (mListener != null) {
                        mListener.onMenuClicked("折扣");
                        dismiss();
                    }
                });

        // 议价
        RxView.clicks(binding.menuBargarnning)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    if (mListener != null) {
                        mListener.onMenuClicked("议价");
                        dismiss();
                    }
                });

        // 备注
        RxView.clicks(binding.menuMemo)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    if (mListener != null) {
                        mListener.onMenuClicked("备注");
                        dismiss();
                    }
                });

    }

    /**
     * Dims the screen behind the popup at 0.8 by editing the window layout params of the popup's
     * root view. Call it only while the popup is showing, when that root view belongs to the popup
     * window and carries WindowManager.LayoutParams.
     */
    public void dimBehind() {
        View container = getContentView().getRootView();
        WindowManager wm = (WindowManager) container.getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.8f;
        wm.updateViewLayout(container, p);
    }

}
