/*
 * Shows the line items of one order, with the row number, name, code, price, a struck-through
 * original price, quantity and amount. Lines whose discountType is 5 or 6 get a bracketed tag
 * before the name, and type 5 also shows a price of 0.00. freshBit picks the formatter used for
 * the quantity.
 */
package com.sylalin.dessert.sale;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.databinding.AdapterBillDetailBinding;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;

public class WechatOrderDetailAdapter extends RecyclerView.Adapter<WechatOrderDetailAdapter.ViewHolder> {

    Context mContext;
    ArrayList<SaleFlow> mSaleFlows;

    /**
     * The caller's list is kept as given, so later changes to it need a notify call on this
     * adapter.
     */
    public WechatOrderDetailAdapter(Context context, ArrayList<SaleFlow> billDetails) {
        this.mContext = context;
        this.mSaleFlows = billDetails;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterBillDetailBinding binding = AdapterBillDetailBinding.inflate(LayoutInflater.from(mContext), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull WechatOrderDetailAdapter.ViewHolder holder, int position) {
        SaleFlow saleFlow = mSaleFlows.get(position);
        holder.binding.theRowNoTextView.setText(String.valueOf(position + 1));
        String itemName = saleFlow.itemName;
        // The tags are added before the empty-name check, so only a line with no tag can fall back
        // to the placeholder name.
        if (saleFlow.discountType == 5) {
            itemName = "[赠]" + itemName;
        }
        if (saleFlow.discountType == 6) {
            itemName = "[次卡]" + itemName;
        }
        // TextUtils.isEmpty also covers a null name, so trim below never receives null.
        if (TextUtils.isEmpty(itemName)) {
            itemName = "未命名商品";
        }
        holder.binding.theItemNameTextView.setText(itemName.trim());
        holder.binding.theItemCodeTextView.setText(saleFlow.itemCode);
        if (saleFlow.discountType == 5) {
            holder.binding.thePriceTextView.setText("0.00");
        } else {
            String text = String.format("%s", ExtFunc.formatDoubleValueEx(saleFlow.price));
            holder.binding.thePriceTextView.setText(text);
        }
        // Prices are compared with exact double equality. A type-5 line always shows its original
        // price struck through, even when the two prices are equal, because its shown price is
        // 0.00.
        if ((saleFlow.originalPrice == saleFlow.price) && (saleFlow.discountType != 5)) {
            // Visibility is set in both branches because a recycled holder may still have the
            // other state.
            holder.binding.theSrcPriceTextView.setVisibility(View.INVISIBLE);
        } else {
            String text = String.format("%s", ExtFunc.formatDoubleValueEx(saleFlow.originalPrice));
            SpannableString spannableString = new SpannableString(text);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            spannableString.setSpan(strikethroughSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.binding.theSrcPriceTextView.setText(spannableString);
            holder.binding.theSrcPriceTextView.setVisibility(View.VISIBLE);
        }
        double qty = saleFlow.qty;
        // freshBit values 13, 18 and 1 use formatDoubleValue4 for the quantity. Every other value
        // uses formatDoubleValue.
        if (saleFlow.freshBit == 13 || saleFlow.freshBit == 18 || saleFlow.freshBit == 1) {
            holder.binding.theQtyTextView.setText(String.format("%s", ExtFunc.formatDoubleValue4(qty)));
        } else {
            holder.binding.theQtyTextView.setText(String.format("%s", ExtFunc.formatDoubleValue(qty)));
        }
        String amtText = ExtFunc.formatDoubleValueEx(saleFlow.amount);
        holder.binding.theAmtTextView.setText(amtText);
    }

    @Override
    public int getItemCount() {
        return mSaleFlows.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterBillDetailBinding binding;

        public ViewHolder(AdapterBillDetailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

}
