/*
 * Shows stocktaking detail lines as rows that compare book stock with the counted quantity. For
 * each item it prints a 1-based numbered name, the item code, both quantities, the counted amount
 * at cost price, and the quantity and amount differences, all formatted through ExtFunc. Both
 * amounts are rounded to two decimals before they are subtracted, so the difference is taken
 * between two already-rounded values.
 */
package com.sylalin.dessert.stocktakingPro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalin.dessert.dao.StocktakingDetail;
import com.sylalin.dessert.databinding.AdapterStocktakingDiffBinding;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;

public class StocktakingDiffAdapter extends RecyclerView.Adapter<StocktakingDiffAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterStocktakingDiffBinding binding;

        public ViewHolder(AdapterStocktakingDiffBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    Context mContext;
    ArrayList<StocktakingDetail> mDetails;

    public StocktakingDiffAdapter(Context context, ArrayList<StocktakingDetail> details) {
        mContext = context;
        mDetails = details;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterStocktakingDiffBinding binding = AdapterStocktakingDiffBinding.inflate(LayoutInflater.from(mContext), parent,false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,int position) {
        final StocktakingDetail item = mDetails.get(position);
        // Position 0 prints as "1、" followed by the item name.
        holder.binding.theItemNameTextView.setText(String.format("%d、%s", (position + 1), item.itemName));
        holder.binding.theItemNoTextView.setText(item.itemCode);
        holder.binding.theStockTextView.setText(ExtFunc.formatDoubleValue(item.stockQty));
        holder.binding.theQtyTextView.setText(ExtFunc.formatDoubleValue(item.checkQty));
        // The counted amount is checkQty times costPrice, rounded to two places; for example 3 ×
        // 2.5 gives 7.5.
        double amt = item.checkQty * item.costPrice;
        amt = ExtFunc.round(amt, 2);
        holder.binding.theAmtTextView.setText(ExtFunc.formatDoubleValue(amt));
        // Differences are counted minus stock, so a shortage is negative. With stock 5, counted 3
        // and cost 2.5, dQty is -2 and dAmt is 7.5 − 12.5 = -5.0.
        final double dQty = item.checkQty - item.stockQty;
        double dAmt = amt - ExtFunc.round(item.stockQty * item.costPrice, 2);
        holder.binding.theDiffQtyTextView.setText(ExtFunc.formatDoubleValue(dQty));
        holder.binding.theDiffAmtTextView.setText(ExtFunc.formatDoubleValue(dAmt));
    }

    @Override
    public int getItemCount() {
        return mDetails.size();
    }
}
