/*
 * Holds one vendor link for an item, with its contract price, mapped from PascalCase keys and
 * passable through a Parcel. The fields are written as four ints and a double and read back in the
 * same order by the Parcel constructor. Both methods must change together if a field is added.
 */
package com.sylalin.dessert.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ItemVendor implements Parcelable {

    @SerializedName("Id")
    public int ID;

    @SerializedName("BranchId")
    public int branchId;

    @SerializedName("ItemId")
    public int itemId;

    @SerializedName("VendorId")
    public int vendorId;

    @SerializedName("ContractPrice")
    public double contractPrice;

    public ItemVendor() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ID);
        dest.writeInt(this.branchId);
        dest.writeInt(this.itemId);
        dest.writeInt(this.vendorId);
        dest.writeDouble(this.contractPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the exact order writeToParcel wrote. Swapping two of the int reads would not fail;
     * it would silently exchange the ids.
     */
    protected ItemVendor(Parcel in) {
        this.ID = in.readInt();
        this.branchId = in.readInt();
        this.itemId = in.readInt();
        this.vendorId = in.readInt();
        this.contractPrice = in.readDouble();
    }

    public static final Parcelable.Creator<ItemVendor> CREATOR = new Parcelable.Creator<ItemVendor>() {
        @Override
        public ItemVendor createFromParcel(Parcel source) {
            return new ItemVendor(source);
        }

        @Override
        public ItemVendor[] newArray(int size) {
            return new ItemVendor[size];
        }
    };
}
