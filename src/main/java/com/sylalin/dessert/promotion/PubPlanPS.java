/*
 * Applies the PS member special price with a purchase limit, and offers two lookups of that price
 * for later deductions. exec reads the newest active PS plan row for the item and resets lines
 * earlier priced under that plan. When a limit is in force, it gives the plan price to lines of
 * the item only up to the remaining limit. The line that crosses the limit is split, and the
 * excess clone goes to PubPlanPV.exec for ordinary member pricing. specPrice and specPriceNoVip
 * run the same plan query without any limit and return the lower of the plan price and the line's
 * price.
 */
package com.sylalin.dessert.promotion;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbBase;

import java.util.ArrayList;

public class PubPlanPS {
    /**
     * 限量会员特价，对主商品有效，不对特价商品处理
     */
    public static void exec(final PubPlan pubPlan, final SaleFlow curSaleFlow) {
        //不按折扣率打折
        if (curSaleFlow.discountType == 5)
            return;

        //不允许打折也不允许优惠
        if (!curSaleFlow.allowPromotion)
            return;

        //已经指定价格
        if (curSaleFlow.discountType == 6)
            return;

        String plan_no, card_limit, other_item;
        double value, memberLimited, limitQty;

        MemberInfo memberInfo = pubPlan.getMemberInfo();
        String vipFilter = pubPlan.getVipFilter();

        SQLiteDatabase db = pubPlan.getDb();
        ArrayList<SaleFlow> saleFlows = pubPlan.getSaleFlows();

        // The date, weekday or day-of-month, and time filters match the other plan queries,
        // narrowed to rule PS and to a single row.
        String sql = "select a.plan_no, a.card_limit, b.value, b.limit_qty, b.member_limited ,b.item_no from t_pub_plan_master a, t_pub_plan_detail b " +
                "where a.rule_no = 'PS' and a.range_flag = 'I' " +
                "and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) " +
                "and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) " +
                "and (time('now','localtime') between time(a.time_begin) and time(a.time_end)) " + vipFilter +
                "and b.plan_no = a.plan_no and b.item_no = ? order by a.plan_no desc limit 1";
        Cursor cursor = db.rawQuery(sql, memberInfo == null ? new String[]{curSaleFlow.itemCode.trim()} : new String[]{memberInfo.categoryCode, curSaleFlow.itemCode.trim()});

        if (cursor.moveToNext()) {
            int planIDIndex = cursor.getColumnIndex("plan_no");
            int cardNumIndex = cursor.getColumnIndex("card_limit");
            int valueIndex = cursor.getColumnIndex("value");
            int otherIndex = cursor.getColumnIndex("item_no");
            int limitQtyIndex = cursor.getColumnIndex("limit_qty");
            int memberLimitedIndex = cursor.getColumnIndex("member_limited");

            plan_no = cursor.getString(planIDIndex);
            card_limit = cursor.getString(cardNumIndex);
            value = cursor.getDouble(valueIndex);
            other_item = cursor.getString(otherIndex);
            limitQty = cursor.getDouble(limitQtyIndex);
            memberLimited = cursor.getDouble(memberLimitedIndex);
            // Without a member, the plan's general limit_qty stands in for the per-member limit.
            if (null == memberInfo) {
                memberLimited = limitQty;
            }

            // The loop ends at once when memberLimited is zero or card_limit is '0'. So earlier
            // plan lines are reset only when a limit is in force, and otherwise they stay as they
            // are.
            for (SaleFlow iter : saleFlows) {
                //限购
                if (memberLimited == 0 || card_limit.equalsIgnoreCase("0"))
                    break;
                if (iter.itemCode.equalsIgnoreCase(curSaleFlow.itemCode) && iter.discountType == 20 && iter.plan_no.equalsIgnoreCase(plan_no)) {
                    pubPlan.resetSaleFlow(iter);
                }
            }

            if (memberLimited != 0 && !card_limit.equalsIgnoreCase("0")) {

                // qty starts from the units getApplyCount already counts against this plan and
                // grows as lines here are priced.
                double qty = pubPlan.getApplyCount(curSaleFlow, 20, plan_no);

                //特价商品已经限购
                if (qty >= memberLimited) {
                    // The cursor is closed here because this early return skips the close at the
                    // end of the method.
                    cursor.close();
                    return;
                }

                for (int i = 0; i < saleFlows.size(); i++) {
                    SaleFlow iter = saleFlows.get(i);

                    //商品编码相同
                    if (!iter.itemCode.equalsIgnoreCase(curSaleFlow.itemCode))
                        continue;

                    if (qty >= memberLimited)
                        break;

                    // A line that fits entirely inside the remaining limit is priced whole. qty
                    // grows only when the plan price was lower and was actually applied.
                    if (qty + iter.qty <= memberLimited) {

                        if (TextUtils.isEmpty(iter.itemCode))
                            continue;

                        if (iter.itemCode.trim().equalsIgnoreCase(other_item)) {
                            if (value < iter.price) {
                                pubPlan.setResultToSaleFlow(iter, value, plan_no, 20);
                                qty += iter.qty;
                            }
                        }
                    } else {
                        // Example: limit 3, qty 1, line of 5 units. diff is 2 and qty2 is 3, so a
                        // 3-unit clone is split off and the original keeps 2 units at the plan
                        // price. A line already of type 20 is split even when the price test
                        // fails.
                        if ((value < iter.price) || iter.discountType == 20) {
                            //剩余会员限购数量
                            double diff = memberLimited - qty;
                            //超出限购的数量
                            double qty2 = iter.qty - diff;

                            SaleFlow vipFlow = (SaleFlow) iter.clone();
                            if (null != vipFlow) {
                                vipFlow.ID = -1;
                                vipFlow.qty = qty2;

                                // Any plan pricing the excess units inherited from the original is
                                // reset before they are offered the ordinary member price.
                                pubPlan.resetSaleFlow(vipFlow);

                                saleFlows.add(vipFlow);

                                PubPlanPV.exec(pubPlan, vipFlow);
                            }

                            iter.qty = diff;

                            pubPlan.setResultToSaleFlow(iter, value, plan_no, 20);
                            qty += iter.qty;
                        }
                    }
                }
            } else {
                // With no limit in force, only the current line is priced, and only when the plan
                // value is lower.
                if (value < curSaleFlow.price) {
                    pubPlan.setResultToSaleFlow(curSaleFlow, value, plan_no, 20);
                }
            }
        }

        cursor.close();

    }

    /**
     * 指定商品特价，用于对优惠类型后特价商品的去减
     */
    public static double specPrice(final PubPlan pubPlan, final SaleFlow curSaleFlow) {
        double price, value;

        MemberInfo vipInfo = pubPlan.getMemberInfo();

        SQLiteDatabase db = pubPlan.getDb();

        // Unlike exec, this method builds its own member filter. With a member, it also admits
        // plans whose vip_type equals the member category code, which is bound ahead of the item
        // code.
        String vipFilter;
        if (vipInfo == null) {
            vipFilter = "and (a.vip_type = '无' or a.vip_type = 'N') ";
        } else {
            vipFilter = "and (a.vip_type = '无' or a.vip_type = 'Y' or a.vip_type = ?) ";
        }

        // The line's own price is the fallback. For example, price 12 with a plan value of 9
        // returns 9, while a plan value of 15, or no matching row, returns 12.
        price = curSaleFlow.price;

        String sql = "select a.plan_no, a.card_limit, b.value, b.limit_qty from t_pub_plan_master a, t_pub_plan_detail b " +
                "where a.rule_no = 'PS' and a.range_flag = 'I' " +
                "and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) " +
                "and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) " +
                "and (time('now','localtime') between time(a.time_begin) and time(a.time_end)) " + vipFilter +
                "and b.plan_no = a.plan_no and b.item_no = ? order by a.plan_no desc limit 1";

        Cursor cursor = db.rawQuery(sql, vipInfo == null ? new String[]{curSaleFlow.itemCode.trim()} : new String[]{vipInfo.categoryCode, curSaleFlow.itemCode.trim()});

        if (cursor.moveToNext()) {
            int valueIndex = cursor.getColumnIndex("value");

            value = cursor.getDouble(valueIndex);

            if (value < curSaleFlow.price) {
                price = value;
            }
        }

        cursor.close();

        return price;
    }

    /**
     * 指定商品特价，用于对优惠类型后特价商品的去减
     */
    public static double specPriceNoVip(final SaleFlow curSaleFlow) {
        double price, value;

        // Uses the DbBase database directly, so no PubPlan or member is needed, and only plans
        // with vip_type '无' or 'N' are matched.
        SQLiteDatabase db = DbBase.getDb();

        String vipFilter;
        vipFilter = "and (a.vip_type = '无' or a.vip_type = 'N') ";

        price = curSaleFlow.price;

        String sql = "select a.plan_no, a.card_limit, b.value, b.limit_qty from t_pub_plan_master a, t_pub_plan_detail b " +
                "where a.rule_no = 'PS' and a.range_flag = 'I' " +
                "and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) " +
                "and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) " +
                "and (time('now','localtime') between time(a.time_begin) and time(a.time_end)) " + vipFilter +
                "and b.plan_no = a.plan_no and b.item_no = ? order by a.plan_no desc limit 1";

        Cursor cursor = db.rawQuery(sql, new String[]{curSaleFlow.itemCode.trim()});

        if (cursor.moveToNext()) {
            int valueIndex = cursor.getColumnIndex("value");

            value = cursor.getDouble(valueIndex);

            if (value < curSaleFlow.price) {
                price = value;
            }
        }

        cursor.close();

        return price;
    }
}
