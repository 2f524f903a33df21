/*
 * Binds each SaleFlow of a bill to one RecyclerView row: a 1-based row number, the item name with
 * a tag for discountType 5 or 6, the code, the selling price, the original price struck through
 * when shown, the quantity and the amount. The bill is read only for its saleWay, which flips the
 * sign of the displayed quantities. The list is held by reference, so the caller must notify the
 * adapter after changing it.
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

import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.databinding.AdapterBillDetailBinding;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;

/*
**  小票的流水 ItemList 绑定适配器
* */
public class BillDetailAdapter extends RecyclerView.Adapter<BillDetailAdapter.ViewHolder> {
    ArrayList<SaleFlow> mSaleFlows;
    SaleBill mSaleBill;
    Context mContext;
    public BillDetailAdapter(Context context, SaleBill bill, ArrayList<SaleFlow> saleFlows) {
        mContext = context;
        mSaleBill = bill;
        mSaleFlows = saleFlows;
    }
    @NonNull
    @Override
    public BillDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterBillDetailBinding binding = AdapterBillDetailBinding.inflate(LayoutInflater.from(mContext), parent, false);
        return new BillDetailAdapter.ViewHolder(binding);
    }
    @Override
    public void onBindViewHolder(@NonNull BillDetailAdapter.ViewHolder holder, int position) {
        SaleFlow item = mSaleFlows.get(position);
        holder.binding.theRowNoTextView.setText(String.valueOf(position + 1));
        String name = item.itemName;
        // discountType 5 lines get a prefix tag and show a price of 0.00, and their original price
        // is always shown struck through, even when it equals price.
        if (item.discountType == 5)
            name = "[赠]" + name;
        if (item.discountType == 6) {
            name = "[次卡]" + name;
        }
        // Falls back to a placeholder when the composed name is empty; otherwise surrounding
        // spaces are trimmed.
        holder.binding.theItemNameTextView.setText(TextUtils.isEmpty(name) ? "未命名商品" : name.trim());
        holder.binding.theItemCodeTextView.setText(item.itemCode);
        if (item.discountType == 5)
            holder.binding.thePriceTextView.setText("0.00");
        else
            holder.binding.thePriceTextView.setText(String.format("%s", ExtFunc.formatDoubleValueEx(item.price)));
        // Both branches set visibility because holders are recycled and may carry the other state;
        // INVISIBLE keeps the view's space in the layout.
        if (item.originalPrice == item.price && item.discountType != 5)
            holder.binding.theSrcPriceTextView.setVisibility(View.INVISIBLE);
        else {
            String srcPrice = String.format("%s", ExtFunc.formatDoubleValueEx(item.originalPrice));
            SpannableString spannableString = new SpannableString(srcPrice);
            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.binding.theSrcPriceTextView.setText(spannableString);
            holder.binding.theSrcPriceTextView.setVisibility(View.VISIBLE);
        }
        // A bill with saleWay 1 shows its quantities negated, e.g. qty 2 appears as -2, while the
        // amount is shown as stored.
        int factor = mSaleBill.saleWay == 1 ? -1 : 1;
        double qty = item.qty * factor;
        // freshBit 13, 18 or 1 formats the quantity with formatDoubleValue4 instead of
        // formatDoubleValue.
        if (item.freshBit == 13 || item.freshBit == 18 || item.freshBit == 1)
            holder.binding.theQtyTextView.setText(String.format("%s", ExtFunc.formatDoubleValue4(qty)));
        else
            holder.binding.theQtyTextView.setText(String.format("%s", ExtFunc.formatDoubleValue(qty)));
        holder.binding.theAmtTextView.setText(ExtFunc.formatDoubleValueEx(item.amount));
    }

    @Override
    public int getItemCount() {
        // Counts the shared list as it is at call time, so additions are only seen after the
        // adapter is notified.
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
