/*
 * Shows the suspended (parked) bills and lets the user inspect, delete, clear or resume them.
 * DbSale supplies the bill numbers and each bill's sale lines. The left list is a
 * GeneralItemAdapter over mBillNos, and the right list is SaleFlowAdapter, which reads the
 * fragment's mSaleFlows field directly. Every action first changes the database, then the local
 * lists and the selected index, and finally notifies both adapters. Resuming posts the chosen bill
 * number through GlobalEvent and closes the screen.
 */
package com.sylalin.dessert.sale;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.databinding.AdapterSuspendSaleFlowBinding;
import com.sylalin.dessert.databinding.FragmentSuspendBillBinding;
import com.sylalin.dessert.widget.GeneralItemAdapter;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SuspendBillFragment extends BaseFragment {
    FragmentSuspendBillBinding binding;
    private ArrayList<String> mBillNos;
    private ArrayList<SaleFlow> mSaleFlows = new ArrayList<>();
    private GeneralItemAdapter mBillNoAdapter;
    private SaleFlowAdapter mSaleFlowAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSuspendBillBinding.inflate(inflater);
        mActivity = (BaseActivity) getActivity();
        binding.billNoRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        binding.saleFlowRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The fragment keeps this list and changes it in place, so the adapter built on the next
        // line always sees the current bill numbers.
        mBillNos = DbSale.getSuspendBills();
        mBillNoAdapter = new GeneralItemAdapter(mActivity, mBillNos);
        // Tapping a bill selects it and refills mSaleFlows in place, keeping the same list object,
        // before both lists redraw.
        mBillNoAdapter.setListener((position, value) -> {
            mBillNoAdapter.setCurrentSelectIndex(position);
            mSaleFlows.clear();
            mSaleFlows.addAll(DbSale.getSuspendSaleFlows(mBillNos.get(position)));
            mBillNoAdapter.notifyDataSetChanged();
            mSaleFlowAdapter.notifyDataSetChanged();
        });
        // The first bill is preselected. Here the field can simply be reassigned because
        // SaleFlowAdapter does not exist yet and reads the field on every call.
        if (mBillNos.size() > 0) {
            mBillNoAdapter.setCurrentSelectIndex(0);
            mSaleFlows = DbSale.getSuspendSaleFlows(mBillNos.get(0));
        }
        mSaleFlowAdapter = new SaleFlowAdapter();
        binding.billNoRecyclerView.setAdapter(mBillNoAdapter);
        binding.saleFlowRecyclerView.setAdapter(mSaleFlowAdapter);
        // Each button ignores repeat clicks within 600 ms of an accepted one, so a double tap
        // cannot run an action twice.
        RxView.clicks(binding.theCancelImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(x -> mActivity.navigationPopBack());
        RxView.clicks(binding.theDeleteButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(x -> onDelete());
        RxView.clicks(binding.theClearButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(x -> onClear());
        RxView.clicks(binding.theResumeBillButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(x -> onResumeBill());
        return binding.getRoot();
    }

    @Override
    public void onBackPressed() {
        mActivity.navigationPopBack();
    }

    /**
     * 删除
     */
    private void onDelete() {
        int currentSelectIndex = mBillNoAdapter.getCurrentSelectIndex();
        // Does nothing when the list is empty or no bill is selected, where the index is -1.
        if (mBillNos.size() > 0 && currentSelectIndex >= 0 && currentSelectIndex < mBillNos.size()) {
            DbSale.removeSuspendBill(mBillNos.get(currentSelectIndex));
            mBillNos.remove(currentSelectIndex);
            if (mBillNos.size() == 0) {
                currentSelectIndex = -1;
            } else {
                // The selection moves to the previous row, or stays at 0 when the first row was
                // removed. With three bills and row 2 deleted it becomes 1. With row 0 deleted it
                // stays 0, which now points at the next bill.
                currentSelectIndex = currentSelectIndex - 1 < 0 ? currentSelectIndex : currentSelectIndex - 1;
            }
            mBillNoAdapter.setCurrentSelectIndex(currentSelectIndex);
            mBillNoAdapter.notifyDataSetChanged();
            mSaleFlows.clear();
            // When the last bill was removed the index is -1, so the detail list stays empty.
            if (currentSelectIndex >= 0 && currentSelectIndex < mBillNos.size()) {
                mSaleFlows.addAll(DbSale.getSuspendSaleFlows(mBillNos.get(currentSelectIndex)));
            }
            mSaleFlowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清空
     */
    private void onClear() {
        // The database is cleared first, then the local lists, and the selection is set to -1 so
        // that delete and resume find nothing to act on.
        DbSale.clearSuspendBill();
        mBillNos.clear();
        mSaleFlows.clear();
        mBillNoAdapter.setCurrentSelectIndex(-1);
        mBillNoAdapter.notifyDataSetChanged();
        mSaleFlowAdapter.notifyDataSetChanged();
    }

    /**
     * 恢复单据
     */
    private void onResumeBill() {
        // Event code 18 is posted only for a valid selection. The screen closes either way.
        if (mBillNoAdapter.getCurrentSelectIndex() >= 0 && mBillNoAdapter.getCurrentSelectIndex() < mBillNos.size()) {
            GlobalEvent.post(18, mBillNos.get(mBillNoAdapter.getCurrentSelectIndex()));
        }
        mActivity.navigationPopBack();
    }

    /**
     * This inner class reads the outer mSaleFlows on every call, so the fragment may refill or
     * replace that list as long as it notifies this adapter afterwards.
     */
    class SaleFlowAdapter extends RecyclerView.Adapter<SaleFlowAdapter.ViewHolder> {

        @NonNull
        @Override
        public SaleFlowAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            AdapterSuspendSaleFlowBinding binding = AdapterSuspendSaleFlowBinding.inflate(LayoutInflater.from(mActivity), parent, false);
            return new ViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull SaleFlowAdapter.ViewHolder holder, int position) {
            SaleFlow saleFlow = mSaleFlows.get(position);
            holder.binding.itemNameTextView.setText(saleFlow.itemName);
            holder.binding.qtyTextView.setText(ExtFunc.formatDoubleValue(saleFlow.qty));
            holder.binding.priceTextView.setText(ExtFunc.formatDoubleValue(saleFlow.price));
        }

        @Override
        public int getItemCount() {
            return mSaleFlows.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            AdapterSuspendSaleFlowBinding binding;

            public ViewHolder(AdapterSuspendSaleFlowBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

        }

    }

}
