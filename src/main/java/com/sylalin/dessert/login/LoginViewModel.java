/*
 * Drives the login screen's background work: password or code login, fetching client info,
 * downloading data and uploading stored operator logs, each handed to a repository, the download
 * engine or an HTTP post. Each UI-facing call reports through LoadingState with its own first
 * argument (1 for logins, 2 for client info, 3 for download), posting 2 when work starts or
 * progresses, 1 on success and -1 with the message on failure. A successful download stores a
 * tenant-and-day key and then starts the log upload. The static D_S_J_L_S_M_R posts a check
 * request built from the stored login and client records and ignores the reply.
 */
package com.sylalin.dessert.login;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.ArtificialVM.VMDownload;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.LoadingState;
import com.sylalin.dessert.common.WebApiImpl;
import com.sylalin.dessert.dao.ClientInfo;
import com.sylalin.dessert.dao.TenantOperationLogDetail;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.pojo.TenantOperationLogRequest;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.LibUtil;
import com.sylalin.util.Log;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginViewModel extends ViewModel {

    /**
     * Only the success flag and message from the repository callback are used; the returned login
     * info is not handled here.
     */
    public void onLogin(String account, String password, String code) {
        LoadingState.post(1, 2);
        LoginRepository.ordinaryLogin(account, password, code, (isSuccess, loginInfo, msg) -> {
            if (isSuccess) {
                LoadingState.post(1, 1);
            } else {
                LoadingState.post(1, -1, msg);
            }
        });
    }

    /**
     * Same reporting as onLogin, but the repository call takes no password.
     */
    public void onQuickLogin(String account, String code) {
        LoadingState.post(1, 2);
        LoginRepository.quickLogin(account, code, (isSuccess, loginInfo, msg) -> {
            if (isSuccess) {
                LoadingState.post(1, 1);
            } else {
                LoadingState.post(1, -1, msg);
            }
        });
    }

    public void fetchClientInfo() {
        LoadingState.post(2, 2);
        LoginRepository.fetchClientInfo((isSuccess, clientInfo, msg) -> {
            if (isSuccess) {
                LoadingState.post(2, 1);
            } else {
                LoadingState.post(2, -1, msg);
            }
        });
    }

    /**
     * Skips the download only when first-login-only mode is on, the stored key matches today's key
     * for this tenant and local items exist; otherwise it downloads everything.
     */
    public void downloadData() {
        UserLoginInfo loginInfo = DbBase.getUserLoginInfo();
        if (GCFunc.isDownloadOnlyFirstLogin()) {
            // The key is the tenant code followed directly by the day text. For example, tenant
            // code A1 gives A1 plus the current yyyy-MM-dd string, so the key changes for each day
            // and each tenant.
            String loginStr = loginInfo.tenantCode + ExtFunc.getDateStr(new Date(), "yyyy-MM-dd");
            String lastLastLogin = GCFunc.getLoginDate();
            // An empty item table forces a download even when the key matches, so cleared local
            // data is refilled on the same day.
            if (lastLastLogin.equalsIgnoreCase(loginStr) && DbBase.getItemInfoCount() != 0) {
                LoadingState.post(3, 1);
                return;
            }
        }
        LoadingState.post(3, 2);
        VMDownload.start(-1, true, new VMDownload.Listener() {
            @Override
            public void onComplete(boolean success, String msg) {
                if (success) {
                    LoadingState.post(3, 1);
                    // The key is written only after a successful download, so a failed download is
                    // tried again on the next call that day. loginInfo is the record read before
                    // the download started.
                    GCFunc.setLoginDate(loginInfo.tenantCode + ExtFunc.getDateStr(new Date(), "yyyy-MM-dd"));
                    uploadOperatorLog();//上传操作日志

                } else {
                    LoadingState.post(3, -1, msg);
                }
            }

            @Override
            public void onProgress(String msg) {
                LoadingState.post(3, 2, msg);
            }
        });
    }

    /**
     * Sends every stored operator log row in one signed request, and does nothing when no rows are
     * stored.
     */
    public void uploadOperatorLog() {
        try {
            ArrayList<TenantOperationLogDetail> logDetails = DbBase.getOperatorLogs();
            if (logDetails.size() > 0) {
                UserLoginInfo userLoginInfo = DbBase.getUserLoginInfo();
                TenantOperationLogRequest log = new TenantOperationLogRequest();
                log.sendQty = logDetails.size();
                log.operDate = new Date();
                log.logDetails = logDetails;
                log.tenantId = userLoginInfo.tenantId;
                // The signature is computed from signMap after the other fields are set, so it
                // covers their final values.
                log.msg_signature = GCFunc.createSign(log.signMap(), "YOUR_SIGN_KEY");
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                JSONObject data = new JSONObject(gson.toJson(log));
                String url = WebApiImpl.getPlatformApi() + "platform/api/Tenant/AddTenantOperationLog";
                Http.asyncPost(url, data, false, (resultCode, response, msg) -> {
                    if (resultCode == HttpResultCode.SUCCESS) {
                        // Rows are deleted only when the HTTP call succeeded and the body has a
                        // status other than error. A missing status or an error keeps the rows for
                        // the next upload.
                        if (!response.isNull("status") && (!response.optString("status").equalsIgnoreCase("error"))) {
                            Log.debug("Upload operator logs success");
                            DbBase.clearOperatorLogs();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A failure while reading rows or building the JSON is only printed, and the rows stay
            // stored.
            e.printStackTrace();
        }
    }


    public static void D_S_J_L_S_M_R(Context context) {
        UserLoginInfo loginInfo = DbBase.getUserLoginInfo();
        ClientInfo clientInfo = DbBase.getClientInfo();
        int posSoftType = GCFunc.getProductType();
        // Nothing is sent unless both the login and client records are stored.
        if (loginInfo != null && clientInfo != null) {
            LibUtil libUtil = ApplicationEx.getLibUtil();
            JSONObject data = new JSONObject();
            try {
                data.put("PKV", libUtil.PKV());
                data.put("AppName", libUtil.AppName());
                data.put("TenantCode", libUtil.Encrypt(loginInfo.tenantCode));
                data.put("AppVersion", "3.0.33");
                data.put("PosNo", clientInfo.clientCode);
                String product = "天店|标准版";
                // Type 0 or any unlisted value keeps the default label, while 15, 14, 16 and 10
                // each choose their own label.
                switch (posSoftType) {
                    case 0:
                        break;
                    case 15:
                        product = "天店|星火";
                        break;
                    case 14:
                        product = "天店|星云";
                        break;
                    case 16:
                        product = "天店|云选";
                        break;
                    case 10:
                        product = "天店|星耀";
                        break;
                }
                // The label is joined with an underscore to the installed app version read through
                // the context.
                data.put("Product", product + "_" + ExtFunc.getAppVersion(context));
                data.put("IsOnlyCheck", true);
                String urlPath = String.format("%s%s", WebApiImpl.getPlatformApi(), "platform/api/clientsystem/shakehands");
                // The reply is not read, and only a debug line is logged whatever the result.
                Http.asyncPost(urlPath, data, true, (resultCode, response, msg) -> {
                    Log.debug("D_S_J_L_S_M_R");
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
