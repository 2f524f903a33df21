/*
 * Lists the shop's WeChat orders as cards showing date, payment, customer, amounts, pickup details
 * and a status icon. It tracks one selected row in mCurrentSelectIndex, which starts at 0 so the
 * first order is highlighted. Tapping a card moves the selection, redraws every row so the
 * highlight follows, and then reports the index and order to the optional Listener.
 */
package com.sylalin.dessert.sale;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.R;
import com.sylalin.dessert.databinding.AdapterWxOrderBinding;
import com.sylalin.dessert.pojo.WeiXinOrder;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class WechatOrderAdapter extends RecyclerView.Adapter<WechatOrderAdapter.ViewHolder> {
    Context mContext;
    ArrayList<WeiXinOrder> mItems;
    Listener mListener;
    /**
     * This is a row position in mItems, not an order id. setCurrentSelectIndex does no range
     * check, and a value outside the list simply highlights nothing.
     */
    private int mCurrentSelectIndex = 0;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setCurrentSelectIndex(int position) {
        mCurrentSelectIndex = position;
    }

    public int getCurrentSelectIndex() {
        return mCurrentSelectIndex;
    }

    /**
     * The caller's list is kept as given, so the caller must notify this adapter after changing
     * that list.
     */
    public WechatOrderAdapter(Context context, ArrayList<WeiXinOrder> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterWxOrderBinding binding = AdapterWxOrderBinding.inflate(LayoutInflater.from(mContext), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row number is 1-based. Only the first ten characters of operDate are shown, so
        // operDate must be at least ten characters long.
        WeiXinOrder order = mItems.get(position);
        String text = String.format("%d、%s", position + 1, order.operDate.substring(0, 10));
        holder.binding.theTextView1.setText(text);
        text = String.format("%s  %s", order.payTypeName, order.payStatusName);
        holder.binding.theTextView2.setText(text);
        text = String.format("订单号:%s", order.billNo);
        holder.binding.theTextView3.setText(text);
        text = String.format("客户姓名: %s", order.contacts);
        holder.binding.theTextView4.setText(text);
        text = String.format("电话: %s", order.phone);
        holder.binding.theTextView5.setText(text);
        // The three money fields are formatted with two decimals. expressAmount on the freight
        // line is inserted as-is with %s.
        text = String.format("实付金额: %.2f", order.realAmount);
        holder.binding.theTextView6.setText(text);
        text = String.format("商品总额: %.2f", order.amount);
        holder.binding.theTextView7.setText(text);
        text = String.format("优惠金额: %.2f", order.davAmount);
        holder.binding.theTextView8.setText(text);
        text = String.format("取货方式: %s", order.dealTypeName);
        holder.binding.theTextView9.setText(text);
        text = String.format("会员号: %s", order.memberCode);
        holder.binding.theTextView10.setText(text);
        text = String.format("运费: %s", order.expressAmount);
        holder.binding.theTextView11.setText(text);
        text = String.format("配送/取货时间: %s", order.dealTime);
        holder.binding.theTextView12.setText(text);
        text = String.format("送货地址: %s", order.address);
        holder.binding.theTextView13.setText(text);
        // statusName must be non-null. Any value other than the two matched strings gets the third
        // icon.
        if (order.statusName.equals("未完成")) {
            holder.binding.theStatusImageView.setImageResource(R.mipmap.abc_wx_ready);
        } else if (order.statusName.equals("已完成")) {
            holder.binding.theStatusImageView.setImageResource(R.mipmap.abc_wx_finish);
        } else {
            holder.binding.theStatusImageView.setImageResource(R.mipmap.abc_wx_cancel);
        }
        // These are black and white. The selected row gets white text on light blue, and every
        // other row gets black text on white.
        int textColor = Color.parseColor("#000000");
        int textColor2 = Color.parseColor("#FFFFFF");
        // Both branches set every color explicitly because recycled holders keep the colors from
        // their previous row. theTextView2 is left out of both branches.
        if (position == mCurrentSelectIndex) {
            holder.binding.contentView.setBackgroundColor(mContext.getResources().getColor(R.color.lightBlue));
            holder.binding.theTextView1.setTextColor(textColor2);
            holder.binding.theTextView3.setTextColor(textColor2);
            holder.binding.theTextView4.setTextColor(textColor2);
            holder.binding.theTextView5.setTextColor(textColor2);
            holder.binding.theTextView6.setTextColor(textColor2);
            holder.binding.theTextView7.setTextColor(textColor2);
            holder.binding.theTextView8.setTextColor(textColor2);
            holder.binding.theTextView9.setTextColor(textColor2);
            holder.binding.theTextView10.setTextColor(textColor2);
            holder.binding.theTextView11.setTextColor(textColor2);
            holder.binding.theTextView12.setTextColor(textColor2);
            holder.binding.theTextView13.setTextColor(textColor2);
        } else {
            holder.binding.contentView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.binding.theTextView1.setTextColor(textColor);
            holder.binding.theTextView3.setTextColor(textColor);
            holder.binding.theTextView4.setTextColor(textColor);
            holder.binding.theTextView5.setTextColor(textColor);
            holder.binding.theTextView6.setTextColor(textColor);
            holder.binding.theTextView7.setTextColor(textColor);
            holder.binding.theTextView8.setTextColor(textColor);
            holder.binding.theTextView9.setTextColor(textColor);
            holder.binding.theTextView10.setTextColor(textColor);
            holder.binding.theTextView11.setTextColor(textColor);
            holder.binding.theTextView12.setTextColor(textColor);
            holder.binding.theTextView13.setTextColor(textColor);
        }
        // A new throttled click subscription is made on each bind. The lambda captures this bind's
        // position and order.
        RxView.clicks(holder.binding.getRoot())
                .throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(x -> {
                    setCurrentSelectIndex(position);
                    // All rows are rebound so the old highlight is cleared and the new one is
                    // drawn.
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onItemClicked(position, order);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Called after the selection has already moved and the rows have been notified.
     */
    public interface Listener {
        /**
         * 点击事件
         *
         * @param index index
         * @param data  order
         */
        public void onItemClicked(int index, WeiXinOrder data);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterWxOrderBinding binding;

        public ViewHolder(AdapterWxOrderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

}
