/*
 * Binds a list of stocktaking bills into RecyclerView rows. Each row shows the memo, numbers,
 * operator and date, a status label whose colour and approver row depend on the numeric status,
 * and an optional branch row. A tap on a row's content records that row as the current selection,
 * redraws the list, and then passes the row index and bill to the Listener. A tap on the delete
 * icon only passes them to the Listener. The adapter keeps the caller's list reference, so the
 * caller must call a notify method after changing that list.
 */
package com.sylalin.dessert.stocktakingPro;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.R;
import com.sylalin.dessert.dao.StocktakingBillPro;
import com.sylalin.dessert.databinding.AdapterStocktakingBillProBinding;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class StocktakingBillProAdapter extends RecyclerView.Adapter<StocktakingBillProAdapter.ViewHolder> {

    /**
     * Callbacks for row taps. Both receive the position captured when the row was bound and the
     * bill bound there.
     */
    public interface Listener{
        void onBillClicked(int index, StocktakingBillPro bill);
        void onBillDeleteClicked(int index, StocktakingBillPro bill);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterStocktakingBillProBinding binding;

        public ViewHolder(AdapterStocktakingBillProBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    Context mContext;
    ArrayList<StocktakingBillPro> mBills;
    private Listener mListener;
    /**
     * Index of the row last tapped or set from outside. It starts at the first row and is not
     * checked against the list size.
     */
    private int mCurrentSelectIndex = 0;

    /**
     * Replaces the selection and redraws every row, because the adapter does not track which rows
     * depended on the old value.
     */
    public void setCurrentSelectIndex(int currentSelectIndex) {
        mCurrentSelectIndex = currentSelectIndex;
        notifyDataSetChanged();
    }

    public int getCurrentSelectIndex() {
        return mCurrentSelectIndex;
    }

    public StocktakingBillProAdapter(Context context, ArrayList<StocktakingBillPro> bills) {
        mContext = context;
        mBills = bills;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself. The parent is
        // passed only so the row root's layout params are applied.
        AdapterStocktakingBillProBinding binding = AdapterStocktakingBillProBinding.inflate(
                LayoutInflater.from(mContext), parent,false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,int position) {
        final StocktakingBillPro item = mBills.get(position);
        // The memo row collapses when the memo is null or empty. The text is still set so a
        // recycled row never shows another bill's memo.
        holder.binding.theMemoLayout.setVisibility(TextUtils.isEmpty(item.memo) ? View.GONE : View.VISIBLE);
        holder.binding.theMemoTextView.setText(item.memo);
        holder.binding.theBillNoTextView.setText(item.sheetNo);
        holder.binding.theBatchNoTextView.setText(item.checkBatchNo);
        holder.binding.theRangeTextView.setText(item.checkRange);
        holder.binding.theOperNameTextView.setText(item.operName);
        holder.binding.theOperDateTextView.setText(item.operDate);
        // A negative status means the bill is still being edited: the label is red and the
        // approver row is hidden.
        if (item.status < 0) {
            holder.binding.theStatusTextView.setText("编辑中");
            holder.binding.theStatusTextView.setTextColor(mContext.getResources().getColor(R.color.lightRed));
            holder.binding.approveLayout.setVisibility(View.GONE);
        } else {
            // Status 0 is unapproved and 1 is approved, and only approved bills show the approver
            // row. Every non-negative status gets the blue colour.
            if (item.status == 0) {
                holder.binding.approveLayout.setVisibility(View.GONE);
                holder.binding.theStatusTextView.setText("未审核");
            } else if (item.status == 1) {
                holder.binding.approveLayout.setVisibility(View.VISIBLE);
                holder.binding.theStatusTextView.setText("已审核");
            }
            holder.binding.theStatusTextView.setTextColor(mContext.getResources().getColor(R.color.sylalinBlue));
        }
        // Shows a placeholder label when no approver name is present.
        holder.binding.theApproveNameTextView.setText(TextUtils.isEmpty(item.approverName) ? "无" : item.approverName);
        // The text is cleared as well as hidden so a recycled holder does not keep the previous
        // bill's branch name.
        if (TextUtils.isEmpty(item.branchName)) {
            holder.binding.theBranchNameTextView.setText("");
            holder.binding.theBranchLayout.setVisibility(View.GONE);
        } else {
            holder.binding.theBranchNameTextView.setText(item.branchName);
            holder.binding.theBranchLayout.setVisibility(View.VISIBLE);
        }
        // throttleFirst passes the first tap and drops further taps for 600 ms, so a double tap
        // opens the bill once. The lambda captures this bind's position and item.
        RxView.clicks(holder.binding.theContentLayout)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(it -> {
                // The selection is updated and the list redrawn before the listener runs, so the
                // listener sees getCurrentSelectIndex() equal to the tapped index.
                mCurrentSelectIndex = position;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onBillClicked(position, item);
                }
            });
        // Deletion itself is left to the listener; the adapter does not remove the bill from
        // mBills.
        RxView.clicks(holder.binding.theDeleteImageView)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(it -> {
                if (mListener != null) {
                    mListener.onBillDeleteClicked(position, item);
                }
            });
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list directly, so an emptied list shows no rows.
        return mBills.size();
    }
}
