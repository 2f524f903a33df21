/*
 * Carries one payment request's fields as strings: timestamp, terminal, operator and pay ids,
 * order number, branch, pay way, amounts, auth code and version details. YLCParams holds one as
 * ylcAes.
 */
package com.sylalin.dessert.pojo;

public class YLCAes {
    public String timestamp;
    public String siss_posid;
    public String siss_oper_id;
    public String siss_pay_id;
    public String out_trade_no;
    public String branch_no;
    public String pay_way;
    public String goods_detail2;
    public String total_amount;
    public String auth_code;
    public String OrgTradeTime;
    public String app_ver;
    public String payc_ver;
    public String lock_serial_no;
    public String softdog_id;
    public String random_str_b;
}
