/*
 * Integer codes for odd-change modes: 0 is None, and 1 to 7 name cut or round targets.
 */
package com.sylalin.dessert.dao;

public interface OddChangeMode {

    int None = 0;//不切零

    int CutToJiao = 1;

    int CutToYuan = 2;

    int RoundToYuan = 3;

    int RoundToJiao = 4;

    int CutToFiveYuan = 5;

    int CutToTenYuan = 6;

    int CutToFiveJiao = 7;

}
