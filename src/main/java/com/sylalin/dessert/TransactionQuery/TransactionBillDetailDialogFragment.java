/*
 * Shows the sale lines of one transaction bill in a dialog anchored to the bottom of the screen.
 * newInstance stores the bill in the fragment arguments, and onCreateView reads it back. Once the
 * main thread's message queue goes idle, the fragment fills the list, reading sale flows from the
 * local database by bill number when the bill carries none.
 */
package com.sylalin.dessert.TransactionQuery;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.database.DbLocal;
import com.sylalin.dessert.databinding.DialogFragmentTransactionBillDetailBinding;
import com.sylalin.dessert.pojo.TransactionBill;
import com.sylalin.dessert.sale.BillDetailAdapter;

public class TransactionBillDetailDialogFragment extends BaseDialogFragment {
    DialogFragmentTransactionBillDetailBinding binding;
    AppCompatActivity mActivity;
    BillDetailAdapter mSaleFlowAdapter;
    TransactionBill mTransactionBill;

    /**
     * Uses arguments rather than a constructor parameter so the bill survives the system
     * recreating the fragment.
     */
    public static TransactionBillDetailDialogFragment newInstance(TransactionBill bill) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("transactionBill", bill);
        TransactionBillDetailDialogFragment fragment = new TransactionBillDetailDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setupTheme();

        setFrameRatio(1.0, 0.618);
        setCancelable(true);

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }

        binding = DialogFragmentTransactionBillDetailBinding.inflate(inflater);

        // Refreshed here as well, replacing the context cast done in onAttach.
        mActivity = (AppCompatActivity) getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mTransactionBill = bundle.getParcelable("transactionBill");
        }

        // The handler runs when the queue has no pending messages, so the view is returned and
        // laid out before the list loads; returning false removes it after that single run.
        Looper.myQueue().addIdleHandler(() -> {
            // Queries the database only when the parceled bill has no sale flows; a non-empty list
            // is used as it is.
            if (mTransactionBill.saleFlows.size() == 0) {
                mTransactionBill.saleFlows = DbLocal.getSaleFlows(mTransactionBill.saleBill.billNo);
            }

            binding.theSaleFlowRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            mSaleFlowAdapter = new BillDetailAdapter(mActivity, mTransactionBill.saleBill, mTransactionBill.saleFlows);
            binding.theSaleFlowRecyclerView.setAdapter(mSaleFlowAdapter);
            return false;
        });

        return binding.getRoot();
    }
}
