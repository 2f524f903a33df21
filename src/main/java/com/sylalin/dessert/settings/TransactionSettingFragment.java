/*
 * Shows business settings and writes each change to GCFunc as soon as it happens. Which of two
 * scan-mode groups is shown depends on the device's brand and model, and the stock control row
 * appears only when GCFunc.isXyEdition is true. The four SwitchButtons are restored in an idle
 * handler and then share one listener, this fragment's onCheckedChanged, which tells them apart by
 * reference.
 */
package com.sylalin.dessert.settings;

import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.databinding.FragmentTransactionSettingBinding;
import com.suke.widget.SwitchButton;

public class TransactionSettingFragment extends BaseFragment implements SwitchButton.OnCheckedChangeListener {

    FragmentTransactionSettingBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentTransactionSettingBinding.inflate(inflater);
        mActivity = ((BaseActivity) getActivity());

        // A device that matches the brand and model check, or any model name starting with L2,
        // gets the second scan-mode group; every other device gets the camera group.
        if ((Build.BRAND.equalsIgnoreCase("SUNMI") && Build.MODEL.equalsIgnoreCase("l2ks")) || Build.MODEL.startsWith("L2")) {
            binding.scanModeLayout.setVisibility(View.GONE);
        } else {
            binding.d5700ScanModeLayout.setVisibility(View.GONE);
        }
        String theCameraScanMode = GCFunc.getCameraScanMode();
        // Only the exact stored string, ignoring case, checks the first button; any other value
        // checks the second, and the stored mode is rewritten only when the user changes the
        // choice.
        if (theCameraScanMode.equalsIgnoreCase("HuaWeiScanKit")) {
            binding.theScanMode1RadioButton.setChecked(true);
        } else {
            binding.theScanMode2RadioButton.setChecked(true);
        }
        // Attached after restoring, so the initial check does not rewrite the mode.
        binding.theScanModeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.theScanMode1RadioButton) {
                GCFunc.setCameraScanMode("HuaWeiScanKit");
            } else {
                GCFunc.setCameraScanMode("Zxing");
            }
        });

        // 0 checks the first button and any other number checks the second; a change can store
        // back only 0 or 1.
        int d5700ScanMode = GCFunc.getD5700ScanMode();
        if (d5700ScanMode == 0) {
            binding.theD5700ScanMode1RadioButton.setChecked(true);
        } else {
            binding.theD5700ScanMode2RadioButton.setChecked(true);
        }
        binding.theD5700ScanModeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.theD5700ScanMode1RadioButton) {
                GCFunc.setD5700ScanMode(0);
            } else {
                GCFunc.setD5700ScanMode(1);
            }
        });

        binding.swDiscountRepeat.setChecked(GCFunc.isDiscountRepeat());
        binding.swDiscountRepeat.setOnCheckedChangeListener((v, isChecked) -> {
            GCFunc.setDiscountRepeat(isChecked);
        });

        // 库存控制方式
        if(GCFunc.isXyEdition()){
            binding.stockCtlModeLayout.setVisibility(View.VISIBLE);
            int mode = GCFunc.getStockCtlMode();
            // The stored mode is used directly as the segment index, and each change stores the
            // new index, so the segment order defines what the stored values mean.
            binding.theStockCtlSegmentControl.setSelectedIndex(mode);
            binding.theStockCtlSegmentControl.setOnSegmentChangedListener(p -> {
                GCFunc.setStockCtlMode(p);
            });
        }
        else{
            binding.stockCtlModeLayout.setVisibility(View.GONE);
        }

        // Restoring the checked state before setting the listener keeps the restore from calling
        // onCheckedChanged; false removes the handler after this single run.
        Looper.myQueue().addIdleHandler(() -> {
            binding.theScanMemCardBeforeSaleButton.setChecked(
                    GCFunc.isMustScanMemCardBeforeSale());
            binding.theScanMemCardBeforeSaleButton.setOnCheckedChangeListener(this);
            binding.theKeepSaleManButton.setChecked(
                    GCFunc.isKeepSaleManAfterPay());
            binding.theKeepSaleManButton.setOnCheckedChangeListener(this);
            binding.theDownloadOnlyOneButton.setChecked(
                    GCFunc.isDownloadOnlyFirstLogin());
            binding.theDownloadOnlyOneButton.setOnCheckedChangeListener(this);
            int showImgInBill = GCFunc.getSaleItemDisplayMode();
            // Only display mode 1 shows as checked; the switch can store back only 1 or 0.
            binding.theShowImageToggleButton.setChecked(showImgInBill == 1);
            binding.theShowImageToggleButton.setOnCheckedChangeListener(this);
            return false;
        });
        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Views are compared by reference to the binding's buttons; a switch not listed here
        // changes nothing.
        if (view == binding.theScanMemCardBeforeSaleButton) {
            GCFunc.setMustScanMemCardBeforeSale(isChecked);
        } else if (view == binding.theKeepSaleManButton) {
            GCFunc.setKeepSaleManAfterPay(isChecked);
        } else if (view == binding.theShowImageToggleButton) {
            // 0 - 文字方式      1 - 图文方式
            if (isChecked) {
                GCFunc.setSaleItemDisplayMode(1);
            } else {
                GCFunc.setSaleItemDisplayMode(0);
            }
        } else if (view == binding.theDownloadOnlyOneButton) {
            GCFunc.setDownloadOnlyFirstLogin(isChecked);
        }
    }
}
