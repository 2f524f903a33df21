/*
 * Shows one stocktaking batch number with its header fields and a paged list of its difference
 * details, and lets the user generate the differences and approve the batch. The batch arrives
 * through newInstance's arguments and is read in onCreateView. onCreateView also builds the list
 * and the pull-to-refresh layout, and it defers the first load until the main thread is idle.
 * Paging state lives in mPageIndex: refresh resets it to 1, load-more increments it, and
 * queryDetails undoes the increment when a later page fails. Generating and approving both check
 * the batch's string status, ask for confirmation, call the shared StocktakingViewModel, update
 * the status locally on success and post a global event.
 */
package com.sylalin.dessert.stocktakingPro;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding4.view.RxView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.common.LoadingState;
import com.sylalin.dessert.dao.StocktakingDetail;
import com.sylalin.dessert.databinding.FragmentStocktakingDiffBinding;
import com.sylalin.dessert.pojo.StocktakingBatchNo;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class StocktakingDiffFragment extends BaseFragment {

    /**
     * The fragment must be created through this method, because onCreateView reads the batch from
     * the "batchNo" argument.
     */
    public static StocktakingDiffFragment newInstance(StocktakingBatchNo batchNo) {
        final Bundle args = new Bundle();
        args.putParcelable("batchNo", batchNo);
        StocktakingDiffFragment fragment = new StocktakingDiffFragment();
        fragment.setArguments(args);
        return fragment;
    }

    StocktakingViewModel viewModel;
    FragmentStocktakingDiffBinding binding;

    private Disposable mLoadingStateDisposable;
    private ProgressFragment mProgressFragment;
    private StocktakingBatchNo mBatchNo;
    /**
     * Final list shared with detailAdapter. It is changed in place and never replaced, so the
     * adapter always sees the current rows.
     */
    private final ArrayList<StocktakingDetail> mDetails = new ArrayList<>();
    private StocktakingDiffAdapter detailAdapter;

    /**
     * 1-based number of the last requested page. It is set to 1 before the first query.
     */
    private int mPageIndex = 0;
    /**
     * Besides limiting each request, the page size decides whether more pages may exist, through
     * the load-more check in queryDetails.
     */
    final int mPageSize = 100;

    public StocktakingDiffFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentStocktakingDiffBinding.inflate(inflater);
        RxView.clicks(binding.theCancelImageView)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(it -> mActivity.navigationPopBack());
        // Scoped to the activity, so other fragments of the same activity share this
        // StocktakingViewModel instance.
        viewModel = new ViewModelProvider(mActivity).get(StocktakingViewModel.class);
        mBatchNo = getArguments().getParcelable("batchNo");
        binding.theBatchNoTextView.setText(mBatchNo.sheetNo);
        String sCheckRange;
        // checkRange values 0, 1 and 2 map to the item, category and brand stocktaking labels; any
        // other value shows the whole-store label.
        if (mBatchNo.checkRange == 0) {
            sCheckRange = "单品盘点";
        } else if (mBatchNo.checkRange == 1) {
            sCheckRange = "类别盘点";
        } else if (mBatchNo.checkRange == 2) {
            sCheckRange = "品牌盘点";
        } else {
            sCheckRange = "全场盘点";
        }
        binding.theRangeTextView.setText(sCheckRange);
        binding.theOperDateTextView.setText(mBatchNo.operDate);
        binding.theMemoLayout.setVisibility(TextUtils.isEmpty(mBatchNo.memo) ? View.GONE : View.VISIBLE);
        binding.theMemoTextView.setText(mBatchNo.memo);
        RxView.clicks(binding.theGenDiffButton)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(it -> onGenDiff());
        RxView.clicks(binding.theApproveButton)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(it -> onApprove());
        detailAdapter = new StocktakingDiffAdapter(mActivity, mDetails);
        binding.theItemRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        binding.theItemRecyclerView.setAdapter(detailAdapter);
        final SinaRefreshView headerView = new SinaRefreshView(mActivity);
        binding.refreshLayout.setHeaderView(headerView);
        binding.refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A pull-down restarts from page 1, and queryDetails clears mDetails when the
                // results arrive.
                mPageIndex = 1;
                queryDetails();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The page is advanced before the query, and a failed load steps it back.
                ++mPageIndex;
                queryDetails();
            }
        });
        // Load the first page once the UI is idle
        Looper.myQueue().addIdleHandler(() -> {
            initObserve();
            mPageIndex = 1;
            queryDetails();
            // Returning false removes this idle handler, so the observer is registered and page 1
            // fetched only once per created view.
            return false;
        });
        return binding.getRoot();
    }

    private void initObserve() {
        // Registers a LoadingState observer whose disposable is released in onDestroy.
        mLoadingStateDisposable = LoadingState.addObserve(it -> {
        });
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadingState.removeObserve(mLoadingStateDisposable);
    }

    private void queryDetails() {
        // Only the first page shows a blocking progress dialog; later pages show none.
        if (mPageIndex == 1) {
            mProgressFragment = ProgressFragment.show(mActivity, "请稍后...");
        }
        viewModel.fetchBatchNoContent(mBatchNo, mPageIndex, mPageSize, (success, list, message)->{
            if (mPageIndex == 1) {
                mProgressFragment.dismissAllowingStateLoss();
            }
            // Both finish calls run whichever gesture triggered the query, so neither the refresh
            // header nor load-more stays active.
            binding.refreshLayout.finishRefreshing();
            binding.refreshLayout.finishLoadmore();
            if (!success) {
                // A failed later page rolls mPageIndex back so the next load-more asks for the
                // same page again. Page 1 stays at 1.
                if (mPageIndex != 1) {
                    --mPageIndex;
                }
                SylalinAlertDialog.show(mActivity, "获取明细商品失败", message);
            } else {
                // Page 1 replaces the list; later pages append to it.
                if (mPageIndex == 1) {
                    mDetails.clear();
                }
                mDetails.addAll(list);
                detailAdapter.notifyDataSetChanged();
                // Load-more stays on only when the result count is a non-zero multiple of
                // mPageSize. With 100 per page, 100 rows enables it, while 37 or 0 rows disables
                // it.
                binding.refreshLayout.setEnableLoadmore(list.size() > 0 && ((list.size() % mPageSize) == 0));
            }
        });
    }

    private void onGenDiff() {
        // Status "0" means the differences already exist and "1" means approved. Either one blocks
        // generation, so only other values, such as an empty status, go on to the confirmation.
        if (mBatchNo.status.equalsIgnoreCase("0")) {
            SylalinAlertDialog.show(mActivity, "当前批号已经生成过盘点差异，不能重复生成", null);
            return;
        }
        if (mBatchNo.status.equalsIgnoreCase("1")) {
            SylalinAlertDialog.show(mActivity, "当前批号已经审核，不能再生成盘点差异", null);
            return;
        }
        SylalinAlertDialog.choice(mActivity, "操作确认", "生成盘点差异？", "取消", null, "确定", () -> {
            ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍后...");
            viewModel.generateDiff(mBatchNo, (success, result, message) -> {
                progressFragment.dismissAllowingStateLoss();
                if (!success) {
                    SylalinAlertDialog.show(mActivity, "生成盘点差异失败", message);
                } else {
                    // The local status follows the server, so repeated generate taps are refused
                    // and approval becomes possible. Event code 28 is posted with no payload.
                    mBatchNo.status = "0";
                    SylalinAlertDialog.show(mActivity, "生成盘点差异成功", null);
                    GlobalEvent.post(28, null);
                }
            });
        });
    }

    private void onApprove() {
        // Approval needs a non-empty status that is not "1", and at least one loaded detail row.
        if (TextUtils.isEmpty(mBatchNo.status)) {
            SylalinAlertDialog.show(mActivity, "生成盘点差异后才能审核", null);
            return;
        }
        if (mBatchNo.status.equalsIgnoreCase("1")) {
            SylalinAlertDialog.show(mActivity, "当前批号已经审核过，不能重复审核", null);
            return;
        }
        if (mDetails.size() == 0) {
            SylalinAlertDialog.show(mActivity, "没有查询到差异数据，不能审核", null);
            return;
        }
        SylalinAlertDialog.choice(mActivity, "操作确认", "审核当前盘点批号？", "取消", null, "确定", () -> {
            final ProgressFragment progressFragment = ProgressFragment.show(mActivity, "正在提交审核...");
            // Approval takes two steps. approveBatchNo submits the batch, then
            // queryApproveBatchNoProgress reports progress messages into the same dialog until
            // onComplete. The dialog is dismissed on submit failure or on completion.
            viewModel.approveBatchNo(mBatchNo,
                    (submitSuccess, tag, submitMessage) -> {
                        if (!submitSuccess) {
                            progressFragment.dismissAllowingStateLoss();
                            SylalinAlertDialog.show(mActivity, "审核失败", submitMessage);
                        } else {
                            progressFragment.setMessage("已提交成功\n正等待后台处理完成...");
                            viewModel.queryApproveBatchNoProgress(mBatchNo, new StocktakingRepository.ProgressListener() {
                                @Override
                                public void onComplete(boolean success, String errMsg) {
                                    progressFragment.dismissAllowingStateLoss();
                                    if (!success) {
                                        SylalinAlertDialog.show(mActivity, null, errMsg);
                                    } else {
                                        SylalinAlertDialog.show(mActivity, "审核成功", null);
                                        // Marking the batch approved locally makes further approve
                                        // and generate taps be refused.
                                        mBatchNo.status = "1";
                                        GlobalEvent.post(28, null);
                                    }
                                }

                                @Override
                                public void onProgress(String message) {
                                    progressFragment.setMessage(message);
                                }
                            });
                        }
                    }
            );
        });
    }
}
