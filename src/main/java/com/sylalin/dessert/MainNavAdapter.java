/*
 * Binds the drawer menu: each row shows an item's name and image, colours the selected row, and
 * forwards throttled taps with their position to a Listener. After forwarding, the tapped position
 * becomes the selected index and the whole list is rebound so the highlight moves. The list passed
 * to the constructor is stored as is, so the caller's later changes show after the next rebind.
 */
package com.sylalin.dessert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.databinding.AdapterMainNavBinding;
import com.sylalin.dessert.pojo.MainNavItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MainNavAdapter extends RecyclerView.Adapter<MainNavAdapter.ViewHolder> {
    public interface Listener {
        void onClickNavItem(int mainNavItemIndex, MainNavItem mainNavItem);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // var

    private ArrayList<MainNavItem> mItems;
    private Listener mListener;
    private Context mContext;
    /**
     * Row 0 is highlighted until a tap changes it; setCurrentSelectIndex alone does not redraw any
     * row.
     */
    private int mCurrentSelectIndex = 0;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // init

    // 初始化的时候把Item传递进来
    public MainNavAdapter(Context context, ArrayList<MainNavItem> items) {
        mContext = context;
        mItems = items;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setCurrentSelectIndex(int index) {
        mCurrentSelectIndex = index;
    }

    public int getCurrentSelectIndex() {
        return mCurrentSelectIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterMainNavBinding binding = AdapterMainNavBinding.inflate(LayoutInflater.from(mContext), parent, false);
        return new ViewHolder(binding);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        var theItem = mItems.get(position);
        viewHolder.binding.theFuncNameTextView.setText(theItem.name);
        viewHolder.binding.theFuncImageView.setImageResource(theItem.imageId);
        // throttleFirst passes the first tap and drops others for 600 ms, e.g. taps at 0, 300 and
        // 700 ms deliver only 0 and 700.
        RxView.clicks(viewHolder.binding.theContentLayout)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    // With no listener set, a tap does nothing and the selection stays put.
                    if (this.mListener != null) {
                        this.mListener.onClickNavItem(position, theItem);
                        // set selected
                        this.setCurrentSelectIndex(position);
                        // Rebinds every row so the old highlight is cleared and the new one drawn.
                        this.notifyDataSetChanged();
                    }
                });
        // Both colours are set on every bind because a recycled view keeps the colour from its
        // previous row.
        if (position == mCurrentSelectIndex) {
            viewHolder.binding.theFuncNameTextView.setTextColor(mContext.getResources().getColor(R.color.sylalinBlue));
        } else {
            viewHolder.binding.theFuncNameTextView.setTextColor(mContext.getResources().getColor(R.color.black));
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // function

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ViewHolder

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterMainNavBinding binding;

        public ViewHolder(AdapterMainNavBinding bind) {
            super(bind.getRoot());
            binding = bind;
        }
    }
}
