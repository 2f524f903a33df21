/*
 * Shows a list of transaction bills in a RecyclerView, one row per bill with its number, cashier,
 * time, quantity, amount, a return marker, its payment lines and an upload state. The caller
 * passes the bill list to the constructor and registers a Listener. A tap on a row, its print
 * button or its upload button first makes that row the selected one, then calls the matching
 * Listener method with the position and the bill. Selection is a single index shared by all rows,
 * and changing it rebinds every row so only the row at that index draws as selected.
 */
package com.sylalin.dessert.TransactionQuery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.dao.PayFlow;
import com.sylalin.dessert.databinding.AdapterTransactionBillInfoBinding;
import com.sylalin.dessert.pojo.TransactionBill;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TransactionBillAdapter extends RecyclerView.Adapter<TransactionBillAdapter.ViewHolder> {
    /**
     * Each callback gets the adapter position and the bill at that position, and fires only after
     * the selection has moved to that row.
     */
    public interface Listener {
        void onSelectBill(int index, TransactionBill bill);
        void onPrintBill(int index, TransactionBill bill);
        void onUploadBill(int index, TransactionBill bill);
    }

    /**
     * Rebinds every row, not just the old and new selected ones, so the highlight moves in one
     * step; passing -1 clears it.
     */
    public void setCurrentSelectIndex(int currentSelectIndex) {
        this.mCurrentSelectIndex = currentSelectIndex;
        notifyDataSetChanged();
    }

    public int getCurrentSelectIndex() {
        return mCurrentSelectIndex;
    }

    /**
     * -1 means no row is selected, since adapter positions start at 0.
     */
    private int mCurrentSelectIndex = -1;
    Context mContext;
    /**
     * Assigned, not copied, so item count and binding follow whatever the caller puts in this
     * list, and the caller must notify the adapter after changing it.
     */
    ArrayList<TransactionBill> mBills;
    private Listener mListener;

    public TransactionBillAdapter(Context context, ArrayList<TransactionBill> bills) {
        mContext = context;
        mBills = bills;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent but with attachToParent false, because RecyclerView attaches
        // the row itself.
        return new ViewHolder(AdapterTransactionBillInfoBinding.inflate(LayoutInflater.from(mContext), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TransactionBill bill = mBills.get(position);

        holder.binding.billNoTextView.setText(bill.saleBill.billNo);
        holder.binding.cashierTextView.setText(bill.saleBill.operatorCode);
        holder.binding.operTimeTextView.setText(bill.saleBill.operDate);
        holder.binding.itemQtyTextView.setText(ExtFunc.formatDoubleValue(bill.totalQty));
        // Pads to eight characters with two decimals, so 12.5 shows as "   12.50" and amounts line
        // up across rows.
        holder.binding.amountTextView.setText(String.format("%8.2f", bill.saleBill.saleMoney));

        // A saleWay of 1 shows the return flag and any other value hides it, which also resets a
        // recycled row that showed it before.
        if (bill.saleBill.saleWay == 1) {
            holder.binding.returnFlagTextView.setVisibility(View.VISIBLE);
        } else {
            holder.binding.returnFlagTextView.setVisibility(View.GONE);
        }

        // Builds one line per pay flow from a name, a colon and a padded amount, e.g. two flows
        // give "a：   20.00\nb：    5.00". There is no newline after the last line, and an empty
        // list leaves the text blank.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bill.payFlows.size(); i++) {
            PayFlow payFlow = bill.payFlows.get(i);
            String payName = "";
            // pay flag 2 marks the change handed back
            if (payFlow.payFlag == 2) {
                payName = "找零";
            } else {
                payName = payFlow.paymentName;
            }
            builder.append(payName);
            builder.append("：");
            builder.append(String.format("%8.2f", payFlow.payAmt));
            if (i != bill.payFlows.size() - 1) {
                builder.append("\n");
            }
        }
        holder.binding.payInfoTextView.setText(builder.toString());

        // status 1: not uploaded yet, 65535: upload failed, anything else: uploaded
        if (bill.saleBill.status == 1) {
            holder.binding.uploadTextView.setText("上传");
            holder.binding.uploadTextView.setEnabled(true);
        } else if (bill.saleBill.status == 65535) {
            holder.binding.uploadTextView.setText("上传失败");
            holder.binding.uploadTextView.setEnabled(true);
        } else {
            holder.binding.uploadTextView.setText("已上传");
            holder.binding.uploadTextView.setEnabled(false);
        }

        // Set on every bind because rows are recycled, and a reused view would otherwise keep an
        // old highlight.
        holder.binding.contentLayout.setSelected(mCurrentSelectIndex == position);

        // throttleFirst passes the first click and drops further clicks for 600 ms, so a double
        // tap fires onSelectBill once.
        RxView.clicks(holder.binding.contentLayout)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    setCurrentSelectIndex(position);
                    if (mListener != null) {
                        mListener.onSelectBill(position, bill);
                    }
                });


        // Print and upload follow the same order: select the row, then call the listener if one is
        // set.
        RxView.clicks(holder.binding.printTextView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    setCurrentSelectIndex(position);
                    if (mListener != null) {
                        mListener.onPrintBill(position, bill);
                    }
                });

        RxView.clicks(holder.binding.uploadTextView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    setCurrentSelectIndex(position);
                    if (mListener != null) {
                        mListener.onUploadBill(position, bill);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mBills.size();
    }

    /**
     * Keeps the generated binding so bind code reaches each child view without lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterTransactionBillInfoBinding binding;

        public ViewHolder(@NonNull AdapterTransactionBillInfoBinding viewBinding) {
            super(viewBinding.getRoot());
            binding = viewBinding;
        }
    }

}
