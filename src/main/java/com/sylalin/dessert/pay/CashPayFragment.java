/*
 * Runs a numeric keypad where the cashier enters the cash received against a due amount, showing
 * the change as they type. Each key handler edits the input field and then refreshes the change
 * line. On confirm, onCashPay checks the input and posts a PayResult through GlobalEvent. It then
 * lowers mAmount by the amount paid, so the keypad reopens prefilled with what is still owed. The
 * isFirstInput flag makes the first key after any prefill replace the text instead of appending to
 * it.
 */
package com.sylalin.dessert.pay;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.databinding.FragmentCashPayBinding;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.SylalinAlertDialog;

import java.util.concurrent.TimeUnit;

public class CashPayFragment extends BaseFragment {
    /**
     * True until a key is pressed after a prefill; onCashPay sets it back to true after each
     * payment.
     */
    private boolean isFirstInput = true;
    private String mTag;
    private double mAmount;
    /**
     * Defaults to true; when false, onCashPay rejects any entry below mAmount.
     */
    private boolean mCanLetterThanAmount = true;

    /**
     * This two-argument form always allows the entry to be less than the due amount.
     */
    public static CashPayFragment newInstance(String tag, double amount) {
        Bundle arguments = new Bundle();
        arguments.putString("tag", tag);
        arguments.putDouble("amount", amount);
        // 可以收款的金额可以小于应收金额
        arguments.putBoolean("canLetterThanAmount", true);
        CashPayFragment fragment = new CashPayFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static CashPayFragment newInstance(String tag, double amount, boolean canLetterThanAmount) {
        Bundle arguments = new Bundle();
        arguments.putString("tag", tag);
        arguments.putDouble("amount", amount);
        // 收款金额是否可以小于应收金额
        arguments.putBoolean("canLetterThanAmount",canLetterThanAmount);
        CashPayFragment fragment = new CashPayFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    FragmentCashPayBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCashPayBinding.inflate(inflater);
        LinearLayout view = binding.getRoot();
        // Assumes the arguments bundle is set, so instances must come from newInstance.
        mTag = getArguments().getString("tag");
        mAmount = getArguments().getDouble("amount");
        mCanLetterThanAmount=getArguments().getBoolean("canLetterThanAmount",true);
        mActivity = (BaseActivity) getActivity();
        initView();

        // The memo row is shown only for the tag "PayFragment" (case ignored), but onCashPay still
        // reads the memo field when it is hidden.
        if (!mTag.equalsIgnoreCase("PayFragment")) {
            binding.layoutMemo.setVisibility(View.GONE);
        }
        return view;
    }

    private void initView() {
        // 收款金额可以小于实收金额时，更换确认按钮的文字为“退款”
        if (mCanLetterThanAmount) {
            // The confirm text changes only when both this flag is set and the current sale bill's
            // saleWay is 1.
            if (DbSale.getCurrentSaleBill().saleWay == 1) {
                binding.btnConfirm.setText("退款");
            }
        }

        // 输入框
        binding.theInputEditText.setText(ExtFunc.formatDoubleValue(mAmount));

        // 确认
        RxView.clicks(binding.btnConfirm).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> onConfirm());
        // 退格键
        RxView.clicks(binding.theDeleteImageView).subscribe(unit -> onBackspaceClicked());
        // 0键
        RxView.clicks(binding.btn0).subscribe(unit -> onNumberClicked("0"));
        // 1键
        RxView.clicks(binding.btn1).subscribe(unit -> onNumberClicked("1"));
        // 2键
        RxView.clicks(binding.btn2).subscribe(unit -> onNumberClicked("2"));
        // 3键
        RxView.clicks(binding.btn3).subscribe(unit -> onNumberClicked("3"));
        // 4键
        RxView.clicks(binding.btn4).subscribe(unit -> onNumberClicked("4"));
        // 5键
        RxView.clicks(binding.btn5).subscribe(unit -> onNumberClicked("5"));
        // 6键
        RxView.clicks(binding.btn6).subscribe(unit -> onNumberClicked("6"));
        // 7键
        RxView.clicks(binding.btn7).subscribe(unit -> onNumberClicked("7"));
        // 8键
        RxView.clicks(binding.btn8).subscribe(unit -> onNumberClicked("8"));
        // 9键
        RxView.clicks(binding.btn9).subscribe(unit -> onNumberClicked("9"));
        // 点：
        RxView.clicks(binding.btnDot).subscribe(unit -> onNumberClicked("."));

        // 长按一键清空
        RxView.longClicks(binding.theDeleteImageView).subscribe(unit -> onBackspaceLongClicked());
    }

    /**
     * 点击数字按钮
     */
    private void onNumberClicked(String str) {
        // With a prefill of "25", pressing 5 gives "5", not "255".
        if (isFirstInput) {
            binding.theInputEditText.setText(str);
            isFirstInput = false;
        } else {
            binding.theInputEditText.setText(binding.theInputEditText.getText().append(str));
        }
        // Moves the cursor to the end so that the field shows the latest digit.
        binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());

        updateSmallChangeDisplay();
    }

    /**
     * 点击回退按钮
     */
    private void onBackspaceClicked() {
        Editable editable = binding.theInputEditText.getText();
        if (editable.length() > 0) {
            editable.delete(editable.length() - 1, editable.length());
            binding.theInputEditText.setText(editable);
            binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
        }

        updateSmallChangeDisplay();
    }

    /**
     * 点击回退按钮长按
     */
    private void onBackspaceLongClicked() {
        binding.theInputEditText.setText("");

        updateSmallChangeDisplay();
    }

    /**
     * 点击确认
     */
    private void onConfirm() {
        onCashPay();
    }

    /**
     * 刷新找零显示
     */
    private void updateSmallChangeDisplay() {
        String strTemp = binding.theInputEditText.getText().toString();
        // A blank or unparseable entry goes through ExtFunc.parseDouble before the due amount is
        // subtracted.
        double smallCharge = ExtFunc.parseDouble(strTemp) - mAmount;
        smallCharge = ExtFunc.round(smallCharge, 2);

        // A short entry shows zero change: due 23.5 and entry 20 gives -3.5, which is shown as 0.
        // An entry of 50 shows 26.5.
        if (smallCharge < 0) {
            smallCharge = 0;
        }
        binding.theOddChgTextView.setText("找零：" + ExtFunc.formatDoubleValueEx(smallCharge));
    }

    /**
     * 现金支付
     */
    private void onCashPay() {
        DbBase.addOperatorLog("现金付款");

        updateSmallChangeDisplay();

        String inputStr = binding.theInputEditText.getText().toString();
        // This blocks an empty field, for example after a long press on backspace has cleared it.
        if (TextUtils.isEmpty(inputStr)) {
            SylalinAlertDialog.show(mActivity, "请输入收款金额", null);
            return;
        }

        double edit = ExtFunc.parseDouble(inputStr);
        // Unlike the displayed value, this is not clamped, so it is negative when the entry is
        // short.
        double smallCharge = ExtFunc.round(edit - mAmount, 2);

        // If the change is 100 or more, the payment is refused unless GCFunc.isGiveChange() is
        // true. For example, due 20 and entry 120 gives 100, which is rejected.
        if (smallCharge >= 100 && !GCFunc.isGiveChange()) {
            SylalinAlertDialog.show(mActivity, "找零金额必须小于100", null);
            return;
        }

        // Needs a payment record with code "CAS" before any result is posted.
        if (DbBase.getPayment("CAS") == null) {
            SylalinAlertDialog.show(mActivity, "付款方式不完整", "请下传数据后再试");
            return;
        }

        if (!mCanLetterThanAmount) {
            if (edit < mAmount) {
                SylalinAlertDialog.show(mActivity, "收款金额不能小于应收金额", null);
                return;
            }
        }

        PayResult result = new PayResult();
        result.tag = mTag;
        result.amount = edit;
        result.smallCharge = smallCharge;
        result.memo = binding.theMemoEditText.getText().toString();
        // Listeners for event 10 receive the tag, the amount entered, the unclamped change and the
        // memo.
        GlobalEvent.post(10, result);

        // The remaining due amount has a floor of zero. Due 30 and paid 20 leaves 10 prefilled,
        // while paid 50 gives -20, which becomes 0. The negated test also turns NaN into 0.
        mAmount = mAmount - edit;
        if (!(mAmount > 0)) {
            mAmount = 0;
        }
        // Resetting the flag lets the next key replace the new prefill.
        isFirstInput = true;
        binding.theInputEditText.setText(ExtFunc.formatDoubleValue(mAmount));
    }

    /**
     * Carries one cash payment to the GlobalEvent listeners. memo starts as an empty string rather
     * than null.
     */
    public static class PayResult {
        public String tag;

        public double amount;

        public double smallCharge;

        public String memo = "";
    }
}
