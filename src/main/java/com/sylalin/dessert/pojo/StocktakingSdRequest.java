/*
 * Carries the filters for a stocktaking sheet query. Gson maps each field to the capitalized JSON
 * key in its annotation, and the Parcelable methods let the same object pass between Android
 * components. Defaults ask for page 1 with up to 1000 rows, status "2", and empty operator and
 * begin-date strings. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so a new field must go at the same position in both.
 */
package com.sylalin.dessert.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StocktakingSdRequest implements Parcelable {
    @SerializedName(value="PageIndex")
    public int pageIndex=1;

    @SerializedName(value="PageSize")
    public int pageSize=1000;


    /**
     * 盘点单号
     */
    @SerializedName(value="SheetNo")
    public String sheetNo;

    /**
     * 开始时间
     */
    @SerializedName(value="StartDate")
    public String startDate;

    /**
     * 结束时间
     */
    @SerializedName(value="EndDate")
    public String endDate;

    /**
     * 单据状态
     */
    @SerializedName(value="Status")
    public String status="2";

    /**
    * 操作员
    */
    @SerializedName(value="OperId")
    public String operId="";

    /**
     * 开始日期
     */
    @SerializedName(value="BeginDate")
    public String beginDate="";

    public StocktakingSdRequest(){

    }
    /**
     * Called only through CREATOR. A Parcel carries no field names, so two ints and then six
     * strings are read back by position; a string written as null reads back as null.
     */
    protected StocktakingSdRequest(Parcel in) {
        pageIndex = in.readInt();
        pageSize = in.readInt();
        sheetNo = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        status = in.readString();
        operId=in.readString();
        beginDate=in.readString();
    }

    public static final Creator<StocktakingSdRequest> CREATOR = new Creator<StocktakingSdRequest>() {
        @Override
        public StocktakingSdRequest createFromParcel(Parcel in) {
            return new StocktakingSdRequest(in);
        }

        @Override
        public StocktakingSdRequest[] newArray(int size) {
            return new StocktakingSdRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(pageIndex);
        parcel.writeInt(pageSize);
        parcel.writeString(sheetNo);
        parcel.writeString(startDate);
        parcel.writeString(endDate);
        parcel.writeString(status);
        parcel.writeString(operId);
        parcel.writeString(beginDate);

    }
}
