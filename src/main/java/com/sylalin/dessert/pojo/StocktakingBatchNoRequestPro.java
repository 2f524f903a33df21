/*
 * Builds the request for creating a stocktaking batch: range, memo, a validation flag and the
 * selected brands or categories. toJson serializes the object with Gson, then rewrites the
 * CheckDetail entry. CheckDetail is also Parcelable, so selections can be passed between
 * components.
 */
package com.sylalin.dessert.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建盘点批次的参数实体类
 */
public class StocktakingBatchNoRequestPro {
    /**
     * 部分，按品牌，按品类盘点-盘点范围 1:部分, 2 : 品牌, 3 : 品类
     */
    @SerializedName("CheckRange")
    public String checkRange = "3";

    @SerializedName("Memo")
    public String memo = "";

    /**
     * 盘点品牌、品类盘点时是否验证未审核 0：否，1：是
     */
    @SerializedName("ValidNoApproved")
    public boolean validNoApproved = false;

    @SerializedName("CheckDetail")
    public ArrayList<CheckDetail> checkDetails = new ArrayList<>();

    public JSONObject toJson() {
        Gson gson = new Gson();
        String json = gson.toJson(this);

        try {
            JSONObject jsonObject = new JSONObject(json);
            // An empty list is sent as no key at all, because org.json's put with a null value
            // removes the mapping Gson wrote.
            if (checkDetails.size() == 0) {
                jsonObject.put("CheckDetail", null);
            } else {
                // Puts the list as a JSON string, not a nested array. For one entry the value is
                // text such as "[{\"Id\":5,\"Code\":\"A\",\"Name\":\"B\",\"isCheck\":false}]". The
                // plain Gson here ignores @Expose, so isCheck is included.
                jsonObject.put("CheckDetail", gson.toJson(checkDetails));
            }
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned only when the Gson text fails to parse.
        return new JSONObject();
    }


    /**
     * 品类\品牌实体类
     */
    public static class CheckDetail implements Parcelable {
        @SerializedName("Id")
        public long ID;

        @SerializedName("Code")
        public String code;

        @SerializedName("Name")
        public String name;

        /**
         * Selection flag, stored in the Parcel as a single byte: 1 for true and 0 for false.
         */
        @Expose
        public boolean isCheck = false;

        /**
         * Fields are read in the order writeToParcel writes them: a long, two strings, then the
         * flag byte, where any nonzero byte means true.
         */
        protected CheckDetail(Parcel in) {
            ID = in.readLong();
            code = in.readString();
            name = in.readString();
            isCheck = in.readByte() != 0;
        }

        public static final Creator<CheckDetail> CREATOR = new Creator<CheckDetail>() {
            @Override
            public CheckDetail createFromParcel(Parcel in) {
                return new CheckDetail(in);
            }

            @Override
            public CheckDetail[] newArray(int size) {
                return new CheckDetail[size];
            }
        };

        public CheckDetail() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(ID);
            dest.writeString(code);
            dest.writeString(name);
            dest.writeByte((byte) (isCheck ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
