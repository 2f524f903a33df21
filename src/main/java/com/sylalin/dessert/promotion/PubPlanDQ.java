/*
 * Applies quantity promotions (rule DQ) to the current sale lines. findValidPlanMaster reads
 * today's active DQ detail rows and keeps those whose quantity threshold is reached by eligible
 * lines of the shared saleFlows list, sorted by row_id. exec then runs execPlanMaster on each kept
 * row in that order. execPlanMaster splits multi-unit lines in scope into one-unit lines appended
 * to the same list, then counts eligible units and lowers the price of the targeted ones, so later
 * plans see lines already split and priced by earlier ones.
 */
package com.sylalin.dessert.promotion;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.PubPlanMaster;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.Collections;

public class PubPlanDQ {
    /**
     * Plans pass by weekday, where a.week is a 7-character flag string indexed by strftime('%w')
     * from Sunday (on a Wednesday %w is 3, so the 4th character must be '1'), or, when other1 is
     * not '0', when other2 is empty or holds the day of month between slashes such as /05/; date
     * and time of day must also fall in the plan's window.
     */
    private static ArrayList<PubPlanMaster> findValidPlanMaster(PubPlan pubPlan) {
        ArrayList<PubPlanMaster> planMasters = new ArrayList<>();
        MemberInfo memberInfo = pubPlan.getMemberInfo();
        String vipFilter = pubPlan.getVipFilter();
        SQLiteDatabase db = pubPlan.getDb();
        ArrayList<SaleFlow> saleFlows = pubPlan.getSaleFlows();
        // categoryCode is bound only when a member exists, so the spliced vipFilter must carry one
        // placeholder exactly then; rows arrive by value descending within a plan, which the dedup
        // below relies on.
        Cursor cursor = db.rawQuery("select a.plan_no, a.sect_dis, a.over_nodis, a.range_flag, b.item_no, b.value, b.extvalue, b.row_id from t_pub_plan_master a, t_pub_plan_detail b where a.rule_no = 'DQ' and a.range_flag in ('A', 'B', 'C', 'I') and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) and (time('now','localtime') between time(a.time_begin) and time(a.time_end)) " + vipFilter + "and b.plan_no = a.plan_no order by a.range_flag, a.plan_no, b.value desc", memberInfo == null ? new String[]{} : (new String[]{memberInfo.categoryCode}));
        String plan_no;
        String item_no;
        double value;
        String range_flag;
        boolean found;
        int row_id;
        while (cursor.moveToNext()) {
            plan_no = cursor.getString(cursor.getColumnIndex("plan_no"));
            item_no = cursor.getString(cursor.getColumnIndex("item_no"));
            range_flag = cursor.getString(cursor.getColumnIndex("range_flag"));
            value = cursor.getDouble(cursor.getColumnIndex("value"));
            row_id = cursor.getInt(cursor.getColumnIndex("row_id"));
            ArrayList<String> excludeItems = pubPlan.getSendExtItemNos(plan_no, "E", row_id);
            ArrayList<String> onlyItems = pubPlan.getSendExtItemNos(plan_no, "F", row_id);
            // Quantity covered by this row: lines with discountType 5 or promotion disallowed are
            // ignored, an empty exclude or only list filters nothing, and range A counts every
            // remaining line; e.g. value 3 against lines of qty 1 and 1.5 gives 2.5, so the row is
            // dropped.
            double qty = 0;
            for (SaleFlow sf : saleFlows) {
                if (sf.discountType == 5 || !sf.allowPromotion)
                    continue;

                if ((excludeItems.size() > 0) && excludeItems.contains(sf.itemCode.trim()))
                    continue;

                if ((onlyItems.size() > 0) && !onlyItems.contains(sf.itemCode.trim()))
                    continue;

                switch (range_flag) {
                    case "B":
                        if (!sf.brandNo.startsWith(item_no))
                            continue;
                        break;
                    case "C":
                        if (!sf.clsNo.startsWith(item_no))
                            continue;
                        break;
                    case "I":
                        if (!sf.itemCode.trim().equalsIgnoreCase(item_no))
                            continue;
                        break;
                }
                qty += sf.qty;
            }
            if (qty < value)
                continue;

            PubPlanMaster _pm = new PubPlanMaster();
            _pm.plan_no = plan_no;
            _pm.value = value;
            _pm.extvalue = cursor.getDouble(cursor.getColumnIndex("extvalue"));
            _pm.sect_dis = cursor.getString(cursor.getColumnIndex("sect_dis"));
            _pm.over_nodis = cursor.getString(cursor.getColumnIndex("over_nodis"));
            _pm.excludeItems = excludeItems;
            _pm.onlyItems = onlyItems;
            _pm.rule_no = "DQ";
            _pm.range_flag = range_flag;
            _pm.item_no = item_no;
            _pm.details = pubPlan.getDetails(plan_no);
            _pm.row_id = cursor.getInt(cursor.getColumnIndex("row_id"));

            // With sect_dis "1" the loop breaks before comparing, so the row is always added;
            // otherwise only the first qualifying row per plan, range and item is kept, i.e. the
            // highest threshold reached: thresholds 5 and 3 with qty 4 keep 3.
            found = false;
            for (PubPlanMaster found_pm : planMasters) {
                if (_pm.sect_dis.equals("1")) {
                    break;
                }
                if (found_pm.plan_no.equalsIgnoreCase(_pm.plan_no)
                        && found_pm.range_flag.equalsIgnoreCase(_pm.range_flag)
                        && found_pm.item_no.equalsIgnoreCase(_pm.item_no)) {
                    found = true;
                    break;
                }
            }
            if (!found)
                planMasters.add(_pm);
        }
        cursor.close();

        // Sorting is stable, so rows sharing a row_id keep query order.
        Collections.sort(planMasters, (lhs, rhs) -> Integer.compare(lhs.row_id, rhs.row_id));

        return planMasters;
    }

    public static void exec(PubPlan pubPlan) {
        ArrayList<PubPlanMaster> planMasters = findValidPlanMaster(pubPlan);
        if (planMasters.size() == 0)
            return;

        for (PubPlanMaster pm : planMasters) {
            execPlanMaster(pubPlan, pm);
        }
    }

    /**
     * Appends a one-unit copy with its amount recomputed from price and ID set to -1 to the end of
     * the list.
     */
    private static void addCloneSaleFlow(ArrayList<SaleFlow> list, SaleFlow saleFlow) {
        SaleFlow sf = (SaleFlow) saleFlow.clone();
        sf.qty = 1;
        sf.amount = ExtFunc.round(sf.price * sf.qty, 2);
        sf.ID = -1;
        sf.valueChanged = true;
        list.add(sf);
    }

    private static void execPlanMaster(PubPlan pubPlan, PubPlanMaster pubPlanMaster) {
        try {
            ArrayList<SaleFlow> saleFlows = pubPlan.getSaleFlows();

            // 第一步，数量拆分
            for (int i = 0; i < saleFlows.size(); i++) {
                // The bound is re-read each pass, so appended clones are visited too but, having
                // qty 1, are not split again: qty 3 yields two clones and keeps 1, qty 2.5 yields
                // one and keeps 1.5; range A splits every line regardless of promotion flags or
                // item lists.
                SaleFlow sf = saleFlows.get(i);
                int r = 0;      // 拆分出的行数
                switch (pubPlanMaster.range_flag) {
                    case "A":
                        if (sf.qty > 1) {
                            for (int n = (int) sf.qty; n > 1; n--) {
                                addCloneSaleFlow(saleFlows, sf);
                                r++;
                            }
                        }
                        break;
                    case "B":
                        if (sf.brandNo.startsWith(pubPlanMaster.item_no) && sf.qty > 1) {
                            for (int n = (int) sf.qty; n > 1; n--) {
                                addCloneSaleFlow(saleFlows, sf);
                                r++;
                            }
                        }
                        break;
                    case "C":
                        if (sf.clsNo.startsWith(pubPlanMaster.item_no) && sf.qty > 1) {
                            for (int n = (int) sf.qty; n > 1; n--) {
                                addCloneSaleFlow(saleFlows, sf);
                                r++;
                            }
                        }
                        break;
                    case "I":
                        if (sf.itemCode.trim().equalsIgnoreCase(pubPlanMaster.item_no) && sf.qty > 1) {
                            for (int n = (int) sf.qty; n > 1; n--) {
                                addCloneSaleFlow(saleFlows, sf);
                                r++;
                            }
                        }
                        break;
                }
                // The original keeps the remainder and its amount is recalculated, so total
                // quantity is unchanged.
                if (r > 0) {
                    sf.qty -= r;
                    sf.amount = ExtFunc.round(sf.price * sf.qty, 2);
                    sf.valueChanged = true;
                }
            }

            // 第二步，计算折扣
            final boolean sectDis = (pubPlanMaster.sect_dis.equals("1"));                   // 是否分段打折（否为满折）
            final boolean overNoDis = (pubPlanMaster.over_nodis.equals("1"));               // 数量超出是否不打折
            // i counts eligible units in list order, so which lines receive the discount depends
            // on their position, not their price.
            int i = 0;
            for (int j = 0; j < saleFlows.size(); j++) {
                SaleFlow sf = saleFlows.get(j);

                double price;
                // The discount base is freshPrice when freshBit equals 0x12, else originalPrice,
                // never the current price.
                if(sf.freshBit == 0x12) {
                    price = sf.freshPrice;
                }else{
                    price = sf.originalPrice;
                }

                if (sf.discountType == 5 || !sf.allowPromotion) {
                    continue;
                }

                if ((pubPlanMaster.excludeItems.size() > 0) && pubPlanMaster.excludeItems.contains(sf.itemCode.trim()))
                    continue;

                if ((pubPlanMaster.onlyItems.size() > 0) && !pubPlanMaster.onlyItems.contains(sf.itemCode.trim()))
                    continue;

                switch (pubPlanMaster.range_flag) {
                    case "A":
                        i++;
                        break;
                    case "B":
                        if (!sf.brandNo.startsWith(pubPlanMaster.item_no))
                            continue;
                        i++;
                        break;
                    case "C":
                        if (!sf.clsNo.startsWith(pubPlanMaster.item_no))
                            continue;
                        i++;
                        break;
                    case "I":
                        if (!sf.itemCode.trim().equalsIgnoreCase(pubPlanMaster.item_no))
                            continue;
                        i++;
                        break;
                }
                // Without sect_dis every eligible unit is discounted; with it, the unit whose
                // count equals value and, unless over_nodis is "1", every later one: value 2 over
                // four units discounts only the 2nd, or the 2nd to 4th.
                if (!sectDis || (i == pubPlanMaster.value) || ((i > pubPlanMaster.value) && !overNoDis)) {
                    // extvalue acts as a price ratio: 0.8 on base 10.00 gives 8.00, applied with
                    // code 41 only when below the line's current price, so a plan never raises a
                    // price set earlier; the unrounded product is passed on.
                    if (ExtFunc.round(pubPlanMaster.extvalue * price, 2) < sf.price) {
                        pubPlan.setResultToSaleFlow(sf, pubPlanMaster.extvalue * price, pubPlanMaster.plan_no, 41);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed; splits and prices already applied remain in the
            // list.
            e.printStackTrace();
        }
    }
}
