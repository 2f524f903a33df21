/*
 * Binds a list of plan rows, each with a row number, item name, a value column and a checkbox, and
 * records which positions are checked in a shared BitSet. Rows whose flag is "G" show the amount
 * in the quantity column and a labelled quantity in the price column. Other rows show the real
 * quantity and a price looked up from the database. A tap on the one editable column is passed to
 * the QtyListener with the row's position and object.
 */
package com.sylalin.dessert.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sylalin.dessert.R;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.PubPlanSendExt;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.BitSet;

public class SelectPubPlanItemAdapter extends BaseAdapter {

    public interface QtyListener{
        void onQtyClicked(int position , PubPlanSendExt dbItem );
    }
    private Context mContext;
    private ArrayList<PubPlanSendExt> mItems;
    private BitSet mBitSet;
    private QtyListener mListener;

    public SelectPubPlanItemAdapter(Context context, ArrayList<PubPlanSendExt> items, QtyListener listener) {
        super();
        mContext = context;
        mItems = items;
        // Bits are keyed by list position, not by item, so they match rows only while the list
        // keeps its order; the size is just a hint, and set() grows the BitSet if needed.
        mBitSet = new BitSet(mItems.size());
        mListener = listener;
    }

    /**
     * Returns the live selection set, so callers see later checkbox changes and can change the
     * checked state themselves.
     */
    public BitSet getBitSet()
    {
        return mBitSet;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position rather than the row; callers read row data from the list they
        // passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView     theRowNoTextView;
        CheckBox     theSelectCheckBox;
        TextView     theItemNameTextView;
        TextView     theQtyTextView;
        TextView     thePriceTextView;

        ViewHolder(View view) {
            this.theRowNoTextView = (TextView)view.findViewById(R.id.theRowNoTextView);
            this.theSelectCheckBox = (CheckBox)view.findViewById(R.id.theSelectCheckBox);
            this.theItemNameTextView = (TextView)view.findViewById(R.id.theItemNameTextView);
            this.theQtyTextView = (TextView)view.findViewById(R.id.theQtyTextView);
            this.thePriceTextView = (TextView)view.findViewById(R.id.thePriceTextView);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_select_pub_plan_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PubPlanSendExt dbItem = mItems.get(position);
        viewHolder.theRowNoTextView.setText(String.valueOf(position+1));
        viewHolder.theItemNameTextView.setText(dbItem.item_name);
        // item_flag must not be null here, since equalsIgnoreCase is called on it.
        if (dbItem.item_flag.equalsIgnoreCase("G"))
        {
            viewHolder.theQtyTextView.setText(ExtFunc.formatDoubleValueEx(dbItem.amt));
            viewHolder.thePriceTextView.setText("数量："+ExtFunc.formatDoubleValue(dbItem.qty));
        }
        else
        {
            viewHolder.theQtyTextView.setText(ExtFunc.formatDoubleValue(dbItem.real_qty));
            // Runs a lookup on every bind; the current sale price wins, and the stored sale_price
            // is used when no item is found.
            ItemInfo itemInfo = DbBase.getItemInfo(dbItem.item_no);
            if (itemInfo != null){
                viewHolder.thePriceTextView.setText(ExtFunc.formatDoubleValueEx(itemInfo.salePrice));
            }else{
                viewHolder.thePriceTextView.setText(ExtFunc.formatDoubleValueEx(dbItem.sale_price));
            }
        }
        if (mListener != null)
        {
            // Recycled views keep listeners from earlier rows, so the column that is not editable
            // is cleared and made non-clickable.
            if (!dbItem.item_flag.equalsIgnoreCase("G")) {
                viewHolder.theQtyTextView.setOnClickListener(v->{
                    mListener.onQtyClicked(position , dbItem);
                });
                viewHolder.thePriceTextView.setOnClickListener(null);
                viewHolder.thePriceTextView.setClickable(false);
            }else{
                viewHolder.theQtyTextView.setOnClickListener(null);
                viewHolder.theQtyTextView.setClickable(false);
                viewHolder.thePriceTextView.setOnClickListener(v->{
                    mListener.onQtyClicked(position , dbItem);
                });
            }
        }
        // Set before setChecked so that a recycled checkbox cannot fire the old row's listener;
        // otherwise binding row 10 into row 3's view would write row 10's state into bit 3.
        viewHolder.theSelectCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                mBitSet.set(position);
            else
                mBitSet.clear(position);
        });
        viewHolder.theSelectCheckBox.setChecked(mBitSet.get(position));

        return convertView;
    }
}
