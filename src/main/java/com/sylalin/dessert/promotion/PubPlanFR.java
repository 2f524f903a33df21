/*
 * Implements the spend-threshold reduction promotion (rule FR). findValidPlanMaster reads today's
 * active FR plans and their tiers from SQLite, sums the qualifying sale lines for each tier, and
 * returns one PubPlanMaster per plan whose threshold is met. execPlanMaster then takes one of
 * those masters and spreads its reduction across the qualifying lines of the same PubPlan. Both
 * methods repeat the same line filter (discount type 5, the promotion flag, exclude/only item
 * lists, discounted-price rules and the range match), so a change to one copy must be mirrored in
 * the other. execPlanMaster uses the amount, item lists and flags that findValidPlanMaster
 * captured.
 */
package com.sylalin.dessert.promotion;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.PubPlanMaster;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;

public class PubPlanFR {
    /**
     * Returns the FR plans the current sale qualifies for, with at most one entry per plan number
     * and range flag. Detail rows arrive per plan ordered by extvalue descending, so the first row
     * whose threshold is met wins. With tiers 200→30 and 100→10 and a qualifying total of 150, the
     * 30 row fails and the 10 row is kept; at 250 the 30 row is kept and the 10 row is dropped as
     * a duplicate.
     */
    public static ArrayList<PubPlanMaster> findValidPlanMaster(PubPlan plan) {

        ArrayList<PubPlanMaster> ret = new ArrayList<>();
        MemberInfo vip = plan.getMemberInfo();
        String s_vip = plan.getVipFilter();

        SQLiteDatabase db = plan.getDb();
        ArrayList<SaleFlow> mSaleFlows = plan.getSaleFlows();

        double total;
        // When other1 is '0', the week string is indexed by today's weekday, with Sunday at
        // position 1. Otherwise other2 must be empty or contain today's two-digit day between
        // slashes. Date and time windows use local time. s_vip is spliced in before "and
        // b.plan_no", so it must be empty or end in a space. It must hold one '?' when member info
        // exists (bound to its categoryCode) and none otherwise.
        Cursor cursor = db.rawQuery("select distinct a.plan_no, a.plan_name, a.range_flag, a.multiple_flag, a.orgi_cond, a.orgi_compute, a.include_promotion_item, b.value, b.extvalue from t_pub_plan_master a, t_pub_plan_detail b where a.rule_no = 'FR' and a.range_flag in ('A', 'B', 'C', 'I') and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) and (time('now','localtime') between time(a.time_begin) and time(a.time_end)) " + s_vip + "and b.plan_no = a.plan_no order by a.plan_no asc, b.extvalue desc ", vip == null ? new String[]{} : new String[]{vip.categoryCode});
        while (cursor.moveToNext()) {
            String plan_no = cursor.getString(cursor.getColumnIndex("plan_no"));
            double value = cursor.getDouble(cursor.getColumnIndex("value"));
            String range_flag = cursor.getString(cursor.getColumnIndex("range_flag"));
            String orgi_cond = cursor.getString(cursor.getColumnIndex("orgi_cond"));
            int include_promotion_item = cursor.getInt(cursor.getColumnIndex("include_promotion_item"));
            // The exclude (E) and only (F) item lists and the plan's detail codes are looked up
            // for every row, so each tier of a plan repeats these lookups.
            ArrayList<String> excludeItems = plan.getSendExtItemNos(plan_no, "E");
            ArrayList<String> onlyItems = plan.getSendExtItemNos(plan_no, "F");
            ArrayList<String> itemNos = plan.getDetailItemNos(plan_no);

            total = 0;
            // Sums the base amount of each line that passes the filters; lines of discount type 5
            // and lines not allowed in promotions never count.
            for (SaleFlow sf : mSaleFlows) {
                if (sf.discountType == 5)
                    continue;
                if (!sf.allowPromotion)
                    continue;
                // A line already sold below its original price is left out when the special-item
                // setting is off, and again when the plan excludes promoted items.
                if (!plan.isM_pos_cx_ma_sepcitem() && sf.price != sf.originalPrice)
                    continue;
                if (excludeItems.size() > 0 && excludeItems.contains(sf.itemCode.trim()))
                    continue;
                if (onlyItems.size() > 0 && !onlyItems.contains(sf.itemCode.trim()))
                    continue;
                if (include_promotion_item == 0 && sf.price != sf.originalPrice)
                    continue;

                boolean valid = false;
                switch (range_flag) {
                    case "A":
                    default:
                        valid = true;
                        break;
                    case "B":
                        for (String barcode : itemNos) {
                            if (sf.brandNo.startsWith(barcode)) {
                                valid = true;
                                break;
                            }
                        }
                        break;
                    case "C":
                        for (String barcode : itemNos) {
                            if (sf.clsNo.startsWith(barcode)) {
                                valid = true;
                                break;
                            }
                        }
                        break;
                    case "I":
                        for (String barcode : itemNos) {
                            if (sf.itemCode.equalsIgnoreCase(barcode)) {
                                valid = true;
                                break;
                            }
                        }
                        break;
                }
                if (!valid)
                    continue;

                // With orgi_cond '1' the threshold is measured on original prices; otherwise it is
                // measured on current selling prices.
                if (orgi_cond.equalsIgnoreCase("1"))
                    total += sf.originalPrice * sf.qty;
                else
                    total += sf.price * sf.qty;
            }
            // A threshold of zero or less never qualifies.
            if (value > 0 && total >= value) {
                PubPlanMaster pm = new PubPlanMaster();
                pm.plan_no = plan_no;
                pm.plan_name = cursor.getString(cursor.getColumnIndex("plan_name"));
                pm.value = value;
                pm.extvalue = cursor.getDouble(cursor.getColumnIndex("extvalue"));
                pm.excludeItems = excludeItems;
                pm.onlyItems = onlyItems;
                pm.rule_name = "买满N元减M元";
                pm.rule_no = "FR";
                pm.range_flag = range_flag;
                pm.orgi_cond = orgi_cond;
                pm.orgi_compute = cursor.getString(cursor.getColumnIndex("orgi_compute"));
                pm.amount = total;
                pm.multiple_flag = cursor.getString(cursor.getColumnIndex("multiple_flag"));
                pm.itemNos = itemNos;
                pm.include_promotion_item = include_promotion_item;
                // Builds the display memo; with multiple_flag '1' the text says the reduction
                // repeats for each multiple of the threshold.
                String orgi_compute;
                if (pm.multiple_flag.equalsIgnoreCase("1"))
                    orgi_compute = "元，倍数减";
                else
                    orgi_compute = "元";
                switch (range_flag) {
                    case "A":
                        pm.plan_memo = "全场买满" + ExtFunc.formatDoubleValueEx(pm.value) + "元减" + ExtFunc.formatDoubleValueEx(pm.extvalue) + orgi_compute;
                        break;
                    case "B":
                        pm.plan_memo = "品牌买满" + ExtFunc.formatDoubleValue(pm.value) + "元减" + ExtFunc.formatDoubleValueEx(pm.extvalue) + orgi_compute;
                        break;
                    case "C":
                        pm.plan_memo = "类别买满" + ExtFunc.formatDoubleValue(pm.value) + "元减" + ExtFunc.formatDoubleValueEx(pm.extvalue) + orgi_compute;
                        break;
                    case "I":
                        pm.plan_memo = "商品买满" + ExtFunc.formatDoubleValue(pm.value) + "元减" + ExtFunc.formatDoubleValueEx(pm.extvalue) + orgi_compute;
                        break;
                }

                // Deduplicates on plan number and range flag, keeping the earlier tier, which has
                // the larger reduction.
                boolean isExist = false;
                for (PubPlanMaster master : ret) {
                    if (master.plan_no.equalsIgnoreCase(pm.plan_no) && master.range_flag.equalsIgnoreCase(pm.range_flag)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist)
                    ret.add(pm);
            }
        }
        cursor.close();
        return ret;
    }

    /**
     * Applies one qualifying master to the plan's sale lines. The reduction is shared out in
     * proportion to each line's base unit price. The first qualifying line then absorbs rounding,
     * so the lines' amounts end at their previous total minus the reduction.
     */
    public static void execPlanMaster(PubPlan plan, PubPlanMaster master) {
        double total;
        // 按原价计算时先清除已有促销，再进行优惠
        if (GCFunc.pubPlanForceClearPromotion() && master.orgi_compute.equalsIgnoreCase("1")) {
            // Matching lines are reset through resetSaleFlow only when the special-item setting is
            // on. This happens before the collection pass below, so that pass reads the reset
            // lines.
            if (plan.isM_pos_cx_ma_sepcitem()) {
                for (SaleFlow saleFlow : plan.getSaleFlows()) {
                    if (saleFlow.discountType == 5)
                        continue;
                    if (!saleFlow.allowPromotion)
                        continue;
                    if (!plan.isM_pos_cx_ma_sepcitem() && saleFlow.price != saleFlow.originalPrice)
                        continue;
                    if (master.include_promotion_item == 0 && saleFlow.price != saleFlow.originalPrice)
                        continue;

                    if (master.excludeItems.size() > 0 && master.excludeItems.contains(saleFlow.itemCode.trim()))
                        continue;
                    if (master.onlyItems.size() > 0 && !master.onlyItems.contains(saleFlow.itemCode.trim()))
                        continue;

                    boolean valid = false;
                    switch (master.range_flag) {
                        case "A":
                        default:
                            valid = true;
                            break;
                        case "B":
                            for (String barcode : master.itemNos) {
                                if (saleFlow.brandNo.startsWith(barcode)) {
                                    valid = true;
                                    break;
                                }
                            }
                            break;
                        case "C":
                            for (String barcode : master.itemNos) {
                                if (saleFlow.clsNo.startsWith(barcode)) {
                                    valid = true;
                                    break;
                                }
                            }
                            break;
                        case "I":
                            for (String barcode : master.itemNos) {
                                if (saleFlow.itemCode.equalsIgnoreCase(barcode)) {
                                    valid = true;
                                    break;
                                }
                            }
                            break;
                    }
                    if (!valid)
                        continue;
                    plan.resetSaleFlow(saleFlow);
                }
            }
        }

        double discount;
        // With multiple_flag '1', the reduction repeats for each whole multiple of the threshold
        // in master.amount: amount 250, value 100 and extvalue 10 give times 2 and a discount of
        // 20. The int cast truncates the quotient.
        if (master.multiple_flag.equalsIgnoreCase("1")) {
            int times = (int) (master.amount / master.value);
            discount = master.extvalue * times;
        } else {
            discount = master.extvalue;
        }

        // Collects the lines that share the reduction, using the same filters as
        // findValidPlanMaster and also skipping sale gifts.
        ArrayList<SaleFlow> items = new ArrayList<>();
        for (SaleFlow saleFlow : plan.getSaleFlows()) {
            if (saleFlow.discountType == 5)
                continue;
            if (!saleFlow.allowPromotion)
                continue;
            if (!plan.isM_pos_cx_ma_sepcitem() && saleFlow.price != saleFlow.originalPrice)
                continue;
            if (saleFlow.is_sale_gift || (master.include_promotion_item == 0 && saleFlow.price != saleFlow.originalPrice))
                continue;

            if (master.excludeItems.size() > 0 && master.excludeItems.contains(saleFlow.itemCode.trim()))
                continue;
            if (master.onlyItems.size() > 0 && !master.onlyItems.contains(saleFlow.itemCode.trim()))
                continue;

            boolean valid = false;
            switch (master.range_flag) {
                case "A":
                default:
                    valid = true;
                    break;
                case "B":
                    for (String barcode : master.itemNos) {
                        if (saleFlow.brandNo.startsWith(barcode)) {
                            valid = true;
                            break;
                        }
                    }
                    break;
                case "C":
                    for (String barcode : master.itemNos) {
                        if (saleFlow.clsNo.startsWith(barcode)) {
                            valid = true;
                            break;
                        }
                    }
                    break;
                case "I":
                    for (String barcode : master.itemNos) {
                        if (saleFlow.itemCode.equalsIgnoreCase(barcode)) {
                            valid = true;
                            break;
                        }
                    }
                    break;
            }
            if (!valid)
                continue;
            items.add(saleFlow);
        }

        // total is the base sum (original or current price, chosen by orgi_compute) that the ratio
        // is taken from. total2 is the sum of the current line amounts, used later to hit the
        // target sum.
        total = 0;
        double total2 = 0;
        for (SaleFlow saleFlow : items) {
            if (master.orgi_compute.equalsIgnoreCase("1"))
                total += saleFlow.originalPrice * saleFlow.qty;
            else
                total += saleFlow.price * saleFlow.qty;
            total2 += saleFlow.amount;
        }
        // The ratio is what remains after the reduction: a base total of 100 and a discount of 10
        // give 0.9, so unit prices 60 and 40 become 54 and 36. With no qualifying lines, total is
        // 0 and the ratio is NaN, but the loop below then does nothing.
        double nRatio = (total - discount) / total;
        double res = 0, firstDiff = 0;
        for (int i = 0; i < items.size(); ++i) {
            SaleFlow saleFlow = items.get(i);
            double total1;

            if (master.orgi_compute.equalsIgnoreCase("1"))
                total1 = saleFlow.originalPrice * nRatio;
            else
                total1 = saleFlow.price * nRatio;
            if (total1 < 0)
                total1 = 0;
            // firstDiff is the first line's gap between its amount and its rounded price times
            // quantity. It is captured before that line is changed and feeds the correction below.
            if (i == 0)
                firstDiff = saleFlow.amount - ExtFunc.round(saleFlow.price * saleFlow.qty, 2);
            // Only lines whose new unit price is lower are rewritten through setResultToSaleFlow
            // with the plan number and 61. res collects the rounded line values read afterwards,
            // so the shortfall against total minus discount can be measured.
            if (ExtFunc.round(total1, 2) < saleFlow.price) {
                plan.setResultToSaleFlow(saleFlow, total1, master.plan_no, 61);
                res += ExtFunc.round(saleFlow.price * saleFlow.qty, 2);
            } else {
                res += saleFlow.amount;
            }
        }

        // With an empty item list, items.get(0) throws; the catch prints the trace and no line is
        // adjusted.
        try {
            // 将差值调整到第一条参与优惠的条目
            SaleFlow saleFlow1 = items.get(0);
            // A positive remainder is added onto the first line's rounded price times quantity.
            double diff = ExtFunc.round(total - discount - res + firstDiff, 2);
            if (diff > 0 && Double.compare(diff, 0) != 0)
                saleFlow1.amount = diff + ExtFunc.round(saleFlow1.price * saleFlow1.qty, 2);
            // Re-summing the amounts, then adding total2 minus that sum minus the discount, leaves
            // the lines totalling exactly total2 minus discount, unless the clamp to zero trims
            // the first line. For example, total2 100, a discount of 10 and lines summing 89.99
            // lift the first line by 0.01.
            res = 0;
            for (SaleFlow flow : items) {
                res += flow.amount;
            }
            saleFlow1.amount += (total2 - res - discount);
            if (saleFlow1.amount < 0)
                saleFlow1.amount = 0;
            saleFlow1.valueChanged = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
