package com.sylalin.dessert.pojo;

public class AlipayTradePayResponse {
    public String code;				//接口调用结果码
    public String msg;				//接口调用结果描述
    public String sub_code;		//子业务结果码
    public String sub_msg;			//子业务结果描述
    public String trade_no;			//当次支付的交易流水号
    public String out_trade_no;		//支付时输入的订单编号
    public String open_id;			//付款方支付宝用户编号，支付宝公司内部个体用户唯一编号，长度为28位
    public String buyer_logon_id;	//付款方支付宝用户名，支付宝是以邮箱或者手机号登录,也有使用用户名登录的权限，所以这个字段就传入其中某一用户名
    public double total_amount;		//支付的总金额
    public double receipt_amount;	//实收金额
    public double invoice_amount;	//开发票金额
    public double buyer_pay_amount;	//付款方付款金额
    public double point_amount;		//支付宝积分付款金额
    public String gmt_payment;		//付款时间，满足格式yyyy-MM-dd HH:mm:ss

}
