/*
 * RecyclerView adapter that shows each StocktakingDetail as a numbered row with item code, counted
 * and large quantities and, optionally, stock, highlighting the row at the selected index. Every
 * tap on a row's content, quantity, add, decrease or delete control first moves the selection to
 * that row and rebinds the list, then calls the matching Listener method if one is set.
 * setCurrentSelectIndex lets the owner move the highlight from outside.
 */
package com.sylalin.dessert.stocktaking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.StocktakingDetail;
import com.sylalin.dessert.databinding.AdapterStocktakingDetailBinding;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 盘点单明细Adapter.
 */
public class StocktakingDetailSdAdapter extends RecyclerView.Adapter<StocktakingDetailSdAdapter.ViewHolder>
        {
    /**
     * Each callback gets the bound position and the detail object; content and quantity taps both
     * map to onItemClicked.
     */
    public interface Listener {
        // 表格项点击.
        void onItemClicked(int index, StocktakingDetail detail);

        // 增加数量点击
        void onAddQty(int index, StocktakingDetail detail);

        // 减少数量点击
        void onDecQty(int index, StocktakingDetail detail);

        void onDelete(int index, StocktakingDetail detail);
    }

    Context mContext;
    ArrayList<StocktakingDetail> mDetails;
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
     * Holds the caller's list, not a copy, so edits to it appear after a notify call.
     */
    public StocktakingDetailSdAdapter(Context context, @NonNull ArrayList<StocktakingDetail> details) {
        this.mContext = context;
        this.mDetails = details;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterStocktakingDetailBinding binding;

        public ViewHolder(AdapterStocktakingDetailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        AdapterStocktakingDetailBinding binding = AdapterStocktakingDetailBinding.inflate(LayoutInflater.from(mContext), viewGroup, false);
        ViewHolder holder = new ViewHolder(binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        StocktakingDetail item = mDetails.get(i);

        // Prefixes a 1-based row number: position 0 with item name "Flour" shows "1、Flour".
        holder.binding.theItemNameTextView.setText(String.format("%d、%s", i + 1, item.itemName));
        holder.binding.theItemNoTextView.setText(item.itemCode);
        // The stock column is visible only when GCFunc.isStocktakingOnline() returns true, and its
        // text is set only in that case.
        if(GCFunc.isStocktakingOnline()){
            holder.binding.theStockLayout.setVisibility(View.VISIBLE);
            holder.binding.theStockTextView.setText(ExtFunc.formatDoubleValue(item.stockQty));
        }
        else{
            holder.binding.theStockLayout.setVisibility(View.GONE);
        }
        holder.binding.theQtyTextView.setText(ExtFunc.formatDoubleValue(item.checkQty));
        holder.binding.theLargeQtyTextView.setText(ExtFunc.formatDoubleValue(item.largeQty));

        // Both branches set the name color, code color and background, because a recycled view may
        // still carry the other state.
        if(mCurrentSelectIndex == i){
            holder.binding.theItemNameTextView.setTextColor(mContext.getResources().getColor(R.color.lightRed));
            holder.binding.theItemNoTextView.setTextColor(mContext.getResources().getColor(R.color.lightRed));
            holder.binding.theContentLayout.setBackground(mContext.getResources().getDrawable(R.drawable.selector_bd_sixunblue_large));
        }
        else{
            holder.binding.theContentLayout.setBackground(mContext.getResources().getDrawable(R.drawable.selector_bd_light_gray));
            holder.binding.theItemNameTextView.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.binding.theItemNoTextView.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // 点击处理.
        RxView.clicks(holder.binding.theContentLayout).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> {
            // Selection moves and every row rebinds before the listener runs, so the old row loses
            // the highlight and this row gains it.
            mCurrentSelectIndex = i;
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onItemClicked(i, item);
            }
        });
        // 点击处理.
        RxView.clicks(holder.binding.theQtyTextView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> {
            mCurrentSelectIndex = i;
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onItemClicked(i, item);
            }
        });

        // 增加数量.
        RxView.clicks(holder.binding.theAddButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> {
            // Add and decrease taps also select the row, so the line being adjusted is the
            // highlighted one.
            mCurrentSelectIndex = i;
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onAddQty(i, item);
            }
        });

        RxView.clicks(holder.binding.theDecButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> {
            mCurrentSelectIndex = i;
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onDecQty(i, item);
            }
        });
        RxView.clicks(holder.binding.theDeleteImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> {
            // Delete also selects the row before the listener is told, so the listener sees this
            // position as the current selection.
            mCurrentSelectIndex = i;
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onDelete(i, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDetails.size();
    }
}
