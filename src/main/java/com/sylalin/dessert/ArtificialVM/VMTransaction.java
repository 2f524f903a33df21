/*
 * Prepares a finished sale bill and sends it to the back end, or stores it locally for later
 * upload. Before anything is sent, adjustTransactionData fills in the total, operator, client,
 * timestamp and member points, and for returns (saleWay 1) makes money, quantity and payment
 * values negative. The asynchronous upload works on a worker thread and takes three steps: on a
 * retry it first asks the server whether the bill already exists; for a sale that carries a
 * "WSDYHQ" payment it redeems that coupon; only then does it post the bill. The synchronous
 * overload posts offline bills and returns a numeric status instead. Amounts and points are read
 * from the VMPay singleton, so it must still hold the transaction being uploaded.
 */
package com.sylalin.dessert.ArtificialVM;

import android.util.Pair;

import com.google.common.collect.Collections2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.common.BillNoUtil;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.ClientInfo;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.PayFlow;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbLocal;
import com.sylalin.dessert.database.DbLog;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.GCD;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.http.HttpSyncResult;
import com.sylalin.http.NullStringToEmptyAdapterFactory;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class VMTransaction {

    /**
     * success reports whether the step worked, and showError tells the caller whether to display
     * message. Exceptions and FAILED server codes report showError false, while other HTTP errors
     * and coupon errors report true.
     */
    static public interface UploadListener {
        void onComplete(boolean success, boolean showError, String message);
    }

    /**
     * Returns at once. The result arrives through uploadListener, and callbacks that come from the
     * status check, the coupon step or a caught exception are posted to the main thread.
     */
    public static void upload(SaleBill saleBill,
                              ArrayList<SaleFlow> saleFlows,
                              ArrayList<PayFlow> payFlows,
                              MemberInfo memberInfo,
                              String wsdCouponJsonString,
                              boolean retry,
                              UploadListener uploadListener) {
        // Runs on a worker thread because checkUploadState and the coupon call make blocking HTTP
        // posts.
        GCD.dispatch_async_in_thread(() -> {
            // Changes saleBill and the flow lists in place. The sign flips only touch positive
            // values, so running the adjustment again on a bill that was already adjusted does not
            // turn its values back to positive.
            adjustTransactionData(saleBill, saleFlows, payFlows, memberInfo);
            //获取微商店线上优惠券
            Collection<PayFlow> wsdChannelIterator = Collections2.filter(payFlows, input -> input.paymentCode.equalsIgnoreCase("WSDYHQ"));
            // A retry may follow an attempt whose commit reached the server even though the client
            // saw a failure, so the server is asked first.
            if (retry) {
                DbLog.writeLog("数据上传", saleBill.billNo, "重试前检查单据状态");
                // first is 0 when the bill exists, 1 when it was not found, 2 on an HTTP exception
                // and 3 on any other error; second holds the message.
                Pair<Integer, String> resp = checkUploadState(saleBill.billNo);
                GCD.dispatch_async_in_main_thread(() -> {
                    // Reported as success without posting again, so the same bill is not committed
                    // twice.
                    if (resp.first == 0) {
                        DbLog.writeLog("数据上传", saleBill.billNo, "重试前检查单据状态.检查到单据已存在");
                        uploadListener.onComplete(true, false, "当前销售单后台已存在");
                    } else if (resp.first == 1) {
                        DbLog.writeLog("数据上传", saleBill.billNo, "重试前检查单据状态.检查到未上传成功");
                        // Skips the coupon only when the bill is not a sale or has no WSDYHQ
                        // payment. When there are several, only the first one's payOrderNo is
                        // redeemed.
                        if (!(saleBill.saleWay == 0 && wsdChannelIterator.size() > 0))  ///1. 非销售,2. 没有线上优惠券
                        {
                            DbLog.writeLog("数据上传", saleBill.billNo, "重试.执行上传");
                            doUpload(saleBill, saleFlows, payFlows, uploadListener);
                        } else {
                            DbLog.writeLog("数据上传", saleBill.billNo, "重试.核销微商店优惠券");
                            // The bill is posted only after the coupon is redeemed. A coupon
                            // failure is passed on with showError false, which overrides the true
                            // that useWsdCoupon reports.
                            useWsdCoupon(wsdChannelIterator.iterator().next().payOrderNo, wsdCouponJsonString, (success, showError, message) -> {
                                if (!success) {
                                    uploadListener.onComplete(false, false, message);
                                } else {
                                    doUpload(saleBill, saleFlows, payFlows, uploadListener);
                                }
                            });
                        }
                    } else {
                        // Codes 2 and 3 mean the state could not be checked. The caller is told to
                        // show the error and nothing is posted.
                        uploadListener.onComplete(false, true, resp.second);
                    }
                });
            } else {
                // A first attempt skips the status check but uses the same coupon-first ordering
                // as the retry path.
                if (saleBill.saleWay == 0 && wsdChannelIterator.size() > 0)
                {
                    DbLog.writeLog("数据上传", saleBill.billNo, "核销微商店优惠券");
                    useWsdCoupon(wsdChannelIterator.iterator().next().payOrderNo, wsdCouponJsonString, (success, showError, message) -> {
                        if (!success) {
                            uploadListener.onComplete(false, false, message);
                        } else {
                            doUpload(saleBill, saleFlows, payFlows, uploadListener);
                        }
                    });
                } else {
                    DbLog.writeLog("数据上传", saleBill.billNo, "执行上传");
                    doUpload(saleBill, saleFlows, payFlows, uploadListener);
                }
            }
        });
    }

    /**
     * Any exception is printed and swallowed. The bill then keeps whatever fields were set before
     * the failure, and the caller goes on to upload it anyway.
     */
    private static void adjustTransactionData(SaleBill saleBill,
                                              ArrayList<SaleFlow> saleFlows,
                                              ArrayList<PayFlow> payFlows,
                                              MemberInfo memberInfo) {
        try {
            ClientInfo clientInfo = DbBase.getClientInfo();
            UserLoginInfo userLoginInfo = DbBase.getUserLoginInfo();
            // Reset first so that bills without a member, or without scoring, carry 0 as the
            // remaining points.
            saleBill.remainScore = 0.0;
            if (memberInfo != null) {
                saleBill.setMemberInfo(memberInfo);
                // New points are computed only outside the Xy edition and only when the bill's
                // isCountScore is "Y".
                if (!GCFunc.isXyEdition()) {
                    if (saleBill.isCountScore.equalsIgnoreCase("Y")) {
                        double newScore = 0.0;
                        // Amount-based rule: points = amount / unit. For example, unit 10 and a
                        // total of 125 give 12.5, which the int cast further down cuts to 12.
                        if (GCFunc.vipScoreCalType() == 0) {  ///积分规则类型 0:实收额;1:商品数量
                            double unit = GCFunc.vipScoreCalUnit();  ///获取实收额计算积分的单位值
                            // A zero unit skips the calculation, which avoids dividing by zero and
                            // leaves newScore at 0.
                            if (unit != 0) {
                                if (GCFunc.vipScoreCalRange() == 0) {  ///获取实收额计算积分的范围 0:整单;1:单品
                                    // The whole-bill rule uses the VMPay total, not the sum of
                                    // saleFlows.
                                    newScore = VMPay.shareInstance().getTotalAmount() / unit;
                                } else {
                                    // The per-item rule sums amount / unit only for items whose
                                    // ItemInfo has isScore "Y". Items missing from the local
                                    // database earn nothing.
                                    for (SaleFlow sf : saleFlows) {
                                        ItemInfo itemInfo = DbBase.getItemInfo(sf.itemCode);
                                        if (itemInfo != null) {
                                            if (itemInfo.isScore.equalsIgnoreCase("Y")) {
                                                double a = sf.amount / unit;
                                                newScore += a;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Quantity-based rule: each scoring item with a positive scoreValue
                            // earns qty × scoreValue. For example, 3 units at scoreValue 2 earn 6.
                            for (SaleFlow sf : saleFlows) {
                                ItemInfo itemInfo = DbBase.getItemInfo(sf.itemCode);
                                if (itemInfo != null) {
                                    if (itemInfo.isScore.equalsIgnoreCase("Y") && itemInfo.scoreValue > 0) {
                                        double a = sf.qty * itemInfo.scoreValue;
                                        newScore += a;
                                    }
                                }
                            }
                        }
                        if (newScore > 0) {
                            // When paying with points earns no new points, new points shrink by
                            // the share of the total paid with SCO. For example, a total of 100
                            // with SCO paying 25 gives percent 0.25, so 12 becomes 9. Only the
                            // first SCO flow counts.
                            if (GCFunc.isScorePayingNoScoring()) ///积分抵现不记新积分
                            {
                                double percent = 0;
                                for (PayFlow pf : VMPay.shareInstance().getPayFlows()) {
                                    if (pf.paymentCode.equalsIgnoreCase("SCO")) { ///积分支付
                                        percent = ExtFunc.round(pf.payAmt / VMPay.shareInstance().getTotalAmount(), 2);
                                        break;
                                    }
                                }
                                if (percent != 0) {
                                    newScore *= (1 - percent);
                                }
                            }
                            // A return takes its points away from the member instead of adding
                            // them.
                            if (saleBill.saleWay == 1) {
                                newScore *= -1;
                            }
                            // The int cast cuts toward zero, so 9.75 adds 9 and -9.75 subtracts 9.
                            // The result is based on the member's stored balance.
                            saleBill.remainScore = memberInfo.remainScore + ((int) newScore);
                        }
                        // Points spent through SCO are subtracted whether or not new points were
                        // earned. For example, a balance of 100 with 9 earned and 40 spent gives
                        // 69. These flows come from VMPay, not from the payFlows argument.
                        for (PayFlow flow : VMPay.shareInstance().getPayFlows()) {
                            if (flow.paymentCode.equalsIgnoreCase("SCO")) { ///积分支付
                                saleBill.remainScore -= flow.payScore;
                            }
                        }
                    }
                }
            }
            // Comes from the VMPay total rather than from summing saleFlows.
            saleBill.saleMoney = VMPay.shareInstance().getTotalAmount();
            saleBill.operatorCode = userLoginInfo.operatorCode;
            saleBill.clientCode = clientInfo.clientCode;
            // A local timestamp. doUpload replaces it with the server's OperDate after a
            // successful commit.
            saleBill.operDate = ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss");
            // For returns, values are negated only when they are positive, so flows that are
            // already negative stay as they are.
            if (saleBill.saleWay == 1) {
                if (saleBill.saleMoney > 0) {
                    saleBill.saleMoney *= -1;
                }
                for (SaleFlow saleFlow : saleFlows) {
                    if (saleFlow.qty > 0) {
                        saleFlow.qty = saleFlow.qty * -1.0;
                    }
                    if (saleFlow.amount > 0) {
                        saleFlow.amount = saleFlow.amount * -1.0;
                    }
                }
                for (PayFlow payFlow : payFlows) {
                    // Payments with a nonzero payFlag keep their sign even on a return.
                    if (payFlow.payAmt > 0 && payFlow.payFlag == 0) {
                        payFlow.payAmt = payFlow.payAmt * -1.0;
                    }
                    if (payFlow.payScore > 0) {
                        payFlow.payScore = payFlow.payScore * -1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Redeems one online-store coupon. The request body has Code = payOrderNo, the parsed coupon,
     * its shopid and the current bill number from BillNoUtil, and the endpoint depends on the
     * edition. The result always reaches uploadListener on the main thread.
     */
    private static void useWsdCoupon(String payOrderNo, String jsonString, UploadListener uploadListener) {
        GCD.dispatch_async_in_thread(() -> {
            try {
                // The post-decrement check runs the body with tryTimes 3, 2 and 1, so there are at
                // most three attempts. err keeps the last failure's message.
                int tryTimes = 3;
                boolean bResult = false;
                String err = "";
                while ((tryTimes--) > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Code", payOrderNo);
                    JSONObject couponJsonObject = null;
                    try {
                        // If jsonString cannot be parsed, the error is printed and the request is
                        // still sent, without a Coupon object and with a null ShopId.
                        couponJsonObject = new JSONObject(jsonString);
                        jsonObject.put("Coupon", couponJsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    jsonObject.put("ShopId", couponJsonObject != null ? couponJsonObject.optInt("shopid") : null);
                    jsonObject.put("BillNo", BillNoUtil.getCurrentBillNo());
                    String url = "";
                    if (GCFunc.isXyEdition()) ///鲜易版
                    {
                        url = ApplicationEx.fullUrl("client/ClientWechatMall/O2OUseCoupon");
                    } else
                    {
                        url = ApplicationEx.fullUrl("client/ClientWechatMall/UseCoupon");
                    }
                    HttpSyncResult httpSyncResult = Http.syncPost(url, jsonObject, true);
                    if (httpSyncResult.resultCode != HttpResultCode.SUCCESS) {
                        err = httpSyncResult.errMessage;
                        continue;
                    }
                    bResult = true;
                    break;
                }
                // Copies the results into effectively final locals so the main-thread lambdas can
                // capture them.
                boolean bResult2 = bResult;
                String errMessage = err;
                if (bResult2) {
                    GCD.dispatch_async_in_main_thread(() -> uploadListener.onComplete(true, false, null));
                } else {
                    GCD.dispatch_async_in_main_thread(() -> uploadListener.onComplete(false, true, "微商店优惠券使用失败：" + errMessage));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception while building or sending the request reports the stack trace with
                // showError false.
                GCD.dispatch_async_in_main_thread(() -> uploadListener.onComplete(false, false, ExtFunc.getExceptionTrace(e)));
            }
        });
    }


    /**
     * Serializes the bill and both flow lists with Gson, using the null-to-empty-string adapter.
     * The flows are nested under Bill, and the whole bill is posted to the commit endpoint.
     */
    private static void doUpload(SaleBill saleBill,
                                 ArrayList<SaleFlow> saleFlows,
                                 ArrayList<PayFlow> payFlows,
                                 UploadListener uploadListener) {
        try {
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
            JSONObject joOrder = new JSONObject(gson.toJson(saleBill));
            joOrder.put("SaleFlows", new JSONArray(gson.toJson(saleFlows)));
            joOrder.put("PayFlows", new JSONArray(gson.toJson(payFlows)));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Bill", joOrder);
            jsonObject.put("BillCommitStatus", 0);
            DbLog.writeLog("数据上传", saleBill.billNo, "执行上传.参数." + jsonObject.toString());
            // The outcome is delivered from this callback. On success, saleBill's operDate and
            // savingRemainAmt are updated before the listener is called, so the caller can read
            // them there.
            Http.asyncPost(ApplicationEx.fullUrl("client/clientbill/commit"),
                    jsonObject,
                    false, (code, jsonObject1, desc) -> {
                        if (code != HttpResultCode.SUCCESS) {
                            // FAILED is reported with showError false. Every other non-success
                            // code is reported with showError true.
                            if (code == HttpResultCode.FAILED) {
                                DbLog.writeLog("数据上传", saleBill.billNo, "执行上传失败.返回结果.HttpResultCode.FAILED."+desc);
                                uploadListener.onComplete(false, false, desc);
                            } else {
                                DbLog.writeLog("数据上传", saleBill.billNo, "执行上传失败.返回结果."+desc);
                                uploadListener.onComplete(false, true, desc);
                            }
                        } else {
                            DbLog.writeLog("数据上传", saleBill.billNo, "执行上传成功，回调结果");
                            // Falls back to the local time when the response has no OperDate. A
                            // missing RemainSavingAmount becomes 0.0.
                            saleBill.operDate = jsonObject1.optString("OperDate", ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                            saleBill.savingRemainAmt = jsonObject1.optDouble("RemainSavingAmount", 0.0);
                            Log.debug("RemainSavingAmount: " + saleBill.savingRemainAmt);
                            uploadListener.onComplete(true, false, null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            DbLog.writeLog("数据上传", saleBill.billNo, "执行上传失败.出现异常."+ExtFunc.getExceptionTrace(e));
            // Reached only when the request could not be built or sent. The failure is logged and
            // reported on the main thread.
            GCD.dispatch_async_in_main_thread(() -> uploadListener.onComplete(false, false, ExtFunc.getExceptionTrace(e)));
        }
    }


    /**
     * A blocking call, so it must not run on the main thread. EXCEPTION maps to 2, other HTTP
     * failures and thrown exceptions map to 3, a response with no usable Bill maps to 1, and
     * anything else maps to 0.
     */
    private static Pair<Integer, String> checkUploadState(String billNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BillNo", billNo);
            HttpSyncResult httpSyncResult = Http.syncPost(ApplicationEx.fullUrl("client/clientbill/billcheckquery"), jsonObject, true);
            if (httpSyncResult.resultCode != HttpResultCode.SUCCESS) {
                if (httpSyncResult.resultCode == HttpResultCode.EXCEPTION) {
                    return new Pair(2, httpSyncResult.errMessage);
                }
                return new Pair(3, httpSyncResult.errMessage);
            }
            JSONObject jsonObject2 = httpSyncResult.responseData;
            // isNull is also true when the Bill key is missing, so both cases count as not
            // uploaded.
            if (jsonObject2.isNull("Bill")) {
                return new Pair(1, "数据未提交成功");
            } else {
                return new Pair(0, "数据已提交成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new Pair(3, e.getLocalizedMessage());
        }
    }

    ///提交到本地化
    public static boolean commitToLocal(SaleBill saleBill,
                                        ArrayList<SaleFlow> saleFlows,
                                        ArrayList<PayFlow> payFlows,
                                        MemberInfo memberInfo) {
        // Applies the same adjustment before saving. Bills stored locally therefore already carry
        // their totals, points and return signs when the offline upload later reads them.
        adjustTransactionData(saleBill, saleFlows, payFlows, memberInfo);
        return DbLocal.commitSaleData2Local(saleBill, saleFlows, payFlows);
    }


    ///离线数据上传：0 成功或已存在，-1 失败，1 其它错误
    public static int upload(SaleBill saleBill,
                             ArrayList<SaleFlow> saleFlows,
                             ArrayList<PayFlow> payFlows,
                             StringBuilder outErrMessage) {
        // The same guarded negation as in adjustTransactionData. Because it only flips positive
        // values, bills already adjusted by commitToLocal are left unchanged.
        if (saleBill.saleWay == 1) {
            if (saleBill.saleMoney > 0) {
                saleBill.saleMoney *= -1;
            }
            for (SaleFlow saleFlow : saleFlows) {
                if (saleFlow.qty > 0) {
                    saleFlow.qty = saleFlow.qty * -1.0;
                }
                if (saleFlow.amount > 0) {
                    saleFlow.amount = saleFlow.amount * -1.0;
                }
            }
            for (PayFlow payFlow : payFlows) {
                if (payFlow.payAmt > 0 && payFlow.payFlag == 0) {
                    payFlow.payAmt = payFlow.payAmt * -1.0;
                }
                if (payFlow.payScore > 0) {
                    payFlow.payScore = payFlow.payScore * -1;
                }
            }
        }
        // Blocks for the status check. A bill the server already has returns 0 without being
        // posted again.
        Pair<Integer, String> pair = checkUploadState(saleBill.billNo);
        if (pair.first == 0) {
            return 0;
        }
        // Only a bill the server reports as not found is posted. Check errors (codes 2 and 3)
        // return 1, with the message added to outErrMessage.
        if (pair.first == 1) {
            try {
                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                JSONObject joOrder = new JSONObject(gson.toJson(saleBill));
                joOrder.put("SaleFlows", new JSONArray(gson.toJson(saleFlows)));
                joOrder.put("PayFlows", new JSONArray(gson.toJson(payFlows)));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Bill", joOrder);
                jsonObject.put("BillCommitStatus", 0);
                DbLog.writeLog("离线数据上传", saleBill.billNo, "执行上传.参数."+jsonObject.toString());
                // A synchronous commit. It returns 0 on success, -1 for FAILED and 1 for other
                // errors. Messages are appended to outErrMessage, never cleared, so text builds up
                // if the caller reuses the same builder.
                HttpSyncResult httpSyncResult = Http.syncPost(ApplicationEx.fullUrl("client/clientbill/commit"), jsonObject, false);
                if (httpSyncResult.resultCode != HttpResultCode.SUCCESS) {
                    outErrMessage.append(httpSyncResult.errMessage);
                    if (httpSyncResult.resultCode == HttpResultCode.FAILED) {
                        return -1;
                    }
                    return 1;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                outErrMessage.append(ExtFunc.getExceptionTrace(e));
                // Exceptions while serializing or posting count as a failure (-1), not as an other
                // error (1).
                return -1;
            }
        } else {
            outErrMessage.append(pair.second);
            return 1;
        }
    }


    ///检查核销订单是否已存在
    public static void checkWriteOffBill(String tenantRealBillNo, AsyncCompleteBlock<Integer> completeBlock) {
        // The server signals an existing bill with a FAILED code, so only transport errors report
        // success false. An exception before the request is sent reports success false with a null
        // value.
        try {
            String url = ApplicationEx.fullUrl("client/clientbill/checkwriteoffbill");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("TenantRealBillNo", tenantRealBillNo);
            Http.asyncPost(url, jsonObject, true, (code, jsonObject1, desc) -> {
                // FAILED maps to 1 (exists), SUCCESS maps to 0 (does not exist), and any other
                // code maps to -1 with the server's message.
                if (code == HttpResultCode.FAILED) {  ///存在
                    completeBlock.onComplete(true, 1, "订单已存在");
                } else if (code == HttpResultCode.SUCCESS) { ///不存在
                    completeBlock.onComplete(true, 0, "订单不存在");
                } else {
                    completeBlock.onComplete(false, -1, desc);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            completeBlock.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }


}
