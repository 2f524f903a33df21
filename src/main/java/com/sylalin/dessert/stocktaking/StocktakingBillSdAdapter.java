/*
 * RecyclerView adapter that binds each StocktakingBillSd to a row showing number, operator, date,
 * store, memo and a status label, and forwards row and delete taps to an optional Listener. It
 * keeps a selected index that a row tap updates before calling the listener and that
 * setCurrentSelectIndex changes from outside; both paths rebind every row through
 * notifyDataSetChanged.
 */
package com.sylalin.dessert.stocktaking;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.R;
import com.sylalin.dessert.dao.StocktakingBillSd;
import com.sylalin.dessert.databinding.AdapterStocktakingBillSdBinding;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 盘点单Adapter.
 */
public class StocktakingBillSdAdapter extends RecyclerView.Adapter<StocktakingBillSdAdapter.ViewHolder> {
    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterStocktakingBillSdBinding binding;

        public ViewHolder(AdapterStocktakingBillSdBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
    /**
     * Both callbacks receive the adapter position captured when the row was bound, together with
     * the bill object.
     */
    public interface Listener {
        // 表格项点击.
        void onBillClicked(int index, StocktakingBillSd bill);
        // 表格项删除.
        void onBillDeleteClicked(int index, StocktakingBillSd bill);
    }

    Context mContext;
    ArrayList<StocktakingBillSd> mBills;
    // 监听器.
    private Listener mListener;
    // 当前选择的索引.
    private int mCurrentSelectIndex = 0;

    public void setCurrentSelectIndex(int selectIndex) {
        this.mCurrentSelectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public int getCurrentSelectIndex() {return mCurrentSelectIndex;}

    /**
     * Keeps the caller's list by reference, so later changes to it show up after a notify call.
     */
    public StocktakingBillSdAdapter(Context context, @NonNull ArrayList<StocktakingBillSd> bills) {
        this.mContext = context;
        this.mBills = bills;
    }

    public void setListener(Listener listener) {this.mListener = listener;}

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        AdapterStocktakingBillSdBinding binding = AdapterStocktakingBillSdBinding.inflate(LayoutInflater.from(mContext), viewGroup, false);
        ViewHolder holder = new ViewHolder(binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        StocktakingBillSd item = mBills.get(i);

        // The memo row is shown only for a non-empty memo; its text is set either way.
        if (!TextUtils.isEmpty(item.memo)) {
            holder.binding.theMemoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.binding.theMemoLayout.setVisibility(View.GONE);
        }
        holder.binding.theMemoTextView.setText(item.memo);

        // 单号.
        holder.binding.theBillNoTextView.setText(item.sheetNo);
        // 操作员
        holder.binding.theOperNameTextView.setText(item.operName);
        // 日期.
        holder.binding.theOperDateTextView.setText(item.operDate);


        // Negative status means the bill is still being edited and is shown in red; 0 and 1 set
        // the unapproved or approved label in blue.
        if (item.status < 0) {
            holder.binding.theStatusTextView.setText("编辑中");
            holder.binding.theStatusTextView.setTextColor(mContext.getResources().getColor(R.color.lightRed));
        } else {
            if (item.status == 0) {
                holder.binding.theStatusTextView.setText("未审核");
            } else if (item.status == 1) {
                holder.binding.theStatusTextView.setText("已审核");
            }
            holder.binding.theStatusTextView.setTextColor(mContext.getResources().getColor(R.color.sylalinBlue));
        }

        // 审核.
        if (item.status != 1) {
            // Approver details are hidden unless the bill is approved (status 1); an empty
            // approveName is shown as a placeholder.
            holder.binding.approveLayout.setVisibility(View.GONE);
        } else {
            holder.binding.approveLayout.setVisibility(View.VISIBLE);
        }

        // 审核人.
        holder.binding.theApproveNameTextView.setText(TextUtils.isEmpty(item.approveName) ? "无" : item.approveName);

        // 门店.
        holder.binding.theBranchNameTextView.setText(item.branchName);

        // 点击处理.
        RxView.clicks(holder.binding.theContentLayout).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> {
            // Selection is updated and all rows rebound before the listener runs, so
            // getCurrentSelectIndex already returns this row inside onBillClicked.
            mCurrentSelectIndex = i;
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onBillClicked(i, item);
            }
        });
        // 删除按钮.
        RxView.clicks(holder.binding.theDeleteImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> {
            // Delete taps leave the selected index unchanged and only notify the listener.
            if (mListener != null) {
                mListener.onBillDeleteClicked(i, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBills.size();
    }
}
