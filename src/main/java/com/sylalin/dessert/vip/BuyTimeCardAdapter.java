/*
 * Displays time cards as RecyclerView rows and reports row taps to a Listener. The adapter holds
 * the caller's list by reference, so changes the caller makes to that list appear after a notify
 * call. onBindViewHolder copies one CardItem's text fields into the row binding. It sends taps to
 * the listener, and it shows a checked icon when the item's purchase quantity parses to more than
 * zero.
 */
package com.sylalin.dessert.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.R;
import com.sylalin.dessert.dao.CardItem;
import com.sylalin.dessert.databinding.AdapterBuyTimeCardBinding;
import com.sylalin.util.ExtFunc;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BuyTimeCardAdapter extends RecyclerView.Adapter<BuyTimeCardAdapter.ViewHolder> {
    /**
     * Callbacks receive the bound position and item, so the receiver can change the item's
     * purCardNum and then refresh the adapter.
     */
    public interface Listener {
        void onItemClicked(int position, CardItem item);

        void onSetItemQty(int position, CardItem item);

        void onDecItemQty(int position, CardItem item);

        void onAddItemQty(int position, CardItem item);
    }

    public void setListener(@NotNull Listener listener) {
        mListener = listener;
    }

    /**
     * Stays null until setListener is called; taps before then are dropped by the null checks in
     * the click handlers.
     */
    private Listener mListener;
    Context mContext;
    /**
     * Held by reference rather than copied, which is why getItemCount tracks whatever the owner
     * adds to this list.
     */
    ArrayList<CardItem> mCardItems;

    public BuyTimeCardAdapter(Context context, ArrayList<CardItem> items) {
        mContext = context;
        mCardItems = items;
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        AdapterBuyTimeCardBinding cardBinding = AdapterBuyTimeCardBinding.inflate(LayoutInflater.from(mContext), parent, false);
        return new BuyTimeCardAdapter.ViewHolder(cardBinding);
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        final CardItem item = mCardItems.get(position);
        holder.binding.timeCardNameTextView.setText(item.CardName);
        holder.binding.itemNameTextView.setText(item.ShopName);
        holder.binding.totalTimesTextView.setText(item.TotalNum);
        holder.binding.validTimesTextView.setText(item.usableNum);
        holder.binding.validDateTextView.setText(item.validityDate);
        // Both the row body and the check icon call onItemClicked, so either one toggles the
        // selection. throttleFirst passes the first tap and ignores further taps for 600 ms, which
        // stops a double tap from selecting and then deselecting.
        RxView.clicks(holder.binding.contentLayout).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> {
            if(mListener != null){
                mListener.onItemClicked(position,item);
            }
        });
        RxView.clicks(holder.binding.theCheckImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> {
            if(mListener != null){
                mListener.onItemClicked(position,item);
            }
        });
        // The icon comes only from purCardNum, so a quantity of "2" or "1000" shows the same
        // checked state as "1".
        holder.binding.theCheckImageView.setImageResource(ExtFunc.parseInt(item.purCardNum) > 0?R.mipmap.ic_check:R.mipmap.ic_uncheck);
    }

    @Override
    public int getItemCount() {
        return mCardItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterBuyTimeCardBinding binding;
        public ViewHolder(AdapterBuyTimeCardBinding cardBinding) {
            super(cardBinding.getRoot());
            binding = cardBinding;
        }
    }
}
