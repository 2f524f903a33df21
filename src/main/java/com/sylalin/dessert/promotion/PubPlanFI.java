/*
 * Handles the promotion where spending an amount and paying an extra sum earns gift items (rule
 * FI). findValidPlanMaster totals the value of eligible sale lines for each of today's active FI
 * detail rows and returns a master for each row whose amount threshold is met. For a chosen
 * master, execPlanMaster may first reset in-scope lines when the force-clear setting and the
 * master's orgi_compute flag allow, then loads the plan's gift items. execSendExt turns those into
 * new sale lines sharing the extra sum and appends them to the same saleFlows list.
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

public class PubPlanFI {
    /**
     * Uses the same weekday or day-of-month, date and time filter as the other plan readers; rows
     * come by plan ascending and extvalue descending, and nothing is deduplicated, so a plan with
     * several reached detail rows yields several masters in that order.
     */
    public static ArrayList<PubPlanMaster> findValidPlanMaster(PubPlan pubPlan){
        ArrayList<PubPlanMaster> planMasters = new ArrayList<>();

        MemberInfo memberInfo = pubPlan.getMemberInfo();
        String vipFilter = pubPlan.getVipFilter();
        SQLiteDatabase db = pubPlan.getDb();
        ArrayList<SaleFlow> saleFlows = pubPlan.getSaleFlows();

        Cursor cursor = db.rawQuery("select distinct a.plan_no, a.plan_name, a.range_flag, a.multiple_flag, a.orgi_cond, a.orgi_compute, a.include_promotion_item, a.et_give_qty, a.confirm_date, b.value, b.extvalue from t_pub_plan_master a, t_pub_plan_detail b where a.rule_no = 'FI' and a.range_flag in ('A', 'B', 'C', 'I') and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) and (time('now','localtime') between time(a.time_begin) and time(a.time_end)) " + vipFilter + "and b.plan_no = a.plan_no order by a.plan_no asc, b.extvalue desc ", memberInfo == null ? new String[]{}: (new String[]{memberInfo.categoryCode}));
        String plan_no, range_flag, orgi_cond;
        double value;
        int include_promotion_item;
        boolean found;
        while (cursor.moveToNext()) {
            plan_no = cursor.getString(cursor.getColumnIndex("plan_no"));
            value = cursor.getDouble(cursor.getColumnIndex("value"));        // 金额
            range_flag = cursor.getString(cursor.getColumnIndex("range_flag"));   // 范围
            orgi_cond = cursor.getString(cursor.getColumnIndex("orgi_cond"));
            include_promotion_item = cursor.getInt(cursor.getColumnIndex("include_promotion_item"));

            // Exclude and only lists are read per plan, and includeItems holds the detail numbers
            // used for brand, class or item scope.
            ArrayList<String> excludeItems = pubPlan.getSendExtItemNos(plan_no, "E");
            ArrayList<String> onlyItems = pubPlan.getSendExtItemNos(plan_no, "F");
            ArrayList<String> includeItems = pubPlan.getDetailItemNos(plan_no);

            double amt=0, price=0;
            // A line whose price differs from its original price is skipped when the
            // isM_pos_cx_ma_sepcitem setting is off, and also when include_promotion_item is 0.
            for (SaleFlow sf : saleFlows) {
                if (sf.discountType == 5 || !sf.allowPromotion)
                    continue;

                if (!pubPlan.isM_pos_cx_ma_sepcitem() && (sf.price != sf.originalPrice))
                    continue;

                if ((excludeItems.size() > 0) && excludeItems.contains(sf.itemCode.trim()))
                    continue;

                if ((onlyItems.size() > 0) && !onlyItems.contains(sf.itemCode.trim()))
                    continue;

                if ((include_promotion_item == 0) && (sf.price != sf.originalPrice))
                    continue;

                switch (range_flag) {
                    case "A":
                        break;
                    case "B":
                        found = false;
                        for (String item_no : includeItems) {
                            if (sf.brandNo.startsWith(item_no)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found)
                            continue;
                        break;
                    case "C":
                        found = false;
                        for (String item_no : includeItems) {
                            if (sf.clsNo.startsWith(item_no)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found)
                            continue;
                        break;
                    case "I":
                        found = false;
                        for (String item_no : includeItems) {
                            if (sf.itemCode.equalsIgnoreCase(item_no)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found)
                            continue;
                        break;
                }
                // orgi_cond "1" values lines at original price, otherwise at current price: two
                // units at original 20.00 sold at 15.00 count as 40.00 or 30.00.
                if (orgi_cond.equalsIgnoreCase("1"))         // 原价
                    price = sf.originalPrice;
                else
                    price = sf.price;
                amt += price * sf.qty;
            }
            // A value of 0 or less never qualifies; value 100 is met by amt 120 but not by 99.99.
            if ((value > 0) && (amt >= value)) {
                PubPlanMaster _pm = new PubPlanMaster();
                _pm.plan_no = plan_no;
                _pm.plan_name = cursor.getString(cursor.getColumnIndex("plan_name"));
                _pm.value = value;
                _pm.extvalue = cursor.getDouble(cursor.getColumnIndex("extvalue"));
                _pm.rule_name = "买满N元加M元送商品";
                _pm.rule_no = "FI";
                _pm.range_flag = range_flag;
                _pm.orgi_cond = orgi_cond;
                _pm.orgi_compute = cursor.getString(cursor.getColumnIndex("orgi_compute"));       // 加入促销后原价是否计算
                _pm.include_promotion_item = include_promotion_item;
                _pm.amount = amt;
                _pm.multiple_flag = cursor.getString(cursor.getColumnIndex("multiple_flag"));       // 多倍标志
                _pm.et_give_qty = cursor.getDouble(cursor.getColumnIndex("et_give_qty"));       // 每件最多赠送商品数量
                _pm.confirm_date = cursor.getString(cursor.getColumnIndex("confirm_date"));       // 活动赠送日期
                _pm.excludeItems = excludeItems;
                _pm.onlyItems = onlyItems;
                _pm.itemNos = includeItems;

                // The memo states threshold and extra sum, with a suffix saying gifts are given in
                // multiples when multiple_flag is "1".
                String s = "";
                if (_pm.multiple_flag.equalsIgnoreCase("1"))
                    s = "元送商品，倍数送";
                else
                    s = "元送商品";
                switch (range_flag) {
                    case "A":
                        _pm.plan_memo = "全场买满" + ExtFunc.formatDoubleValueEx(_pm.value) + "元加" + ExtFunc.formatDoubleValueEx(_pm.extvalue)  + s;
                        break;
                    case "B":
                        _pm.plan_memo = "品牌[" + _pm.item_name + "]买满" + ExtFunc.formatDoubleValue(_pm.value) + "元加" + ExtFunc.formatDoubleValueEx(_pm.extvalue) + s;
                        break;
                    case "C":
                        _pm.plan_memo = "类别买满" + ExtFunc.formatDoubleValue(_pm.value) + "元加" + ExtFunc.formatDoubleValueEx(_pm.extvalue) + s;
                        break;
                    case "I":
                        _pm.plan_memo = "商品买满" + ExtFunc.formatDoubleValue(_pm.value) + "元加" + ExtFunc.formatDoubleValueEx(_pm.extvalue) + s;
                        break;
                }
                planMasters.add(_pm);
            }
        }
        cursor.close();

        return planMasters;
    }

    /**
     * Expects a master from findValidPlanMaster, whose orgi_compute, range and item lists it
     * reads; when force-clear, orgi_compute "1" and the sepcitem setting all hold, each line in
     * scope, filtered as when totalling, is passed to resetSaleFlow before gifts are read.
     */
    public static ArrayList<PubPlanSendExt> execPlanMaster(PubPlan pubPlan, PubPlanMaster pubPlanMaster){
        if(GCFunc.pubPlanForceClearPromotion()){
            if (pubPlanMaster.orgi_compute.equalsIgnoreCase("1") && pubPlan.isM_pos_cx_ma_sepcitem()) {
                ArrayList<SaleFlow> saleFlows = pubPlan.getSaleFlows();
                for (SaleFlow sf : saleFlows) {
                    if (sf.discountType == 5 || !sf.allowPromotion)
                        continue;

                    if (!pubPlan.isM_pos_cx_ma_sepcitem() && (sf.price != sf.originalPrice))
                        continue;

                    if ((pubPlanMaster.excludeItems.size() > 0) && pubPlanMaster.excludeItems.contains(sf.itemCode.trim()))
                        continue;

                    if ((pubPlanMaster.onlyItems.size() > 0) && !pubPlanMaster.onlyItems.contains(sf.itemCode.trim()))
                        continue;

                    if ((pubPlanMaster.include_promotion_item == 0) && (sf.price != sf.originalPrice))
                        continue;

                    boolean found;
                    switch (pubPlanMaster.range_flag) {
                        case "A":
                            break;
                        case "B":
                            found = false;
                            for (String item_no : pubPlanMaster.itemNos) {
                                if (sf.brandNo.startsWith(item_no)) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found)
                                continue;
                            break;
                        case "C":
                            found = false;
                            for (String item_no : pubPlanMaster.itemNos) {
                                if (sf.clsNo.startsWith(item_no)) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found)
                                continue;
                            break;
                        case "I":
                            found = false;
                            for (String item_no : pubPlanMaster.itemNos) {
                                if (sf.itemCode.equalsIgnoreCase(item_no)) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found)
                                continue;
                            break;
                    }

                    pubPlan.resetSaleFlow(sf);
                }
            }
        }
        // Reads gift items with item_flag 'I'; real_qty starts equal to qty, and a plan without
        // gifts gives an empty list.
        ArrayList<PubPlanSendExt> sendExts = new ArrayList<>();
        Cursor cursor = pubPlan.getDb().rawQuery("select item_no, item_name, qty, sale_price from t_pub_plan_sendext where plan_no = ? and item_flag = 'I'", new String[]{pubPlanMaster.plan_no});
        while (cursor.moveToNext()) {
            PubPlanSendExt se = new PubPlanSendExt();
            se.item_no = cursor.getString(cursor.getColumnIndex("item_no"));
            se.item_name = cursor.getString(cursor.getColumnIndex("item_name"));
            se.qty = cursor.getDouble(cursor.getColumnIndex("qty"));
            se.sale_price = cursor.getDouble(cursor.getColumnIndex("sale_price"));
            se.real_qty = se.qty;
            sendExts.add(se);
        }
        cursor.close();
        return sendExts;
    }

    /**
     * Returns false with a reason appended to message when a gift item is absent from the local
     * item table, otherwise true.
     */
    public static boolean execSendExt(PubPlan pubPlan, PubPlanMaster pubPlanMaster, ArrayList<PubPlanSendExt> sendExts, StringBuilder message) {
        if(sendExts==null)
            return true;    // 无需赠送任何商品

        int i = 1;
        for (PubPlanSendExt pe : sendExts) {
            if(pe.multiple>i)
                i = pe.multiple;
        }

        // 加价金额按最大倍数计算后平摊到每个赠品
        double amt = pubPlanMaster.extvalue * i/sendExts.size();

        // Lines are collected first and appended only after every gift item is found, so a missing
        // item leaves the sale list unchanged.
        ArrayList<SaleFlow> flows = new ArrayList<>();
        for (PubPlanSendExt pe : sendExts) {
            // 先根据条件判断是否传递了赠送商品
            ItemInfo itemInfo = DbBase.getItemInfo(pe.item_no);
            if (itemInfo == null) {
                message.append("赠送商品");
                message.append(pe.item_no);
                message.append("没有下传到本地");
                return false;
            }

            SaleFlow flow = SaleRepository.shareInstance().getSaleFlow(itemInfo);
            // Unit price is the share divided by real_qty, e.g. 5.00 over 2 units is 2.50; the
            // line is tagged with discount type 62, the plan number and the gift flag.
            flow.amount = amt;
            flow.qty =  pe.real_qty;
            flow.price =  ExtFunc.round(flow.amount / flow.qty, 2);      // 此商品的售价
            flow.ID = -1;
            flow.valueChanged = true;
            flow.plan_no = pubPlanMaster.plan_no;
            flow.discountType = 62;
            flow.is_sale_gift = true;
            flows.add(flow);
        }

        pubPlan.getSaleFlows().addAll(flows);

        return true;
    }
}
