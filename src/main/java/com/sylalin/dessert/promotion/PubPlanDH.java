/*
 * Applies quantity-threshold discounts in two passes over the sale lines held by PubPlan.
 * findValidPlanMaster reads the plans of this rule that are active at the current date, time and
 * weekday or day of month. It sums the quantity of lines in each plan's scope and returns a
 * PubPlanMaster for each plan whose total reaches the detail value. exec then hands each master to
 * execPlanMaster, which reprices in-scope lines still at their base price to base times extvalue
 * and tags them with discount type 46.
 */
package com.sylalin.dessert.promotion;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.PubPlanMaster;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;

public class PubPlanDH {

	public static ArrayList<PubPlanMaster> findValidPlanMaster(PubPlan main) {
		ArrayList<PubPlanMaster> rets = new ArrayList<PubPlanMaster>();

		MemberInfo info = main.getMemberInfo();
		String vip = main.getVipFilter();
		SQLiteDatabase db = main.getDb();
		ArrayList<SaleFlow> saleFlows = main.getSaleFlows();
		String plan_no;
		String range_flag;
		double value, ex_amt;
		// Rows are sorted by range_flag and then newest plan first, so rows of one plan arrive
		// together. The vip fragment and arguments follow the one-placeholder convention of the
		// other promotion queries.
		Cursor c = db
				.rawQuery("select distinct a.plan_no, a.plan_name, a.sect_dis, a.over_nodis, a.range_flag, b.value, b.extvalue from t_pub_plan_master a, t_pub_plan_detail b "
						+ "where a.rule_no = 'DH' "
						+ "and a.range_flag in ('A', 'B', 'C', 'I') "
						+ "and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') "
						+ "ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) "
						+ "and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) "
						+ "and (time('now','localtime') between time(a.time_begin) and time(a.time_end)) "
						+ vip
						+ "and b.plan_no = a.plan_no order by a.range_flag, a.plan_no desc",
						info == null ? new String[0]
								: new String[] { info.categoryCode });
		while (c.moveToNext()) {
			plan_no = c.getString(c.getColumnIndex("plan_no"));
			range_flag = c.getString(c.getColumnIndex("range_flag"));
			value = c.getDouble(c.getColumnIndex("value"));
			ex_amt = c.getDouble(c.getColumnIndex("extvalue"));
			double quan = 0.00;
			ArrayList<String> itemNos = main.getDetailItemNos(plan_no);
			for (SaleFlow flow : saleFlows) {
				double price = flow.originalPrice;
				if (flow.freshBit == 18) {
					price = flow.freshPrice;
				}
				// A line counts if it already carries type 46 from this same plan. It also counts
				// if it allows promotions, is not type 5 and is still at its base price. Lines
				// already repriced by this plan therefore keep counting toward its threshold.
				if ((flow.discountType == 46 && flow.plan_no.equalsIgnoreCase(plan_no))
					|| (flow.discountType != 5 && flow.allowPromotion && flow.price == price)) {
					switch (range_flag) {
					case "A":
					
						break;
					case "B":
						boolean finded = false;
						for (String itemNo : itemNos) {
							if (flow.brandNo.startsWith(itemNo)) {
								finded = true;
								break;
							}
						}
						if (!finded) {
							// This continue skips to the next sale line, so a line outside the
							// brand, class or item list never adds to quan. Scope A counts every
							// eligible line.
							continue;
						}
						break;
					case "C":
						finded = false;
						for (String itemNo : itemNos) {
							if (flow.clsNo.startsWith(itemNo)) {
								finded = true;
								break;
							}
						}
						if (!finded) {
							continue;
						}
						break;
					case "I":
						finded = false;
						for (String itemNo : itemNos) {
							if (flow.itemCode.equalsIgnoreCase(itemNo)) {
								finded = true;
								break;
							}
						}
						if (!finded) {
							continue;
						}
						break;
					}
					quan += flow.qty;
				}
			}
			
			// For example, value 3 with in-scope lines of qty 2 and 1 gives quan 3.00, which
			// reaches the threshold. Rounding first trims residue from summing doubles.
			if (Double.compare(ExtFunc.round(quan, 2), value) >= 0) {
				PubPlanMaster master = new PubPlanMaster();
				master.plan_no = plan_no;
				master.plan_name = c.getString(c.getColumnIndex("plan_name"));
				master.rule_name = "混合件数折";
				master.amt = value;
				master.ex_amt = ex_amt;
				master.value = value;
				master.extvalue = ex_amt;
				master.sect_dis = c.getString(c.getColumnIndex("sect_dis"));
				master.over_nodis = c.getString(c.getColumnIndex("over_nodis"));
				master.rule_no = "DH";
				master.range_flag = range_flag;
				master.itemNos = itemNos;
				master.details = main.getDetails(plan_no);
				master.plan_memo = "混合件数折";
				// Unless sect_dis is "1", a row matching an earlier entry on plan, range and
				// item_no replaces it only when its extvalue is lower. With sect_dis "1", every
				// qualifying row is appended.
				int index = -1;
				for (int i = 0; i < rets.size(); i++) {
					PubPlanMaster m = rets.get(i);
					if ((!master.sect_dis.equals("1"))
							&& m.plan_no.equalsIgnoreCase(master.plan_no)
							&& m.range_flag.equalsIgnoreCase(master.range_flag)
							&& m.item_no.equalsIgnoreCase(master.item_no)) {
						index = i;
						break;
					}
				}
				if (index < 0) {
					rets.add(master);
				} else {
					if (rets.get(index).ex_amt > master.ex_amt) {
						rets.remove(index);
						rets.add(index, master);
					}
				}
			}
		}
		c.close();

		return rets;
	}

	/**
	 * Masters are applied in list order, which follows the query's range_flag order.
	 */
	public static void exec(PubPlan main) {
		ArrayList<PubPlanMaster> masters = findValidPlanMaster(main);
		if (masters.size() == 0) {
			return;
		}

		for (PubPlanMaster master : masters) {
			execPlanMaster(main, master);
		}
	}

	/**
	 * Any exception is printed and swallowed. Lines handled before it keep their result, and later
	 * lines are left untouched.
	 */
	public static void execPlanMaster(PubPlan main, PubPlanMaster master) {
		try {
			double price;
			boolean finded;
			ArrayList<SaleFlow> saleFlows = main.getSaleFlows();
			for (int i = 0; i < saleFlows.size(); i++) {
				SaleFlow flow = saleFlows.get(i);
				price = flow.originalPrice;
				if (flow.freshBit == 18) {
					price = flow.freshPrice;
				}
				// Only lines still at their base price are repriced. This is stricter than the
				// counting pass, which also counts lines already tagged by this plan.
				if (flow.discountType == 5 || !flow.allowPromotion
						|| flow.price != price) {
					continue;
				}

				// An empty exclude or only list means no restriction. Both lists are checked
				// against the trimmed item code.
				if (master.excludeItems.size() > 0
						&& master.excludeItems.contains(flow.itemCode.trim())) {
					continue;
				}
				if (master.onlyItems.size() > 0
						&& !master.onlyItems.contains(flow.itemCode.trim())) {
					continue;
				}

				double ex_amt;
				switch (master.range_flag) {
				case "A":
					
					break;
				case "B":
					finded = false;
					for (String itemNo : master.itemNos) {
						if (flow.brandNo.startsWith(itemNo)) {
							finded = true;
							break;
						}
					}
					if (!finded) {
						continue;
					}
					break;
				case "C":
					finded = false;
					for (String itemNo : master.itemNos) {
						if (flow.clsNo.startsWith(itemNo)) {
							finded = true;
							break;
						}
					}
					if (!finded) {
						continue;
					}
					break;
				case "I":
					finded = false;
					for (String itemNo : master.itemNos) {
						if (flow.itemCode.equalsIgnoreCase(itemNo)) {
							finded = true;
							break;
						}
					}
					if (!finded) {
						continue;
					}
					break;
				}

				// For example, base 10 with extvalue 0.7 gives 7.00. It applies only if below
				// flow.price, and the unrounded product is passed on.
				ex_amt = price * master.extvalue;
				ex_amt = ExtFunc.round(ex_amt, 2);
				if (ex_amt < flow.price) {
					main.setResultToSaleFlow(flow, price * master.extvalue,master.plan_no, 46);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
