/*
 * Holds one counted item of a stocktaking sheet, mapped to the t_rm_stocktaking_detail table and,
 * through SerializedName, to JSON keys. A row is created empty, built from an ItemInfo for a given
 * sheet, or rebuilt from a Parcel. writeToParcel and the Parcel constructor must list the fields
 * in the same order. Unlike SaleFlow, string fields here default to null.
 */
package com.sylalin.dessert.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

@Table("t_rm_stocktaking_detail")
public class StocktakingDetail implements Parcelable {
    @SerializedName("SheetNo")
    @Column
    public String sheetNo;
    @SerializedName("Id")
    @Column
    public int ID;
    @SerializedName("ItemId")
    @Column
    public int itemId;
    @SerializedName("UnitId")
    @Column
    public int unitId;
    @SerializedName("ItemCode")
    @Column
    public String itemCode;
    @SerializedName("ItemName")
    @Column
    public String itemName;
    @SerializedName("Specification")
    @Column
    public String specification;
    @SerializedName("UnitName")
    @Column
    public String unitName;
    @SerializedName("PackFactor")
    @Column
    public double packFactor;
    @SerializedName("StockQty")
    @Column
    public double stockQty;
    @SerializedName("LargeQty")
    @Column
    public double largeQty;
    @SerializedName("CheckQty")
    @Column
    public double checkQty;
    @SerializedName("CostPrice")
    @Column
    public double costPrice;
    @SerializedName("SalePrice")
    @Column
    public double salePrice;
    @SerializedName("DiffQty")
    @Column
    public double diffQty;
    @SerializedName("DiffAmtCost")
    @Column
    public double diffAmtCost;
    @SerializedName("DiffAmtSale")
    @Column
    public double diffAmtSale;
    @SerializedName("Memo")
    @Column
    public String memo;
    /**
     * It has no SerializedName, so Gson uses the key rowNo.
     */
    @Column
    public int rowNo;
    @SerializedName("IsStock")
    @Column
    public String isStock;
    @SerializedName("OriginSheetNo")
    @Column
    public String originSheetNo;

    public StocktakingDetail() {

    }

    /**
     * Copies the item's identity, unit, pack factor, sale price and isStock from itemInfo. ID,
     * rowNo, the stock, large and check quantities, cost price, differences, memo and
     * originSheetNo stay at 0 or null for the caller to fill. A null itemInfo throws
     * NullPointerException at the first field access.
     */
    public StocktakingDetail(String sheetNo, ItemInfo itemInfo) {
        this.sheetNo = sheetNo;
        // The item's ID becomes itemId, while this row's own ID is left at 0.
        this.itemId = itemInfo.ID;
        this.unitId = itemInfo.unitId;
        this.itemCode = itemInfo.itemCode;
        this.itemName = itemInfo.itemName;
        this.specification = itemInfo.specification;
        this.unitName = itemInfo.unitName;
        this.packFactor = itemInfo.packFactor;
        this.salePrice = itemInfo.salePrice;
        this.isStock = itemInfo.isStock;
    }

    /**
     * Reads in writeToParcel's order, which puts isStock before rowNo, unlike the field
     * declarations. Keep both methods in step when moving either.
     */
    protected StocktakingDetail(Parcel in) {
        sheetNo = in.readString();
        ID = in.readInt();
        itemId = in.readInt();
        unitId = in.readInt();
        itemCode = in.readString();
        itemName = in.readString();
        specification = in.readString();
        unitName = in.readString();
        packFactor = in.readDouble();
        stockQty = in.readDouble();
        largeQty = in.readDouble();
        checkQty = in.readDouble();
        costPrice = in.readDouble();
        salePrice = in.readDouble();
        diffQty = in.readDouble();
        diffAmtCost = in.readDouble();
        diffAmtSale = in.readDouble();
        memo = in.readString();
        isStock = in.readString();
        rowNo = in.readInt();
        originSheetNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 21 values are written. writeString accepts null, and a null string comes back as null on
        // reading.
        dest.writeString(sheetNo);
        dest.writeInt(ID);
        dest.writeInt(itemId);
        dest.writeInt(unitId);
        dest.writeString(itemCode);
        dest.writeString(itemName);
        dest.writeString(specification);
        dest.writeString(unitName);
        dest.writeDouble(packFactor);
        dest.writeDouble(stockQty);
        dest.writeDouble(largeQty);
        dest.writeDouble(checkQty);
        dest.writeDouble(costPrice);
        dest.writeDouble(salePrice);
        dest.writeDouble(diffQty);
        dest.writeDouble(diffAmtCost);
        dest.writeDouble(diffAmtSale);
        dest.writeString(memo);
        dest.writeString(isStock);
        dest.writeInt(rowNo);
        dest.writeString(originSheetNo);
    }

    @Override
    public int describeContents() {
        // No file descriptors are parceled, so this returns 0.
        return 0;
    }

    /**
     * Lets Android rebuild rows and arrays from a Parcel through the protected constructor.
     */
    public static final Creator<StocktakingDetail> CREATOR = new Creator<StocktakingDetail>() {
        @Override
        public StocktakingDetail createFromParcel(Parcel in) {
            return new StocktakingDetail(in);
        }

        @Override
        public StocktakingDetail[] newArray(int size) {
            return new StocktakingDetail[size];
        }
    };
}
