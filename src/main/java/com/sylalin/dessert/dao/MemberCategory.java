/*
 * Holds one member category record, mapped to table t_bd_member_category through the Column
 * annotations and to JSON keys through SerializedName, and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same seven fields in the same
 * order, and CREATOR feeds parcels to that constructor, so the two field lists must always change
 * together.
 */
package com.sylalin.dessert.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

@Table("t_bd_member_category")
public class MemberCategory implements Parcelable {
	@Column
	@SerializedName("Id")
	public int ID;
	@Column
	@SerializedName("Code")
	public String code;
	@Column
	@SerializedName("Name")
	public String name;
	@Column
	@SerializedName("Scheme")
	public String scheme;
	@Column
	@SerializedName("DiscountRate")
	public int discountRate;

	@Column
	@SerializedName("IsCountScore")
	public String isCountScore;
	@Column
	@SerializedName("IsSaving")
	public String isSaving;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel format: the Parcel constructor reads the fields back one
		// by one in exactly this sequence.
		dest.writeInt(this.ID);
		dest.writeString(this.code);
		dest.writeString(this.name);
		dest.writeString(this.scheme);
		// discountRate travels as an int, so changing its type also means changing the matching
		// readInt.
		dest.writeInt(this.discountRate);
		dest.writeString(this.isCountScore);
		dest.writeString(this.isSaving);
	}

	public MemberCategory() {
	}

	protected MemberCategory(Parcel in) {
		this.ID = in.readInt();
		this.code = in.readString();
		this.name = in.readString();
		this.scheme = in.readString();
		this.discountRate = in.readInt();
		this.isCountScore = in.readString();
		this.isSaving = in.readString();
	}

	public static final Parcelable.Creator<MemberCategory> CREATOR = new Parcelable.Creator<MemberCategory>() {
		@Override
		public MemberCategory createFromParcel(Parcel source) {
			return new MemberCategory(source);
		}

		@Override
		public MemberCategory[] newArray(int size) {
			return new MemberCategory[size];
		}
	};
}
