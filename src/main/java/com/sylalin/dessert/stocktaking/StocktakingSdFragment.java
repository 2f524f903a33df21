/*
 * Shows the stocktaking entry screen with three throttled buttons. One opens the stocktaking list,
 * one opens the settings, and the menu icon posts a global event with code 1 and no payload. Both
 * screens are opened as new fragment instances through the host activity's navigationAdd.
 */
package com.sylalin.dessert.stocktaking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.databinding.FragmentStocktakingSdBinding;

import java.util.concurrent.TimeUnit;

public class StocktakingSdFragment extends BaseFragment {

    FragmentStocktakingSdBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentStocktakingSdBinding.inflate(inflater);

        // Each tap builds a fresh fragment, so the 600 ms throttle keeps a double tap from adding
        // the same screen twice.
        RxView.clicks(binding.theStocktakingButton).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((next)-> onStocktaking());
        RxView.clicks(binding.theSettingImageView).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((next)-> onSettings());
        RxView.clicks(binding.theMenuImageView).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((next)-> GlobalEvent.post(1, null));

        return binding.getRoot();
    }

    private void onSettings() {
        StocktakingSettingFragment fragment = new StocktakingSettingFragment();
        mActivity.navigationAdd(fragment);
    }

    private void onStocktaking() {
        StocktakingListSdFragment fragment = new StocktakingListSdFragment();
        mActivity.navigationAdd(fragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
