/*
 * Holds one payment method record for table t_bd_payment, with its code, name, currency and rate,
 * payment type and sort order, plus navImageId for an icon. Column and SerializedName map the
 * stored and JSON fields. writeToParcel and the public Parcel constructor move the object between
 * components in one shared order. isPayment matches the record against a payment code.
 */
package com.sylalin.dessert.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

@Table("t_bd_payment")
public class Payment implements android.os.Parcelable {
    @Column
    @SerializedName("Id")
    public int ID;
    @Column
    @SerializedName("Code")
    public String code;
    @Column
    @SerializedName("Name")
    public String name;
    @Column
    @SerializedName("CurrencyId")
    public int currencyId;
    @Column
    @SerializedName("CurrencyCode")
    public String currencyCode;
    @Column
    @SerializedName("CurrencyName")
    public String currencyName;
    @Column
    @SerializedName("CurrencyRate")
    public double currencyRate;
    @Column
    @SerializedName("PaymentType")
    public int paymentType;
    @SerializedName("SortNo")
    @Column
    public int sortNo = 0;
    // 图标图示
    public int navImageId;

    /**
     * Compares codes ignoring case, so "cash" matches "CASH". It returns false when c is null but
     * throws if this record's code is null.
     */
    public boolean isPayment(String c) {
        return code.equalsIgnoreCase(c);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ID);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeInt(this.currencyId);
        dest.writeString(this.currencyCode);
        dest.writeString(this.currencyName);
        dest.writeDouble(this.currencyRate);
        dest.writeInt(this.paymentType);
        // navImageId has no Column or SerializedName annotation, so among the shown code, this
        // parcel is the only path that carries it along with the object.
        dest.writeInt(this.navImageId);
    }

    public Payment() {
    }

    /**
     * Reads in the same order as writeToParcel; any field added there needs its read inserted at
     * the same position here.
     */
    public Payment(Parcel in) {
        this.ID = in.readInt();
        this.code = in.readString();
        this.name = in.readString();
        this.currencyId = in.readInt();
        this.currencyCode = in.readString();
        this.currencyName = in.readString();
        this.currencyRate = in.readDouble();
        this.paymentType = in.readInt();
        this.navImageId = in.readInt();
    }

    public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel source) {
            return new Payment(source);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
}
