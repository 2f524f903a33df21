/*
 * Finds and applies "spend a set amount, get money off" plans, stored as promotion rows with
 * ModeType 61, for the current sale. findValidPlanMaster reads the rows for the branch, member,
 * date, weekday and time, and keeps one row per master and scope. It loads each scoped master's
 * item, category or brand ids into validFrIds, sums the matching sale flows and returns the plans
 * whose sum reaches satisfyLimit, each with a memo text. execPlanMaster takes one returned plan
 * and reads its validFrIds to select flows again. It spreads welfareValue over those flows at one
 * common rate, then moves the rounding difference onto the first matching flow.
 */
package com.sylalin.dessert.promotion;

import android.database.Cursor;

import com.sylalin.dessert.dao.PromotionItem;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * @ClassName PubPlanStanderFR
 * @Description 买满减
 */
public class PubPlanStanderFR {

  /**
   * @param pubPlanStander 促销处理对象
   * @return 符合条件的满足计划
   */
  public static ArrayList<PromotionItem> findValidPlanMaster(final PubPlanStander pubPlanStander) {
    final ArrayList<PromotionItem> result = new ArrayList<>();
    final UserLoginInfo userInfo = DbBase.getUserLoginInfo();
    // The member id fills all three member-category checks. -1 matches anyone, -2 matches only
    // when the id is 404, 0 only when it is not, and a positive value must equal the id.
    // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the week bit is 1 on Sunday, 2 on Monday and 64 on
    // Saturday, and it is ANDed with the [Week] mask. The time is bound as HHmm, so 14:30 becomes
    // 1430, and BeginTime = EndTime = 0 means all day.
    final Cursor cursor = pubPlanStander.getDb().rawQuery(
      "select distinct masterId, itemId, brandId, categoryId, " +
        "  satisfyLimit, welfareValue, rangeFlag, name " +
        "  from t_bd_promotion_item  where BranchId = ? and ModeType = 61" +
        "  and (MemberCategoryId = -1" +
        "  or (MemberCategoryId = -2 and '404' = ?)" +
        "  or (MemberCategoryId = 0 and '404' != ?)" +
        "  or (MemberCategoryId > 0 and MemberCategoryId = ?)) " +
        " and (? between BeginDate and EndDate)" +
        "  and ((? & [Week]) != 0)" +
        "  and ((BeginTime = 0 and EndTime = 0) or (? between BeginTime and EndTime))" +
        "  order by masterId desc",
      new String[] {
        String.valueOf(userInfo.branchId),
        String.valueOf(pubPlanStander.getMemberId()),
        String.valueOf(pubPlanStander.getMemberId()),
        String.valueOf(pubPlanStander.getMemberId()),
        ExtFunc.getDateStr(new Date(), "yyyyMMdd"),
        String.valueOf(1 << (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1)),
        ExtFunc.getDateStr(new Date(), "HHmm")
      });
    while (cursor.moveToNext()) {
      final PromotionItem temp = new PromotionItem();
      temp.masterId = cursor.getInt(cursor.getColumnIndex("masterId"));
      temp.itemId = cursor.getInt(cursor.getColumnIndex("itemId"));
      temp.brandId = cursor.getInt(cursor.getColumnIndex("brandId"));
      temp.categoryId = cursor.getInt(cursor.getColumnIndex("categoryId"));
      temp.rangeFlag = cursor.getInt(cursor.getColumnIndex("rangeFlag"));
      temp.satisfyLimit = cursor.getDouble(cursor.getColumnIndex("satisfyLimit"));
      temp.welfareValue = cursor.getDouble(cursor.getColumnIndex("welfareValue"));
      temp.modeType = 61;
      temp.name = cursor.getString(cursor.getColumnIndex("name"));
      // 同范围只保留相同的范围
      boolean canBeAdd = true;
      // For a scoped row (rangeFlag 1, 2 or 3), a later row of the same master and scope is
      // dropped when its id differs from a row already kept. One row then stands for the master;
      // its full id list is loaded below. Rows with rangeFlag 0 are never dropped here.
      for (PromotionItem promotionItem : result) {
        if (promotionItem.masterId == temp.masterId &&
          temp.rangeFlag == promotionItem.rangeFlag &&
          temp.rangeFlag == 1 &&
          temp.itemId != promotionItem.itemId) {
          canBeAdd = false;
        }
        if (promotionItem.masterId == temp.masterId &&
          temp.rangeFlag == promotionItem.rangeFlag &&
          temp.rangeFlag == 2 &&
          temp.categoryId != promotionItem.categoryId) {
          canBeAdd = false;
        }
        if (promotionItem.masterId == temp.masterId &&
          temp.rangeFlag == promotionItem.rangeFlag &&
          temp.rangeFlag == 3 &&
          temp.brandId != promotionItem.brandId) {
          canBeAdd = false;
        }
      }
      if (canBeAdd) {
        result.add(temp);
      }
    }

    cursor.close();

    final ArrayList<PromotionItem> finalResult = new ArrayList<>();
    for (final PromotionItem promotionItem : result) {
      if (promotionItem.rangeFlag != 0) {
        promotionItem.validFrIds = new ArrayList<>();
        String sql = "";
        if (promotionItem.rangeFlag == 1) {
          // This reads every row of the master with no branch or mode filter, so validFrIds holds
          // all ids listed under that master.
          sql = "select itemId from t_bd_promotion_item where masterId = ?";
        } else if (promotionItem.rangeFlag == 2) {
          sql = "select categoryId from t_bd_promotion_item where masterId = ?";
        } else if (promotionItem.rangeFlag == 3) {
          sql = "select brandId from t_bd_promotion_item where masterId = ?";
        }
        final Cursor temp = pubPlanStander.getDb().rawQuery(sql, new String[] { String.valueOf(promotionItem.masterId) });
        while (temp.moveToNext()) {
          promotionItem.validFrIds.add(temp.getInt(0));
        }
        temp.close();
      }
      // 获取满足范围内的数据金额统计
      double rangeAmount = 0.0;
      // The same flow filters are repeated in execPlanMaster. Keep both in step, or a plan could
      // qualify on flows it then does not discount.
      for (SaleFlow flow : pubPlanStander.getSaleFlows()) {
        if (flow.discountType == 5) {
          continue;
        }
        if (!pubPlanStander.ismPromotionItemCanBeCaculate() && flow.price != flow.originalPrice) {
          continue;
        }
        // 赠品不参与
        if (flow.is_sale_gift) {
          continue;
        }
        if (promotionItem.rangeFlag == 1) {
          boolean canBeAdd = false;
          for (int tempId : promotionItem.validFrIds) {
            if (flow.itemId == tempId) {
              canBeAdd = true;
              break;
            }
          }
          if (!canBeAdd) {
            continue;
          }
        } else if (promotionItem.rangeFlag == 2) {
          boolean canBeAdd = false;
          for (int category : promotionItem.validFrIds) {
            // Category codes are matched by prefix, so a plan category also covers any category
            // whose code starts with its code.
            if (DbBase.getCategoryCode(flow.categoryId).startsWith(DbBase.getCategoryCode(category))) {
              canBeAdd = true;
              break;
            }
          }
          if (!canBeAdd) {
            continue;
          }
        } else if (promotionItem.rangeFlag == 3) {
          boolean canBeAdd = false;
          for (final int brand : promotionItem.validFrIds) {
            // Brands match by prefix, in the same way as categories: the flow's brandNo must start
            // with the plan brand's code.
            if (flow.brandNo.startsWith(DbBase.getBrandCode(brand))) {
              canBeAdd = true;
              break;
            }
          }
          if (!canBeAdd) {
            continue;
          }
        }
        // With a Cx promotion source, the full original price times quantity counts. Otherwise the
        // flow's current amount counts, after any earlier discounts.
        if (pubPlanStander.isPromotionSourceCx()) {
          rangeAmount += flow.originalPrice * flow.qty;
        } else {
          rangeAmount += flow.amount;
        }
      }
      // The limit is inclusive. With satisfyLimit 100, a range sum of exactly 100 qualifies.
      if (rangeAmount >= promotionItem.satisfyLimit) {
        switch (promotionItem.rangeFlag) {
          case 0:
            // Rows with rangeFlag 0 get the 全场 (whole-store) wording. The other scopes share one
            // text.
            promotionItem.memo =
              promotionItem.name + " - 全场买满" + ExtFunc.formatDoubleValue(promotionItem.satisfyLimit) + "减" + ExtFunc.formatDoubleValue(promotionItem.welfareValue);
            break;
          case 1:
            promotionItem.memo =
              promotionItem.name + " - 买满" + ExtFunc.formatDoubleValue(promotionItem.satisfyLimit) + "减" + ExtFunc.formatDoubleValue(promotionItem.welfareValue);
            break;
          case 2:
            promotionItem.memo =
              promotionItem.name + " - 买满" + ExtFunc.formatDoubleValue(promotionItem.satisfyLimit) + "减" + ExtFunc.formatDoubleValue(promotionItem.welfareValue);
            break;
          case 3:
            promotionItem.memo =
              promotionItem.name + " - 买满" + ExtFunc.formatDoubleValue(promotionItem.satisfyLimit) + "减" + ExtFunc.formatDoubleValue(promotionItem.welfareValue);
            break;
        }
        finalResult.add(promotionItem);
      }
    }
    return finalResult;
  }

  /**
   * @param pubPlanStander 促销处理对象
   * @param planMaster     买满减计划
   */
  public static void execPlanMaster(final PubPlanStander pubPlanStander, final PromotionItem planMaster) {
    // 计算满足条件总的优惠金额
    double ruleDiscount = planMaster.welfareValue;
    // 参与计算的销售商品
    final ArrayList<SaleFlow> validFlows = new ArrayList<>();
    // These are the same filters as in findValidPlanMaster: flows with discountType 5, gifts, and,
    // when recalculation is off, flows whose price differs from originalPrice are all left out.
    for (SaleFlow flow : pubPlanStander.getSaleFlows()) {
      if (flow.discountType == 5) {
        continue;
      }
      if (!pubPlanStander.ismPromotionItemCanBeCaculate() && flow.price != flow.originalPrice) {
        continue;
      }
      // 赠品不参与
      if (flow.is_sale_gift) {
        continue;
      }
      if (planMaster.rangeFlag == 1) {
        boolean canBeAdd = false;
        for (int tempId : planMaster.validFrIds) {
          if (flow.itemId == tempId) {
            canBeAdd = true;
            break;
          }
        }
        if (!canBeAdd) {
          continue;
        }
      } else if (planMaster.rangeFlag == 2) {
        boolean canBeAdd = false;
        for (int category : planMaster.validFrIds) {
          if (DbBase.getCategoryCode(flow.categoryId).startsWith(DbBase.getCategoryCode(category))) {
            canBeAdd = true;
            break;
          }
        }
        if (!canBeAdd) {
          continue;
        }
      } else if (planMaster.rangeFlag == 3) {
        boolean canBeAdd = false;
        for (final int brand : planMaster.validFrIds) {
          if (flow.brandNo.startsWith(DbBase.getBrandCode(brand))) {
            canBeAdd = true;
            break;
          }
        }
        if (!canBeAdd) {
          continue;
        }
      }
      validFlows.add(flow);
    }
    // originalPriceTotal is the base the discount is taken from. flowTotalAmount keeps the amounts
    // as they stood before this plan, for the final balance at the end.
    double originalPriceTotal = 0.0;
    double flowTotalAmount = 0.0;
    for (SaleFlow flow : validFlows) {
      if (pubPlanStander.isPromotionSourceCx()) {
        originalPriceTotal += flow.originalPrice * flow.qty;
      } else {
        originalPriceTotal += flow.price * flow.qty;
      }
      flowTotalAmount += flow.amount;
    }
    double finalTotal = originalPriceTotal - ruleDiscount;
    // For example, a base of 200 with welfareValue 20 gives finalTotal 180 and rate 0.9, so each
    // unit price is scaled to 90%.
    double rate = finalTotal / originalPriceTotal;
    // 折扣基数
    double discountBaseTotal = 0.0;
    // 进制误差
    double modifiedAmount = 0.0;
    // 折扣率重新计算
    for (int i = 0; i < validFlows.size(); ++i) {
      SaleFlow flow = validFlows.get(i);
      double price;
      if (pubPlanStander.isPromotionSourceCx()) {
        price = flow.originalPrice;
      } else {
        price = flow.price;
      }
      // A discount larger than the base would make the rate negative, so the scaled price is
      // clamped to zero.
      double temp = price * rate;
      if (temp < 0) {
        temp = 0.0;
      }
      if (i == 0) {
        // This records the first flow's existing gap between its stored amount and its rounded
        // price × qty, so the gap is carried into the correction below.
        modifiedAmount = flow.amount - ExtFunc.round(flow.price * flow.qty, 2);
      }
      // The new price is applied only when it is lower than the current price. The base then
      // counts price × qty as they stand after setResultToSaleFlow; untouched flows count their
      // current amount.
      if (ExtFunc.round(temp, 2) < flow.price) {
        pubPlanStander.setResultToSaleFlow(flow, temp, String.valueOf(planMaster.masterId), 61);
        // 按照当前折扣基数应为金额
        temp = ExtFunc.round(flow.price * flow.qty, 2);
      } else {
        temp = flow.amount;
      }
      discountBaseTotal += temp;
    }
    try {
      // With no matching flows, get(0) throws. The catch then prints the trace and changes
      // nothing.
      SaleFlow tempSale = validFlows.get(0);
      // 加上折扣误差的差额
      double errorTemp = ExtFunc.round(finalTotal - discountBaseTotal + modifiedAmount, 2);
      if (errorTemp > 0 && Double.compare(errorTemp, 0.0) != 0) {
        double priceFix = ExtFunc.round(tempSale.price * tempSale.qty, 2);
        tempSale.amount = priceFix + errorTemp;
      }
      double amount = 0.0;
      for (SaleFlow flow : validFlows) {
        amount += flow.amount;
      }
      // This forces the valid flows' amounts to sum to flowTotalAmount − ruleDiscount. For
      // example, with a prior sum of 200, a discount of 20 and a new sum of 181, the first flow
      // changes by 200 − 181 − 20 = −1.
      tempSale.amount += flowTotalAmount - amount - ruleDiscount;
      if (tempSale.amount < 0) {
        tempSale.amount = 0.0;
      }
      // The first flow is always flagged as changed here, even when only the balance step touched
      // it.
      tempSale.valueChanged = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
