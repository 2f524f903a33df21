/*
 * Shows sales bills that can be refunded, and lets the user search for one by bill number and open
 * its refund detail dialog. The view is returned at once, but the list adapter, click handlers and
 * event observer are set up later, on the main thread's first idle pass. The list starts with
 * recent bills; a search replaces it with the single matching bill. Both paths share mBills and
 * the progress overlay. Global event codes 21 and 22 report a finished refund or push in a bill
 * number to search.
 */
package com.sylalin.dessert.BillRefund;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMReact;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.databinding.FragmentBillRefundBinding;
import com.sylalin.dessert.pojo.TransactionBill;
import com.sylalin.http.DispatchTask;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.SylalinAlertDialog;

import es.dmoral.toasty.Toasty;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BillRefundFragment extends BaseFragment implements BillRefundAdapter.Listener, TextView.OnEditorActionListener {

    FragmentBillRefundBinding binding;

    Disposable disposable;

    BillRefundAdapter mBillRefundAdapter;
    /**
     * Owned by the fragment and passed by reference to the adapter, so callbacks refill this same
     * list and then notify the adapter.
     */
    ArrayList<TransactionBill> mBills = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBillRefundBinding.inflate(inflater);
        mActivity = (BaseActivity) getActivity();
        binding.billRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // The handler returns false, so it runs once and is then removed. The adapter therefore
        // exists only after this pass, and the recent-bill query is started inside it, not before.
        Looper.myQueue().addIdleHandler(() -> {

            // throttleFirst keeps the first tap and drops any other taps within 600 ms, which
            // stops double submissions.
            RxView.clicks(binding.theMenuImageView)
                    .throttleFirst(600, TimeUnit.MILLISECONDS)
                    .subscribe(unit -> GlobalEvent.post(1, null));

            mBillRefundAdapter = new BillRefundAdapter(mActivity, mBills);
            mBillRefundAdapter.setListener(this);
            binding.billRecyclerView.setAdapter(mBillRefundAdapter);

            RxView.clicks(binding.theSearchImageView)
                    .throttleFirst(600, TimeUnit.MILLISECONDS)
                    .subscribe(unit -> BillRefundFragment.this.onQueryBill());

            binding.theInputEditText.setOnEditorActionListener(this);

            // 初始化就显示最近销售单
            this.onQueryRecentBill();

            // Any earlier observer is removed first, so a second onCreateView call does not leave
            // two observers reacting to each event.
            if (disposable != null) {
                GlobalEvent.removeObserve(disposable);
            }
            disposable = GlobalEvent.addObserve(event -> {

                if (event.code == 21) {

                    SylalinAlertDialog.show(mActivity, "退货成功", null);

                } else if (event.code == 22) {

                    // Text pushed in from outside is searched only while the fragment is on
                    // screen. The cursor is moved to the end of the new text before the query
                    // runs.
                    if (this.isVisible()) {
                        binding.theInputEditText.setText((String) event.data);
                        binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                        this.onQueryBill();
                    }

                }

            });

            return false;
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the observer added in the idle handler.
        GlobalEvent.removeObserve(disposable);
    }

    @Override
    public void onSelectBill(int pos, TransactionBill bill) {
        // The dialog opens only after the detail query succeeds and the bill has been refreshed.
        // On failure an alert is shown instead.
        this.onQueryBillDetail(bill, () -> BillRefundDetailDialogFragment.newInstance(bill).show(this.getChildFragmentManager(), null));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An IME action arrives with a null event. A hardware Enter sends both down and up events,
        // so acting only on down runs the search once per key press.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                this.onQueryBill();
            }
        }
        // Returning false leaves the editor's default handling in place.
        return false;
    }


    private void onQueryRecentBill() {

        binding.theProgressLayout.setVisibility(View.VISIBLE);
        // An empty filter is passed for the initial recent-bill load.
        VMReact.queryRecentBill("", (result, output, errorMessage) -> {

            binding.theProgressLayout.setVisibility(View.GONE);

            if (result) {
                mBills.clear();
                mBills.addAll(output);
                mBillRefundAdapter.notifyDataSetChanged();
            } else {
                SylalinAlertDialog.show(getActivity(), "获取最近销售单失败，请手动查询", errorMessage);
            }

        });

    }

    private void onQueryBill() {
        ExtFunc.hideKeyboard(this.getView());

        String query = binding.theInputEditText.getText().toString();

        // An empty query stops here, before the keyboard state or the progress overlay changes.
        if (TextUtils.isEmpty(query)) {
            SylalinAlertDialog.show(mActivity, "请输入查询单号", null);
            return;
        }

        binding.theProgressLayout.setVisibility(View.VISIBLE);

        VMReact.queryTrans(query, (result, output, errorMessage) -> {

            binding.theProgressLayout.setVisibility(View.GONE);

            if (!result) {

                SylalinAlertDialog.show(mActivity, "查询失败", errorMessage);

            } else {

                // A successful search shows only the one bill it found. Total quantity is the sum
                // of each sale flow's qty; for example, flows of 2 and 3 give 5.
                mBills.clear();

                TransactionBill bill = new TransactionBill();

                bill.saleBill = output.saleBill;
                bill.payFlows = output.payFlows;
                bill.saleFlows = output.saleFlows;

                int totalQty = 0;
                for (SaleFlow saleFlow : output.saleFlows) {
                    totalQty += saleFlow.qty;
                }

                bill.totalQty = ExtFunc.round(totalQty, 2);

                mBills.add(bill);

                // The selection index is reset to -1, because the list now holds different
                // content.
                mBillRefundAdapter.setCurrentSelectIndex(-1);
                mBillRefundAdapter.notifyDataSetChanged();

                if (mBills.size() == 0) {
                    Toasty.info(mActivity, "查询无数据", Toast.LENGTH_SHORT, true).show();
                }

            }

        });
    }

    /**
     * The bill is queried again by its own billNo and updated in place. The adapter's entry then
     * shows the fresh data, and ok, which may be null, runs only on success.
     */
    private void onQueryBillDetail(TransactionBill bill, DispatchTask ok) {

        binding.theProgressLayout.setVisibility(View.VISIBLE);

        VMReact.queryTrans(bill.saleBill.billNo, (result, output, errorMessage) -> {

            binding.theProgressLayout.setVisibility(View.GONE);

            if (!result) {

                SylalinAlertDialog.show(mActivity, "获取商品明细失败", errorMessage);

            } else {

                bill.saleBill = output.saleBill;
                bill.payFlows = output.payFlows;
                bill.saleFlows = output.saleFlows;

                if (ok != null) {
                    ok.execute();
                }
            }

        });
    }
}
