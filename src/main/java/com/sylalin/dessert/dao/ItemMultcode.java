/*
 * One row of t_bd_item_multcode, pairing a code with an itemId. The JSON keys Id, Code and ItemId
 * fill the three fields.
 */
package com.sylalin.dessert.dao;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

@Table(value = "t_bd_item_multcode")
public class ItemMultcode {
    @SerializedName("Id")
    @Column
    public int ID;

    @SerializedName("Code")
    @Column
    public String code;

    @SerializedName("ItemId")
    @Column
    public int itemId;
}
