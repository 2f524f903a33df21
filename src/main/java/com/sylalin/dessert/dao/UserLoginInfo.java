/*
 * Holds the logged-in operator's session: branch, tenant, operator identity, grants, validity
 * dates and the stored credentials for two login modes, mapped from capitalized JSON keys and
 * marked as columns of t_rm_login_info. Fields without initializers start as null, 0 or false;
 * only hasInPriceGrant defaults to true and cloudValidDate to an empty string.
 */
package com.sylalin.dessert.dao;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

@Table("t_rm_login_info")
public class UserLoginInfo {
    @SerializedName("BranchId")
    @Column
    public int branchId;
    @SerializedName("BranchName")
    @Column
    public String branchName;
    @SerializedName("BranchCode")
    @Column
    public String branchCode;
    /**
     * Kept as a String, so the listed codes compare as text such as "2", not as numbers.
     */
    @SerializedName("BranchType")
    @Column
    public String branchType;//1为加盟店，2为直营店，3是配送中心，4是采购中心
    @SerializedName("TenantId")
    @Column
    public int tenantId;
    @SerializedName("TenantCode")
    @Column
    public String tenantCode;
    @SerializedName("TenantName")
    @Column
    public String tenantName;
    @SerializedName("StoreId")
    @Column
    public String storeId;
    @SerializedName("OperatorCode")
    @Column
    public String operatorCode;
    @SerializedName("OperatorName")
    @Column
    public String operatorName;
    /**
     * The code 3 is the sum of 1 and 2, matching its listed meaning of both cashier and
     * administrator; roleGrant uses the same scheme.
     */
    @SerializedName("PosGrant")
    @Column
    public int posGrant;//0：无；1：收银POS；2：管理员；3：收银+管理员
    @SerializedName("RoleGrant")
    @Column
    public int roleGrant;//0：无；1：收银POS；2：管理员；3：收银+管理员
    @SerializedName("IsCashier")
    @Column
    public boolean isCashier;//针对与appi/web进行有限的区分，是否为收银员
    /**
     * Quick and ordinary logins each keep their own user and password pair, and recentLoginMode
     * tells which pair was used last.
     */
    @SerializedName("QuickLoginUser")
    @Column
    public String quickLoginUser;//快速登录账号
    @SerializedName("QuickLoginPassword")
    @Column
    public String quickLoginPassword;//快速登录密码
    @SerializedName("OrdinaryLoginUser")
    @Column
    public String ordinaryLoginUser;//常规登录账号
    @SerializedName("OrdinaryLoginPassword")
    @Column
    public String ordinaryLoginPassword;//常规登录密码
    @SerializedName("OrdinaryLoginStoreId")
    @Column
    public String ordinaryLoginStoreId;//常规登录门店盘点账号
    @SerializedName("RecentLoginMode")
    @Column
    public int recentLoginMode;//最近登录方式（1：常规 2：快速
    @SerializedName("ValidDate")
    @Column
    public String validDate;
    @SerializedName("AgentName")
    @Column
    public String agentName;
    @SerializedName("AgentPhone")
    @Column
    public String agentPhone;
    @SerializedName("IsAdministrator")
    @Column
    public boolean isAdministrator;
    /**
     * Because the class has an implicit no-arg constructor, JSON that lacks HasInPriceGrant leaves
     * this at its initialized true.
     */
    @SerializedName("HasInPriceGrant")
    @Column
    public boolean hasInPriceGrant = true;
    @SerializedName("CloudValidDate")
    @Column
    public String cloudValidDate = "";
}
