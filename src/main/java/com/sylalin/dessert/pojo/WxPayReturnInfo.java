/*
 * Holds the fields of a payment or refund reply: codes, error detail, trade state, amounts, refund
 * ids and count. total_fee defaults to 0.0.
 */
package com.sylalin.dessert.pojo;

public class WxPayReturnInfo {
public String return_code;
public String return_msg;
public String result_code;
public String err_code;
public String err_code_des;
public String code_url;
public String trade_state;//支付状态
public double total_fee=0.0;
public String transaction_id;
public String out_refund_no;
public String refund_id;
public String org_xml_wx;
public String recall;

public int refund_count;
}
