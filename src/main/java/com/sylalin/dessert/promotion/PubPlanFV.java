/*
 * Finds the spend-a-threshold coupon promotions (rule FV) that the current sale qualifies for, and
 * queues the coupons they give. findValidPlanMaster reads the FV plans active at this moment, sums
 * the qualifying sale lines for each plan, and returns a PubPlanMaster for every plan whose total
 * reaches its amount. execPlanMaster then loads that plan's 'G' send-ext rows, and execSendExt
 * appends them to the static VMPay.sVouchers list. All three take their database, sale lines,
 * member info and item lists from the PubPlan passed in.
 */
package com.sylalin.dessert.promotion;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylalin.dessert.ArtificialVM.VMPay;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.PubPlanMaster;
import com.sylalin.dessert.dao.PubPlanSendExt;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;

public class PubPlanFV {

    /**
     * Returns at most one entry per plan_no, in plan_no order; the list is empty when no plan is
     * active or none reaches its amount.
     */
    public static ArrayList<PubPlanMaster> findValidPlanMaster(PubPlan plan) {
        ArrayList<PubPlanMaster> ret = new ArrayList<>();

        MemberInfo memberInfo = plan.getMemberInfo();
        // vipFilter is pasted straight into the SQL between the time condition and "and
        // b.plan_no", so it must be empty or a full fragment ending in a space; when memberInfo is
        // set, it must hold exactly one placeholder for the categoryCode bind argument.
        String vipFilter = plan.getVipFilter();
        SQLiteDatabase db = plan.getDb();
        ArrayList<SaleFlow> saleFlows = plan.getSaleFlows();
        boolean matched;
        double totAmt;
        ArrayList<String> sendExtItemNos;
        ArrayList<String> selectItemNos;
        ArrayList<String> detailItemNo;
        // The join yields one row per detail row, so this remembers the last plan handled to skip
        // its repeats.
        String lastPlanCode = null;

        // When other1 is '0' the plan runs by weekday: strftime('%w') gives 0 for Sunday, so
        // Sunday reads the first character of week, and it must be '1'. Otherwise other2 must be
        // empty or contain the two-digit day between slashes, e.g. "/05/" on the 5th. Ordering by
        // plan_no keeps each plan's rows together, which the skip below relies on.
        Cursor cursor = db.rawQuery("select distinct a.plan_no, a.plan_name, a.range_flag, a.multiple_flag, " +
                        "a.orgi_cond, a.orgi_compute, a.include_promotion_item, " +
                        "a.amt, b.value, b.extvalue from t_pub_plan_master a, t_pub_plan_detail b " +
                        "where a.rule_no = 'FV' " +
                        "and a.range_flag in ('A', 'B', 'C', 'I') " +
                        "and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) " +
                        "and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) " +
                        "and (time('now','localtime') between time(a.time_begin) and time(a.time_end)) " + vipFilter +
                        "and b.plan_no = a.plan_no order by a.plan_no asc, b.extvalue desc ",
                memberInfo == null ? new String[]{} : new String[]{memberInfo.categoryCode});


        while (cursor.moveToNext()) {

            // Only the first row of each plan is used; b.value and b.extvalue are never read.
            String planCode = cursor.getString(cursor.getColumnIndex("plan_no"));
            // 同一活动的多条明细行只处理一次
            if (planCode.equals(lastPlanCode)) continue;
            lastPlanCode = planCode;
            double amt = cursor.getDouble(cursor.getColumnIndex("amt"));
            String rangeFlag = cursor.getString(cursor.getColumnIndex("range_flag"));
            String orgiCond = cursor.getString(cursor.getColumnIndex("orgi_cond"));
            int includePromotionItem = cursor.getInt(cursor.getColumnIndex("include_promotion_item"));

            // Item lists kept as "E" act as exclusions and "F" as the only allowed items, as the
            // checks in the loop below show.
            sendExtItemNos = plan.getSendExtItemNos(planCode, "E");
            selectItemNos = plan.getSendExtItemNos(planCode, "F");
            detailItemNo = plan.getDetailItemNos(planCode);
            // 计算满足条件的销售额
            totAmt = 0.0;
            for (SaleFlow saleFlow : saleFlows) {
                // 特定折扣类型或不允许促销的商品不参加活动
                if (saleFlow.discountType == 5 || !saleFlow.allowPromotion) continue;
                // 售价不等于原价的商品不参加，除非开启了 M_pos_cx_ma_sepcitem 且活动包含促销商品
                if (plan.isM_pos_cx_ma_sepcitem()) {
                    // With the flag on, marked-down lines count only when the plan has
                    // include_promotion_item set; without it, any line whose price differs from
                    // originalPrice is left out. Both compare doubles exactly.
                    if (includePromotionItem == 0 && saleFlow.price != saleFlow.originalPrice) {
                        continue;
                    }
                } else {
                    if (saleFlow.price != saleFlow.originalPrice) {
                        continue;
                    }
                }
                // 如果销售单中的商品在排除商品中则跳过不合并
                if (sendExtItemNos.size() > 0 && sendExtItemNos.contains(saleFlow.itemCode.trim()))
                    continue;
                // 符合以上条件就继续

                // 如果该活动限定了商品并且销售单中的商品不在限定商品中则不参与
                if (selectItemNos.size() > 0 && !selectItemNos.contains(saleFlow.itemCode.trim()))
                    continue;
                // Brand and class match by prefix, so detail code "01" matches class "0105"; items
                // match case-insensitively against the untrimmed itemCode. A flag outside A/B/C/I
                // leaves matched false.
                matched = false;
                switch (rangeFlag) {
                    case "A":
                        // 全场
                        matched = true;
                        break;
                    case "B":
                        // 品牌
                        for (String brandNo : detailItemNo) {
                            if (saleFlow.brandNo.startsWith(brandNo)) {
                                matched = true;
                                break;
                            }
                        }
                        break;
                    case "C":
                        // 分类
                        for (String clsNo : detailItemNo) {
                            if (saleFlow.clsNo.startsWith(clsNo)) {
                                matched = true;
                                break;
                            }
                        }
                        break;
                    case "I":
                        // 商品
                        for (String itemNo : detailItemNo) {
                            if (saleFlow.itemCode.equalsIgnoreCase(itemNo)) {
                                matched = true;
                                break;
                            }
                        }
                        break;
                }
                // Only lines that passed every filter above and matched the range add their
                // amount.
                if (!matched) continue;
                // 条件匹配，累计销售额
                totAmt += saleFlow.amount;
            }

            // 活动金额大于0且销售额达到活动金额就加入到满足条件的活动中
            if (amt <= 0 || Double.compare(ExtFunc.round(totAmt, 2), amt) < 0) continue;
            // Reaching here means amt > 0 and the total after ExtFunc.round(totAmt, 2) is not
            // below amt, e.g. amt 100 with qualifying lines of 70 and 50 gives 120 and is kept.
            PubPlanMaster m = new PubPlanMaster();
            m.plan_no = planCode;
            m.plan_name = cursor.getString(cursor.getColumnIndex("plan_name"));
            m.value = amt;
            m.extvalue = 0;
            m.rule_name = "买满M元送优惠券";
            m.range_flag = rangeFlag;
            m.orgi_cond = orgiCond;
            m.orgi_compute = cursor.getString(cursor.getColumnIndex("orgi_compute"));
            m.rule_no = "FV";
            // amount keeps the unrounded total, not the value compared against amt.
            m.amount = totAmt;
            m.multiple_flag = cursor.getString(cursor.getColumnIndex("multiple_flag"));
            m.details = plan.getDetails(planCode);
            m.include_promotion_item = includePromotionItem;
            // The exclusion and only-item lists are handed on so later steps can apply the same
            // item filters.
            m.excludeItems = sendExtItemNos;
            m.onlyItems = selectItemNos;
            // 活动描述
            switch (m.range_flag) {
                case "A":
                    m.plan_memo = "全场买满" + ExtFunc.formatDoubleValueEx(m.value) + "送优惠券";
                    break;
                case "B":
                    m.plan_memo = "品牌买满" + ExtFunc.formatDoubleValue(m.value) + "送优惠券";
                    break;
                case "C":
                    m.plan_memo = "类别买满" + ExtFunc.formatDoubleValue(m.value) + "送优惠券";
                    break;
                case "I":
                    m.plan_memo = "商品买满" + ExtFunc.formatDoubleValue(m.value) + "送优惠券";
                    break;
            }
            m.itemNos = detailItemNo;
            ret.add(m);
        }
        cursor.close();
        return ret;
    }

    /**
     * Reads only send-ext rows whose item_flag is 'G' for m.plan_no; returns an empty list when
     * the plan has none.
     */
    public static ArrayList<PubPlanSendExt> execPlanMaster(PubPlan plan, PubPlanMaster m) {
        ArrayList<PubPlanSendExt> ret = new ArrayList<>();
        SQLiteDatabase db = plan.getDb();
        PubPlanSendExt s;

        Cursor cursor = db.rawQuery("select item_no, item_name, qty, amt, sale_price, item_flag, valid_day_mode, " +
                "valid_day, valid_begin_date, valid_end_date from t_pub_plan_sendext where plan_no = ? and item_flag = 'G'", new String[]{m.plan_no});
        while (cursor.moveToNext()) {
            s = new PubPlanSendExt();
            s.plan_no = m.plan_no;
            s.item_no = cursor.getString(cursor.getColumnIndex("item_no"));
            s.item_name = cursor.getString(cursor.getColumnIndex("item_name"));
            s.qty = cursor.getDouble(cursor.getColumnIndex("qty"));
            s.amt = cursor.getDouble(cursor.getColumnIndex("amt"));
            s.sale_price = cursor.getDouble(cursor.getColumnIndex("sale_price"));
            s.item_flag = cursor.getString(cursor.getColumnIndex("item_flag"));
            // real_qty starts equal to the configured qty for each coupon row.
            s.real_qty = s.qty;

            s.valid_day_mode = cursor.getString(cursor.getColumnIndex("valid_day_mode"));
            s.valid_day = cursor.getInt(cursor.getColumnIndex("valid_day"));
            s.valid_begin_date = cursor.getString(cursor.getColumnIndex("valid_begin_date"));
            s.valid_end_date = cursor.getString(cursor.getColumnIndex("valid_end_date"));

            ret.add(s);
        }
        cursor.close();
        return ret;
    }

    /**
     * Appends the given items to the process-wide VMPay.sVouchers, so calling it twice with the
     * same list adds them twice. It returns true in every case and never writes to errMsg.
     */
    public static boolean execSendExt(PubPlan plan, PubPlanMaster m, ArrayList<PubPlanSendExt> sendExtItems, StringBuilder errMsg) {

        if (sendExtItems != null) {
            // The shared list is created on first use, so a null list is never dereferenced here.
            if(VMPay.sVouchers == null) VMPay.sVouchers = new ArrayList<>();
            VMPay.sVouchers.addAll(sendExtItems);
        }
        return true;
    }
}
