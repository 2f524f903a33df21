/*
 * Holds one line of a sale bill. Fields marked Column map to the t_rm_saleflow table, and
 * SerializedName gives their JSON keys for Gson. It can be passed between Android components as a
 * Parcelable: writeToParcel writes every field, including those without Column, and the Parcel
 * constructor reads them back in exactly the same order. Adding a field therefore means adding it
 * at the same position in both methods. clone gives a shallow field-by-field copy.
 */
package com.sylalin.dessert.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

@Table("t_rm_saleflow")
public class SaleFlow implements Parcelable, Cloneable {
    /**
     * String fields start as empty strings, so a row built with the no-argument constructor has no
     * null text until JSON or a Parcel supplies one.
     */
    @SerializedName("BillNo")
    @Column
    public String billNo = "";
    @SerializedName("Id")
    @Column
    public int ID;
    @SerializedName("HexId")
    @Column
    public String hexId = "";
    @SerializedName("RowNo")
    @Column
    public int rowNo;
    @SerializedName("ItemId")
    @Column
    public int itemId;
    @SerializedName("HexItemId")
    @Column
    public String hexItemId = "";
    //销售时的价格
    @SerializedName("OriginalPrice")
    @Column
    public double originalPrice;
    @SerializedName("Price")
    @Column
    public double price;
    @SerializedName("Qty")
    @Column
    public double qty;
    @SerializedName("Amount")
    @Column
    public double amount;
    @SerializedName("DiscountType")
    @Column
    public int discountType;
    @SerializedName("SalesmanId")
    @Column
    public int salesmanId;
    @SerializedName("SalesmanAmt")
    @Column
    public double salesmanAmt;
    @SerializedName("ReturnQty")
    @Column
    public double returnQty;
    @SerializedName("CategoryId")
    @Column
    public int categoryId;
    @SerializedName("Discount")
    @Column
    public int discount;
    @SerializedName("ItemCode")
    @Column
    public String itemCode = "";
    @SerializedName("ItemName")
    @Column
    public String itemName = "";

    /**
     * Fields with Column but no SerializedName, like this one, use their Java names as JSON keys
     * under Gson's default naming.
     */
    @Column
    public boolean discountAble = false;//是否允许打折,依据会员/方案而定
    @Column
    public double minPrice;

    /**
     * Not marked Column, so it is outside the table mapping, yet it is still written to and read
     * from the Parcel.
     */
    public double willReturnQty = 0;//临时变量,退货时使用

    @SerializedName("MemberTimesCardId")
    @Column
    public String memberTimesCardId = "";

    //权限控制
    @SerializedName("AllowMemberDiscount")
    @Column
    public boolean allowMemberDiscount;
    @SerializedName("AllowPromotion")
    @Column
    public boolean allowPromotion;
    @SerializedName("AllowGive")
    @Column
    public boolean allowGive;
    @SerializedName("AllowChangePrice")
    @Column
    public boolean allowChangePrice;

    @Column
    public String clsNo = "";
    @Column
    public String brandNo = "";

    //生鲜
    @Column
    public double freshPrice = 0;//生鲜的原始价
    @Column
    public int freshBit = 0;//0:非生鲜 ;

    /**
     * Like is_sale_gift below, it is parceled but not marked Column, so it travels with the object
     * without being a column.
     */
    public boolean valueChanged = false;//打开明细表,恢复值

    public boolean is_sale_gift = false;
    /**
     * The JSON key DiscountSheetNo is read into plan_no.
     */
    @SerializedName("DiscountSheetNo")
    @Column
    public String plan_no = "";

    public SaleFlow() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Parcel values carry no names, so
     * a mismatched order would silently put, for example, the price double into qty.
     */
    protected SaleFlow(Parcel in) {
        billNo = in.readString();
        ID = in.readInt();
        hexId = in.readString();
        rowNo = in.readInt();
        itemId = in.readInt();
        hexItemId = in.readString();
        originalPrice = in.readDouble();
        price = in.readDouble();
        qty = in.readDouble();
        amount = in.readDouble();
        discountType = in.readInt();
        salesmanId = in.readInt();
        salesmanAmt = in.readDouble();
        returnQty = in.readDouble();
        categoryId = in.readInt();
        discount = in.readInt();
        itemCode = in.readString();
        itemName = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        discountAble = in.readByte() != 0;
        minPrice = in.readDouble();
        willReturnQty = in.readDouble();
        memberTimesCardId = in.readString();
        allowMemberDiscount = in.readByte() != 0;
        allowPromotion = in.readByte() != 0;
        allowGive = in.readByte() != 0;
        allowChangePrice = in.readByte() != 0;
        clsNo = in.readString();
        brandNo = in.readString();
        freshPrice = in.readDouble();
        freshBit = in.readInt();
        valueChanged = in.readByte() != 0;
        is_sale_gift = in.readByte() != 0;
        plan_no = in.readString();
    }

    /**
     * Object.clone copies every field, and all fields are primitives or Strings, so the copy
     * shares no mutable state with the original. The class implements Cloneable, so the catch and
     * the null return are reached only if super.clone throws.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Android uses this to rebuild SaleFlow objects and arrays from a Parcel, and the field must
     * be named CREATOR.
     */
    public static final Creator<SaleFlow> CREATOR = new Creator<SaleFlow>() {
        @Override
        public SaleFlow createFromParcel(Parcel in) {
            return new SaleFlow(in);
        }

        @Override
        public SaleFlow[] newArray(int size) {
            return new SaleFlow[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor: billNo first and plan_no last,
        // 33 values in all.
        dest.writeString(billNo);
        dest.writeInt(ID);
        dest.writeString(hexId);
        dest.writeInt(rowNo);
        dest.writeInt(itemId);
        dest.writeString(hexItemId);
        dest.writeDouble(originalPrice);
        dest.writeDouble(price);
        dest.writeDouble(qty);
        dest.writeDouble(amount);
        dest.writeInt(discountType);
        dest.writeInt(salesmanId);
        dest.writeDouble(salesmanAmt);
        dest.writeDouble(returnQty);
        dest.writeInt(categoryId);
        dest.writeInt(discount);
        dest.writeString(itemCode);
        dest.writeString(itemName);
        dest.writeByte((byte) (discountAble ? 1 : 0));
        dest.writeDouble(minPrice);
        dest.writeDouble(willReturnQty);
        dest.writeString(memberTimesCardId);
        dest.writeByte((byte) (allowMemberDiscount ? 1 : 0));
        dest.writeByte((byte) (allowPromotion ? 1 : 0));
        dest.writeByte((byte) (allowGive ? 1 : 0));
        dest.writeByte((byte) (allowChangePrice ? 1 : 0));
        dest.writeString(clsNo);
        dest.writeString(brandNo);
        dest.writeDouble(freshPrice);
        dest.writeInt(freshBit);
        dest.writeByte((byte) (valueChanged ? 1 : 0));
        dest.writeByte((byte) (is_sale_gift ? 1 : 0));
        dest.writeString(plan_no);
    }
}
