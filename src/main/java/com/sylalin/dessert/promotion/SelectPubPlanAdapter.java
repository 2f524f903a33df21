/*
 * Shows promotion plans as checkable rows and records the ticked rows in a bit set indexed by list
 * position, which the owning dialog reads when the user confirms. Each row shows its number
 * (position plus one), plan name and memo. Whether more than one row may stay ticked depends on
 * GCFunc.isMultipleGivePlanPromotionSelEnable.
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
import com.sylalin.dessert.dao.PubPlanMaster;

import java.util.ArrayList;
import java.util.BitSet;

public class SelectPubPlanAdapter extends BaseAdapter {
  /**
   * Caches the row's child views in the view tag, so a reused row skips the findViewById lookups.
   */
  static class ViewHolder {
    CheckBox theSelectCheckBox;
    TextView theRowNoTextView;
    TextView theRuleNameTextView;
    TextView thePlanNameTextView;

    ViewHolder(View convertView) {
      theRowNoTextView = convertView.findViewById(R.id.theRowNoTextView);
      theSelectCheckBox = convertView.findViewById(R.id.theSelectCheckBox);
      thePlanNameTextView = convertView.findViewById(R.id.thePlanNameTextView);
      theRuleNameTextView = convertView.findViewById(R.id.theRuleNameTextView);
    }
  }

  private Context mContext;
  /**
   * Bit i is set when row i is ticked, so the indexes only make sense while mPlanMasters keeps the
   * order it had when rows were ticked.
   */
  private BitSet mBitSet;
  private ArrayList<PubPlanMaster> mPlanMasters;

  public SelectPubPlanAdapter(Context mContext, ArrayList<PubPlanMaster> planMasters) {
    this.mContext = mContext;
    this.mPlanMasters = planMasters;
    this.mBitSet = new BitSet(this.mPlanMasters.size());
  }

  public BitSet getBitSet() {
    return this.mBitSet;
  }

  @Override
  public int getCount() {
    return this.mPlanMasters.size();
  }

  @Override
  public Object getItem(int i) {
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
      view = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_select_pub_plan, viewGroup, false);
      holder = new ViewHolder(view);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    PubPlanMaster planMaster = this.mPlanMasters.get(i);
    holder.theRowNoTextView.setText(String.valueOf(i + 1));
    holder.thePlanNameTextView.setText(planMaster.plan_name);
    holder.theRuleNameTextView.setText(planMaster.plan_memo);
    // The listener is replaced before setChecked below, so restoring the box on a reused view
    // fires only the listener for position i and never changes the bit of the row the view showed
    // before.
    holder.theSelectCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
      if (isChecked) {
        // 不允许多选时只保留当前选中项
        if (!GCFunc.isMultipleGivePlanPromotionSelEnable()) {
          this.mBitSet.clear();
          this.mBitSet.set(i);
          // Redraws every row so that boxes ticked earlier are shown unticked, matching the
          // cleared bits.
          this.notifyDataSetChanged();
        } else {
          this.mBitSet.set(i);
        }
      } else {
        this.mBitSet.clear(i);
      }
    });
    // Restoring from the bit set keeps ticks right as views scroll and are reused; if the state
    // changes, the listener only sets the same bit again.
    holder.theSelectCheckBox.setChecked(this.mBitSet.get(i));
    return view;
  }
}
