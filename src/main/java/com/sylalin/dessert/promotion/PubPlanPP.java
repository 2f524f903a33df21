/*
 * Applies the 'DM' percentage discount to one sale line, trying plans scoped to all items (A), the
 * line's brand (B), its class (C) and the item itself (I), in that order. Each query keeps only
 * date-active plans for today's weekday or day of month, reads a JSON list of time windows, and
 * takes the percentage of the first window containing the current HH:mm. The discounted price is
 * based on freshPrice when freshBit is 18, else originalPrice, and goes to
 * PubPlan.setResultToSaleFlow with type 44 only when it rounds below the line's current price.
 * Each of the four steps may call it for the same line.
 */
package com.sylalin.dessert.promotion;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.util.ExtFunc;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PubPlanPP {
    public static void exec(PubPlan plan, SaleFlow saleFlow) {

        // Unlike PE, discount type 6 does not block this promotion; only type 5 or a disallowed
        // promotion does.
        if (saleFlow.discountType == 5 || !saleFlow.allowPromotion)
            return;

        double base = saleFlow.freshBit == 18 ? saleFlow.freshPrice : saleFlow.originalPrice;

        MemberInfo memberInfo = plan.getMemberInfo();
        String vipFilter = plan.getVipFilter();
        SQLiteDatabase db = plan.getDb();
        double p;
        Date date;
        Cursor cursor;
        String planNo;

        // Only the newest active 'A' plan is considered; there is no time-of-day filter in SQL,
        // the JSON windows take that role. With a member, the category code is the only argument,
        // for the placeholder inside the VIP filter.
        cursor = db.rawQuery("select a.plan_no, a.multiple_flag, a.multime_discount_json from t_pub_plan_master a, t_pub_plan_detail b where a.rule_no = 'DM' " +
                "and a.range_flag = 'A' " +
                "and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) " +
                "and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) " + vipFilter +
                "and a.plan_no = b.plan_no order by a.plan_no desc limit 1",memberInfo==null?new String[]{}:new String[]{memberInfo.categoryCode});
        if (cursor.moveToNext()) {
            try {
                planNo = cursor.getString(cursor.getColumnIndex("plan_no"));
                // Whether an all-items plan actually covers this line is left to
                // PubPlan.itemInRange; if it does not, no older 'A' plan is tried.
                if (plan.itemInRange(planNo, saleFlow)) {
                    String priceJson = cursor.getString(cursor.getColumnIndex("multime_discount_json"));
                    if (priceJson != null) {
                        JSONArray array = new JSONArray(priceJson);
                        date = new Date();
                        String timeStr = ExtFunc.getDateStr(date, "HH:mm");


                        // p stays 100, meaning no discount, when no window matches or the matching
                        // window lacks Value.
                        p = 100.0;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            // Windows compare as HH:mm strings, start inclusive and end exclusive:
                            // for 11:00 to 14:00, 13:59 matches and 14:00 does not. Only the first
                            // matching window counts.
                            if (o.getString("BeginTime").compareTo(timeStr) <= 0 && o.getString("EndTime").compareTo(timeStr) > 0) {
                                // Value 折扣 50 === 本单价*50%
                                p = o.optDouble("Value", 100);
                                break;
                            }
                        }
                        // A Value of 80 on a base of 25 gives p = 20, applied only if 20.00 is
                        // below saleFlow.price.
                        if (p < 100D) {
                            p = p * base / 100.0;
                            // 如果销售价大于收费价格则
                            if (ExtFunc.round(p, 2) < saleFlow.price)
                                plan.setResultToSaleFlow(saleFlow, p, planNo, 44);
                        }
                    }
                }
            } catch (Exception e) {
                // Malformed JSON or a window without BeginTime or EndTime throws and abandons only
                // this 'A' step; the cursor is still closed below.
                e.printStackTrace();
            }
        }
        cursor.close();

        // b.item_no matches as a prefix of the line's brand number, e.g. detail '01' covers brand
        // '0123'; all matching rows are returned, newest plan first.
        cursor = db.rawQuery("select a.plan_no, a.multiple_flag, a.multime_discount_json,b.row_id from t_pub_plan_master a, t_pub_plan_detail b " +
                "where a.rule_no = 'DM' " +
                "and a.range_flag = 'B' " +
                "and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) " +
                "and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) " + vipFilter +
                "and b.plan_no = a.plan_no and b.item_no = substr(?, 1, length(b.item_no)) order by a.plan_no desc ",memberInfo==null?new String[]{saleFlow.brandNo}:new String[]{memberInfo.categoryCode, saleFlow.brandNo});
        try {
            // 只处理第一条在范围内的记录
            while (cursor.moveToNext()){
                planNo = cursor.getString(cursor.getColumnIndex("plan_no"));
                // The detail row_id lets itemInRange judge this specific brand entry; the first
                // row it accepts ends the loop through the break below, even when that plan has no
                // JSON.
                if (plan.itemInRange(planNo, saleFlow, cursor.getString(cursor.getColumnIndex("row_id")))) {
                    String priceJson = cursor.getString(cursor.getColumnIndex("multime_discount_json"));
                    if (priceJson != null) {
                        JSONArray array = new JSONArray(priceJson);
                        date = new Date();
                        String timeStr = ExtFunc.getDateStr(date, "HH:mm");

                        p = 100.0;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            if (o.getString("BeginTime").compareTo(timeStr) <= 0 && o.getString("EndTime").compareTo(timeStr) > 0) {
                                // Value 折扣 50 === 本单价*50%
                                p = o.optDouble("Value", 100);
                                break;
                            }
                        }
                        if (p < 100D) {
                            p = p * base / 100.0;
                            // 如果销售价大于收费价格则
                            if (ExtFunc.round(p, 2) < saleFlow.price)
                                plan.setResultToSaleFlow(saleFlow, p, planNo, 44);
                        }
                    }
                    break;
                }
            }

        } catch (Exception e) {
            // Because the try wraps the whole loop, an exception on one row also skips the
            // remaining rows.
            e.printStackTrace();
        }
        cursor.close();


        // Same prefix match as the brand step, applied to the class number.
        cursor = db.rawQuery("select a.plan_no, a.multiple_flag, a.multime_discount_json,b.row_id from t_pub_plan_master a, t_pub_plan_detail b " +
                "where a.rule_no = 'DM' " +
                "and a.range_flag = 'C' " +
                "and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) " +
                "and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) " + vipFilter +
                "and b.plan_no = a.plan_no and b.item_no = substr(?, 1, length(b.item_no)) order by a.plan_no desc ",memberInfo==null?new String[]{saleFlow.clsNo}:new String[]{memberInfo.categoryCode, saleFlow.clsNo});
        try {
            // 只处理第一条在范围内的记录
            while (cursor.moveToNext()) {
                planNo = cursor.getString(cursor.getColumnIndex("plan_no"));
                if (plan.itemInRange(planNo, saleFlow, cursor.getString(cursor.getColumnIndex("row_id")))) {
                    String priceJson = cursor.getString(cursor.getColumnIndex("multime_discount_json"));
                    if (priceJson != null) {
                        JSONArray array = new JSONArray(priceJson);
                        date = new Date();
                        String timeStr = ExtFunc.getDateStr(date, "HH:mm");

                        p = 100.0;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            if (o.getString("BeginTime").compareTo(timeStr) <= 0 && o.getString("EndTime").compareTo(timeStr) > 0) {
                                // Value 折扣 50 === 本单价*50%
                                p = o.optDouble("Value", 100);
                                break;
                            }
                        }
                        if (p < 100D) {
                            p = p * base / 100.0;
                            // 如果销售价大于收费价格则
                            if (ExtFunc.round(p, 2) < saleFlow.price)
                                plan.setResultToSaleFlow(saleFlow, p, planNo, 44);
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();


        // Matches the item code exactly, without trimming, and takes only the newest active plan.
        cursor = db.rawQuery("select a.plan_no, a.multiple_flag, a.multime_discount_json from t_pub_plan_master a, t_pub_plan_detail b " +
                "where a.rule_no = 'DM' " +
                "and a.range_flag = 'I' " +
                "and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) " +
                "and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) " + vipFilter +
                "and b.plan_no = a.plan_no and b.item_no = ? order by a.plan_no desc limit 1",memberInfo==null?new String[]{saleFlow.itemCode}:new String[]{memberInfo.categoryCode,saleFlow.itemCode});
        if (cursor.moveToNext()) {
            try {
                // No itemInRange check is made here: a detail row naming the item is enough.
                planNo = cursor.getString(cursor.getColumnIndex("plan_no"));
                String priceJson = cursor.getString(cursor.getColumnIndex("multime_discount_json"));
                if (priceJson != null) {
                    JSONArray array = new JSONArray(priceJson);
                    date = new Date();
                    String timeStr = ExtFunc.getDateStr(date, "HH:mm");

                    p = 100.0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        if (o.getString("BeginTime").compareTo(timeStr) <= 0 && o.getString("EndTime").compareTo(timeStr) > 0) {
                            // Value 折扣 50 === 本单价*50%
                            p = o.optDouble("Value", 100);
                            break;
                        }
                    }
                    // This item step runs last, after any A, B or C result for the line.
                    if (p < 100D) {
                        p = p * base / 100.0;
                        // 如果销售价大于收费价格则
                        if (ExtFunc.round(p, 2) < saleFlow.price)
                            plan.setResultToSaleFlow(saleFlow, p, planNo, 44);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every cursor is closed even when no row matched, since close sits outside each if and
        // try.
        cursor.close();
    }
}
