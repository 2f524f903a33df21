/*
 * Holds a refund reply's message, code, trade time, order, request and trade numbers, channel and
 * AES data.
 */
package com.sylalin.dessert.pojo;

public class YLCRefundResponse {
    public String msg;
    public String code;
    public String trade_time;
    public String out_trade_no;
    public String out_request_no;
    public String siss_pay_channel;//交易渠道
    public String rsp_aes_data;
    public String trade_no;
}
