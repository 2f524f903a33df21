/*
 * Sends an agreement log request for the logged-in tenant and operator to the platform API, then
 * passes the agreement state parsed from the reply to an asynchronous callback. The request body
 * comes from the stored login info and operator record.
 */
package com.sylalin.dessert.ArtificialVM;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.sylalin.dessert.common.WebApiImpl;
import com.sylalin.dessert.dao.Operator;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.http.NullStringToEmptyAdapterFactory;
import com.sylalin.util.ExtFunc;

import org.json.JSONException;
import org.json.JSONObject;

public class Agreement {

    /**
     * Gson fills these public fields by name from the response's Data object, so renaming one
     * changes which JSON key it reads.
     */
    public class AgreementState {
        public String Info;
        public boolean IsRead;
        public String Link;
        public boolean Status;
    }

    public static void AgreementLogQuery(Context context, final AsyncCompleteBlock<AgreementState> block){
        // 检索协议日志信息
        UserLoginInfo userLoginInfo = DbBase.getUserLoginInfo();
        // Looks up the operator by the code saved at login; a null result selects the placeholder
        // identity below instead of aborting.
        Operator oper = DbBase.getOperator(userLoginInfo.operatorCode);
        JSONObject reqArgs = new JSONObject();
        try {
            reqArgs.put("TenantCode", userLoginInfo.tenantCode);
            reqArgs.put("AgreementType", 1);
            reqArgs.put("TelePhone", "");
            reqArgs.put("ClientType", 4);
            reqArgs.put("UserIp", ExtFunc.getIPAddress(context));
            if(oper != null){// 找到当前操作员
                reqArgs.put("OperCode", oper.code);
                reqArgs.put("OperName", oper.name);
            }else {
                reqArgs.put("OperCode", "未知用户");
                reqArgs.put("OperName", "未知用户");
            }

        } catch (
                JSONException e) {
            // A JSON failure only prints the trace; the request is still sent with whatever fields
            // were added before it.
            e.printStackTrace();
        }

        String url = String.format("%s%s", WebApiImpl.getPlatformApi(), "platform/api/Agreement/AddAgreementLog");
        Http.asyncPost(url, reqArgs, true, (responseCode, responseJson, error) -> {
            try {
                if(responseCode == HttpResultCode.SUCCESS){
                    // A missing Data object or a mapping error throws here and reaches the catch
                    // below, which reports failure with the stack trace text.
                    AgreementState state = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create().fromJson(responseJson.getJSONObject("Data").toString(), AgreementState.class);
                    block.onComplete(true, state, null);
                }else{
                    block.onComplete(false, null, error);
                }

            }catch (Exception e){
                e.printStackTrace();
                block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
            }
        });
    }
}
