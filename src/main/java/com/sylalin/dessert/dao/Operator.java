/*
 * Holds one POS operator record for table t_rm_operator: tenant, branch and employee links, login
 * code and password, status, cashier flag, a permission bit mask and discount limits. Column and
 * SerializedName map the fields, and writeToParcel and the Parcel constructor share one field
 * order. hasGrant tests bits of posGrant, either for this instance or, in its static form, for any
 * mask passed in.
 */
package com.sylalin.dessert.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

@Table("t_rm_operator")
public class Operator implements Parcelable {
	@SerializedName("Id")
	@Column
	public int ID;

	@SerializedName("EmployeeId")
	@Column
	public int employeeId;

	@SerializedName("TenantId")
	@Column
	public int tenantId;

	@SerializedName("TenantCode")
	@Column
	public String tenantCode;
	@SerializedName("Code")
	@Column
	public String code;
	@SerializedName("Name")
	@Column
	public String name;
	@SerializedName("Password")
	@Column
	public String password;

	@SerializedName("BranchId")
	@Column
	public int branchId;

	@SerializedName("BranchCode")
	@Column
	public String branchCode;
	@SerializedName("BranchName")
	@Column
	public String branchName;
	@SerializedName("BranchType")
	@Column
	public String branchType;

	@SerializedName("Status")
	@Column
	public String status;

	@SerializedName("IsCashier")
	@Column
	public String isCashier;

	/**
	 * Several permissions share this one int as separate bits, which hasGrant tests.
	 */
	@SerializedName("PosGrant")
	@Column
	public int posGrant;

	@SerializedName("DiscountLimit")
	@Column
	public int discountLimit;

	/**
	 * The JSON key is spelled DiscountAmout and must match the incoming key exactly for Gson to
	 * fill this field.
	 */
	@SerializedName("DiscountAmout")
	@Column
	public double discountAmount;

	public boolean hasGrant(int grantBit) {
		return hasGrant(this.posGrant, grantBit);
	}

	/**
	 * True only when every bit set in grantBit is also set in posGrant. For example, posGrant 6
	 * (2|4) with grantBit 2 gives 6 & 2 = 2, which is true. With grantBit 3 it gives 6 & 3 = 2,
	 * not 3, which is false. A grantBit of 0 always returns true.
	 */
	public static boolean hasGrant(int posGrant, int grantBit) {
		return (posGrant & grantBit) == grantBit;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The sequence and the int, String and double types must match the Parcel constructor read
		// for read, or every later field is misread.
		dest.writeInt(this.ID);
		dest.writeInt(this.employeeId);
		dest.writeInt(this.tenantId);
		dest.writeString(this.tenantCode);
		dest.writeString(this.code);
		dest.writeString(this.name);
		dest.writeString(this.password);
		dest.writeInt(this.branchId);
		dest.writeString(this.branchCode);
		dest.writeString(this.branchName);
		dest.writeString(this.branchType);
		dest.writeString(this.status);
		dest.writeString(this.isCashier);
		dest.writeInt(this.posGrant);
		dest.writeInt(this.discountLimit);
		dest.writeDouble(this.discountAmount);
	}

	public Operator() {
	}

	protected Operator(Parcel in) {
		this.ID = in.readInt();
		this.employeeId = in.readInt();
		this.tenantId = in.readInt();
		this.tenantCode = in.readString();
		this.code = in.readString();
		this.name = in.readString();
		this.password = in.readString();
		this.branchId = in.readInt();
		this.branchCode = in.readString();
		this.branchName = in.readString();
		this.branchType = in.readString();
		this.status = in.readString();
		this.isCashier = in.readString();
		this.posGrant = in.readInt();
		this.discountLimit = in.readInt();
		this.discountAmount = in.readDouble();
	}

	public static final Parcelable.Creator<Operator> CREATOR = new Parcelable.Creator<Operator>() {
		@Override
		public Operator createFromParcel(Parcel source) {
			return new Operator(source);
		}

		@Override
		public Operator[] newArray(int size) {
			return new Operator[size];
		}
	};
}
