/*
 * Lists the sale lines of one bill, each with its price, sold quantity, already returned quantity
 * and the quantity pending return. The adapter only displays data and forwards taps: the add,
 * decrease and quantity buttons each call the matching Listener method with the row position and
 * its SaleFlow. It changes no quantity itself, so a new willReturnQty shows only after the caller
 * updates the SaleFlow and the row is bound again.
 */
package com.sylalin.dessert.BillRefund;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.databinding.AdapterBillRefundDetailBinding;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BillRefundSaleFlowAdapter extends RecyclerView.Adapter<BillRefundSaleFlowAdapter.ViewHolder> {

    int mSelectedIndex = 0;


    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    Context mContext;
    ArrayList<SaleFlow> mSaleFlows;

    public BillRefundSaleFlowAdapter(Context context, ArrayList<SaleFlow> saleFlows) {
        this.mContext = context;
        this.mSaleFlows = saleFlows;
    }

    public interface Listener {
        /**
         * Every callback receives the row position together with that row's SaleFlow from the
         * caller's list.
         */
        void onAddItemQty(int pos, SaleFlow saleFlow);

        void onDecItemQty(int pos, SaleFlow saleFlow);

        void onSetItemQty(int pos, SaleFlow saleFlow);
    }

    private Listener mListener;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterBillRefundDetailBinding binding = AdapterBillRefundDetailBinding.inflate(LayoutInflater.from(mContext), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SaleFlow saleFlow = this.mSaleFlows.get(position);

        // Row numbers are 1-based, so position 0 shows "1".
        holder.binding.theRowNoTextView.setText(String.valueOf(position + 1));

        String itemName = saleFlow.itemName;
        // The prefix tag depends on discountType: 5 gets one bracketed tag and 6 another, and a
        // single value can match only one of the two checks.
        if (saleFlow.discountType == 5) {
            itemName = "[赠]" + itemName;
        }

        if (saleFlow.discountType == 6) {
            itemName = "[次卡]" + itemName;
        }

        // Falls back to a fixed placeholder when the name is null or empty; otherwise leading and
        // trailing whitespace is trimmed.
        holder.binding.theItemNameTextView.setText(TextUtils.isEmpty(itemName) ? "未命名商品" : itemName.trim());

        // Lines with discountType 5 show a zero price in place of their stored price.
        if (saleFlow.discountType == 5) {
            holder.binding.priceTextView.setText("￥0.00");
        } else {
            holder.binding.priceTextView.setText(String.format("￥%s", ExtFunc.formatDoubleValueEx(saleFlow.price)));
        }

        // A freshBit of 13, 18 or 1 formats the quantity with formatDoubleValue4; every other
        // value uses formatDoubleValue.
        if (saleFlow.freshBit == 13 || saleFlow.freshBit == 18 || saleFlow.freshBit == 1) {
            holder.binding.qtyTextView.setText(String.format("x %s", ExtFunc.formatDoubleValue4(saleFlow.qty)));
        } else {
            holder.binding.qtyTextView.setText(String.format("x %s", ExtFunc.formatDoubleValue(saleFlow.qty)));
        }

        // When some quantity has already been returned, the tag adds a second line with that
        // amount; otherwise it shows only the base label.
        if (saleFlow.returnQty > 0) {
            holder.binding.refundQtyTagTextView.setText(String.format("退货数量\n已退%s", ExtFunc.formatDoubleValue(saleFlow.returnQty)));
        } else {
            holder.binding.refundQtyTagTextView.setText("退货数量");
        }

        // The middle button shows the quantity pending return, and tapping it raises onSetItemQty.
        holder.binding.theQtyButton.setText(ExtFunc.formatDoubleValue(saleFlow.willReturnQty));

        // Each button passes only the first click within any 600 ms window, so rapid taps raise at
        // most one callback per window.
        RxView.clicks(holder.binding.theAddButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    if (this.mListener != null) {
                        this.mListener.onAddItemQty(position, saleFlow);
                    }
                });

        RxView.clicks(holder.binding.theDecButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    if (this.mListener != null) {
                        this.mListener.onDecItemQty(position, saleFlow);
                    }
                });

        RxView.clicks(holder.binding.theQtyButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    if (this.mListener != null) {
                        this.mListener.onSetItemQty(position, saleFlow);
                    }
                });

    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly, since the adapter holds it by reference.
        return this.mSaleFlows.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterBillRefundDetailBinding binding;

        public ViewHolder(AdapterBillRefundDetailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
