/*
 * Runs promotion plans over a list of sale lines in two steps. execPromotionForTOT stores the
 * lines and member through initData on a background thread, asks PubPlanStanderFR for valid plans
 * and reports either plain success or those plans for the UI to choose from.
 * execPromotionForTOTAfterSelectPlan then applies each chosen plan to the same mSaleFlows, so the
 * first call must come before the second. Listener callbacks always run on the main thread. The
 * helper methods reprice or reset single lines, fold split lines together and write changed lines
 * to the database.
 */
package com.sylalin.dessert.promotion;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.PubPlanEvent;
import com.sylalin.dessert.common.RxBus;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.PromotionItem;
import com.sylalin.dessert.dao.PubPlanMaster;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.sale.SaleRepository;
import com.sylalin.dessert.sale.SaleViewModel;
import com.sylalin.http.GCD;
import com.sylalin.util.ExtFunc;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class PubPlanStander {
    private SQLiteDatabase mDb;
    public MemberInfo mMemberInfo;
    public ArrayList<SaleFlow> mSaleFlows;
    /**
     * Member category used for plan matching; initData sets it back to 404 whenever no member is
     * given.
     */
    private int mMemberId = 404;
    private SaleViewModel saleViewModel;

    private boolean mPromotionItemCanBeCaculate = true;
    private boolean mSameRangePlanCanBeMultipleSelect = GCFunc.isMultipleGivePlanPromotionSelEnable();

    //true:赠品方案中赠品可改数量。false：赠品不可改数量
    private boolean mPresentItemCanChangeQty = false;
    private boolean mPromotionSourceCx = false;

    public int getMemberId() {
        return mMemberId;
    }

    public SaleViewModel getSaleViewModel() {
        return saleViewModel;
    }

    public SQLiteDatabase getDb() {
        return mDb;
    }

    public MemberInfo getMemberInfo() {
        return mMemberInfo;
    }

    public ArrayList<SaleFlow> getSaleFlows() {
        return mSaleFlows;
    }

    public boolean ismPromotionItemCanBeCaculate() {
        return mPromotionItemCanBeCaculate;
    }

    public boolean ismSameRangePlanCanBeMultipleSelect() {
        return mSameRangePlanCanBeMultipleSelect;
    }

    public boolean ismPresentItemCanChangeQty() {
        return mPresentItemCanChangeQty;
    }

    public boolean isPromotionSourceCx() {
        return mPromotionSourceCx;
    }

    /**
     * The price is rounded first and the amount is computed from the rounded price, e.g. price
     * 3.456 and qty 3 give price 3.46 and amount 10.38; valueChanged marks the line for
     * rewriteToDatabase.
     */
    public void setResultToSaleFlow(SaleFlow curFlow, double price, String plan_no, int type) {
        curFlow.price = ExtFunc.round(price, 2);
        curFlow.amount = ExtFunc.round(curFlow.price * curFlow.qty, 2);
        curFlow.discountType = type;
        curFlow.plan_no = plan_no;
        curFlow.valueChanged = true;
    }

    public void resetSaleFlow(SaleFlow curFlow) {
        // Freshness code 18 restores freshPrice, any other code restores originalPrice; the amount
        // is recomputed from the restored price and the current qty.
        if (curFlow.freshBit == 18)
            curFlow.price = curFlow.freshPrice;
        else
            curFlow.price = curFlow.originalPrice;

        curFlow.discountType = 0;
        curFlow.amount = ExtFunc.round(curFlow.price * curFlow.qty, 2);
        curFlow.plan_no = "";
        curFlow.valueChanged = true;
    }

    /**
     * 合并相同优惠的特价商品
     */
    private void mergeTheSamePromotionItem() {
        // Each new line (ID -1) that is not discountType 23 is folded into the first stored line
        // with the same itemCode, the same non-empty plan_no and an equal price. For example, a
        // stored line with qty 2 at 5.00 plus a new line with qty 1 becomes qty 3 with amount
        // 15.00, and the new line is dropped.
        for (int i = 0; i < mSaleFlows.size(); i++) {
            SaleFlow curFlow = mSaleFlows.get(i);
            if (curFlow.ID != -1)
                continue;
            if (curFlow.discountType == 23)
                continue;

            for (int j = 0; j < mSaleFlows.size(); j++) {
                SaleFlow iter = mSaleFlows.get(j);
                if (iter.ID == -1)
                    continue;

                if (iter.itemCode.equalsIgnoreCase(curFlow.itemCode) &&
                        !TextUtils.isEmpty(iter.plan_no) &&
                        iter.plan_no.equalsIgnoreCase(curFlow.plan_no) &&
                        iter.price == curFlow.price) {
                    iter.qty += curFlow.qty;
                    iter.amount = ExtFunc.round(iter.price * iter.qty, 2);
                    // After removing index i the next line shifts into i, so i-- makes the outer
                    // loop re-read that index instead of skipping it; break stops searching once
                    // the line is merged.
                    mSaleFlows.remove(i);
                    i--;
                    break;
                }
            }
        }
    }

    /**
     * 简单使用pubplan重新calc后，需要将商品项存入数据库
     */
    private void rewriteToDatabase() {
        // Only lines flagged valueChanged are written, and the flag is cleared so a later pass
        // does not write them again. New lines are inserted, stored lines with qty 0 are deleted,
        // and other stored lines are updated.
        Iterator<SaleFlow> iterator = mSaleFlows.iterator();
        while (iterator.hasNext()) {
            SaleFlow iter = iterator.next();
            if (iter.valueChanged) {
                iter.valueChanged = false;

                //新拆分的商品项
                if (iter.ID == -1) {
                    DbSale.addSaleFlow(iter);
                } else {
                    if (iter.qty == 0) {
                        // Removing through the iterator keeps the loop valid while deleting from
                        // mSaleFlows; the database row is then deleted as well.
                        iterator.remove();
                        DbSale.removeSaleFlow(iter);
                    } else {
                        DbSale.updateSaleFlow(iter);
                    }
                }
            }
        }
    }

    /**
     * Sets the shared state that every later step reads: the lines, the member, its category id
     * and the database handle.
     */
    private void initData(ArrayList<SaleFlow> saleFlows, MemberInfo memberInfo) {
        mSaleFlows = saleFlows;
        mMemberInfo = memberInfo;
        mDb = DbBase.getDb();
        if (mMemberInfo == null) {
            mMemberId = 404;
        } else {
            mMemberId = mMemberInfo.memberCategoryId;
        }
    }

    public interface TOTListener {
        void onSuccess(ArrayList<SaleFlow> saleFlows);

        void onFailure(String message);
    }

    public interface TOTListenerEx extends TOTListener {
        void onShowPlanToSelect(ArrayList<SaleFlow> saleFlows, ArrayList<PromotionItem> mRulePromotion);
    }

    public interface TOTListenerExEx extends PubPlan.TOTListener {
        void onShowItemToSelect(PubPlanMaster pubPlanMaster, ArrayList<?> mPlanPromotion);
    }

    public synchronized void execPromotionForTOT(final ArrayList<SaleFlow> saleFlows,
                                                 final MemberInfo memberInfo,
                                                 final TOTListenerEx listener) {

        // The synchronized lock covers only handing this lambda to GCD; initData and the plan
        // lookup run inside the lambda.
        GCD.dispatch_async_in_thread(() -> {

            try {
                initData(saleFlows, memberInfo);

                //不执行优惠
                if (SaleRepository.shareInstance().getSaleBill().saleWay == 1) {
                    GCD.dispatch_async_in_main_thread(() -> {
                        listener.onSuccess(mSaleFlows);
                    });
                    return;
                }

                //需要获取有效的优惠编码
                ArrayList<PromotionItem> mRulePromotion = new ArrayList<>(PubPlanStanderFR.findValidPlanMaster(this));
                if (mRulePromotion.size() == 0) {
                    //没有找到有效的优惠
                    GCD.dispatch_async_in_main_thread(() -> {
                        listener.onSuccess(mSaleFlows);
                    });
                } else {
                    //找到有效的优惠，交由界面选择
                    GCD.dispatch_async_in_main_thread(() -> {
                        // The UI is expected to pass the chosen plans to
                        // execPromotionForTOTAfterSelectPlan, which works on the mSaleFlows stored
                        // here.
                        listener.onShowPlanToSelect(mSaleFlows, mRulePromotion);
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                GCD.dispatch_async_in_main_thread(() -> {
                    listener.onFailure(e.getLocalizedMessage());
                });
            }
        });
    }

    public void execPromotionForTOTAfterSelectPlan(final ArrayList<PromotionItem> selectedList, final TOTListenerExEx listenerEx) {

        GCD.dispatch_async_in_thread(() -> {

            // Each PubPlanEvent overwrites this flag with its isWait value. The loops below spin
            // while it is true, so a running plan can hold back the next plan until a later event
            // clears the flag.
            AtomicBoolean ab = new AtomicBoolean(false);

            Disposable disposable = RxBus.getInstance()
                    .toObservable(PubPlanEvent.class)
                    .map(pubPlanEvent -> pubPlanEvent)
                    .subscribe(pubPlanEvent -> ab.set(pubPlanEvent.isWait()));


            try {
                for (PromotionItem item : selectedList) {
                    //等待指定方案
                    while (ab.get()) ;

                    int ruleType = item.modeType;

                    // Only modeType 61 is executed; selected items of any other type are skipped
                    // without error.
                    if (ruleType == 61) {
                        //多层满金赠(类似满就送)
                        PubPlanStanderFR.execPlanMaster(this, item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // The subscription is released before failure is reported, and the return
                    // keeps onSuccess from also firing.
                    RxBus.getInstance().unregister(disposable);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                GCD.dispatch_async_in_main_thread(() -> {
                    listenerEx.onFailure(e.getLocalizedMessage());
                });
                return;
            }

            //等待指定方案
            while (ab.get()) ;


            try {
                RxBus.getInstance().unregister(disposable);
            } catch (Exception e) {
                e.printStackTrace();
            }

            GCD.dispatch_async_in_main_thread(() -> {
                //执行结束，返回销售项
                listenerEx.onSuccess(mSaleFlows);
            });
        });
    }
}
