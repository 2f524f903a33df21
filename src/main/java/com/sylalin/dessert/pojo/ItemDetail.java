/*
 * Holds one line item (item id, detail id, quantity, code, name and a change-state flag) that Gson
 * maps from JSON keys such as "ItemId" and "Qty". It can be passed between Android components as a
 * Parcelable and copied with clone. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.sylalin.dessert.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ItemDetail implements Parcelable, Cloneable {

    @SerializedName("ItemId")
    public int itemId;

    @SerializedName("DetailItemId")
    public int detailItemId;

    @SerializedName("Qty")
    public double qty;

    @SerializedName("Id")
    public String ID = "0";//Id=0,新增。

    @SerializedName("Code")
    public String code;

    @SerializedName("Name")
    public String name;

    public int state = 0;//0：没有改变，1：独立项增加，2：计次卡增加，3：已删除

    @Override
    public ItemDetail clone() {
        try {
            // super.clone copies every field as is, so the copy shares the same String objects.
            return (ItemDetail) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This path runs only if super.clone throws; it builds the copy field by field instead.
        ItemDetail newInstance = new ItemDetail();
        newInstance.qty = this.qty;
        newInstance.name = this.name;
        newInstance.code = this.code;
        newInstance.detailItemId = this.detailItemId;
        newInstance.ID = this.ID;
        newInstance.itemId = this.itemId;
        return newInstance;
    }

    public ItemDetail() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (detailItemId, qty, itemId, ID, code, name, state) must match the reads
        // in the Parcel constructor, or values land in the wrong fields.
        dest.writeInt(this.detailItemId);
        dest.writeDouble(this.qty);
        dest.writeInt(this.itemId);
        dest.writeString(this.ID);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeInt(this.state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ItemDetail(Parcel in) {
        this.detailItemId = in.readInt();
        this.qty = in.readDouble();
        this.itemId = in.readInt();
        this.ID = in.readString();
        this.code = in.readString();
        this.name = in.readString();
        this.state = in.readInt();
    }

    /**
     * Android uses this to rebuild instances and arrays when unparcelling.
     */
    public static final Parcelable.Creator<ItemDetail> CREATOR = new Parcelable.Creator<ItemDetail>() {
        @Override
        public ItemDetail createFromParcel(Parcel source) {
            return new ItemDetail(source);
        }

        @Override
        public ItemDetail[] newArray(int size) {
            return new ItemDetail[size];
        }
    };
}
