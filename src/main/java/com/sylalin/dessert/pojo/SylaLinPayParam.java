/*
 * Builds the pay gateway settings. getInstance returns null when GCFunc has no app id or the
 * lookup throws; otherwise it returns an instance whose sisspay_shopno holds that id.
 */
package com.sylalin.dessert.pojo;

import android.text.TextUtils;

import com.sylalin.dessert.common.GCFunc;

public class SylaLinPayParam {
	public String sisspay_sisspayapi = "api.paygate.example:18111";
	public String sisspay_shopno = "";
	public String sisspay_branchno = "";

	public static SylaLinPayParam getInstance() {
		try {
            String appId = GCFunc.getSxPayAppId();
            if (TextUtils.isEmpty(appId))
                return null;
            SylaLinPayParam ret = new SylaLinPayParam();
            ret.sisspay_shopno = appId;
            return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
