/*
 * Shows a numeric-keypad dialog where an operator enters a new price, either for one sale line
 * (when a sale-flow index is passed) or for the whole order. The sale lines are read from the
 * activity-scoped SaleViewModel. Keypad clicks build the text in the input field, and confirm
 * turns the price into a discount percentage that is compared with the operator's discountLimit.
 * If the discount is below that limit, another operator can authorize through
 * EmpowerDialogFragment and the check is rerun with that operator; otherwise the dialog closes and
 * the completion block receives the price. Closing the dialog reports failure with no price.
 */
package com.sylalin.dessert.sale;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.Operator;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.databinding.DialogFragmentBargainningBinding;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.SylalinAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BargainningDialogFragment extends BaseDialogFragment {
    DialogFragmentBargainningBinding binding;
    private SaleViewModel saleViewModel;
    /**
     * Stays at MIN_VALUE until initData runs; after that a negative value means whole-order
     * bargaining, since that factory stores no index and the read defaults to -1.
     */
    private int mSaleFlowIndex = Integer.MIN_VALUE;
    private String mTitle;
    private Operator mOperator;
    private AsyncCompleteBlockWithParcelable<Double> mCompleteBlock;
    /**
     * True until the first keypad key, which then replaces the field's text instead of appending
     * to it; nothing sets it back to true.
     */
    private boolean isFirstInput = true;
    private boolean mIsDiscountRepeatable = false;
    /**
     * Single-line form: the index points into the view model's sale-flow list, and initView,
     * onConfirm and onBargainning look that line up.
     */
    public static BargainningDialogFragment newInstance(Operator operator, int saleFlowIndex, AsyncCompleteBlockWithParcelable<Double> completeBlock) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "议价");
        bundle.putParcelable("operator", operator);
        bundle.putInt("saleFlowIndex", saleFlowIndex);
        bundle.putParcelable("completeBlock", completeBlock);
        BargainningDialogFragment dialogFragment = new BargainningDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }
    /**
     * Whole-order form: no saleFlowIndex key is stored, so initData reads -1.
     */
    public static BargainningDialogFragment newInstance(Operator operator, AsyncCompleteBlockWithParcelable<Double> completeBlock) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "整单议价");
        bundle.putParcelable("operator", operator);
        bundle.putParcelable("completeBlock", completeBlock);
        BargainningDialogFragment dialogFragment = new BargainningDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per creation; when true, lines with a non-zero discountType still count as
        // discountable in both whole-order totals below.
        mIsDiscountRepeatable = GCFunc.isDiscountRepeat();
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setupTheme();
        setFrameRatio(0.95, 0.75);
        binding = DialogFragmentBargainningBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        mActivity = (AppCompatActivity) getActivity();
        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);
        // Argument reading and view setup wait until the main thread's message queue is idle;
        // returning false removes the handler so they run only once.
        Looper.myQueue().addIdleHandler(() -> {
            initData();
            initView();
            return false;
        });
        return root;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
            mOperator = bundle.getParcelable("operator");
            mSaleFlowIndex = bundle.getInt("saleFlowIndex", -1);
            mCompleteBlock = (AsyncCompleteBlockWithParcelable<Double>) bundle.getParcelable("completeBlock");
        }
    }
    protected void initView() {
        if (mSaleFlowIndex >= 0) {
            binding.theInputEditText.setHint("商品最低售价[" + ExtFunc.formatDoubleValue(saleViewModel.getSaleFlowLiveData().getValue().get(mSaleFlowIndex).minPrice) + "]");
        } else {
            ArrayList<SaleFlow> saleFlows = saleViewModel.getSaleFlowLiveData().getValue();
            boolean xyEdition = GCFunc.isXyEdition();
            double total = 0.0;
            // Whole-order lower bound: qualifying lines add minPrice × qty and the others add
            // their current amount. For example, a qualifying line with minPrice 5 and qty 2 plus
            // a non-qualifying line with amount 30 gives 40.
            for (SaleFlow flow : saleFlows) {
                // A line qualifies when repeat discounts are allowed or its discountType is 0, and
                // it is flagged allowChangePrice in the Xy edition or discountAble otherwise.
                if ((mIsDiscountRepeatable || flow.discountType == 0)
                        && (xyEdition ? flow.allowChangePrice : flow.discountAble)) {
                    total += flow.minPrice * flow.qty;
                } else {
                    total += flow.amount;
                }
            }
            binding.theInputEditText.setHint(String.format("本单商品最低价格[%s]",ExtFunc.formatDoubleValue(total)));
        }
        binding.theTitleTextView.setText(mTitle);
        // throttleFirst drops further clicks for 600 ms after one that passes, so a double tap
        // cannot cancel or confirm twice; the keypad keys are not throttled.
        RxView.clicks(binding.theCloseImageView)
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(v -> onCancel());
        RxView.clicks(binding.btnConfirm)
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(v -> onConfirm());
        RxView.clicks(binding.theDeleteImageView)
                .subscribe(v -> onBackspaceClicked());
        RxView.clicks(binding.btn0)
                .subscribe(v -> onNumberClicked("0"));
        RxView.clicks(binding.btn1)
                .subscribe(v -> onNumberClicked("1"));
        RxView.clicks(binding.btn2)
                .subscribe(v -> onNumberClicked("2"));
        RxView.clicks(binding.btn3)
                .subscribe(v -> onNumberClicked("3"));
        RxView.clicks(binding.btn4)
                .subscribe(v -> onNumberClicked("4"));
        RxView.clicks(binding.btn5)
                .subscribe(v -> onNumberClicked("5"));
        RxView.clicks(binding.btn6)
                .subscribe(v -> onNumberClicked("6"));
        RxView.clicks(binding.btn7)
                .subscribe(v -> onNumberClicked("7"));
        RxView.clicks(binding.btn8)
                .subscribe(v -> onNumberClicked("8"));
        RxView.clicks(binding.btn9)
                .subscribe(v -> onNumberClicked("9"));
        RxView.clicks(binding.btnDot)
                .subscribe(v -> onNumberClicked("."));
        RxView.longClicks(binding.theDeleteImageView)
                .subscribe(v -> onBackspaceLongClicked());
    }
    private void onNumberClicked(String value) {
        if (isFirstInput) {
            binding.theInputEditText.setText(value);
            isFirstInput = false;
        } else {
            // Appends to the field's Editable and sets it back; the cursor is then moved to the
            // end of the text.
            binding.theInputEditText.setText(binding.theInputEditText.getText().append(value));
        }
        binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
    }
    private void onBackspaceClicked() {
        Editable editable = binding.theInputEditText.getText();
        int length = editable.length();
        if (length > 0) {
            editable.delete(length - 1, length);
            binding.theInputEditText.setText(editable);
            binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
        }
    }
    private void onBackspaceLongClicked() {
        // Clears the field but leaves isFirstInput false, so later keys append.
        binding.theInputEditText.setText("");
    }
    private void onCancel() {
        if (mCompleteBlock != null) {
            // Cancellation is reported as a failure with no price and no message.
            mCompleteBlock.onComplete(false, null, null);
        }
        dismissAllowingStateLoss();
    }
    private void onConfirm() {
        String inputValue = binding.theInputEditText.getText().toString();
        // An empty field only moves focus back to the input, and nothing is reported to the
        // caller.
        if (TextUtils.isEmpty(inputValue)) {
            binding.theInputEditText.requestFocus();
            return;
        }
        double price = ExtFunc.parseDouble(inputValue);
        // Only a single-line price is checked against minPrice here; a whole-order price goes
        // straight to the discount check.
        if (mSaleFlowIndex >= 0 && price < saleViewModel.getSaleFlowLiveData().getValue().get(mSaleFlowIndex).minPrice) {
            SylalinAlertDialog.show(getActivity(),"输入无效", "输入价格不能低于商品最低售价");
        } else {
            onBargainning(price, mOperator);
        }
    }
    private void onBargainning(final double price, final Operator operator) {
        double discount;
        if (mSaleFlowIndex >= 0) {
            // Discount is a percentage of the line's originalPrice, e.g. price 8 on originalPrice
            // 10 gives 80.
            discount = price / saleViewModel.getSaleFlowLiveData().getValue().get(mSaleFlowIndex).originalPrice * 100;
        } else {
            ArrayList<SaleFlow> saleFlows = saleViewModel.getSaleFlowLiveData().getValue();
            boolean xyEdition = GCFunc.isXyEdition();
            double original = 0.0;
            double total = 0.0;
            for (SaleFlow flow : saleFlows) {
                total += flow.amount;
                // only discountable flows count towards the base the discount is measured on
                if ((mIsDiscountRepeatable || flow.discountType == 0)
                        && (xyEdition ? flow.allowChangePrice : flow.discountAble)) {
                    original += flow.amount;
                }
            }
            // The reduction (total − price) is measured against the discountable amount only. For
            // example, total 100, discountable 80 and price 90 give 100 − 10/80 × 100 = 87.5.
            discount =  100 - (total - price) / original * 100 ;
        }
        // A discount below the operator's discountLimit is not accepted directly; an authorization
        // choice is offered instead.
        if (discount < operator.discountLimit) {
            AsyncCompleteBlockWithParcelable<Operator> empowerCompleteBlock = new AsyncCompleteBlockWithParcelable<Operator>() {
                 @Override
                public void onComplete(boolean isSuccess, Operator operator, String errmsg) {
                    if (isSuccess) {
                        // Reruns the whole check with the authorizing operator, so that operator's
                        // discountLimit decides; on failure the dialog stays open.
                        onBargainning(price, operator);
                    }
                }
                @Override
                public int describeContents() {
                    return 0;
                }
                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            };
            // The authorize choice opens EmpowerDialogFragment as a child of this dialog, with
            // empowerCompleteBlock as its callback.
            SylalinAlertDialog.choice(getActivity(),"你的折扣率为[" + operator.discountLimit + "%]", "输入价格转换成折扣后不能小于折扣率，请重新输入或选择他人授权", "取消", null, "授权",
                    () -> EmpowerDialogFragment.newInstance("议价授权", 1, empowerCompleteBlock).show(getChildFragmentManager(), null));
        } else {
            // Dismisses first and then hands the accepted price to the caller.
            dismissAllowingStateLoss();
            mCompleteBlock.onComplete(true, price, null);
        }
    }
}
