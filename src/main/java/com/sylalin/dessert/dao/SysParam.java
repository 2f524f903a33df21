/*
 * Holds one system setting as a key-value row of t_sys_system, keyed by the primary-key column
 * key; the two-argument constructor fills both parts directly.
 */
package com.sylalin.dessert.dao;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.PrimaryKey;
import com.sylalin.dessert.annotation.Table;

@Table("t_sys_system")
public class SysParam {
    @SerializedName("Code")
    @Column("key")
    @PrimaryKey
    public String key;
    @SerializedName("Value")
    @Column("value")
    public String value;

    public SysParam() {

    }

    public SysParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
