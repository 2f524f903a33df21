/*
 * Binds the stored stocktaking preferences in GCFunc to radio buttons: online versus local
 * counting, and a quantity input mode of 0, 1 or 2. Each button is first checked from the stored
 * value, then listeners write the user's changes back. In the Xy edition the input-mode section is
 * hidden.
 */
package com.sylalin.dessert.stocktaking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.databinding.FragmentStocktakingSettingsBinding;

import java.util.concurrent.TimeUnit;

public class StocktakingSettingFragment extends BaseFragment {

    FragmentStocktakingSettingsBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentStocktakingSettingsBinding.inflate(inflater);

        RxView.clicks(binding.theCancelImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(o -> {
            mActivity.navigationPopBack();
        });

        if (GCFunc.isXyEdition()) {
            binding.theInputModeLayout.setVisibility(View.GONE);
        }
        if (GCFunc.isStocktakingOnline()) {
            binding.stocktakingOnlineRb.setChecked(true);
        } else {
            binding.stocktakingLocalRb.setChecked(true);
        }
        // Any stored value other than 0 or 1 checks the scroll option.
        int inputMode = GCFunc.getStocktakingQtyInputMode();
        if (inputMode == 0) {
            binding.stocktakingQtyManualInputRb.setChecked(true);
        } else if (inputMode == 1) {
            binding.stocktakingQtyAutoAdd.setChecked(true);
        } else {
            binding.stocktakingQtyScroll.setChecked(true);
        }
        // Listeners are attached after the initial setChecked calls, so restoring the saved state
        // does not write back. Only the online button has a listener: selecting local unchecks it,
        // which stores false.
        binding.stocktakingOnlineRb.setOnCheckedChangeListener((compoundButton, b) -> GCFunc.setStocktakingOnline(b));
        // Each mode listener acts only on becoming checked, so a sibling being unchecked in the
        // group does not overwrite the new mode.
        binding.stocktakingQtyManualInputRb.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                GCFunc.setStocktakingQtyInputMode(0);
            }
        });
        binding.stocktakingQtyAutoAdd.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                GCFunc.setStocktakingQtyInputMode(1);
            }
        });
        binding.stocktakingQtyScroll.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                GCFunc.setStocktakingQtyInputMode(2);
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onBackPressed() {
        mActivity.navigationPopBack();
    }
}
