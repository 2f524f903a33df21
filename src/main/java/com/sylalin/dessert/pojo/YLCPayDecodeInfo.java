/*
 * Holds a decoded payment result as strings: trade time and numbers, total and received amounts,
 * buyer ids, code, pay way, channel and two random values.
 */
package com.sylalin.dessert.pojo;

public class YLCPayDecodeInfo {
    public String random_str_a;
    public String trade_time;
    public String out_trade_no;
    public String total_amount;
    public String receipt_amount;//实付金额
    public String buyer_logon_id;
    public String buyer_user_id;
    public String trade_no;
    public String code;
    public String pay_way;
    public String siss_pay_channel;//交易渠道
    public String random_str_b;
}
