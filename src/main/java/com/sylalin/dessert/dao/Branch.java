/*
 * Holds a branch record that Gson reads using the capitalised keys from @SerializedName, kept for
 * table t_bd_branch; strings start empty so they stay non-null when a key is absent.
 */
package com.sylalin.dessert.dao;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

@Table(value = "t_bd_branch")
public class Branch {
    @SerializedName("Id")
    @Column
    public int ID;

    @SerializedName("Name")
    @Column
    public String name = "";

    //HQ-总店/BC-分店/Entity-连锁体
    @SerializedName("Type")
    @Column
    public String type = "";

    @SerializedName("Code")
    @Column
    public String code = "";
}
