/*
 * Records how often a menu was used, as a row of t_rm_operator_log with a click count and first
 * and last click times. clientVersion and sourceType have no @Column, so they go out in JSON with
 * fixed defaults but are not marked as columns.
 */
package com.sylalin.dessert.dao;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;
import com.sylalin.util.ExtFunc;

import java.util.Date;

@Table("t_rm_operator_log")
public class TenantOperationLogDetail {
    @SerializedName("ClientVersion")
    public String clientVersion = "3.0.33";
    @SerializedName("SourceType")
    public int sourceType = 30;//0：收银PC；10：手机app；20：收银相关补充；30：自助点；40：第三方/公众号/公共服务号；50：盟主互联；60：其他
    @SerializedName("MenuName")
    @Column
    public String menuName = "";
    @SerializedName("Qty")
    @Column
    public int qty;
    @SerializedName("FirstClickDate")
    @Column
    public String firstClickDate = ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss");
    @SerializedName("LastClickDate")
    @Column
    public String lastClickDate = ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss");
}
