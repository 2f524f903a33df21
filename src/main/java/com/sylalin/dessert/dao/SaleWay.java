package com.sylalin.dessert.dao;

public interface SaleWay {
    int Sale = 0;//销售
    int Return = 1;//退货
    int Gift = 2;//赠送
    int Saving = 3;//储蓄
    int SavingReturn = 4;//储蓄退
}
