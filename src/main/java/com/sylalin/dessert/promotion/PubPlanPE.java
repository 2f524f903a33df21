/*
 * Applies the 'PE' promotion to one sale line: if an active item-level plan covers its item, every
 * second unit of that item in the shared sale list gets the plan's offer price. Lines of the item
 * are first cleared of this plan, then split into single units, then counted, so the alternating
 * price falls on whole units.
 */
package com.sylalin.dessert.promotion;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;

public class PubPlanPE {

    public static void exec(PubPlan plan, SaleFlow saleFlow) {

        // Lines with discount type 5 or 6, or with promotions disallowed, are left as they are.
        if (saleFlow.discountType == 5 || !saleFlow.allowPromotion || saleFlow.discountType == 6)
            return;
        MemberInfo memberInfo = plan.getMemberInfo();
        String vipFilter = plan.getVipFilter();
        SQLiteDatabase db = plan.getDb();
        ArrayList<SaleFlow> saleFlows = plan.getSaleFlows();

        // Takes the highest plan_no active now: with other1 '0' the weekday (Sunday is 0) picks a
        // one-character flag from week, otherwise other2 must be empty or hold the day of month
        // between slashes, e.g. '/05/'. A member's category code is bound before the item code, so
        // the VIP filter must supply the first placeholder.
        Cursor cursor = db.rawQuery("select a.plan_no, b.value, b.item_no from t_pub_plan_master a, t_pub_plan_detail b where a.rule_no = 'PE' " +
                "and a.range_flag = 'I' " +
                "and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) " +
                "and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) " +
                "and (time('now','localtime') between time(a.time_begin) and time(a.time_end)) and a.plan_no = b.plan_no " + vipFilter +
                "and b.item_no = ? order by a.plan_no desc limit 1",
                memberInfo==null?new String[]{saleFlow.itemCode.trim()}: new String[]{memberInfo.categoryCode,saleFlow.itemCode.trim()});

        if (cursor.moveToNext()) {
            String planNo = cursor.getString(cursor.getColumnIndex("plan_no"));
            double offerprice = cursor.getDouble(cursor.getColumnIndex("value"));
            String itemNo = cursor.getString(cursor.getColumnIndex("item_no"));

            // Clearing earlier results of this plan lets the every-second-unit count start fresh
            // on each call.
            for (SaleFlow sf : saleFlows) {
                if (sf.plan_no.equalsIgnoreCase(planNo) && sf.itemCode.trim().equalsIgnoreCase(itemNo)) {
                    if (sf.discountType != 6) plan.resetSaleFlow(sf);
                }
            }

            double remainder;
            int n, n1;
            // 数量大于1的行：原行保留小数部分加1，其余拆成数量为1的新行
            for (int i = 0; i < saleFlows.size(); i++) {
                SaleFlow sf = saleFlows.get(i);
                if (sf.itemCode.equalsIgnoreCase(saleFlow.itemCode) && sf.ID != -1) {
                    if (sf.qty > 1D && sf.discountType != 6) {
                        // Keeps the fractional part plus one unit on the original line: qty 3.5
                        // gives remainder 1.5 and n = 2 clones of qty 1; qty 3 gives remainder 1
                        // and n = 2.
                        remainder = sf.qty - (int) sf.qty + 1;
                        n = (int) (sf.qty - remainder);
                        for (int m = 0; m < n; m++) {
                            SaleFlow sl = (SaleFlow) sf.clone();
                            if (sl != null) {
                                // ID -1 marks the clones so this loop, which also reaches the
                                // appended rows, never splits them again.
                                sl.ID = -1;
                                sl.qty = 1;
                                sl.amount = ExtFunc.round(sl.price * sl.qty, 2);
                                plan.resetSaleFlow(sl);
                                saleFlows.add(sl);
                            }
                        }
                        sf.qty = remainder;
                        sf.amount = ExtFunc.round(sf.price * sf.qty, 2);
                        sf.valueChanged = true;
                    }
                }
            }
            n1 = 0;
            for (int i = 0; i < saleFlows.size(); i++) {
                SaleFlow sf = saleFlows.get(i);
                if (sf.itemCode.equalsIgnoreCase(saleFlow.itemCode) && sf.discountType != 6) {
                    n1++;
                    // 每第二件按活动价计算
                    if (n1 % 2 == 0) {
                        // 如果销售价大于收费价格
                        if (ExtFunc.round(offerprice, 2) < sf.price) {
                            // 设置成活动价
                            plan.setResultToSaleFlow(sf, offerprice, planNo, 23);
                        }
                    }
                }
            }
        }
        cursor.close();
    }
}
