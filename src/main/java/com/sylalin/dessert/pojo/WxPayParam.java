/*
 * Supplies payment settings for one merchant. getInstance returns an object only when GCFunc
 * reports a non-empty sub merchant id, and returns null when the id is empty or the lookup throws,
 * so callers must check for null.
 */
package com.sylalin.dessert.pojo;

import android.text.TextUtils;

import com.sylalin.dessert.common.GCFunc;

public class WxPayParam {
    //微信信息
    public String wzf_appid="";
    public String wzf_mch_id="";
    public String wzf_sub_mch_id="";
    public String wzf_paternerkey="";

    public String wzf_wxpay_serverip="pay.example:18916";

    public static WxPayParam getInstance()
    {
        try {
            String subMchId = GCFunc.getWxPaySubMchId();
            if (TextUtils.isEmpty(subMchId))
                return null;
            WxPayParam param = new WxPayParam();
            param.wzf_sub_mch_id = subMchId;
            return param;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
