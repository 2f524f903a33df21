/*
 * Represents one item category node that Gson fills from JSON and that is parcelled between
 * Android components. subCategories holds child nodes, so writeToParcel and the Parcel constructor
 * recurse through the whole subtree. isExpand, level and isCheck carry UI state that has no
 * @Column but still crosses the parcel.
 */
package com.sylalin.dessert.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

import java.util.ArrayList;

@Table(value = "t_bd_item_category")
public class ItemCategory implements Parcelable {
    @SerializedName("Id")
    @Column
    public int ID;

    @SerializedName("Code")
    @Column
    public String code;

    @SerializedName("Name")
    @Column
    public String name;

    @SerializedName("SortNo")
    @Column
    public int sortNo;

    //父类ID
    @SerializedName("ParentId")
    @Column
    public int parentId = 0;

    //是否展开
    public boolean isExpand = false;

    //多层级
    public int level = 1;

    //子分类
    public ArrayList<ItemCategory> subCategories = new ArrayList<>();

    //是否为选中的分类
    public boolean isCheck = false;

    /**
     * sortNo starts at Integer.MAX_VALUE, so it keeps that value when Gson fills an object whose
     * JSON lacks SortNo.
     */
    public ItemCategory() {
        this.sortNo = Integer.MAX_VALUE;
    }

    protected ItemCategory(Parcel in) {
        this.sortNo = 2147483647;
        this.ID = in.readInt();
        this.code = in.readString();
        this.name = in.readString();
        this.parentId = in.readInt();
        this.isExpand = in.readByte() != 0;
        this.level = in.readInt();
        // Uses this class's own CREATOR, so each child is rebuilt by this same constructor, one
        // level deeper per nesting.
        this.subCategories = in.createTypedArrayList(CREATOR);
        this.isCheck = in.readByte() != 0;
        // sortNo is read last, matching its last position in writeToParcel, and replaces the value
        // set at the top.
        this.sortNo = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(parentId);
        dest.writeByte((byte) (isExpand ? 1 : 0));
        dest.writeInt(level);
        dest.writeTypedList(subCategories);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeInt(sortNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemCategory> CREATOR = new Creator<ItemCategory>() {
        @Override
        public ItemCategory createFromParcel(Parcel in) {
            return new ItemCategory(in);
        }

        @Override
        public ItemCategory[] newArray(int size) {
            return new ItemCategory[size];
        }
    };
}
