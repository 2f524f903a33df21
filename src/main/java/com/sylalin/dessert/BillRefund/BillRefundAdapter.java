/*
 * Shows a list of transaction bills, one row per bill, and lets the user pick a single bill from
 * it. Each row shows the bill number, cashier, time, total quantity, sale amount, an optional
 * return flag and one line per payment flow. mCurrentSelectIndex is the one piece of shared state:
 * onBindViewHolder reads it to highlight the matching row, and a row tap writes it through
 * setCurrentSelectIndex before the Listener is told which bill was chosen.
 */
package com.sylalin.dessert.BillRefund;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.dao.PayFlow;
import com.sylalin.dessert.databinding.AdapterRefundBillInfoBinding;
import com.sylalin.dessert.pojo.TransactionBill;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BillRefundAdapter extends RecyclerView.Adapter<BillRefundAdapter.ViewHolder> {
    /**
     * Position of the highlighted row; -1 matches no adapter position, so no row starts selected.
     */
    private int mCurrentSelectIndex = -1;


    /**
     * Rebinds every row through notifyDataSetChanged, so the old row loses its selected state and
     * the new row gains it.
     */
    public void setCurrentSelectIndex(int currentSelectIndex) {
        this.mCurrentSelectIndex = currentSelectIndex;
        notifyDataSetChanged();
    }

    public int getCurrentSelectIndex() {
        return this.mCurrentSelectIndex;
    }

    Context mContext;
    /**
     * Held by reference, not copied: the caller's list backs getItemCount and onBindViewHolder, so
     * changes to it appear only after a notify call.
     */
    ArrayList<TransactionBill> mBills;

    public BillRefundAdapter(Context context, ArrayList<TransactionBill> bills) {
        this.mContext = context;
        this.mBills = bills;
    }

    /**
     * Receives the tapped position and its bill after the selection index has already been
     * updated.
     */
    public interface Listener {
        void onSelectBill(int pos, TransactionBill bill);
    }

    private Listener mListener;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        AdapterRefundBillInfoBinding binding = AdapterRefundBillInfoBinding.inflate(LayoutInflater.from(mContext), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TransactionBill bill = mBills.get(position);
        holder.binding.billNoTextView.setText(bill.saleBill.billNo);
        holder.binding.cashierTextView.setText(bill.saleBill.operatorCode);
        holder.binding.operTimeTextView.setText(bill.saleBill.operDate);
        holder.binding.itemQtyTextView.setText(ExtFunc.formatDoubleValue(bill.totalQty));
        // Left-justified, width 8, two decimals: 12.5 becomes "12.50" followed by three spaces.
        holder.binding.amountTextView.setText(String.format("%-8.2f", bill.saleBill.saleMoney));
        // The flag is shown only when saleWay is 1; it is set to GONE otherwise so a recycled row
        // does not keep it visible.
        if (bill.saleBill.saleWay == 1) {
            holder.binding.returnFlagTextView.setVisibility(View.VISIBLE);
        } else {
            holder.binding.returnFlagTextView.setVisibility(View.GONE);
        }

        StringBuilder payInfoStringBuilder = new StringBuilder();
        for (int i = 0; i < bill.payFlows.size(); i++) {
            PayFlow payFlow = bill.payFlows.get(i);
            // Each flow becomes "name：amount"; when payFlag is 2, a fixed label replaces the
            // payment name.
            payInfoStringBuilder.append(payFlow.payFlag == 2 ? "找零" : payFlow.paymentName);
            payInfoStringBuilder.append("：");
            payInfoStringBuilder.append(String.format("%-8.2f", payFlow.payAmt));
            // A newline goes only between entries, so two flows give two lines with no trailing
            // break, and no flows give empty text.
            if (i != bill.payFlows.size() - 1) {
                payInfoStringBuilder.append("\n");
            }
        }

        holder.binding.payInfoTextView.setText(payInfoStringBuilder.toString());

        // Reset on every bind because view holders are reused for other positions.
        holder.binding.contentLayout.setSelected(this.mCurrentSelectIndex == position);

        // throttleFirst passes the first click and drops further clicks for 600 ms, so a quick
        // double tap selects and notifies once.
        RxView.clicks(holder.binding.contentLayout)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    this.setCurrentSelectIndex(position);

                    if (this.mListener != null) {
                        this.mListener.onSelectBill(position, bill);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return this.mBills.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterRefundBillInfoBinding binding;

        public ViewHolder(AdapterRefundBillInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
