/*
 * Holds one configured device record for table t_rm_barcode_scale. Every field carries @Column,
 * and id is flagged as an autoincrement primary key.
 */
package com.sylalin.dessert.dao;

import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.PrimaryKey;
import com.sylalin.dessert.annotation.Table;

/**
 * Description: 电子秤
 */
@Table(value = "t_rm_barcode_scale")
public class BarcodeScale {
    /**
     * -1 is the value before any key has been assigned.
     */
    @PrimaryKey(autoincrement = true)
    @Column
    public int id = -1;

    @Column
    public String description;              // 说明

    @Column
    public String ip;                       // IP

    @Column
    public int port;                        // 端口

    @Column
    public int type;                        // 设备类型

    @Column
    public int dataFormat = 1;              // 数据格式

    @Column
    public boolean displayFullName;         // 显示全名

    @Column
    public boolean isChecked = false;       // 是否选中
}
