/*
 * Carries one cashier checkout record. Each field is renamed through @SerializedName to the
 * PascalCase key the server uses, so the Java names can change but the annotation strings must
 * not.
 */
package com.sylalin.dessert.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CashierCheckoutRequest {
    @SerializedName("Id")
    public long id;
    @SerializedName("BranchId")
    public long branchId;
    @SerializedName("OperDate")
    public Date operDate;
    @SerializedName("TenantId")
    public long tenantId;
    @SerializedName("StartTime")
    public Date startTime;
    @SerializedName("EndTime")
    public Date endTime;
    @SerializedName("PosCode")
    public String posCode;
    @SerializedName("PosType")
    public String posType = "M";
    @SerializedName("HandAmt")
    public double handAmt;
    @SerializedName("SaleAmt")
    public double saleAmt;
    @SerializedName("OperId")
    public long operId;
    @SerializedName("UpLaodDate")
    public Date upLoadDate = new Date();
    @SerializedName("UpLoadFlag")
    public int upLoadFlag = 1;//默认已上传
    /**
     * The field is named meme but travels as "Memo"; it defaults to "", so Gson writes the key
     * unless it is set to null.
     */
    @SerializedName("Memo")
    public String meme = "";
}
