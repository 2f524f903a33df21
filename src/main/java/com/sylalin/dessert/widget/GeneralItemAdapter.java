/*
 * Binds a list of strings to RecyclerView rows, marks one row as selected and forwards row clicks
 * to an optional Listener. During binding, each position is compared with mCurrentSelectIndex to
 * decide the selected row, and the default of -1 matches no row. For each row, only the first
 * click in every 600 ms window reaches the listener.
 */
package com.sylalin.dessert.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.databinding.AdapterGeneralItemBinding;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class GeneralItemAdapter extends RecyclerView.Adapter<GeneralItemAdapter.ViewHolder> {
    ArrayList<String> mItems;
    Context mContext;

    public GeneralItemAdapter(Context context, ArrayList<String> items) {
        this.mContext = context;
        this.mItems = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterGeneralItemBinding binding;

        public ViewHolder(@NonNull AdapterGeneralItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Only stores the index; rows already on screen keep their old selected state until the caller
     * triggers a rebind, for example with notifyDataSetChanged.
     */
    public void setCurrentSelectIndex(int mCurrentSelectIndex) {
        this.mCurrentSelectIndex = mCurrentSelectIndex;
    }

    public int getCurrentSelectIndex() {
        return this.mCurrentSelectIndex;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        AdapterGeneralItemBinding binding = AdapterGeneralItemBinding.inflate(layoutInflater, parent, false);
        return new ViewHolder(binding);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String str = mItems.get(position);
        holder.binding.theItemNameTextView.setText(str);

        // Example: with the index at 2, only the row at position 2 is selected, and every other
        // bound row is cleared, so a recycled view does not keep a stale highlight.
        holder.binding.contentLayout.setSelected(position == mCurrentSelectIndex);
        RxView.clicks(holder.binding.contentLayout)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((v) -> {
                    if (mListener != null) {
                        mListener.onItemClick(position, str);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private Listener mListener;

    public interface Listener {
        void onItemClick(int position, String text);
    }

    private int mCurrentSelectIndex = -1;
}
