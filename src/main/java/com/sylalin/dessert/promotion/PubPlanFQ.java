/*
 * Applies the "FQ" promotion rule: buy at least N qualifying items and receive gift items or
 * vouchers. findValidPlanMaster queries the plans active at the current local date, weekday or day
 * of month, and time. It counts the cart quantity each plan's range covers and keeps rows that
 * reach the threshold. execPlanMaster loads a chosen plan's gift rows, and execSendExt turns them
 * into sale lines. All three work on the sale-flow list held by the PubPlan, which execSendExt
 * both resets and extends.
 */
package com.sylalin.dessert.promotion;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.PubPlanMaster;
import com.sylalin.dessert.dao.PubPlanSendExt;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.sale.SaleRepository;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.Collections;

public class PubPlanFQ {
    /**
     * Returns one PubPlanMaster for each query row whose counted quantity reaches that row's
     * detail value. The query joins master to detail, so a plan with several detail rows yields
     * several rows. They are ordered by extvalue descending within each plan, so one plan can
     * appear more than once with different thresholds.
     */
    public static ArrayList<PubPlanMaster> findValidPlanMaster(PubPlan parentPlan) {
        ArrayList<PubPlanMaster> result = new ArrayList<>();
        MemberInfo memberInfo = parentPlan.getMemberInfo();
        String vipFilter = parentPlan.getVipFilter();
        SQLiteDatabase dbRetail = parentPlan.getDb();
        ArrayList<SaleFlow> saleFlows = parentPlan.getSaleFlows();
        // When other1 is '0', the plan must be active on the current weekday: strftime('%w') is 0
        // for Sunday, so Sunday reads the first character of week. Otherwise other2 must be empty
        // or contain the day of month wrapped in slashes, such as "/05/". The vipFilter text is
        // spliced in before the join condition.
        final String sql = "select distinct a.plan_no, a.plan_name, a.range_flag, a.multiple_flag, a.orgi_cond, a.orgi_compute, a.include_promotion_item, "
                + "a.et_give_qty, a.confirm_date, b.value, b.extvalue "
                + "from t_pub_plan_master a, t_pub_plan_detail b where a.rule_no = 'FQ' and a.range_flag in ('A', 'B', 'C', 'I') and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') "
                + "ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) "
                + "and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) "
                + "and (time('now','localtime') between time(a.time_begin) and time(a.time_end)) " + vipFilter
                + "and b.plan_no = a.plan_no order by a.plan_no asc, b.extvalue desc ";
        // Binds categoryCode as the only argument when a member is present and passes no arguments
        // otherwise, so the placeholders in vipFilter must match that count.
        Cursor cursor = dbRetail.rawQuery(sql, memberInfo == null ? new String[0] : new String[]{memberInfo.categoryCode});
        while (cursor.moveToNext()) {
            final String planNo = cursor.getString(cursor.getColumnIndex("plan_no"));
            double value = cursor.getDouble(cursor.getColumnIndex("value"));
            String range_flag = cursor.getString(cursor.getColumnIndex("range_flag"));
            String orgi_cond = cursor.getString(cursor.getColumnIndex("orgi_cond"));
            int include_promotion_item = cursor.getInt(cursor.getColumnIndex("include_promotion_item"));
            // The exclude and only lists are reloaded for every row, including repeated rows of
            // the same plan, and are later stored on the PubPlanMaster for execSendExt.
            final ArrayList<String> excludeItems = parentPlan.getSendExtItemNos(planNo, "E");//需要排除的商品
            final ArrayList<String> onlyItems = parentPlan.getSendExtItemNos(planNo, "F");//可参与商品
            final ArrayList<String> itemNos = parentPlan.getDetailItemNos(planNo);
            // Sums the line quantities that pass every filter below; lines are counted by
            // quantity, not by number of lines.
            double qty = 0;

            for (SaleFlow saleFlow : saleFlows) {
                // Lines with discountType 5 and lines that disallow promotion never count toward
                // any plan.
                if (saleFlow.discountType == 5) {
                    continue;
                }
                if (!saleFlow.allowPromotion) {
                    continue;
                }
                // With the special-item setting off, any line whose price differs from its
                // original price is skipped. With it on, such lines are still skipped when the
                // plan sets include_promotion_item to 0.
                if (!parentPlan.isM_pos_cx_ma_sepcitem()) {
                    if (saleFlow.price != saleFlow.originalPrice) {
                        continue;
                    }
                }
                if (include_promotion_item == 0 && saleFlow.price != saleFlow.originalPrice) {
                    continue;
                }
                // Item codes are trimmed before lookup; an empty list means no exclusion or
                // restriction.
                if (excludeItems.size() > 0 && excludeItems.contains(saleFlow.itemCode.trim())) {
                    continue;
                }
                if (onlyItems.size() > 0 && !onlyItems.contains(saleFlow.itemCode.trim())) {
                    continue;
                }

                // Brand and class ranges match by prefix, so a detail code "01" matches brand
                // "0123". Item ranges need an exact, case-insensitive code. The SQL limits
                // range_flag to these four cases.
                switch (range_flag) {
                    case "A":
                        qty += saleFlow.qty;
                        break;
                    case "B":
                        boolean isbrandMode = false;
                        for (String brandNoTmp : itemNos) {
                            if (saleFlow.brandNo.startsWith(brandNoTmp)) {
                                isbrandMode = true;
                                break;
                            }
                        }
                        if (isbrandMode) {
                            qty += saleFlow.qty;
                        }
                        break;
                    case "C":
                        boolean isclsNoMode = false;
                        for (String clsNoTemp : itemNos) {
                            if (saleFlow.clsNo.startsWith(clsNoTemp)) {
                                isclsNoMode = true;
                                break;
                            }
                        }
                        if (isclsNoMode) {
                            qty += saleFlow.qty;
                        }
                        break;
                    case "I":
                        boolean isitemNoMode = false;
                        for (String itemNo : itemNos) {
                            if (saleFlow.itemCode.equalsIgnoreCase(itemNo)) {
                                isitemNoMode = true;
                                break;
                            }
                        }
                        if (isitemNoMode) {
                            qty += saleFlow.qty;
                        }
                        break;
                }
            }


            // A value of zero or below never qualifies. For example, value 3 with qualifying lines
            // of qty 2 and 1 gives qty 3, which qualifies.
            if (value > 0 && qty >= value) {
                PubPlanMaster mst = new PubPlanMaster();
                mst.plan_no = planNo;
                mst.plan_name = cursor.getString(cursor.getColumnIndex("plan_name"));
                mst.value = value;
                mst.extvalue = cursor.getDouble(cursor.getColumnIndex("extvalue"));
                mst.rule_name = "买满N个商品赠送商品/礼券";
                mst.rule_no = "FQ";
                mst.range_flag = range_flag;
                mst.orgi_cond = orgi_cond;
                mst.orgi_compute = cursor.getString(cursor.getColumnIndex("orgi_compute"));
                mst.qty = qty;
                mst.multiple_flag = cursor.getString(cursor.getColumnIndex("multiple_flag"));
                mst.et_give_qty = cursor.getDouble(cursor.getColumnIndex("et_give_qty"));
                mst.confirm_date = cursor.getString(cursor.getColumnIndex("confirm_date"));
                mst.details = parentPlan.getDetails(planNo);
                mst.include_promotion_item = include_promotion_item;

                mst.excludeItems = excludeItems;
                mst.onlyItems = onlyItems;
                String play_gg;
                // multiple_flag "1" only changes the memo suffix shown here; the multiple actually
                // applied comes from the send rows in execSendExt.
                if (mst.multiple_flag.equalsIgnoreCase("1")) {
                    play_gg = ",送商品/礼券，倍数送";
                } else {
                    play_gg = "送商品/礼券";
                }
                switch (range_flag) {
                    case "A":
                        mst.plan_memo = "全场买满" + ExtFunc.formatDoubleValueEx(mst.value) + "个" + play_gg;
                        break;
                    case "B":
                        mst.plan_memo = "品牌买满" + ExtFunc.formatDoubleValue(mst.value) + "个" + play_gg;
                        break;
                    case "C":
                        mst.plan_memo = "类别买满" + ExtFunc.formatDoubleValue(mst.value) + "个" + play_gg;
                        break;
                    case "I":
                        mst.plan_memo = "商品买满" + ExtFunc.formatDoubleValue(mst.value) + "个" + play_gg;
                        break;
                }
                mst.itemNos = itemNos;
                result.add(mst);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Only rows with item_flag 'I' are read, so every returned entry has flag 'I'. real_qty starts
     * equal to qty, and execSendExt uses it as the gift line quantity.
     */
    public static ArrayList<PubPlanSendExt> execPlanMaster(PubPlan parentPlan, PubPlanMaster mst) {
        ArrayList<PubPlanSendExt> dataList = new ArrayList<>();
        SQLiteDatabase dbRetail = parentPlan.getDb();
        final String sql = "select item_no, item_name, qty, amt, sale_price, "
                + "item_flag, valid_day_mode, valid_day, valid_begin_date, valid_end_date "
                + "from t_pub_plan_sendext where plan_no = ? and item_flag = 'I'";
        Cursor cursor = dbRetail.rawQuery(sql, new String[]{mst.plan_no});
        while (cursor.moveToNext()) {
            PubPlanSendExt dialog = new PubPlanSendExt();
            dialog.plan_no = mst.plan_no;
            dialog.item_no = cursor.getString(cursor.getColumnIndex("item_no"));
            dialog.item_name = cursor.getString(cursor.getColumnIndex("item_name"));
            dialog.qty = cursor.getDouble(cursor.getColumnIndex("qty"));
            dialog.amt = cursor.getDouble(cursor.getColumnIndex("amt"));
            dialog.sale_price = cursor.getDouble(cursor.getColumnIndex("sale_price"));
            dialog.item_flag = cursor.getString(cursor.getColumnIndex("item_flag"));
            dialog.real_qty = dialog.qty;
            dialog.valid_day_mode = cursor.getString(cursor.getColumnIndex("valid_day_mode"));
            dialog.valid_day = cursor.getInt(cursor.getColumnIndex("valid_day"));
            dialog.valid_begin_date = cursor.getString(cursor.getColumnIndex("valid_begin_date"));
            dialog.valid_end_date = cursor.getString(cursor.getColumnIndex("valid_end_date"));
            dataList.add(dialog);
        }
        cursor.close();
        return dataList;
    }

    /**
     * Returns true with no change when planSendExts is null. Returns false with a message when a
     * gift item has no local ItemInfo. In that case no gift lines are added, but any promotion
     * prices already reset above stay reset.
     */
    public static boolean execSendExt(PubPlan parentPlan, PubPlanMaster mst, ArrayList<PubPlanSendExt> planSendExts, StringBuilder errMessage) {
        if (planSendExts == null) {
            return true;
        }
        //强制清除单品促销价
        if (GCFunc.pubPlanForceClearPromotion() && mst.orgi_compute.equalsIgnoreCase("1") && parentPlan.isM_pos_cx_ma_sepcitem()) {
            // Runs only when the global force-clear option is on, orgi_compute is "1" and the
            // special-item setting is on. It then applies the same line filters and range matching
            // as findValidPlanMaster, using the lists stored on mst.
            for (SaleFlow saleFlow : parentPlan.getSaleFlows()) {
                if (saleFlow.discountType == 5) {
                    continue;
                }
                if (!saleFlow.allowPromotion) {
                    continue;
                }

                if (!parentPlan.isM_pos_cx_ma_sepcitem()) {
                    if (saleFlow.price != saleFlow.originalPrice) {
                        continue;
                    }
                }
                if (mst.include_promotion_item == 0 && saleFlow.price != saleFlow.originalPrice) {
                    continue;
                }
                if (mst.excludeItems.size() > 0 && mst.excludeItems.contains(saleFlow.itemCode.trim())) {
                    continue;
                }
                if (mst.onlyItems.size() > 0 && !mst.onlyItems.contains(saleFlow.itemCode.trim())) {
                    continue;
                }

                //判断商品是否在活动范围内
                boolean needClearPromotion = false;
                switch (mst.range_flag) {
                    case "A":
                        needClearPromotion = true;
                        break;
                    case "B":
                        boolean isbrandMode = false;
                        for (String brandNoTmp : mst.itemNos) {
                            if (saleFlow.brandNo.startsWith(brandNoTmp)) {
                                isbrandMode = true;
                                break;
                            }
                        }
                        if (isbrandMode) {
                            needClearPromotion = true;
                        }
                        break;
                    case "C":
                        boolean isclsNoMode = false;
                        for (String clsNoTemp : mst.itemNos) {
                            if (saleFlow.clsNo.startsWith(clsNoTemp)) {
                                isclsNoMode = true;
                                break;
                            }
                        }
                        if (isclsNoMode) {
                            needClearPromotion = true;
                        }
                        break;
                    case "I":
                        boolean isitemNoMode = false;
                        for (String itemNo : mst.itemNos) {
                            if (saleFlow.itemCode.equalsIgnoreCase(itemNo)) {
                                isitemNoMode = true;
                                break;
                            }
                        }
                        if (isitemNoMode) {
                            needClearPromotion = true;
                        }
                        break;
                }
                // resetSaleFlow is applied to the PubPlan's own sale lines in place, before any
                // gift lines are appended.
                if (needClearPromotion) {
                    parentPlan.resetSaleFlow(saleFlow);
                }
            }
        }
        //从大到小排序

        Collections.sort(planSendExts, (o1, o2) -> o2.item_flag.compareTo(o1.item_flag));

        // After the descending sort by item_flag, multiple becomes the largest multiple among the
        // send rows, never below 1. excludeGiftItem counts the rows flagged "G",
        // case-insensitively.
        int multiple = 1;//倍数
        int excludeGiftItem = 0;//item_flag为G的赠送项数量
        for (PubPlanSendExt dao : planSendExts) {
            if (dao.multiple > multiple) {
                multiple = dao.multiple;
            }
            if (dao.item_flag.equalsIgnoreCase("G")) {
                excludeGiftItem++;
            }
        }

        ArrayList<SaleFlow> planExecs = new ArrayList<>();
        // extvalue times multiple is split evenly across the non-"G" rows. For example, extvalue
        // 10, multiple 2 and three rows with one "G" give priceItemCount 2 and amount 10 for each
        // priced row. If every row is "G", amount is 0.
        int priceItemCount = planSendExts.size() - excludeGiftItem;
        double amount = priceItemCount > 0 ? mst.extvalue * multiple / priceItemCount : 0;//每个商品的成交价
        for (PubPlanSendExt dao : planSendExts) {
            // Every item is resolved before anything is added to the cart, so one missing item
            // aborts the whole gift set.
            ItemInfo info = DbBase.getItemInfo(dao.item_no);
            if (info == null) {
                errMessage.append("赠送商品");
                errMessage.append(dao.item_no);
                errMessage.append("没有下传到本地");
                return false;
            }

            //生成销售流水
            SaleFlow saleFlow = SaleRepository.shareInstance().getSaleFlow(info);
            // "G" rows get amount 0. The unit price is amount divided by real_qty and rounded to
            // two decimals, so amount 10 with qty 3 gives price 3.33.
            saleFlow.amount = dao.item_flag.equalsIgnoreCase("G") ? 0 : amount;
            saleFlow.qty = dao.real_qty;
            saleFlow.price = ExtFunc.round(saleFlow.amount / saleFlow.qty, 2);
            // Each new line carries the plan number, discountType 63 and the gift flag, and
            // valueChanged is set on it. The ID is set to -1.
            saleFlow.ID = -1;
            saleFlow.valueChanged = true;
            saleFlow.plan_no = mst.plan_no;
            saleFlow.discountType = 63;
            saleFlow.is_sale_gift = true;
            planExecs.add(saleFlow);
        }
        // Gift lines are appended in one step, only after every send row has produced a line.
        parentPlan.getSaleFlows().addAll(planExecs);
        return true;
    }

}
