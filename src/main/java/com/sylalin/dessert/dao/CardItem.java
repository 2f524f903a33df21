/*
 * Carries one count-card record for table t_rm_time_card between Android components as a
 * Parcelable. writeToParcel flattens the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Counts and dates are held as
 * strings, with usableNum and purCardNum defaulting to "0".
 */
package com.sylalin.dessert.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.Table;

@Table(value = "t_rm_time_card")
public class CardItem implements Parcelable {

    @Column
    public String CardName = "";
    @Column
    public String ShopName = "";
    @Column
    public String ItemCode = "";         //计次商品
    @Column
    public String TotalNum = "";         //总次数
    @Column
    public String usableNum = "0";       //可用次数
    @Column
    public String validityDate = "";     //到期时间
    @Column
    public String purCardNum = "0";      //该次消费使用次数
    public String tempUseNum = "";       //备份
    @Column
    public double salePrice = 0;         //计次折扣价
    @Column
    public long memberId = 0;

    @Column
    public long Id;                     //次卡 id
    @Column
    public String CardId;

    public CardItem() {

    }

    /**
     * Reads must mirror writeToParcel exactly: Id first as a long, then nine strings, then
     * salePrice and memberId. Swapping or adding a field on one side only shifts every later
     * value.
     */
    public CardItem(Parcel in) {
        Id = in.readLong();
        CardName = in.readString();
        ShopName = in.readString();
        ItemCode = in.readString();
        TotalNum = in.readString();
        usableNum = in.readString();
        validityDate = in.readString();
        purCardNum = in.readString();
        CardId = in.readString();
        tempUseNum = in.readString();
        salePrice = in.readDouble();
        memberId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(Id);
        dest.writeString(CardName);
        dest.writeString(ShopName);
        dest.writeString(ItemCode);
        dest.writeString(TotalNum);
        dest.writeString(usableNum);
        dest.writeString(validityDate);
        dest.writeString(purCardNum);
        dest.writeString(CardId);
        dest.writeString(tempUseNum);
        dest.writeDouble(salePrice);
        dest.writeLong(memberId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CardItem> CREATOR = new Creator<CardItem>() {
        @Override
        public CardItem createFromParcel(Parcel in) {
            return new CardItem(in);
        }

        @Override
        public CardItem[] newArray(int size) {
            return new CardItem[size];
        }
    };
}
