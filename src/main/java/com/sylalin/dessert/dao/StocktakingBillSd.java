/*
 * Holds one store or warehouse stocktaking bill that is marked for table t_rm_stocktaking_bill_sd,
 * read from JSON and passed between Android components as a Parcelable. copyValue refreshes an
 * existing instance from another one, writeToParcel flattens it, and the Parcel constructor,
 * reached through CREATOR, rebuilds it. The two Parcel methods must handle the same fields in the
 * same order, and that order is not the declaration order: checkType comes first.
 */
package com.sylalin.dessert.dao;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

@Table("t_rm_stocktaking_bill_sd")
public class StocktakingBillSd implements Parcelable, Cloneable {
    @SerializedName("Id")
    @Column
    public long ID;
    @SerializedName("BranchID")
    @Column
    public long branchID;
    @SerializedName("BranchName")
    @Column
    public String branchName;
    @SerializedName("OperDate")
    @Column
    public String operDate;
    @SerializedName("SheetNo")
    @Column
    public String sheetNo;
    @Expose
    @Column
    public String originSheetNo = "";//刚创建时的单号
    @SerializedName("Status")
    @Column
    public int status;	//0 新建，1 已保存，2 已审核，3 凭证已制单,  4 盘点作业完成
    @SerializedName("DiffAmtSum")
    @Column
    public double diffAmtSum;
    @SerializedName("DiffAmtSale")
    @Column
    public double diffAmtSale;
    @SerializedName("ApproveName")
    @Column
    public String approveName;
    @SerializedName("OperName")
    @Column
    public String operName;
    @SerializedName("Memo")
    @Column
    public String memo;
    @SerializedName("CheckType")
    @Column
    public String checkType = "S";//S：门店盘点; U:仓库盘点
    @SerializedName("ModifiedCount")
    @Column
    public int modifiedCount;

    /**
     * Copies every field from sd into this instance, but keeps the current originSheetNo and
     * branchName when sd's value is null or empty; for example, with branchName "North" here and
     * "" in sd, "North" stays. All other fields, null strings included, are copied as they are,
     * and sd itself must not be null.
     */
    public void copyValue(StocktakingBillSd sd) {
        checkType = sd.checkType;
        ID = sd.ID;
        operDate = sd.operDate;
        sheetNo = sd.sheetNo;
        if (!TextUtils.isEmpty(sd.originSheetNo)) {
            originSheetNo = sd.originSheetNo;
        }
        status = sd.status;
        diffAmtSum = sd.diffAmtSum;
        diffAmtSale = sd.diffAmtSale;
        approveName = sd.approveName;
        operName = sd.operName;
        branchID = sd.branchID;
        if (!TextUtils.isEmpty(sd.branchName)) {
            branchName = sd.branchName;
        }
        memo = sd.memo;
        modifiedCount = sd.modifiedCount;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, from checkType to modifiedCount;
     * adding, removing or reordering a field on only one side shifts every later read and corrupts
     * the rebuilt object.
     */
    protected StocktakingBillSd(Parcel in) {
        this.checkType = in.readString();
        this.ID = in.readLong();
        this.operDate = in.readString();
        this.sheetNo = in.readString();
        this.originSheetNo = in.readString();
        this.status = in.readInt();
        this.diffAmtSum = in.readDouble();
        this.diffAmtSale = in.readDouble();
        this.approveName = in.readString();
        this.operName = in.readString();
        this.branchID = in.readLong();
        this.branchName = in.readString();
        this.memo = in.readString();
        this.modifiedCount = in.readInt();
    }

    /**
     * Required by the Parcelable contract; createFromParcel hands the Parcel to the protected
     * constructor, and newArray only allocates an empty array of the given size.
     */
    public static final Creator<StocktakingBillSd> CREATOR = new Creator<StocktakingBillSd>() {
        @Override
        public StocktakingBillSd createFromParcel(Parcel in) {
            return new StocktakingBillSd(in);
        }

        @Override
        public StocktakingBillSd[] newArray(int size) {
            return new StocktakingBillSd[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves numbers at zero and most strings null; only checkType starts as "S" and originSheetNo
     * as "" through their initializers.
     */
    public StocktakingBillSd() {

    }

    /**
     * Writes all 14 fields in a fixed order that the Parcel constructor mirrors; flags are not
     * used because every value is a primitive or a string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.checkType);
        dest.writeLong(this.ID);
        dest.writeString(this.operDate);
        dest.writeString(this.sheetNo);
        dest.writeString(this.originSheetNo);
        dest.writeInt(this.status);
        dest.writeDouble(this.diffAmtSum);
        dest.writeDouble(this.diffAmtSale);
        dest.writeString(this.approveName);
        dest.writeString(this.operName);
        dest.writeLong(this.branchID);
        dest.writeString(this.branchName);
        dest.writeString(this.memo);
        dest.writeInt(this.modifiedCount);
    }
}
