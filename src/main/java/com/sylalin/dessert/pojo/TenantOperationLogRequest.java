/*
 * Bundles operation log details for upload with a random UUID nonce and a millisecond timestamp,
 * both fixed when the object is created, plus an initially empty msg_signature.
 */
package com.sylalin.dessert.pojo;

import com.google.gson.annotations.SerializedName;
import com.sylalin.dessert.dao.TenantOperationLogDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class TenantOperationLogRequest {
    //日志明细
    public ArrayList<TenantOperationLogDetail>  logDetails;

    //随机串
    public String nonce = UUID.randomUUID().toString();
    //时间戳
    public String timestamp = String.valueOf(System.currentTimeMillis());
    //签名
    public String msg_signature = "";

    @SerializedName(value="OperDate")
    public Date operDate;

    @SerializedName(value="SendQty")
    public int sendQty;

    @SerializedName(value="TenantId")
    public int tenantId=0;

    /**
     * Builds a new map on each call, with string values under lowercase keys for tenant id, nonce,
     * timestamp and send count only. logDetails, operDate and msg_signature are left out of the
     * map.
     */
    public HashMap<String, String> signMap() {

        HashMap<String, String> params1 = new HashMap<String, String>();
        params1.put("tenantid", String.valueOf(tenantId));
        params1.put("nonce", nonce);
        params1.put("timestamp", timestamp);
        params1.put("sendqty", String.valueOf(sendQty));
        return params1;
    }
}
