/*
 * Holds one stocktaking task as a flat record: Gson maps each capitalized JSON key onto a field,
 * and every field marked @Column belongs to table t_rm_stocktaking_bill_pro. String fields start
 * as empty strings rather than null, so a new task can be read without null checks. Detail rows
 * exist in two forms: checkDetail keeps them as one string column, while checkDetails holds them
 * as a list.
 */
package com.sylalin.dessert.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;
import com.sylalin.dessert.pojo.StocktakingBatchNoRequestPro;

import java.util.ArrayList;

/**
 * 库存盘点之盘点任务
 */
@Table("t_rm_stocktaking_bill_pro")
public class StocktakingBillPro {
    @SerializedName("Id")
    @Column
    public int ID;
    @SerializedName("BranchId")
    @Column
    public int branchId;
    @SerializedName("CheckId")
    @Column
    public int checkId;
    @SerializedName("BranchName")
    @Column
    public String branchName = "";
    @SerializedName("SheetNo")
    @Column
    public String sheetNo = "";
    @SerializedName("CheckBatchNo")
    @Column
    public String checkBatchNo = "";
    @SerializedName("OperName")
    @Column
    public String operName = "";
    @SerializedName("OperDate")
    @Column
    public String operDate = "";
    @SerializedName("ApproverName")
    @Column
    public String approverName = "";
    @SerializedName("ApproveDate")
    @Column
    public String approveDate = "";
    @SerializedName("Status")
    @Column
    public int status;//0：新增；1：已保存；2：已提交；3：已审核
    @SerializedName("Memo")
    @Column
    public String memo = "";
    @SerializedName("ModifiedCount")
    @Column
    public int modifiedCount;
    @SerializedName("CheckDetail")
    @Column
    public String checkDetail = "";//详情
    @SerializedName("CheckRange")
    @Column
    public String checkRange = "";//0：易耗品； 1：非易耗品
    @SerializedName("SheetNoFormat")
    @Column
    public String sheetNoFormat = "";//单号样式

    @Expose
    public ArrayList<StocktakingBatchNoRequestPro.CheckDetail> checkDetails = new ArrayList<>();
}
