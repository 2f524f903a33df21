/*
 * RecyclerView adapter that draws each row of a sale bill: numbered and tagged name, current
 * price, a struck-out original price when it differs, signed quantity and +/- buttons. It keeps
 * the selected row index, which the hosting dialog reads to choose the row its actions apply to.
 * Tapping a row moves the selection and rebinds every row so the highlight follows. Quantity
 * buttons change no data themselves; they report the position and row to a Listener.
 */
package com.sylalin.dessert.sale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.R;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.databinding.AdapterShoppingSaleFlowBinding;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Holds the bill and row list it was constructed with and reads them at bind time; getItemCount
 * follows the list's current size.
 */
public class ShoppingCartSaleFlowAdapter extends RecyclerView.Adapter<ShoppingCartSaleFlowAdapter.ViewHolder> {
    /**
     * Callbacks for row taps; the adapter only reports them, and the quantity callbacks fire only
     * for rows whose +/- buttons are shown.
     */
    public interface Listener {
        // on add item qty
        void onAddItemQty(int position, SaleFlow flow);
        // on dec item qty
        void onDecItemQty(int position, SaleFlow flow);
        // on set item qty
        void onSetItemQty(int position, SaleFlow flow);

        void onItemClicked(int position, SaleFlow flow);
    }

    Context mContext;
    SaleBill mSaleBill;
    ArrayList<SaleFlow> mSaleFlows;

    private Listener mListener;

    /**
     * Index of the highlighted row; it starts at 0, so the first row is selected before any tap.
     */
    int mSelectedIndex = 0;

    public ShoppingCartSaleFlowAdapter(Context context, SaleBill saleBill, ArrayList<SaleFlow> saleFlows) {
        mContext = context;
        mSaleBill = saleBill;
        mSaleFlows = saleFlows;
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterShoppingSaleFlowBinding binding = AdapterShoppingSaleFlowBinding.inflate(LayoutInflater.from(mContext), parent, false);

        return new ViewHolder(binding);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        SaleFlow flow = mSaleFlows.get(position);

        // Row numbers are 1-based: position 0 shows "1.".
        holder.binding.theRowNoTextView.setText(String.format("%s.", position + 1));

        String itemName = flow.itemName;
        // A discountType 5 or 6 row gets a tag before its name; only an untagged empty name shows
        // the placeholder text, and others are trimmed.
        if (flow.discountType == 5) {
            itemName = "[赠]" + itemName;
        }
        if (flow.discountType == 6) {
            itemName = "[次卡]" + itemName;
        }
        holder.binding.theItemNameTextView.setText(String.format("%s", TextUtils.isEmpty(itemName) ? "未命名商品" : itemName.trim()));
        // discountType 5 rows always show a price of 0.00, whatever their stored price is.
        if (flow.discountType == 5) {
            holder.binding.theItemPriceTextView.setText("0.00");
        } else {
            holder.binding.theItemPriceTextView.setText(String.format("%s", ExtFunc.formatDoubleValueEx(flow.price)));
        }

        // The original price is hidden only when it equals the price on a row that is not
        // discountType 5; e.g. price 8 and originalPrice 10 shows 10 struck through. Its span is
        // gray on normal rows and white on the selected row, to match the highlight.
        if (flow.originalPrice == flow.price && flow.discountType != 5) {
            holder.binding.theOriginPriceTextView.setVisibility(View.GONE);
        } else {
            String originalPrice = String.format("%s", ExtFunc.formatDoubleValueEx(flow.originalPrice));
            SpannableString sp = new SpannableString(originalPrice);
            sp.setSpan(new StrikethroughSpan(), 0, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (mSelectedIndex != position) {
                ForegroundColorSpan spGray = new ForegroundColorSpan(Color.parseColor("#aaa999"));
                sp.setSpan(spGray, 0, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                ForegroundColorSpan spWhite = new ForegroundColorSpan(Color.parseColor("#ffffff"));
                sp.setSpan(spWhite, 0, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.binding.theOriginPriceTextView.setText(sp);
            holder.binding.theOriginPriceTextView.setVisibility(View.VISIBLE);
        }

        // When the bill's saleWay is 1 the quantity is shown negated, e.g. qty 2 appears as -2.
        double qty = mSaleBill.saleWay == 1 ? flow.qty * -1 : flow.qty;
        // freshBit 13, 18 or 1 uses formatDoubleValue4, the formatter the dialog uses for its
        // quantity total; other rows use formatDoubleValue.
        if (flow.freshBit == 13 || flow.freshBit == 18 || flow.freshBit == 1) {
            holder.binding.theQtyButton.setText(String.format("%s", ExtFunc.formatDoubleValue4(qty)));
        } else {
            holder.binding.theQtyButton.setText(String.format("%s", ExtFunc.formatDoubleValue(qty)));
        }

        // Editing is off for discountType 6 rows and for freshBit 13 or 18. The +/- buttons then
        // become INVISIBLE, keeping their layout space, and the handlers below check the same
        // flag, so the still-visible quantity button does nothing.
        boolean enableDelQty =  flow.discountType != 6 &&
                flow.freshBit != 13 &&
                flow.freshBit != 18;

        if (enableDelQty) {
            holder.binding.theDecButton.setVisibility(View.VISIBLE);
            holder.binding.theAddButton.setVisibility(View.VISIBLE);
        } else {
            holder.binding.theDecButton.setVisibility(View.INVISIBLE);
            holder.binding.theAddButton.setVisibility(View.INVISIBLE);
        }

        // Handlers are set on each bind and capture this bind's position and row; each is
        // throttled to one click per 600 ms.
        RxView.clicks(holder.binding.theAddButton)
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(ignored -> {
                    if (enableDelQty) {
                        if (mListener != null) {
                            mListener.onAddItemQty(position, flow);
                        }
                    }
                });

        RxView.clicks(holder.binding.theDecButton)
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(ignored -> {
                    if (enableDelQty) {
                        if (mListener != null) {
                            mListener.onDecItemQty(position, flow);
                        }
                    }
                });

        RxView.clicks(holder.binding.theQtyButton)
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(ignored -> {
                    if (enableDelQty) {
                        if (mListener != null) {
                            mListener.onSetItemQty(position, flow);
                        }
                    }
                });

        RxView.clicks(holder.binding.getRoot())
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(ignored-> {
                    // Moving the selection rebinds every row so the old highlight is cleared and
                    // the new one drawn; only then is the listener told.
                    setSelectedIndex(position);

                    notifyDataSetChanged();

                    if (mListener != null) {
                        mListener.onItemClicked(position, flow);
                    }
        });

        // The selected row uses the primary color background with white text; other rows are white
        // with black text and dark gray +/- buttons.
        if (mSelectedIndex != position) {
            holder.binding.theContentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            holder.binding.theItemNameTextView.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.binding.theItemPriceTextView.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.binding.theQtyButton.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.binding.theOriginPriceTextView.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.binding.theAddButton.setTextColor(mContext.getResources().getColor(R.color.darkGray));
            holder.binding.theDecButton.setTextColor(mContext.getResources().getColor(R.color.darkGray));
            holder.binding.theRowNoTextView.setTextColor(mContext.getResources().getColor(R.color.black));

        } else {
            holder.binding.theContentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));

            holder.binding.theItemNameTextView.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.binding.theItemPriceTextView.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.binding.theQtyButton.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.binding.theOriginPriceTextView.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.binding.theAddButton.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.binding.theDecButton.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.binding.theRowNoTextView.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return mSaleFlows.size();
    }

    /**
     * Keeps the row's view binding so onBindViewHolder reaches its views directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterShoppingSaleFlowBinding binding;

        public ViewHolder(@NonNull AdapterShoppingSaleFlowBinding viewBinding) {
            super(viewBinding.getRoot());

            binding = viewBinding;
        }
    }
}
