/*
 * Holds a pay reply's message, code, signature, reply time and AES data, plus a refund reply.
 */
package com.sylalin.dessert.pojo;

public class YLCPayResponse {
    public String msg;
    public String code;
    public String sign;
    public String rsp_time;
    public String rsp_aes_data;
    public YLCRefundResponse refoundResponse;
}
