/*
 * Holds one salesperson row, its id, code and name, read from capitalized JSON keys and marked as
 * columns of t_rm_sale_man.
 */
package com.sylalin.dessert.dao;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

@Table("t_rm_sale_man")
public class SaleMan {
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
