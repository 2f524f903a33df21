/*
 * Logs a user in through two chained requests and provides start-up calls that depend on the saved
 * login. Both login paths first post a handshake to the platform API. They store the returned host
 * name, handshake value, product type and check result in GCFunc and LibUtil; only the ordinary
 * path also stores the push server. They then call a second step that posts encrypted credentials
 * to the login endpoint. On success it fills a UserLoginInfo and a SessionInfo, copies the session
 * values into LibUtil, clears local sale data if the tenant changed, saves the record and reports
 * on the main thread. fetchClientInfo and checkAppVersion read that saved record.
 */
package com.sylalin.dessert.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.WebApiImpl;
import com.sylalin.dessert.dao.ClientInfo;
import com.sylalin.dessert.dao.ReleaseNoticeItem;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.pojo.CheckVersionResponse;
import com.sylalin.dessert.pojo.SessionInfo;
import com.sylalin.dessert.sale.SaleRepository;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.GCD;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.http.HttpSyncResult;
import com.sylalin.http.NullStringToEmptyAdapterFactory;
import com.sylalin.util.AES;
import com.sylalin.util.AesPC;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.LibUtil;
import com.sylalin.util.Log;

import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handling data operations
 */
public class LoginRepository {
  /**
   * 平台握手，登录
   *
   * @param storeId  门店代码
   * @param userName 工号
   * @param password 密码
   * @param block    登录回调
   */
  public static void ordinaryLogin(final String storeId, final String userName,
                                  final String password, AsyncCompleteBlock<UserLoginInfo> block) {
    // Building the request can throw JSONException on the calling thread, so the catch below
    // reports to block directly on that thread. Results of the network work are posted to the main
    // thread instead.
    try {
      final LibUtil libUtil = ApplicationEx.getLibUtil();
      // Store code and user name are joined by a tab before encryption. For example, store S01 and
      // user 1001 give S01\t1001.
      final String tenantCode = String.format("%s\t%s", storeId, userName);
      JSONObject requestData = new JSONObject();
      requestData.put("PKV", libUtil.PKV());
      requestData.put("AppName", libUtil.AppName());
      requestData.put("TenantCode", libUtil.Encrypt(tenantCode));
      requestData.put("AppVersion", "3.0.33");
      // The handshake, and the login step after it, run on a background thread.
      GCD.dispatch_async_in_thread(() -> {
        // Two attempts. The post-decrement runs the body with tryCount at 1 and then at 0. The
        // failure callback fires only after the second attempt fails, and it carries that
        // attempt's errMessage.
        int tryCount = 2;

        while (tryCount-- > 0) {
          HttpSyncResult result = Http.syncPost(String.format("%s%s", WebApiImpl.getPlatformApi(),
                  "platform/api/clientsystem/shakehands"), requestData, true);

          if (result.resultCode == HttpResultCode.SUCCESS) {
            String hostName = result.responseData.optString("HostName", "");
            // Ensures the stored host always ends in a slash. An absent HostName defaults to an
            // empty string and becomes just /.
            if (!hostName.endsWith("/")) {
              hostName += "/";
            }
            GCFunc.setHostName(hostName);
            GCFunc.setPushServer(result.responseData.optString("RabbitPushServer", ""));

            // The handshake value goes to LibUtil here and is also passed on to doOrdinaryLogin,
            // which keeps it in the SessionInfo.
            String shakehands = result.responseData.optString("Shakehands", "");
            libUtil.SetShakehands(shakehands);
            GCFunc.setProductType(result.responseData.optInt("ProductType"));
            GCFunc.setCheckTdResult(result.responseData.optString("CheckTdResult", ""));

            // The login step starts its own background task, so this thread returns right after
            // handing off.
            doOrdinaryLogin(storeId, userName, password, block, libUtil, shakehands);

            return;
          }

          if (tryCount <= 0) {
            GCD.dispatch_async_in_main_thread(() -> block.onComplete(false, null, result.errMessage));
          }
        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
      block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
    }
  }

  /**
   * 快速登录
   *
   * @param userName 工号
   * @param password 密码
   * @param block    登录回调
   */
  public static void quickLogin(final String userName, final String password,
                               AsyncCompleteBlock<UserLoginInfo> block) {
    try {
      final LibUtil libUtil = ApplicationEx.getLibUtil();
      // Quick login has no store code, so the tenant code is a tab followed by the user name, for
      // example \t1001.
      final String tenantCode = String.format("\t%s", userName);
      JSONObject requestData = new JSONObject();
      requestData.put("PKV", libUtil.PKV());
      requestData.put("AppName", libUtil.AppName());
      requestData.put("TenantCode", libUtil.Encrypt(tenantCode));
      requestData.put("AppVersion", "3.0.33");
      GCD.dispatch_async_in_thread(() -> {
        int tryCount = 2;

        while (tryCount-- > 0) {
          HttpSyncResult result = Http.syncPost(String.format("%s%s", WebApiImpl.getPlatformApi(),
                  "platform/api/clientsystem/shakehands"), requestData, true);

          if (result.resultCode == HttpResultCode.SUCCESS) {
            // Unlike ordinaryLogin, no push server is stored. The operator ID for the login step
            // comes from the handshake's HexOperatorId.
            String hostName = result.responseData.optString("HostName");
            if (!hostName.endsWith("/")) {
              hostName += "/";
            }
            GCFunc.setHostName(hostName);
            String shakehands = result.responseData.optString("Shakehands", "");
            libUtil.SetShakehands(shakehands);
            GCFunc.setProductType(result.responseData.optInt("ProductType"));
            GCFunc.setCheckTdResult(result.responseData.optString("CheckTdResult", ""));

            doQuickLogin(userName, password, result.responseData.optString("HexOperatorId"), block, libUtil, shakehands);

            return;
          }

          if (tryCount <= 0) {
            GCD.dispatch_async_in_main_thread(() -> block.onComplete(false, null, result.errMessage));
          }
        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
      block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
    }
  }

  /**
   * 获取客户端信息并保存，同时解析授权检查结果
   */
  public static void fetchClientInfo(AsyncCompleteBlock<ClientInfo> block) {
    try {
      JSONObject requestData = new JSONObject();
      requestData.put("GUID", ExtFunc.uuid());
      requestData.put("ClientName", ExtFunc.deviceName());
      // Posts the device's UUID and name to the tenant host.
      Http.asyncPost(ApplicationEx.fullUrl("client/clientsystem/clientinfo"), requestData, true, (resultCode, responseData, errMessage) -> {
        if (resultCode == HttpResultCode.SUCCESS) {
          // 由于返回数据可能包括null，需要使用如下方法解析
          Gson gson = new GsonBuilder()
                  .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<ClientInfo>())
                  .create();
          final ClientInfo clientInfo = gson.fromJson(responseData.toString(), ClientInfo.class);
          // The client info is saved before the check result is processed, so it stays stored even
          // if decryption fails.
          DbBase.setClientInfo(clientInfo);

          // The check result was stored by an earlier handshake. It is decoded only when both it
          // and a saved login record exist, because the key is built from the saved tenant code.
          String checkTdResult = GCFunc.getCheckTdResult();
          UserLoginInfo loginInfo = DbBase.getUserLoginInfo();
          if (loginInfo != null && !TextUtils.isEmpty(checkTdResult)) {
            String publicKey = loginInfo.tenantCode + "YOUR_KEY_SUFFIX";

            try {
              byte[] IV ="abcdefghABCDEFGH".getBytes();

              // The decrypted text must be a JSON object for the parse below to succeed.
              String v = AesPC.decrypt(publicKey, IV, checkTdResult);

              Log.debug("checkTdResult: " + v);

              JSONObject d = new JSONObject(v);

              // The flag is true only when Va25 equals 1. A missing field defaults to 0 and gives
              // false.
              GCFunc.setVa25(d.optString("Va25", "0").equalsIgnoreCase("1"));
            } catch (Exception e) {
              // Any decryption or parse failure is printed and swallowed. The flag keeps its
              // earlier value and the call still reports success.
              e.printStackTrace();
            }
          }

          block.onComplete(true, clientInfo, null);
        } else {
          block.onComplete(false, null, errMessage);
        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
      block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
    }
  }

  private static void doOrdinaryLogin(final String storeId, final String userName,
                                     final String password,
                                     AsyncCompleteBlock<UserLoginInfo> block,
                                     LibUtil libUtil, String shakehands) {
    // Ordinary login sends N followed by the user name. Quick login sends Y followed by the
    // hexadecimal operator ID.
    final String operatorCode = "N" + userName;
    final JSONObject requestData = new JSONObject();
    try {
      requestData.put("OperatorCode", libUtil.Encrypt(operatorCode));
      requestData.put("Password", libUtil.Encrypt(password));
      // SessionKey is read from LibUtil after the handshake value was set in ordinaryLogin, so the
      // handshake must come before this step.
      requestData.put("SessionKey", libUtil.RequestShakehands());
      requestData.put("DataInclude", 1);
      requestData.put("HardwareIdentification", ExtFunc.uuid());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    GCD.dispatch_async_in_thread(() -> {
      int tryCount = 2;

      // Same two-attempt loop as the handshake: failure is reported only after the second post
      // fails.
      while (tryCount-- > 0) {
        HttpSyncResult result = Http.syncPost(ApplicationEx.fullUrl("client/clientsystem/login"), requestData, true);

        if (result.resultCode == HttpResultCode.SUCCESS) {
          // 由于返回数据可能包括null，需要使用如下方法解析
          Gson gson = new GsonBuilder()
                  .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<UserLoginInfo>())
                  .create();
          final UserLoginInfo userLoginInfo = gson.fromJson(result.responseData.toString(), UserLoginInfo.class);
          // IsCashier is read from the raw response rather than through Gson. Only Y, in either
          // case, gives true, and a missing field counts as N.
          userLoginInfo.isCashier = result.responseData.optString("IsCashier", "N").equalsIgnoreCase("Y");
          userLoginInfo.ordinaryLoginStoreId = storeId;
          userLoginInfo.ordinaryLoginUser = userName;
          try {
            // 存储上次登录使用的密码（加密存储）
            userLoginInfo.ordinaryLoginPassword = AES.encrypt(libUtil.P(), password);
          } catch (GeneralSecurityException e) {
            // A failed password encryption is printed and does not stop the login.
            e.printStackTrace();
          }
          userLoginInfo.storeId = storeId;
          // 1 marks an ordinary login; doQuickLogin stores 0.
          userLoginInfo.recentLoginMode = 1;
          userLoginInfo.cloudValidDate = result.responseData.optString("CloudValidDate", "");
          userLoginInfo.agentName = result.responseData.optString("AgentName", "");
          userLoginInfo.agentPhone = result.responseData.optString("AgentPhone", "");
          // 保存全局变量
          SessionInfo sessionInfo = new SessionInfo();
          sessionInfo.shakehands = shakehands;
          // TenantKey and LoginCode from the response become the session's user key and check
          // code.
          sessionInfo.userKey = result.responseData.optString("TenantKey", "");
          sessionInfo.checkCode = result.responseData.optString("LoginCode", "");
          // Operator and branch codes come from the Gson-parsed record, not from extra response
          // reads.
          sessionInfo.operatorCode = userLoginInfo.operatorCode;
          sessionInfo.branchCode = userLoginInfo.branchCode;
          GCFunc.setSessionInfo(sessionInfo);
          // 同步到Lib
          libUtil.SetUserKey(sessionInfo.userKey);
          libUtil.SetCheckCode(sessionInfo.checkCode);
          libUtil.SetOperatorCode(sessionInfo.operatorCode);
          libUtil.SetBranchCode(sessionInfo.branchCode);

          GCFunc.setUnionPayStatus(result.responseData.optInt("UnionPayStatus", 0));

          // The previously saved record is read before setUserLoginInfo overwrites it. If its
          // tenant code differs, ignoring case, local data, suspended bills and the current bill
          // are cleared first.
          UserLoginInfo u0 = DbBase.getUserLoginInfo();
          if (u0 != null && !u0.tenantCode.equalsIgnoreCase(userLoginInfo.tenantCode)) {
            // 租户变化
            DbBase.clear();

            // 清理挂单
            DbSale.clearSuspendBill();

            // 清理当前交易单
            SaleBill saleBill = DbSale.getCurrentSaleBill();
            if (saleBill != null) {
              // Removes the current bill by its bill number.
              DbSale.removeSaleBill(saleBill.billNo);
            }

            // Also deletes the sale repository's own bill.
            SaleRepository.shareInstance().deleteSaleBill();
          }

          // 保存数据库
          DbBase.setUserLoginInfo(userLoginInfo);
          // The login record is saved before success is reported on the main thread.
          GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, userLoginInfo, null));

          return;
        }

        if (tryCount <= 0) {
          GCD.dispatch_async_in_main_thread(() -> block.onComplete(false, null, result.errMessage));
        }
      }
    });
  }

  private static void doQuickLogin(final String userName, final String password,
                                  final String hexOperatorId,
                                  AsyncCompleteBlock<UserLoginInfo> block,
                                  LibUtil libUtil, String shakehands) {
    // 十六进制格式的工号
    final String operatorCode = "Y" + hexOperatorId;
    final JSONObject requestData = new JSONObject();
    try {
      requestData.put("OperatorCode", libUtil.Encrypt(operatorCode));
      requestData.put("Password", libUtil.Encrypt(password));
      requestData.put("SessionKey", libUtil.RequestShakehands());
      requestData.put("DataInclude", 1);
      requestData.put("HardwareIdentification", ExtFunc.uuid());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    GCD.dispatch_async_in_thread(() -> {
      int tryCount = 2;

      // Same two-attempt loop as doOrdinaryLogin.
      while (tryCount-- > 0) {
        HttpSyncResult result = Http.syncPost(ApplicationEx.fullUrl("client/clientsystem/login"), requestData, true);

        if (result.resultCode == HttpResultCode.SUCCESS) {
          // 由于返回数据可能包括null，需要使用如下方法解析
          Gson gson = new GsonBuilder()
                  .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<UserLoginInfo>())
                  .create();
          final UserLoginInfo userLoginInfo = gson.fromJson(result.responseData.toString(), UserLoginInfo.class);
          userLoginInfo.isCashier = result.responseData.optString("IsCashier", "N").equalsIgnoreCase("Y");
          // Only the quick-login user name is kept; the store code is blanked below.
          userLoginInfo.quickLoginUser = userName;
          try {
            // 存储上次登录使用的密码（加密存储）
            userLoginInfo.quickLoginPassword = AES.encrypt(libUtil.P(), password);
          } catch (GeneralSecurityException e) {
            e.printStackTrace();
          }
          // 0 marks a quick login, as opposed to 1 for ordinary login.
          userLoginInfo.recentLoginMode = 0;
          // 快速登录模式不保存门店代码
          userLoginInfo.storeId = "";
          userLoginInfo.cloudValidDate = result.responseData.optString("CloudValidDate", "");
          userLoginInfo.agentName = result.responseData.optString("AgentName", "");
          userLoginInfo.agentPhone = result.responseData.optString("AgentPhone", "");
          // 保存全局变量
          SessionInfo sessionInfo = new SessionInfo();
          sessionInfo.shakehands = shakehands;
          sessionInfo.userKey = result.responseData.optString("TenantKey", "");
          sessionInfo.checkCode = result.responseData.optString("LoginCode", "");
          sessionInfo.operatorCode = userLoginInfo.operatorCode;
          sessionInfo.branchCode = userLoginInfo.branchCode;
          GCFunc.setSessionInfo(sessionInfo);
          // 同步到Lib
          libUtil.SetUserKey(sessionInfo.userKey);
          libUtil.SetCheckCode(sessionInfo.checkCode);
          libUtil.SetOperatorCode(sessionInfo.operatorCode);
          libUtil.SetBranchCode(sessionInfo.branchCode);

          GCFunc.setUnionPayStatus(result.responseData.optInt("UnionPayStatus", 0));

          // Same tenant-change cleanup as doOrdinaryLogin, run before the new record is saved.
          UserLoginInfo u0 = DbBase.getUserLoginInfo();
          if (u0 != null && !u0.tenantCode.equalsIgnoreCase(userLoginInfo.tenantCode)) {
            // 租户变化
            DbBase.clear();

            // 清理挂单
            DbSale.clearSuspendBill();

            // 清理当前交易单
            SaleBill saleBill = DbSale.getCurrentSaleBill();
            if (saleBill != null) {
              DbSale.removeSaleBill(saleBill.billNo);
            }

            SaleRepository.shareInstance().deleteSaleBill();
          }

          // 保存数据库
          DbBase.setUserLoginInfo(userLoginInfo);
          // Reported on the main thread after the record is saved.
          GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, userLoginInfo, null));

          return;
        }

        if (tryCount <= 0) {
          GCD.dispatch_async_in_main_thread(() -> block.onComplete(false, null, result.errMessage));
        }
      }
    });
  }

  /**
   * 检查版本信息
   *
   * @param block 检查回调
   */
  public static void checkAppVersion(AsyncCompleteBlock<CheckVersionResponse> block) {
    try {
      // Without a saved login there is no tenant code to send. The method then reports failure
      // with null data and a null message, synchronously on the calling thread.
      UserLoginInfo loginInfo = DbBase.getUserLoginInfo();
      if (loginInfo == null) {
        block.onComplete(false, null, null);
        return;
      }

      JSONObject requestData = new JSONObject();
      // Sends the installed app version read through the application context.
      requestData.put("AppVersion", ExtFunc.getAppVersion(ApplicationEx.getContext()));
      requestData.put("TenantCode", loginInfo.tenantCode);
      Http.asyncPost(String.format("%s%s", WebApiImpl.getPlatformApi(),
              "platform/api/clientsystem/versionnew"), requestData, true, (resultCode, responseData, errMessage) -> {
        if (resultCode == HttpResultCode.SUCCESS) {
          // Plain Gson, with no null-to-empty adapter, so JSON nulls stay null in
          // CheckVersionResponse.
          Gson gson = new Gson();
          final CheckVersionResponse appVersionInfo = gson.fromJson(responseData.toString(), CheckVersionResponse.class);
          block.onComplete(true, appVersionInfo, null);
        } else {
          block.onComplete(false, null, errMessage);
        }
      });
    } catch (Exception ex) {
      // Catches any exception from building or sending the request, not only JSONException.
      ex.printStackTrace();
      block.onComplete(false, null, ExtFunc.getExceptionTrace(ex));
    }
  }

  /**
   * Fetches the most recent release record for the edition chosen by GCFunc.isXyEdition.
   */
  public static void getReleaseNoticeMessage(AsyncCompleteBlock<ReleaseNoticeItem> block) {
    try {
      JSONObject requestData = new JSONObject();
      requestData.put("ProductType", GCFunc.isXyEdition() ? 6 : 2);
      Http.asyncPost(String.format("%s%s", WebApiImpl.getPlatformApi(),
              "platform/api/Tenant/GetRecentReleaseRecord"), requestData, true, (resultCode, responseData, errMessage) -> {
        // Errors inside the callback are caught here. The outer catch only covers building and
        // sending the request.
        try {
          if (resultCode == HttpResultCode.SUCCESS) {
            JSONObject jsonObject = new JSONObject(responseData.toString());
            // A null or absent data field is reported as failure with a null message. A request
            // error instead carries errMessage, so callers can tell the two apart.
            if (!jsonObject.isNull("data")) {
              JSONObject jsonObject1 = jsonObject.getJSONObject("data");
              Gson gson = new Gson();
              final ReleaseNoticeItem releaseNoticeItem = gson.fromJson(jsonObject1.toString(), ReleaseNoticeItem.class);
              block.onComplete(true, releaseNoticeItem, null);
            } else {
              block.onComplete(false, null, null);
            }
          } else {
            block.onComplete(false, null, errMessage);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          block.onComplete(false, null, ExtFunc.getExceptionTrace(ex));
        }
      });
    } catch (Exception ex) {
      ex.printStackTrace();
      block.onComplete(false, null, ExtFunc.getExceptionTrace(ex));
    }
  }
}
