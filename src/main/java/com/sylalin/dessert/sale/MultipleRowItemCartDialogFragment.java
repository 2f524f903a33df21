/*
 * Shows the sale flow rows that belong to one ItemInfo as a dialog anchored to the bottom of the
 * screen. The rows come from the host activity's SaleViewModel through filterSaleFlowInArray.
 * onCreateView hands one list instance to ShoppingCartSaleFlowAdapter and refills that same list
 * whenever the view model's sale flow LiveData emits. Quantity buttons in the adapter come back
 * through the Listener callbacks. Those callbacks only post GlobalEvent codes carrying the tapped
 * row, so the dialog itself never changes a row.
 */
package com.sylalin.dessert.sale;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.databinding.DialogFragmentMultipleRowItemBinding;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MultipleRowItemCartDialogFragment extends BaseDialogFragment implements ShoppingCartSaleFlowAdapter.Listener {
    DialogFragmentMultipleRowItemBinding binding;
    ShoppingCartSaleFlowAdapter mSaleFlowAdapter;
    SaleViewModel saleViewModel;

    AppCompatActivity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for a host that is not an AppCompatActivity;
        // onCreateView assigns the field again from getActivity().
        mActivity = (AppCompatActivity) context;
    }

    /**
     * The item travels as a Parcelable in the fragment arguments under the key "itemInfo", which
     * onCreateView reads back, so it survives fragment re-creation.
     */
    public static MultipleRowItemCartDialogFragment newInstance(ItemInfo itemInfo) {
        Bundle args = new Bundle();
        args.putParcelable("itemInfo", itemInfo);
        MultipleRowItemCartDialogFragment fragment = new MultipleRowItemCartDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter holds this list by reference, so once the adapter exists the list must be
     * changed in place (clear/addAll) and never reassigned.
     */
    ArrayList<SaleFlow> mSaleFlows = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupTheme();
        setFrameRatio(1.0, 0.618);
        setCancelable(true);

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }

        binding = DialogFragmentMultipleRowItemBinding.inflate(inflater);

        mActivity = (AppCompatActivity) getActivity();
        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);

        Bundle bundle = getArguments();
        ItemInfo itemInfo = null;
        if (bundle != null) {
            itemInfo = bundle.getParcelable("itemInfo");
            // Without arguments the list stays empty and the observer below only redraws.
            mSaleFlows = saleViewModel.filterSaleFlowInArray(itemInfo);
        }

        binding.theSaleFlowRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // getValue() returns null if the bill LiveData has never been set, and the adapter
        // receives that null as is.
        mSaleFlowAdapter = new ShoppingCartSaleFlowAdapter(mActivity, saleViewModel.getSaleBillLiveData().getValue(), mSaleFlows);
        mSaleFlowAdapter.setListener(this);
        binding.theSaleFlowRecyclerView.setAdapter(mSaleFlowAdapter);

        // An effectively final copy is required for the lambda to capture it.
        ItemInfo finalItemInfo = itemInfo;
        // The emitted value is ignored, and the rows are re-filtered from the view model instead.
        // LiveData also delivers its current value on first observe, so the list is refreshed
        // right away. Tying the observer to the view lifecycle stops updates once the view is
        // destroyed.
        saleViewModel.getSaleFlowLiveData().observe(getViewLifecycleOwner(), (saleFlows) -> {
            if (finalItemInfo != null) {
                mSaleFlows.clear();
                mSaleFlows.addAll(saleViewModel.filterSaleFlowInArray(finalItemInfo));
            }
            mSaleFlowAdapter.notifyDataSetChanged();
        });

        // throttleFirst drops taps within 600 ms of the first one, so a double tap dismisses only
        // once.
        RxView.clicks(binding.theExitButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> {
            dismissAllowingStateLoss();
        });

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Row taps do nothing. The three quantity callbacks below post the tapped SaleFlow with codes
     * 6, 7 and 5, and leave the change to whatever subscribes to GlobalEvent.
     */
    @Override
    public void onItemClicked(int position, SaleFlow item) {

    }

    @Override
    public void onDecItemQty(int position, SaleFlow item) {
        GlobalEvent.post(6, item);
    }

    @Override
    public void onAddItemQty(int position, SaleFlow item) {
        GlobalEvent.post(7, item);
    }

    @Override
    public void onSetItemQty(int position, SaleFlow item) {
        GlobalEvent.post(5, item);
    }
}
