/*
 * Plain holder for the result of an Alipay trade query: codes, trade numbers, status and amounts.
 * The amount fields are primitives, so any not set stay 0, while unset strings stay null.
 */
package com.sylalin.dessert.pojo;

public class AlipayTradeQueryResponse {
    public String code; // 接口调用结果码
    public String msg;	// 接口调用结果描述
    public String sub_code;
    public String sub_msg;
    public String trade_no;
    public String out_trade_no;
    public String open_id;
    public String buyer_logon_id;
    public String trade_status;
    public double total_amount;
    public double receipt_amount;
    public double invoice_amount;
    public double buyer_pay_amount;
    public double point_amount;
    public String send_pay_date;
    public String terminal_id;
    public String store_id;	// 商户门店编号
    public String alipay_store_id;	// 支付宝店编号
}
