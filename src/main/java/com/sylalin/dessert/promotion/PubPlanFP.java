/*
 * Applies the FP rule, which its own labels call buy N pieces for M yuan, to the sale lines held
 * by a PubPlan. findValidPlanMaster reads the plans active right now from SQLite, one row per plan
 * detail. For each row it totals the quantity of the eligible sale lines and returns one
 * PubPlanMaster per plan, range and item code whose total reaches N. execPlanMaster takes one such
 * master and rewrites the sale lines in place: it splits and reprices them so that each group of N
 * pieces costs M, then spreads out the rounding differences. Both methods apply nearly the same
 * eligibility filters: discountType 5, allowPromotion, the price-change flags, the E and F item
 * lists and the A/B/C/I range match.
 */
package com.sylalin.dessert.promotion;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.PubPlanMaster;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.Log;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds no state; both static methods work only through the PubPlan passed in and the objects it
 * returns.
 */
public class PubPlanFP {

    /**
     * Each query row pairs a plan with one detail row; its value is N (base_qty) and its extvalue
     * is M. For each row the method sums the quantity of the sale lines that pass the filters
     * below and keeps the row only when that sum reaches N. It returns an empty list when no row
     * qualifies, and it writes no field of the sale lines.
     */
    public static ArrayList<PubPlanMaster> findValidPlanMaster(PubPlan pubPlan) {
        ArrayList<PubPlanMaster> masterList = new ArrayList<>();

        MemberInfo info = pubPlan.getMemberInfo();
        String szVipFilter = pubPlan.getVipFilter();
        SQLiteDatabase db = pubPlan.getDb();
        ArrayList<SaleFlow> flows = pubPlan.getSaleFlows();

        // Besides rule FP and ranges A/B/C/I, the query keeps only plans valid now in local time.
        // When other1 is '0', week is a day mask indexed by strftime('%w'), where Sunday is 0, so
        // on a Wednesday (3) its fourth character must be '1'. Otherwise other2 must be empty or
        // contain the two-digit day of month between slashes, for example '/05/' on the 5th. The
        // date window uses only the first ten characters of begin_date and end_date, and both
        // windows include their ends. Rows come out by plan_no, then by extvalue from highest to
        // lowest.
        String sql = "select distinct a.plan_no, a.plan_name, a.range_flag, a.multiple_flag, a.orgi_cond, a.orgi_compute, a.include_promotion_item, b.value, b.extvalue, b.item_no " +
                "from t_pub_plan_master a, t_pub_plan_detail b " +
                "where a.rule_no = 'FP' and a.range_flag in ('A', 'B', 'C', 'I') and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') " +
                " ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) " +
                " and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) " +
                " and (time('now','localtime') between time(a.time_begin) and time(a.time_end)) " + szVipFilter + "" +
                "and b.plan_no = a.plan_no order by a.plan_no asc, b.extvalue desc ";
        // The statement text holds no placeholder of its own, so the one categoryCode argument
        // bound when member info exists can only match a placeholder inside the text from
        // getVipFilter.
        Cursor cursor = db.rawQuery(sql, info == null ? new String[]{} : new String[]{info.categoryCode});
        while (cursor.moveToNext()) {
            String planNo = cursor.getString(cursor.getColumnIndex("plan_no"));

            /**
             * qty = N
             */
            double base_qty = cursor.getDouble(cursor.getColumnIndex("value"));
            /**
             * 范围：A全场 B品牌 C类别 I商品
             */
            String range_flag = cursor.getString(cursor.getColumnIndex("range_flag"));
            String orgi_cond = cursor.getString(cursor.getColumnIndex("orgi_cond"));

            int include_promotion_item = cursor.getInt(cursor.getColumnIndex("include_promotion_item"));

            String item_no = cursor.getString(cursor.getColumnIndex("item_no"));

            // Both lists are fetched again for every detail row. Items in E never count, and a
            // non-empty F list limits counting to its items. Only the sale side's item code is
            // trimmed before the lookup.
            ArrayList<String> excludeExtItems = pubPlan.getSendExtItemNos(planNo, "E");
            ArrayList<String> jumpExtItems = pubPlan.getSendExtItemNos(planNo, "F");

            // The range checks loop over a list, but it holds just this row's item_no, so each
            // detail row of a plan is tested on its own and can yield its own master.
            ArrayList<String> itemNos = new ArrayList<>();
            itemNos.add(item_no);

            // Quantities, including fractional ones, are added as they are, and each line that
            // passes every check counts once.
            double qty = 0;
            for (SaleFlow m : flows) {
                // Lines with discountType 5 and lines that do not allow promotion never count
                // toward N.
                if (m.discountType == 5 || !m.allowPromotion) {
                    continue;
                }

                // With the sepcitem flag off, any line whose price already differs from its
                // original price is left out. With the flag on, such lines still depend on
                // include_promotion_item below.
                if (!pubPlan.isM_pos_cx_ma_sepcitem() && m.price != m.originalPrice) {
                    continue;
                }

                if (excludeExtItems.size() > 0 && excludeExtItems.contains(m.itemCode.trim())) {
                    continue;
                }

                if (jumpExtItems.size() > 0 && !jumpExtItems.contains(m.itemCode.trim())) {
                    continue;
                }

                // An include_promotion_item of 0 excludes already repriced lines whatever the
                // sepcitem flag is.
                if (include_promotion_item == 0 && m.price != m.originalPrice) {
                    continue;
                }

                switch (range_flag) {
                    case "B":
                        boolean isInclude = false;
                        for (String check_item : itemNos) {
                            if (m.brandNo.startsWith(check_item)) {
                                isInclude = true;
                                break;
                            }
                        }

                        if (!isInclude) {
                            continue;
                        }
                        break;
                    case "C":
                        isInclude = false;
                        for (String check_item : itemNos) {
                            if (m.clsNo.startsWith(check_item)) {
                                isInclude = true;
                                break;
                            }
                        }

                        if (!isInclude) {
                            continue;
                        }
                        break;
                    case "I":
                        isInclude = false;
                        for (String check_item : itemNos) {
                            if (m.itemCode.equalsIgnoreCase(check_item)) {
                                isInclude = true;
                                break;
                            }
                        }

                        if (!isInclude) {
                            continue;
                        }
                        break;
                }

                qty += m.qty;
            }

            Log.debug("base_qty:" + base_qty + " qty:" + qty);
            // N must be positive. qty is rounded to two decimals before the compare, so a floating
            // sum such as 0.1 + 0.2 = 0.30000000000000004 still meets a threshold of 0.3.
            if (base_qty > 0 && Double.compare(ExtFunc.round(qty, 2), base_qty) >= 0) {
                /**
                 * 买满N数M元 -- 规则
                 */
                PubPlanMaster dm = new PubPlanMaster();
                // The master carries everything execPlanMaster reads, including the E/F lists, the
                // counted quantity and the single-entry itemNos list, so the pricing step works
                // from these fields and not from the database.
                dm.plan_no = planNo;
                dm.plan_name = cursor.getString(cursor.getColumnIndex("plan_name"));
                dm.value = base_qty;
                dm.extvalue = cursor.getDouble(cursor.getColumnIndex("extvalue"));
                dm.excludeItems = excludeExtItems;
                dm.onlyItems = jumpExtItems;
                dm.rule_name = "买满N数M元";
                dm.rule_no = "FP";
                dm.range_flag = range_flag;
                dm.orgi_cond = orgi_cond;
                dm.orgi_compute = cursor.getString(cursor.getColumnIndex("orgi_compute"));
                dm.qty = qty;
                dm.multiple_flag = cursor.getString(cursor.getColumnIndex("multiple_flag"));
                dm.itemNos = itemNos;
                dm.include_promotion_item = include_promotion_item;
                dm.item_no = item_no;

                // A multiple_flag of '1' adds the multiples note to the memo, and in
                // execPlanMaster it lets the pricing repeat for more groups of N.
                String szMutiple;
                if (dm.multiple_flag.equalsIgnoreCase("1")) {
                    szMutiple = "元，支持倍数";
                } else {
                    szMutiple = "元";
                }

                switch (range_flag) {
                    case "A":
                        /**
                         * 全场买满N数M元
                         */
                        dm.plan_memo = "全场买满" + ExtFunc.formatDoubleValueEx(dm.value) + "(件)" + ExtFunc.formatDoubleValueEx(dm.extvalue) + szMutiple;
                        break;
                    case "I":
                        /**
                         * 商品编码买满N数M元
                         */
                        dm.plan_memo = "商品" + item_no + "买满" + ExtFunc.formatDoubleValue(dm.value) + "(件)" + ExtFunc.formatDoubleValueEx(dm.extvalue) + szMutiple;
                        break;
                    case "C":
                        /**
                         * 类别编码买满N数M元
                         */
                        dm.plan_memo = "类别" + item_no + "买满" + ExtFunc.formatDoubleValue(dm.value) + "(件)" + ExtFunc.formatDoubleValueEx(dm.extvalue) + szMutiple;
                        break;
                    case "B":
                        /**
                         * 品牌买满N数M元
                         */
                        dm.plan_memo = "品牌[" + item_no + "]买满" + ExtFunc.formatDoubleValue(dm.value) + "(件)" + ExtFunc.formatDoubleValueEx(dm.extvalue) + szMutiple;
                        break;
                }

                // A master is dropped when the list already has one with the same plan_no,
                // range_flag and item_no, compared ignoring case. Rows of a plan arrive with
                // extvalue highest first, so of the qualifying rows for one key, the one with the
                // largest M is kept.
                boolean isExist = false;
                for (PubPlanMaster bal : masterList) {
                    if (bal.plan_no.equalsIgnoreCase(dm.plan_no) && bal.range_flag.equalsIgnoreCase(dm.range_flag)
                            && bal.item_no.equalsIgnoreCase(dm.item_no)) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    masterList.add(dm);
                }
            }
        }
        cursor.close();

        return masterList;
    }

    /**
     * Applies one master to the list returned by pubPlan.getSaleFlows(), sorting it and changing
     * its lines in place. Lines priced by the plan get discountType 67 and the plan's plan_no, and
     * the later passes use that plan_no to find them. Copies split off a line are appended to the
     * same list with ID -1. At the end the list is sorted by rowNo; Collections.sort is stable, so
     * lines with equal rowNo keep their relative order.
     */
    public static void execPlanMaster(PubPlan pubPlan, PubPlanMaster master) {
        ArrayList<SaleFlow> flows = pubPlan.getSaleFlows();
        /**
         * 按价格高到低排列
         */
        Collections.sort(flows, (o1, o2) -> {
            // Highest price first means the most expensive eligible lines fill a group of N first.
            // Equal prices fall back to rowNo, so the order does not depend on the list's previous
            // order.
            if (o2.price > o1.price) {
                return 1;
            } else if (o2.price < o1.price) {
                return -1;
            }
            return Integer.compare(o1.rowNo, o2.rowNo);
        });

        boolean isMultiple = master.multiple_flag.equalsIgnoreCase("1");

        // This block runs only when the global force-clear setting is on, orgi_compute is '1' and
        // the sepcitem flag is on. Every line that matches the master's filters and range is then
        // passed to resetSaleFlow before any new pricing.
        if (GCFunc.pubPlanForceClearPromotion() && master.orgi_compute.equalsIgnoreCase("1") && pubPlan.isM_pos_cx_ma_sepcitem()) {
            /**
             * 清除本单所有参加打折的商品价格
             */
            for (SaleFlow m : flows) {
                if (m.discountType == 5 || !m.allowPromotion) {
                    continue;
                }

                if (pubPlan.isM_pos_cx_ma_sepcitem() || m.price == m.originalPrice) {
                    if (master.include_promotion_item != 0 || m.price == m.originalPrice) {
                        if (master.excludeItems.size() > 0 && master.excludeItems.contains(m.itemCode.trim())) {
                            continue;
                        }

                        if (master.onlyItems.size() > 0 && !master.onlyItems.contains(m.itemCode.trim())) {
                            continue;
                        }

                        boolean isFind = false;
                        switch (master.range_flag) {
                            // In this block any range other than I, C or B matches every line; the
                            // main loop below matches A by name and nothing for other flags.
                            default:
                                isFind = true;
                                break;
                            case "I":
                                /**
                                 * 判断是否参与优惠
                                 */
                                for (String check_item : master.itemNos) {
                                    if (m.itemCode.equalsIgnoreCase(check_item)) {
                                        isFind = true;
                                        break;
                                    }
                                }
                                break;
                            case "C":
                                for (String check_item : master.itemNos) {
                                    if (m.clsNo.startsWith(check_item)) {
                                        isFind = true;
                                        break;
                                    }
                                }
                                break;
                            case "B":
                                for (String check_item : master.itemNos) {
                                    if (m.brandNo.startsWith(check_item)) {
                                        isFind = true;
                                        break;
                                    }
                                }
                                break;
                        }

                        if (isFind) {
                            pubPlan.resetSaleFlow(m);
                        }
                    }
                }
            }
        }

        // The loop runs by index because split-off copies are appended to flows during the loop.
        // The size is read again on each pass, so the loop also visits those copies, and in
        // multiple mode leftover quantity can open a new group.
        for (int i = 0; i < flows.size(); i++) {
            SaleFlow m = flows.get(i);
            if (m.discountType == 5 || !m.allowPromotion) {
                continue;
            }

            // Lines already at 67 are skipped, so a line that was priced earlier in this loop is
            // never put into a second group.
            if (m.discountType == 67) {
                continue;
            }

            if (!pubPlan.isM_pos_cx_ma_sepcitem() && m.price != m.originalPrice) {
                continue;
            }

            if (master.include_promotion_item == 0 && m.price != m.originalPrice) {
                continue;
            }

            if (master.excludeItems.size() > 0 && master.excludeItems.contains(m.itemCode.trim())) {
                continue;
            }

            if (master.onlyItems.size() > 0 && !master.onlyItems.contains(m.itemCode.trim())) {
                continue;
            }

            boolean isFind = false;
            switch (master.range_flag) {
                case "A":
                    isFind = true;
                    break;
                case "I":
                    /**
                     * 判断是否参与优惠
                     */
                    for (String check_item : master.itemNos) {
                        if (m.itemCode.equalsIgnoreCase(check_item)) {
                            isFind = true;
                            break;
                        }
                    }
                    break;
                case "C":
                    for (String check_item : master.itemNos) {
                        if (m.clsNo.startsWith(check_item)) {
                            isFind = true;
                            break;
                        }
                    }
                    break;
                case "B":
                    for (String check_item : master.itemNos) {
                        if (m.brandNo.startsWith(check_item)) {
                            isFind = true;
                            break;
                        }
                    }
                    break;
            }

            if (!isFind) {
                continue;
            }

            /**
             * 参与优惠的商品数
             */
            double ptag = m.qty;

            // Exact quantity: with N=3 and M=10, a line of 3 gets amount 10 and price round(10/3)
            // = 3.33. The 0.01 gap between price times qty and amount is settled by the difference
            // passes at the end.
            if (ptag == master.value) {
                /**
                 * 直接减免
                 */
                m.amount = master.extvalue;
                m.price = ExtFunc.round(m.amount / m.qty, 2);
                m.discountType = 67;
                m.valueChanged = true;
                m.plan_no = master.plan_no;

                // Without multiples the first line priced by the plan ends the loop.
                if (!isMultiple) {
                    /**
                     * 单笔优惠
                     */
                    break;
                }
            } else if (ptag > master.value) {
                /**
                 * qty > N
                 */
                SaleFlow tempFlow = (SaleFlow) m.clone();
                // Too many pieces: a line of 5 at price 4 with N=3 and M=10 keeps 3 pieces for 10
                // (price 3.33), and the appended copy takes the other 2 at the unchanged price,
                // amount 8.
                tempFlow.ID = -1;
                tempFlow.qty = ptag - master.value;
                tempFlow.amount = ExtFunc.round(tempFlow.price * tempFlow.qty, 2);
                tempFlow.valueChanged = true;
                flows.add(tempFlow);

                m.qty = master.value;
                m.amount = master.extvalue;
                m.price = ExtFunc.round(m.amount / m.qty, 2);
                m.discountType = 67;
                m.valueChanged = true;
                m.plan_no = master.plan_no;

                if (!isMultiple) {
                    break;
                }
            } else {
                /**
                 * qty < N
                 */
                ArrayList<SaleFlow> tempFlows = new ArrayList<>();
                // Too few pieces: this line opens a group, and later eligible lines in list order
                // join it until the group's quantity reaches N.
                tempFlows.add(m);

                /**
                 * 查找同类商品或品牌总数量
                 */
                for (int j = i + 1; j < flows.size(); j++) {
                    // These are the same filters as the outer loop's, so only lines that could be
                    // priced by themselves can join a group.
                    SaleFlow t = flows.get(j);
                    if (t.discountType == 5 || !t.allowPromotion) {
                        continue;
                    }

                    if (t.discountType == 67) {
                        continue;
                    }

                    if (!pubPlan.isM_pos_cx_ma_sepcitem() && t.price != t.originalPrice) {
                        continue;
                    }

                    if ((master.include_promotion_item == 0 && t.price != t.originalPrice) ||
                            (master.excludeItems.size() > 0 && master.excludeItems.contains(t.itemCode.trim())) ||
                            (master.onlyItems.size() > 0 && !master.onlyItems.contains(t.itemCode.trim()))) {
                        continue;
                    }

                    boolean isBrand = false;
                    switch (master.range_flag) {
                        case "A":
                            isBrand = true;
                            break;
                        case "I":
                            for (String check_item : master.itemNos) {
                                if (t.itemCode.equalsIgnoreCase(check_item)) {
                                    isBrand = true;
                                    break;
                                }
                            }
                            break;
                        case "C":
                            for (String check_item : master.itemNos) {
                                if (t.clsNo.startsWith(check_item)) {
                                    isBrand = true;
                                    break;
                                }
                            }
                            break;
                        case "B":
                            for (String check_item : master.itemNos) {
                                if (t.brandNo.startsWith(check_item)) {
                                    isBrand = true;
                                    break;
                                }
                            }
                            break;
                    }

                    if (isBrand) {
                        tempFlows.add(t);

                        // ptag is the group's quantity before t. Once t brings the total to N or
                        // more, any surplus of t is split off so that the group holds exactly N.
                        if (t.qty + ptag >= master.value) {
                            if (t.qty + ptag > master.value) {
                                /**
                                 * 拆分
                                 */
                                double number = (ptag + t.qty) - master.value;
                                // For example, a group of 2 plus a t of 2 with N=3 gives number 1:
                                // t keeps 1 piece and the appended copy takes 1 piece at the same
                                // price.
                                SaleFlow temp = (SaleFlow) t.clone();
                                temp.ID = -1;
                                temp.qty = number;
                                temp.amount = ExtFunc.round(temp.price * temp.qty, 2);
                                temp.valueChanged = true;
                                flows.add(temp);

                                t.qty -= number;
                                t.amount = ExtFunc.round(t.price * t.qty, 2);
                                t.valueChanged = true;
                            }

                            /**
                             * 开始分摊
                             */

                            double tempAmount = 0;
                            // The group's amounts are summed as they stand, and pt scales every
                            // price so that the group costs M in total.
                            for (SaleFlow m_temp : tempFlows) {
                                tempAmount += m_temp.amount;
                            }

                            /**
                             * 分摊比
                             */
                            double pt = master.extvalue / tempAmount;
                            double lastValue = 0;
                            double temp_amount = 0;
                            // With N=3, M=10 and a group of 1 at 5, 1 at 4 and 1 at 3 (total 12),
                            // pt is 0.8333. The first two lines get prices 4.17 and 3.33, and the
                            // last line takes the remainder 10 - 7.50 = 2.50, so the group sums to
                            // M exactly.
                            for (int k = 0; k < tempFlows.size(); k++) {
                                SaleFlow tf = tempFlows.get(k);
                                if (k != tempFlows.size() - 1) {
                                    tf.price = ExtFunc.round(tf.price * pt, 2);
                                    tf.amount = ExtFunc.round(tf.price * tf.qty, 2);
                                    tf.discountType = 67;
                                    tf.valueChanged = true;
                                    tf.plan_no = master.plan_no;
                                    lastValue += tf.amount;
                                } else {
                                    /**
                                     * 零头处理
                                     */
                                    temp_amount = master.extvalue - lastValue;
                                    tf.amount = ExtFunc.round(temp_amount, 2);
                                    // Because the last line's price is derived from its rounded
                                    // amount, its price times qty can miss its amount by a few
                                    // cents; the passes below handle that.
                                    tf.price = ExtFunc.round(tf.amount / tf.qty, 2);
                                    tf.discountType = 67;
                                    tf.valueChanged = true;
                                    tf.plan_no = master.plan_no;
                                }
                            }
                            // The group is done. The inner loop stops, and the outer loop resumes
                            // at i + 1, where lines in the group now fail the 67 check.
                            break;
                        } else {
                            ptag = ptag + t.qty;
                        }
                    }
                }

                // When the later lines never bring the group to N, no line in it is changed.
                // Without multiples the outer loop stops here in either case, so only the first
                // eligible line's group is tried.
                if (!isMultiple) {
                    break;
                }
            }
        }

        /**
         * 轧差处理
         */
        for (int i = 0; i < flows.size(); i++) {
            SaleFlow m = flows.get(i);
            /**
             * 是否符合规则
             */
            if (!m.plan_no.equalsIgnoreCase(master.plan_no)) {
                continue;
            }

            /**
             * 查找相差的额度
             */
            double temp_amount = m.price * m.qty;
            // Per-line pass: where the amount and price times qty differ after two-decimal
            // rounding, the difference goes into a one-piece line. Example: qty 3, amount 10 and
            // price 3.33 give a gap of 0.01. The line becomes 2 pieces for 6.66, and an appended
            // copy of 1 piece gets amount 3.34 and price 3.34.
            double temp_zc = ExtFunc.round(m.amount - temp_amount, 2);
            if (temp_zc != 0) {
                if (m.qty > 1) {
                    double v = m.amount;
                    m.qty = m.qty - 1;
                    m.amount = ExtFunc.round(m.price * m.qty, 2);
                    m.valueChanged = true;

                    SaleFlow temp = (SaleFlow) m.clone();
                    temp.ID = -1;
                    temp.qty = 1;
                    temp.amount = ExtFunc.round(v - m.amount, 2);
                    temp.price = temp.price + temp_zc;
                    temp.valueChanged = true;
                    flows.add(temp);
                } else if (m.qty < 1) {
                    m.price += ExtFunc.round(temp_zc / m.qty, 2);
                    m.valueChanged = true;
                }
            }
        }

        /**
         * 总差额
         */
        double temp_zc = 0;
        // Total pass: it sums price times qty and amount over all lines of this plan, and it
        // records the last line with quantity exactly 1 as the place to absorb what is left.
        double temp_amount = 0;
        int temp_mark_row = -1;
        for (int i = 0; i < flows.size(); i++) {
            SaleFlow m = flows.get(i);
            /**
             * 是否符合规则
             */
            if (!m.plan_no.equalsIgnoreCase(master.plan_no)) {
                continue;
            }

            temp_zc += m.qty * m.price;
            temp_amount += m.amount;

            if (m.qty == 1) {
                temp_mark_row = i;
            }
        }

        // The gap is total amount minus total price times qty, rounded to cents. The steps below
        // try a one-piece line, then splitting one piece off the first line above 1, then the
        // first fractional line.
        temp_zc = ExtFunc.round(temp_amount - temp_zc, 2);
        if (temp_zc != 0) {
            if (temp_mark_row == -1) {
                /**
                 * 没有数量为1的商品
                 */
                for (int i = 0; i < flows.size(); i++) {
                    if (flows.get(i).plan_no.equalsIgnoreCase(master.plan_no) && flows.get(i).qty > 1) {
                        temp_mark_row = i;
                        break;
                    }
                }

                if (temp_mark_row != -1) {
                    SaleFlow m = flows.get(temp_mark_row);
                    double v = m.amount;
                    m.qty = m.qty - 1;
                    m.amount = ExtFunc.round(m.price * m.qty, 2);
                    m.valueChanged = true;

                    SaleFlow temp = (SaleFlow) m.clone();
                    temp.ID = -1;
                    temp.qty = 1;
                    temp.amount = ExtFunc.round(v - m.amount, 2);
                    // The copy's amount is its piece's share at the old price, but its price
                    // carries the whole gap. Over the plan's lines, price times qty then adds up
                    // to the same total as the amounts.
                    temp.price = temp.price + temp_zc;
                    temp.valueChanged = true;
                    flows.add(temp);
                } else {
                    /**
                     * 差额计入第一个数量小于1的商品
                     */
                    for (int i = 0; i < flows.size(); i++) {
                        if (flows.get(i).plan_no.equalsIgnoreCase(master.plan_no) && flows.get(i).qty < 1) {
                            temp_mark_row = i;
                            break;
                        }
                    }

                    if (temp_mark_row != -1) {
                        SaleFlow m = flows.get(temp_mark_row);
                        // As in the per-line pass, the gap divided by qty is rounded and added to
                        // the price, so price times qty moves by about the gap.
                        m.price += ExtFunc.round(temp_zc / m.qty, 2);
                        m.valueChanged = true;
                    }
                }
            } else {
                // Adding the gap to a one-piece line's price, with its amount unchanged, makes
                // total price times qty match total amount; a gap of -0.01 lowers that price by
                // 0.01.
                SaleFlow m = flows.get(temp_mark_row);
                m.price += temp_zc;
                m.valueChanged = true;
            }
        }

        /**
         * 重新排列
         */
        Collections.sort(flows, (o1, o2) -> Integer.compare(o1.rowNo, o2.rowNo));
    }
}
