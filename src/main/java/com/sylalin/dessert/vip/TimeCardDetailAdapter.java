/*
 * Shows one row per time card in a RecyclerView. onCreateViewHolder inflates a row binding,
 * ViewHolder keeps that binding, and onBindViewHolder copies the card name, shop name, total
 * count, usable count and validity date of the item at that position into the row's text views.
 * The list is held by reference, so the row count always follows the list the caller passed in.
 */
package com.sylalin.dessert.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalin.dessert.dao.CardItem;
import com.sylalin.dessert.databinding.AdapterTimeCardDetailBinding;

import java.util.ArrayList;

public class TimeCardDetailAdapter extends RecyclerView.Adapter<TimeCardDetailAdapter.ViewHolder> {
    Context mContext;
    ArrayList<CardItem> mCardItems;

    public TimeCardDetailAdapter(Context context, ArrayList<CardItem> cardItems) {
        mContext = context;
        mCardItems = cardItems;
    }

    @NonNull
    @Override
    public TimeCardDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself;
        // attaching it here would make it a child twice.
        AdapterTimeCardDetailBinding binding = AdapterTimeCardDetailBinding.inflate(LayoutInflater.from(mContext), parent, false);
        return new TimeCardDetailAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeCardDetailAdapter.ViewHolder holder, int position) {
        // RecyclerView only asks for positions 0 to getItemCount()-1, so the position indexes the
        // list directly without a bounds check.
        CardItem cardItem = mCardItems.get(position);
        holder.binding.timeCardNameTextView.setText(cardItem.CardName);
        holder.binding.itemNameTextView.setText(cardItem.ShopName);
        holder.binding.totalTimesTextView.setText(cardItem.TotalNum);
        holder.binding.validTimesTextView.setText(cardItem.usableNum);
        holder.binding.validDateTextView.setText(cardItem.validityDate);
    }

    @Override
    public int getItemCount() {
        return mCardItems.size();
    }

    /**
     * Keeps the generated binding so onBindViewHolder can reach the row's text views without
     * looking them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterTimeCardDetailBinding binding;

        public ViewHolder(AdapterTimeCardDetailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
