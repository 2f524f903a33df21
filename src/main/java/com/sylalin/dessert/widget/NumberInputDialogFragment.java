/*
 * Dialog with an on-screen keypad that collects a number or short string and returns the raw text
 * through a Parcelable completion block. newInstance places the input type, title and block in the
 * arguments. onCreateView reads them, hides the dot key for integer and string input, and wires
 * the keys. The first digit press replaces the field's content and later presses append; backspace
 * removes the last character and a long press clears the field. Close reports failure to the
 * block, while confirm reports the text as entered.
 */
package com.sylalin.dessert.widget;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.databinding.DialogFragmentNumberInputBinding;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;

import java.util.concurrent.TimeUnit;

public class NumberInputDialogFragment extends BaseDialogFragment {

    private DialogFragmentNumberInputBinding binding;
    private AsyncCompleteBlockWithParcelable<String> mCompleteBlock;

    /**
     * Overwritten in onCreateView from the arguments, where InputType.Decimal is also the fallback
     * when the argument is absent.
     */
    private int mInputType = InputType.Decimal;
    private String mTitle = "数值输入";
    /**
     * Stays true until the first key press, which lets that press replace any preset text instead
     * of appending to it.
     */
    private boolean isFirstInput = true; // 标记是否是第一次输入

    /**
     * Plain int constants compared directly with the inputType argument; only Integer and String
     * change the keypad, by hiding the dot key.
     */
    public interface InputType {
        int Decimal = 0; // 小数
        int Integer = 1; // 整数
        int String = 2; //字符串
    }

    public static NumberInputDialogFragment newInstance(int inputType, String title, AsyncCompleteBlockWithParcelable<String> completeBlock) {
        Bundle args = new Bundle();
        args.putInt("inputType", inputType);
        args.putString("title", title);
        args.putParcelable("completeBlock", completeBlock);

        NumberInputDialogFragment dialog = new NumberInputDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setupTheme();
        setFrameRatio(0.95, 0.75);
        binding = DialogFragmentNumberInputBinding.inflate(inflater);
        Bundle args = getArguments();

        mInputType = args.getInt("inputType", InputType.Decimal);
        mTitle = args.getString("title", "数值录入");
        // Casts the Parcelable back to the block; it may be null, and onCancel and onConfirm both
        // check for that.
        mCompleteBlock = (AsyncCompleteBlockWithParcelable<String>) args.getParcelable("completeBlock");

        // 整数和字符串输入不显示小数点按钮
        if (mInputType == InputType.Integer || mInputType == InputType.String) {
            binding.btnDot.setVisibility(View.GONE);
        }

        binding.theTitleTextView.setText(mTitle);
        this.initView();
        return binding.getRoot();
    }

    private void initView() {
        RxView.clicks(binding.theCloseImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((v) -> this.onCancel());

        // Only close and confirm are throttled; the digit and backspace keys pass every click
        // through, so each quick press registers.
        RxView.clicks(binding.btnConfirm)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((v) -> this.onConfirm());

        // 退格按钮 - 短按退格
        RxView.clicks(binding.theDeleteImageView)
                .subscribe((v) -> this.onBackspaceClicked());

        // 数字按钮
        RxView.clicks(binding.btn0).subscribe((v) -> this.onNumberClicked("0"));
        RxView.clicks(binding.btn1).subscribe((v) -> this.onNumberClicked("1"));
        RxView.clicks(binding.btn2).subscribe((v) -> this.onNumberClicked("2"));
        RxView.clicks(binding.btn3).subscribe((v) -> this.onNumberClicked("3"));
        RxView.clicks(binding.btn4).subscribe((v) -> this.onNumberClicked("4"));
        RxView.clicks(binding.btn5).subscribe((v) -> this.onNumberClicked("5"));
        RxView.clicks(binding.btn6).subscribe((v) -> this.onNumberClicked("6"));
        RxView.clicks(binding.btn7).subscribe((v) -> this.onNumberClicked("7"));
        RxView.clicks(binding.btn8).subscribe((v) -> this.onNumberClicked("8"));
        RxView.clicks(binding.btn9).subscribe((v) -> this.onNumberClicked("9"));
        RxView.clicks(binding.btnDot).subscribe((v) -> this.onNumberClicked("."));

        // 长按退格清空
        RxView.longClicks(binding.theDeleteImageView).subscribe((v) -> this.onBackspaceLongClicked());
    }

    /**
     * Example: with isFirstInput true and "5" in the field, pressing "1" gives "1"; pressing "2"
     * then gives "12".
     */
    private void onNumberClicked(String number) {
        if (this.isFirstInput) {
            // 第一次输入时替换原有内容
            binding.theInputEditText.setText(number);
            this.isFirstInput = false;
        } else {
            // 如果不是第一次输入，追加输入
            binding.theInputEditText.setText(binding.theInputEditText.getText().append(number));
        }
        // Moves the cursor after the last character, because setText puts it at the start.
        binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
    }

    private void onBackspaceClicked() {
        Editable currentText = binding.theInputEditText.getText();
        // Does nothing on an empty field, so repeated presses stop at an empty string.
        if (currentText.length() > 0) {
            currentText.delete(currentText.length() - 1, currentText.length());
            binding.theInputEditText.setText(currentText);
            binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
        }
    }

    /**
     * Does not reset isFirstInput, so the next key appends to the now-empty field.
     */
    private void onBackspaceLongClicked() {
        // 长按清空
        binding.theInputEditText.setText("");
    }

    /**
     * Reports false with a null value before dismissing; without a block the dialog still closes.
     */
    private void onCancel() {
        if (mCompleteBlock != null) {
            mCompleteBlock.onComplete(false, null, null);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Passes the text unchanged, so it may be empty or end with a dot, as in "12."; without a
     * block, confirm leaves the dialog open.
     */
    private void onConfirm() {
        String text = binding.theInputEditText.getText().toString();
        if (mCompleteBlock != null) {
            mCompleteBlock.onComplete(true, text, null);
            dismissAllowingStateLoss();
        }
    }

}
