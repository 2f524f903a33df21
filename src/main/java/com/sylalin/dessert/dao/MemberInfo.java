/*
 * Holds one member's record in three forms: the Table and Column annotations tie marked fields to
 * t_rm_member_info, SerializedName gives each field its JSON key, and the Parcelable methods copy
 * the record between Android components. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, because a Parcel carries no field names, so adding a field means
 * changing both. cardNum takes part in none of the three, and category is parcelled but has no
 * Column annotation.
 */
package com.sylalin.dessert.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

import java.util.HashMap;

@Table("t_rm_member_info")
public class MemberInfo implements Parcelable {
	@Column
	@SerializedName("Id")
	public int ID;
	@Column
	@SerializedName("Code")
	public String code;
	@Column
	@SerializedName("CardNo")
	public String cardNo;
	@Column
	@SerializedName("Name")
	public String name;
	@Column
	@SerializedName("PinYin9Code")
	public String pinYin9Code;
	@Column
	@SerializedName("FirstPinYin9Code")
	public String firstPinYin9Code;
	@Column
	@SerializedName("MemberCategoryId")
	public int memberCategoryId;
	@Column
	@SerializedName("Sex")
	public String sex;
	@Column
	@SerializedName("Birthday")
	public String birthday;
	@Column
	@SerializedName("Phone")
	public String phone;
	@Column
	@SerializedName("Email")
	public String email;
	@Column
	@SerializedName("AccountScore")
	public double accountScore;
	@Column
	@SerializedName("RemainScore")
	public double remainScore;
	@Column
	@SerializedName("SavingRemainAmt")
	public String savingRemainAmt;

	@Column
	@SerializedName("Status")
	public String status;
	@Column
	@SerializedName("HasPassword")
	public boolean hasPassword;
	@Column
	@SerializedName("IsWriteCard")
	public String isWriteCard;

	@Column
	@SerializedName("CustomProperty1")
	public String customProperty1;
	@Column
	@SerializedName("CustomProperty2")
	public String customProperty2;
	@Column
	@SerializedName("CustomProperty3")
	public String customProperty3;
	@Column
	@SerializedName("CustomProperty4")
	public String customProperty4;
	@Column
	@SerializedName("CustomProperty5")
	public String customProperty5;
	@Column
	@SerializedName("CustomProperty6")
	public String customProperty6;

	@Column
	@SerializedName("BillNo")
	public String billNo;
	@Column
	public String categoryCode;

	/**
	 * Boxed, so it can be null; it starts false, but a null from JSON or a Parcel survives,
	 * because writeValue and readValue carry null through.
	 */
	@SerializedName("IsPaidByScore")
	@Column
	public Boolean isPaidByScore = false;

	/**
	 * Both exchange values start at 1 for objects built with the no-arg constructor; the Parcel
	 * constructor replaces them with whatever was written.
	 */
	@SerializedName("ExchangeScoreForPaying")
	@Column
	public double exchangeScoreForPaying = 1;

	@SerializedName("ExchangeScoreWorthAmount")
	@Column
	public double exchangeScoreWorthAmount = 1;

	/**
	 * Has neither Column nor SerializedName and is skipped by writeToParcel, so its value is lost
	 * after a Parcel round trip.
	 */
	public int cardNum;

	/**
	 * Written as a nested Parcelable by writeToParcel, though it carries no Column annotation.
	 */
	public MemberCategory category;

	/**
	 * Static and shared by all instances; filled once in the initializer of an anonymous HashMap
	 * subclass with labels for the codes "0" to "4".
	 */
	private static HashMap<String, String> statusMap = new HashMap<String, String>() {{
		put("0", "正常");
		put("1", "挂失");
		put("2", "停用");
		put("3", "作废");
		put("4", "过期");
	}};

	/**
	 * A null status or any code outside "0" to "4" returns null, so callers that display the
	 * result must handle that; status "2" returns the third label.
	 */
	public String statusString() {
		return statusMap.get(status);
	}

	@Override
	public int describeContents() {
		// Returns 0 because none of the written values is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the layout of the Parcel: the constructor reads the same 29 values in the
		// same sequence.
		dest.writeInt(this.ID);
		dest.writeString(this.code);
		dest.writeString(this.cardNo);
		dest.writeString(this.name);
		dest.writeString(this.pinYin9Code);
		dest.writeString(this.firstPinYin9Code);
		dest.writeInt(this.memberCategoryId);
		dest.writeString(this.sex);
		dest.writeString(this.birthday);
		dest.writeString(this.phone);
		dest.writeString(this.email);
		dest.writeDouble(this.accountScore);
		dest.writeDouble(this.remainScore);
		dest.writeString(this.savingRemainAmt);
		dest.writeString(this.status);
		// Written as byte 1 for true and 0 for false; the reader takes any non-zero byte as true.
		dest.writeByte(this.hasPassword ? (byte) 1 : (byte) 0);
		dest.writeString(this.isWriteCard);
		dest.writeString(this.customProperty1);
		dest.writeString(this.customProperty2);
		dest.writeString(this.customProperty3);
		dest.writeString(this.customProperty4);
		dest.writeString(this.customProperty5);
		dest.writeString(this.customProperty6);
		dest.writeString(this.billNo);
		dest.writeString(this.categoryCode);
		// writeValue stores a type tag with the value, so a null isPaidByScore survives, which
		// writeByte above could not carry.
		dest.writeValue(this.isPaidByScore);
		dest.writeDouble(this.exchangeScoreForPaying);
		dest.writeDouble(this.exchangeScoreWorthAmount);
		// Passes flags on to category; a null category is written as null and read back as null.
		dest.writeParcelable(this.category, flags);
	}

	public MemberInfo() {
	}

	/**
	 * Field initializers run before this body, so the defaults of isPaidByScore and the exchange
	 * values are overwritten. A read that does not match the write at the same position shifts
	 * every later field.
	 */
	protected MemberInfo(Parcel in) {
		this.ID = in.readInt();
		this.code = in.readString();
		this.cardNo = in.readString();
		this.name = in.readString();
		this.pinYin9Code = in.readString();
		this.firstPinYin9Code = in.readString();
		this.memberCategoryId = in.readInt();
		this.sex = in.readString();
		this.birthday = in.readString();
		this.phone = in.readString();
		this.email = in.readString();
		this.accountScore = in.readDouble();
		this.remainScore = in.readDouble();
		this.savingRemainAmt = in.readString();
		this.status = in.readString();
		this.hasPassword = in.readByte() != 0;
		this.isWriteCard = in.readString();
		this.customProperty1 = in.readString();
		this.customProperty2 = in.readString();
		this.customProperty3 = in.readString();
		this.customProperty4 = in.readString();
		this.customProperty5 = in.readString();
		this.customProperty6 = in.readString();
		this.billNo = in.readString();
		this.categoryCode = in.readString();
		// The cast holds because writeValue stored either a Boolean or null.
		this.isPaidByScore = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.exchangeScoreForPaying = in.readDouble();
		this.exchangeScoreWorthAmount = in.readDouble();
		// The loader of MemberCategory lets the nested Parcelable's class be found while
		// unmarshalling.
		this.category = in.readParcelable(MemberCategory.class.getClassLoader());
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild instances from a Parcel, and
	 * newArray builds typed MemberInfo arrays.
	 */
	public static final Parcelable.Creator<MemberInfo> CREATOR = new Parcelable.Creator<MemberInfo>() {
		@Override
		public MemberInfo createFromParcel(Parcel source) {
			return new MemberInfo(source);
		}

		@Override
		public MemberInfo[] newArray(int size) {
			return new MemberInfo[size];
		}
	};
}
