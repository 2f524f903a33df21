/*
 * List adapter that renders each ItemInfo as a row with name, code and a sized price line, and
 * reports row taps to a Listener. getView reuses a recycled view by keeping a ViewHolder in its
 * tag, then fills that holder from the item at the given position.
 */
package com.sylalin.dessert.stocktaking;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.R;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 选择商品Adapter
 */
public class SelectItemInfoAdapter extends BaseAdapter {
    /**
     * Called on every throttled row tap without a null check, so it must be set through
     * setListener before rows can be tapped.
     */
    private Listener mListener;

    public void setListener(Listener listener) {this.mListener = listener;}

    public class ViewHolder {
        View theContentLayout;
        TextView theItemNameTextView;
        TextView theItemNoTextView;
        TextView theItemPriceTextView;

        public ViewHolder(View view) {
            theContentLayout = view.findViewById(R.id.theContentLayout);
            theItemNameTextView = (TextView) view.findViewById(R.id.theItemNameTextView);
            theItemNoTextView = (TextView) view.findViewById(R.id.theItemNoTextView);
            theItemPriceTextView = (TextView)view.findViewById(R.id.theItemPriceTextView);
        }
    }

    Context mContext;
    ArrayList<ItemInfo> mItemInfos;

    public SelectItemInfoAdapter(Context context, ArrayList<ItemInfo> itemInfos) {
        mContext = context;
        mItemInfos = itemInfos;
    }

    @Override
    public int getCount() {
        return mItemInfos.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, rather than the ItemInfo; callers receive the item
        // through the Listener callback instead.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_select_item_info, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ItemInfo info = mItemInfos.get(i);
        String itemName = info.itemName;
        // The specification is appended in parentheses, e.g. name "Milk" with spec "1L" becomes
        // "Milk(1L)"; placeholder text replaces an empty name or code.
        if(!TextUtils.isEmpty(info.specification)){
            itemName += "(" + info.specification + ")";
        }
        holder.theItemNameTextView.setText(TextUtils.isEmpty(itemName) ? "未命名商品" : itemName.trim());
        holder.theItemNoTextView.setText(TextUtils.isEmpty(info.itemCode) ? "无码商品" : info.itemCode.trim());

        if(info.unitName != null){
            // Trims the field on the ItemInfo object itself, so the change persists in the list
            // the caller passed in.
            info.unitName = info.unitName.trim();
        }

        String unitName = TextUtils.isEmpty(info.unitName) ? "" : "/"+info.unitName;
        String priceValue = ExtFunc.formatDoubleValueEx(info.salePrice);
        SpannableString ss = new SpannableString("￥" + priceValue + unitName);
        // The currency sign at index 0 is shrunk to 0.6 and the unit suffix to 0.7; for price text
        // "12.5" and unit "kg" the string is "￥12.5/kg", so the spans cover [0,1) and [5,8). With
        // no unit the second span is empty.
        ss.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(0.7f), 1 + priceValue.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.theItemPriceTextView.setText(ss);

        RxView.clicks(holder.theContentLayout).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> {
            mListener.onSelectItemInfo(i,info);
        });
        return view;
    }

    public interface Listener {
        void onSelectItemInfo(int index, ItemInfo item);
    }
}
