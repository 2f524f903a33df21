/*
 * Describes how a text line is printed and carries it across an Android Parcel. Two sizing schemes
 * live side by side: deprecated width and height magnification factors set by the older
 * constructors, and a single fontSize from 20 to 45 with a gravity, set through the Builder. A
 * Builder-made instance leaves the magnification fields at 0, and the older constructors leave
 * fontSize at 0. All four ints are parceled in a fixed order, so either kind survives the round
 * trip.
 */
package com.torderel.print.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @descprition: 字符参数
 */

public class CharacterParams implements Parcelable {

    @Deprecated
    public static final int DEFAULT_FONT_SIZE_WIDTH = 1;
    @Deprecated
    public static final int DEFAULT_FONT_SIZE_HEIGHT = 1;

    @Deprecated
    public static final int DOUBLE_DEFAULT_FONT_SIZE_WIDTH = 2;
    @Deprecated
    public static final int DOUBLE_DEFAULT_FONT_SIZE_HEIGHT = 2;

    @IntDef({FONT_GRAVITY_CENTER, FONT_GRAVITY_LEFT, FONT_GRAVITY_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CharacterParamsGravity {
    }

    /**
     * 字体居左
     */
    public static final int FONT_GRAVITY_LEFT = 0;
    /**
     * 字体居中
     */
    public static final int FONT_GRAVITY_CENTER = 1;

    /**
     * 字体居右
     */
    public static final int FONT_GRAVITY_RIGHT = 2;

    /**
     * 字体大小 20-45
     */
    public static final int FONT_SIZE_SMALL = 20;
    public static final int FONT_SIZE_MIDDLE = 25;
    public static final int FONT_SIZE_LARGE = 30;
    public static final int FONT_SIZE_X_LARGE = 45;

    @Deprecated
    //放大字符
    @IntDef({DEFAULT_FONT_SIZE_WIDTH, DOUBLE_DEFAULT_FONT_SIZE_WIDTH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CharacterParamsWidth {
    }

    @Deprecated
    //放大字符 高
    @IntDef({DEFAULT_FONT_SIZE_HEIGHT, DOUBLE_DEFAULT_FONT_SIZE_HEIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CharacterParamsHeight {
    }

    //字体参数 放大字符串
    private int fontSizeWidth;
    // 字体 放大高度
    private int fontSizeHeight;
    /**
     * 字体横竖等比 放大字符串<br>
     * <br>20-45<br/>
     */
    private int fontSize;
    /**
     * 支持 {@link #FONT_GRAVITY_CENTER}、{@link #FONT_GRAVITY_RIGHT} <br>
     * 默认居左 <br>
     */
    private int fontGravity;


    /**
     * Sets both magnification factors to 1. fontSize and gravity stay 0, so gravity reads as
     * FONT_GRAVITY_LEFT.
     */
    @Deprecated
    public CharacterParams() {
        this.setFontSizeWidth(DEFAULT_FONT_SIZE_WIDTH);
        this.setFontSizeHeight(DEFAULT_FONT_SIZE_HEIGHT);
    }

    /**
     * @param widthSize  只支持   {@link #DEFAULT_FONT_SIZE_WIDTH}  或者  {@link #DOUBLE_DEFAULT_FONT_SIZE_WIDTH}  <br>
     * @param heightSize 只支持  {@link #DEFAULT_FONT_SIZE_HEIGHT}  或者  {@link #DOUBLE_DEFAULT_FONT_SIZE_HEIGHT} <br>
     */
    @Deprecated
    public CharacterParams(@CharacterParamsWidth int widthSize, @CharacterParamsHeight int heightSize) {
        this.setFontSizeWidth(widthSize);
        this.setFontSizeHeight(heightSize);
    }

    /**
     * Magnification values are stored unchecked, because the setters only carry source-level
     * IntDef hints; gravity is the one field added over the two-argument form.
     */
    @Deprecated
    public CharacterParams(int fontSizeWidth, int fontSizeHeight, @CharacterParamsGravity int fontGravity) {
        this.setFontSizeWidth(fontSizeWidth);
        this.setFontSizeHeight(fontSizeHeight);
        this.setFontGravity(fontGravity);
    }

    /**
     * Runs setFontSize again on the Builder's value, so a Builder whose setFontSize was never
     * called still holds 0 and create() throws IllegalArgumentException.
     */
    private CharacterParams(Builder builder) {
        setFontSize(builder.fontSize);
        setFontGravity(builder.fontGravity);
    }

    /**
     * Bypasses the setters, so a fontSize outside 20-45 read from the parcel is kept. The order
     * must mirror writeToParcel.
     */
    public CharacterParams(Parcel pl) {
        fontSizeWidth = pl.readInt();
        fontSizeHeight = pl.readInt();
        fontSize = pl.readInt();
        fontGravity = pl.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fontSizeWidth);
        dest.writeInt(fontSizeHeight);
        dest.writeInt(fontSize);
        dest.writeInt(fontGravity);
    }

    public void readFromParcel(Parcel dest) {
    }

    public static final Creator<CharacterParams> CREATOR = new Creator<CharacterParams>() {
        @Override
        public CharacterParams createFromParcel(Parcel source) {
            return new CharacterParams(source);
        }

        @Override
        public CharacterParams[] newArray(int size) {
            return new CharacterParams[size];
        }
    };

    @Deprecated
    public int getFontSizeWidth() {
        return fontSizeWidth;
    }

    @Deprecated
    public void setFontSizeWidth(@CharacterParamsWidth int fontSize) {
        this.fontSizeWidth = fontSize;
    }

    @Deprecated
    public int getFontSizeHeight() {
        return fontSizeHeight;
    }

    @Deprecated
    public void setFontSizeHeight(@CharacterParamsHeight int fontSizeHeight) {
        this.fontSizeHeight = fontSizeHeight;
    }


    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        // Inclusive range: 20 and 45 are kept, while 19 or 46 throw IllegalArgumentException.
        if (fontSize < FONT_SIZE_SMALL || FONT_SIZE_X_LARGE < fontSize)
            throw new IllegalArgumentException("support fontSize is " + FONT_SIZE_SMALL + " <= fontSize <= " + FONT_SIZE_X_LARGE + " ");
        this.fontSize = fontSize;
    }

    public int getFontGravity() {
        return fontGravity;
    }

    public void setFontGravity(@CharacterParamsGravity int fontGravity) {
        this.fontGravity = fontGravity;
    }


    /**
     * Collects size and gravity with chained setters. Gravity defaults to 0, which is
     * FONT_GRAVITY_LEFT.
     */
    public static class Builder {
        private int fontSize;
        private int fontGravity;

        public Builder setFontSize(int fontSize) {
            // Checks at once, so a bad size fails at the call that set it rather than later at
            // create().
            if (fontSize < FONT_SIZE_SMALL || FONT_SIZE_X_LARGE < fontSize)
                throw new IllegalArgumentException("support fontSize is " + FONT_SIZE_SMALL + " <= fontSize <= " + FONT_SIZE_X_LARGE + " ");
            this.fontSize = fontSize;
            return this;
        }

        public Builder setFontGravity(@CharacterParamsGravity int fontGravity) {
            this.fontGravity = fontGravity;
            return this;
        }

        public CharacterParams create() {
            return new CharacterParams(this);
        }

    }
}
