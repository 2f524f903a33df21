/*
 * Collects the fields of a pay or refund request and converts them to an org.json object. The
 * constructor sets lock_serial_no, server_ip and trade_no to empty strings. Every other field
 * starts null, and Gson omits null fields, so those keys appear in toJson's output only once
 * assigned.
 */
package com.sylalin.dessert.pojo;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SylaLinPayRequestParam {
    public String siss_pay_id;
    public String branch_no;
    public String branch_name;
    public String pay_way;
	public String out_trade_no;
	public String auth_code;
	public String total_amount;
	public String order_title;
    public String siss_oper_id;
    public String siss_oper_name;
    public String siss_posid;
	public String app_name;
	public String softdog_id;
	public String server_ip;
	public String version;
    public String payc_ver;
    public String app_ver;
    public String lock_serial_no;
    public String OrgTradeTime;//交易日期
	public JSONArray goods_detail;//商品明细列表
	public String discountable_amount;//可打折金额
	public String undiscountable_amount;//不可打折金额
	public String trade_no;//退款需要的
	public String refund_amount;//退款金额
	public String out_request_no;//标示单号，退货
	public String request_data;//smartPos请求的Json字符串，原封后台接收

	public SylaLinPayRequestParam() {
		lock_serial_no = "";
		server_ip = "";
		trade_no = "";
	}

	public JSONObject toJson() {
	    Gson gson = new Gson();
	    String json = gson.toJson(this);

        try {
            JSONObject jsonObject = new JSONObject(json);
            // Gson writes the JSONArray's internal fields, so the array itself is put back here; a
            // null goods_detail removes the key.
            jsonObject.put("goods_detail", goods_detail);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned only when the Gson text fails to parse, so callers never receive null.
        return new JSONObject();
    }
}
