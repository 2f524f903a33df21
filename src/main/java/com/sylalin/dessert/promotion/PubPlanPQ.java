/*
 * Applies the PQ quantity-threshold special price to the sale lines of one item. exec reads the
 * newest active PQ plan row for the item, restores lines an earlier run priced under that plan,
 * then walks the PubPlan's shared sale-line list and sets the plan price through
 * setResultToSaleFlow with discount type 21. When multiple_flag is "1", the first minCount
 * qualifying units keep their own price and only later units get the plan price, with a line split
 * in two where the boundary falls inside it. Split-off lines are appended to the same list that is
 * being walked.
 */
package com.sylalin.dessert.promotion;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;

public class PubPlanPQ {
    /**
     * 指定商品价格，对主商品有效，不对特价商品处理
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

        double value, certainCount, minCount;

        MemberInfo memberInfo = pubPlan.getMemberInfo();
        String vipFilter = pubPlan.getVipFilter();

        SQLiteDatabase db = pubPlan.getDb();
        ArrayList<SaleFlow> saleFlows = pubPlan.getSaleFlows();

        // A plan matches only if it is a PQ item-range plan valid now. If other1 is '0', the
        // character of week at position weekday+1 must be '1', with Sunday at position 1, so a
        // Wednesday checks position 4. Otherwise other2 must be empty or contain the day of month
        // between slashes, such as '/05/'. The date and time windows must also match, and the
        // highest plan_no comes first.
        String sql = "select a.plan_no, a.multiple_flag, b.value, b.extvalue, b.item_no from t_pub_plan_master a, t_pub_plan_detail b " +
                "where a.rule_no = 'PQ' and a.range_flag = 'I' " +
                "and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) " +
                "and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) " +
                "and (time('now','localtime') between time(a.time_begin) and time(a.time_end)) " + vipFilter +
                "and b.plan_no = a.plan_no and b.item_no = ? order by a.plan_no desc";
        // With a member, the category code is bound ahead of the item code, so the getVipFilter
        // text must carry exactly one placeholder in that case and none without a member.
        Cursor cursor = db.rawQuery(sql, memberInfo == null ? new String[]{curSaleFlow.itemCode.trim()} : new String[]{memberInfo.categoryCode, curSaleFlow.itemCode.trim()});

        if (cursor.moveToNext()) {
            String plan_no, multiple_flag;

            int planIDIndex = cursor.getColumnIndex("plan_no");
            int multipleFlagIndex = cursor.getColumnIndex("multiple_flag");
            int valueIndex = cursor.getColumnIndex("value");
            int extvalueIndex = cursor.getColumnIndex("extvalue");

            plan_no = cursor.getString(planIDIndex);
            multiple_flag = cursor.getString(multipleFlagIndex);
            value = cursor.getDouble(valueIndex);
            certainCount = cursor.getDouble(extvalueIndex);
            minCount = certainCount;

            // Lines already priced by this plan for the item are restored first, so a repeated
            // call recomputes from current quantities instead of building on an old result.
            if (!"".equalsIgnoreCase(plan_no)) {
                for (SaleFlow iter : saleFlows) {
                    if (iter.discountType == 21
                            && iter.plan_no.equalsIgnoreCase(plan_no)
                            && iter.itemCode.equalsIgnoreCase(curSaleFlow.itemCode)) {
                        pubPlan.resetSaleFlow(iter);
                    }
                }
            }

            double allCount = 0.0;

            // The size is read again on each pass because split clones are added to saleFlows
            // inside this loop, and so this loop also reaches them.
            for (int i = 0; i < saleFlows.size(); i++) {
                SaleFlow iter = saleFlows.get(i);

                //商品编码相同
                if (!iter.itemCode.equalsIgnoreCase(curSaleFlow.itemCode))
                    continue;

                //不按折扣率打折
                if (iter.discountType == 5)
                    continue;

                //不允许打折也不允许优惠
                if (!iter.allowPromotion)
                    continue;

                //不对已经指定价格的次商品进行处理
                if (iter.discountType == 6)
                    continue;

                //销售中本产品的数量（含次商品）
                double itemCount = pubPlan.getItemCount(iter.itemCode, value);

                //不足作用条件的数量
                if (!(itemCount >= certainCount))
                    continue;

                //本产品价格较低
                if (!(iter.price > value))
                    continue;

                //---------------------------------------------------------------------
                if (multiple_flag.equalsIgnoreCase("1")) {
                    if (allCount > certainCount) {
                        if (value < iter.price) {
                            pubPlan.setResultToSaleFlow(iter, value, plan_no, 21);
                        }
                    } else {
                        // Example: minCount 2, allCount 0, line qty 5. The sum 5 exceeds 2, so
                        // splitQty is 3. A 3-unit clone gets the plan price, the original keeps 2
                        // units at its own price, and allCount becomes 2.
                        if (allCount + iter.qty > minCount) {
                            double splitQty = (allCount + iter.qty) - minCount;
                            if (iter.qty > splitQty) {
                                SaleFlow vipFlow = (SaleFlow) iter.clone();
                                if (null != vipFlow) {
                                    vipFlow.ID = -1;
                                    //拆分后商品数量
                                    vipFlow.qty = splitQty;
                                    vipFlow.amount = ExtFunc.round(vipFlow.price * vipFlow.qty, 2);

                                    saleFlows.add(vipFlow);

                                    if (value < vipFlow.price) {
                                        pubPlan.setResultToSaleFlow(vipFlow, value, plan_no, 21);
                                    }

                                    //原商品数量修改
                                    iter.qty -= vipFlow.qty;
                                    iter.amount = ExtFunc.round(iter.price * iter.qty, 2);
                                    iter.valueChanged = true;
                                }
                            } else {
                                // When splitQty is not below the line's quantity, every unit of
                                // the line is past the threshold, so the line is priced whole
                                // without cloning.
                                if (value < iter.price) {
                                    pubPlan.setResultToSaleFlow(iter, value, plan_no, 21);
                                }
                            }
                            allCount += iter.qty;
                        } else {
                            allCount += iter.qty;
                        }
                    }
                } else {
                    // Without the multiple flag, the threshold only decides entry, and each
                    // qualifying line of the item gets the plan price whole.
                    if (value < iter.price) {
                        pubPlan.setResultToSaleFlow(iter, value, plan_no, 21);
                    }
                }
            }
        }

        cursor.close();
    }

}
