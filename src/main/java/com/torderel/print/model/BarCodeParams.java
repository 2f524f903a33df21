/*
 * Holds the settings for printing one barcode (bar width, height, text position, symbology code
 * and left margin) and carries them across an Android Parcel. The no-argument constructor fills
 * every field from the DEFAULT_ constants. The five-argument constructor routes values through the
 * setters, so width, height and margin are range-checked there. The Parcel constructor and
 * writeToParcel must keep the same five-int order, and reading back skips the setters.
 */
package com.torderel.print.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @descprition: 条形码参数
 */

public class BarCodeParams implements Parcelable {

    //宽
    private int width;
    //高
    private int height;
    //对齐方式
    private int contentDisplayLocation;
    //条形码内码类型
    private int barCodeType;
    //左边界
    private int margintLeft;

    /**
     * Type codes are plain ints, and setBarCodeType does not check them, so any int passed in is
     * stored.
     */
    public static final int TYPE_CODE128 = 73;
    public static final int TYPE_CODE39 = 4;
    public static final int DEFAULT_CODE_TYPE = TYPE_CODE39;
    public static final int DEFAULT_MAGINLEFT = 0;

    public static final int DEFAULT_HEIGHT = 50;

    //默认字符宽度 2
    public static final int DEFAULT_WIDTH_2 = 2;
    //字符宽度3
    public static final int DEFAULT_WIDTH_3 = 3;
    //字符宽度4
    public static final int DEFAULT_WIDTH_4 = 4;

    //向上向下对齐
    public static final int LOCATION_ALL = 2;
    //朝上对其
    public static final int LOCATION_UP = 0;
    //向下对齐
    public static final int LOCATION_DOWN = 1;

    public static final int DEFAULT_LOCATION = LOCATION_ALL;

    /**
     * 对齐位置参数
     */
    @IntDef({LOCATION_UP, LOCATION_DOWN, LOCATION_ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BarCodeParamsLocation {
    }

    /*
     * 字符宽度
     */
    @IntDef({DEFAULT_WIDTH_2, DEFAULT_WIDTH_3, DEFAULT_WIDTH_4})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BarCodeParamsWidth {
    }

    /**
     * 条形码类型
     */
    @IntDef({TYPE_CODE128, TYPE_CODE39})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BarCodeParamsTYPE {
    }

    public BarCodeParams() {
        //默认字符宽度 2
        width = DEFAULT_WIDTH_2;
        //设置高度 50
        height = DEFAULT_HEIGHT;
        //同时显示上下文
        contentDisplayLocation = DEFAULT_LOCATION;
        //默认类型
        barCodeType = DEFAULT_CODE_TYPE;
        //默认左边距
        margintLeft = DEFAULT_MAGINLEFT;
    }

    /**
     * Setters run in this order and the first out-of-range value throws IllegalStateException, so
     * width 5 fails before height is looked at. Location and type are stored unchecked, because
     * the IntDef annotations have SOURCE retention and only guide lint.
     */
    public BarCodeParams(@BarCodeParamsWidth int width, int height, @BarCodeParamsLocation int contentDisplay, int marginLeft, @BarCodeParamsTYPE int barCodeType) {
        setWidth(width);
        setHeight(height);
        setContentDisplayLocation(contentDisplay);
        setMarginLeft(marginLeft);
        setBarCodeType(barCodeType);
    }

    /**
     * Reads fields directly without the setters, so values are not range-checked. The order must
     * match writeToParcel: width, height, location, type, margin.
     */
    public BarCodeParams(Parcel pl) {
        width = pl.readInt();
        height = pl.readInt();
        contentDisplayLocation = pl.readInt();
        barCodeType = pl.readInt();
        margintLeft = pl.readInt();
    }


    public int getHeight() {
        return height;
    }

    /**
     * @param height <br>
     *               the value is (0 <= value <= 50) <br>
     *               defalut value is 50 <br>
     */
    public void setHeight(int height) {
        // Accepts 0 through 50 inclusive, so 50 is stored while 51 or -1 throws.
        if (height > DEFAULT_HEIGHT || height < 0) {
            throw new IllegalStateException("the value is wrong  the right value is (0 <= value <= 50)and defalut is 50");

        } else {
            this.height = height;
        }
    }

    public int getContentDisplayLocation() {
        return contentDisplayLocation;
    }

    public void setContentDisplayLocation(@BarCodeParamsLocation int contentDisplayLocation) {
        this.contentDisplayLocation = contentDisplayLocation;
    }


    public int getWidth() {
        return width;
    }

    /**
     * @param width <br>
     *              the value is {@link #DEFAULT_WIDTH_2} {@link #DEFAULT_WIDTH_3} {@link #DEFAULT_WIDTH_4} <br>
     *              defalut is {@link #DEFAULT_WIDTH_2} <br>
     */
    public void setWidth(@BarCodeParamsWidth int width) {
        // Tests against the 2 and 4 constants, and the only ints in that span are 2, 3 and 4, so
        // this matches the three allowed widths exactly.
        if (width > DEFAULT_WIDTH_4 || width < DEFAULT_WIDTH_2) {
            throw new IllegalStateException("the value is wrong  the right value is (2, 3, 4 ) and default is 2");
        } else {
            this.width = width;
        }
    }

    public int getMarginLeft() {
        return margintLeft;
    }

    /**
     * @param marginLeft <br>
     *                   the value is (0-255) <br>
     *                   defalut is 0 <br>
     */
    public void setMarginLeft(int marginLeft) {
        // Margin accepts 0 through 255 inclusive; 256 or -1 throws.
        if (marginLeft > 255 || marginLeft < 0) {
            throw new IllegalStateException("the value is wrong  the right value is (0-255 ) and default is 0");
        } else {
            margintLeft = marginLeft;
        }
    }

    public int getBarCodeType() {
        return barCodeType;
    }

    public void setBarCodeType(@BarCodeParamsTYPE int barCodeType) {
        this.barCodeType = barCodeType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format that the Parcel constructor reads back.
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(contentDisplayLocation);
        dest.writeInt(barCodeType);
        dest.writeInt(margintLeft);
    }

    /**
     * Lets the framework rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<BarCodeParams> CREATOR = new Creator<BarCodeParams>() {
        @Override
        public BarCodeParams createFromParcel(Parcel source) {
            return new BarCodeParams(source);
        }

        @Override
        public BarCodeParams[] newArray(int size) {
            return new BarCodeParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel dest) {
    }
}
