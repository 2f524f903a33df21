/*
 * Shows a numeric keypad dialog for entering a whole-number discount percentage, either for the
 * whole bill or for one sale line chosen by index. The newInstance factories put the title,
 * operator, optional line index and result callback into the arguments, which initData reads back
 * once the view is idle. Confirming checks the range 1 to 100, then for a line checks the
 * discounted price against the line's current price and minimum price, then checks the operator's
 * discount limit. Below that limit, another operator can authorise through EmpowerDialogFragment
 * and the check reruns for that operator. Success dismisses the dialog and passes the percentage
 * to the callback; cancelling passes false.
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
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.dao.Operator;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.databinding.DialogFragmentDiscountBinding;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.SylalinAlertDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DiscountDialogFragment extends BaseDialogFragment {
    DialogFragmentDiscountBinding binding;

    private String mTitle;
    private Operator mOperator;

    private SaleViewModel saleViewModel;
    /**
     * Any negative value means a whole-bill discount. initData sets -1 when the argument is
     * absent, and the initial value stays only if there are no arguments at all.
     */
    private int mSaleFlowIndex = Integer.MIN_VALUE;

    /**
     * The first key press replaces any text in the field instead of appending to it; the flag is
     * never set back to true.
     */
    private boolean isFirstInput = true;
    private AsyncCompleteBlockWithParcelable<Integer> mCompleteBlock;

    /**
     * Whole-bill variant: no line index is stored, so initData reads -1.
     */
    public static DiscountDialogFragment newInstance(Operator operator, AsyncCompleteBlockWithParcelable<Integer> completeBlock) {
        Bundle args = new Bundle();
        args.putString("title", "整单折扣");
        args.putParcelable("operator", operator);
        args.putParcelable("completeBlock", completeBlock);

        DiscountDialogFragment fragment = new DiscountDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Line variant: saleFlowIndex indexes the list held in SaleViewModel's sale flow LiveData.
     */
    public static DiscountDialogFragment newInstance(Operator operator, int saleFlowIndex,
                                                     AsyncCompleteBlockWithParcelable<Integer> completeBlock) {
        Bundle args = new Bundle();
        args.putString("title", "折扣");
        args.putParcelable("operator", operator);
        args.putInt("saleFlowIndex", saleFlowIndex);
        args.putParcelable("completeBlock", completeBlock);

        DiscountDialogFragment fragment = new DiscountDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        setupTheme();
        setFrameRatio(0.95, 0.75);

        binding = DialogFragmentDiscountBinding.inflate(getLayoutInflater());
        LinearLayout mainView = binding.getRoot();
        mActivity = (AppCompatActivity) getActivity();
        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);

        // initData must run before initView, because initView shows mTitle.
        Looper.myQueue().addIdleHandler(() -> {
            initData();
            initView();
            return false;
        });

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
            //noinspection deprecation
            mOperator = bundle.getParcelable("operator");
            mSaleFlowIndex = bundle.getInt("saleFlowIndex", -1);
            //noinspection deprecation
            mCompleteBlock = bundle.getParcelable("completeBlock");
        }
    }

    protected void initView() {
        // Hiding the dot key allows only whole numbers; its click subscription below stays but
        // cannot fire while the key is hidden.
        binding.btnDot.setVisibility(View.GONE);
        binding.theTitleTextView.setText(mTitle);

        RxView.clicks(binding.theCloseImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(o -> onCancel());

        RxView.clicks(binding.btnConfirm)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(o -> onConfirm());

        // Backspace and digit keys are not throttled, so every quick tap counts.
        RxView.clicks(binding.theDeleteImageView)
                .subscribe(o -> onBackspaceClicked());

        RxView.clicks(binding.btn0).subscribe(o -> onNumberClicked("0"));
        RxView.clicks(binding.btn1).subscribe(o -> onNumberClicked("1"));
        RxView.clicks(binding.btn2).subscribe(o -> onNumberClicked("2"));
        RxView.clicks(binding.btn3).subscribe(o -> onNumberClicked("3"));
        RxView.clicks(binding.btn4).subscribe(o -> onNumberClicked("4"));
        RxView.clicks(binding.btn5).subscribe(o -> onNumberClicked("5"));
        RxView.clicks(binding.btn6).subscribe(o -> onNumberClicked("6"));
        RxView.clicks(binding.btn7).subscribe(o -> onNumberClicked("7"));
        RxView.clicks(binding.btn8).subscribe(o -> onNumberClicked("8"));
        RxView.clicks(binding.btn9).subscribe(o -> onNumberClicked("9"));
        RxView.clicks(binding.btnDot).subscribe(o -> onNumberClicked("."));

        RxView.longClicks(binding.theDeleteImageView)
                .subscribe(o -> onBackspaceLongClicked());
    }

    private void onNumberClicked(String value) {
        if (isFirstInput) {
            binding.theInputEditText.setText(value);
            isFirstInput = false;
        } else {
            // append changes the field's own Editable, which is then set back so the view
            // refreshes.
            binding.theInputEditText.setText(binding.theInputEditText.getText().append(value));
        }
        // Keeps the cursor at the end so the next digit is appended after it.
        binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
    }

    private void onBackspaceClicked() {
        Editable text = binding.theInputEditText.getText();
        if (text.length() > 0) {
            text.delete(text.length() - 1, text.length());
            binding.theInputEditText.setText(text);
            binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
        }
    }

    private void onBackspaceLongClicked() {
        binding.theInputEditText.setText("");
    }

    /**
     * Reports failure with no value before dismissing; the callback may be null here.
     */
    private void onCancel() {
        if (mCompleteBlock != null) {
            mCompleteBlock.onComplete(false, null, null);
        }
        dismissAllowingStateLoss();
    }

    private void onConfirm() {
        String txt = binding.theInputEditText.getText().toString();
        if (TextUtils.isEmpty(txt)) {
            binding.theInputEditText.requestFocus();
            return;
        }
        int discount = ExtFunc.parseInt(txt);
        // For example "0" or "150" is rejected, while "85" passes on as 85.
        if (discount < 1 || discount > 100) {
            SylalinAlertDialog.show(getActivity(), "输入无效", "输入数值必须在1~100范围内");
            return;
        }

        // The line checks below run only for a line discount, never for a whole-bill one.
        if (mSaleFlowIndex >= 0) {
            List<SaleFlow> saleFlowList = saleViewModel.getSaleFlowLiveData().getValue();
            SaleFlow saleFlow = saleFlowList.get(mSaleFlowIndex);
            // 原价折扣
            double price = ExtFunc.round(saleFlow.originalPrice * discount / 100., 2);
            // If the line already sells for less, say 16.00 against the computed 17.00, another
            // discount is worth more and this one is rejected, unless discountType is 3.
            if (price > saleFlow.price && saleFlow.discountType != 3) {
                SylalinAlertDialog.show(getActivity(), "输入无效",
                        "已存在其它类型的优惠，且优惠额度大于当前折扣");
                return;
            }
            // With minPrice 18.00, the 17.00 above would be rejected here.
            if (price < saleFlow.minPrice) {
                SylalinAlertDialog.show(getActivity(), "输入无效",
                        "折后金额不能小于商品的最低售价" + ExtFunc.formatDoubleValueEx(saleFlow.minPrice));
                return;
            }
        }
        onDiscount(discount, mOperator);
    }

    /**
     * discountLimit is the lowest percentage this operator may grant: with a limit of 90, an input
     * of 85 opens the authorisation choice and 95 is accepted at once. The authorisation dialog
     * gets type 2 for a line and 4 for the whole bill. When another operator authorises, this
     * method runs again with that operator, so the input is checked against their own limit.
     */
    private void onDiscount(int discount, Operator operator) {
        // 验证授权
        if (discount < operator.discountLimit) {
            final String dialogTitle = "你的折扣率为[" + operator.discountLimit + "%]";
            SylalinAlertDialog.choice(getActivity(), dialogTitle,
                    "输入数值不能小于折扣率，请重新输入或选择他人授权", "取消", null, "授权",
                    () -> EmpowerDialogFragment.newInstance("折扣授权",
                            mSaleFlowIndex >= 0 ? 2 : 4,
                            new AsyncCompleteBlockWithParcelable<Operator>() {
                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel dest, int flags) {

                                }

                                @Override
                                public void onComplete(boolean success, Operator operator, String errMsg) {
                                    if (success) {
                                        onDiscount(discount, operator);
                                    }
                                }
                            }).show(getChildFragmentManager(), null));
        } else {
            // Dismisses first and then passes the accepted percentage to the callback.
            dismissAllowingStateLoss();
            mCompleteBlock.onComplete(true, discount, null);
        }
    }
}
