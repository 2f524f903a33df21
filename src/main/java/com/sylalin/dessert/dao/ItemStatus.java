package com.sylalin.dessert.dao;

public interface ItemStatus {
    /*
    0正常销售
    1停止进货
    2停售
    3淘汰
     */

    int NORMAL = 0;         //正常销售
    int STOPPURCHASE = 1;   //停止进货
    int STOPSALE = 2;       //停售
    int ELIMINATED = 3;     //淘汰
}
