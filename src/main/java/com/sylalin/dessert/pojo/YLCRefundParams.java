/*
 * Holds a refund request's fields as strings: order and request numbers, amounts, terminal,
 * operator, pay and branch ids and names, versions, and the RSA and AES data with their index.
 * Every field starts null.
 */
package com.sylalin.dessert.pojo;

public class YLCRefundParams {
    public String out_trade_no;
    public String siss_posid;
    public String refund_amount;
    public String siss_pay_id;
    public String siss_oper_id;
    public String branch_name;
    public String branch_no;
    public String OrgTradeTime;
    public String pay_way;
    public String total_amount;
    public String payc_ver;
    public String softdog_id;
    public String app_ver;
    public String lock_serial_no;
    public String order_title;
    public String out_request_no;
    public String req_rsa_index;
    public String req_rsa_data;
    public String req_aes_data;
    public String app_name;
    public String siss_oper_name;
}
