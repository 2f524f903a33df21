/*
 * Sale-screen search box: it turns a typed or scanned keyword into an item and posts global events
 * that the sale screen acts on, or shows a list of matches to choose from. Input comes from the
 * keyboard action, the throttled search icon, or global events 22 and 30, and all of it goes
 * through onScanSuccess and then addSaleFlow. addSaleFlow tries, in order, an exact item lookup, a
 * self-code lookup, a price sale, parseFreshCode, and finally a fuzzy search or the cloud item
 * creation dialogs. The adapter's quantity callbacks only post GlobalEvent codes and leave the
 * sale itself to whatever observes them. Setup runs once on the first idle pass after the view is
 * inflated.
 */
package com.sylalin.dessert.sale;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMReact;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.FragmentSaleSearchBinding;
import com.sylalin.dessert.pojo.ItemCreateResponse;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.NetworkChangeReceiver;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import es.dmoral.toasty.Toasty;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SaleSearchFragment extends BaseFragment
        implements ItemInfoAdapter.Listener, TextView.OnEditorActionListener {
    FragmentSaleSearchBinding binding;
    SaleViewModel saleViewModel;
    ItemInfoAdapter itemInfoAdapter;
    /**
     * The adapter is given this same list instance, so every result change clears and refills it
     * in place and then calls notifyDataSetChanged.
     */
    private final ArrayList<ItemInfo> mSearchResults = new ArrayList<>();
    /**
     * Subscribed in initObserver and released in onDestroy, so the global listener lives as long
     * as the fragment rather than its view.
     */
    private Disposable mGlobalEventDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSaleSearchBinding.inflate(inflater);
        mActivity = (BaseActivity) getActivity();
        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);

        // Returning false unregisters the idle handler after one run, so init and initObserver run
        // once, when the main queue first goes idle after inflation.
        Looper.myQueue().addIdleHandler(() -> {
            init();
            initObserver();
            binding.theInputEditText.requestFocus();
            return false;
        });

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field needs focus, because onScanSuccess treats focused input as typed and unfocused
        // input as scanned.
        mHanlder.postDelayed(() -> binding.theInputEditText.requestFocus(), 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalEvent.removeObserve(mGlobalEventDisposable);
    }

    private void init() {
        binding.itemInfoRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        itemInfoAdapter = new ItemInfoAdapter(mActivity, mSearchResults);
        itemInfoAdapter.setListener(this);
        binding.itemInfoRecyclerView.setAdapter(itemInfoAdapter);

        if (GCFunc.isAllowPriceSale()) {
            // Widens the hint to say a bare price from 0 up to the configured maximum is also
            // accepted, which matches the price-sale branch in addSaleFlow.
            String theHit = binding.theInputEditText.getHint().toString() + "、价格(0 ~ " + ExtFunc.formatDoubleValue(GCFunc.maxPriceSaleValue()) + ")";
            binding.theInputEditText.setHint(theHit);
        }

        binding.theInputEditText.setOnEditorActionListener(this);
        // throttleFirst passes the first click and drops any further clicks for 600 ms, so a
        // double tap cannot add the item twice.
        RxView.clicks(binding.theSearchImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(action -> onScanSuccess(binding.theInputEditText.getText().toString()));
    }

    private void initObserver() {
        // Only redraws the rows. The list contents stay the same, but the adapter presumably shows
        // per-item sale state from the view model.
        saleViewModel.getSaleFlowLiveData().observe(getViewLifecycleOwner(), saleFlows -> {
            itemInfoAdapter.notifyDataSetChanged();
        });

        mGlobalEventDisposable = GlobalEvent.addObserve(event -> {
            switch(event.code) {
                case 22:
                case 30:
                    if (isVisible()) {
                        // Injected codes are handled only while this fragment is visible and the
                        // activity's top fragment has the tag SaleTagFragment, ignoring case.
                        // Otherwise the event is ignored.
                        if (mActivity.getTopFragment().getTag() != null && mActivity.getTopFragment().getTag().equalsIgnoreCase("SaleTagFragment")) {
                            // The code is written into the field with the cursor at its end before
                            // onScanSuccess runs. If the field has focus, onScanSuccess rereads
                            // and clears it and treats the code as typed, not scanned.
                            binding.theInputEditText.setText((String)event.data);
                            binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                            onScanSuccess((String)event.data);
                        }
                    }
                    break;

                case 23:
                    if (isVisible()) {
                        // Reruns the lookup for the created item's code as a scanned code.
                        addSaleFlow(((ItemCreateResponse)event.data).createdItem.itemCode, true);
                    }

                default:
                    break;
            }
        });
    }

    @Override
    public void onItemClicked(int pos, ItemInfo itemInfo) {
        GlobalEvent.post(4, itemInfo);
    }

    @Override
    public void onDecItemQty(int pos, ItemInfo itemInfo) {
        // When the item is in more than one sale row, event 26 is posted with the item itself,
        // because a single matching row cannot be picked. Otherwise the single row's SaleFlow goes
        // out with event 6, and nothing is posted if there is no row.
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
        // Uses the Ex lookup, unlike the decrement and set paths. With no existing row, the add
        // falls back to the same event 4 as clicking the item.
        SaleFlow saleFlow = saleViewModel.findSaleFlowInArrayEx(itemInfo);
        if (saleFlow != null) {
            GlobalEvent.post(7, saleFlow);
        } else {
            GlobalEvent.post(4, itemInfo);
        }
    }

    @Override
    public void onSetItemQty(int pos, ItemInfo itemInfo) {
        if(saleViewModel.getItemRowCountInArray(itemInfo) > 1) {
            GlobalEvent.post(26, itemInfo);
        } else {
            SaleFlow saleFlow = saleViewModel.findSaleFlowInArray(itemInfo);
            if (saleFlow != null) {
                GlobalEvent.post(5, saleFlow);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mHanlder.postDelayed(() -> binding.theInputEditText.requestFocus(), 500);
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // A soft keyboard sends a null event with IME_ACTION_SEARCH. A hardware key is handled
        // only on ACTION_DOWN, so Enter fires once and not again on key up.
        if (event == null ? actionId == EditorInfo.IME_ACTION_SEARCH : (event.getAction() == KeyEvent.ACTION_DOWN && (actionId == EditorInfo.IME_ACTION_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            onScanSuccess(binding.theInputEditText.getText().toString());
        }
        // Returning false lets the editor continue its default handling after the search has run.
        return false;
    }

    public void onScanSuccess(String keyword) {
        if(!isVisible()) {
            return;
        }

        ExtFunc.hideKeyboard(getView());

        boolean isFromScan;
        // Focus tells typed text from a scan. Typed text is read from the field and cleared, which
        // overrides the argument. Unfocused input keeps the passed keyword and counts as a scan.
        if (binding.theInputEditText.hasFocus()) {
            keyword = binding.theInputEditText.getText().toString();
            binding.theInputEditText.setText("");
            isFromScan = false;
        } else {
            isFromScan = true;
        }

        if (TextUtils.isEmpty(keyword)) {
            binding.theInputEditText.setText("");
            Toasty.info(mActivity, "请输入查询条件", Toast.LENGTH_SHORT, true).show();
            binding.theInputEditText.requestFocus();
            return;
        } else if (keyword.equalsIgnoreCase("打开日志9876")) {
            GCFunc.setHttpLogEnable(true);
            Toast.makeText(mActivity, "日志已打开", Toast.LENGTH_SHORT).show();
        } else if (keyword.equalsIgnoreCase("关闭日志9876")) {
            GCFunc.setHttpLogEnable(false);
            Toast.makeText(mActivity, "日志已关闭", Toast.LENGTH_SHORT).show();
        } else {
            addSaleFlow(keyword, isFromScan);
        }

        mHanlder.postDelayed(() -> binding.theInputEditText.requestFocus(), 500);
    }

    private void addSaleFlow(String keyword, boolean isFromScan) {
        // Stops before any lookup when the settings require a member and none is loaded in the
        // view model.
        if (saleViewModel.getMemberInfoLiveData().getValue() == null && GCFunc.isMustScanMemCardBeforeSale()) {
            SylalinAlertDialog.show(mActivity, "输入会员后才能进行销售", "配置参数可在[设置-业务设置]中更改");
            return;
        }

        ItemInfo retItemInfo = DbBase.getItemInfo(keyword);
        if (retItemInfo == null) {
            final ArrayList<ItemInfo> itemInfoArrayList = DbBase.getItemInfosWithSelfCode(keyword);
            // Exactly one self-code match is used like an exact hit. Several matches are listed
            // for the user to pick and the method returns. Zero matches fall through to the next
            // steps.
            if (itemInfoArrayList.size() == 1) {
                retItemInfo = itemInfoArrayList.get(0);
            } else if(itemInfoArrayList.size() > 0) {
                mSearchResults.clear();
                mSearchResults.addAll(itemInfoArrayList);
                itemInfoAdapter.notifyDataSetChanged();
                return;
            }
        }

        if (retItemInfo == null) {
            if (GCFunc.isAllowPriceSale() && ExtFunc.isNumberDecimal(keyword)) {
                double priceSale = ExtFunc.parseDouble(keyword);
                // Rejects integers with a leading zero but accepts a zero-led decimal. For
                // example, "012" fails, "0.5" passes, and "12.5" passes when it is above 0 and at
                // most the configured maximum.
                if ((!keyword.startsWith("0") || (keyword.startsWith("0") && keyword.contains("."))) && priceSale > 0 && priceSale <= GCFunc.maxPriceSaleValue()) {
                    // Uses the stored item with this fixed code if there is one, otherwise a local
                    // placeholder. Either way, salePrice is set to the typed amount.
                    retItemInfo = DbBase.getItemInfo("99999999");
                    if (retItemInfo == null) {
                        retItemInfo = new ItemInfo();
                        retItemInfo.itemCode = "99999999";
                        retItemInfo.itemName = "无码商品";
                    }
                    retItemInfo.salePrice = priceSale;
                    mSearchResults.clear();
                    mSearchResults.add(retItemInfo);
                    itemInfoAdapter.notifyDataSetChanged();
                    GlobalEvent.post(4, retItemInfo);
                    return;
                }
            }

            // parseFreshCode answers through a callback. On success, only the item matching the
            // returned SaleFlow's itemCode is listed and no event 4 is posted here.
            saleViewModel.parseFreshCode(keyword, (isRetSuccess, ret, message) -> {
                if (isRetSuccess) {
                    mSearchResults.clear();
                    ItemInfo freshItemInfo = DbBase.getItemInfo(((SaleFlow)ret).itemCode);
                    if (freshItemInfo != null) {
                        mSearchResults.add(freshItemInfo);
                    }

                    itemInfoAdapter.notifyDataSetChanged();
                } else {
                    if (isFromScan) {
                        if (GCFunc.isAutoNoneBarcodeSale()) {
                            // The cloud creation prompt appears only when automatic no-barcode
                            // sale is enabled. Otherwise a plain not-found alert is shown.
                            SylalinAlertDialog.choice(mActivity, "不存在编码为[" + keyword + "]的商品", "是否从云端建档？", "取消", null, "商品建档", () -> onCloudItemQuery(keyword));
                        } else {
                            SylalinAlertDialog.show(mActivity, "不存在编码为[" + keyword + "]的商品", null);
                        }
                    } else {
                        if (TextUtils.isEmpty(keyword)) {
                            SylalinAlertDialog.show(mActivity, "请输入查询条件", null);
                        } else {
                            mSearchResults.clear();
                            // Typed input that is still unresolved gets a broader
                            // DbBase.getItemInfos search. Item creation is offered only when that
                            // search is empty and the keyword passes isNumberAlphabet.
                            mSearchResults.addAll(DbBase.getItemInfos(keyword));
                            itemInfoAdapter.notifyDataSetChanged();
                            if (mSearchResults.size() == 0) {
                                if(!ExtFunc.isNumberAlphabet(keyword)) {
                                    Toasty.info(mActivity, "没有找到符合条件的商品", Toast.LENGTH_SHORT, true).show();
                                } else {
                                    if (GCFunc.isAutoNoneBarcodeSale()) {
                                        SylalinAlertDialog.choice(mActivity, "不存在编码为[" + keyword + "]的商品", "是否从云端建档？", "取消", null, "商品建档", () -> onCloudItemQuery(keyword));
                                    } else {
                                        SylalinAlertDialog.show(mActivity, "不存在编码为[" + keyword + "]的商品", null);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        } else {
            // Status "2" and "3" only show a toast and leave the results unchanged. Any other
            // status is listed and posted with event 4.
            if (retItemInfo.status.equalsIgnoreCase("2")) {
                Toasty.info(mActivity, "该商品已停售", Toast.LENGTH_SHORT, true).show();
            } else if (retItemInfo.status.equalsIgnoreCase("3")) {
                Toasty.info(mActivity, "该商品已淘汰", Toast.LENGTH_SHORT, true).show();
            } else {
                mSearchResults.clear();
                mSearchResults.add(retItemInfo);
                itemInfoAdapter.notifyDataSetChanged();
                GlobalEvent.post(4, retItemInfo);
            }
        }
    }

    private void onCloudItemQuery(String barcode) {
        // Without a network connection no cloud query is made, and an alert explains that items
        // cannot be created offline.
        if (!NetworkChangeReceiver.isNetworkAvailable(mActivity)) {
            SylalinAlertDialog.show(mActivity, "离线销售时无法建档", null);
        } else {
            ProgressFragment waittingDialog = ProgressFragment.show(mActivity, "请稍后...");
            VMReact.queryCloudItem(barcode, (isRetSuccess, baseResultResponse, retMessage) -> {
                // The progress dialog is dismissed first on every result. dismissAllowingStateLoss
                // avoids a failure if the callback arrives after the state has been saved.
                waittingDialog.dismissAllowingStateLoss();
                if (isRetSuccess && baseResultResponse.createdItem != null) {
                    onBuildItemInfo(baseResultResponse, barcode);
                } else {
                    // If the query fails or returns no createdItem, the user can open the same
                    // dialog with a null response and fill in the item by hand.
                    SylalinAlertDialog.choice(mActivity, "在云端查询商品失败", retMessage, "取消", null, "手动建档", () -> onBuildItemInfo(null, barcode));
                }
            });
        }
    }

    private void onBuildItemInfo(ItemCreateResponse response, String barcode) {
        // The dialog is shown through the child fragment manager and gets the barcode and any
        // cloud response.
        ItemAddDialogFragment.newInstance(true, response, barcode).show(getChildFragmentManager(), null);
    }
}
