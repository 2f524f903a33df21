/*
 * One row of a stock balance query, mapped from PascalCase keys. Prices and quantity are doubles
 * except specialPrice, which is kept as a String, so it may be null while the double fields
 * default to 0.
 */
package com.sylalin.dessert.pojo;

import com.google.gson.annotations.SerializedName;

public class StockRemain {
    @SerializedName("ItemCode")
    public String itemCode;
    @SerializedName("ItemName")
    public String itemName;
    @SerializedName("BrandName")
    public String brandName;
    @SerializedName("CategoryName")
    public String categoryName;
    @SerializedName("Specification")
    public String specification;
    @SerializedName("VipPrice")
    public double vipPrice;
    @SerializedName("SpecialPrice")
    public String specialPrice;
    @SerializedName("SalePrice")
    public double salePrice;
    @SerializedName("Qty")
    public double qty;
    @SerializedName("UnitName")
    public String unitName;
}
