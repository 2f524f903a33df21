/*
 * RecyclerView adapter that lists StocktakingBatchNo records for selection. onBindViewHolder fills
 * each row from its record: memo, sheet number, range label, detail names for category or brand
 * ranges, operator, date and audit status. It also attaches a throttled click stream that stores
 * the row position as mCurrentSelectIndex, redraws all rows and reports the click to the optional
 * Listener. The batch list is kept as the reference passed to the constructor.
 */
package com.sylalin.dessert.stocktakingPro;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.databinding.AdapterStocktakingSelectBatchnoBinding;
import com.sylalin.dessert.pojo.StocktakingBatchNo;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class StocktakingSelectBatchNoAdapter extends RecyclerView.Adapter<StocktakingSelectBatchNoAdapter.ViewHolder> {

    /**
     * Setting the index redraws every row through notifyDataSetChanged, not just the old and new
     * rows.
     */
    public void setCurrentSelectIndex(int currentSelectIndex) {
        mCurrentSelectIndex = currentSelectIndex;
        notifyDataSetChanged();
    }

    /**
     * Starts at 0, so the first position counts as selected before any click.
     */
    private int mCurrentSelectIndex = 0;

    public int getCurrentSelectIndex() {
        return mCurrentSelectIndex;
    }

    /**
     * Assigned by reference from the caller, so the caller's later changes to the list show up
     * only after a notify call.
     */
    ArrayList<StocktakingBatchNo> mBatchNos;
    Context mContext;
    private Listener mListener;

    public StocktakingSelectBatchNoAdapter(Context context, ArrayList<StocktakingBatchNo> batchNos) {
        mContext = context;
        mBatchNos = batchNos;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onBatchNoClicked(int index, StocktakingBatchNo batchNo);
    }

    @Override
    public StocktakingSelectBatchNoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterStocktakingSelectBatchnoBinding binding = AdapterStocktakingSelectBatchnoBinding.inflate(LayoutInflater.from(mContext), parent, false);
        return new StocktakingSelectBatchNoAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(StocktakingSelectBatchNoAdapter.ViewHolder holder, int position) {
        final StocktakingBatchNo batchNo = mBatchNos.get(position);

        // TextUtils.isEmpty covers both null and "", so either one hides the memo row.
        holder.binding.theMemoLayout.setVisibility(TextUtils.isEmpty(batchNo.memo) ? View.GONE : View.VISIBLE);
        holder.binding.theMemoTextView.setText(batchNo.memo);
        holder.binding.theBatchNoTextView.setText(batchNo.sheetNo);

        String range;
        // The cases mirror the spinner order on the request screen. Any value other than 0, 1 or
        // 2, including the 3 that screen sends for its last option, falls to the last label.
        switch (batchNo.checkRange) {
            case 0:
                range = "单品盘点";
                break;
            case 1:
                range = "类别盘点";
                break;
            case 2:
                range = "品牌盘点";
                break;
            default:
                range = "全场盘点";
                break;
        }
        holder.binding.theRangeTextView.setText(range);

        // Only category (1) and brand (2) batches show a detail row. Names are joined with a
        // full-width comma, for example "A，B"; an empty list leaves the text empty.
        if (batchNo.checkRange == 1 || batchNo.checkRange == 2) {
            holder.binding.theRangeDetailLayout.setVisibility(View.VISIBLE);
            if (batchNo.checkRange == 1) {
                holder.binding.theRangeDetailTitleTextVeiw.setText("类　别：");
            } else {
                holder.binding.theRangeDetailTitleTextVeiw.setText("品　牌：");
            }

            StringBuilder details = new StringBuilder();
            if (batchNo.checkDetails.size() > 0) {
                details.append(batchNo.checkDetails.get(0).name);
            }

            for (int j = 1; j < batchNo.checkDetails.size(); j++) {
                details.append("，");
                details.append(batchNo.checkDetails.get(j).name);
            }

            holder.binding.theRangeDetailTextView.setText(details.toString());
        } else {
            holder.binding.theRangeDetailLayout.setVisibility(View.GONE);
        }

        holder.binding.theOperNameTextView.setText(batchNo.operName);
        holder.binding.theOperDateTextView.setText(batchNo.operDate);

        // The check is on the string "1". Any other status text is shown as unaudited.
        if (batchNo.status.equalsIgnoreCase("1")) {
            holder.binding.theStatusTextView.setText("已审核");
        } else {
            holder.binding.theStatusTextView.setText("未审核");
        }

        // The lambda captures position and batchNo from this bind, so the click reports the record
        // that was bound at that moment. The listener is skipped when none has been set.
        RxView.clicks(holder.binding.theContentLayout).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> {
            mCurrentSelectIndex = position;
            notifyDataSetChanged();
            if (mListener != null) mListener.onBatchNoClicked(position, batchNo);
        });
    }

    @Override
    public int getItemCount() {
        return mBatchNos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AdapterStocktakingSelectBatchnoBinding binding;

        public ViewHolder(AdapterStocktakingSelectBatchnoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
