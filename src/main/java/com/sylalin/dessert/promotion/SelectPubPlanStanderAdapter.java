/*
 * Binds a list of promotion items to rows with a row number, memo text and a checkbox, and keeps
 * which rows are ticked in a BitSet indexed by position. When the GCFunc multi-select setting is
 * off, ticking a row unticks all the others.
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
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.PromotionItem;

import java.util.ArrayList;
import java.util.BitSet;

public class SelectPubPlanStanderAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PromotionItem> mPlanMasters;
    /**
     * Bit i is set when row i is ticked. The owning fragment reads it through getBitSet to collect
     * the selection.
     */
    private BitSet mBitSet;

    public SelectPubPlanStanderAdapter(Context context, ArrayList<PromotionItem> planMasters) {
        super();
        mContext = context;
        mPlanMasters = planMasters;
        mBitSet = new BitSet(mPlanMasters.size());
    }

    public BitSet getBitSet() {
        return mBitSet;
    }

    @Override
    public int getCount() {
        return mPlanMasters.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView theRowNoTextView;
        CheckBox theSelectCheckBox;
        TextView thePlanMemoTextView;

        ViewHolder(View view) {
            this.theRowNoTextView = view.findViewById(R.id.theRowNoTextView);
            this.theSelectCheckBox = view.findViewById(R.id.theSelectCheckBox);
            this.thePlanMemoTextView = view.findViewById(R.id.thePlanMemoTextView);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_select_pub_plan_stander, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PromotionItem promotionItem = mPlanMasters.get(position);
        viewHolder.theRowNoTextView.setText(String.valueOf(position + 1));
        viewHolder.thePlanMemoTextView.setText(promotionItem.memo);
        // The listener is replaced before setChecked, so a recycled row's old listener cannot
        // change the bit of the position it showed before. setChecked only syncs the box to the
        // BitSet.
        viewHolder.theSelectCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Single-select mode: ticking row 2 while row 0 is set leaves only bit 2, and
                // notifyDataSetChanged redraws row 0 unticked.
                if (!GCFunc.isMultipleGivePlanPromotionSelEnable()) {
                    mBitSet.clear();
                    mBitSet.set(position);
                    notifyDataSetChanged();
                } else {
                    mBitSet.set(position);
                }
            } else {
                mBitSet.clear(position);
            }
        });
        viewHolder.theSelectCheckBox.setChecked(mBitSet.get(position));
        return convertView;
    }
}
