package com.sylalin.dessert.dao;

import com.sylalin.dessert.common.GCFunc;

/**
 * Codes are compared as plain ints and leave gaps between groups. All are compile-time constants
 * usable as switch labels except PromotionsSpecDiscount. It is fixed once, when the interface
 * initializes: 40 if isXyEdition() is true, else 21, the same code as PromotionsQntySpecPrice.
 */
public interface DiscountType {
    int None = 0;                   //无折扣，即正价
    int MemberPrice = 1;            //会员价
    int ChangePriceOne = 2;         //变价
    int DiscountOne = 3;            //单品折扣
    int DiscountBill = 4;           //整单折扣
    int PosPresent = 5;             //赠送
    int TimeCard = 6;               //次卡

    int PromotionsSpecPrice = 20;                              //该特价  (无限制 单品)
    int PromotionsQntySpecPrice = 21;                          //满M特价N (赠送数量不叠加)
    int PromotionsCostOverSpecPrice = 22;                      //满 M 特价 N(赠送数量叠加)
    int PromotionsEvenPrice = 23;                              //满 M 价 N
    int PromotionsConditionGroupPrice = 24;                    //组合优惠 N 价 M


    int PromotionPP = 44;                                      //满M元任选N个,价格为原价或会员价时：最低优惠,最高优惠,优惠比例计算均选择价格最为贵的商品优惠
    int PromotionDH = 46;                                      //第二个优惠点                满50元送一份蛋糕


    int PromotionsQntySpecDiscount = 41;                   //满M折N (赠送数量不叠加)
    int PromotionsCostOverSpecDiscount = 42;               //满M折N (赠送数量叠加)

    int PromotionsDiffQutyDiffDiscount = 80;               //类目折扣(任意数量以不同折扣)

    // 取值依版本而定
    int PromotionsSpecDiscount = GCFunc.isXyEdition() ? 40 : 21;

    int PromotionsCostMSendN = 60;                        //消费 M元 送N
    int PromotionsCostMMinusN = 61;                       //消费 M元 立减N

    int PromotionsCostMAddNSendItem = 62;                //商品加价购
    int PromotionsOverQntySendPresent = 63;              //超 M 件 赠送 N 件
    int PromotionsCostMSendNCoupon = 64;                 //满M元赠送优惠券
    int PromotionsOverMQutyMinusN = 65;                  //超 M 件 减 N 元

    int PromotionsFP = 67;                               //满M元X件X折任选N件
}
