/*
 * Describes one payment row of a bill. Each Column field maps to t_rm_payflow and each
 * SerializedName gives its JSON key, while Serializable lets the whole record be passed as a
 * Java-serialized object.
 */
package com.sylalin.dessert.dao;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

import java.io.Serializable;

@Table("t_rm_payflow")
public class PayFlow implements Serializable {
    @Column
    @SerializedName("PaymentId")
    public int paymentId;
    /**
     * Text fields start as empty strings, so a new record holds no null in them until a caller or
     * Gson sets one; numeric fields start at 0.
     */
    @Column
    @SerializedName("PaymentCode")
    public String paymentCode = "";
    @Column
    @SerializedName("PaymentName")
    public String paymentName = "";
    @Column
    @SerializedName("CurrencyId")
    public int currencyId;
    @Column
    @SerializedName("CurrencyCode")
    public String currencyCode = "";
    @Column
    @SerializedName("CurrencyName")
    public String currencyName = "";
    @Column
    @SerializedName("CurrencyRate")
    public double currencyRate;
    // 支付金额
    @Column
    @SerializedName("PayAmt")
    public double payAmt;
    // 付款标志，取值见 PayFlag
    @Column
    @SerializedName("PayFlag")
    public int payFlag;
    // 支付卡号
    @Column
    @SerializedName("PayCardNo")
    public String payCardNo = "";
    @Column
    @SerializedName("PayOrderNo")
    public String payOrderNo = "";
    /**
     * Kept as an int, so the score here is a whole number, while the amount and the rate are
     * doubles.
     */
    @Column
    @SerializedName("PayScore")
    public int payScore;
    // 单据编号
    @Column
    @SerializedName("BillNo")
    public String billNo = "";
	@Column
	@SerializedName("OperatorCode")
	public String operatorCode = "";

	@Column
	@SerializedName("RowNo")
	public int rowNo;
    @Column
    @SerializedName("OperDate")
    public String operDate = "";

    @Column
    @SerializedName("Memo")
    public String memo = "";
}
