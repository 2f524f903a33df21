/*
 * Holds one coupon record as plain public fields whose names match the JSON keys directly, since
 * no @SerializedName is used; renaming a field changes the key Gson reads. Amounts, validity
 * window, applicable branches and items, and the orders that issued, received and used the coupon
 * sit side by side.
 */
package com.sylalin.dessert.dao;

public class WxShopCouponInfo {
    //@formatter:off
    public long Id;
    public boolean isaccept;
    public long voucherid;
    public String vouchername;
    public double fullmoney;
    public double discountmoney;
    public String starttime;
    public String endtime;
    public int effectivedays;
    public String effectiveway;
    public int platform;// 优惠券来源:1为大众点评，2为收钱吧，3为微信商城，4为dotop，5为微信公众号手动领取,6:支付宝口碑，7:群吾通,10:抖音
    public String branchtypes;
    public String branchtypesname;
    public String branchno;
    public String itemselected;
    public String itemsingletypes;
    public String itemtypes;
    public String itemtypenames;
    public String itembrandnos;
    public String disabletime;
    public String fromorderno;
    public String getorderno;
    public String useorderno;
    public String operdate;
    public String type;
    /**
     * Stored as a String, so checks compare against the text "0" or "1" rather than numbers.
     */
    public String useflag;//不可用:1;可用:0
    public String isdisable;
    public String isoutdateremind;
    public String sendvoucher_saleclerkno;
    public String vipname;
    public String phoneno;
    public String usedate;
    public String ispointvoucher;
    public long shopid;
    public String card_id;
    public String openid;
    public String invited_openid;
    /**
     * Nested object parsed from the douyin key; it stays null when the JSON omits that key.
     */
    public DouYinWechatMallCoupon douyin;
    public String coupon_code;//抖音的券码
    //@formatter:on
}
