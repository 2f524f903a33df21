/*
 * Lists stocktaking batch numbers fetched through the activity-scoped StocktakingViewModel, lets
 * the user narrow them by a sheet-number substring, and acts on a tapped entry. Two lists are
 * kept: mAllBatchNos holds the latest successful fetch, and mValidBatchNos, the list given to the
 * adapter, holds the filtered subset, so filtering never refetches. A query runs once when the UI
 * thread first goes idle, on pull-to-refresh, and after the filter dialog returns a new request,
 * and each successful query refills both lists. A tap either opens a diff screen in approve mode,
 * or, after a confirmation dialog, creates a stocktaking bill from the batch number unless its
 * status is "1".
 */
package com.sylalin.dessert.stocktakingPro;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.sylalin.dessert.databinding.FragmentStocktakingSelectBatchnoBinding;
import com.sylalin.dessert.pojo.StocktakingBatchNo;
import com.sylalin.dessert.pojo.StocktakingSdRequest;
import com.sylalin.dessert.stocktaking.StocktakingBillSdFilterDialogFragment;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.http.DispatchTask;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class StocktakingSelectBatchNoFragment extends BaseFragment implements TextView.OnEditorActionListener, StocktakingSelectBatchNoAdapter.Listener {

    FragmentStocktakingSelectBatchnoBinding binding;
    StocktakingViewModel viewModel;
    /**
     * Subscription kept so onDestroy can remove it; each global event only redraws the list.
     */
    private Disposable mGlobalEvent;
    StocktakingSelectBatchNoAdapter batchNoAdapter;

    /**
     * Unfiltered result of the latest successful fetch; onFilter reads it but never changes it.
     */
    private final ArrayList<StocktakingBatchNo> mAllBatchNos = new ArrayList<>();
    /**
     * Subset shown by the adapter; it is only cleared and refilled, never reassigned, because this
     * instance was handed to the adapter at creation.
     */
    private final ArrayList<StocktakingBatchNo> mValidBatchNos = new ArrayList<>();

    /**
     * Query parameters; onCreateView sets a one-month date range, and the filter dialog's output
     * replaces the whole object.
     */
    StocktakingSdRequest request = new StocktakingSdRequest();
    /**
     * When true, a tap opens the diff screen instead of creating a bill.
     */
    boolean mUseForApprove = false;

    /**
     * The flag travels in the arguments so it survives re-creation; onCreateView reads it back and
     * defaults to false.
     */
    public static StocktakingSelectBatchNoFragment newInstance(boolean useForApprove) {
        Bundle args = new Bundle();
        args.putBoolean("useForApprove", useForApprove);
        StocktakingSelectBatchNoFragment fragment = new StocktakingSelectBatchNoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentStocktakingSelectBatchnoBinding.inflate(inflater);
        // throttleFirst ignores further taps for 600 ms, so a quick double tap pops only once.
        RxView.clicks(binding.theCancelImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> mActivity.navigationPopBack());

        // Scoping to the activity makes fragments of the same activity get the same view model
        // instance.
        viewModel = new ViewModelProvider(mActivity).get(StocktakingViewModel.class);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mUseForApprove = bundle.getBoolean("useForApprove", false);
        }
        batchNoAdapter = new StocktakingSelectBatchNoAdapter(mActivity, mValidBatchNos);
        batchNoAdapter.setListener(this);

        binding.theItemRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        binding.theItemRecyclerView.setAdapter(batchNoAdapter);
        RxView.clicks(binding.theSearchImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> onFilter());
        RxView.clicks(binding.theFilterImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> onSetFilterCondition());
        binding.theInputEditText.setOnEditorActionListener(this);
        // Filtering runs on every edit, so the search button and the IME action only repeat what
        // typing already did.
        binding.theInputEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                onFilter();
            }
        });

        binding.refreshLayout.setHeaderView(new SinaRefreshView(mActivity));
        binding.refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                onQuery();
            }
        });
        // Default query range: from one month ago until today
        Calendar calendar = Calendar.getInstance();
        // The end date is taken before the month is subtracted, because both come from the same
        // Calendar.
        request.endDate = ExtFunc.getDateStr(calendar.getTime(), "yyyy-MM-dd");
        // Calendar.add clamps the day, so the 31st moves back to the last day of a shorter
        // previous month.
        calendar.add(Calendar.MONTH, -1);
        request.startDate = ExtFunc.getDateStr(calendar.getTime(), "yyyy-MM-dd");

        // Any event, whatever its code, just redraws the current rows without refetching.
        mGlobalEvent = GlobalEvent.addObserve(event -> {
            batchNoAdapter.notifyDataSetChanged();
        });

        // Load the batch numbers once the UI thread is idle
        Looper.myQueue().addIdleHandler(() -> {
            onQuery();
            // Returning false removes the idle handler, so this initial query runs only once.
            return false;
        });

        return binding.getRoot();
    }

    @Override
    public void onBackPressed() {
        mActivity.navigationPopBack();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Removing the observer stops later events from touching this fragment's adapter.
        GlobalEvent.removeObserve(mGlobalEvent);
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles an IME action with no key event, or only the key-down of Enter, so one key press
        // filters once rather than twice.
        if ((event == null) || (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                ExtFunc.hideKeyboard(binding.theInputEditText);
                onFilter();
            }
        }
        // Returning false leaves the default editor handling in place.
        return false;
    }

    private void onQuery() {
        ProgressFragment fragment = ProgressFragment.show(mActivity, "正在获取盘点批号...");
        // In both outcomes the callback dismisses the progress dialog and ends any refresh
        // animation. On success both lists get the full result, so text still in the search box is
        // not applied until the next edit or search.
        viewModel.fetchBatchNos(request, (success, batchNos, message) -> {
            fragment.dismissAllowingStateLoss();
            binding.refreshLayout.finishRefreshing();
            if (!success) {
                SylalinAlertDialog.show(mActivity, "获取盘点批号失败", message);
            } else {
                mAllBatchNos.clear();
                mValidBatchNos.clear();
                mAllBatchNos.addAll(batchNos);
                mValidBatchNos.addAll(batchNos);
                batchNoAdapter.notifyDataSetChanged();
                binding.theItemRecyclerView.scrollToPosition(0);
            }
        });
    }

    private void onFilter() {
        // Case-sensitive substring match on sheetNo; an empty key matches every item and restores
        // the full list.
        String key = binding.theInputEditText.getText().toString();
        mValidBatchNos.clear();
        for (StocktakingBatchNo item : mAllBatchNos) {
            if (item.sheetNo.contains(key)) {
                mValidBatchNos.add(item);
            }
        }
        batchNoAdapter.notifyDataSetChanged();
    }

    private void onSetFilterCondition() {
        // Whatever the dialog returns becomes the new request and triggers a fresh query.
        StocktakingBillSdFilterDialogFragment dialogFragment = StocktakingBillSdFilterDialogFragment.newInstance(new AsyncCompleteBlockWithParcelable<StocktakingSdRequest>() {
            @Override
            public void onComplete(boolean success, StocktakingSdRequest output, String message) {
                request = output;
                onQuery();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) { }
        });
        dialogFragment.show(getChildFragmentManager(), null);
    }

    @Override
    public void onBatchNoClicked(int position, StocktakingBatchNo item) {
        // Approve mode opens the diff screen for any status.
        if (mUseForApprove) {
            StocktakingDiffFragment fragment = StocktakingDiffFragment.newInstance(item);
            mActivity.navigationAdd(fragment);
        } else {
            // Status "1" (compared ignoring case) blocks bill creation and shows a message
            // instead.
            if (item.status.equalsIgnoreCase("1")) {
                SylalinAlertDialog.show(mActivity, null, "选中批号已审核，不能用于生成盘点单");
                return;
            }
            // The work is deferred until the user picks the confirm button of the dialog below.
            DispatchTask dispatchTask = () -> {
                viewModel.addStocktakingBill(item);
                // Once the bill is added, both choices pop this screen; the second also posts
                // global event 29 with no payload.
                SylalinAlertDialog.choice(mActivity, "盘点单已创建", null, "返回", () -> {
                    mActivity.navigationPopBack();
                }, "去盘点", () -> {
                    mActivity.navigationPopBack();
                    GlobalEvent.post(29, null);
                });
            };
            SylalinAlertDialog.choice(mActivity, "操作确认", "用批号["+item.sheetNo+"]生成盘点单?", "取消", null, "确定", dispatchTask::execute);
        }
    }
}
