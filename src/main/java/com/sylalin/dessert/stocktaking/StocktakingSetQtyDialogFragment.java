/*
 * Shows one stocktaking detail (name, code, optionally the stock quantity, and the counted
 * quantity) and lets the user either overwrite the count or add loose units or whole packs to it.
 * On confirm, whichever of the three fields has focus decides how checkQty changes, and largeQty
 * is recomputed from it. The edited detail is then passed to one of two activity-scoped view
 * models, chosen by GCFunc.isXyEdition(), and the dialog closes. Focus is put on the add-units
 * field once the view first idles, and again 500 ms after each resume with the keyboard shown.
 */
package com.sylalin.dessert.stocktaking;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.StocktakingDetail;
import com.sylalin.dessert.databinding.DialogFragmentSetStocktakingQtyBinding;
import com.sylalin.dessert.stocktakingPro.StocktakingViewModel;
import com.sylalin.util.ExtFunc;

import java.util.concurrent.TimeUnit;

public class StocktakingSetQtyDialogFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    /**
     * Held as the base type; onConfirm casts it using the same isXyEdition() check as
     * onCreateView, so that flag must give the same answer for the dialog's lifetime or the cast
     * fails.
     */
    ViewModel viewModel;
    AppCompatActivity mActivity;
    DialogFragmentSetStocktakingQtyBinding binding;
    /**
     * Read from the arguments and changed in place by onConfirm before it is handed to the view
     * model.
     */
    StocktakingDetail detail;

    /**
     * Stores the detail under the key "detail", which onCreateView reads back, so the dialog must
     * be created through this method.
     */
    public static StocktakingSetQtyDialogFragment newInstance(StocktakingDetail detail) {
        Bundle args = new Bundle();
        args.putParcelable("detail", detail);
        StocktakingSetQtyDialogFragment fragment = new StocktakingSetQtyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupTheme();
        setCancelable(true);

        binding = DialogFragmentSetStocktakingQtyBinding.inflate(inflater);
        mActivity = (AppCompatActivity) getActivity();
        if (GCFunc.isXyEdition()) {
            viewModel = new ViewModelProvider(mActivity).get(StocktakingViewModel.class);
        } else {
            viewModel = new ViewModelProvider(mActivity).get(StocktakingSdViewModel.class);
        }

        detail = getArguments().getParcelable("detail");
        binding.theItemNameTextView.setText(detail.itemName);
        binding.theItemNoTextView.setText(detail.itemCode);
        if (GCFunc.isStocktakingOnline()) {
            binding.theStockLayout.setVisibility(View.VISIBLE);
            binding.theStockTextView.setText(ExtFunc.formatDoubleValue(detail.stockQty));
        } else {
            binding.theStockLayout.setVisibility(View.GONE);
        }
        binding.theQtyTextView.setText(ExtFunc.formatDoubleValue(detail.checkQty));
        binding.theQtyTextView.setOnEditorActionListener(this);
        binding.theAddQtyTextView.setOnEditorActionListener(this);
        binding.theAddLargeQtyTextView.setOnEditorActionListener(this);
        // throttleFirst drops taps within 600 ms of the last accepted one, so a double tap cannot
        // apply an addition twice.
        RxView.clicks(binding.theConfirmButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(o -> {
            onConfirm();
        });
        RxView.clicks(binding.theCancelButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(o -> {
            dismissAllowingStateLoss();
        });

        // Returning false removes the idle handler after one run; it focuses the add-units field
        // with the cursor at the end.
        Looper.myQueue().addIdleHandler(() -> {
            binding.theAddQtyTextView.requestFocus();
            binding.theAddQtyTextView.setSelection(binding.theAddQtyTextView.getText().length());
            return false;
        });

        return binding.getRoot();
    }

    private void onConfirm() {
        ExtFunc.hideKeyboard(getView());
        // The qty field is tested first. If no field has focus, checkQty stays the same, but
        // largeQty is still recomputed and the detail is saved.
        if (binding.theQtyTextView.hasFocus()) {
            detail.checkQty = ExtFunc.parseDouble(binding.theQtyTextView.getText().toString());
        } else if (binding.theAddLargeQtyTextView.hasFocus()) {
            // For example, with packFactor 12, checkQty 5 and 2 entered, checkQty becomes 5 + 12 ×
            // 2 = 29. A packFactor of zero or less counts as 1.
            detail.checkQty += (detail.packFactor > 0 ? detail.packFactor : 1) * ExtFunc.parseDouble(binding.theAddLargeQtyTextView.getText().toString());
        } else if (binding.theAddQtyTextView.hasFocus()) {
            detail.checkQty += ExtFunc.parseDouble(binding.theAddQtyTextView.getText().toString());
        }
        // Continuing the example, 29 / 12 gives about 2.4167 packs.
        detail.largeQty = detail.checkQty / (detail.packFactor > 0 ? detail.packFactor : 1);
        if (GCFunc.isXyEdition()) {
            StocktakingViewModel pro = (StocktakingViewModel) viewModel;
            pro.updateStocktakingDetailQty(detail);
        } else {
            StocktakingSdViewModel sd = (StocktakingSdViewModel) viewModel;
            sd.updateStocktakingDetailQty(detail);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 500 ms delay re-focuses the field and forces the soft keyboard open. selectAll makes
        // the first keystroke replace the old text.
        new Handler().postDelayed(() -> {
            binding.theAddQtyTextView.requestFocus();
            InputMethodManager imm = (InputMethodManager) binding.theAddQtyTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(binding.theAddQtyTextView, InputMethodManager.SHOW_FORCED);
            binding.theAddQtyTextView.selectAll();
        }, 500);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (actionId == EditorInfo.IME_ACTION_DONE || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                onConfirm();
            }
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            onConfirm();
        }
        return false;
    }
}
