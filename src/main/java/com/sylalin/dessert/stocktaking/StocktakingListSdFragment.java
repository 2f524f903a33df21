/*
 * Shows a searchable, pull-to-refresh list of stocktaking bills kept in a view model obtained from
 * the host activity, and lets the user add, filter, open or delete bills. Taps, the keyboard
 * search key and pull-to-refresh all end in onSearch, which copies the input text into the shared
 * request and asks the view model to fetch; the list observer then redraws the adapter. Query
 * progress arrives through a LoadingState observer that is registered on the first idle moment and
 * removed in onDestroy. Opening a bill first fetches its details and navigates to the detail
 * screen only when that succeeds.
 */
package com.sylalin.dessert.stocktaking;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding4.view.RxView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.LoadingState;
import com.sylalin.dessert.dao.StocktakingBillSd;
import com.sylalin.dessert.databinding.FragmentStocktakingListSdBinding;
import com.sylalin.dessert.pojo.StocktakingSdRequest;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class StocktakingListSdFragment extends BaseFragment implements TextView.OnEditorActionListener
        , StocktakingBillSdAdapter.Listener {

    FragmentStocktakingListSdBinding binding;

    /**
     * One request object is reused by every search and refresh; the filter dialog swaps in a new
     * one, and each search overwrites its sheetNo from the input box.
     */
    StocktakingSdRequest request = new StocktakingSdRequest();

    StocktakingSdViewModel viewModel;
    StocktakingBillSdAdapter billAdapter;

    private Disposable mLoadingStateDisposable;
    private ProgressFragment mProgressFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentStocktakingListSdBinding.inflate(inflater);
        // throttleFirst keeps the first tap and ignores further taps for 600 ms, so a quick double
        // tap pops back only once.
        RxView.clicks(binding.theCancelImageView).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((next) -> mActivity.navigationPopBack());
        // 绑定 ViewModel
        viewModel = new ViewModelProvider(mActivity).get(StocktakingSdViewModel.class);
        // 设置 Adapter
        billAdapter = new StocktakingBillSdAdapter(mActivity, viewModel.getStocktakingBillLiveData().getValue());
        // The adapter receives the live data's list once, here; the observer below only notifies,
        // so the adapter shows whatever that list object holds.
        billAdapter.setListener(this);
        binding.theItemRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        binding.theItemRecyclerView.setAdapter(billAdapter);
        // 监听数据
        viewModel.getStocktakingBillLiveData().observe(getViewLifecycleOwner(), (list) -> {
            billAdapter.notifyDataSetChanged();
            // Scrolling to position 0 after each change makes fresh results start at the first
            // bill.
            binding.theItemRecyclerView.scrollToPosition(0);
        });
        RxView.clicks(binding.theSearchImageView).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((object) -> onSearch());
        RxView.clicks(binding.theAddButton).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((object) -> onAddStocktakingBill());
        RxView.clicks(binding.theFilterImageView).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((object) -> onFilter());

        binding.theInputEditText.setOnEditorActionListener(this);

        binding.refreshLayout.setHeaderView(new SinaRefreshView(mActivity));
        binding.refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                onSearch();
            }
        });

        // The idle handler defers the first query until the main queue has no pending messages;
        // returning false below removes it, so it runs once.
        Looper.myQueue().addIdleHandler(() -> {

            // The observer must be in place before onSearch, or the start state of the query would
            // arrive with nothing listening and no progress dialog would appear.
            initObserve();

            Calendar calendar = Calendar.getInstance();
            // The default range ends today and starts on the same day one month earlier, both as
            // yyyy-MM-dd strings.
            request.endDate = ExtFunc.getDateStr(calendar.getTime(), "yyyy-MM-dd");
            calendar.add(Calendar.MONTH, -1);
            request.startDate = ExtFunc.getDateStr(calendar.getTime(), "yyyy-MM-dd");

            onSearch();

            return false;
        });

        return binding.getRoot();
    }

    private void initObserve() {
        mLoadingStateDisposable = LoadingState.addObserve((state) -> {
            // 5: 查询盘点单；2: 开始；-1: 失败
            if (state.model == 5) {
                // Code 2 shows the progress dialog; any other code for model 5 dismisses it and
                // stops the refresh animation, and only -1 adds an error dialog with the state's
                // message.
                if (state.code == 2) {
                    mProgressFragment = ProgressFragment.show(mActivity, "正在查询最近盘点单...");
                } else {
                    mProgressFragment.dismissAllowingStateLoss();
                    binding.refreshLayout.finishRefreshing();
                    if (state.code == -1) {
                        SylalinAlertDialog.show(mActivity, "查询盘点单出现错误", state.message);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        mActivity.navigationPopBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-notifying on resume redraws the list from the shared view model data when this screen
        // returns to the foreground.
        billAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the LoadingState observer registered in initObserve.
        LoadingState.removeObserve(mLoadingStateDisposable);
    }

    private void onAddStocktakingBill() {
        viewModel.addStocktakingBill(null);
    }

    /**
     * 按键监听
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // With no key event (a soft keyboard action) only IME_ACTION_SEARCH passes; with a key
        // event only ACTION_DOWN passes, so one Enter press searches once rather than on both down
        // and up.
        if (event == null ? actionId == EditorInfo.IME_ACTION_SEARCH : event.getAction() == KeyEvent.ACTION_DOWN) {
            // When event is null, actionId is already SEARCH here, so the short-circuit never
            // calls getKeyCode on null.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // 搜索盘点单号
                ExtFunc.hideKeyboard(binding.theInputEditText);
                onSearch();
            }
        }
        // Returning false leaves the action unconsumed, so default editor handling still runs.
        return false;
    }

    /**
     * 搜索
     */
    private void onSearch() {
        request.sheetNo = binding.theInputEditText.getText().toString();
        viewModel.fetchStocktakingBills(request);
    }

    /**
     * 筛选
     */
    private void onFilter() {
        StocktakingBillSdFilterDialogFragment dialogFragment =
                StocktakingBillSdFilterDialogFragment.newInstance(new AsyncCompleteBlockWithParcelable<StocktakingSdRequest>() {
                    @Override
                    public void onComplete(boolean success, StocktakingSdRequest result, String message) {
                        // The dialog's result becomes the request for this and every later search
                        // and refresh, though its sheetNo is replaced by the input text in
                        // onSearch.
                        request = result;
                        onSearch();
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int i) {

                    }
                });
        dialogFragment.show(getChildFragmentManager(), null);
    }

    /**
     * 选中盘点单
     *
     * @param position 位置
     * @param bill     盘点单
     */
    @Override
    public void onBillClicked(int position, StocktakingBillSd bill) {
        ProgressFragment progress = ProgressFragment.show(mActivity, "请稍后...");
        // The view model is cleared before loading details; the bill is then read from the live
        // data at the position rather than from the bill argument.
        viewModel.clear();
        viewModel.fetchStocktakingDetails(viewModel.getStocktakingBillLiveData().getValue().get(position),
                (success, result, message) -> {
                    progress.dismissAllowingStateLoss();
                    if (!success) {
                        SylalinAlertDialog.show(mActivity, "获取单据明细失败", message);
                    } else {
                        // The detail screen is given only the position, so it reads the bill from
                        // the shared view model.
                        StocktakingDetailSdFragment fragment = StocktakingDetailSdFragment.newInstance(position);
                        mActivity.navigationAdd(fragment);
                    }
                });
    }

    /**
     * 删除盘点单
     *
     * @param position 位置
     * @param bill     盘点单
     */
    @Override
    public void onBillDeleteClicked(int position, StocktakingBillSd bill) {
        // 1: 已审核
        if (bill.status == 1) {
            SylalinAlertDialog.show(mActivity, "已审核盘点单不能删除", null);
        } else {
            SylalinAlertDialog.choice(mActivity, "删除盘点单？", null, "取消", null
                    , "删除", () -> viewModel.delete(bill));
        }
    }
}
