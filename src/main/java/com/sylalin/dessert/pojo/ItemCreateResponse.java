/*
 * Carries the server's reply after an item is created: the item, its category, brand, vendor and
 * extra codes. It can be passed through an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, because a Parcel is read back by
 * position. CREATOR is the entry point Android uses to rebuild instances and arrays.
 */
package com.sylalin.dessert.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.dao.Brand;
import com.sylalin.dessert.dao.ItemCategory;
import com.sylalin.dessert.dao.ItemInfo;

import java.util.ArrayList;

public class ItemCreateResponse implements Parcelable {
    @SerializedName("ItemType")
    public String itemType;

    @SerializedName("CreatedItem")
    public ItemInfo createdItem;

    @SerializedName("Category")
    public ItemCategory category;

    @SerializedName("Brand")
    public Brand brand;

    @SerializedName("Vendor")
    public ItemVendor vendor;

    /**
     * Written with writeStringList and read with createStringArrayList, so a null list stays null
     * after the round trip.
     */
    @SerializedName("ItemMultcodes")
    public ArrayList<String> itemMultcodes;


    public ItemCreateResponse() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemType);
        // writeParcelable records each object's class name before its data, which is why the
        // reading side supplies a class loader for each type.
        dest.writeParcelable(this.createdItem, flags);
        dest.writeParcelable(this.category, flags);
        dest.writeParcelable(this.brand, flags);
        dest.writeParcelable(this.vendor, flags);
        dest.writeStringList(this.itemMultcodes);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields hold file descriptors.
        return 0;
    }

    protected ItemCreateResponse(Parcel in) {
        this.itemType = in.readString();
        // Each class loader comes from the expected type so the framework can find the named class
        // when rebuilding nested objects; a null written on the other side reads back as null.
        this.createdItem = in.readParcelable(ItemInfo.class.getClassLoader());
        this.category = in.readParcelable(ItemCategory.class.getClassLoader());
        this.brand = in.readParcelable(Brand.class.getClassLoader());
        this.vendor = in.readParcelable(ItemVendor.class.getClassLoader());
        this.itemMultcodes = in.createStringArrayList();
    }

    public static final Parcelable.Creator<ItemCreateResponse> CREATOR = new Parcelable.Creator<ItemCreateResponse>() {
        @Override
        public ItemCreateResponse createFromParcel(Parcel source) {
            return new ItemCreateResponse(source);
        }

        @Override
        public ItemCreateResponse[] newArray(int size) {
            return new ItemCreateResponse[size];
        }
    };
}
