/*
 * Represents one item of a print job as a tagged pair. The type says whether content is text,
 * barcode data or a Bitmap, and which params class goes with it. Each public constructor pairs one
 * content kind with its params class and sets type to match. When parceled, type goes first so the
 * Parcel constructor knows which classes to cast params and content to.
 */
package com.torderel.print.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PrintItemJobInfo implements Parcelable {
    /**
     * 类型 字符
     */
    public final static int TYPE_CHARACTER = 1;
    /**
     * 类型 条形码
     */
    public final static int TYPE_BARCODE = 2;
    /**
     * 类型 图片
     */
    public final static int TYPE_GRAPH = 3;

    @IntDef({TYPE_CHARACTER, TYPE_GRAPH, TYPE_BARCODE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PrintItemJobType {
    }

    /**
     * 参数
     */
    private Object params;
    /**
     * 类型
     */
    private int type;
    /**
     * 数据
     */
    private Object content;

    /**
     * Shared by the three public constructors. The setters are private, so type, content and
     * params stay fixed after construction.
     */
    private void initPrintTask(Object content, Object params, @PrintItemJobType int type) {
        setType(type);
        setContent(content);
        setParams(params);
    }

    public Object getContent() {
        return content;
    }

    private void setContent(Object content) {
        this.content = content;
    }

    public Object getParams() {
        return params;
    }

    private void setParams(Object params) {
        this.params = params;
    }

    public int getType() {
        return type;
    }

    private void setType(int type) {
        this.type = type;
    }

    /**
     * 打印图片 <br>
     *
     * @param graph 图片
     * @param gp    参数
     */
    public PrintItemJobInfo(Bitmap graph, GraphParams gp) {
        // Only the content is checked; a null GraphParams is stored and written to the Parcel as a
        // null value.
        if (graph == null)
            throw new IllegalStateException("Bitmap can not be null");
        this.initPrintTask(graph, gp, TYPE_GRAPH);
    }


    /**
     * 打印 字符串
     *
     * @param content 字符串内容
     * @param cp      参数
     */
    public PrintItemJobInfo(String content, CharacterParams cp) {
        // The two String constructors differ only in params type, so a bare null for params does
        // not compile; it needs a cast to pick one.
        if (content == null)
            throw new IllegalStateException("print content can not be null");
        this.initPrintTask(content, cp, TYPE_CHARACTER);
    }


    /**
     * 打印 条形码片段
     *
     * @param codeContent 条形码内容 <br>
     * @param bcp         条形码 参数
     */
    public PrintItemJobInfo(String codeContent, BarCodeParams bcp) {
        if (codeContent == null)
            throw new IllegalStateException("print content can not be null");
        this.initPrintTask(codeContent, bcp, TYPE_BARCODE);
    }

    /**
     * Reads in writeToParcel's order. For an unknown type it only logs, leaving params and content
     * null.
     */
    public PrintItemJobInfo(Parcel pl) {
        type = pl.readInt();
        if (type == TYPE_CHARACTER) {
            // Casts must agree with type, so a params object of another class throws
            // ClassCastException here.
            params = (CharacterParams) pl.readValue(CharacterParams.class.getClassLoader());
            content = (String) pl.readValue(String.class.getClassLoader());
        } else if (type == TYPE_BARCODE) {
            params = (BarCodeParams) pl.readValue(BarCodeParams.class.getClassLoader());
            content = (String) pl.readValue(String.class.getClassLoader());
        } else if (type == TYPE_GRAPH) {
            params = (GraphParams) pl.readValue(GraphParams.class.getClassLoader());
            content = (Bitmap) pl.readValue(Bitmap.class.getClassLoader());
        } else {
            Log.e("打印机 服务端 PrintItemJobInfo", "PrintTask(Parcel pl) ... type error");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its kind, so null params and any Parcelable survive and
        // readValue can rebuild them.
        dest.writeInt(type);
        dest.writeValue(params);
        dest.writeValue(content);
    }

    public static final Creator<PrintItemJobInfo> CREATOR = new Creator<PrintItemJobInfo>() {
        @Override
        public PrintItemJobInfo createFromParcel(Parcel source) {
            return new PrintItemJobInfo(source);
        }

        @Override
        public PrintItemJobInfo[] newArray(int size) {
            return new PrintItemJobInfo[size];
        }
    };
}
