/*
 * Holds one promotion rule row for table t_bd_promotion_item: its mode, date, time and weekday
 * window, the item, brand and category ids, member category, prices, discount, and threshold and
 * welfare values. Column and SerializedName map the fields, and the object moves between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must list fields in the
 * same order and with the same types, because CREATOR rebuilds objects by reading the parcel
 * sequentially.
 */
package com.sylalin.dessert.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

import java.util.ArrayList;

/*
* modeType 20 - 按特价
* modeType 21 - 按折扣
* modeType 61 - FR
*
* */

@Table("t_bd_promotion_item")
public class PromotionItem implements Parcelable {
    @Column
    @SerializedName("Id")
    public int ID;
    @Column
    @SerializedName("TenantId")
    public int tenantId;
    @Column
    @SerializedName("BranchId")
    public int branchId;
    @Column
    @SerializedName("ModeType")
    public int modeType;
    @Column
    @SerializedName("RangeFlag")
    public int rangeFlag;
    /**
     * Dates and times are held as plain ints rather than date types and are parcelled with
     * writeInt like the other numbers.
     */
    @Column
    @SerializedName("BeginDate")
    public int beginDate;

    @Column
    @SerializedName("EndDate")
    public int endDate;
    @Column
    @SerializedName("BeginTime")
    public int beginTime;
    @Column
    @SerializedName("EndTime")
    public int endTime;
    @Column
    @SerializedName("Week")
    public int week;
    @Column
    @SerializedName("ItemId")
    public int itemId;
    @Column
    @SerializedName("ItemCode")
    public String itemCode;

    @Column
    @SerializedName("ItemName")
    public String itemName;
    @Column
    @SerializedName("MemberCategoryId")
    public int memberCategoryId;
    /**
     * The JSON key is spelled OrignalPrice, and Gson fills this field only when the incoming key
     * matches that spelling.
     */
    @Column
    @SerializedName("OrignalPrice")
    public double orignalPrice;
    @Column
    @SerializedName("VipPrice")
    public double vipPrice;
    @Column
    @SerializedName("SpecialPrice")
    public double specialPrice;
    /**
     * Unlike the three prices, discount is an int and is parcelled with writeInt.
     */
    @Column
    @SerializedName("Discount")
    public int discount;

    /**
     * Starts as an empty string rather than null, so an object built with the no-arg constructor
     * keeps "" when no value is set.
     */
    @Column
    @SerializedName("Name")
    public String name = "";
    @Column
    @SerializedName("MasterId")
    public int masterId = 0;
    /**
     * Both threshold values default to 0 for objects that are built without them.
     */
    @Column
    @SerializedName("SatisfyLimit")
    public double satisfyLimit = 0;
    @Column
    @SerializedName("WelfareValue")
    public double welfareValue = 0;
    @Column
    @SerializedName("BrandId")
    public int brandId = 0;
    @Column
    @SerializedName("CategoryId")
    public int categoryId = 0;

    /**
     * Unlike the mapped fields above, this list has no Column or SerializedName annotation.
     */
    public ArrayList<Integer> validFrIds;

    /**
     * This free-text note has no Column annotation but, unlike validFrIds, it is carried in the
     * parcel as its final string.
     */
    public String memo = "";

    public PromotionItem() {
    }

    /**
     * Builds a debugging string of the mapped fields plus memo. ID and validFrIds are left out,
     * and every string field is quoted except memo.
     */
    @Override
    public String toString() {
        return "PromotionItem{" +
                "tenantId=" + tenantId +
                ", branchId=" + branchId +
                ", modeType=" + modeType +
                ", rangeFlag=" + rangeFlag +
                ", beginDate=" + beginDate +
                ", endDate=" + endDate +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", week=" + week +
                ", itemId=" + itemId +
                ", itemCode='" + itemCode + '\'' +
                ", itemName='" + itemName + '\'' +
                ", memberCategoryId=" + memberCategoryId +
                ", orignalPrice=" + orignalPrice +
                ", vipPrice=" + vipPrice +
                ", specialPrice=" + specialPrice +
                ", discount=" + discount +
                ", name='" + name + '\'' +
                ", masterId=" + masterId +
                ", satisfyLimit=" + satisfyLimit +
                ", welfareValue=" + welfareValue +
                ", brandId=" + brandId +
                ", categoryId=" + categoryId +
                ", memo=" + memo +
                '}';
    }

    /**
     * Writes in a fixed sequence that the Parcel constructor reads back field by field. Inserting,
     * removing or retyping a write here without the matching read shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(tenantId);
        parcel.writeInt(branchId);
        parcel.writeInt(modeType);
        parcel.writeInt(rangeFlag);
        parcel.writeInt(beginDate);
        parcel.writeInt(endDate);
        parcel.writeInt(beginTime);
        parcel.writeInt(endTime);
        parcel.writeInt(week);
        parcel.writeInt(itemId);
        parcel.writeString(itemCode);
        parcel.writeString(itemName);
        parcel.writeInt(memberCategoryId);
        parcel.writeDouble(orignalPrice);
        parcel.writeDouble(vipPrice);
        parcel.writeDouble(specialPrice);
        parcel.writeInt(discount);

        // The group from name through categoryId, then memo, continues the same sequence, so
        // reordering it needs the same change at the matching reads.
        parcel.writeString(name);
        parcel.writeInt(masterId);
        parcel.writeDouble(satisfyLimit);
        parcel.writeDouble(welfareValue);
        parcel.writeInt(brandId);
        parcel.writeInt(categoryId);
        parcel.writeString(memo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the writeToParcel order. Field initialisers run first and these reads then
     * overwrite them, so name and memo take whatever string was written, including null.
     */
    protected PromotionItem(Parcel in) {
        tenantId = in.readInt();
        branchId = in.readInt();
        modeType = in.readInt();
        rangeFlag = in.readInt();
        beginDate = in.readInt();
        endDate = in.readInt();
        beginTime = in.readInt();
        endTime = in.readInt();
        week = in.readInt();
        itemId = in.readInt();
        itemCode = in.readString();
        itemName = in.readString();
        memberCategoryId = in.readInt();
        orignalPrice = in.readDouble();
        vipPrice = in.readDouble();
        specialPrice = in.readDouble();
        discount = in.readInt();

        name = in.readString();
        masterId = in.readInt();
        satisfyLimit = in.readDouble();
        welfareValue = in.readDouble();
        brandId = in.readInt();
        categoryId = in.readInt();

        memo = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and arrays when unparcelling; createFromParcel
     * hands the parcel to the protected constructor.
     */
    public static final Creator<PromotionItem> CREATOR = new Creator<PromotionItem>() {
        @Override
        public PromotionItem createFromParcel(Parcel in) {
            return new PromotionItem(in);
        }

        @Override
        public PromotionItem[] newArray(int size) {
            return new PromotionItem[size];
        }
    };
}
