/*
 * Holds one row of t_pub_plan_detail and lets Android pass it between components as a Parcel. The
 * annotated public fields match the table columns. The Parcel constructor reads them back in the
 * same fixed order that writeToParcel writes them. CREATOR is the entry point the platform calls
 * to rebuild instances. An object built with the no-argument constructor has empty strings, not
 * null, in its String fields, and zeros in its numbers.
 */
package com.sylalin.dessert.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.PrimaryKey;
import com.sylalin.dessert.annotation.Table;

@Table("t_pub_plan_detail")
public class PubPlanDetail implements Parcelable {
    /**
     * autoincrement marks flow_id as generated, so a newly built object holds 0 here until
     * something assigns a value.
     */
    @PrimaryKey(autoincrement = true)
    @Column
    public int flow_id;
    @Column
    public String plan_no = "";//方案编号
    @Column
    public int row_id;//行号
    @Column
    public String range_flag = "";
    @Column
    public String item_no = "";//商品编号
    @Column
    public double value;
    @Column
    public double extvalue;
    @Column
    public double limit_qty;
    @Column
    public double member_limited = 0;
    @Column
    public String group_id = "";
    @Column
    public String begin_time = "";//生效时间
    @Column
    public String end_time = "";//失效时间
    @Column
    public double num1;
    @Column
    public double num2;
    @Column
    public double num3;
    @Column
    public String other1 = "";
    @Column
    public String other2 = "";
    @Column
    public String other3 = "";
    @Column
    public String item_name = "";


    /**
     * The empty constructor exists alongside the Parcel one so a row can be created blank and
     * filled field by field.
     */
    public PubPlanDetail() {

    }

    /**
     * Fields are read by position, not by name, so this sequence must match writeToParcel exactly.
     * A field added to only one side makes every later value come from the wrong bytes.
     */
    protected PubPlanDetail(Parcel in) {
        flow_id = in.readInt();
        plan_no = in.readString();
        row_id = in.readInt();
        range_flag = in.readString();
        item_no = in.readString();
        value = in.readDouble();
        extvalue = in.readDouble();
        limit_qty = in.readDouble();
        member_limited = in.readDouble();
        group_id = in.readString();
        begin_time = in.readString();
        end_time = in.readString();
        num1 = in.readDouble();
        num2 = in.readDouble();
        num3 = in.readDouble();
        other1 = in.readString();
        other2 = in.readString();
        other3 = in.readString();

        item_name = in.readString();
    }

    /**
     * Android finds this public static field by name when unparceling the class, and that includes
     * PubPlanMaster's nested details list. newArray lets arrays of this type be created.
     */
    public static final Creator<PubPlanDetail> CREATOR = new Creator<PubPlanDetail>() {
        @Override
        public PubPlanDetail createFromParcel(Parcel in) {
            return new PubPlanDetail(in);
        }

        @Override
        public PubPlanDetail[] newArray(int size) {
            return new PubPlanDetail[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are carried in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used. item_name is written last, the same as on the read side.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(flow_id);
        parcel.writeString(plan_no);
        parcel.writeInt(row_id);
        parcel.writeString(range_flag);
        parcel.writeString(item_no);
        parcel.writeDouble(value);
        parcel.writeDouble(extvalue);
        parcel.writeDouble(limit_qty);
        parcel.writeDouble(member_limited);
        parcel.writeString(group_id);
        parcel.writeString(begin_time);
        parcel.writeString(end_time);
        parcel.writeDouble(num1);
        parcel.writeDouble(num2);
        parcel.writeDouble(num3);
        parcel.writeString(other1);
        parcel.writeString(other2);
        parcel.writeString(other3);

        parcel.writeString(item_name);
    }

}
