/*
 * Shows a sale selection screen where a category list drives an item list, both backed by the
 * activity-scoped SaleViewModel, with paged loading at the bottom. Setup runs once the main thread
 * goes idle. init builds both adapters from the view model's current LiveData values. initObserver
 * then chains the category list to the current category, the item fetch and the adapter refresh.
 * Item clicks and quantity changes are not applied here; they are posted as numbered GlobalEvent
 * codes carrying the item or its matching SaleFlow.
 */
package com.sylalin.dessert.sale;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.ItemCategory;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.databinding.FragmentSaleSelectBinding;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class SaleSelectFragment extends BaseFragment
        implements ItemCategoryAdapter.Listener, ItemInfoAdapter.Listener {
    /**
     * Zero-based page index passed to fetchItemInfo. It is shared by the load-more listener, which
     * increments it, and the current-category observer, which resets it to 0.
     */
    private int mCurrentPage = 0;
    FragmentSaleSelectBinding binding;
    SaleViewModel saleViewModel;
    ItemCategoryAdapter itemCategoryAdapter;
    ItemInfoAdapter itemInfoAdapter;

    private Disposable mGlobalEventDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSaleSelectBinding.inflate(inflater);
        mActivity = (BaseActivity) getActivity();
        // Scoped to the activity, so other fragments of the same activity get this same view model
        // and its LiveData.
        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);

        // Deferred until the message queue is idle, so the root view is returned first. Returning
        // false removes the handler after a single run. Exceptions from setup are printed, not
        // rethrown.
        Looper.myQueue().addIdleHandler(() -> {
            try {
                init();
                initObserver();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the GlobalEvent subscription created in initObserver.
        GlobalEvent.removeObserve(mGlobalEventDisposable);
    }

    private void init() {
        binding.categoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        itemCategoryAdapter = new ItemCategoryAdapter(mActivity, (ArrayList<ItemCategory>) saleViewModel.getCategoryLiveData().getValue());
        itemCategoryAdapter.setListener(this);
        binding.categoryRecyclerView.setAdapter(itemCategoryAdapter);
        binding.categoryRecyclerView.setFocusable(false);

        binding.itemInfoRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        binding.itemInfoRecyclerView.setFocusable(false);
        itemInfoAdapter = new ItemInfoAdapter(mActivity, (ArrayList<ItemInfo>) saleViewModel.getItemInfoLiveData().getValue());
        itemInfoAdapter.setListener(this);
        binding.itemInfoRecyclerView.setAdapter(itemInfoAdapter);

        binding.loadMoreLayout.setBottomView(new BallPulseView(mActivity));
        binding.loadMoreLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                mCurrentPage++;
                // Load more stays enabled only when the returned count is a positive multiple of
                // the page size. With a page size of 20, a count of 40 keeps it on, while 37 or 0
                // turns it off.
                int itemCount = saleViewModel.fetchItemInfo(mCurrentPage);
                binding.loadMoreLayout.finishLoadmore();
                binding.loadMoreLayout.setEnableLoadmore(itemCount > 0 && itemCount % saleViewModel.getItemInfoPageSize() == 0);
            }
        });
    }

    private void initObserver() {
        saleViewModel.getCategoryLiveData().observe(getViewLifecycleOwner(), itemCategories -> {
            // An empty category list selects nothing, so no item fetch happens. Otherwise the
            // first category becomes current, which fires the observer below.
            if (itemCategories.size() > 0) {
                saleViewModel.setCurrentCategoryLiveData(itemCategories.get(0));
            }
        });

        saleViewModel.getCurrentCategoryLiveData().observe(getViewLifecycleOwner(), cate -> {
            // Every category change, including one from onCategoryClicked, restarts paging at page
            // 0 and recomputes the load-more flag with the same rule as onLoadMore.
            mCurrentPage = 0;
            int itemCount = saleViewModel.fetchItemInfo(mCurrentPage);
            binding.loadMoreLayout.setEnableLoadmore(itemCount > 0 && itemCount % saleViewModel.getItemInfoPageSize() == 0);
        });

        saleViewModel.getItemInfoLiveData().observe(getViewLifecycleOwner(), itemInfos -> {
            itemInfoAdapter.notifyDataSetChanged();
            // Scrolls to the top only for a first page, so appending a later page keeps the user's
            // position.
            if (mCurrentPage == 0)
                binding.itemInfoRecyclerView.smoothScrollToPosition(0);
        });

        saleViewModel.getSaleFlowLiveData().observe(getViewLifecycleOwner(), saleFlows -> {
            // Sale flow changes only redraw the item rows.
            itemInfoAdapter.notifyDataSetChanged();
        });

        mGlobalEventDisposable = GlobalEvent.addObserve(event -> {
        });
    }

    @Override
    public void onCategoryClicked(int pos, ItemCategory itemCategory) {
        saleViewModel.setCurrentCategoryLiveData(itemCategory);
    }

    @Override
    public void onItemClicked(int pos, ItemInfo itemInfo) {
        GlobalEvent.post(4, itemInfo);
    }

    @Override
    public void onDecItemQty(int pos, ItemInfo itemInfo) {
        // When the item occupies more than one row in the view model's array, event 26 carries the
        // item itself. Otherwise its single SaleFlow is posted with event 6. If no SaleFlow is
        // found, nothing is posted.
        if(saleViewModel.getItemRowCountInArray(itemInfo) > 1) {
            GlobalEvent.post(26, itemInfo);
        } else {
            SaleFlow saleFlow = saleViewModel.findSaleFlowInArray(itemInfo);
            if (saleFlow != null) {
                GlobalEvent.post(6, saleFlow);
            }
        }
    }

    @Override
    public void onAddItemQty(int pos, ItemInfo itemInfo) {
        // Uses findSaleFlowInArrayEx. With a match, event 7 carries the SaleFlow; without one,
        // event 4 carries the item, the same event an item click posts.
        SaleFlow saleFlow = saleViewModel.findSaleFlowInArrayEx(itemInfo);
        if (saleFlow != null) {
            GlobalEvent.post(7, saleFlow);
        } else {
            GlobalEvent.post(4, itemInfo);
        }
    }

    @Override
    public void onSetItemQty(int pos, ItemInfo itemInfo) {
        // Same branching as onDecItemQty, but the single-row case posts event 5.
        if(saleViewModel.getItemRowCountInArray(itemInfo) > 1) {
            GlobalEvent.post(26, itemInfo);
        } else {
            SaleFlow saleFlow = saleViewModel.findSaleFlowInArray(itemInfo);
            if (saleFlow != null) {
                GlobalEvent.post(5, saleFlow);
            }
        }
    }
}
