/*
 * Holds one promotion plan header from t_pub_plan_master, keyed by plan_no. It also has extra
 * fields with no @Column annotation: item-number lists, a list of PubPlanDetail rows and per-item
 * figures. All fields, annotated or not, travel through a Parcel in one fixed order, which the
 * Parcel constructor and writeToParcel share. The detail list is nested using
 * PubPlanDetail.CREATOR, so PubPlanDetail's own parcel order is part of this class's format too.
 * toString renders most fields as name=value pairs.
 */
package com.sylalin.dessert.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.PrimaryKey;
import com.sylalin.dessert.annotation.Table;

import java.util.ArrayList;

@Table("t_pub_plan_master")
public class PubPlanMaster implements Parcelable {
    /**
     * Unlike the detail and send-extension rows, the key here is a String with no autoincrement.
     * The caller must set it, and it defaults to empty.
     */
    @PrimaryKey
    @Column
    public String plan_no = "";
    @Column
    public String plan_name = "";//方案名称
    @Column
    public String plan_memo = "";//方案说明
    @Column
    public String begin_date = "";//开始日期
    @Column
    public String end_date = "";//结束日期
    @Column
    public String week = "";//生效日
    @Column
    public String vip_type = "";//限制会员类别
    @Column
    public String oper_date = "";//录入日期
    @Column
    public String oper_man = "";//录入人员
    @Column
    public String confirm_date = "";//审核日期
    @Column
    public String confirm_man = "";//审核人员
    @Column
    public String stop_date = "";//停用日期
    @Column
    public String stop_man = "";//停用人员
    @Column
    public String approve_flag = "";
    @Column
    public String rule_no = "";//使用规则编号
    @Column
    public String range_flag = "";
    @Column
    public String oper_branch = "";
    @Column
    public String multiple_flag = "";
    @Column
    public double amt;
    @Column
    public double ex_amt;
    @Column
    public String is_time = "";//是否启用赠送时间限制
    @Column
    public String time_begin = "";//允许赠送时段起始时间
    @Column
    public String time_end = "";//允许赠送时段结束时间
    @Column
    public String card_limit = "";
    @Column
    public String cross_flag = "";
    @Column
    public double sale_price;
    @Column
    public double ex_amt1;
    @Column
    public String notacc_flag = "";
    @Column
    public String gift_type = "";
    @Column
    public String sect_dis = "";
    @Column
    public String over_nodis = "";
    @Column
    public double et_give_qty;
    @Column
    public String orgi_cond = "";
    @Column
    public String orgi_compute = "";
    @Column
    public String pub_flag = "";
    @Column
    public String other1 = "";
    @Column
    public String other2 = "";
    @Column
    public String other3 = "";
    @Column
    public String other4 = "";
    @Column
    public String other5 = "";
    /**
     * Parceled with writeInt and readInt, so only 32-bit int values survive a round trip.
     */
    @Column
    public int time_stamp;
    @Column
    public int include_promotion_item = 0;
    /**
     * Stored as raw text; nothing in this class parses the JSON.
     */
    @Column
    public String multime_discount_json = "";
    public ArrayList<String> excludeItems = new ArrayList<>();//排除商品
    public ArrayList<String> onlyItems = new ArrayList<>();//参加商品
    public int row_id;
    public double value;
    public double extvalue;
    public String rule_name = "";
    public String item_no = "";
    public String item_name = "";
    /**
     * itemNos and details have no initializer and start as null, so callers must null-check them.
     * A null list comes back as null after a parcel round trip.
     */
    public ArrayList<String> itemNos;
    public ArrayList<PubPlanDetail> details;
    public double amount;
    public double qty;
    public double limit_qty;

    public PubPlanMaster() {

    }

    /**
     * Reads mirror writeToParcel field by field. Each String list is rebuilt as a new ArrayList
     * rather than shared with the sender.
     */
    protected PubPlanMaster(Parcel in) {
        plan_no = in.readString();
        plan_name = in.readString();
        plan_memo = in.readString();
        begin_date = in.readString();
        end_date = in.readString();
        week = in.readString();
        vip_type = in.readString();
        oper_date = in.readString();
        oper_man = in.readString();
        confirm_date = in.readString();
        confirm_man = in.readString();
        stop_date = in.readString();
        stop_man = in.readString();
        approve_flag = in.readString();
        rule_no = in.readString();
        range_flag = in.readString();
        oper_branch = in.readString();
        multiple_flag = in.readString();
        amt = in.readDouble();
        ex_amt = in.readDouble();
        is_time = in.readString();
        time_begin = in.readString();
        time_end = in.readString();
        card_limit = in.readString();
        cross_flag = in.readString();
        sale_price = in.readDouble();
        ex_amt1 = in.readDouble();
        notacc_flag = in.readString();
        gift_type = in.readString();
        sect_dis = in.readString();
        over_nodis = in.readString();
        et_give_qty = in.readDouble();
        orgi_cond = in.readString();
        orgi_compute = in.readString();
        pub_flag = in.readString();
        other1 = in.readString();
        other2 = in.readString();
        other3 = in.readString();
        other4 = in.readString();
        other5 = in.readString();
        time_stamp = in.readInt();
        include_promotion_item = in.readInt();
        multime_discount_json = in.readString();
        // createStringArrayList returns null when the sender wrote a null list. These fields can
        // therefore be null after unparceling even though their declarations start them empty.
        excludeItems = in.createStringArrayList();
        onlyItems = in.createStringArrayList();
        row_id = in.readInt();
        value = in.readDouble();
        extvalue = in.readDouble();
        rule_name = in.readString();
        item_no = in.readString();
        item_name = in.readString();
        itemNos = in.createStringArrayList();
        // details is rebuilt through PubPlanDetail.CREATOR. If PubPlanDetail's read and write
        // order ever drift apart, this field and the three doubles after it will decode wrongly.
        details = in.createTypedArrayList(PubPlanDetail.CREATOR);
        amount = in.readDouble();
        qty = in.readDouble();
        limit_qty = in.readDouble();
    }

    /**
     * Android finds this public static field by name when unparceling PubPlanMaster.
     */
    public static final Creator<PubPlanMaster> CREATOR = new Creator<PubPlanMaster>() {
        @Override
        public PubPlanMaster createFromParcel(Parcel in) {
            return new PubPlanMaster(in);
        }

        @Override
        public PubPlanMaster[] newArray(int size) {
            return new PubPlanMaster[size];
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
     * Any change must be made at the same position in the Parcel constructor. For example, adding
     * a double before row_id here without reading it there would shift row_id and every field
     * after it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(plan_no);
        parcel.writeString(plan_name);
        parcel.writeString(plan_memo);
        parcel.writeString(begin_date);
        parcel.writeString(end_date);
        parcel.writeString(week);
        parcel.writeString(vip_type);
        parcel.writeString(oper_date);
        parcel.writeString(oper_man);
        parcel.writeString(confirm_date);
        parcel.writeString(confirm_man);
        parcel.writeString(stop_date);
        parcel.writeString(stop_man);
        parcel.writeString(approve_flag);
        parcel.writeString(rule_no);
        parcel.writeString(range_flag);
        parcel.writeString(oper_branch);
        parcel.writeString(multiple_flag);
        parcel.writeDouble(amt);
        parcel.writeDouble(ex_amt);
        parcel.writeString(is_time);
        parcel.writeString(time_begin);
        parcel.writeString(time_end);
        parcel.writeString(card_limit);
        parcel.writeString(cross_flag);
        parcel.writeDouble(sale_price);
        parcel.writeDouble(ex_amt1);
        parcel.writeString(notacc_flag);
        parcel.writeString(gift_type);
        parcel.writeString(sect_dis);
        parcel.writeString(over_nodis);
        parcel.writeDouble(et_give_qty);
        parcel.writeString(orgi_cond);
        parcel.writeString(orgi_compute);
        parcel.writeString(pub_flag);
        parcel.writeString(other1);
        parcel.writeString(other2);
        parcel.writeString(other3);
        parcel.writeString(other4);
        parcel.writeString(other5);
        parcel.writeInt(time_stamp);
        parcel.writeInt(include_promotion_item);
        parcel.writeString(multime_discount_json);
        // writeStringList writes the size first, or -1 for null, and createStringArrayList uses
        // that size to rebuild the list.
        parcel.writeStringList(excludeItems);
        parcel.writeStringList(onlyItems);
        parcel.writeInt(row_id);
        parcel.writeDouble(value);
        parcel.writeDouble(extvalue);
        parcel.writeString(rule_name);
        parcel.writeString(item_no);
        parcel.writeString(item_name);
        parcel.writeStringList(itemNos);
        // writeTypedList writes the count, then calls each PubPlanDetail's writeToParcel in turn.
        parcel.writeTypedList(details);
        parcel.writeDouble(amount);
        parcel.writeDouble(qty);
        parcel.writeDouble(limit_qty);
    }

    /**
     * The lists print through their own toString. PubPlanDetail defines no toString, so each entry
     * in details appears in the default Object form of class name and hash.
     */
    @Override
    public String toString() {
        return "PubPlanMaster{" +
                "plan_no='" + plan_no + '\'' +
                ", plan_name='" + plan_name + '\'' +
                ", plan_memo='" + plan_memo + '\'' +
                ", begin_date='" + begin_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", week='" + week + '\'' +
                ", vip_type='" + vip_type + '\'' +
                ", oper_date='" + oper_date + '\'' +
                ", oper_man='" + oper_man + '\'' +
                ", confirm_date='" + confirm_date + '\'' +
                ", confirm_man='" + confirm_man + '\'' +
                ", stop_date='" + stop_date + '\'' +
                ", stop_man='" + stop_man + '\'' +
                ", approve_flag='" + approve_flag + '\'' +
                ", rule_no='" + rule_no + '\'' +
                ", range_flag='" + range_flag + '\'' +
                ", oper_branch='" + oper_branch + '\'' +
                ", multiple_flag='" + multiple_flag + '\'' +
                ", amt=" + amt +
                ", ex_amt=" + ex_amt +
                ", is_time='" + is_time + '\'' +
                ", time_begin='" + time_begin + '\'' +
                ", time_end='" + time_end + '\'' +
                ", card_limit='" + card_limit + '\'' +
                ", cross_flag='" + cross_flag + '\'' +
                ", sale_price=" + sale_price +
                ", ex_amt1=" + ex_amt1 +
                ", notacc_flag='" + notacc_flag + '\'' +
                ", gift_type='" + gift_type + '\'' +
                ", sect_dis='" + sect_dis + '\'' +
                ", over_nodis='" + over_nodis + '\'' +
                ", et_give_qty=" + et_give_qty +
                ", orgi_cond='" + orgi_cond + '\'' +
                ", orgi_compute='" + orgi_compute + '\'' +
                ", pub_flag='" + pub_flag + '\'' +
                ", other1='" + other1 + '\'' +
                ", other2='" + other2 + '\'' +
                ", other3='" + other3 + '\'' +
                ", other4='" + other4 + '\'' +
                ", other5='" + other5 + '\'' +
                ", time_stamp=" + time_stamp +
                ", excludeItems=" + excludeItems +
                ", onlyItems=" + onlyItems +
                ", row_id=" + row_id +
                ", value=" + value +
                ", extvalue=" + extvalue +
                ", rule_name='" + rule_name + '\'' +
                ", item_no='" + item_no + '\'' +
                ", item_name='" + item_name + '\'' +
                ", itemNos=" + itemNos +
                ", details=" + details +
                ", amount=" + amount +
                ", qty=" + qty +
                ", limit_qty=" + limit_qty +
                '}';
    }
}
