/*
 * Holds one row of t_rm_client_info. Each field carries @Column for the table and @SerializedName
 * for its capitalised JSON key, so the same object serves both the table and the JSON.
 */
package com.sylalin.dessert.dao;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

@Table(value = "t_rm_client_info")
public class ClientInfo {

    /**
     * If Gson reads JSON with no PosId key, this stays 0, because Gson keeps field defaults.
     */
    @SerializedName("PosId")
    @Column
    public int posId = 0;    //收银机ID

    @SerializedName("OffTimeLimit")
    @Column
    public String offTimeLimit;          //离线时间限制

    @Column
    @SerializedName("BillDate")
    public String billDate;               //账单日期

    @Column
    @SerializedName("BillMaxNo")
    public int billMaxNo;               //最大流水号

    @Column
    @SerializedName("Time")
    public String time;                   //系统时间

    @Column
    @SerializedName("ClientCode")
    public String clientCode;            //客户端Id

    @Column
    @SerializedName("HasMemberSavingGrant")
    public String hasMemberSavingGrant;
}
