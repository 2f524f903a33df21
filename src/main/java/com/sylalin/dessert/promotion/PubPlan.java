/*
 * Applies promotion rules to the rows of the current sale bill, rewrites their prices and saves
 * the changed rows to the local database. Each entry point first loads the row list and member
 * into shared fields, and the rule classes then read and change them through the getters. Per-item
 * rules run in the fixed order PV, DD, PP, PS, PE, PQ. Whole-bill rules (DQ, then the selectable
 * DH, FR, FI, FQ, FP and FV plans) run in stages on a worker thread, with results posted to the
 * main thread through listener callbacks. Each pass ends by merging duplicate promotion rows and
 * writing the changed rows back.
 */
package com.sylalin.dessert.promotion;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sylalin.dessert.ArtificialVM.VMPay;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.PubPlanEvent;
import com.sylalin.dessert.common.RxBus;
import com.sylalin.dessert.dao.CardItem;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.PubPlanDetail;
import com.sylalin.dessert.dao.PubPlanMaster;
import com.sylalin.dessert.dao.PubPlanSendExt;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.sale.SaleRepository;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.DispatchTask;
import com.sylalin.http.GCD;
import com.sylalin.util.ExtFunc;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class PubPlan {
    /**
     * Opened in initData and used by the range and detail queries below.
     */
    private SQLiteDatabase mDb;

    /**
     * Option flags read by the rule classes through the getters; the second comes from GCFunc when
     * the instance is built.
     */
    private boolean m_pos_cx_ma_sepcitem = true;
    private boolean m_pos_one_fgmg = GCFunc.isMultipleGivePlanPromotionSelEnable();
    private boolean m_pos_cx_num_modify = false;

    /**
     * The current member, or null when the sale has no member; the null case changes the VIP SQL
     * filter and returns time-card uses.
     */
    public MemberInfo mMemberInfo;
    /**
     * The bill rows being priced, replaced on each entry point and changed in place by the rule
     * classes.
     */
    public ArrayList<SaleFlow> mSaleFlows;
    /**
     * SQL fragment that rule queries append; it refers to a.vip_type, so the outer query must
     * alias its plan table as a.
     */
    private String mVipFilter;

    private boolean mPromotionSourceCx = false;

    public String getVipFilter() {
        return mVipFilter;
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

    public boolean isM_pos_cx_ma_sepcitem() {
        return m_pos_cx_ma_sepcitem;
    }

    public boolean isM_pos_one_fgmg() {
        return m_pos_one_fgmg;
    }

    public boolean isM_pos_cx_num_modify() {
        return m_pos_cx_num_modify;
    }

    public boolean isPromotionSourceCx() {
        return mPromotionSourceCx;
    }

    /**
     * Stores a promotion price rounded to two decimals and derives the amount from it, e.g. value
     * 3.333 with qty 3 gives price 3.33 and amount 9.99.
     */
    public void setResultToSaleFlow(SaleFlow _sf, double _value, String _plan_no, int _discountType) {
        _sf.price = ExtFunc.round(_value, 2);
        _sf.amount = ExtFunc.round(_sf.price * _sf.qty, 2);
        _sf.discountType = _discountType;
        _sf.plan_no = _plan_no;
        _sf.valueChanged = true;
    }

    /**
     * Undoes any promotion: rows flagged freshBit 18 go back to freshPrice, others to
     * originalPrice, and the discount type and plan are cleared.
     */
    public void resetSaleFlow(SaleFlow _sf) {
        if (_sf.freshBit == 18) {
            _sf.price = _sf.freshPrice;
        } else {
            _sf.price = _sf.originalPrice;
        }

        _sf.discountType = 0;
        _sf.amount = ExtFunc.round(_sf.price * _sf.qty, 2);
        _sf.plan_no = "";
        _sf.valueChanged = true;
    }

    /**
     * Folds each unsaved row (ID -1) into a saved row with the same item, the same non-empty plan
     * and exactly the same price. For example, a saved row with qty 2 at 8.5 on plan P1 plus a new
     * one with qty 1 becomes one row with qty 3 and amount 25.5. Rows with discount types 23 and
     * 67 stay separate.
     */
    private void mergeTheSamePromotionItem() {
        SaleFlow src;
        SaleFlow to;

        for (int i = 0; i < mSaleFlows.size(); i++) {
            src = mSaleFlows.get(i);
            //只处理未入库的新行，折扣类型 23、67 的不合并
            if (src.ID != -1) continue;
            if (src.discountType == 23) continue;
            if (src.discountType == 67) continue;

            for (int j = 0; j < mSaleFlows.size(); j++) {
                to = mSaleFlows.get(j);

                //并入已入库、同商品、同活动、同价格的行
                if (to.ID == -1) continue;
                if (!to.itemCode.equalsIgnoreCase(src.itemCode)) continue;
                if (TextUtils.isEmpty(to.plan_no)) continue;
                if (!to.plan_no.equalsIgnoreCase(src.plan_no)) continue;
                if (to.price != src.price) continue;

                // Only the saved row is marked changed, so rewriteToDatabase updates it, and the
                // removed row is never inserted.
                to.qty += src.qty;
                to.amount = ExtFunc.round(to.price * to.qty, 2);
                to.valueChanged = true;

                mSaleFlows.remove(i);
                // Stepping the index back keeps the row that slid into position i from being
                // skipped after the removal.
                i -= 1;
                break;
            }
        }
    }

    /**
     * Saves only rows marked valueChanged and clears the mark: new rows are inserted, saved rows
     * with zero quantity are deleted, and other saved rows are updated.
     */
    private void rewriteToDatabase() {
        Iterator<SaleFlow> iterator = mSaleFlows.iterator();
        while (iterator.hasNext()) {
            SaleFlow _sf = iterator.next();
            if (!_sf.valueChanged) continue;
            _sf.valueChanged = false;

            if (_sf.ID == -1) {
                DbSale.addSaleFlow(_sf);
            } else {
                if (_sf.qty == 0) {
                    // Removing through the iterator keeps the loop valid while the row leaves both
                    // the list and the table.
                    iterator.remove();
                    DbSale.removeSaleFlow(_sf);
                } else {
                    DbSale.updateSaleFlow(_sf);
                }
            }
        }
    }


    /**
     * Must run before any rule, because the rule classes and the query helpers read these fields.
     */
    private void initData(ArrayList<SaleFlow> saleFlows, MemberInfo memberInfo) {
        mSaleFlows = saleFlows;
        mMemberInfo = memberInfo;

        mDb = DbBase.getDb();

        //vip条件
        if (mMemberInfo == null) {
            // Without a member only plans open to everyone are eligible; with one, a parameter for
            // the member's VIP type must be bound wherever the fragment is used.
            mVipFilter = "and (a.vip_type = '无' or a.vip_type = 'N') ";
        } else {
            mVipFilter = "and (a.vip_type = '无' or a.vip_type = 'Y' or a.vip_type = ?) ";
        }
    }

    /**
     * Reprices a single row after it changes and always reports success through completed, even
     * when a rule throws; rows changed before the throw stay changed.
     */
    public synchronized void execForPlu(final ArrayList<SaleFlow> saleFlows,
                                        final MemberInfo memberInfo,
                                        final SaleFlow sfOp,
                                        final AsyncCompleteBlock<ArrayList<SaleFlow>> completed) {
        // Synchronized because each call replaces the shared fields the rule classes read.
        try {
            initData(saleFlows, memberInfo);

            //除折扣类型 2~6 外重置价格
            if (sfOp.discountType != 3
                    && sfOp.discountType != 4
                    && sfOp.discountType != 6
                    && sfOp.discountType != 5
                    && sfOp.discountType != 2)
                resetSaleFlow(sfOp);

            //PV -> DD -> PP -> PS -> PE -> PQ
            PubPlanPV.exec(this, sfOp);
            //saleWay 为 1 时只执行 PV
            if (SaleRepository.shareInstance().getSaleBill().saleWay != 1) {
                // PV runs first so that the later rules see its price.
                PubPlanDD.exec(this, sfOp);
                PubPlanPP.exec(this, sfOp);
                PubPlanPS.exec(this, sfOp);
                PubPlanPE.exec(this, sfOp);
                PubPlanPQ.exec(this, sfOp);
            }
            //活动相同合并一个
            mergeTheSamePromotionItem();

            //写数据
            rewriteToDatabase();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Runs on every path, so the caller always gets the list back.
            completed.onComplete(true, mSaleFlows, null);
        }
    }

    /**
     * Reprices every row of the bill. If any row has discount type 61, 62, 63, 67 or 46, no rule
     * runs, but rows are still merged and saved.
     */
    public synchronized void execForPluAll(final ArrayList<SaleFlow> saleFlows,
                                           final MemberInfo memberInfo,
                                           final boolean _bUseED,
                                           final AsyncCompleteBlock<ArrayList<SaleFlow>> completed) {
        initData(saleFlows, memberInfo);
        // A copy of the row list on entry, used to put the list back if a step throws.
        ArrayList<SaleFlow> temp_sale_flow = new ArrayList<>(mSaleFlows);
        try {
            //含有以下折扣类型的商品时不执行活动
            boolean no_promotion = false;

            for (SaleFlow isf : mSaleFlows) {
                if (isf.discountType == 61
                        || isf.discountType == 62
                        || isf.discountType == 63
                        || isf.discountType == 67
                        || isf.discountType == 46) {
                    no_promotion = true;
                    break;
                }
            }

            if (!no_promotion) {
                for (SaleFlow sf : mSaleFlows) {
                    //无会员时退回次卡次数
                    if (mMemberInfo == null) {
                        // Without a member, a time-card use is given back: e.g. usableNum "4" and
                        // qty 2 make the card's usable count 6, and the row loses its card and its
                        // price.
                        CardItem ci = DbBase.getTimeCard(sf.memberTimesCardId);
                        if (ci != null) {
                            double usable_num = ExtFunc.parseDouble(ci.usableNum) + sf.qty;
                            DbBase.updateTimeCardUsableNum(ci.CardId, ExtFunc.formatDoubleValue(usable_num));
                            resetSaleFlow(sf);
                            sf.memberTimesCardId = "";
                        }
                    }

                    //除以下折扣类型外重置价格
                    if (sf.discountType != 5
                            && sf.discountType != 3
                            && sf.discountType != 2
                            && sf.discountType != 6
                            && sf.discountType != 4
                            && sf.discountType != 41)
                        resetSaleFlow(sf);
                }

                //PV -> DD -> PP -> PS -> PE -> PQ
                for (int i = 0; i < mSaleFlows.size(); i++) {
                    // The size is re-read on each pass, so rows added by a rule are also visited.
                    SaleFlow sfOp = mSaleFlows.get(i);
                    PubPlanPV.exec(this, sfOp);
                    if (SaleRepository.shareInstance().getSaleBill().saleWay != 1) {
                        PubPlanDD.exec(this, sfOp);
                        PubPlanPP.exec(this, sfOp);
                        PubPlanPS.exec(this, sfOp);
                        PubPlanPE.exec(this, sfOp);
                        PubPlanPQ.exec(this, sfOp);
                    }
                }

                // DQ works on the whole bill, so it runs once after all the per-row rules.
                if (_bUseED)
                    PubPlanDQ.exec(this);
            }

            //活动相同合并一个
            mergeTheSamePromotionItem();

            //写数据
            rewriteToDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            //异常还原mSaleFlows内容
            mSaleFlows.clear();
            // Restores the list to the rows it held on entry before completed reports it.
            mSaleFlows.addAll(temp_sale_flow);
        } finally {
            completed.onComplete(true, mSaleFlows, null);
        }
    }

    /**
     * First stage of settling the bill: runs DQ, merges, saves, then gathers the plans that can
     * still apply. The listener gets onSuccess when none apply and onShowPlanToSelect otherwise;
     * the chosen plans go to execPromotionForTOTAfterSelectPlan.
     */
    public synchronized void execPromotionForTOT(final ArrayList<SaleFlow> saleFlows, final MemberInfo memberInfo, final TOTListenerEx listener) {
        GCD.dispatch_async_in_thread(() -> {
            try {
                VMPay.sVouchers = null;
                initData(saleFlows, memberInfo);
                // saleWay 1 skips every rule here, as it skips all but PV in the per-item passes.
                boolean bForVIPCard = SaleRepository.shareInstance().getSaleBill().saleWay == 1;

                //saleWay 为 1 时不执行任何活动
                if (bForVIPCard) {
                    GCD.dispatch_async_in_main_thread(() -> listener.onSuccess(mSaleFlows));
                    return;
                }

                PubPlanDQ.exec(this);
                //活动相同合并一个
                mergeTheSamePromotionItem();

                //写数据
                rewriteToDatabase();

                // Gift marks are cleared before the plan search so that earlier gift rows do not
                // count toward the new plans.
                for (SaleFlow isf : mSaleFlows) {
                    isf.is_sale_gift = false;
                }

                ArrayList<PubPlanMaster> planMasters = new ArrayList<>();
                planMasters.addAll(PubPlanDH.findValidPlanMaster(this));
                planMasters.addAll(PubPlanFR.findValidPlanMaster(this));
                planMasters.addAll(PubPlanFI.findValidPlanMaster(this));
                planMasters.addAll(PubPlanFQ.findValidPlanMaster(this));
                planMasters.addAll(PubPlanFP.findValidPlanMaster(this));
                planMasters.addAll(PubPlanFV.findValidPlanMaster(this));

                if (planMasters.size() == 0) {
                    GCD.dispatch_async_in_main_thread(() -> listener.onSuccess(mSaleFlows));
                } else {
                    GCD.dispatch_async_in_main_thread(() -> listener.onShowPlanToSelect(mSaleFlows, planMasters));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures reach the caller as the exception's message on the main thread.
                GCD.dispatch_async_in_main_thread(() -> listener.onFailure(e.getLocalizedMessage()));
            }
        });
    }

    /**
     * Second stage: runs the chosen plans in list order. Rule codes other than the six handled
     * here are skipped.
     */
    public void execPromotionForTOTAfterSelectPlan(final ArrayList<PubPlanMaster> plans, final TOTListenerExEx listener) {
        GCD.dispatch_async_in_thread(() -> {
            final AtomicBoolean waitSelectItem = new AtomicBoolean(false);
            // PubPlanEvent posts update the wait flag; an event whose isWait is false lets the
            // loop go on to the next plan.
            final Disposable obSelectItem = RxBus.getInstance().toObservable(PubPlanEvent.class)
                    .map(event -> event)
                    .subscribe(e -> waitSelectItem.set(e.isWait()));

            for (PubPlanMaster plan : plans) {
                //等待上一个活动的赠品选择完成
                while (waitSelectItem.get()) {

                }

                switch (plan.rule_no) {
                    case "DH":
                        PubPlanDH.execPlanMaster(this, plan);
                        break;
                    case "FR":
                        PubPlanFR.execPlanMaster(this, plan);
                        break;
                    case "FI": {
                        // The flag is set before the selection is posted, so an answer from the
                        // main thread cannot arrive before it is set and then be overwritten.
                        waitSelectItem.set(true);
                        ArrayList<PubPlanSendExt> items = PubPlanFI.execPlanMaster(this, plan);
                        GCD.dispatch_async_in_main_thread(() -> listener.onShowItemToSelect(plan, items));
                        break;
                    }
                    case "FQ": {
                        waitSelectItem.set(true);
                        ArrayList<PubPlanSendExt> items = PubPlanFQ.execPlanMaster(this, plan);
                        GCD.dispatch_async_in_main_thread(() -> listener.onShowItemToSelect(plan, items));
                        break;
                    }
                    case "FP":
                        PubPlanFP.execPlanMaster(this, plan);
                        break;
                    case "FV": {
                        waitSelectItem.set(true);
                        ArrayList<PubPlanSendExt> items = PubPlanFV.execPlanMaster(this, plan);
                        GCD.dispatch_async_in_main_thread(() -> listener.onShowItemToSelect(plan, items));
                        break;
                    }
                }
            }

            // Waits for the selection opened by the last plan before reporting success.
            while (waitSelectItem.get()) {

            }

            try {
                RxBus.getInstance().unregister(obSelectItem);
            } catch (Exception e) {
                e.printStackTrace();
            }

            GCD.dispatch_async_in_main_thread(() -> listener.onSuccess(mSaleFlows));
        });
    }

    /**
     * Applies the gift items picked for one FI, FQ or FV plan. err_string collects the rule's
     * error text, and the failure task reads it only when it runs, after execSendExt has filled
     * it. Any other rule code reports success without changes.
     */
    public void execPromotionForTOTAfterSelectItem(final PubPlanMaster masterWaitPlanSendExt, final ArrayList<PubPlanSendExt> items, final TOTListener listener) {
        StringBuilder err_string = new StringBuilder();

        GCD.dispatch_async_in_thread(() -> {
            DispatchTask failedToUseMain = () -> listener.onFailure(err_string.toString());
            boolean res = true;

            switch (masterWaitPlanSendExt.rule_no) {
                case "FI":
                    res = PubPlanFI.execSendExt(this, masterWaitPlanSendExt, items, err_string);
                    if (!res) {
                        GCD.dispatch_async_in_main_thread(failedToUseMain);
                    }
                    break;
                case "FQ":
                    res = PubPlanFQ.execSendExt(this, masterWaitPlanSendExt, items, err_string);
                    if (!res) {
                        GCD.dispatch_async_in_main_thread(failedToUseMain);
                    }
                    break;
                case "FV":
                    res = PubPlanFV.execSendExt(this, masterWaitPlanSendExt, items, err_string);
                    if (!res) {
                        GCD.dispatch_async_in_main_thread(failedToUseMain);
                    }
                    break;
            }

            if (res) {
                GCD.dispatch_async_in_main_thread(() -> listener.onSuccess(mSaleFlows));
            }
        });
    }

    //查 t_pub_plan_sendext 判断商品是否在活动范围内
    public boolean itemInRange(String useplanNo, SaleFlow sf) {
        boolean
                itemInRange;
        String sql = "select count(1) from t_pub_plan_sendext where plan_no = ?";

        Cursor c = mDb.rawQuery(sql, new String[]{useplanNo});
        if (c.moveToNext()) {
            // A count of zero means the plan has no send-ext rows, so it puts no limit on items.
            itemInRange = c.getInt(0) == 0;
        } else {
            itemInRange = false;
        }
        c.close();
        if (itemInRange) return true;

        sql = "select count(1) from t_pub_plan_sendext where plan_no = ? and item_no = ? and item_flag = 'F'";
        // The item code is trimmed only for this lookup, so padded codes still match.
        c = mDb.rawQuery(sql, new String[]{useplanNo, sf.itemCode.trim()});
        if (c.moveToNext()) {
            itemInRange = c.getInt(0) > 0;
        } else {
            itemInRange = false;
        }
        c.close();
        if (itemInRange) return true;

        sql = "select count(1) from t_pub_plan_sendext where plan_no = ? and (item_flag = 'F' or (item_flag == 'E' and item_no == ?))";
        c = mDb.rawQuery(sql, new String[]{useplanNo, sf.itemCode.trim()});
        if (c.moveToNext()) {
            itemInRange = c.getInt(0) == 0;
        } else {
            itemInRange = false;
        }
        c.close();

        return itemInRange;
    }

    //按 row_id 查 t_pub_plan_sendext 判断商品是否在该行范围内
    public boolean itemInRange(String useplanNo, SaleFlow sf, String sendExtId) {
        boolean
                itemInRange;
        String sql = "select count(1) from t_pub_plan_sendext where plan_no = ? and  row_id = ?";

        Cursor c = mDb.rawQuery(sql, new String[]{useplanNo, sendExtId});
        if (c.moveToNext()) {
            itemInRange = c.getInt(0) == 0;
        } else {
            itemInRange = false;
        }
        c.close();
        if (itemInRange) return true;

        sql = "select count(1) from t_pub_plan_sendext where plan_no = ? and  row_id = ? and item_no = ? and item_flag = 'F'";
        c = mDb.rawQuery(sql, new String[]{useplanNo, sendExtId, sf.itemCode.trim()});
        if (c.moveToNext()) {
            itemInRange = c.getInt(0) > 0;
        } else {
            itemInRange = false;
        }
        c.close();
        if (itemInRange) return true;

        sql = "select count(1) from t_pub_plan_sendext where plan_no = ? and  row_id = ? and (item_flag = 'F' or (item_flag == 'E' and item_no == ?))";
        c = mDb.rawQuery(sql, new String[]{useplanNo, sendExtId, sf.itemCode.trim()});
        if (c.moveToNext()) {
            itemInRange = c.getInt(0) == 0;
        } else {
            itemInRange = false;
        }
        c.close();

        return itemInRange;
    }

    /**
     * Item numbers in the plan's detail rows, without duplicates.
     */
    public ArrayList<String> getDetailItemNos(final String planNo) {
        ArrayList<String> outs = new ArrayList<>();

        Cursor c = mDb.rawQuery("select distinct item_no from t_pub_plan_detail where plan_no = ?", new String[]{planNo});
        while (c.moveToNext()) {
            outs.add(c.getString(0));
        }
        c.close();

        return outs;
    }

    /**
     * Reads the item number and range flag of each detail row of the plan; duplicates are kept.
     */
    public ArrayList<PubPlanDetail> getDetails(final String planNo) {
        ArrayList<PubPlanDetail> details = new ArrayList<>();

        Cursor c = mDb.rawQuery("select item_no, range_flag from t_pub_plan_detail where plan_no = ?", new String[]{planNo});
        PubPlanDetail detail;
        while (c.moveToNext()) {
            detail = new PubPlanDetail();
            detail.item_no = c.getString(c.getColumnIndex("item_no"));
            detail.range_flag = c.getString(c.getColumnIndex("range_flag"));
            details.add(detail);
        }
        c.close();

        return details;
    }

    /**
     * Item numbers of the plan's send-ext rows that have the given flag.
     */
    public ArrayList<String> getSendExtItemNos(final String planNo, final String itemFlag) {
        ArrayList<String> outs = new ArrayList<>();

        Cursor c = mDb.rawQuery("select item_no from t_pub_plan_sendext where plan_no = ? and item_flag = ?", new String[]{planNo, itemFlag});
        while (c.moveToNext()) {
            outs.add(c.getString(0));
        }
        c.close();

        return outs;
    }

    /**
     * Same as above, but for a single row_id.
     */
    public ArrayList<String> getSendExtItemNos(final String planNo, final String itemFlag, final int rowId) {
        ArrayList<String> outs = new ArrayList<>();

        Cursor c = mDb.rawQuery("select item_no from t_pub_plan_sendext where plan_no = ? and item_flag = ? and row_id = ?", new String[]{planNo, itemFlag, String.valueOf(rowId)});
        while (c.moveToNext()) {
            outs.add(c.getString(0));
        }
        c.close();

        return outs;
    }

    /**
     * Sums the quantity of rows for this item (ignoring case) that carry the given discount type.
     */
    public double getApplyCount(final String itemNo, final int discountType) {
        double out = 0;
        for (SaleFlow sf : mSaleFlows) {
            if (sf.discountType != discountType) continue;
            if (!sf.itemCode.equalsIgnoreCase(itemNo)) continue;

            out += sf.qty;
        }
        return out;
    }

    /**
     * Sums the quantity already given this discount under the same plan by other rows of the same
     * item. sfOp is left out by identity, so its own quantity is never counted.
     */
    public double getApplyCount(final SaleFlow sfOp, final int discountType, final String usePlanNo) {
        double out = 0;
        for (SaleFlow sf : mSaleFlows) {
            if (sf == sfOp) continue;
            if (!sf.plan_no.equalsIgnoreCase(usePlanNo)) continue;
            if (sf.discountType != discountType) continue;
            if (!sf.itemCode.equalsIgnoreCase(sfOp.itemCode)) continue;

            out += sf.qty;
        }
        return out;
    }

    /**
     * Sums the item's quantity across rows, leaving out rows with discount type 5.
     */
    public double getItemCount(final String itemNo, double planLimitMin) {
        double out = 0;
        for (SaleFlow sf : mSaleFlows) {
            if (!sf.itemCode.equalsIgnoreCase(itemNo)) continue;
            if (sf.discountType == 5) continue;

            out += sf.qty;
        }
        return out;
    }

    /**
     * Callbacks for the settling stages, always called on the main thread; the subinterfaces add
     * the plan-selection and item-selection steps.
     */
    public interface TOTListener {
        void onSuccess(ArrayList<SaleFlow> saleFlows);

        void onFailure(String message);
    }

    public interface TOTListenerEx extends TOTListener {
        void onShowPlanToSelect(ArrayList<SaleFlow> saleFlows, ArrayList<PubPlanMaster> plans);
    }

    public interface TOTListenerExEx extends TOTListener {
        void onShowItemToSelect(PubPlanMaster plan, ArrayList<PubPlanSendExt> items);
    }

}
