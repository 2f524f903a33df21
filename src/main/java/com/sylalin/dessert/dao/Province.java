/*
 * Holds one province record for the t_bd_province table, with each field carrying the project's
 * Column annotation; Gson reads and writes each field under its capitalized SerializedName key.
 */
package com.sylalin.dessert.dao;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

@Table("t_bd_province")
public class Province {
    /**
     * Gson matches the JSON key "Id" here, not the field name ID, when parsing and when writing.
     */
    @SerializedName(value = "Id")
    @Column
    public long ID;
    @SerializedName(value = "Code")
    @Column
    public String code;
    @SerializedName(value = "IsLeaf")
    @Column
    public String isLeaf;
    @SerializedName(value = "CityLevel")
    @Column
    public String cityLevel;
    @SerializedName(value = "NationId")
    @Column
    public long nationId;
    @SerializedName(value = "Name")
    @Column
    public String name;
    /**
     * When a JSON key is absent, Gson leaves long fields like this one at zero and String fields
     * at null.
     */
    @SerializedName(value = "ParentId")
    @Column
    public long parentId;
    @SerializedName(value = "RowNo")
    @Column
    public long rowNo;
    @SerializedName(value = "Flag")
    @Column
    public long flag;
    @SerializedName(value = "InitialIndex")
    @Column
    public String initialIndex;
}
