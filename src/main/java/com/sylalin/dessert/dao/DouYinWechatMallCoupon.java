/*
 * Plain coupon holder with no table mapping and no @SerializedName, so field names stand as they
 * are; time_card nests card details.
 */
package com.sylalin.dessert.dao;

public class DouYinWechatMallCoupon {

    public String code;
    public String encrypted_code;
    public String verify_token;
    public double pay_amount;
    public double payment_discount_amount;
    public double coupon_pay_amount;
    public double original_amount;
    public int groupon_type;
    public WechatMallTimeCardInfo time_card;

}
