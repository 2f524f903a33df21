/*
 * Describes a sellable item. Gson fills it from JSON using the @SerializedName keys, @Column marks
 * the fields kept for table t_bd_item_info, and Parcelable lets a whole item, including its
 * suitDetails list of ItemDetail objects, pass between Android components. The Parcel constructor
 * and writeToParcel must list fields in the same order and with the same types. Fields after
 * producer, such as labelPrintNum, toPrice and stockQty, hold working values with no
 * @SerializedName, and clone gives a shallow copy.
 */
package com.sylalin.dessert.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;
import com.sylalin.dessert.pojo.ItemDetail;

import java.util.ArrayList;

/**
 * Cloneable is required so that the clone override below returns a copy instead of throwing
 * CloneNotSupportedException.
 */
@Table(value = "t_bd_item_info")
public class ItemInfo implements Parcelable, Cloneable {
    /**
     * Gson accepts either "Id" or "ItemId" when reading JSON; on output the key is "Id".
     */
    @SerializedName(value = "Id", alternate = "ItemId")
    @Column
    public int ID;

    /**
     * Reads "ItemCode" or "Code", and writes "ItemCode".
     */
    @SerializedName(value = "ItemCode", alternate = "Code")
    @Column
    public String itemCode;

    @SerializedName("ItemName")
    @Column
    public String itemName;

    /**
     * Keeps "G" when the JSON omits ItemType, because Gson runs the no-arg constructor and the
     * field initialisers first.
     */
    @SerializedName("ItemType")
    @Column
    public String itemType = "G";

    @SerializedName("Specification")
    @Column
    public String specification;

    @SerializedName("CategoryId")
    @Column
    public int categoryId;

    // 类别码
    @SerializedName("CategoryCode")
    @Column
    public String categoryCode;

    @SerializedName("DeductValue")
    @Column
    public double deductValue;

    /**
     * As with itemType, the string defaults here and in isDiscount, isStock, status and
     * measureFlag survive only when the key is absent; an explicit JSON null replaces them with
     * null.
     */
    @SerializedName("DeductType")
    @Column
    public String deductType = "N";

    @SerializedName("Descript")
    @Column
    public String descript;

    @SerializedName("ImagePath")
    @Column
    public String imagePath;

    @SerializedName("IsDiscount")
    @Column
    public String isDiscount = "N";

    @SerializedName("IsScore")
    @Column
    public String isScore;

    @SerializedName("ScoreValue")
    @Column
    public int scoreValue;

    @SerializedName("IsStock")
    @Column
    public String isStock = "Y";

    // 商品状态
    @SerializedName("Status")
    @Column
    public String status = "0";

    @SerializedName("BrandId")
    @Column
    public int brandId;

    @SerializedName("UnitId")
    @Column
    public int unitId;

    // 计量单位
    @SerializedName("UnitName")
    @Column
    public String unitName;

    // 计量标志
    @SerializedName("MeasureFlag")
    @Column
    public String measureFlag = "P";

    @SerializedName("Mnemonic")
    @Column
    public String mnemonic;

    @SerializedName("MinPrice")
    @Column
    public double minPrice;

    @SerializedName("SalePrice")
    @Column
    public double salePrice;

    @SerializedName("PurcPrice")
    @Column
    public double purcPrice;

    @SerializedName("ShortName")
    @Column
    public String shortName;

    @SerializedName("ProductionDate")
    @Column
    public String productionDate;

    @SerializedName("ValidityDays")
    @Column
    public int validityDays;

    @SerializedName("VipPrice")
    @Column
    public double vipPrice;

    @SerializedName("VipPrice2")
    @Column
    public double vipPrice2;

    @SerializedName("VipPrice3")
    @Column
    public double vipPrice3;

    @SerializedName("VipPrice4")
    @Column
    public double vipPrice4;

    @SerializedName("VipPrice5")
    @Column
    public double vipPrice5;

    @SerializedName("FirstPinYin9Code")
    @Column
    public String firstPinYin9Code;

    @SerializedName("PinYin9Code")
    @Column
    public String pinYin9Code;

    // 包装系数
    @SerializedName("PackFactor")
    @Column
    public double packFactor;

    @SerializedName("TenantId")
    @Column
    public long tenantId = 0;


    @SerializedName("BarcodeKey")
    @Column
    public String barcodeKey;

    // 自编号
    @SerializedName("SelfCode")
    @Column
    public String selfCode;

    //////////////////////////////////////////////////////////////////////////////////
    // 是否允许会员折扣
    @SerializedName("AllowMemberDiscount")
    @Column
    public boolean allowMemberDiscount;

    // 是否现榨
    @SerializedName("IsJuicing")
    @Column
    public boolean isJuicing;

    /**
     * These booleans come from JSON booleans. They are parcelled as single bytes, 1 for true and 0
     * for false, in the fixed order allowMemberDiscount through allowChangePrice.
     */
    @SerializedName("IsDailyClear")
    @Column
    public boolean isDailyClear;

    @SerializedName("AllowPromotion")
    @Column
    public boolean allowPromotion;

    @SerializedName("AllowDiscount")
    @Column
    public boolean allowDiscount;

    @SerializedName("AllowGive")
    @Column
    public boolean allowGive;

    @SerializedName("AllowChangePrice")
    @Column
    public boolean allowChangePrice;

    ////////////////////////////////////////////////////////////////////////////////////
    @SerializedName("ItemColorId")
    @Column
    public long itemColorId;

    @SerializedName("ItemSizeId")
    @Column
    public long itemSizeId;

    //商品生产商
    @SerializedName("Producer")
    @Column
    public String producer;

    ////////////////////////////////////////////////////////////////////////////////////
    public boolean isOriginPriceZero = false;

    /////////////////////////////////////////////////////////////////////////////////////
    @Column
    public String brandCode;

    ////////////////////////////////////////////////////////////////////////////////////
    public int labelPrintNum = 1;   //标签打印个数
    public boolean isCheckNow = false;  //是否即点即打

    public double toPrice = -1;     //转换单品应付
    public double stockQty = 0;     //库存
    public double initialStock = 0; //期初库存

    /**
     * Starts as an empty list in a new object; clone shares this same list with the copy, so
     * adding to one adds to both.
     */
    public ArrayList<ItemDetail> suitDetails = new ArrayList<>();     //下单明细


    /**
     * The empty constructor leaves the field initialisers in force, which is how Gson keeps the
     * defaults for absent keys.
     */
    public ItemInfo() {

    }

    /**
     * Reads fields in the exact order writeToParcel writes them: ints, strings and doubles first,
     * then seven boolean bytes, then the colour and size ids, the working fields, the ItemDetail
     * list and finally isOriginPriceZero. Any field added must go at the same spot on both sides,
     * or every later read picks up the wrong bytes.
     */
    protected ItemInfo(Parcel in) {
        this.ID = in.readInt();
        this.brandId = in.readInt();
        this.categoryId = in.readInt();
        this.categoryCode = in.readString();
        this.deductType = in.readString();
        this.deductValue = in.readDouble();
        this.descript = in.readString();
        this.firstPinYin9Code = in.readString();
        this.imagePath = in.readString();
        this.isDiscount = in.readString();
        this.isScore = in.readString();
        this.scoreValue = in.readInt();
        this.isStock = in.readString();
        this.itemCode = in.readString();
        this.itemName = in.readString();
        this.itemType = in.readString();
        this.measureFlag = in.readString();
        this.minPrice = in.readDouble();
        this.mnemonic = in.readString();
        this.packFactor = in.readDouble();
        this.pinYin9Code = in.readString();
        this.purcPrice = in.readDouble();
        this.salePrice = in.readDouble();
        this.shortName = in.readString();
        this.specification = in.readString();
        this.status = in.readString();
        this.unitId = in.readInt();
        this.unitName = in.readString();
        this.validityDays = in.readInt();
        this.vipPrice = in.readDouble();
        this.vipPrice2 = in.readDouble();
        this.vipPrice3 = in.readDouble();
        this.vipPrice4 = in.readDouble();
        this.vipPrice5 = in.readDouble();
        tenantId = in.readLong();
        this.productionDate = in.readString();
        this.barcodeKey = in.readString();
        this.selfCode = in.readString();

        // Each flag is a byte, and any nonzero value reads as true.
        allowMemberDiscount = in.readByte() != 0;
        isJuicing = in.readByte() != 0;
        isDailyClear = in.readByte() != 0;
        allowPromotion = in.readByte() != 0;
        allowDiscount = in.readByte() != 0;
        allowGive = in.readByte() != 0;
        allowChangePrice = in.readByte() != 0;

        this.itemColorId = in.readLong();
        this.itemSizeId = in.readLong();
        this.producer = in.readString();
        this.brandCode = in.readString();
        // labelPrintNum defaults to 1 in a new object, but here it takes whatever the parcel
        // carries, even 0.
        this.labelPrintNum = in.readInt();
        this.isCheckNow = in.readByte() != 0;
        this.toPrice = in.readDouble();
        this.stockQty = in.readDouble();
        this.initialStock = in.readDouble();

        // createTypedArrayList builds the list with ItemDetail.CREATOR; it returns null when
        // writeTypedList was given a null list.
        this.suitDetails = in.createTypedArrayList(ItemDetail.CREATOR);
        this.isOriginPriceZero = in.readByte() != 0;
    }

    /**
     * Writes in the order the Parcel constructor expects. Booleans are written as one byte, 1 or
     * 0, which the constructor turns back with != 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeInt(brandId);
        dest.writeInt(categoryId);
        dest.writeString(categoryCode);
        dest.writeString(deductType);
        dest.writeDouble(deductValue);
        dest.writeString(descript);
        dest.writeString(firstPinYin9Code);
        dest.writeString(imagePath);
        dest.writeString(isDiscount);
        dest.writeString(isScore);
        dest.writeInt(scoreValue);
        dest.writeString(isStock);
        dest.writeString(itemCode);
        dest.writeString(itemName);
        dest.writeString(itemType);
        dest.writeString(measureFlag);
        dest.writeDouble(minPrice);
        dest.writeString(mnemonic);
        dest.writeDouble(packFactor);
        dest.writeString(pinYin9Code);
        dest.writeDouble(purcPrice);
        dest.writeDouble(salePrice);
        dest.writeString(shortName);
        dest.writeString(specification);
        dest.writeString(status);
        dest.writeInt(unitId);
        dest.writeString(unitName);
        dest.writeInt(validityDays);
        dest.writeDouble(vipPrice);
        dest.writeDouble(vipPrice2);
        dest.writeDouble(vipPrice3);
        dest.writeDouble(vipPrice4);
        dest.writeDouble(vipPrice5);
        dest.writeLong(tenantId);
        dest.writeString(productionDate);
        dest.writeString(barcodeKey);
        dest.writeString(selfCode);

        dest.writeByte((byte) (this.allowMemberDiscount ? 1 : 0));
        dest.writeByte((byte) (this.isJuicing ? 1 : 0));
        dest.writeByte((byte) (this.isDailyClear ? 1 : 0));
        dest.writeByte((byte) (this.allowPromotion ? 1 : 0));
        dest.writeByte((byte) (this.allowDiscount ? 1 : 0));
        dest.writeByte((byte) (this.allowGive ? 1 : 0));
        dest.writeByte((byte) (this.allowChangePrice ? 1 : 0));

        dest.writeLong(this.itemColorId);
        dest.writeLong(this.itemSizeId);
        dest.writeString(this.producer);
        dest.writeString(this.brandCode);
        dest.writeInt(this.labelPrintNum);
        dest.writeByte((byte) (this.isCheckNow ? 1 : 0));
        dest.writeDouble(this.toPrice);
        dest.writeDouble(this.stockQty);
        dest.writeDouble(this.initialStock);
        // writeTypedList calls writeToParcel on each ItemDetail in turn, so that class must also
        // keep its own read and write in step.
        dest.writeTypedList(this.suitDetails);
        dest.writeByte((byte) (this.isOriginPriceZero ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemInfo> CREATOR = new Creator<ItemInfo>() {
        @Override
        public ItemInfo createFromParcel(Parcel in) {
            return new ItemInfo(in);
        }

        @Override
        public ItemInfo[] newArray(int size) {
            return new ItemInfo[size];
        }
    };

    /**
     * super.clone() copies every field value into a new ItemInfo without calling a constructor.
     * Strings are immutable, but suitDetails is the same ArrayList object in both copies.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
