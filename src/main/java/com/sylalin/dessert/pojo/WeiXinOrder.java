/*
 * Represents an order with its member, delivery, payment and amount details plus its sale item
 * lines. Gson fills it through the annotated JSON keys, and it passes between Android components
 * as a Parcelable. Each coded field (status, deal type, pay type and pay status) has a matching
 * name field that holds its display text. The Parcel constructor and writeToParcel walk the fields
 * in the same order, with saleFlows last as a typed list rebuilt through SaleFlow.CREATOR.
 */
package com.sylalin.dessert.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.dao.SaleFlow;

import java.util.ArrayList;

public class WeiXinOrder implements Parcelable {
    /**
     * 单据流水号
     */
    @SerializedName(value="BillNo")
    public String billNo;
    /**
     * 单据状态
     */
    @SerializedName(value="Status")
    public int status;

    @SerializedName(value="StatusName")
    public String statusName;
    /**
     * 联系人
     */
    @SerializedName(value="Contacts")
    public String contacts;
    /**
     * 联系电话
     */
    @SerializedName(value="Phone")
    public String phone;
    /**
     * 会员Id
     */
    @SerializedName(value="MemberId")
    public long memberId;
    /**
     * 会员卡号
     */
    @SerializedName(value="MemberCode")
    public String memberCode;
    /**
     * 会员姓名
     */
    @SerializedName(value="MemberName")
    public String memberName;
    /**
     * 操作时间
     */
    @SerializedName(value="OperDate")
    public String operDate;

    /**
     * 交易类型
     */
    @SerializedName(value="DealType")
    public int dealType;

    @SerializedName(value="DealTypeName")
    public String dealTypeName;
    /**
     * 交易时间
     */
    @SerializedName(value="DealTime")
    public String dealTime;
    /**
     * 支付方式
     */
    @SerializedName(value="PayType")
    public int payType;

    @SerializedName(value="PayTypeName")
    public String payTypeName;
    /**
     * 支付状态
     */
    @SerializedName(value="PayStatus")
    public int payStatus;

    @SerializedName(value="PayStatusName")
    public String payStatusName;
    /**
     * 收货地址
     */
    @SerializedName(value="Address")
    public String address;
    /**
     * 备注
     */
    @SerializedName(value="Memo")
    public String memo;
    /**
     * 金额
     */
    @SerializedName(value="Amount")
    public double amount;
    /**
     * 改价金额
     */
    @SerializedName(value="DavAmount")
    public double davAmount;
    /**
     * 运费
     */
    @SerializedName(value="ExpressAmount")
    public double expressAmount;

    /**
     * 实付金额
     */
    @SerializedName(value="RealAmount")
    public double realAmount;

    /**
     * Has no SerializedName, so Gson matches it by its own field name. It starts as an empty list
     * so that lines can be added without a null check, but a JSON null or a Parcel read can
     * replace it with null.
     */
    public ArrayList<SaleFlow> saleFlows=new ArrayList<>();

    public WeiXinOrder(){

    }

    /**
     * Reads in the exact order that writeToParcel writes. Each long, int, string and double must
     * line up one for one, because a Parcel has no field names and one mismatch shifts every later
     * value.
     */
    protected WeiXinOrder(Parcel in) {
        billNo = in.readString();
        status = in.readInt();
        statusName=in.readString();
        contacts=in.readString();
        phone=in.readString();
        memberId=in.readLong();
        memberCode=in.readString();
        memberName=in.readString();
        operDate=in.readString();
        dealType=in.readInt();
        dealTypeName=in.readString();
        dealTime=in.readString();
        payType=in.readInt();
        payTypeName=in.readString();
        payStatus=in.readInt();
        payStatusName=in.readString();
        address=in.readString();
        memo=in.readString();
        amount=in.readDouble();
        davAmount=in.readDouble();
        expressAmount=in.readDouble();
        realAmount=in.readDouble();
        // A list written as null comes back null, not as an empty list.
        saleFlows=in.createTypedArrayList(SaleFlow.CREATOR);
    }

    /**
     * Lets Android rebuild single orders and arrays of orders from a Parcel, for example from an
     * Intent extra.
     */
    public static final Creator<WeiXinOrder> CREATOR = new Creator<WeiXinOrder>() {
        @Override
        public WeiXinOrder createFromParcel(Parcel in) {
            return new WeiXinOrder(in);
        }

        @Override
        public WeiXinOrder[] newArray(int size) {
            return new WeiXinOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(billNo);
        parcel.writeInt(status);
        parcel.writeString(statusName);
        parcel.writeString(contacts);
        parcel.writeString(phone);
        parcel.writeLong(memberId);
        parcel.writeString(memberCode);
        parcel.writeString(memberName);
        parcel.writeString(operDate);
        parcel.writeInt(dealType);
        parcel.writeString(dealTypeName);
        parcel.writeString(dealTime);
        parcel.writeInt(payType);
        parcel.writeString(payTypeName);
        parcel.writeInt(payStatus);
        parcel.writeString(payStatusName);
        parcel.writeString(address);
        parcel.writeString(memo);
        parcel.writeDouble(amount);
        parcel.writeDouble(davAmount);
        parcel.writeDouble(expressAmount);
        parcel.writeDouble(realAmount);
        parcel.writeTypedList(saleFlows);
    }
}
