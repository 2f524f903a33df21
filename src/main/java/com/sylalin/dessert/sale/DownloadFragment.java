/*
 * Starts downloads of data from the server, either of everything or of the items the user ticked.
 * The ticked check boxes are combined into a bit mask, one bit per item, and passed to VMDownload;
 * download-all passes -1 instead of a mask. Both paths first check for a network connection, show
 * a progress dialog whose message follows the listener's progress reports, and end with a success
 * or failure alert.
 */
package com.sylalin.dessert.sale;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMDownload;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.databinding.FragmentDownloadBinding;
import com.sylalin.util.NetworkChangeReceiver;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import java.util.concurrent.TimeUnit;

public class DownloadFragment extends BaseFragment {
    FragmentDownloadBinding binding;
    /**
     * Buttons are wired directly here rather than in an idle handler; each is throttled to one
     * click per 600 ms so a double tap starts only one download.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDownloadBinding.inflate(inflater);
        final LinearLayout layout = binding.getRoot();

        RxView.clicks(binding.theDownloadButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(o -> downloadCheck());

        RxView.clicks(binding.theDownloadAllButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(o -> downloadAll());

        RxView.clicks(binding.theMenuImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(o -> GlobalEvent.post(1, null));

        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void downloadAll() {
        // With no network, the alert is shown and nothing starts.
        if (!NetworkChangeReceiver.isNetworkAvailable(mActivity)) {
            SylalinAlertDialog.show(mActivity, "未连接到互联网", null);
            return;
        }
        final ProgressFragment progressFragment = ProgressFragment.show(mActivity, "正在下传...");
        // Passes -1 rather than a mask built from the check boxes, so the ticked items have no
        // effect on this path.
        VMDownload.start(-1, new VMDownload.Listener() {
            @Override
            public void onProgress(String message) {
                progressFragment.setMessage(message);
            }

            @Override
            public void onComplete(boolean success, String errMsg) {
                progressFragment.dismissAllowingStateLoss();
                if (!success) {
                    SylalinAlertDialog.show(mActivity, "下传失败", errMsg);
                } else {
                    SylalinAlertDialog.show(mActivity, "下传成功", null);
                }
            }
        });
    }

    /**
     * Each check box sets its own bit: ticking settings (1) and item info (8) gives 1 | 8 = 9, and
     * ticking all ten gives 0x3FF = 1023.
     */
    private void downloadCheck() {
        // 按勾选项组合下传标志位
        int flags = 0;
        if (binding.theSettingsCheckBox.isChecked()) {
            flags |= 1;
        }
        if (binding.theOperatorCheckBox.isChecked()) {
            flags |= 2;
        }
        if (binding.theCategoryCheckBox.isChecked()) {
            flags |= 4;
        }
        if (binding.theItemInfoCheckBox.isChecked()) {
            flags |= 8;
        }
        if (binding.thePaymentCheckBox.isChecked()) {
            flags |= 0x10;
        }
        if (binding.theVipCategoryCheckBox.isChecked()) {
            flags |= 0x20;
        }
        if (binding.theItemMulCodeCheckBox.isChecked()) {
            flags |= 0x40;
        }
        if (binding.thePromotionItemCheckBox.isChecked()) {
            flags |= 0x80;
        }
        if (binding.theBrandCheckBox.isChecked()) {
            flags |= 0x100;
        }
        if (binding.theSaleManCheckBox.isChecked()) {
            flags |= 0x200;
        }

        // The empty-selection check comes before the network check, so an empty selection is
        // reported even when offline.
        if (flags == 0) {
            SylalinAlertDialog.show(mActivity, "请至少选中一个下传项目", null);
            return;
        }

        if (!NetworkChangeReceiver.isNetworkAvailable(mActivity)) {
            SylalinAlertDialog.show(mActivity, "未连接到互联网", null);
            return ;
        }

        final ProgressFragment progressFragment = ProgressFragment.show(mActivity, "正在下传...");
        // Uses the overload that takes the mask and a boolean, passing true.
        VMDownload.start(flags, true, new VMDownload.Listener() {
            @Override
            public void onProgress(String message) {
                progressFragment.setMessage(message);
            }

            @Override
            public void onComplete(boolean success, String errMsg) {
                // The progress dialog is dismissed before the result alert, so the two never show
                // together.
                progressFragment.dismissAllowingStateLoss();
                if (!success) {
                    SylalinAlertDialog.show(mActivity, "下传失败", errMsg);
                } else {
                    SylalinAlertDialog.show(mActivity, "下传成功", null);
                }
            }
        });
    }
}
