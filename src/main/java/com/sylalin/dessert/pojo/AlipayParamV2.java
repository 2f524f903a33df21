/*
 * Builds the Alipay connection settings from GCFunc. getInstance returns null when no app id is
 * configured or the lookup throws; otherwise it returns an instance with appid and storeId filled
 * and the other fields at their defaults.
 */
package com.sylalin.dessert.pojo;

import android.text.TextUtils;

import com.sylalin.dessert.common.GCFunc;

public class AlipayParamV2 {
	/**
	 * Host and port are kept together as one "host:port" string.
	 */
	public String serverip = "pay.paygate.example:18911";
	public String version = "";
	public String appid = "";
	public String storeId = "";
	public String privite_key_str = "";
    public String privite_key_str_p2 = "";
	public String alipay_publick_key_str = "";
    public String alipay_publick_key_str_p2 = "";
    public String alipay_dis_mode = "";//阿里支付优惠金额不参与优惠金额计算

	public static AlipayParamV2 getInstance() {
		try {
            String appId = GCFunc.getAliPayAppId();
            if (TextUtils.isEmpty(appId))
                return null;
            AlipayParamV2 ret = new AlipayParamV2();
            ret.appid = appId;
            // The store id is copied as returned, with no empty check, unlike the app id.
            String sellerID = GCFunc.getAliPayStoreId();
            ret.storeId = sellerID;
            return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
