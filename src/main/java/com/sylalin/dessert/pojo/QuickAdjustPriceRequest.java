/*
 * Price-change request for one item: sale price, five VIP tiers, purchase price and minimum price.
 * ClientIP defaults to an empty string, while ClientCode starts null.
 */
package com.sylalin.dessert.pojo;

public class QuickAdjustPriceRequest {
    public String ClientIP = "";
    public String ClientCode;
    public long ItemId;
    public double SalePrice;
    public double VipPrice;
    public double VipPrice2;
    public double VipPrice3;
    public double VipPrice4;
    public double VipPrice5;
    public double PurcPrice;
    public double MinPrice;//最低售价
}
