/*
 * Holds a coupon record that Gson fills from capitalised JSON keys; most fields also carry @Column
 * for table t_rm_couponinfo. typeName turns the numeric couponType into a display label.
 */
package com.sylalin.dessert.dao;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

@Table(value = "t_rm_couponinfo")
public class CouponInfo {
    @SerializedName("CouponId")
    @Column
    public long couponId;

    @SerializedName("CouponCode")
    @Column
    public String couponCode;

    @SerializedName("CouponType")
    @Column
    public int couponType;

    @SerializedName("CouponTypeId")
    public long couponTypeId;

    @SerializedName("CouponTypeCode")
    public String couponTypeCode;

    @SerializedName("CouponAmount")
    public double couponAmount;

    @SerializedName("CouponName")
    @Column
    public String couponName;

    @SerializedName("ValidType")
    @Column
    public int validType;

    @SerializedName("ValidDays")
    @Column
    public int validDays;

    @SerializedName("ValidStart")
    @Column
    public int validStart;

    @SerializedName("ValidStartDate")
    @Column
    public String validStartDate;

    @SerializedName("ValidEndDate")
    @Column
    public String validEndDate;

    @SerializedName("Value")
    @Column
    public double value;

    @SerializedName("Description")
    @Column
    public String description;

    @SerializedName("MinimumConsumeAmt")
    @Column
    public double minimumConsumeAmt;

    /**
     * Returns the label for couponType codes 0 to 6 and "未知" for anything else: couponType 3 gives
     * "类别折扣券" and 9 gives "未知". The local couponName shadows the field of the same name, so the
     * stored couponName is neither read nor changed.
     */
    public String typeName() {
//        0-全场代金券、1-类别代金券、2-单品代金券、3-类别折扣券、4-全场折扣券、5-单品折扣券、6-兑换券
        String couponName;
        switch (couponType) {
            case 0:
                couponName = "全场代金券";
                break;
            case 1:
                couponName = "类别代金券";
                break;
            case 2:
                couponName = "单品代金券";
                break;
            case 3:
                couponName = "类别折扣券";
                break;
            case 4:
                couponName = "全场折扣券";
                break;
            case 5:
                couponName = "单品折扣券";
                break;
            case 6:
                couponName = "兑换券";
                break;
            default:
                couponName = "未知";
        }
        return couponName;
    }
}
