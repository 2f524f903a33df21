/*
 * Backs a single-choice ListView. getView binds each string to a recycled or newly inflated row
 * and checks the row whose position equals the stored selection. The list is held by reference,
 * and items are read straight from it.
 */
package com.sylalin.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylalin.dessert.databinding.SimpleSpinnerDropdownItemUserBinding;

import java.util.ArrayList;

/**
 * ListView 单选列表：选中行打勾
 */
public class GeneralItemCheckAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<String> mItems;
    /**
     * -1 means no row is checked; any index outside the list has the same effect.
     */
    private int mSelectIndex = -1;

    public GeneralItemCheckAdapter(Context context, ArrayList<String> items) {
        this.mContext = context;
        this.mItems = items;
    }

    public void setSelectIndex(int selectIndex) {
        // Does not refresh the list; call notifyDataSetChanged afterwards so the visible rows
        // redraw.
        this.mSelectIndex = selectIndex;
    }

    public int getSelectIndex() {
        return this.mSelectIndex;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleSpinnerDropdownItemUserBinding binding = convertView == null
                ? SimpleSpinnerDropdownItemUserBinding.inflate(LayoutInflater.from(mContext), parent, false)
                : SimpleSpinnerDropdownItemUserBinding.bind(convertView);
        binding.text1.setText(mItems.get(position));
        binding.text1.setChecked(position == mSelectIndex);
        return binding.getRoot();
    }
}
