/*
 * Holds one row of t_pub_plan_sendext, tied to a plan by plan_no and row_id. It is parceled in a
 * fixed field order shared by the Parcel constructor and writeToParcel. multiple and real_qty
 * carry no @Column annotation; multiple is parceled but real_qty is not.
 */
package com.sylalin.dessert.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.PrimaryKey;
import com.sylalin.dessert.annotation.Table;

@Table("t_pub_plan_sendext")
public class PubPlanSendExt implements Parcelable {
    /**
     * autoincrement marks flow_id as generated, so a new object holds 0 until something assigns
     * it.
     */
    @PrimaryKey(autoincrement = true)
    @Column
    public int flow_id;
    @Column
    public String plan_no = "";//方案编号
    @Column
    public int row_id;//行号
    @Column
    public String item_flag= "";
    @Column
    public String item_no= "";//物品编号
    @Column
    public double qty;
    @Column
    public double amt;
    @Column
    public String valid_day_mode = "";//有效期方式
    @Column
    public double valid_day;//有效天数
    @Column
    public String valid_begin_date = "";//生效日期
    @Column
    public String valid_end_date = "";//失效日期

    @Column
    public String item_name = "";
    @Column
    public double sale_price = 0;
    /**
     * Both start at 1. A copy rebuilt from a Parcel takes multiple from the sender, but real_qty
     * always falls back to 1 because it is neither written nor read.
     */
    public int multiple = 1;
    public double real_qty = 1;

    public PubPlanSendExt() {

    }

    /**
     * The read order must match writeToParcel exactly; multiple is the last value in both.
     */
    protected PubPlanSendExt(Parcel in) {
        flow_id = in.readInt();
        plan_no = in.readString();
        row_id = in.readInt();
        item_flag = in.readString();
        item_no = in.readString();
        qty = in.readDouble();
        amt = in.readDouble();
        valid_day_mode = in.readString();
        valid_day = in.readDouble();
        valid_begin_date = in.readString();
        valid_end_date = in.readString();
        item_name = in.readString();
        sale_price = in.readDouble();
        multiple = in.readInt();
    }

    /**
     * Android finds this public static field by name when unparceling the class.
     */
    public static final Creator<PubPlanSendExt> CREATOR = new Creator<PubPlanSendExt>() {
        @Override
        public PubPlanSendExt createFromParcel(Parcel in) {
            return new PubPlanSendExt(in);
        }

        @Override
        public PubPlanSendExt[] newArray(int size) {
            return new PubPlanSendExt[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write here pairs one for one with a read in the Parcel constructor, so the two must be
     * changed together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(flow_id);
        parcel.writeString(plan_no);
        parcel.writeInt(row_id);
        parcel.writeString(item_flag);
        parcel.writeString(item_no);
        parcel.writeDouble(qty);
        parcel.writeDouble(amt);
        parcel.writeString(valid_day_mode);
        parcel.writeDouble(valid_day);
        parcel.writeString(valid_begin_date);
        parcel.writeString(valid_end_date);
        parcel.writeString(item_name);
        parcel.writeDouble(sale_price);
        parcel.writeInt(multiple);
    }
}
