/*
 * Collects, as strings, the fields that a payment or refund call may need, including amounts, ids,
 * versions, random values, and an AES key and IV. Only lock_serial_no and trade_no start as empty
 * strings. All other fields stay null until set.
 */
package com.sylalin.dessert.pojo;

public class YLCPayRequestParam {
    public String out_trade_no;
    public String siss_posid;
    public String refund_amount;
    public String discountable_amount;
    public String undiscountable_amount;
    public String siss_pay_id;
    public String siss_oper_id;
    public String branch_no;
    public String OrgTradeTime;
    public String pay_way;
    public String total_amount;
    public String goods_detail2;
    public String payc_ver;
    public String softdog_id;
    public String app_ver;
    public String lock_serial_no = "";
    public String timestamp;
    public String out_request_no;
    public String trade_no = "";
    public String random_str_b;
    public String random_str_a;
    public String aesKey;
    public String aesIV;
    public String auth_code;
    public YLCPayRequestParam()
    {
    }
}
