/*
 * Holds the fields of an Alipay payment or refund request and turns them into an org.json object
 * for sending. toJson serializes every field with Gson, then rewrites a few keys in the resulting
 * JSONObject. The version value is read from GCFunc once per instance, at construction.
 */
package com.sylalin.dessert.pojo;

import com.google.gson.Gson;
import com.sylalin.dessert.common.GCFunc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlipayInfoV2 {
    /**
     * Left null while the other strings default to "", so Gson omits the "scene" key entirely
     * until it is set.
     */
    public String scene;
	public String out_trade_no = "";
	public String auth_code = "";
	public String total_amount = "";
	public String subject = "";
    public String app_id = "";
    public String store_id = "";
    public String seller_id = "";
    public String terminal_id = "";
    public String discountable_amount = "";
    public String undiscountable_amount = "";
    public String trade_no = "";
    public String privite_key_str = "";
    public String privite_key_str_p2 = "";
    public String alipay_publick_key_str = "";
    public String alipay_publick_key_str_p2 = "";
    public String version = GCFunc.getPayVersion();
    public String request_data = "";//smartPos请求的Json字符串，原封后台接收
    public String server_ip = "";
    public String app_name = "";
    public String softdog_id = "";
    public String sell_way = "";
    public String terminal_params;
    public String flow_no = "";
    public String branch_no = "";
    public String refund_amount = "";
    public String out_request_no = "";
    public String alipay_store_id = "";
    public String operator_id = "";
    public JSONArray goods_detail = null;//商品明细列表
    public String lock_serial_no = "";
    public String is_self_help_pos = "1";//自助收银机

    public JSONObject toJson() {
        Gson gson = new Gson();
        String json = gson.toJson(this);

        try {
            JSONObject jsonObject = new JSONObject(json);
            // Only the JSON output has these two key strings replaced with ""; the object's own
            // fields keep their values.
            jsonObject.put("privite_key_str", "");
            jsonObject.put("alipay_publick_key_str", "");
            // Gson writes a JSONArray as its internal fields rather than as a list, so the array
            // itself is put back here. When goods_detail is null, org.json's put removes the key
            // instead.
            jsonObject.put("goods_detail", goods_detail);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when the Gson text cannot be parsed, so callers get an empty object rather
        // than null.
        return new JSONObject();
    }
}
