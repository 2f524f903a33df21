/*
 * Display row for a scale device: image resource, IP, ping text, name, number, description and a
 * linked item id, each with a plain getter and setter. choose1 and choose2 are public ints with no
 * accessors.
 */
package com.sylalin.dessert.pojo;

public class SetItemDisplay {
    public int scalesImg;
    public String scalesIp;
    public String scalesPing;
    public String scalesName;

    public int getScalesImg() {
        return scalesImg;
    }

    public void setScalesImg(int scalesImg) {
        this.scalesImg = scalesImg;
    }

    public String getScalesIp() {
        return scalesIp;
    }

    public void setScalesIp(String scalesIp) {
        this.scalesIp = scalesIp;
    }

    public String getScalesPing() {
        return scalesPing;
    }

    public void setScalesPing(String scalesPing) {
        this.scalesPing = scalesPing;
    }

    public String getScalesName() {
        return scalesName;
    }

    public void setScalesName(String scalesName) {
        this.scalesName = scalesName;
    }

    public String getScalesNum() {
        return scalesNum;
    }

    public void setScalesNum(String scalesNum) {
        this.scalesNum = scalesNum;
    }

    public String getScalesDes() {
        return scalesDes;
    }

    public void setScalesDes(String scalesDes) {
        this.scalesDes = scalesDes;
    }

    public String scalesNum;
    public String scalesDes;

    public long getItemId() {
        return ItemId;
    }

    public void setItemId(long itemId) {
        // Assigns the capitalised field without "this." because the parameter is spelled itemId,
        // so the two names do not clash.
        ItemId = itemId;
    }

    public long ItemId;

    public int choose1;
    public int choose2;
}
