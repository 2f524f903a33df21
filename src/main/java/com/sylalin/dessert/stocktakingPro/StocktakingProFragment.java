/*
 * Builds the stocktaking entry screen: it inflates the layout, calls
 * GCFunc.setStocktakingOnline(false), and wires five throttled click streams. Four of them each
 * open another screen by passing a new fragment to mActivity.navigationAdd. The menu icon instead
 * posts global event code 1 with no data.
 */
package com.sylalin.dessert.stocktakingPro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.databinding.FragmentStocktakingProBinding;
import com.sylalin.dessert.stocktaking.StocktakingSettingFragment;

import java.util.concurrent.TimeUnit;

public class StocktakingProFragment extends BaseFragment {
    FragmentStocktakingProBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is inflated without a parent, and its root is what onCreateView returns, so
        // the view tree lives as long as this binding does.
        binding = FragmentStocktakingProBinding.inflate(inflater);

        // This runs every time the view is created, so returning to this screen resets the online
        // flag to false.
        GCFunc.setStocktakingOnline(false);

        // throttleFirst lets through the first click in each 600 ms window and drops the rest. For
        // example, taps at 0 ms and 300 ms push one fragment, and a tap at 700 ms pushes a second.
        RxView.clicks(binding.theStocktakingRequestButton).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> onRequestStocktaking());

        RxView.clicks(binding.theStocktakingButton).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> onStocktaking());

        RxView.clicks(binding.theStocktakingDiffButton).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(v -> onStocktakingDiff());
        RxView.clicks(binding.theSettingImageView).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(v -> onSettings());
        // Unlike the other buttons, this one does not navigate. It broadcasts code 1 with null
        // data to whatever GlobalEvent observers are registered.
        RxView.clicks(binding.theMenuImageView).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(v -> GlobalEvent.post(1, null));

        return binding.getRoot();
    }


    private void onSettings() {
        StocktakingSettingFragment fragment = new StocktakingSettingFragment();
        mActivity.navigationAdd(fragment);
    }

    private void onRequestStocktaking() {
        StocktakingRequestProFragment fragment = new StocktakingRequestProFragment();
        mActivity.navigationAdd(fragment);
    }

    private void onStocktaking() {
        StocktakingListProFragment fragment = new StocktakingListProFragment();
        mActivity.navigationAdd(fragment);
    }

    private void onStocktakingDiff() {
        // The difference path is the only one here that configures the opened screen, passing true
        // to newInstance.
        StocktakingSelectBatchNoFragment fragment = StocktakingSelectBatchNoFragment.newInstance(true);
        mActivity.navigationAdd(fragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
