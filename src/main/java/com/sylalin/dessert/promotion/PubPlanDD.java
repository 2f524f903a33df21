/*
 * Applies rate discounts to one sale line. It reads plan master and detail rows that are active
 * right now and tries four scopes in a fixed order: whole store, brand, class, then exact item.
 * Each scope multiplies the base price by the detail rate and passes the result to
 * PubPlan.setResultToSaleFlow only when the rounded result is below the line's current price.
 * PubPlan supplies the database, the member and a SQL fragment that is spliced into every query.
 */
package com.sylalin.dessert.promotion;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylalin.dessert.dao.DiscountType;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.util.ExtFunc;

public class PubPlanDD {

	/**
	 * Lines that do not allow promotions, or have discountType 5, return at once. Otherwise each
	 * scope compares against flow.price as it stands at that moment. If setResultToSaleFlow lowers
	 * it, a later scope applies only when it beats an earlier one.
	 */
	public static void exec(PubPlan main, SaleFlow flow) {
		if (flow.discountType == 5 || !flow.allowPromotion) {
			return;
		}

		// The base price for every rate is freshPrice when freshBit is 18, and originalPrice
		// otherwise.
		double price = flow.originalPrice;
		if (flow.freshBit == 18) {
			price = flow.freshPrice;
		}

		MemberInfo info = main.getMemberInfo();
		String vip = main.getVipFilter();
		SQLiteDatabase db = main.getDb();
		String sql;
		Cursor c;
		String plan_no;

		// 全场折
		sql = "select a.plan_no, a.multiple_flag, b.value from t_pub_plan_master a, t_pub_plan_detail b where a.rule_no = 'DD' "
				+ "and a.range_flag = 'A' and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') "
				+ "ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) "
				+ "and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) "
				+ "and (time('now','localtime') between time(a.time_begin) and time(a.time_end)) "
				+ vip + "and a.plan_no = b.plan_no order by a.plan_no desc limit 1";
		// The argument arrays assume the vip fragment holds one placeholder, bound to the member
		// category, only when a member is present. The week test reads the character of a.week at
		// weekday+1; Sunday is 0, so Wednesday reads the fourth character. Otherwise a.other2 must
		// be empty or contain the day of month between slashes, such as /05/.
		c = db.rawQuery(sql, info == null ? new String[0] : new String[] { info.categoryCode });
		// Only the newest whole-store plan is read. If itemInRange rejects the line, no older
		// whole-store plan is tried.
		if (c.moveToNext()) {
			plan_no = c.getString(c.getColumnIndex("plan_no"));
			if (main.itemInRange(plan_no, flow)) {
				double value = c.getDouble(c.getColumnIndex("value"));
				// For example, price 20 and rate 0.8 give 16, which applies only if 16.00 is below
				// flow.price. The unrounded product is what gets passed on.
				double ex_amt = price * value;
				if (ExtFunc.round(ex_amt, 2) < flow.price) {
					main.setResultToSaleFlow(flow, ex_amt, plan_no,
							DiscountType.PromotionsSpecDiscount);
				}
			}
		}
		c.close();

		// 品牌折
		sql = "select a.plan_no, a.multiple_flag, b.value,b.row_id from t_pub_plan_master a, t_pub_plan_detail b where a.rule_no = 'DD' "
				+ "and a.range_flag = 'B' and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') "
				+ "ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) "
				+ "and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) "
				+ "and (time('now','localtime') between time(a.time_begin) and time(a.time_end)) " + vip + "and b.plan_no = a.plan_no "
				+ "and upper(b.item_no) = substr(?, 1, length(b.item_no)) order by a.plan_no desc, b.value asc ";
		// Detail item_no acts as a prefix of the brand number and is upper-cased on the detail
		// side only. Rows come newest plan first, and lowest rate first within a plan.
		c = db.rawQuery(sql, info == null ? new String[] { flow.brandNo } : new String[] { info.categoryCode, flow.brandNo });
		while (c.moveToNext()) {
			plan_no = c.getString(c.getColumnIndex("plan_no"));
			if (!main.itemInRange(plan_no, flow,
					c.getString(c.getColumnIndex("row_id")))) {
				continue;
			}
			double value = c.getDouble(c.getColumnIndex("value"));
			double ex_amt = price * value;
			if (ExtFunc.round(ex_amt, 2) < flow.price) {
				main.setResultToSaleFlow(flow, ex_amt, plan_no,
						DiscountType.PromotionsSpecDiscount);
			}
			// The first row that passes itemInRange ends this scope even when its price is not
			// lower, so later rows never serve as fallbacks.
			break;
		}
		c.close();

		// 品类折
		sql = "select a.plan_no, a.multiple_flag, b.value,b.row_id from t_pub_plan_master a, t_pub_plan_detail b where a.rule_no = 'DD' "
				+ "and a.range_flag = 'C' and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') "
				+ "ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) "
				+ "and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) "
				+ "and (time('now','localtime') between time(a.time_begin) and time(a.time_end)) " + vip + "and b.plan_no = a.plan_no "
				+ "and b.item_no = substr(?, 1, length(b.item_no)) order by a.plan_no desc, b.value asc ";
		// This uses the same prefix match as the brand step, but on the class number and without
		// upper-casing.
		c = db.rawQuery(sql, info == null ? new String[] { flow.clsNo } : new String[] { info.categoryCode, flow.clsNo });
		while (c.moveToNext()) {
			plan_no = c.getString(c.getColumnIndex("plan_no"));
			if (!main.itemInRange(plan_no, flow, c.getString(c.getColumnIndex("row_id")))) {
				continue;
			}
			double value = c.getDouble(c.getColumnIndex("value"));
			double ex_amt = price * value;
			if (ExtFunc.round(ex_amt, 2) < flow.price) {
				main.setResultToSaleFlow(flow, ex_amt, plan_no,
						DiscountType.PromotionsSpecDiscount);
			}
			break;
		}
		c.close();

		// 商品折
		sql = "select a.plan_no, a.multiple_flag, b.value from t_pub_plan_master a, t_pub_plan_detail b where a.rule_no = 'DD' "
				+ "and a.range_flag = 'I' and (CASE WHEN a.other1 = '0' THEN (substr(a.week, strftime('%w',datetime('now','localtime'))+1, 1) = '1') "
				+ "ELSE (a.other2 = '' or instr(a.other2, '/'||strftime('%d',datetime('now','localtime'))||'/') > 0) END) "
				+ "and (date('now','localtime') between date(substr(a.begin_date, 1, 10)) and date(substr(a.end_date, 1, 10))) "
				+ "and (time('now','localtime') between time(a.time_begin) and time(a.time_end)) " + vip + "and b.plan_no = a.plan_no "
				+ "and b.item_no = ? order by a.plan_no desc limit 1";
		// Only an exact item match counts, only the newest plan is read, and there is no
		// itemInRange check.
		c = db.rawQuery(sql, info == null ? new String[] { flow.itemCode } : new String[] { info.categoryCode, flow.itemCode });
		if (c.moveToNext()) {
			plan_no = c.getString(c.getColumnIndex("plan_no"));
			double value = c.getDouble(c.getColumnIndex("value"));
			double ex_amt = price * value;
			if (ExtFunc.round(ex_amt, 2) < flow.price) {
				main.setResultToSaleFlow(flow, ex_amt, plan_no,
						DiscountType.PromotionsSpecDiscount);
			}
		}
		c.close();
	}
}
