/*
 * Lists stocktaking bills, fetches them through a shared view model, and lets the user search,
 * filter, open, delete or add a bill. Requests are made with one StocktakingSdRequest that the
 * search box, the filter dialog and the default one-month date range all write into before
 * onSearch sends it. Results come back through the live data list, and progress and errors come
 * back through LoadingState. Observers are registered only once the main thread first goes idle,
 * and they are removed in onDestroy.
 */
package com.sylalin.dessert.stocktakingPro;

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
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.common.LoadingState;
import com.sylalin.dessert.dao.StocktakingBillPro;
import com.sylalin.dessert.databinding.FragmentStocktakingListProBinding;
import com.sylalin.dessert.pojo.StocktakingSdRequest;
import com.sylalin.dessert.stocktaking.StocktakingBillSdFilterDialogFragment;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.Log;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Also acts as the adapter's listener for row taps and delete taps.
 */
public class StocktakingListProFragment extends BaseFragment implements TextView.OnEditorActionListener, StocktakingBillProAdapter.Listener {
    FragmentStocktakingListProBinding binding;
    StocktakingViewModel viewModel;
    StocktakingBillProAdapter billAdapter;

    /**
     * Carries the filter dates and sheet number between searches; the filter dialog replaces this
     * whole object.
     */
    StocktakingSdRequest request = new StocktakingSdRequest();
    private Disposable mLoadingStateDisposable;
    private Disposable mGlobalEventDisposable;
    private ProgressFragment mProgressFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentStocktakingListProBinding.inflate(inflater);
        // throttleFirst passes the first tap and drops any further taps in the next 600 ms, so
        // quick double taps do not pop twice.
        RxView.clicks(binding.theCancelImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> mActivity.navigationPopBack());

        // Scoped to the activity, so the detail and batch screens opened from here share the same
        // bill list and details.
        viewModel = new ViewModelProvider(mActivity).get(StocktakingViewModel.class);

        // The adapter gets the list value current at creation time, and the observer below only
        // tells it to redraw.
        billAdapter = new StocktakingBillProAdapter(mActivity, viewModel.getStocktakingBillLiveData().getValue());
        billAdapter.setListener(this);
        binding.theItemRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        binding.theItemRecyclerView.setAdapter(billAdapter);
        viewModel.getStocktakingBillLiveData().observe(getViewLifecycleOwner(), v -> {
            billAdapter.notifyDataSetChanged();
            // After each new result the list goes back to the top, so a new search is not shown
            // mid-scroll.
            binding.theItemRecyclerView.scrollToPosition(0);
        });

        RxView.clicks(binding.theSearchImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> onSearch());
        RxView.clicks(binding.theAddButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> onAddStocktakingBill());
        RxView.clicks(binding.theFilterImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> onFilter());

        binding.theInputEditText.setOnEditorActionListener(this);

        // 添加下拉刷新头部指示器
        binding.refreshLayout.setHeaderView(new SinaRefreshView(mActivity));
        binding.refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                onSearch();
            }
        });

        // 获取初始状态
        Looper.myQueue().addIdleHandler(() -> {
            // Running after the first idle pass lets the view be attached before any progress
            // dialog is shown.
            initObserve();

            Calendar calendar = Calendar.getInstance();
            request.endDate = ExtFunc.getDateStr(calendar.getTime(), "yyyy-MM-dd");
            // Calendar.add clamps the day, so if a month-end day has no match in the previous
            // month, the start becomes that month's last day.
            calendar.add(Calendar.MONTH, -1);
            request.startDate = ExtFunc.getDateStr(calendar.getTime(), "yyyy-MM-dd");

            onSearch();
            // Returning false removes the idle handler, so the default search runs only once per
            // view creation.
            return false;
        });

        return binding.getRoot();
    }

    private void initObserve() {
        mLoadingStateDisposable = LoadingState.addObserve(loadingInfo -> {
            // Model 5 reports the bill query and model 8 reports a delete. In each, a code of 2
            // opens a progress dialog and any other code closes it, with -1 also showing the
            // message.
            if (loadingInfo.model == 5) {
                if (loadingInfo.code == 2) {
                    mProgressFragment = ProgressFragment.show(mActivity, "正在查询最近盘点单...");
                } else {
                    mProgressFragment.dismissAllowingStateLoss();
                    // Ends the pull-to-refresh spinner whether the query succeeded or failed.
                    binding.refreshLayout.finishRefreshing();
                    if (loadingInfo.code == -1) {
                        SylalinAlertDialog.show(mActivity, "查询盘点单出现错误", loadingInfo.message);
                    }
                }
            } else if (loadingInfo.model == 8) {
                // Delete feedback is shown only while this list is visible.
                if (!isVisible()) return;

                Log.debug("删除观察中……");

                if (loadingInfo.code == 2) {
                    mProgressFragment = ProgressFragment.show(mActivity, "正在删除...");
                } else {
                    mProgressFragment.dismissAllowingStateLoss();
                    if (loadingInfo.code == -1) {
                        SylalinAlertDialog.show(mActivity, "删除失败", loadingInfo.message);
                    } else {
                        SylalinAlertDialog.show(mActivity, "删除成功", null);
                    }
                }
            }
        });

        mGlobalEventDisposable = GlobalEvent.addObserve(globalEvent -> {
            switch (globalEvent.code) {
                case 29:
                    // Event 29 starts a new bill by clearing the shared state and opening the
                    // detail screen at index 0.
                    viewModel.clear();
                    StocktakingDetailProFragment fragment = StocktakingDetailProFragment.newInstance(0);
                    mActivity.navigationAdd(fragment);
                    break;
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
        // Redraws rows when returning from a detail screen that may have changed the shared list.
        billAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LoadingState.removeObserve(mLoadingStateDisposable);
        GlobalEvent.removeObserve(mGlobalEventDisposable);
    }


    private void onAddStocktakingBill() {
        StocktakingSelectBatchNoFragment fragment = new StocktakingSelectBatchNoFragment();
        mActivity.navigationAdd(fragment);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event means the keyboard action button was used. Otherwise only the key-down half
        // of Enter is handled, so one press searches once.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                ExtFunc.hideKeyboard(binding.theInputEditText);
                onSearch();
            }
        }

        // Returning false lets the editor keep its default action handling.
        return false;
    }

    private void onSearch() {
        // The sheet number is always read from the box again, so it overrides whatever sheetNo the
        // filter dialog set.
        request.sheetNo = binding.theInputEditText.getText().toString();
        viewModel.fetchStocktakingBills(request);
    }

    private void onFilter() {
        StocktakingBillSdFilterDialogFragment.newInstance(new AsyncCompleteBlockWithParcelable<StocktakingSdRequest>() {
            @Override
            public void onComplete(boolean success, StocktakingSdRequest data, String errorMessage) {
                // The dialog's request replaces the current one, including its date range.
                request = data;
                onSearch();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        }).show(getChildFragmentManager(), null);

    }

    @Override
    public void onBillClicked(int position, StocktakingBillPro currentStocktakingBill) {
        ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍后...");

        // Clears earlier detail state before loading the tapped bill.
        viewModel.clear();

        // The bill is looked up by position in the live list rather than taken from the tapped-row
        // argument, and that same position is passed to the detail screen.
        viewModel.fetchStocktakingDetails(viewModel.getStocktakingBillLiveData().getValue().get(position), (success, data, errorMessage) -> {
            progressFragment.dismissAllowingStateLoss();
            if (!success) {
                SylalinAlertDialog.show(mActivity, "获取单据明细失败", errorMessage);
            } else {
                StocktakingDetailProFragment fragment = StocktakingDetailProFragment.newInstance(position);
                mActivity.navigationAdd(fragment);
            }
        });

    }

    @Override
    public void onBillDeleteClicked(int position, StocktakingBillPro currentStocktakingBill) {
        // Status 1 bills are refused here, and the dialog explains that approved bills cannot be
        // deleted.
        if (currentStocktakingBill.status == 1) {
            SylalinAlertDialog.show(mActivity, "已审核盘点单不能删除", null);
        } else {
            SylalinAlertDialog.choice(mActivity, "删除盘点单？", null, "取消", null, "删除", () -> {
                // The outcome is reported through the model 8 LoadingState events handled in
                // initObserve.
                viewModel.delete(currentStocktakingBill);
            });
        }
    }
}
