/*
 * Shows the available promotions sorted by masterId in a dialog and returns the ticked ones
 * through a parcelable callback. Arguments are read in an idle handler on the main looper, which
 * then sets up the buttons and adapter. Confirm validates the selection through
 * GCD.dispatch_async_in_thread and posts every UI change back through
 * dispatch_async_in_main_thread. Cancel and the back key report failure with no items.
 */
package com.sylalin.dessert.promotion;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Collections2;
import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.PromotionItem;
import com.sylalin.dessert.databinding.DialogFragmentSelectPubPlanStanderBinding;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.http.GCD;
import com.sylalin.util.SylalinAlertDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class SelectPubPlanStanderFragment extends BaseDialogFragment {

    DialogFragmentSelectPubPlanStanderBinding binding;
    private ArrayList<PromotionItem> mPlanMasters;
    private SelectPubPlanStanderAdapter mSelectPubPlanAdapter;
    /**
     * Comes from the arguments bundle, so it must be Parcelable. It is called once with either the
     * selection or a failure.
     */
    private AsyncCompleteBlockWithParcelable<ArrayList<PromotionItem>> mCompleteBlock;

    public static SelectPubPlanStanderFragment newInstance(ArrayList<PromotionItem> promotionItems, AsyncCompleteBlockWithParcelable<ArrayList<PromotionItem>> completeBlock) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("masters", promotionItems);
        bundle.putParcelable("completeBlock", completeBlock);
        SelectPubPlanStanderFragment fragment = new SelectPubPlanStanderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupTheme();
        setFrameRatio(1.0, 1.0);
        setCancelable(true);

        binding = DialogFragmentSelectPubPlanStanderBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        Looper.myQueue().addIdleHandler(() -> {
            Bundle savedBundle = getArguments();
            if (savedBundle != null) {
                mPlanMasters = savedBundle.getParcelableArrayList("masters");
                mCompleteBlock = savedBundle.getParcelable("completeBlock");
                // Sorting happens before the adapter is built, so adapter positions and BitSet
                // bits refer to the sorted order used again in onTheConfirmButtonClicked.
                Collections.sort(mPlanMasters, (o1, o2) -> Integer.compare(o1.masterId, o2.masterId));
            }
            // Buttons are subscribed only after the list is loaded, so a click cannot reach
            // confirm with mPlanMasters unset.
            initView();
            mSelectPubPlanAdapter = new SelectPubPlanStanderAdapter(getActivity(), mPlanMasters);
            binding.thePlanListView.setAdapter(mSelectPubPlanAdapter);

            // Turns a back key press into the cancel path so the callback reports failure rather
            // than the dialog closing without a result.
            getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    onTheCancelButtonClicked();
                    return true;
                }
                return false;
            });

            return false;
        });
        return view;
    }

    protected void initView() {
        // throttleFirst passes only the first click in each 600 ms window.
        RxView.clicks(binding.theConfirmButton).throttleFirst(600L, TimeUnit.MILLISECONDS).subscribe(unit -> onTheConfirmButtonClicked());
        RxView.clicks(binding.theCancelButton).throttleFirst(600L, TimeUnit.MILLISECONDS).subscribe(unit -> onTheCancelButtonClicked());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Reports failure with no items and dismisses, even when no callback was given.
     */
    public void onTheCancelButtonClicked() {
        if (mCompleteBlock != null) {
            mCompleteBlock.onComplete(false, null, null);
        }
        dismissAllowingStateLoss();
    }

    public void onTheConfirmButtonClicked() {
        // The button stays disabled while the check runs. Each rejection path re-enables it on the
        // main thread so the user can fix the selection and retry.
        binding.theConfirmButton.setEnabled(false);
        GCD.dispatch_async_in_thread(() -> {
            ArrayList<PromotionItem> promotionItems = new ArrayList<>();
            for (int i = 0; i < mPlanMasters.size(); ++i) {
                if (mSelectPubPlanAdapter.getBitSet().get(i)) {
                    PromotionItem promotionItem = mPlanMasters.get(i);
                    promotionItems.add(promotionItem);
                }
            }
            // With the multi-select setting off, more than one selected promotion is rejected. The
            // adapter already enforces single selection in that mode.
            if (!GCFunc.isMultipleGivePlanPromotionSelEnable()) {
                if (promotionItems.size() > 1) {
                    GCD.dispatch_async_in_main_thread(() -> {
                        binding.theConfirmButton.setEnabled(true);
                        SylalinAlertDialog.show(getActivity(), null, "当前系统设置为满减促销仅能选择一个");
                    });
                    return;
                }
            }

            // Two selected promotions clash when masterId, itemId, categoryId, branchId and
            // rangeFlag are all equal. The filter always matches the promotion itself, so a size
            // of 2 or more means another selected promotion has the same scope. For example, two
            // selected items sharing all five fields are rejected, while items differing only in
            // branchId pass.
            for (PromotionItem promotionItem : promotionItems) {
                Collection<PromotionItem> filter = Collections2.filter(promotionItems, input -> input.masterId == promotionItem.masterId && input.itemId == promotionItem.itemId
                        && input.categoryId == promotionItem.categoryId
                        && input.branchId == promotionItem.branchId
                        && input.rangeFlag == promotionItem.rangeFlag);
                if (filter.size() >= 2) {
                    GCD.dispatch_async_in_main_thread(() -> {
                        binding.theConfirmButton.setEnabled(true);
                        SylalinAlertDialog.show(getActivity(), null, "相同范围的满减促销仅能选择一个");
                    });
                    return;
                }
            }
            // The callback and dismissal run on the main thread, and only on this success path;
            // rejections return earlier and leave the dialog open.
            GCD.dispatch_async_in_main_thread(() -> {
                if (mCompleteBlock != null) {
                    mCompleteBlock.onComplete(true, promotionItems, null);
                    dismissAllowingStateLoss();
                }
            });
        });
    }
}
