/*
 * Shows the gift items of one promotion plan in a dialog, lets the user tick rows and change
 * quantities, and returns the ticked items through a parcelable callback. newInstance packs the
 * plan, items and callback into the arguments. An idle handler on the main looper later reads them
 * back, works out the allowed multiple and caps, and attaches the adapter.
 * SelectPubPlanItemAdapter holds the tick state in a BitSet and calls back into onQtyClicked when
 * a quantity is tapped. Confirm checks the ticked rows against the plan's rules before it calls
 * the callback; cancel and the back key report failure.
 */
package com.sylalin.dessert.promotion;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.PubPlanMaster;
import com.sylalin.dessert.dao.PubPlanSendExt;
import com.sylalin.dessert.databinding.DialogFragmentSelectPubPlanItemBinding;
import com.sylalin.dessert.widget.NumberInputDialogFragment;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.SylalinAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SelectPubPlanItemFragment extends BaseDialogFragment implements SelectPubPlanItemAdapter.QtyListener {


    /*
    * 商品可倍数和数量变更
*/
    DialogFragmentSelectPubPlanItemBinding binding;
    /**
     * Shared by index with the adapter's BitSet: bit i marks mItems.get(i) as ticked. The real_qty
     * and multiple of each entry are changed in place.
     */
    private ArrayList<PubPlanSendExt> mItems;
    private SelectPubPlanItemAdapter mSelectPubPlanItemAdapter;
    private PubPlanMaster mPubPlanMaster;
    private AsyncCompleteBlockWithParcelable<ArrayList<PubPlanSendExt>> mCompleteBlock;
    /**
     * Stays 1, meaning no scaling, unless the plan's multiple_flag is "1" and the idle handler
     * computes a larger value.
     */
    private int mMaxMultiple = 1;
    /**
     * When true, quantities may be edited freely up to the totals in mMaxItemQty and mMaxGiftQty
     * instead of the per-row limit qty * mMaxMultiple.
     */
    private boolean m_pos_cx_num_modify = false;
    /**
     * Built up with += in the idle handler as the sum of mMaxMultiple * qty over all items.
     */
    private double mMaxItemQty = 0;
    private double mMaxGiftQty = 0;


    /**
     * Everything goes through the arguments bundle, so the callback must be Parcelable. The fields
     * stay null until the idle handler reads the bundle back.
     */
    public static SelectPubPlanItemFragment newInstance(PubPlanMaster pubPlanMaster, ArrayList<PubPlanSendExt> items, AsyncCompleteBlockWithParcelable<ArrayList<PubPlanSendExt>> completeBlock) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("master", pubPlanMaster);
        bundle.putParcelableArrayList("items", items);
        bundle.putParcelable("completeBlock", completeBlock);
        SelectPubPlanItemFragment fragment = new SelectPubPlanItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupTheme();
        setFrameRatio(1.0,1.0);
        setCancelable(true);
        binding = DialogFragmentSelectPubPlanItemBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        // The handler runs once, when the main queue is first idle, because it returns false. The
        // button subscriptions are made in the same callback as the field setup, so no click can
        // be handled before the fields are filled.
        Looper.myQueue().addIdleHandler(() -> {

            // throttleFirst lets only the first click in each 600 ms window through, so a double
            // tap cannot send the result twice.
            RxView.clicks(binding.theCancelButton).throttleFirst(600L, TimeUnit.MILLISECONDS).subscribe(unit -> onTheCancelButtonClicked());
            RxView.clicks(binding.theConfirmButton).throttleFirst(600L, TimeUnit.MILLISECONDS).subscribe(unit -> onTheConfirmButtonClicked());

            Bundle savedBundle = getArguments();
            if (savedBundle != null) {
                mPubPlanMaster = savedBundle.getParcelable("master");
                mItems = savedBundle.getParcelableArrayList("items");
                mCompleteBlock = savedBundle.getParcelable("completeBlock");
                if (mPubPlanMaster.multiple_flag.equalsIgnoreCase("1"))
                {
                    // Rules FG, MG and FQ divide the plan's qty by value; every other rule divides
                    // amount. For example, qty 10 with value 3 gives floor(3.33) = 3.
                    if ("FG".equalsIgnoreCase(mPubPlanMaster.rule_no)
                            || "MG".equalsIgnoreCase(mPubPlanMaster.rule_no)
                            || "FQ".equalsIgnoreCase(mPubPlanMaster.rule_no)) {
                        mMaxMultiple = (int) Math.floor(mPubPlanMaster.qty / mPubPlanMaster.value);
                    } else {
                        mMaxMultiple = (int) Math.floor(mPubPlanMaster.amount / mPubPlanMaster.value);
                    }
                }
                if ("FV".equalsIgnoreCase(mPubPlanMaster.rule_no))
                {
                    // For the FV rule, the quantity column header is relabelled as a face value.
                    binding.theQtyTextView.setText("面额");
                }
            }
            StringBuilder details = new StringBuilder();

            // With a multiple above 1, every row starts at its full scaled amount. For example,
            // qty 2 at multiple 3 gives real_qty 6. The message tells the user the maximum
            // multiple and that it is reached by editing quantities.
            if (mMaxMultiple > 1)
            {
                details.append("最多允许赠送[");
                details.append(mMaxMultiple);
                details.append("]倍，可修改数量实现");

                for(PubPlanSendExt dbItem : mItems)
                {
                    dbItem.real_qty = mMaxMultiple * dbItem.qty;
                    dbItem.multiple = mMaxMultiple;
                }
            }

            // Adds a second message line giving the overall item total cap.
            if (m_pos_cx_num_modify && mItems.size() > 0)
            {
                for (PubPlanSendExt dbItem : mItems)
                {
                    mMaxItemQty += (mMaxMultiple * dbItem.qty);
                }
                if (details.length() > 0)
                    details.append("\n");
                details.append("商品");
                details.append("赠送总数最大不能超过[");
                details.append(ExtFunc.formatDoubleValue(mMaxItemQty));
                details.append("]，");
                details.append("可按需要修改数量");
            }
            binding.theMessageTextView.setText(details.toString());


            mSelectPubPlanItemAdapter = new SelectPubPlanItemAdapter(getActivity(), mItems,this);
            binding.thePlanListView.setAdapter(mSelectPubPlanItemAdapter);

            // Consumes the back key on ACTION_DOWN so the caller gets the same failure callback as
            // from the cancel button, not a silent dismissal.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Reports failure with no items, then dismisses. dismissAllowingStateLoss does not throw if
     * state was already saved.
     */
    public void onTheCancelButtonClicked() {
        if (mCompleteBlock != null) {
            mCompleteBlock.onComplete(false, null, null);
        }
        dismissAllowingStateLoss();
    }

    /**
     * If validation fails, an alert is shown and the method returns early, leaving the dialog open
     * so the user can change the selection. The dialog is dismissed even when there is no
     * callback.
     */
    public void onTheConfirmButtonClicked() {
        if (mCompleteBlock != null) {
            ArrayList<PubPlanSendExt> dbItems = new ArrayList<>();
            double selected_qty = 0;
            double selected_real_qty = 0;
            for (int i = 0; i < mItems.size(); ++i) {
                if (mSelectPubPlanItemAdapter.getBitSet().get(i)) {
                    PubPlanSendExt dbItem = mItems.get(i);
                    dbItems.add(dbItem);
                    // Counts ticked rows, not quantities. The scaled quantities are summed
                    // separately in selected_real_qty.
                    selected_qty++;
                    selected_real_qty += dbItem.real_qty;
                }
            }
            // These gift rules limit how many rows may be picked. More than one row needs the
            // GCFunc setting. A positive et_give_qty is a row cap: with et_give_qty 2, ticking
            // three rows is rejected.
            if ((mPubPlanMaster.rule_no.equalsIgnoreCase("FI") ||
                    mPubPlanMaster.rule_no.equalsIgnoreCase("FG") ||
                    mPubPlanMaster.rule_no.equalsIgnoreCase("FQ") ||
                    mPubPlanMaster.rule_no.equalsIgnoreCase("MI") ||
                    mPubPlanMaster.rule_no.equalsIgnoreCase("MG"))) {
                if (!GCFunc.isMultipleGiveItemSelEnalbe() && selected_qty > 1) {
                    SylalinAlertDialog.show(getActivity(), "赠品不支持多选", null);
                    return;
                }
                if (mPubPlanMaster.et_give_qty > 0 && selected_qty > mPubPlanMaster.et_give_qty) {
                    SylalinAlertDialog.show(getActivity(), "选择赠送商品行数不能大于" + ExtFunc.formatDoubleValue(mPubPlanMaster.et_give_qty), null);
                    return;
                }
            }

            if (m_pos_cx_num_modify)
            {
                if (selected_real_qty > mMaxItemQty)
                {
                    SylalinAlertDialog.show(getActivity(), "选择赠送商品总数不能大于" + ExtFunc.formatDoubleValue(mMaxItemQty), null);
                    return;
                }
                if (0 > mMaxGiftQty)
                {
                    SylalinAlertDialog.show(getActivity(), "选择礼券总数不能大于" + ExtFunc.formatDoubleValue(mMaxGiftQty), null);
                    return;
                }

                // In free-edit mode, non-gift rows get a multiple of the selected total divided by
                // the total per single multiple. For example, items of qty 2 and 1 at multiple 3
                // give mMaxItemQty 9, or 3 per multiple, so a selected total of 7 gives ceil(7/3)
                // = 3.
                for (PubPlanSendExt dbItem : dbItems)
                {
                    if (!dbItem.item_flag.equalsIgnoreCase("G")) {
                        dbItem.multiple = (int)Math.ceil(selected_real_qty / (mMaxItemQty / mMaxMultiple));
                    }else{
                        dbItem.multiple = (int)Math.ceil(0 / (mMaxGiftQty / mMaxMultiple));
                    }
                }
            }

            mCompleteBlock.onComplete(true, dbItems, null);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onQtyClicked(int position, PubPlanSendExt dbItem) {
        // Quantities can only be edited when scaling or free editing applies. Otherwise the tap is
        // ignored.
        if (mMaxMultiple <= 1 && !m_pos_cx_num_modify)
            return;
        NumberInputDialogFragment.newInstance(0, "输入数量", new AsyncCompleteBlockWithParcelable<String>() {
            @Override
            public void onComplete(boolean success, final String value, String object) {
                if (!success)return;
                double value_real = ExtFunc.parseDouble(value);
                // Zero and negative values are always rejected. Without free editing, the cap is
                // the row's qty times the multiple: qty 2 at multiple 3 allows up to 6.
                if (value_real <= 0 || (!m_pos_cx_num_modify && value_real > dbItem.qty * mMaxMultiple )) {
                    SylalinAlertDialog.show(getActivity(), "输入数量超出范围", null);
                } else {
                    if (m_pos_cx_num_modify)
                    {
                        // In free-edit mode, rows flagged "G" are checked against the gift cap and
                        // all other rows against the item total cap.
                        if (dbItem.item_flag.equalsIgnoreCase("G")) {
                            if (value_real > mMaxGiftQty) {
                                SylalinAlertDialog.show(getActivity(), "输入数量超出范围", null);
                                return;
                            }
                        }else{
                            if (value_real > mMaxItemQty) {
                                SylalinAlertDialog.show(getActivity(), "输入数量超出范围", null);
                                return;
                            }
                        }
                    }

                    // The multiple is rounded up from the entered quantity: 5 on a row of qty 2
                    // gives ceil(2.5) = 3. notifyDataSetChanged redraws the row with the new
                    // value.
                    dbItem.real_qty = value_real;
                    dbItem.multiple = (int)Math.ceil(dbItem.real_qty / dbItem.qty);
                    mSelectPubPlanItemAdapter.notifyDataSetChanged();
                }
            }

            // Needed because NumberInputDialogFragment takes the callback as a Parcelable. This
            // anonymous one writes no fields.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        }).show(getChildFragmentManager(), null);
    }
}
