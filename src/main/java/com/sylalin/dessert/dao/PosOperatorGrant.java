/*
 * Permission bit values, each a single power of two, suited to Operator.hasGrant. That method
 * checks that every set bit of a value is present in an operator's posGrant mask.
 */
package com.sylalin.dessert.dao;

public interface PosOperatorGrant {
    int ChangePrice = 1;
    int DiscountOne = 2;
    int DiscountBill = 4;
    int QueryBill = 8;
    int ReturnByBill = 16;
    int ReturnItem = 32;
    int PrintBillAgain = 64;
    int OpenCashBox = 128;
    int CancelTotalBill = 131072;

    //会员相关权限
    int MemberRegister = 256;
    int MemberSaving = 4096;
    int MemberModify = 65536;

    int Giving = 8192;
    int PosSetting = 2048;
    int CashierReport = 512;
    int ItemStockQuery = 1024;
    int OtherBranchStockQuery = 32768;

    int EditGoodItem = 524288;
    int GoodRemove = 262144;
    int QuicklyAdjustPrice = 1048576;
    int QuicklyAdjustPriceStanderVersion = 262144;

    /**
     * These are written in hex: 0x1000000 is 2 to the 24th and 0x80000 is 2 to the 19th.
     */
    int suspendBill = 0x1000000;
    int suspendBillDelete = 0x80000;

    int ScoreAddOrSub = 16384;
}
