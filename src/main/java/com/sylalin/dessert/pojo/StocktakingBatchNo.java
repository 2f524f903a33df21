/*
 * Holds one stocktaking batch returned by the server and carries it between Android components
 * through a Parcel. Server keys map through @SerializedName. checkDetail keeps the raw detail
 * text, while checkDetails is a separate list of CheckDetail objects copied with the typed-list
 * helpers. writeToParcel and the Parcel constructor must read and write the fields in the same
 * order.
 */
package com.sylalin.dessert.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 请求盘点批次数据，返回的实体类
 */
public class StocktakingBatchNo implements Parcelable {

    @SerializedName("Id")
    public int ID;

    @SerializedName("SheetNo")
    public String sheetNo;

    @SerializedName("OperDate")
    public String operDate;

    @SerializedName("CheckRange")
    public Integer checkRange; //1:部分, 2 : 品牌, 3 : 品类 4:商品

    @SerializedName("Status")
    public String status; //盘点批次当前状态 -1：已归档，0：待提交，2：已提交，1：已审核

    @SerializedName("OperName")
    public String operName;

    @SerializedName("ApproverName")
    public String approverName;

    @SerializedName("Memo")
    public String memo;

    @SerializedName("CheckDetail")
    public String checkDetail;

    /**
     * Starts as an empty list so code can add to it before it is filled.
     */
    @Expose
    public ArrayList<StocktakingBatchNoRequestPro.CheckDetail> checkDetails = new ArrayList<>();

    protected StocktakingBatchNo(Parcel in) {
        ID = in.readInt();
        sheetNo = in.readString();
        operDate = in.readString();
        // A marker byte comes before checkRange because a Parcel cannot hold a null int. A 0 means
        // null and no int follows; any other value means an int follows.
        if (in.readByte() == 0) {
            checkRange = null;
        } else {
            checkRange = in.readInt();
        }
        status = in.readString();
        operName = in.readString();
        approverName = in.readString();
        memo = in.readString();
        checkDetail = in.readString();
        // Uses the nested class's CREATOR to rebuild each element. A list written as null comes
        // back null rather than empty, replacing the field's default.
        checkDetails = in.createTypedArrayList(StocktakingBatchNoRequestPro.CheckDetail.CREATOR);
    }

    public static final Creator<StocktakingBatchNo> CREATOR = new Creator<StocktakingBatchNo>() {
        @Override
        public StocktakingBatchNo createFromParcel(Parcel in) {
            return new StocktakingBatchNo(in);
        }

        @Override
        public StocktakingBatchNo[] newArray(int size) {
            return new StocktakingBatchNo[size];
        }
    };

    public StocktakingBatchNo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(sheetNo);
        dest.writeString(operDate);
        // For example, a null checkRange is written as a single byte 0, while checkRange 3 is
        // written as byte 1 followed by int 3.
        if (checkRange == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(checkRange);
        }
        dest.writeString(status);
        dest.writeString(operName);
        dest.writeString(approverName);
        dest.writeString(memo);
        dest.writeString(checkDetail);
        dest.writeTypedList(checkDetails);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
