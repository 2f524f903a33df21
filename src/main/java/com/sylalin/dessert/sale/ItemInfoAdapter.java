/*
 * Lists sellable items with code, name, a styled price and, in image mode, a picture, and forwards
 * taps to a Listener. For each row it asks DbSale how much of that item the current bill already
 * holds. That quantity decides which controls show: plus, minus and quantity buttons for most
 * items, a quantity label for code 99999999, or neither when the quantity is zero. Row taps reach
 * onItemClicked only while the quantity buttons are hidden, and the buttons reach the add,
 * decrease and set callbacks.
 */
package com.sylalin.dessert.sale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.BillNoUtil;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.databinding.AdapterItemInfoBinding;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ItemInfoAdapter extends RecyclerView.Adapter<ItemInfoAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        AdapterItemInfoBinding binding;

        public ViewHolder(AdapterItemInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface Listener {

        void onItemClicked(int position, ItemInfo itemInfo);

        void onDecItemQty(int position, ItemInfo itemInfo);

        void onAddItemQty(int position, ItemInfo itemInfo);

        void onSetItemQty(int position, ItemInfo itemInfo);
    }

    Context mContext;
    /**
     * Held as given, not copied. After the caller changes it or the bill quantities, the adapter
     * must be notified so that rows rebind with fresh quantities.
     */
    ArrayList<ItemInfo> mItemInfos;

    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public ItemInfoAdapter(Context context, ArrayList<ItemInfo> itemInfos) {
        mContext = context;
        mItemInfos = itemInfos;
    }

    @NonNull
    @Override
    public ItemInfoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        AdapterItemInfoBinding binding = AdapterItemInfoBinding.inflate(LayoutInflater.from(mContext), parent, false);
        return new ViewHolder(binding);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull ItemInfoAdapter.ViewHolder holder, int position) {

        ItemInfo itemInfo = mItemInfos.get(position);
        holder.binding.theItemNoTextView.setText(itemInfo.itemCode);
        holder.binding.theItemNameTextView.setText(itemInfo.itemName);

        // If formatDoubleValue4 yields "8.5" and unitName is "cup", the text is "￥8.5/cup" (8
        // chars). The currency sign at 0..1 is shrunk to 60% and the whole text takes
        // colorPrimary. "/cup", from 1 + 3 = 4 to 8, is shrunk to 70% and recolored dark grey;
        // with no unit name that last range is empty.
        String unit = TextUtils.isEmpty(itemInfo.unitName) ? "" : "/" + itemInfo.unitName;
        String price = ExtFunc.formatDoubleValue4(itemInfo.salePrice);
        SpannableString itemInfoString = new SpannableString("￥" + price + unit);
        itemInfoString.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemInfoString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary)), 0, itemInfoString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemInfoString.setSpan(new RelativeSizeSpan(0.7f), 1 + price.length(), itemInfoString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemInfoString.setSpan(new ForegroundColorSpan(Color.parseColor("#303030")), 1 + price.length(), itemInfoString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.binding.theItemPriceTextView.setText(itemInfoString);

        // The quantity is read from the database on each bind, for the bill number BillNoUtil
        // reports, so it reflects the bill only as of this bind.
        double qty = DbSale.getBillItemQty(BillNoUtil.getCurrentBillNo(), itemInfo.itemCode);

        // At most one of the two quantity layouts is visible. Code 99999999 uses theNoCodeLayout
        // with formatDoubleValue, and every other code uses the operator layout with
        // formatDoubleValue4. A quantity of zero or less hides both.
        if (qty > 0.0 && !itemInfo.itemCode.equalsIgnoreCase("99999999")) {
            holder.binding.theLayoutOperator.setVisibility(View.VISIBLE);
            holder.binding.theQtyButton.setText(ExtFunc.formatDoubleValue4(qty));
        } else {
            holder.binding.theLayoutOperator.setVisibility(View.GONE);
        }

        if(qty>0.0 && itemInfo.itemCode.equalsIgnoreCase("99999999")) {
            holder.binding.theNoCodeItemQtyTextView.setText(ExtFunc.formatDoubleValue(qty));
            holder.binding.theNoCodeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.binding.theNoCodeLayout.setVisibility(View.GONE);
        }

        // Each button click is throttled to one per 600 ms and forwards the position and item
        // captured at this bind.
        RxView.clicks(holder.binding.theAddButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(u -> {
                    if (mListener != null) {
                        mListener.onAddItemQty(position, itemInfo);
                    }
                });

        RxView.clicks(holder.binding.theDecButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(u -> {
                    if (mListener != null) {
                        mListener.onDecItemQty(position, itemInfo);
                    }
                });

        RxView.clicks(holder.binding.theQtyButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(u -> {
                    if (mListener != null) {
                        mListener.onSetItemQty(position, itemInfo);
                    }
                });

        // Uses the qty captured at bind time. For an item already on the bill, except code
        // 99999999, a row tap does nothing and changes go through the buttons instead.
        RxView.clicks(holder.binding.getRoot())
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(u -> {
                    if (mListener != null && (qty <= 0.0 || itemInfo.itemCode.equalsIgnoreCase("99999999"))) {
                        mListener.onItemClicked(position, itemInfo);
                    }
                });

        // Display mode 0 hides the image; any other value shows it.
        if (GCFunc.getSaleItemDisplayMode() == 0) {
            holder.binding.theImageView.setVisibility(View.GONE);
        } else {
            holder.binding.theImageView.setVisibility(View.VISIBLE);

            // Glide is started only for an AppCompatActivity that is neither destroyed nor
            // finishing, since Glide.with rejects a destroyed activity. For other contexts the
            // view is shown, but nothing is loaded into it here.
            if (mContext instanceof AppCompatActivity) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) mContext;

                if (!appCompatActivity.isDestroyed() && !appCompatActivity.isFinishing()) {
                    int itemImageSize = mContext.getResources().getDimensionPixelSize(R.dimen.itemImageDiameter);

                    // Loads the image into a square of itemImageDiameter pixels and shows the
                    // default image while loading. A version at a tenth of that size is shown
                    // first.
                    Glide.with(mContext)
                            .load(itemInfo.imagePath)
                            .override(itemImageSize, itemImageSize)
                            .optionalFitCenter()
                            .dontAnimate()
                            .placeholder(R.mipmap.item_default_image)
                            .thumbnail(0.1f)
                            .into(holder.binding.theImageView);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItemInfos.size();
    }
}
