/*
 * A bottom-anchored filter dialog collects a date range and an approval choice, then returns them
 * as a StocktakingSdRequest through a parcelable callback. newInstance stores the callback in the
 * fragment arguments, and onCreateView reads it back, fills the range with the last month and
 * wires throttled click handlers. Tapping a date field opens a date picker whose callback writes
 * the picked date into that field. Confirm reads both fields and the radio buttons, dismisses the
 * dialog, then calls the callback.
 */
package com.sylalin.dessert.stocktaking;

import android.os.Bundle;
import android.os.Parcel;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.databinding.DialogFragmentStocktakingBillSdFilterBinding;
import com.sylalin.dessert.pojo.StocktakingSdRequest;
import com.sylalin.dessert.widget.DatePickerDialogFragment;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.util.ExtFunc;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 盘点单过滤对话框
 */
public class StocktakingBillSdFilterDialogFragment extends BaseDialogFragment {

    /**
     * Set in onCreateView; the click handlers and onTheConfirmButtonClicked read it, so they
     * depend on the view having been created.
     */
    DialogFragmentStocktakingBillSdFilterBinding binding;
    /**
     * Read from the arguments in onCreateView; the confirm handler skips the callback when it is
     * null.
     */
    private AsyncCompleteBlockWithParcelable<StocktakingSdRequest> mCompleteBlock;

    public static StocktakingBillSdFilterDialogFragment newInstance(
            AsyncCompleteBlockWithParcelable<StocktakingSdRequest> completeBlock) {
        Bundle args = new Bundle();
        // Kept in the arguments under the key that onCreateView reads back, so the fragment should
        // be created through this factory.
        args.putParcelable("completeBlock", completeBlock);
        StocktakingBillSdFilterDialogFragment fragment = new StocktakingBillSdFilterDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupTheme();
        setFrameRatio(1.0, 0.618);
        setCancelable(true);
        Window win = getDialog().getWindow();
        if (win != null) {
            win.setGravity(Gravity.BOTTOM);
        }

        binding = DialogFragmentStocktakingBillSdFilterBinding.inflate(inflater);

        Bundle args = getArguments();
        mCompleteBlock = args.getParcelable("completeBlock");

        // The end date is taken before the calendar is moved back, so the range runs from one
        // month ago to today. Calendar.add clamps the day, so the 31st moves to the last day of a
        // shorter month.
        Calendar calendar = Calendar.getInstance();
        String endDate = ExtFunc.getDateStr(calendar.getTime(), "yyyy-MM-dd");
        calendar.add(Calendar.MONTH, -1);
        String beginDate = ExtFunc.getDateStr(calendar.getTime(), "yyyy-MM-dd");
        binding.theBeginTimeEditText.setText(beginDate);
        binding.theEndTimeEditText.setText(endDate);


        // 取消按钮.
        RxView.clicks(binding.theCancelButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> onTheCancelButtonClicked());
        // throttleFirst keeps the first tap and drops further taps for 600 ms, so a quick double
        // tap cannot confirm twice.
        RxView.clicks(binding.theConfirmButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> onTheConfirmButtonClicked());
        RxView.clicks(binding.theBeginTimeEditText).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    // The picked date is formatted as yyyy-MM-dd, like the defaults, so confirm
                    // always reads one format from the field.
                    DatePickerDialogFragment.newInstance(new AsyncCompleteBlockWithParcelable<Date>() {
                        @Override
                        public int describeContents() {
                            return 0;
                        }
                        @Override
                        public void writeToParcel(Parcel parcel, int i) {}
                        public void onComplete(boolean success, Date result, String message) {
                            binding.theBeginTimeEditText.setText(ExtFunc.getDateStr(result, "yyyy-MM-dd"));
                        }
                    }).show(getChildFragmentManager(), null);
                });
        RxView.clicks(binding.theEndTimeEditText).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    // This mirrors the begin-date picker but writes to the end field; a null tag
                    // is passed to show.
                    DatePickerDialogFragment.newInstance(new AsyncCompleteBlockWithParcelable<Date>() {
                        @Override
                        public int describeContents() {
                            return 0;
                        }
                        @Override
                        public void writeToParcel(Parcel parcel, int i) {}
                        public void onComplete(boolean success, Date result, String message) {
                            binding.theEndTimeEditText.setText(ExtFunc.getDateStr(result, "yyyy-MM-dd"));
                        }
                    }).show(getChildFragmentManager(), null);
                });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onTheCancelButtonClicked() {
        // Dismisses without throwing if the host state has already been saved.
        dismissAllowingStateLoss();
    }

    public void onTheConfirmButtonClicked() {
        // The dates are passed on as the text shown in the fields, with no check that the begin
        // date precedes the end date.
        StocktakingSdRequest request = new StocktakingSdRequest();
        request.startDate = binding.theBeginTimeEditText.getText().toString();
        request.endDate = binding.theEndTimeEditText.getText().toString();
        // Approved maps to "1" and unapproved to "0"; any other radio state, including none
        // checked, maps to "2".
        if(binding.rangeApprovedRb.isChecked()){
            request.status = "1";
        } else if(binding.rangeUnApproveRb.isChecked()){
            request.status = "0";
        }
        else{
            request.status = "2";
        }
        // The dialog is dismissed before the callback runs, and the callback receives success true
        // with a null message.
        dismissAllowingStateLoss();
        if (mCompleteBlock != null) {
            mCompleteBlock.onComplete(true, request, null);
        }
    }
}
