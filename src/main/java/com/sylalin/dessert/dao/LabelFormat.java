/*
 * Holds one label layout entry for table t_rm_label_format: a field or text with an x and y
 * position, an x and y scale, and prefix and print switches. toString lists every field.
 */
package com.sylalin.dessert.dao;

import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.PrimaryKey;
import com.sylalin.dessert.annotation.Table;

/**
 * Description: 标签打印
 */
@Table(value = "t_rm_label_format")
public class LabelFormat {

    @PrimaryKey(autoincrement = true)
    @Column
    public int id;

    // 建模型字段  
    @Column
    public String field;

    @Column
    public String name;

    @Column
    public int x;

    @Column
    public int y;

    // 类型 字段 文本 
    @Column
    public String type;

    @Column
    public String text;

    @Column
    public int xScale;
    @Column
    public int yScale;

    // 是否有前缀
    @Column
    public boolean hasPrefix = false;

    // 是否打印
    @Column
    public boolean isPrint = false;

    /**
     * Strings are wrapped in single quotes, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "LabelFormat{" +
                "id=" + id +
                ", field='" + field + '\'' +
                ", name='" + name + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", type='" + type + '\'' +
                ", text='" + text + '\'' +
                ", xScale=" + xScale +
                ", yScale=" + yScale +
                ", hasPrefix=" + hasPrefix +
                ", isPrint=" + isPrint +
                '}';
    }
}
