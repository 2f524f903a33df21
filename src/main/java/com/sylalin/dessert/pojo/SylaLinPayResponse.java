/*
 * Holds a pay gateway reply as strings: channel, QR code, trade numbers, status, time and result
 * code.
 */
package com.sylalin.dessert.pojo;

public class SylaLinPayResponse {
	public String siss_pay_channel;
	public String qr_code;
    public String out_trade_no;
    public String trade_no;
	public String pay_way;
    public String total_amount;
    public String trade_time;
    public String trade_status;
    public String code;//返回0时为成功
    public String msg;//错误时显示
}
