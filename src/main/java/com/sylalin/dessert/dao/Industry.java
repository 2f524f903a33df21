/*
 * Maps rows of t_bd_industry. @SerializedName gives the capitalised JSON keys, so the key Id fills
 * the field ID.
 */
package com.sylalin.dessert.dao;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

/**
 * Description: 行业
 */
@Table(value = "t_bd_industry")
public class Industry {
    @SerializedName("Id")
    @Column
    public int ID;

    @SerializedName("Code")
    @Column
    public String code;

    @SerializedName("Name")
    @Column
    public String name;
}
