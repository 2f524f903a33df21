/*
 * Lists item categories as a single-choice list whose selected row is highlighted. The selection
 * lives in mCurrentSelectIndex, starting at 0. A tap or setCurrentSelectIndex changes it and
 * rebinds every row so the old highlight clears, and a tap then tells the Listener which category
 * was picked.
 */
package com.sylalin.dessert.sale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.R;
import com.sylalin.dessert.dao.ItemCategory;
import com.sylalin.dessert.databinding.AdapterItemCategoryBinding;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ItemCategoryAdapter extends RecyclerView.Adapter<ItemCategoryAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        AdapterItemCategoryBinding binding;

        public ViewHolder(AdapterItemCategoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Position of the highlighted row. There is no bounds check, so a value outside 0..size-1 (for
     * example 5 with three categories) simply highlights no row.
     */
    private int mCurrentSelectIndex = 0;

    public void setCurrentSelectIndex(int currentSelectIndex) {
        mCurrentSelectIndex = currentSelectIndex;
        notifyDataSetChanged();
    }

    public int getCurrentSelectIndex() {
        return mCurrentSelectIndex;
    }

    public interface Listener {
        void onCategoryClicked(int position, ItemCategory itemCategory);
    }

    Context mContext;
    /**
     * Kept as the caller's list, not a copy, so the caller must notify this adapter after changing
     * it.
     */
    ArrayList<ItemCategory> mCategories;

    public ItemCategoryAdapter(Context context, ArrayList<ItemCategory> categories) {
        mContext = context;
        mCategories = categories;
    }

    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ItemCategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        AdapterItemCategoryBinding binding = AdapterItemCategoryBinding.inflate(LayoutInflater.from(mContext), parent, false);
        return new ViewHolder(binding);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull ItemCategoryAdapter.ViewHolder holder, int position) {

        ItemCategory category = mCategories.get(position);
        holder.binding.theTextView.setText(category.name);

        // The selected row gets the lightBlue resource color and every other row the fixed grey
        // #f0f0f0, which also resets recycled rows that were highlighted before.
        if (position == mCurrentSelectIndex) {
            holder.binding.theTextView.setBackgroundColor(mContext.getResources().getColor(R.color.lightBlue));
        } else {
            holder.binding.theTextView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }

        // Clicks within 600 ms of the last accepted one are dropped. The index is updated and all
        // rows are rebound before the listener runs, so the listener sees the new selection
        // through getCurrentSelectIndex.
        RxView.clicks(holder.binding.theTextView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    mCurrentSelectIndex = position;
                    notifyDataSetChanged();

                    if (mListener != null) {
                        mListener.onCategoryClicked(position, category);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }
}
