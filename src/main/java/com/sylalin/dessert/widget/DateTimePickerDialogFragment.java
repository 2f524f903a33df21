/*
 * Shows a bottom-anchored, full-width dialog with a date picker and an hour-minute-second picker,
 * and reports the chosen moment as a Date. newInstance stores the initial hour, minute and second
 * in the arguments, together with a Parcelable completion block. onCreateView reads them back,
 * presets the time picker and wires throttled cancel and confirm clicks. Confirm builds the Date
 * and passes it to the block before dismissing. Cancel only dismisses and never calls the block.
 */
package com.sylalin.dessert.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.databinding.DialogFragmentDateTimePickerBinding;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateTimePickerDialogFragment extends BaseDialogFragment {
    DialogFragmentDateTimePickerBinding binding;

    /**
     * The callback travels in the arguments Bundle, so it must be Parcelable; onCreateView reads
     * it back under the same "completeBlock" key.
     */
    public static DateTimePickerDialogFragment newInstance(int hour, int minute, int second, AsyncCompleteBlockWithParcelable<Date> completeBlock) {
        Bundle args = new Bundle();
        args.putInt("hour", hour);
        args.putInt("minute", minute);
        args.putInt("second", second);
        args.putParcelable("completeBlock", completeBlock);

        DateTimePickerDialogFragment fragment = new DateTimePickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupTheme();
        setCancelable(true);
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
        }

        binding = DialogFragmentDateTimePickerBinding.inflate(inflater);

        // Assumes the fragment came from newInstance; without arguments, getArguments() returns
        // null and the getInt calls throw.
        Bundle args = getArguments();

        int hour = args.getInt("hour");
        int minute = args.getInt("minute");
        int second = args.getInt("second");

        mCompleteBlock = (AsyncCompleteBlockWithParcelable<Date>) args.getParcelable("completeBlock");

        // Blocking descendant focus stops the pickers' inner text fields from taking focus, so
        // values change only by scrolling and no soft keyboard opens.
        binding.theDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        binding.theHmsTimePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        binding.theHmsTimePicker.setHour(hour);
        binding.theHmsTimePicker.setMinute(minute);
        binding.theHmsTimePicker.setSecond(second);

        RxView.clicks(binding.theCancelTextView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((v) -> onTheCancelButtonClicked());
        RxView.clicks(binding.theConfirmTextView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((v) -> onTheConfirmButtonClicked());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Widens the window to the parent's width each time the dialog resumes, while the height
        // follows the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onTheCancelButtonClicked() {
        dismissAllowingStateLoss();
    }

    public void onTheConfirmButtonClicked() {
        // Starts from the current time and overwrites year through second, so milliseconds keep
        // their current value. DatePicker.getMonth() is zero-based like Calendar, so month 0 maps
        // to January with no adjustment.
        Calendar calendar = Calendar.getInstance();
        calendar.set(binding.theDatePicker.getYear(), binding.theDatePicker.getMonth(), binding.theDatePicker.getDayOfMonth(),
                binding.theHmsTimePicker.getHour(), binding.theHmsTimePicker.getMinute(), binding.theHmsTimePicker.getSecond());
        // Requires the non-null block supplied through newInstance; it receives true, the Date and
        // a null third argument before the dialog dismisses.
        this.mCompleteBlock.onComplete(true, calendar.getTime(), null);
        dismissAllowingStateLoss();
    }

    private AsyncCompleteBlockWithParcelable<Date> mCompleteBlock;
}
