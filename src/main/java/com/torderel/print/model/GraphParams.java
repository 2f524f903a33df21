/*
 * Holds the width, height, alignment and gray value for printing an image and carries them across
 * an Android Parcel. No setter checks its input, so any int is kept. Fields not passed to a
 * constructor stay 0, meaning left alignment and zero gray. The four ints are parceled in the same
 * order they are read back.
 */
package com.torderel.print.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @descprition: 打印图片参数
 */

public class GraphParams implements Parcelable {
    private int width;
    private int height;
    private int gravity;
    private int gray;
    /**
     * Both defaults are 0, the same value that unset fields already hold.
     */
    public static final int DEFAULT_WIDTH = 0;
    public static final int DEFAULT_HEIGHT = 0;
    //居左对齐
    public static final int GRAPH_GRAVITY_LEFT = 0;
    //居中对齐
    public static final int GRAPH_GRAVITY_CENTER = 1;
    //居右对齐
    public static final int GRAPH_GRAVITY_RIGHT = 2;

    @IntDef({GRAPH_GRAVITY_CENTER, GRAPH_GRAVITY_LEFT, GRAPH_GRAVITY_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GraphParamsGravity {
    }

    public GraphParams(int width, int height, @GraphParamsGravity int gravity) {
        setWidth(width);
        setHeight(height);
        setGravity(gravity);
    }

    public GraphParams(int width, int height, @GraphParamsGravity int gravity, int gray) {
        setWidth(width);
        setHeight(height);
        setGravity(gravity);
        setGray(gray);
    }

    public GraphParams() {
    }

    /**
     * Gravity and gray stay 0 here, which is the GRAPH_GRAVITY_LEFT value.
     */
    public GraphParams(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public GraphParams(Parcel pl) {
        width = pl.readInt();
        height = pl.readInt();
        gravity = pl.readInt();
        gray = pl.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(gravity);
        dest.writeInt(gray);
    }

    public void readFromParcel(Parcel source) {
    }

    public static final Creator<GraphParams> CREATOR = new Creator<GraphParams>() {
        @Override
        public GraphParams createFromParcel(Parcel source) {
            return new GraphParams(source);
        }

        @Override
        public GraphParams[] newArray(int size) {
            return new GraphParams[size];
        }
    };

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGray() {
        return gray;
    }

    public void setGray(int gray) {
        this.gray = gray;
    }
}
