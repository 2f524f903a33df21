/*
 * Lets the user enter a payment amount, capped at an amount still due, and a voucher number for a
 * given payment method. newInstance packs the payment, due amount and tag into arguments, which
 * onCreateView reads before initView prefills the amount and handles confirm clicks. Each valid
 * confirm posts a PayResult through GlobalEvent with id 12, then lowers the remaining amount, so
 * the due total can be split across several confirms.
 */
package com.sylalin.dessert.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.Payment;
import com.sylalin.dessert.databinding.FragmentUserDefinePayBinding;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.SylalinAlertDialog;

import java.util.concurrent.TimeUnit;

/**
 * 自定义付款
 */
public class UserDefinePayFragment extends BaseFragment {
    private Payment payment;
    /**
     * Remaining amount due; starts from the argument and shrinks after each posted payment.
     */
    private double mPayAmount;
    private String mTag;
    FragmentUserDefinePayBinding binding;

    public static UserDefinePayFragment newInstance(Payment payment, double payAmount, String tag) {
        Bundle args = new Bundle();
        args.putParcelable("payment", payment);
        args.putDouble("payAmount", payAmount);
        args.putString("tag", tag);
        UserDefinePayFragment fragment = new UserDefinePayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = FragmentUserDefinePayBinding.inflate(inflater);
        mActivity = (BaseActivity) getActivity();
        // Relies on arguments set by newInstance; creating the fragment any other way leaves these
        // keys unset.
        payment = getArguments().getParcelable("payment");
        mPayAmount = getArguments().getDouble("payAmount");
        mTag = getArguments().getString("tag");
        initView();
        return binding.getRoot();
    }

    private void initView() {
        binding.theAmountEditText.setText(ExtFunc.formatDoubleValue(mPayAmount));
        // throttleFirst drops clicks within 600 ms of an accepted one, so a quick double tap posts
        // only one payment.
        RxView.clicks(binding.theConfirmButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> {
            String sPayAmount = binding.theAmountEditText.getText().toString();
            double payAmount = ExtFunc.parseDouble(sPayAmount);
            // The empty-text check comes first, so blank input gets this message whatever
            // parseDouble returned for it.
            if (TextUtils.isEmpty(sPayAmount)) {
                SylalinAlertDialog.show(mActivity, "付款金额输入有误", null);
                return;
            } else if (payAmount > mPayAmount) {
                SylalinAlertDialog.show(mActivity, "付款金额不能大于应收金额", null);
                return;
            } else if (payAmount <= 0) {
                SylalinAlertDialog.show(mActivity, "付款金额不能小于等于0", null);
                return;
            }

            String voucherNo = binding.theMemoEditText.getText().toString();
            PayResult result = new PayResult();
            result.payAmount = payAmount;
            result.tag = mTag;
            result.payment = payment;
            result.voucherNo = voucherNo;
            GlobalEvent.post(12, result);
            // Clamped at zero, e.g. due 100, pay 30 leaves 70; a later pay of 70 leaves 0.
            mPayAmount = mPayAmount - payAmount > 0 ? mPayAmount - payAmount : 0;
            binding.theAmountEditText.setText(ExtFunc.formatDoubleValue(mPayAmount));
            // Moves the cursor to the end of the refilled amount.
            binding.theAmountEditText.setSelection(binding.theAmountEditText.getText().length());
        });
    }

    /**
     * Event payload that subscribers of event 12 receive.
     */
    public static class PayResult {
        public String tag;
        public Payment payment;
        public double payAmount;
        public String voucherNo;
    }
}
