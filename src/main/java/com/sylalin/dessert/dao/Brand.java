/*
 * Brand record with three fields: the Column annotations map it to the t_bd_brand table, Gson
 * reads it from the JSON keys Id, Code and Name, and Parcelable lets it be passed between Android
 * components.
 */
package com.sylalin.dessert.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

@Table(value = "t_bd_brand")
public class Brand implements Parcelable {
    @SerializedName("Id")
    @Column
    public int ID;

    @SerializedName("Code")
    @Column
    public String code;

    @SerializedName("Name")
    @Column
    public String name;

    public Brand() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them: ID, then code, then name;
     * changing one side without the other misaligns the data.
     */
    protected Brand(Parcel in) {
        this.ID = in.readInt();
        this.code = in.readString();
        this.name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay ID, code, name to match the Parcel constructor.
        dest.writeInt(ID);
        dest.writeString(code);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Android uses this creator to rebuild Brand objects and arrays from a Parcel.
     */
    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
