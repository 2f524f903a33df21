package com.sylalin.dessert.dao;

/*
* modeType 20 - 按特价
* modeType 21 - 按折扣
* modeType 61 - FR
* */
public interface PromotionItemMode {
    int SpecialPrice = 20;
    int Discount = 21;

    int FR = 61;
}
