/*
 * Sets the member price on one sale line from the member category's pricing scheme. exec loads the
 * item and the category, records the category ID on the PubPlan's member info, and picks either an
 * item member-price field or a percentage of the sale price. The price goes through
 * setResultToSaleFlow with type 1 and an empty plan number, but only when it is positive and below
 * the line's current price.
 */
package com.sylalin.dessert.promotion;

import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.MemberCategory;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbBase;

public class PubPlanPV {
    public static void exec(final PubPlan pubPlan, final SaleFlow curSaleFlow) {
        if (curSaleFlow.itemCode.equalsIgnoreCase("99999999"))
            return;

        //不按折扣率打折
        if (curSaleFlow.discountType == 5)
            return;

        //已经指定价格
        if (curSaleFlow.discountType == 6)
            return;


        ItemInfo itemInfo = DbBase.getItemInfo(curSaleFlow.itemCode);
        if (null == itemInfo)
            return;

        //当前会员信息
        if (pubPlan.mMemberInfo == null)
            return;

        // The category attached to the member info is used when present. Otherwise it is loaded by
        // category code, and if none is found the call ends.
        MemberCategory category = pubPlan.mMemberInfo.category;
        if (null == category) {
            category = DbBase.getMemberCategory(pubPlan.mMemberInfo.categoryCode);
        }
        if (null == category)
            return;

        //记录会员类别编号
        pubPlan.mMemberInfo.memberCategoryId = category.ID;

        // When freshBit is 18, freshPrice replaces price as the price to beat.
        double curPrice;
        if (curSaleFlow.freshBit == 18)
            curPrice = curSaleFlow.freshPrice;
        else
            curPrice = curSaleFlow.price;


        // Schemes P and 2 to 5 select vipPrice through vipPrice5. Any scheme other than these and
        // D changes nothing.
        if (category.scheme.equalsIgnoreCase("P")) {
            //对会员价进行判断
            if (itemInfo.vipPrice > 0 && itemInfo.vipPrice < curPrice) {
                pubPlan.setResultToSaleFlow(curSaleFlow, itemInfo.vipPrice, "", 1);
            }
        } else if (category.scheme.equalsIgnoreCase("2")) {
            if (itemInfo.vipPrice2 > 0 && itemInfo.vipPrice2 < curPrice) {
                pubPlan.setResultToSaleFlow(curSaleFlow, itemInfo.vipPrice2, "", 1);
            }
        } else if (category.scheme.equalsIgnoreCase("3")) {
            if (itemInfo.vipPrice3 > 0 && itemInfo.vipPrice3 < curPrice) {
                pubPlan.setResultToSaleFlow(curSaleFlow, itemInfo.vipPrice3, "", 1);
            }
        } else if (category.scheme.equalsIgnoreCase("4")) {
            if (itemInfo.vipPrice4 > 0 && itemInfo.vipPrice4 < curPrice) {
                pubPlan.setResultToSaleFlow(curSaleFlow, itemInfo.vipPrice4, "", 1);
            }
        } else if (category.scheme.equalsIgnoreCase("5")) {
            if (itemInfo.vipPrice5 > 0 && itemInfo.vipPrice5 < curPrice) {
                pubPlan.setResultToSaleFlow(curSaleFlow, itemInfo.vipPrice5, "", 1);
            }
        } else if (category.scheme.equalsIgnoreCase("D")) {
            if (itemInfo.allowMemberDiscount) {
                // discountRate is a percentage of salePrice, so 20 at rate 85 gives 17, which is
                // applied only if below curPrice.
                double discountPrice = itemInfo.salePrice * category.discountRate / 100;
                if (discountPrice > 0 && discountPrice < curPrice) {
                    pubPlan.setResultToSaleFlow(curSaleFlow, discountPrice, "", 1);
                }
            }
        }
    }
}
