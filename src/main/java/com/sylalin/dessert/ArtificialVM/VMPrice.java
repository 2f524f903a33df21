/*
 * Works out a sale line's unit price from the item record, the member's price scheme and
 * promotions, then sets the line amount to price times quantity rounded to two places. Each stage
 * only lowers the price: a member price or member discount, then a promotion minimum price, then a
 * promotion percentage of the original price. initPrice first resets the line to its base price,
 * while updatePrice starts from the current price and, when there is no member, undoes member,
 * time-card and promotion prices before applying the promotions again.
 */
package com.sylalin.dessert.ArtificialVM;

import com.sylalin.dessert.dao.CardItem;
import com.sylalin.dessert.dao.DiscountType;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.MemberCategory;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.util.ExtFunc;

public class VMPrice {
    /**
     * Category id used for promotion lookups when there is no member.
     */
    private static final int NO_MEMBER_CATEGORY_ID = 404;

    /**
     * Returns without changing the line when the item code is not in the item table.
     */
    public static void initPrice(SaleFlow item, MemberInfo memberInfo) {
        ItemInfo itemInfo = DbBase.getItemInfo(item.itemCode);
        if (itemInfo == null) {
            return;
        }

        // Item code 99999999 or a catalogue price of zero keeps the line's own original price;
        // freshBit 18 uses the fresh price.
        if (itemInfo.itemCode.equalsIgnoreCase("99999999") || itemInfo.salePrice == 0.0) {
            item.price = item.originalPrice;
        } else {
            if (item.freshBit == 18) {
                item.price = item.freshPrice;
            } else {
                item.price = itemInfo.salePrice;
            }
        }
        // Resets the discount type so a type from an earlier pricing does not survive a price
        // reset.
        item.discountType = 0;

        if (memberInfo != null && !itemInfo.itemCode.equalsIgnoreCase("99999999")) {
            MemberCategory memberCategory = memberInfo.category;
            if (memberCategory == null) {
                memberCategory = DbBase.getMemberCategory(memberInfo.categoryCode);
            }
            if (memberCategory != null) {
                // Stores the category id on the member object; the promotion lookups below read
                // it.
                memberInfo.memberCategoryId = memberCategory.ID;
                double minPrice = item.price;

                // 按会员类别的价格方案取会员价
                if (memberCategory.scheme.equalsIgnoreCase("P")) {
                    if (itemInfo.vipPrice > 0.0 && itemInfo.vipPrice < minPrice) {
                        minPrice = itemInfo.vipPrice;
                        item.price = minPrice;
                        item.discountType = 1;
                    }
                } else if (memberCategory.scheme.equalsIgnoreCase("2")) {
                    if (itemInfo.vipPrice2 > 0.0 && itemInfo.vipPrice2 < minPrice) {
                        minPrice = itemInfo.vipPrice2;
                        item.price = minPrice;
                        item.discountType = 1;
                    }
                } else if (memberCategory.scheme.equalsIgnoreCase("3")) {
                    if (itemInfo.vipPrice3 > 0.0 && itemInfo.vipPrice3 < minPrice) {
                        minPrice = itemInfo.vipPrice3;
                        item.price = minPrice;
                        item.discountType = 1;
                    }
                } else if (memberCategory.scheme.equalsIgnoreCase("4")) {
                    if (itemInfo.vipPrice4 > 0.0 && itemInfo.vipPrice4 < minPrice) {
                        minPrice = itemInfo.vipPrice4;
                        item.price = minPrice;
                        item.discountType = 1;
                    }
                } else if (memberCategory.scheme.equalsIgnoreCase("5")) {
                    if (itemInfo.vipPrice5 > 0.0 && itemInfo.vipPrice5 < minPrice) {
                        minPrice = itemInfo.vipPrice5;
                        item.price = minPrice;
                        item.discountType = 1;
                    }
                } else if (memberCategory.scheme.equalsIgnoreCase("D")) {
                    if (itemInfo.isDiscount.equalsIgnoreCase("Y")) {
                        // discountRate is a percentage of the catalogue price: 20.00 at a rate of
                        // 85 gives 17.00, used only if the item allows discounts and the result is
                        // lower.
                        double discountPrice = itemInfo.salePrice * memberCategory.discountRate / 100;
                        if (discountPrice > 0.0 && discountPrice < minPrice) {
                            minPrice = discountPrice;
                            item.price = minPrice;
                            item.discountType = 1;
                        }
                    }
                }
            }
        }

        /* 下面计算优惠活动的最终价格 */
        // 指定会员的最低价
        double minPrice = DbBase.getPromotionMinSpecPrice(itemInfo.ID, memberInfo == null ? NO_MEMBER_CATEGORY_ID : memberInfo.memberCategoryId);
        if (minPrice > 0.0 && minPrice < item.price) {
            item.price = minPrice;
            item.discountType = 20;
        }

        //指定会员的特价
        double discountRate = DbBase.getPromotionDiscount(itemInfo.ID, memberInfo == null ? NO_MEMBER_CATEGORY_ID : memberInfo.memberCategoryId);
        // Only rates strictly between 0 and 100 apply, and they apply to the original price: 20.00
        // at 90 gives 18.00, which does not replace 16.00.
        if (discountRate > 0.0 && discountRate < 100.0) {
            double discountPrice = item.originalPrice * discountRate / 100;
            if (discountPrice > 0.0 && discountPrice < item.price) {
                item.price = discountPrice;
                item.discountType = DiscountType.PromotionsSpecDiscount;
            }
        }

        // Example: 16.00 times a quantity of 3 gives an amount of 48.00.
        item.amount = ExtFunc.round(item.price * item.qty, 2);
    }

    /**
     * Returns without changing the line when the item code is not in the item table.
     */
    public static void updatePrice(SaleFlow item, MemberInfo memberInfo) {
        ItemInfo itemInfo = DbBase.getItemInfo(item.itemCode);
        if (itemInfo == null) {
            return;
        }

        // Unlike initPrice the base price is not reset here, so a member price replaces the
        // current price only when it is lower.
        if (memberInfo != null && !itemInfo.itemCode.equalsIgnoreCase("99999999")) {
            MemberCategory memberCategory = memberInfo.category;
            if (memberCategory == null) {
                memberCategory = DbBase.getMemberCategory(memberInfo.categoryCode);
            }
            if (memberCategory != null) {
                memberInfo.memberCategoryId = memberCategory.ID;
                double minPrice = item.price;

                // 按会员类别的价格方案取会员价
                if (memberCategory.scheme.equalsIgnoreCase("P")) {
                    if (itemInfo.vipPrice > 0.0 && itemInfo.vipPrice < minPrice) {
                        minPrice = itemInfo.vipPrice;
                        item.price = minPrice;
                        item.discountType = 1;
                    }
                } else if (memberCategory.scheme.equalsIgnoreCase("2")) {
                    if (itemInfo.vipPrice2 > 0.0 && itemInfo.vipPrice2 < minPrice) {
                        minPrice = itemInfo.vipPrice2;
                        item.price = minPrice;
                        item.discountType = 1;
                    }
                } else if (memberCategory.scheme.equalsIgnoreCase("3")) {
                    if (itemInfo.vipPrice3 > 0.0 && itemInfo.vipPrice3 < minPrice) {
                        minPrice = itemInfo.vipPrice3;
                        item.price = minPrice;
                        item.discountType = 1;
                    }
                } else if (memberCategory.scheme.equalsIgnoreCase("4")) {
                    if (itemInfo.vipPrice4 > 0.0 && itemInfo.vipPrice4 < minPrice) {
                        minPrice = itemInfo.vipPrice4;
                        item.price = minPrice;
                        item.discountType = 1;
                    }
                } else if (memberCategory.scheme.equalsIgnoreCase("5")) {
                    if (itemInfo.vipPrice5 > 0.0 && itemInfo.vipPrice5 < minPrice) {
                        minPrice = itemInfo.vipPrice5;
                        item.price = minPrice;
                        item.discountType = 1;
                    }
                } else if (memberCategory.scheme.equalsIgnoreCase("D")) {
                    if (itemInfo.isDiscount.equalsIgnoreCase("Y")) {
                        double discountPrice = itemInfo.salePrice * memberCategory.discountRate / 100;
                        if (discountPrice > 0.0 && discountPrice < minPrice) {
                            minPrice = discountPrice;
                            item.price = minPrice;
                            item.discountType = 1;
                        }
                    }
                }
            }
        } else {
            // Discount types 1 and 6 give back the line's quantity to the time card it used, if
            // that card is still found, then restore the base price.
            if (item.discountType == 1 || item.discountType == 6) {
                // 退回次卡可用次数
                CardItem cardItem = DbBase.getTimeCard(item.memberTimesCardId);
                if (cardItem != null) {
                    // usableNum is stored as text: "3" plus a quantity of 2 is saved as 5 through
                    // formatDoubleValue.
                    double usableNum = ExtFunc.parseDouble(cardItem.usableNum);
                    usableNum += item.qty;
                    DbBase.updateTimeCardUsableNum(cardItem.CardId, ExtFunc.formatDoubleValue(usableNum));
                }
                item.price = (item.freshBit == 18 ? item.freshPrice : item.originalPrice);
                item.discountType = 0;
                item.memberTimesCardId = "";
            } else if (item.discountType == 20 || item.discountType == DiscountType.PromotionsSpecDiscount) {
                item.price = (item.freshBit == 18 ? item.freshPrice : item.originalPrice);
                item.discountType = 0;
                item.memberTimesCardId = "";
            }
        }

        /* 下面计算优惠活动的最终价格 */
        // 指定会员的最低价
        double minPrice = DbBase.getPromotionMinSpecPrice(itemInfo.ID, memberInfo == null ? NO_MEMBER_CATEGORY_ID : memberInfo.memberCategoryId);
        if (minPrice > 0.0 && minPrice < item.price) {
            item.price = minPrice;
            item.discountType = 20;
        }

        //指定会员的特价
        double discountRate = DbBase.getPromotionDiscount(itemInfo.ID, memberInfo == null ? NO_MEMBER_CATEGORY_ID : memberInfo.memberCategoryId);
        if (discountRate > 0.0 && discountRate < 100.0) {
            double discountPrice = item.originalPrice * discountRate / 100;
            if (discountPrice > 0.0 && discountPrice < item.price) {
                item.price = discountPrice;
                item.discountType = DiscountType.PromotionsSpecDiscount;
            }
        }

        // The amount is recalculated on every path, so it matches the final price.
        item.amount = ExtFunc.round(item.price * item.qty, 2);
    }
}
