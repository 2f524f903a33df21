/*
 * Runs the sale screen: a three-page pager for picking, searching and scanning items, a bottom bar
 * with cart badge, total and pay button, and a menu for suspending bills, return mode, member and
 * salesperson. Bill state lives in an activity-scoped SaleViewModel; this fragment observes its
 * LiveData to refresh totals and the member/salesperson line, and reacts to integer-coded
 * GlobalEvent posts to add items, change quantities, resume bills and finish a sale. Setup runs in
 * two stages: onCreateView builds the pager and clears the view model, then a one-shot idle
 * handler starts a new bill and wires clicks and observers. Paying runs through onPay's guards and
 * an optional server stock check, then doOnPay backs up the sale flows, runs promotion calculation
 * with plan and item selection dialogs, and opens BillDetailFragment.
 */
package com.sylalin.dessert.sale;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.BillNoUtil;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.common.PubPlanEvent;
import com.sylalin.dessert.common.RxBus;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.Operator;
import com.sylalin.dessert.dao.PromotionItem;
import com.sylalin.dessert.dao.PubPlanMaster;
import com.sylalin.dessert.dao.PubPlanSendExt;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbLog;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.databinding.FragmentSaleTabBinding;
import com.sylalin.dessert.promotion.PubPlan;
import com.sylalin.dessert.promotion.PubPlanStander;
import com.sylalin.dessert.promotion.SelectPubPlanFragment;
import com.sylalin.dessert.promotion.SelectPubPlanItemFragment;
import com.sylalin.dessert.promotion.SelectPubPlanStanderFragment;
import com.sylalin.dessert.vip.InputVipFragment;
import com.sylalin.dessert.widget.NumberInputDialogFragment;
import com.sylalin.dessert.widget.WeightInputDialogFragment;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.Log;
import com.sylalin.util.NetworkChangeReceiver;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import es.dmoral.toasty.Toasty;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on BaseFragment's mActivity and mHanlder members; mActivity is assigned in onCreateView
 * before any code here reads it.
 */
public class SaleTagFragment extends BaseFragment {

    FragmentSaleTabBinding binding;
    /**
     * Obtained from the activity's ViewModelProvider, so other fragments of the same activity work
     * on the same bill, sale flows and member.
     */
    SaleViewModel saleViewModel;
    /**
     * Stock-control level read from GCFunc in onCreateView. In onPay, 0 skips the stock check, 1
     * lets the cashier continue past short items, 2 refuses the sale, and any other value pays
     * after the check without prompting.
     */
    private int mStockCtlMode;
    /**
     * Subscription handle from GlobalEvent.addObserve in initObserver, released in onDestroy.
     */
    private Disposable mGlobalEventDisposable;

    /**
     * Supplies the pager pages; the tab titles and the tab listener assume page 0 is
     * SaleSelectFragment, 1 is SaleSearchFragment and 2 is SaleCameraFragment.
     */
    SaleTagFragmentAdapter mTagFragmentAdapter;

    /**
     * mStockCtlMode starts at 0, so the stock check stays off until onCreateView reads the
     * configured mode.
     */
    public SaleTagFragment() {
        super();
        this.mStockCtlMode = 0;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentSaleTabBinding.inflate(inflater);
        // Must be set before the view model lookup and any dialog below, all of which use
        // mActivity.
        mActivity = (BaseActivity) getActivity();

        mTagFragmentAdapter = new SaleTagFragmentAdapter(this);
        binding.viewPager.setAdapter(mTagFragmentAdapter);
        this.mStockCtlMode = GCFunc.getStockCtlMode();
        // Titles are select, search and scan items for positions 0, 1 and 2; any other position
        // leaves the tab without text.
        TabLayoutMediator mediator = new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) -> {
            switch (position) {
                case 0:
                    tab.setText("选商品");
                    break;
                case 1:
                    tab.setText("搜商品");
                    break;
                case 2:
                    tab.setText("扫商品");
                    break;
            }
        });
        // Without attach the tabs would not follow or drive the pager.
        mediator.attach();
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The page is read from the pager's current item rather than from the tab
                // argument. Every child fragment of the matching class is shown;
                // commitAllowingStateLoss keeps a switch made after state saving from throwing.
                List<Fragment> fragments = getChildFragmentManager().getFragments();
                if (binding.viewPager.getCurrentItem() == 0) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof SaleSelectFragment) {
                            getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
                        }
                    }
                } else if (binding.viewPager.getCurrentItem() == 1) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof SaleSearchFragment) {
                            getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
                        }
                    }
                } else if (binding.viewPager.getCurrentItem() == 2) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof SaleCameraFragment) {
                            getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        binding.tabLayout.setFocusable(false);
        binding.viewPager.setFocusable(false);

        // Scoped to the activity, and clear() is called on every view creation, before the
        // deferred startNewBill in the idle handler.
        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);
        saleViewModel.clear();
        // The rest of setup waits until the main message queue has no pending work; returning
        // false removes the handler, so it runs once per view creation. Click bindings, observers
        // and the global event subscription do not exist until it has run.
        Looper.myQueue().addIdleHandler(() -> {
            saleViewModel.startNewBill();
            init();
            initObserver();
            return false;
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The global event subscription ends with the fragment, while the LiveData observers in
        // initObserver end with the view lifecycle.
        GlobalEvent.removeObserve(mGlobalEventDisposable);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding this fragment hides only SaleCameraFragment children; showing it again shows the
        // child class that matches the pager's current page, the same mapping the tab listener
        // uses.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (hidden) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof SaleCameraFragment) {
                    getChildFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
                }
            }
        } else {
            if (binding.viewPager.getCurrentItem() == 0) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof SaleSelectFragment) {
                        getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
                    }
                }
            } else if (binding.viewPager.getCurrentItem() == 1) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof SaleSearchFragment) {
                        getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
                    }
                }
            } else if (binding.viewPager.getCurrentItem() == 2) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof SaleCameraFragment) {
                        getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    private void init() {
        // Every button here uses throttleFirst(600 ms): the first click is handled and further
        // clicks in the next 600 ms are dropped, so a double tap does not open two dialogs or
        // start two payments.
        RxView.clicks(binding.theShoppingCartButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> showShoppingCart());

        RxView.clicks(binding.theMenuImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    // Code 1 is posted with no data; the handler in initObserver has no case for
                    // it.
                    GlobalEvent.post(1, null);
                });

        RxView.clicks(binding.theMoreImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> showSaleMenu());

        RxView.clicks(binding.thePayButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> onPay());

        // The WeChat order entry is visible only when GCFunc.isXyEdition() is true; its click
        // binding below is made in both cases.
        if (!GCFunc.isXyEdition()) {
            binding.theWxOrderLayout.setVisibility(View.GONE);
        } else {
            binding.theWxOrderLayout.setVisibility(View.VISIBLE);
        }

        RxView.clicks(binding.theWxOrderTextView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> onOpenWechatOrderView());

        // The scan button is hidden when Zxing scanning is in use or the device has no camera, and
        // a click listener is attached only when it is shown.
        if (ExtFunc.useZxingBarcodeScanning() || !ExtFunc.hasCamera(mActivity)) {
            binding.theScanButton.setVisibility(View.GONE);
        } else {
            binding.theScanButton.setVisibility(View.VISIBLE);
            RxView.clicks(binding.theScanButton)
                    .throttleFirst(600, TimeUnit.MILLISECONDS)
                    .subscribe(unit -> onScanItem());
        }
    }

    private void initObserver() {
        // A bill change refreshes totals and also redraws the member/salesperson line, passing the
        // member value currently held, since the salesperson is stored on the bill.
        saleViewModel.getSaleBillLiveData().observe(getViewLifecycleOwner(), saleBill -> {
            updateTotalInfoDisplay();
            updateVipAndSaleManView(saleViewModel.getMemberInfoLiveData().getValue());
        });

        saleViewModel.getMemberInfoLiveData().observe(getViewLifecycleOwner(), this::updateVipAndSaleManView);
        // Every non-empty category list makes its first entry current, so a fresh list resets the
        // selection; an empty list leaves the current category as it was.
        saleViewModel.getCategoryLiveData().observe(getViewLifecycleOwner(), categories -> {
            if (categories.size() > 0) {
                saleViewModel.setCurrentCategoryLiveData(categories.get(0));
            }
        });

        saleViewModel.getSaleFlowLiveData().observe(getViewLifecycleOwner(), saleFlows -> updateTotalInfoDisplay());

        // Each event carries a code and an untyped data object that is cast according to the code;
        // unknown codes are ignored.
        mGlobalEventDisposable = GlobalEvent.addObserve(event -> {
            switch (event.code) {
                // event.data is the bill number as a String.
                case 18:
                    String billNo = (String) event.data;
                    saleViewModel.resumeBill(billNo);
                    break;
                case 26:
                    ItemInfo itemInfo = (ItemInfo) event.data;
                    showMultipleRowItemCart(itemInfo);
                    break;
                // Restores sale flows; doOnPay writes backups with DbSale.backupsSaleFlows and
                // code 8 clears them.
                case 3:
                    Log.debug("restoreSaleFlow");
                    saleViewModel.restoreSaleFlow();
                    break;
                // Goes through addSaleFlow, so the member requirement, zero-price prompt and
                // weight entry all apply.
                case 4:
                    ItemInfo info = (ItemInfo) event.data;
                    addSaleFlow(info);
                    break;
                case 5:
                    SaleFlow saleFlow = (SaleFlow) event.data;
                    onSetSaleFlowQty(saleFlow);
                    break;
                // Codes 6 and 7 change the quantity by one step through setSaleFlowQty, so its
                // card and upper-limit checks apply.
                case 6:
                    SaleFlow saleFlow1 = (SaleFlow) event.data;
                    setSaleFlowQty(saleFlow1, saleFlow1.qty - 1);
                    break;
                case 7:
                    SaleFlow saleFlow2 = (SaleFlow) event.data;
                    setSaleFlowQty(saleFlow2, saleFlow2.qty + 1);
                    break;
                case 34:
                    updateTotalInfoDisplay();
                    showBillDetailFragment();
                    break;
                // The stored count is incremented and saved before display; finalWxOrderNum exists
                // because the delayed lambda needs an effectively final copy, and the badge
                // appears 200 ms later.
                case 31:
                    int wxOrderNum = GCFunc.getWxOrderNum();
                    ++wxOrderNum;
                    GCFunc.setWxOrderNum(wxOrderNum);
                    int finalWxOrderNum = wxOrderNum;
                    mHanlder.postDelayed(() -> {
                        binding.theWxOrderNumTextView.setText(String.valueOf(finalWxOrderNum));
                        binding.theWxOrderNumTextView.setVisibility(View.VISIBLE);
                    }, 200);
                    break;
                case 22:
                    // Acts only while this fragment is visible and not already on page 1. It
                    // switches to the search page and re-posts the same data as code 30 after 500
                    // ms, giving the newly selected page time to come up first.
                    if (isVisible() && binding.viewPager.getCurrentItem() != 1) {
                        binding.viewPager.setCurrentItem(1);
                        mHanlder.postDelayed(() -> {
                            GlobalEvent.post(30, event.data);
                        }, 500);
                    }
                    break;
                case 8:
                    // After a successful sale a new bill starts, the flow backups written by
                    // doOnPay are cleared, and a success toast is shown.
                    saleViewModel.startNewBill();
                    DbSale.clearBackupSaleFlows();
                    Toasty.success(mActivity, "结算成功", Toasty.LENGTH_SHORT, true).show();
                    break;
                default:
                    break;
            }
        });
    }

    private void showSaleMenu() {

        // The menu receives the current suspended-bill count. The listener matches the Chinese
        // entry labels for suspend, return, member and salesperson; any other label is ignored.
        SaleMenuPopupWindow popupWindow = new SaleMenuPopupWindow(mActivity,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, DbSale.getSuspendBillNum());
        popupWindow.setListener(code -> {
            switch (code) {
                case "挂单":
                    suspendBill();
                    break;
                case "退货":
                    changeSaleWay();
                    break;
                case "会员":
                    inputVipInfo();
                    break;
                case "营业员":
                    inputSaleMan();
                    break;
            }
        });
        popupWindow.showAsDropDown(binding.theMoreImageView);
    }

    private void updateTotalInfoDisplay() {
        // Both figures come from DbSale by bill number, not from the flow list in LiveData, and
        // this requires the bill LiveData to hold a value. A return bill (saleWay not 0) gets the
        // "￥-" prefix before the formatted total.
        String itemQty = ExtFunc.formatDoubleValue4(DbSale.getBillItemQty(saleViewModel.getSaleBillLiveData().getValue().billNo));
        binding.theBadgeTextView.setText(itemQty);
        String itemAmount = (saleViewModel.getSaleBillLiveData().getValue().saleWay == 0 ? "￥" : "￥-") + ExtFunc.formatDoubleValueEx(DbSale.getBillTotalAmount(saleViewModel.getSaleBillLiveData().getValue().billNo));
        binding.theAmountTextView.setText(itemAmount);
    }

    private void showShoppingCart() {
        ShoppingCartDialogFragment dialogFragment = new ShoppingCartDialogFragment();
        dialogFragment.show(getChildFragmentManager(), null);
    }

    private void showMultipleRowItemCart(ItemInfo itemInfo) {
        MultipleRowItemCartDialogFragment dialogFragment = MultipleRowItemCartDialogFragment.newInstance(itemInfo);
        dialogFragment.show(getChildFragmentManager(), null);
    }

    private void onScanItem() {
        startActivity(new Intent(mActivity, SaleCameraActivity.class));
    }

    private void onPay() {
        // Guards run in this order, each ending with an alert: member required but absent,
        // operator not a cashier, no sale flows.
        if (null == saleViewModel.getMemberInfoLiveData().getValue() && GCFunc.isMustScanMemCardBeforeSale()) {
            // When payment is abandoned for a bill that has a wechatMallSheetNo, resetSaleBill is
            // called; the same reset follows the cancel choices and the mode-2 refusal below.
            if (!TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo)) {
                saleViewModel.resetSaleBill();
            }
            SylalinAlertDialog.show(mActivity, "输入会员后才能进行销售", "配置参数可在[设置-业务设置]中更改");
            return;
        }
        // Logged after the member check but before the cashier check, so a refused cashier attempt
        // is still recorded.
        DbBase.addOperatorLog("结算");
        if (!saleViewModel.getUserLoginInfo().isCashier) {
            if (!TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo)) {
                saleViewModel.resetSaleBill();
            }
            SylalinAlertDialog.show(mActivity, "你没有收银权限", null);
            return;
        }

        if (saleViewModel.getSaleFlowLiveData().getValue().size() == 0) {
            SylalinAlertDialog.show(mActivity, "没有录入商品不需要结算", null);
            return;
        }

        if (GCFunc.isXyEdition()) {
            // The server stock check runs only in the Xy edition, for sales (saleWay not 1), with
            // a non-zero stock mode and a network connection; otherwise payment proceeds directly.
            if (saleViewModel.getSaleBillLiveData().getValue().saleWay != 1 && mStockCtlMode != 0 && NetworkChangeReceiver.isNetworkAvailable(mActivity)) {
                // The progress dialog is dismissed on every exit: no stock-managed items, the HTTP
                // callback, and the outer catch.
                final ProgressFragment pf = ProgressFragment.show(mActivity, "正在检查商品库存...");
                try {
                    JSONArray itemListObject = new JSONArray();
                    ArrayList<SaleFlow> arrayList = new ArrayList<>(DbSale.getSaleFlows(saleViewModel.getSaleBillLiveData().getValue().billNo));
                    // Merge rows of the same item so each item is checked once with its total quantity
                    for (int i = 0; i < arrayList.size(); i++) {
                        // Example: rows A×2, B×1, A×3. At i=0, j=2 matches, A becomes 5 and that
                        // row is removed; j-- re-tests the row that slid into index j. The result
                        // is A×5, B×1.
                        for (int j = i + 1; j < arrayList.size(); j++) {
                            if (arrayList.get(j).itemId == arrayList.get(i).itemId) {
                                arrayList.get(i).qty += arrayList.get(j).qty;
                                arrayList.remove(j);
                                j--;
                            }
                        }
                    }

                    for (SaleFlow saleFlow : arrayList) {
                        ItemInfo info = DbBase.getItemInfoWithId(saleFlow.itemId);
                        // Items missing from the local item table or without isStock "Y" are left
                        // out of the request.
                        if (info == null || !info.isStock.equalsIgnoreCase("Y")) {
                            continue;
                        }
                        JSONObject itemObject = new JSONObject();
                        itemObject.put("ItemId", saleFlow.itemId);
                        // DetailItemId is always sent as an empty array from here.
                        itemObject.put("DetailItemId", new JSONArray());
                        itemObject.put("ItemQty", saleFlow.qty);
                        itemListObject.put(itemObject);
                    }
                    // With nothing to check, the request is skipped and payment goes ahead.
                    if (itemListObject.length() == 0) {
                        pf.dismissAllowingStateLoss();
                        doOnPay();
                        return;
                    }
                    JSONObject object = new JSONObject();
                    object.put("ItemList", itemListObject);

                    Http.asyncPost(ApplicationEx.fullUrl("client/clientitems/ItemStockCheck"), object, true, (code, result, msg) -> {
                        pf.dismissAllowingStateLoss();
                        // A failed request lets the cashier cancel, which resets a WeChat mall
                        // bill, or continue to doOnPay with the unchecked stock.
                        if (code != HttpResultCode.SUCCESS) {
                            SylalinAlertDialog.choice(mActivity, "由于以下原因，未能获取到商品库存检查结果，请选择是否继续结账", msg, "取消", () -> {
                                if (!TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo)) {
                                    saleViewModel.resetSaleBill();
                                }
                            }, "继续", this::doOnPay);
                            return;
                        }

                        try {
                            // false means no shortage and payment goes ahead at once. getBoolean
                            // throws when the key is missing, which lands in the catch below, and
                            // that also pays.
                            if (!result.getBoolean("existNegativeStockItem")) {
                                doOnPay();
                                return;
                            }

                            StringBuilder itemNames = new StringBuilder();
                            JSONArray stockList = result.getJSONArray("ItemList");

                            // Names are looked up by ItemId in the current sale flows; an id with
                            // no matching row adds no name. Entries for Cake and Tart give
                            // "Cake，Tart", with full-width commas between entries and none after
                            // the last.
                            for (int i = 0; i < stockList.length(); i++) {
                                JSONObject stockObject = stockList.getJSONObject(i);
                                int itemId = stockObject.optInt("ItemId", 0);
                                double qty = stockObject.optDouble("ItemQty", 0);

                                String itemName = null;
                                for (SaleFlow saleFlow : saleViewModel.getSaleFlowLiveData().getValue()) {
                                    if (saleFlow.itemId == itemId) {
                                        itemName = saleFlow.itemName;
                                        break;
                                    }
                                }

                                if (itemName != null)
                                    itemNames.append(itemName);
                                if (i != stockList.length() - 1) {
                                    itemNames.append("，");
                                }
                            }

                            // Mode 1 offers cancel or continue, mode 2 refuses and resets a WeChat
                            // mall bill, and any other mode pays despite the shortage.
                            if (mStockCtlMode == 1) {
                                SylalinAlertDialog.choice(mActivity, "以下商品库存不足", itemNames.toString(), "取消", () -> {
                                    if (!TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo)) {
                                        saleViewModel.resetSaleBill();
                                    }
                                }, "继续结账", this::doOnPay);
                            } else if (mStockCtlMode == 2) {
                                if (!TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo)) {
                                    saleViewModel.resetSaleBill();
                                }
                                SylalinAlertDialog.show(mActivity, "以下商品库存不足，不允许销售", itemNames.toString());
                            } else {
                                doOnPay();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            doOnPay();
                        }
                    });
                } catch (Exception e) {
                    // An error while building the request only dismisses the progress dialog; no
                    // payment starts and no alert is shown.
                    e.printStackTrace();
                    pf.dismissAllowingStateLoss();
                }
            } else {
                doOnPay();
            }
        } else {
            doOnPay();
        }
    }

    private void doOnPay() {
        // The flows are logged as JSON under the current bill number before promotion calculation
        // changes them.
        DbLog.writeLog("数据上传", BillNoUtil.getCurrentBillNo(), "进入结算计算促销前销售流水：" + new Gson().toJson(saleViewModel.getSaleFlowLiveData().getValue()));
        // Saved under the bill number before promotions run; event 8 clears these backups after a
        // successful sale.
        DbSale.backupsSaleFlows(saleViewModel.getSaleBillLiveData().getValue().billNo);

        if (GCFunc.isXyEdition()) {
            // The Xy edition uses the PubPlan engine with PubPlanMaster plans and possible item
            // selection; the other branch uses PubPlanStander with PromotionItem plans.
            saleViewModel.execPromotionForTOT(new PubPlan.TOTListenerEx() {
                @Override
                public void onShowPlanToSelect(ArrayList<SaleFlow> saleFlowList, ArrayList<PubPlanMaster> plans) {
                    SelectPubPlanFragment fragment = SelectPubPlanFragment.newInstance(plans, new AsyncCompleteBlockWithParcelable<>() {
                        // The callback implements Parcelable with no content: describeContents is
                        // 0 and writeToParcel writes nothing. Every dialog callback in this class
                        // follows the same pattern.
                        @Override
                        public void onComplete(boolean success, ArrayList<PubPlanMaster> arrayList, String msg) {
                            if (success && arrayList.size() != 0) {
                                settleSelectedPlan(arrayList);
                            } else {
                                showBillDetailFragment();
                            }
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    });
                    fragment.show(getChildFragmentManager(), null);
                }

                void settleSelectedPlan(ArrayList<PubPlanMaster> arrayList) {
                    // Applies the chosen plans; the engine may then ask for items through
                    // onShowItemToSelect, or finish with onSuccess or onFailure.
                    saleViewModel.execPromotionForTOTAfterSelectPlan(arrayList, new PubPlan.TOTListenerExEx() {
                        @Override
                        public void onShowItemToSelect(PubPlanMaster pubPlan, ArrayList<PubPlanSendExt> items) {
                            selectPlanItem(pubPlan, items);
                        }

                        @Override
                        public void onSuccess(ArrayList<SaleFlow> arrayList) {
                            showBillDetailFragment();
                        }

                        @Override
                        public void onFailure(String msg) {
                            SylalinAlertDialog.show(mActivity, "进入结账界面失败", "计算促销失败：" + msg);
                        }
                    });
                }

                void selectPlanItem(PubPlanMaster pubPlanMaster, ArrayList<PubPlanSendExt> items) {
                    SelectPubPlanItemFragment.newInstance(pubPlanMaster, items, new AsyncCompleteBlockWithParcelable<>() {
                        @Override
                        public void onComplete(boolean success, ArrayList<PubPlanSendExt> item, String msg) {
                            // On success this posts PubPlanEvent(false) on RxBus instead of
                            // calling showBillDetailFragment; this class has no RxBus subscription
                            // of its own.
                            saleViewModel.execPromotionForTOTAfterSelectItem(pubPlanMaster, item, new PubPlan.TOTListener() {
                                @Override
                                public void onSuccess(ArrayList<SaleFlow> arrayList) {
                                    RxBus.getInstance().post(new PubPlanEvent(false));
                                }

                                @Override
                                public void onFailure(String msg) {
                                    SylalinAlertDialog.show(mActivity, "进入结账界面失败", "计算促销失败：" + msg);
                                }
                            });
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

                // Reached when promotions resolve without a choice from the cashier.
                @Override
                public void onSuccess(ArrayList<SaleFlow> arrayList) {
                    showBillDetailFragment();
                }

                @Override
                public void onFailure(String msg) {
                    SylalinAlertDialog.show(mActivity, "进入结账界面失败", "计算促销失败：" + msg);
                }
            });
        } else {
            // Same flow as the Xy branch, except that item selection is not handled:
            // onShowItemToSelect below does nothing.
            saleViewModel.execPromotionForTOT(new PubPlanStander.TOTListenerEx() {
                @Override
                public void onShowPlanToSelect(ArrayList<SaleFlow> saleFlowList, ArrayList<PromotionItem> plans) {
                    SelectPubPlanStanderFragment dialogFragment = SelectPubPlanStanderFragment.newInstance(plans, new AsyncCompleteBlockWithParcelable<>() {
                        @Override
                        public void onComplete(boolean success, ArrayList<PromotionItem> arrayList, String msg) {
                            if (success && arrayList.size() != 0) {
                                settleSelectPlan(arrayList);
                            } else {
                                showBillDetailFragment();
                            }
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    });

                    dialogFragment.show(getChildFragmentManager(), null);
                }

                void settleSelectPlan(ArrayList<PromotionItem> arrayList) {
                    saleViewModel.execPromotionForTOTAfterSelectPlan(arrayList, new PubPlanStander.TOTListenerExEx() {
                        @Override
                        public void onShowItemToSelect(PubPlanMaster master, ArrayList<?> items) {

                        }

                        @Override
                        public void onSuccess(ArrayList<SaleFlow> saleFlowList) {
                            showBillDetailFragment();
                        }

                        @Override
                        public void onFailure(String msg) {
                            SylalinAlertDialog.show(mActivity, "进入结账界面失败", "计算促销失败：" + msg);
                        }
                    });
                }

                @Override
                public void onSuccess(ArrayList<SaleFlow> saleFlowList) {
                    showBillDetailFragment();
                }

                @Override
                public void onFailure(String msg) {
                    SylalinAlertDialog.show(mActivity, "进入结账界面失败", "计算促销失败：" + msg);
                }
            });
        }
    }

    private void showBillDetailFragment() {
        BillDetailFragment fragment = new BillDetailFragment();
        // Pushed onto the activity's navigation stack, so this fragment stays underneath.
        mActivity.navigationAdd(fragment);
    }

    private void addSaleFlow(ItemInfo itemInfo) {
        if (itemInfo == null) {
            return;
        }

        // Same member requirement as onPay, checked before any item is added.
        if (null == saleViewModel.getMemberInfoLiveData().getValue() && GCFunc.isMustScanMemCardBeforeSale()) {
            SylalinAlertDialog.show(mActivity, "输入会员后才能进行销售", "配置参数可在[设置-业务设置]中更改");
            return;
        }
        //如果商品价格为0 提示输入商品价格
        if (itemInfo.salePrice == 0.0) {
            // A zero sale price asks for a price. Values at or below zero, or unparsable text, add
            // nothing; values above 999999 alert. For example "1000000" is refused, while "12.5"
            // is added at 12.5.
            NumberInputDialogFragment dialogFragment = NumberInputDialogFragment.newInstance(0, "请输入商品价格", new AsyncCompleteBlockWithParcelable<>() {
                @Override
                public void onComplete(boolean success, String field2, String msg) {
                    if (success) {
                        double itemPrice = ExtFunc.parseDouble(field2);
                        if (itemPrice > 0) {
                            if (itemPrice > 999999) {
                                SylalinAlertDialog.show(mActivity, "输入价格不能大于999999", null);
                                return;
                            }

                            ItemInfo newItemInfo;
                            try {
                                // The typed price goes onto a clone, or, if cloning throws, onto a
                                // fresh lookup by itemCode, rather than onto itemInfo itself.
                                newItemInfo = (ItemInfo) itemInfo.clone();
                            } catch (Exception e) {
                                newItemInfo = DbBase.getItemInfo(itemInfo.itemCode);
                            }

                            if (newItemInfo == null) {
                                Toasty.info(mActivity, "获取商品信息失败，请重新下传数据", Toasty.LENGTH_SHORT, true).show();
                                return;
                            }

                            newItemInfo.salePrice = itemPrice;
                            // Marks the row as having had a manually entered price because its
                            // stored price was zero.
                            newItemInfo.isOriginPriceZero = true;

                            // Items whose measureFlag is "Z" go through the weight dialog; all
                            // others are added directly with quantity handled by the view model.
                            if (itemInfo.measureFlag.equalsIgnoreCase("Z")) {
                                addWeightSaleFlow(newItemInfo);
                            } else {
                                saleViewModel.addSaleFlow(newItemInfo);
                            }
                        }
                    }
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            });
            dialogFragment.show(getChildFragmentManager(), null);
        } else {
            if (itemInfo.measureFlag.equalsIgnoreCase("Z")) {
                addWeightSaleFlow(itemInfo);
            } else {
                saleViewModel.addSaleFlow(itemInfo);
            }
        }
    }

    private void addWeightSaleFlow(ItemInfo itemInfo) {
        WeightInputDialogFragment dialog = WeightInputDialogFragment.newInstance(itemInfo, new AsyncCompleteBlockWithParcelable<>() {
            @Override
            public void onComplete(boolean success, SaleFlow saleFlow2, String msg) {
                if (success) {
                    // freshBit 1 makes later quantity edits of this row use the weight dialog in
                    // onSetSaleFlowQty.
                    saleFlow2.freshBit = 1;
                    saleViewModel.addWeightSaleFlow(saleFlow2);
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * The only checks here are the discountType 6 rule and the 100000 upper limit; an accepted
     * value is passed to the view model as is.
     */
    private void setSaleFlowQty(SaleFlow saleFlow, double newQty) {
        // A row with discountType 6 cannot change quantity while a member is set; the alert tells
        // the cashier to cancel the member first.
        if (saleFlow.discountType == 6 && saleViewModel.getMemberInfoLiveData().getValue() != null) {
            SylalinAlertDialog.show(mActivity, "已使用次卡的商品不能修改数量", "请先取消会员");
            return;
        }

        if (newQty > 100000) {
            SylalinAlertDialog.show(mActivity, "数量不能大于100000", null);
            return;
        }

        saleViewModel.setSaleFlowQty(saleFlow, newQty);
    }

    public void onSetSaleFlowQty(SaleFlow saleFlow) {
        // Rows with freshBit 0 get a numeric entry dialog; others get the weight dialog, matching
        // how addWeightSaleFlow created them.
        if (saleFlow.freshBit == 0) {
            NumberInputDialogFragment dialogFragment = NumberInputDialogFragment.newInstance(0, "输入数量", new AsyncCompleteBlockWithParcelable<>() {
                @Override
                public void onComplete(boolean success, String field2, String msg) {
                    if (success) {
                        double newQty = ExtFunc.parseDouble(field2);
                        if (saleFlow != null)
                            setSaleFlowQty(saleFlow, newQty);
                    }
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            });
            dialogFragment.show(getChildFragmentManager(), null);
        } else {
            // The weight dialog is seeded with the item reloaded by itemCode; only the returned
            // qty is used, and the existing row is updated instead of a new row being added.
            WeightInputDialogFragment dialog = WeightInputDialogFragment.newInstance(DbBase.getItemInfo(saleFlow.itemCode), new AsyncCompleteBlockWithParcelable<>() {
                @Override
                public void onComplete(boolean success, SaleFlow saleFlow2, String msg) {
                    if (success) {
                        double newQty = saleFlow2.qty;
                        if (saleFlow != null)
                            setSaleFlowQty(saleFlow, newQty);
                    }
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            });
            dialog.show(getChildFragmentManager(), null);
        }
    }

    private void updateVipAndSaleManView(MemberInfo memberInfo) {
        SaleBill saleBill = saleViewModel.getSaleBillLiveData().getValue();
        StringBuilder sb = new StringBuilder();

        // The salesperson is shown only when the bill has a positive saleManId.
        if (saleBill.saleManId > 0) {
            sb.append(String.format("营业员:%s    ", saleBill.saleManName));
        }

        if (memberInfo != null) {
            // The member category is loaded lazily and stored on the member object, so later calls
            // skip the lookup.
            if (memberInfo.category == null) {
                memberInfo.category = DbBase.getMemberCategory(memberInfo.categoryCode);
            }

            // The phone number is preferred and the member code is used when the phone is empty;
            // both are passed through ExtFunc.flatVipCodeStrCenter2Start before display.
            if (!TextUtils.isEmpty(memberInfo.phone)) {
                sb.append(String.format("会员:%s", ExtFunc.flatVipCodeStrCenter2Start(memberInfo.phone)));
            } else {
                sb.append(String.format("会员:%s", ExtFunc.flatVipCodeStrCenter2Start(memberInfo.code)));
            }
        }

        // The line is hidden when there is neither a salesperson nor a member.
        binding.theBillInfoTextView.setVisibility(sb.length() == 0 ? View.GONE : View.VISIBLE);
        binding.theBillInfoTextView.setText(sb.toString());
    }

    private void inputVipInfo() {
        // Acts as a toggle: with a member set it offers to clear it, otherwise it opens member
        // entry.
        if (saleViewModel.getMemberInfoLiveData().getValue() != null) {
            SylalinAlertDialog.ask(mActivity, "取消会员？", null, "否", null, "是", () -> saleViewModel.setMemberInfo(null));
        } else {
            InputVipFragment fragment = new InputVipFragment();
            mActivity.navigationAdd(fragment);
        }
    }

    private void inputSaleMan() {
        // Same toggle for the salesperson, based on saleManId.
        if (saleViewModel.getSaleBillLiveData().getValue().saleManId > 0) {
            SylalinAlertDialog.ask(mActivity, "取消营业员？", null, "否", null, "是", () -> saleViewModel.setSaleMan(null));
        } else {
            SelectSaleManFragment fragment = new SelectSaleManFragment();
            mActivity.navigationAdd(fragment);
        }
    }

    private void changeSaleWay() {
        // The mode can change only while the bill has no flows; the alert names the mode that was
        // refused.
        if (saleViewModel.getSaleFlowLiveData().getValue().size() > 0) {
            SylalinAlertDialog.show(mActivity, "已有商品记录，不能切换为" + (saleViewModel.getSaleBillLiveData().getValue().saleWay == 0 ? "退货" : "销售"), null);
        } else {
            if (saleViewModel.getSaleBillLiveData().getValue().saleWay == 0) {
                // Switching from sale to return needs grant 32 on the current operator, or
                // approval from another operator through EmpowerDialogFragment; cancelling does
                // nothing. Switching back to sale needs no grant.
                if (!Operator.hasGrant(saleViewModel.getOperator().posGrant, 32)) {
                    SylalinAlertDialog.choice(mActivity, "你没有退货权限", "请选择他人授权", "取消", () -> {

                    }, "授权", () -> {
                        EmpowerDialogFragment dialog = EmpowerDialogFragment.newInstance("退货授权", 32, new AsyncCompleteBlockWithParcelable<>() {
                            @Override
                            public void onComplete(boolean success, Operator field2, String msg) {
                                if (success) {
                                    saleViewModel.setSaleWay(1);
                                }
                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel dest, int flags) {

                            }
                        });
                        dialog.show(getChildFragmentManager(), null);
                    });
                } else {
                    saleViewModel.setSaleWay(1);
                }
            } else {
                saleViewModel.setSaleWay(0);
            }
        }
    }

    private void suspendBill() {
        // Logged before the return-mode check, so refused attempts are recorded too.
        DbBase.addOperatorLog("挂单");
        if (saleViewModel.getSaleBillLiveData().getValue().saleWay == 1) {
            SylalinAlertDialog.show(mActivity, "退货状态不能挂单或取单", null);
        } else {
            // One menu entry serves both ways: with flows the bill is suspended; with an empty
            // bill the list of suspended bills opens, or an alert says none exist.
            if (saleViewModel.getSaleFlowLiveData().getValue().size() > 0) {
                saleViewModel.suspendBill();
            } else {
                if (DbSale.getSuspendBillNum() == 0) {
                    SylalinAlertDialog.show(mActivity, "不存在挂单", null);
                } else {
                    SuspendBillFragment fragment = new SuspendBillFragment();
                    mActivity.navigationAdd(fragment);
                }
            }
        }
    }

    private void onOpenWechatOrderView() {
        WechatOrderDialogFragment dialogFragment = new WechatOrderDialogFragment();
        // The dialog is tagged with its class's simple name in the child fragment manager.
        dialogFragment.show(getChildFragmentManager(), dialogFragment.getClass().getSimpleName());
    }
}
