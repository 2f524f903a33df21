/*
 * Keeps the state of a point-of-sale screen in LiveData holders: item categories, the current page
 * of items, the sale lines (SaleFlow), the bill, the member, the chosen category and the count of
 * suspended bills. Data comes from the SaleRepository singleton. Each mutating method first
 * changes the repository (or DbSale), then pushes the repository's current values back into the
 * holders so observers redraw. Holders are created lazily by their getters, and many mutators call
 * setValue on a field directly, so the matching getter must have run first. Promotion methods pass
 * the current lines and member to a plan engine and reconcile the lines it returns with the
 * repository and the database.
 */
package com.sylalin.dessert.sale;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.ItemCategory;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.Operator;
import com.sylalin.dessert.dao.PromotionItem;
import com.sylalin.dessert.dao.PubPlanMaster;
import com.sylalin.dessert.dao.PubPlanSendExt;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.dao.SaleMan;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.promotion.PubPlan;
import com.sylalin.dessert.promotion.PubPlanStander;
import com.sylalin.http.AsyncCompleteBlock;

import java.util.ArrayList;

/**
 * Used as a process-wide instance through shareInstance(), although the public constructor still
 * allows separate instances.
 */
public class SaleViewModel extends ViewModel {

    //region 共用实例
    private static volatile SaleViewModel sInstance = null;

    /**
     * Double-checked locking on a volatile field: only the first caller takes the lock and builds
     * the instance, and every later call returns the same object.
     */
    public static SaleViewModel shareInstance() {
        if (sInstance == null) {
            synchronized (SaleViewModel.class) {
                if (sInstance == null) {
                    sInstance = new SaleViewModel();
                }
            }
        }
        return sInstance;
    }

    //endregion
    MutableLiveData<ArrayList<ItemCategory>> categoryMutableLiveData;
    /**
     * The ArrayList inside this holder is kept and reused across fetches; fetchItemInfo clears it
     * or appends to it in place.
     */
    MutableLiveData<ArrayList<ItemInfo>> itemInfoLiveData;
    MutableLiveData<ArrayList<SaleFlow>> saleFlowLiveData;

    //销售单数据
    MutableLiveData<SaleBill> saleBillLiveData;
    MutableLiveData<ItemCategory> currentCategoryLiveData;
    MutableLiveData<MemberInfo> memberInfoLiveData;
    UserLoginInfo userLoginInfo;
    Operator operator;
    SaleRepository saleRepository;
    /**
     * Number of items requested per page; it is fixed when the instance is constructed.
     */
    int itemInfoPageSize;
    /**
     * Stays -1 until an add callback reports a row index or setCurrentSaleFlowIndex is called.
     */
    int currentSaleFlowIndex = -1;
    /**
     * Created lazily by getSuspendBillCount(), which also gives it its first value from DbSale.
     */
    MutableLiveData<Integer> suspendBillCount;

    public SaleViewModel() {
        saleRepository = SaleRepository.shareInstance();
        // Display mode 0 gives pages of 30 items and any other mode gives 28. The mode is read
        // once, so a later change of mode has no effect on this instance.
        itemInfoPageSize = GCFunc.getSaleItemDisplayMode() == 0 ? 30 : 28;
    }

    /**
     * Drops the cached login and operator so the next getUserLoginInfo() or getOperator() call
     * reads them again from DbBase.
     */
    public void initData() {
        operator = null;
        userLoginInfo = null;
    }

    /**
     * Drops every holder. The lazy getters rebuild them from the repository's current values.
     * Methods that call setValue on a field without a null check must not run until the matching
     * getter has been called again.
     */
    public void clear() {
        saleFlowLiveData = null;
        saleBillLiveData = null;
        memberInfoLiveData = null;
        categoryMutableLiveData = null;
        itemInfoLiveData = null;
        currentCategoryLiveData = null;
        suspendBillCount = null;
    }

    /**
     * The bill is read from the repository only when the holder is created. After that, the value
     * changes only through the mutators below.
     */
    public LiveData<SaleBill> getSaleBillLiveData() {
        if (saleBillLiveData == null) {
            saleBillLiveData = new MutableLiveData<>();
            SaleBill saleBill = saleRepository.getSaleBill();
            saleBillLiveData.setValue(saleBill);
        }
        return saleBillLiveData;
    }

    //region public void resetSaleBill()
    public void resetSaleBill() {
        // Deletes the current bill in the repository and posts whatever bill and lines the
        // repository then returns. The bill and line holders must already exist. The member holder
        // is refreshed only if it has been created.
        saleRepository.deleteSaleBill();
        saleBillLiveData.setValue(saleRepository.getSaleBill());
        saleFlowLiveData.setValue(saleRepository.getSaleFlows());
        if (memberInfoLiveData != null) {
            memberInfoLiveData.setValue(saleRepository.getMemberInfo());
        }
    }
    //endregion

    //region public void setSaleWay(int way) 设定销售方式
    public void setSaleWay(int way) {
        // Changes the repository's bill object in place, then writes it to the database before
        // posting it again.
        saleRepository.getSaleBill().saleWay = way;
        DbSale.updateSaleBill(saleRepository.getSaleBill());
        saleBillLiveData.setValue(saleRepository.getSaleBill());
        saleFlowLiveData.setValue(saleRepository.getSaleFlows());
        if (memberInfoLiveData != null) {
            memberInfoLiveData.setValue(saleRepository.getMemberInfo());
        }
    }
    //endregion

    //region 获取以及关联变量
    public MutableLiveData<ArrayList<ItemCategory>> getCategoryLiveData() {
        if (categoryMutableLiveData == null) {
            categoryMutableLiveData = new MutableLiveData<>();
            // The categories are loaded only once. A later change needs clear() followed by this
            // getter to be seen.
            ArrayList<ItemCategory> categories = saleRepository.getValidItemCategories();
            categoryMutableLiveData.setValue(categories);
        }
        return categoryMutableLiveData;
    }

    public MutableLiveData<ArrayList<ItemInfo>> getItemInfoLiveData() {
        if (itemInfoLiveData == null) {
            itemInfoLiveData = new MutableLiveData<>();
            // Starts with an empty list so that fetchItemInfo always has a list to clear or append
            // to.
            ArrayList<ItemInfo> itemInfos = new ArrayList<>();
            itemInfoLiveData.setValue(itemInfos);
        }
        return itemInfoLiveData;
    }

    /**
     * Returns null until setCurrentCategoryLiveData has been called at least once. fetchItemInfo
     * depends on this null to detect that no category is chosen.
     */
    public MutableLiveData<ItemCategory> getCurrentCategoryLiveData() {
        return currentCategoryLiveData;
    }

    public void setCurrentCategoryLiveData(ItemCategory category) {
        if (currentCategoryLiveData == null) {
            currentCategoryLiveData = new MutableLiveData<>();
        }
        currentCategoryLiveData.setValue(category);
    }

    //endregion

    //region 根据当前商品大类获取所有符合条件的商品
    public int fetchItemInfo(int page) {

        // With no category chosen, nothing is fetched and the method reports zero items.
        if (currentCategoryLiveData == null) {
            return 0;
        }

        ArrayList<ItemInfo> itemInfos = getItemInfoLiveData().getValue();
        // Page 0 restarts the list, and any other page appends to it. Example with a page size of
        // 30: page 0 returns 30 and the list holds 30; page 1 then returns 12 and the list holds
        // 42.
        if (page == 0) {
            itemInfos.clear();
        }

        ArrayList<ItemInfo> fetchItemInfos = saleRepository.fetchItemInfo(
                currentCategoryLiveData.getValue(), page, itemInfoPageSize);
        itemInfos.addAll(fetchItemInfos);
        // Posts the same list object again so observers are told that its contents changed.
        itemInfoLiveData.setValue(itemInfos);

        // Returns only the size of the page just fetched, not the total number of items held.
        return fetchItemInfos.size();
    }
    //endregion

    //region 返回并管关联变量
    public MutableLiveData<ArrayList<SaleFlow>> getSaleFlowLiveData() {

        if (saleFlowLiveData == null) {
            saleFlowLiveData = new MutableLiveData<>();
            // Shares the repository's list object, so changes the repository makes in place are
            // visible here even before the next setValue.
            saleFlowLiveData.setValue(saleRepository.getSaleFlows());
        }

        return saleFlowLiveData;
    }
    //endregion

    //region 把给定的商品加入销售记录
    public void addSaleFlow(ItemInfo info) {

        // The repository reports back through a callback. A non-null result is cast to int and
        // becomes the current row index; a null result keeps the previous index. The callback
        // posts to saleFlowLiveData, which must already exist.
        saleRepository.addSaleFlow(info, new AsyncCompleteBlock() {
            @Override
            public void onComplete(boolean success, Object result, String message) {
                if (result != null) currentSaleFlowIndex = (int) result;
                saleFlowLiveData.setValue(saleRepository.getSaleFlows());
            }
        });
    }

    /**
     * Same as the single-argument form, but passes a quantity and the combCheck flag through to
     * the repository.
     */
    public void addSaleFlow(ItemInfo info, double qty, boolean combCheck) {

        saleRepository.addSaleFlow(info, qty, combCheck, new AsyncCompleteBlock() {
            @Override
            public void onComplete(boolean success, Object result, String message) {
                if (result != null) currentSaleFlowIndex = (int) result;
                saleFlowLiveData.setValue(saleRepository.getSaleFlows());
            }
        });
    }

    public void addSaleFlow(SaleFlow flow) {

        // Completes without a callback: the line is added and the lines are posted right away.
        saleRepository.addSaleFlow(flow);
        saleFlowLiveData.setValue(saleRepository.getSaleFlows());
    }
    //endregion

    //region public void addWeightSaleFlow(SaleFlow flow)称重时，加入商品
    public void addWeightSaleFlow(SaleFlow flow) {

        // Adds a line carrying a weighed quantity. The current row index is left unchanged here.
        saleRepository.addWeightSaleFlow(flow, new AsyncCompleteBlock() {
            @Override
            public void onComplete(boolean success, Object result, String message) {
                saleFlowLiveData.setValue(saleRepository.getSaleFlows());
            }
        });
    }
    //endregion

    //region public void setSaleFlowQty(SaleFlow flow, double qty) 设定销售数量
    public void setSaleFlowQty(SaleFlow flow, double qty) {

        // The lines are re-posted once the repository's callback fires, whatever the outcome.
        saleRepository.setSaleFlowQty(flow, qty, new AsyncCompleteBlock() {
            @Override
            public void onComplete(boolean success, Object result, String message) {
                saleFlowLiveData.setValue(saleRepository.getSaleFlows());
            }
        });
    }
    //endregion

    //region public void parseFreshCode(String freshCode) 解析生鲜码
    public void parseFreshCode(String freshCode, AsyncCompleteBlock<Object> completeBlock) {

        // The lines are re-posted only on success. The caller's block is called in every case,
        // with the repository's success flag, result and message passed on.
        saleRepository.parseFreshCode(freshCode, new AsyncCompleteBlock() {
            @Override
            public void onComplete(boolean success, Object result, String message) {
                if (success) {
                    saleFlowLiveData.setValue(saleRepository.getSaleFlows());
                }
                completeBlock.onComplete(success, result, message);
            }
        });
    }
    //endregion

    //region public int getItemInfoPageSize() 获取每页显示的商品数量
    public int getItemInfoPageSize() {

        return itemInfoPageSize;
    }
    //endregion

    //region public int getCurrentSaleFlowIndex() 获取当前销售记录行数
    public int getCurrentSaleFlowIndex() {

        return currentSaleFlowIndex;
    }
    //endregion

    //region 设定当前销售记录行并刷新销售记录
    public void setCurrentSaleFlowIndex(int currentSaleFlowIndex) {

        // Re-posts the unchanged lines so observers redraw with the new current row.
        this.currentSaleFlowIndex = currentSaleFlowIndex;
        saleFlowLiveData.setValue(saleRepository.getSaleFlows());
    }
    //endregion

    //region 获取登录信息
    public UserLoginInfo getUserLoginInfo() {
        if (userLoginInfo == null) {
            // Read from DbBase on the first call, then cached until initData().
            userLoginInfo = DbBase.getUserLoginInfo();
        }
        return userLoginInfo;
    }
    //endregion

    //region 获取操作员信息
    public Operator getOperator() {
        if (operator == null) {
            // Found by the operatorCode of the login info, so it first loads that login info if
            // needed.
            operator = DbBase.getOperator(getUserLoginInfo().operatorCode);
        }
        return operator;
    }
    //endregion

    //region 会员信息
    public MutableLiveData<MemberInfo> getMemberInfoLiveData() {
        if (memberInfoLiveData == null) {
            memberInfoLiveData = new MutableLiveData<>();
            memberInfoLiveData.setValue(saleRepository.getMemberInfo());
        }
        return memberInfoLiveData;
    }
    //endregion

    //region 设定会员信息
    public void setMemberInfo(MemberInfo memberInfo) {
        // Changing the member can change the lines, so both the member and the lines are posted
        // again after the callback.
        saleRepository.setMemberInfo(memberInfo, new AsyncCompleteBlock() {
            @Override
            public void onComplete(boolean success, Object result, String message) {
                memberInfoLiveData.setValue(saleRepository.getMemberInfo());
                saleFlowLiveData.setValue(saleRepository.getSaleFlows());
            }
        });
    }
    //endregion

    //region 设定会员信息 不做优惠处理
    public void setMemberInfoWithoutPromotion(MemberInfo memberInfo) {
        // Only the member holder is refreshed; the lines are left as they are.
        saleRepository.setMemberInfoWithoutPromotion(memberInfo);
        memberInfoLiveData.setValue(saleRepository.getMemberInfo());
    }
    //endregion

    //region 设定业务员
    public void setSaleMan(SaleMan saleMan) {
        // Only the bill holder is posted again, since the sales staff member is kept on the bill.
        saleRepository.setSaleMan(saleMan);
        saleBillLiveData.setValue(saleRepository.getSaleBill());
    }
    //endregion

    //region 恢复原始销售记录
    public void restoreSaleFlow() {
        // The callback replaces the bill, the lines and the member. All three holders must exist,
        // because this method does not check the member holder for null.
        saleRepository.restoreSaleFlows(new AsyncCompleteBlock() {
            @Override
            public void onComplete(boolean success, Object result, String message) {
                saleBillLiveData.setValue(saleRepository.getSaleBill());
                saleFlowLiveData.setValue(saleRepository.getSaleFlows());
                memberInfoLiveData.setValue(saleRepository.getMemberInfo());
            }
        });
    }
    //endregion

    //region 开始新的销售单
    public void startNewBill() {
        // Each holder is refreshed only if it exists, so this can run before the screen has called
        // any getter.
        saleRepository.startNewSaleBill();
        if (saleBillLiveData != null) {
            saleBillLiveData.setValue(saleRepository.getSaleBill());
        }
        if (saleFlowLiveData != null) {
            saleFlowLiveData.setValue(saleRepository.getSaleFlows());
        }
        if (memberInfoLiveData != null) {
            memberInfoLiveData.setValue(saleRepository.getMemberInfo());
        }
    }
    //endregion

    //region 促销相关
    public void execPromotionForTOT(PubPlan.TOTListenerEx listener) {
        // Whole-bill promotion. The engine receives the current lines and member. If it needs the
        // user to choose among plans, it calls onShowPlanToSelect; the caller then continues with
        // execPromotionForTOTAfterSelectPlan.
        saleRepository.getPubPlan().execPromotionForTOT(
                getSaleFlowLiveData().getValue(), getMemberInfoLiveData().getValue(),
                new PubPlan.TOTListenerEx() {
                    @Override
                    public void onShowPlanToSelect(ArrayList<SaleFlow> oldFlows, ArrayList<PubPlanMaster> plans) {
                        saleFlowLiveData.setValue(saleRepository.getSaleFlows());
                        listener.onShowPlanToSelect(oldFlows, plans);
                    }

                    @Override
                    public void onSuccess(ArrayList<SaleFlow> flows) {
                        // If the engine returned a different list, the repository's list is
                        // emptied and refilled with it. If it returned the repository's own list,
                        // that list was changed in place, so the bill's stored rows are cleared
                        // and written again. The lines holder is not posted here.
                        if (flows != saleRepository.getSaleFlows()) {
                            saleRepository.getSaleFlows().clear();
                            saleRepository.addSaleFlows(flows);
                        } else {
                            DbSale.clearSaleFlow(getSaleBillLiveData().getValue().billNo);
                            DbSale.addSaleFlows(flows);
                        }
                        listener.onSuccess(flows);
                    }

                    @Override
                    public void onFailure(String failureMsg) {
                        // On failure the current lines are posted again; this variant does not
                        // call restoreSaleFlow.
                        saleFlowLiveData.setValue(saleRepository.getSaleFlows());
                        listener.onFailure(failureMsg);
                    }
                });
    }
    //endregion

    //region 自己选择完活动之后,需要变更组合项
    public void execPromotionForTOTAfterSelectPlan(ArrayList<PubPlanMaster> plans,
                                                   final PubPlan.TOTListenerExEx listener) {
        // Runs after the user has picked plans. If a plan still needs items to be chosen,
        // onShowItemToSelect hands them to the caller, who continues with
        // execPromotionForTOTAfterSelectItem.
        saleRepository.getPubPlan().execPromotionForTOTAfterSelectPlan(plans, new PubPlan.TOTListenerExEx() {
            @Override
            public void onShowItemToSelect(PubPlanMaster plan, ArrayList<PubPlanSendExt> exts) {
                listener.onShowItemToSelect(plan, exts);
            }

            @Override
            public void onSuccess(ArrayList<SaleFlow> flows) {
                if (flows != saleRepository.getSaleFlows()) {
                    saleRepository.getSaleFlows().clear();
                    saleRepository.addSaleFlows(flows);
                } else {
                    DbSale.clearSaleFlow(getSaleBillLiveData().getValue().billNo);
                    DbSale.addSaleFlows(flows);
                }
                listener.onSuccess(flows);
            }

            @Override
            public void onFailure(String failureMsg) {
                // A failure rolls back to the original lines, bill and member through
                // restoreSaleFlow before the caller is told.
                restoreSaleFlow();
                listener.onFailure(failureMsg);
            }
        });
    }
    //endregion

    //region 自己选择完活动之后,需要选择组合项
    public void execPromotionForTOTAfterSelectItem(PubPlanMaster plan, ArrayList<PubPlanSendExt> exts,
                                                   final PubPlan.TOTListener listener) {
        saleRepository.getPubPlan().execPromotionForTOTAfterSelectItem(plan, exts, new PubPlan.TOTListener() {
            @Override
            public void onSuccess(ArrayList<SaleFlow> flows) {
                // The lines are posted on success, before the caller's listener runs.
                saleFlowLiveData.setValue(saleRepository.getSaleFlows());
                listener.onSuccess(flows);
            }

            @Override
            public void onFailure(String failureMsg) {
                restoreSaleFlow();
                listener.onFailure(failureMsg);
            }
        });
    }
    //endregion

    //region 单品促销
    public void execPromotionForTOT(PubPlanStander.TOTListenerEx listener) {
        // A new PubPlanStander is created for each run of the item-level promotion, and the
        // follow-up selection call reuses it through the repository.
        saleRepository.setPubPlanStander(new PubPlanStander());
        saleRepository.getPubPlanStander().execPromotionForTOT(
                getSaleFlowLiveData().getValue(), getMemberInfoLiveData().getValue(),
                new PubPlanStander.TOTListenerEx() {
                    @Override
                    public void onShowPlanToSelect(ArrayList<SaleFlow> oldFlows, ArrayList<PromotionItem> plans) {
                        saleFlowLiveData.setValue(saleRepository.getSaleFlows());
                        listener.onShowPlanToSelect(oldFlows, plans);
                    }

                    @Override
                    public void onSuccess(ArrayList<SaleFlow> flows) {
                        if (flows != saleRepository.getSaleFlows()) {
                            saleRepository.getSaleFlows().clear();
                            saleRepository.addSaleFlows(flows);
                        } else {
                            DbSale.clearSaleFlow(getSaleBillLiveData().getValue().billNo);
                            DbSale.addSaleFlows(flows);
                        }
                        // Unlike the whole-bill flow, this success path also posts the lines so
                        // that observers redraw.
                        saleFlowLiveData.setValue(saleRepository.getSaleFlows()); //处理刷新
                        listener.onSuccess(flows);
                    }

                    @Override
                    public void onFailure(String failureMsg) {
                        restoreSaleFlow();
                        listener.onFailure(failureMsg);
                    }
                });
    }
    //endregion

    //region 自己选择完活动之后,需要变更组合项
    public void execPromotionForTOTAfterSelectPlan(ArrayList<PromotionItem> allSelected,
                                                   final PubPlanStander.TOTListenerExEx listener) {
        saleRepository.getPubPlanStander().execPromotionForTOTAfterSelectPlan(allSelected, new PubPlanStander.TOTListenerExEx() {
            // Item-choice requests from the item-level engine are ignored, and the caller's
            // listener is not told about them.
            @Override
            public void onShowItemToSelect(PubPlanMaster plan, ArrayList<?> a) {
            }

            @Override
            public void onSuccess(ArrayList<SaleFlow> flows) {
                // Same reconciliation as in the other success paths: the contents of a different
                // list are copied into the repository's list, while a list changed in place is
                // written again to the database.
                if (flows != saleRepository.getSaleFlows()) {
                    saleRepository.getSaleFlows().clear();
                    saleRepository.addSaleFlows(flows);
                } else {
                    DbSale.clearSaleFlow(getSaleBillLiveData().getValue().billNo);
                    DbSale.addSaleFlows(flows);
                }
                listener.onSuccess(flows);
            }

            @Override
            public void onFailure(String failureMsg) {
                restoreSaleFlow();
                listener.onFailure(failureMsg);
            }
        });
    }
    //endregion

    //region public void discountBill(int discountRate) 整单折扣
    public void discountBill(int discountRate, boolean includePresent) {

        // The rate and the includePresent flag go to the repository unchanged. Their meaning is
        // decided there.
        saleRepository.discountBill(discountRate, includePresent);
        saleFlowLiveData.setValue(saleRepository.getSaleFlows());
    }
    //endregion

    //region 取消整单折扣
    public void cancelDiscountBill(ArrayList<SaleFlow> saleFlows) {

        // Takes the lines whose discount is to be undone, then posts the repository's lines.
        saleRepository.cancelDiscountBill(saleFlows);
        saleFlowLiveData.setValue(saleRepository.getSaleFlows());
    }
    //endregion

    //region public void barginningBill(double finalAmount) 整单议价
    public void barginningBill(double finalAmount, boolean includePresent) {

        // Sets a target total for the whole bill; the repository spreads it across the lines.
        saleRepository.barginningBill(finalAmount, includePresent);
        saleFlowLiveData.setValue(saleRepository.getSaleFlows());
    }
    //endregion

    //region 挂单
    public void suspendBill() {
        // Suspends the current bill and posts the bill and lines that follow. The bill and line
        // holders must exist. The member holder is refreshed only if present, and the
        // suspended-bill count is read again from the database.
        saleRepository.suspendSaleBill();
        saleBillLiveData.setValue(saleRepository.getSaleBill());
        saleFlowLiveData.setValue(saleRepository.getSaleFlows());
        if (memberInfoLiveData != null) {
            memberInfoLiveData.setValue(saleRepository.getMemberInfo());
        }
        getSuspendBillCount().setValue(DbSale.getSuspendBillNum());
    }

    //endregion

    //region 恢复销售单
    public void resumeBill(String billNo) {
        // Loads the bill with the given number back into the repository, then refreshes the
        // holders and the suspended-bill count as suspendBill does.
        saleRepository.resumeSaleBill(billNo);
        saleBillLiveData.setValue(saleRepository.getSaleBill());
        saleFlowLiveData.setValue(saleRepository.getSaleFlows());
        if (memberInfoLiveData != null) {
            memberInfoLiveData.setValue(saleRepository.getMemberInfo());
        }
        getSuspendBillCount().setValue(DbSale.getSuspendBillNum());
    }
    //endregion

    //region 更新挂单数量
    public void updateSuspendBillCount() {
        // Goes through the getter, so this works even if the count holder has not been created
        // yet.
        getSuspendBillCount().setValue(DbSale.getSuspendBillNum());
    }

    public MutableLiveData<Integer> getSuspendBillCount() {
        if (suspendBillCount == null) {
            suspendBillCount = new MutableLiveData<>();
            suspendBillCount.setValue(DbSale.getSuspendBillNum());
        }
        return suspendBillCount;
    }
    //endregion

    //region public void saleFlowPresent(SaleFlow flow)赠送
    public void saleFlowPresent(SaleFlow flow) {

        // Marks the line as a gift in the repository, then posts the lines.
        saleRepository.present(flow);
        saleFlowLiveData.setValue(saleRepository.getSaleFlows());
    }
    //endregion

    //region 取消赠送
    public void cancelSaleFlowPresent(SaleFlow flow) {

        saleRepository.cancelPresent(flow);
        saleFlowLiveData.setValue(saleRepository.getSaleFlows());
    }
    //endregion

    //region public void discountOne(SaleFlow flow, int discountRate) 单项折扣
    public void discountOne(SaleFlow flow, int discountRate) {

        // Applies a discount to a single line. The integer rate is interpreted by the repository.
        saleRepository.discountOne(flow, discountRate);
        saleFlowLiveData.setValue(saleRepository.getSaleFlows());
    }
    //endregion

    //region public void barginningOne(SaleFlow flow, double finalPrice) 单项议价
    public void barginningOne(SaleFlow flow, double finalPrice) {

        saleRepository.barginningOne(flow, finalPrice);
        saleFlowLiveData.setValue(saleRepository.getSaleFlows());
    }
    //endregion

    //region public SaleFlow findSaleFlowInArray(ItemInfo itemInfo) 判断商品是否已存在
    public SaleFlow findSaleFlowInArray(ItemInfo itemInfo) {

        // Returns the first line whose itemId equals the item's ID, or null if there is none. The
        // holder is created by the getter if needed.
        SaleFlow ret = null;

        for (int i = 0; i < getSaleFlowLiveData().getValue().size(); ++i) {
            if (getSaleFlowLiveData().getValue().get(i).itemId == itemInfo.ID) {
                ret = getSaleFlowLiveData().getValue().get(i);
                break;
            }
        }

        return ret;
    }
    //endregion

    public SaleFlow findSaleFlowInArrayEx(ItemInfo itemInfo) {

        // An item with a sale price of zero never matches, so it never merges into an existing
        // line.
        if (itemInfo.salePrice == 0) {
            return null;
        }

        SaleFlow ret = null;

        for (int i = 0; i < getSaleFlowLiveData().getValue().size(); ++i) {
            SaleFlow flow = getSaleFlowLiveData().getValue().get(i);
            // Matches only lines of the same item whose discountType is 0 or 1. Lines with any
            // other discount type are skipped, so a new line is used for them.
            if (flow.itemId == itemInfo.ID &&
                    (flow.discountType == 0 ||
                            flow.discountType == 1)) {
                ret = flow;
                break;
            }
        }

        return ret;
    }

    //region public int getItemRowCountInArray(ItemInfo itemInfo) 判断商品是否已存多少行
    public int getItemRowCountInArray(ItemInfo itemInfo) {

        // Counts every line for the item, whatever its discount type. Example: two lines of the
        // item plus one of another item gives 2.
        int ret = 0;

        for (int i = 0; i < getSaleFlowLiveData().getValue().size(); ++i) {
            if (getSaleFlowLiveData().getValue().get(i).itemId == itemInfo.ID) {
                ++ret;
            }
        }

        return ret;
    }
    //endregion

    //region public ArrayList<SaleFlow> filterSaleFlowInArray(ItemInfo itemInfo) 过滤出指定商品销售记录
    public ArrayList<SaleFlow> filterSaleFlowInArray(ItemInfo item) {

        // Builds a new list, but it holds the same SaleFlow objects as the lines holder.
        ArrayList<SaleFlow> flows = new ArrayList<>();

        for (int i = 0; i < getSaleFlowLiveData().getValue().size(); ++i) {
            if (getSaleFlowLiveData().getValue().get(i).itemId == item.ID) {
                flows.add(getSaleFlowLiveData().getValue().get(i));
            }
        }

        return flows;
    }
    //endregion

    public void setMemo(String memo) {
        // The memo is stored through the repository, and then only the bill holder is posted
        // again.
        saleRepository.setMemo(memo);
        saleBillLiveData.setValue(saleRepository.getSaleBill());
    }
}
