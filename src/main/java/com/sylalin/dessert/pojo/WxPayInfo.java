/*
 * Holds the fields of a payment request under their wire parameter names, and toJson turns them
 * into an org.json JSONObject. version is filled from GCFunc.getPayVersion() when the object is
 * built. openid, sub_openid and lock_serial_no start empty, and is_self_help_pos starts as "1".
 */
package com.sylalin.dessert.pojo;

import com.google.gson.Gson;
import com.sylalin.dessert.common.GCFunc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxPayInfo {
    public String appid;//公众账号ID
    public String mch_id;//商户号
    public String nonce_str;
    public String sign;//签名
    public String body;//商品或支付单简要描述
    public String attach;//附加数据
    public String out_trade_no;//交易号
    public String device_info;//设备号
    public String fee_type;
    public String detail;//商品详细信息
    public String notify_url;//接收微信支付异步通知回调地址
    public String spbill_create_ip;//终端IP

    public String time_start;//交易起始时间
    public String time_expire;//交易结束时间
    public long total_fee;//总金额
    public String goods_tag;
    public String out_refund_no;
    public String transaction_id;

    public long refund_fee;

    public String cus_name;
    public String app_name;
    public String version= GCFunc.getPayVersion();
    public String softdog_id;
    public String lock_serial_no = "";
    public String wxpay_serverip;
    public String branch_no;
    public String sub_appid;
    public String sub_mch_id;
    public String flow_no;
    public String request_data;
    public String sell_way;//销售模式
    public String auth_code;
    public String server_ip;
    public String key;

    public String openid="";//微信用户标识
    public String sub_openid="";//微信子用户标识
    public JSONArray goods_detail=null;
    public String is_self_help_pos="1";



    /**
     * Gson serializes the public fields first, but it has no adapter for org.json's JSONArray, so
     * goods_detail is then put in as the real array. If goods_detail is null, put removes that
     * key. When parsing fails, the method returns an empty object instead of throwing.
     */
    public JSONObject toJson() {
        String jsonstr = new Gson().toJson(this);
        try {
            JSONObject json = new JSONObject(jsonstr);
            json.put("goods_detail",this.goods_detail);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
