/*
 * Holds one sale bill mapped to t_rm_sale_bill. Gson serializes it under the names given in
 * @SerializedName, and it can also be passed as a Parcel. The Parcel field order differs from the
 * declaration order, but the constructor and writeToParcel use the same order. setMemberInfo
 * copies member details onto the bill or, when given null, resets them to a no-member state.
 */
package com.sylalin.dessert.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.util.ExtFunc;

import java.util.Date;

@Table("t_rm_sale_bill")
public class SaleBill implements Parcelable {
    /**
     * 账单唯一序列标识
     */
    @SerializedName(value = "HexId")
    @Column
    public String hexId = "";
    /**
     * 门店小票号
     */
    @SerializedName(value = "BillNo")
    @Column
    public String billNo = "";
    /**
     * 门店代码
     */
    @SerializedName(value = "ClientCode")
    @Column
    public String clientCode = "";
    @SerializedName(value = "HexMemberId")
    @Column
    public String hexMemberId = "";
    @SerializedName(value = "MemberCode")
    @Column
    public String memberCode = "";
    @SerializedName(value = "MemberName")
    @Column
    public String memberName = "";
    @SerializedName(value = "IsCountScore")
    public String isCountScore = "N";
    @SerializedName(value = "SourceHexId")
    @Column
    public String sourceHexId = "";
    @SerializedName(value = "SourceBillNo")
    @Column
    public String sourceBillNo = "";
    /**
     * Gson writes the key OperatorCode and also accepts OperCode when reading.
     */
    @SerializedName(alternate = "OperCode", value = "OperatorCode")
    @Column
    public String operatorCode = "";
    /**
     * Defaults to the creation time in yyyy-MM-dd HH:mm:ss form. A copy built from a Parcel
     * overwrites it with the sender's value.
     */
    @SerializedName(value = "OperDate")
    @Column
    public String operDate = ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss");
    /**
     * 流水帐描述
     */
    @SerializedName(value = "Memo")
    @Column
    public String memo = "";
    @Column
    public String saleManName = "";
    @SerializedName(value = "WechatMallSheetNo")
    @Column
    public String wechatMallSheetNo = "";
    @Expose
    @Column
    public String wsdCouponInfo = "";
    @SerializedName(value = "SaleWay")
    @Column
    public int saleWay;
    @SerializedName(value = "SaleMoney")
    @Column
    public double saleMoney;
    @SerializedName(value = "MemberId")
    @Column
    public int memberId;
    @SerializedName(value = "SaleManId")
    @Column
    public int saleManId;
    /**
     * 会员剩余积分
     */
    @SerializedName(value = "RemainScore")
    @Column
    public double remainScore;
    /**
     * 储值卡余额
     */
    @SerializedName(value = "SavingRemainAmt")
    @Column
    public double savingRemainAmt;
    @SerializedName(value = "SourceBillId")
    @Column
    public int sourceBillId;
    @SerializedName(value = "Status")
    @Column
    public int status;

    public SaleBill() {

    }

    /**
     * Reads follow writeToParcel's order, not the declaration order. For example, saleWay comes
     * right after clientCode. Any change must be made at the same spot in both places.
     */
    protected SaleBill(Parcel in) {
        hexId = in.readString();
        billNo = in.readString();
        clientCode = in.readString();
        saleWay = in.readInt();
        saleMoney = in.readDouble();
        memberId = in.readInt();
        saleManId = in.readInt();
        hexMemberId = in.readString();
        memberCode = in.readString();
        memberName = in.readString();
        remainScore = in.readDouble();
        isCountScore = in.readString();
        savingRemainAmt = in.readDouble();
        sourceBillId = in.readInt();
        sourceHexId = in.readString();
        sourceBillNo = in.readString();
        operatorCode = in.readString();
        operDate = in.readString();
        memo = in.readString();
        status = in.readInt();
        saleManName = in.readString();
        wechatMallSheetNo = in.readString();
        wsdCouponInfo = in.readString();
    }

    /**
     * Android finds this public static field by name when unparceling the class.
     */
    public static final Creator<SaleBill> CREATOR = new Creator<SaleBill>() {
        @Override
        public SaleBill createFromParcel(Parcel in) {
            return new SaleBill(in);
        }

        @Override
        public SaleBill[] newArray(int size) {
            return new SaleBill[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(hexId);
        parcel.writeString(billNo);
        parcel.writeString(clientCode);
        parcel.writeInt(saleWay);
        parcel.writeDouble(saleMoney);
        parcel.writeInt(memberId);
        parcel.writeInt(saleManId);
        parcel.writeString(hexMemberId);
        parcel.writeString(memberCode);
        parcel.writeString(memberName);
        parcel.writeDouble(remainScore);
        parcel.writeString(isCountScore);
        parcel.writeDouble(savingRemainAmt);
        parcel.writeInt(sourceBillId);
        parcel.writeString(sourceHexId);
        parcel.writeString(sourceBillNo);
        parcel.writeString(operatorCode);
        parcel.writeString(operDate);
        parcel.writeString(memo);
        parcel.writeInt(status);
        parcel.writeString(saleManName);
        parcel.writeString(wechatMallSheetNo);
        parcel.writeString(wsdCouponInfo);
    }

    /**
     * Copies ID, name, code, score and balance from memberInfo. With null it clears the same
     * fields to the values a bill without a member holds.
     */
    public void setMemberInfo(MemberInfo memberInfo) {
        if (memberInfo != null) {
            memberId = memberInfo.ID;
            memberName = memberInfo.name;
            // Uses the lowercase hex form of the ID, so ID 255 gives "ff". The null branch uses
            // "0", which is what ID 0 would format to.
            hexMemberId = String.format("%x", memberInfo.ID);
            memberCode = memberInfo.code;
            remainScore = memberInfo.remainScore;
            savingRemainAmt = ExtFunc.parseDouble(memberInfo.savingRemainAmt);

            if (memberInfo.category != null) {
                isCountScore = memberInfo.category.isCountScore;
            } else {
                // With no category attached, it is looked up by categoryCode and stored back on
                // memberInfo. This changes the caller's object and lets later calls skip the
                // lookup. If nothing is found, isCountScore keeps whatever value it already had.
                memberInfo.category = DbBase.getMemberCategory(memberInfo.categoryCode);
                if (memberInfo.category != null) {
                    isCountScore = memberInfo.category.isCountScore;
                }
            }
        } else {
            memberId = 0;
            memberName = "";
            hexMemberId = "0";
            memberCode = "";
            remainScore = 0.0;
            savingRemainAmt = 0.0;

            // Returns isCountScore to its field default, "N".
            isCountScore = "N";
        }

    }
}
