package com.sylalin.dessert.dao;

public interface PayWay {
    String JYP = "JYP";
    // 储蓄卡
    String SAV = "SAV";
    // 信用卡
    String CRD = "CRD";
    // 扫码支付
    String SYT = "SYT";
    //优惠券使用
    String YHQ = "YHJ";
    String YLP = "YLP";
    // 银联扫码
    String YLP_UNIONPAY = "YLP_UNIONPAY";
    // 微信扫码
    String YLP_WX = "YLP_WX";
    // 支付宝扫码
    String YLP_ALI = "YLP_ALI";
    // 扫码枪
    String SXP = "SXP";
    // 扫码枪 - 银联
    String SXP_UNIONPAY = "SXP_UNIONPAY";
    // 扫码枪 - 微信
    String SXP_WX = "SXP_WX";
    // 扫码枪 - 支付宝
    String SXP_ALI = "SXP_ALI";
    // 微信收银支付
    String WX = "WX";
    // 支付宝收银支付
    String ZFB = "ZFB";
    // 手机银联扫码支付
    String TMC = "TMC";

    String SCO = "SCO";

    String CAS = "CAS";
    // 未知的
    String OTH = "OTH";

    String WSDYHQ = "WSDYHQ";

    // 找零
    String ODD = "ODD";

}
