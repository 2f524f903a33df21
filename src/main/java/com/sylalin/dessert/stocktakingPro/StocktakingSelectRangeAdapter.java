/*
 * A RecyclerView adapter that lists check details by name and code, each with a check image.
 * Tapping the image or the row flips that item's isCheck flag in place and redraws the row, so the
 * caller's list records the selection.
 */
package com.sylalin.dessert.stocktakingPro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.R;
import com.sylalin.dessert.databinding.AdapterSelectStocktakingRangeBinding;
import com.sylalin.dessert.pojo.StocktakingBatchNoRequestPro;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class StocktakingSelectRangeAdapter extends RecyclerView.Adapter<StocktakingSelectRangeAdapter.ViewHolder> {
    Context mContext;
    /**
     * This is the caller's list itself, not a copy, so flag changes made here are visible to the
     * caller.
     */
    ArrayList<StocktakingBatchNoRequestPro.CheckDetail> mItems;

    public StocktakingSelectRangeAdapter(Context context, ArrayList<StocktakingBatchNoRequestPro.CheckDetail> details) {
        mContext = context;
        mItems = details;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row view to the RecyclerView.
        AdapterSelectStocktakingRangeBinding binding = AdapterSelectStocktakingRangeBinding.inflate(LayoutInflater.from(mContext), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StocktakingBatchNoRequestPro.CheckDetail item = mItems.get(position);
        holder.binding.theNameTextView.setText(item.name);
        holder.binding.theCodeTextView.setText(item.code);
        // Unchecked rows clear the drawable so a recycled holder does not keep a previous row's
        // mark.
        if (item.isCheck) {
            holder.binding.theCheckImageView.setImageResource(R.mipmap.ic_mask);
        } else {
            holder.binding.theCheckImageView.setImageDrawable(null);
        }
        // throttleFirst passes the first click and drops further clicks within 600 ms, so a quick
        // double tap toggles only once.
        RxView.clicks(holder.binding.theCheckImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> {
            item.isCheck = !item.isCheck;
            // This rebinds just this row so the image matches the flipped flag.
            notifyItemChanged(position);
        });
        // A tap anywhere in the content area toggles the same as tapping the image.
        RxView.clicks(holder.binding.theContentLayout).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> {
            item.isCheck = !item.isCheck;
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterSelectStocktakingRangeBinding binding;

        public ViewHolder(AdapterSelectStocktakingRangeBinding itemBinding) {
            super(itemBinding.getRoot());
            binding = itemBinding;
        }
    }

}
