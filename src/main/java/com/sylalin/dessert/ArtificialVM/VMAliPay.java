/*
 * Builds Alipay pay and refund request models from the stored AlipayParamV2 and the current
 * branch, posts them as JSON to a PayServer host, and reports the outcome through a CompleteBlock.
 * Callers first build a model with makePayRequestModel or makeRefundRequestModel, both of which
 * return null when AlipayParamV2 has no instance. They then pass the model to createTrans,
 * queryTransState or refund, which form their URL from its server_ip. Each gateway reply is parsed
 * with Gson from a named JSON object and mapped onto the four ResultCode outcomes, and every
 * callback runs inside a block given to GCD.dispatch_async_in_main_thread. If the refund's own
 * HTTP call fails, the code falls back to polling the trade query until it gets a definite answer
 * or reaches the retry limit.
 */
package com.sylalin.dessert.ArtificialVM;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.pojo.AlipayInfoV2;
import com.sylalin.dessert.pojo.AlipayParamV2;
import com.sylalin.dessert.pojo.AlipayTradePayResponse;
import com.sylalin.dessert.pojo.AlipayTradeQueryResponse;
import com.sylalin.http.GCD;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.LibUtil;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VMAliPay {
    /**
     * Outcome passed to CompleteBlock. SUCCESS means the gateway confirmed and PROGRESS means the
     * trade is still pending. FAILED is a definite refusal or a closed trade, and carries the
     * parsed response except on the refund fallback path. EXCEPTION covers transport and parsing
     * errors and always comes with a null model.
     */
    public enum ResultCode {
        SUCCESS,
        PROGRESS,
        FAILED,
        EXCEPTION
    }

    /**
     * Gateway code values, compared case-insensitively with the response code field. SUCCESS means
     * the call went through; PROCESS means the payment is still being processed, and createTrans
     * maps it to PROGRESS.
     */
    private class AliPayResultCode {
        public static final String SUCCESS = "10000";
        static final String PROCESS = "10003";
    }

    /**
     * Convenience overload that passes an empty trade_no. That value only matters when auth_code
     * is "verify", since every other auth_code forces trade_no to empty.
     */
    public static AlipayInfoV2 makePayRequestModel(Context context,
                                                   String no,
                                                   double total_amount,
                                                   double discountable_amount, double undiscountable_amount,
                                                   String good_list,
                                                   String auth_code,
                                                   String scene,
                                                   String terminal_params) {
        return makePayRequestModel(context,
                no,
                total_amount,
                discountable_amount, undiscountable_amount,
                good_list,
                auth_code,
                scene,
                terminal_params, "");
    }

    /**
     * Fills an AlipayInfoV2 for a pay call. An auth_code of "verify", matched ignoring case,
     * switches modes: the order number is used unchanged and trade_no is kept. Any other code pads
     * the number with random digits and clears trade_no. Returns null when no AlipayParamV2 is
     * loaded. auth_code and context are dereferenced, so neither may be null.
     */
    public static AlipayInfoV2 makePayRequestModel(Context context,
                                                   String no,
                                                   double total_amount,
                                                   double discountable_amount, double undiscountable_amount,
                                                   String good_list,
                                                   String auth_code,
                                                   String scene,
                                                   String terminal_params,
                                                   String trade_no) {
        String softdog_id = GCFunc.getTenantCode();
        AlipayParamV2 alipayParamV2 = AlipayParamV2.getInstance();

        if (alipayParamV2 == null) {
            return null;
        }

        String out_trade_no = "";
        if (auth_code.equalsIgnoreCase("verify")) {
            out_trade_no = no;
        } else {
            // pad the order number with random digits up to 30 characters
            int count = 30 - no.length();
            // Example: an 18-character no gives count 12, so twelve digits 0-9 are appended to
            // make a 30-character out_trade_no. A no of 30 or more characters makes count zero or
            // negative, and the loop adds nothing.
            StringBuilder trade_no_temp = new StringBuilder();
            for (int i = 0; i < count; i++) {
                trade_no_temp.append(String.valueOf(new Random().nextInt(10)));
            }
            out_trade_no = no + trade_no_temp.toString();
        }

        AlipayInfoV2 alipayInfo = new AlipayInfoV2();
        alipayInfo.server_ip = alipayParamV2.serverip;
        // trade_no is forwarded only in verify mode. It also feeds sign_str below, so for a normal
        // payment that segment of the signed string is empty.
        if (auth_code.equalsIgnoreCase("verify")) {
            alipayInfo.trade_no = trade_no;
        } else {
            alipayInfo.trade_no = "";
        }
        alipayInfo.out_trade_no = out_trade_no;
        alipayInfo.auth_code = auth_code;
        // Amounts are stored as the strings produced by ExtFunc.formatDoubleValueEx, not as
        // doubles.
        alipayInfo.total_amount = ExtFunc.formatDoubleValueEx(total_amount);
        String subject = "条码支付";
        // A scene containing "security_code" switches the subject from the barcode-payment label
        // to the face-payment label, and a null scene keeps the barcode label. The branch name is
        // appended after a "-".
        if (scene != null && scene.contains("security_code")) {
            subject = "刷脸支付";
        }
        alipayInfo.subject = subject + "-" + GCFunc.getBranchName();
        alipayInfo.app_id = alipayParamV2.appid;
        alipayInfo.branch_no = GCFunc.getBranchNo();
        alipayInfo.store_id = alipayParamV2.storeId;
        alipayInfo.seller_id = "";
        // A fresh ExtFunc.uuid() becomes terminal_id on each call, so two models built for the
        // same order carry different terminal ids.
        alipayInfo.terminal_id = ExtFunc.uuid();
        alipayInfo.discountable_amount = ExtFunc.formatDoubleValueEx(discountable_amount);
        alipayInfo.undiscountable_amount = ExtFunc.formatDoubleValueEx(undiscountable_amount);
        alipayInfo.privite_key_str_p2 = alipayParamV2.privite_key_str_p2;
        alipayInfo.alipay_publick_key_str_p2 = alipayParamV2.alipay_publick_key_str_p2;

        int productType = ApplicationEx.getProductType();
        // Maps the product type to the app_name sent to the server. Any value other than 0, 10,
        // 14, 15 and 16 gets the default name.
        switch (productType) {
            case 0:
                alipayInfo.app_name = "天店标准版";
                break;
            case 10:
                alipayInfo.app_name = "天店星耀";
                break;
            case 14:
                alipayInfo.app_name = "天店星云";
                break;
            case 15:
                alipayInfo.app_name = "天店星火";
                break;
            case 16:
                alipayInfo.app_name = "天店云选";
                break;
            default:
                alipayInfo.app_name = "天店云POS";
                break;
        }
        alipayInfo.softdog_id = softdog_id;
        alipayInfo.lock_serial_no = "00000000";
        alipayInfo.sell_way = "A";
        // flow_no reuses out_trade_no, random padding included, so both fields always match in a
        // pay request.
        alipayInfo.flow_no = out_trade_no;

        // A pay request carries no refund, so refund_amount is "0" and out_request_no is empty.
        alipayInfo.refund_amount = "0";
        alipayInfo.out_request_no = "";
        alipayInfo.operator_id = GCFunc.getOperID();
        alipayInfo.terminal_params = terminal_params;
        alipayInfo.scene = scene;
        // is_self_help_pos is "1" only when the running package name equals com.sylalin.sspos,
        // ignoring case; otherwise it is null.
        if (context.getPackageName().equalsIgnoreCase("com.sylalin.sspos")) {
            alipayInfo.is_self_help_pos = "1";
        } else {
            alipayInfo.is_self_help_pos = null;
        }
        // Malformed good_list JSON is only printed. goods_detail stays unset, and the request is
        // still built and returned.
        if (!TextUtils.isEmpty(good_list)) {
            try {
                alipayInfo.goods_detail = new JSONArray(good_list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The signed payload joins app_id, store_id, total_amount, trade_no and the two key string
        // fields with "[sp]" in this order. LibUtil.RsaAlipayEncrypt turns it into request_data,
        // so changing the order or the separator changes what is sent.
        String sign_str = alipayInfo.app_id
                + "[sp]" + alipayInfo.store_id
                + "[sp]" + alipayInfo.total_amount
                + "[sp]" + alipayInfo.trade_no
                + "[sp]" + alipayInfo.privite_key_str
                + "[sp]" + alipayInfo.alipay_publick_key_str;
        alipayInfo.request_data = new LibUtil(context).RsaAlipayEncrypt(sign_str);
        return alipayInfo;
    }

    /**
     * Receives the ResultCode, the parsed response (null on EXCEPTION) and a message. The message
     * is null on SUCCESS and on the PROGRESS replies from createTrans and WAIT_BUYER_PAY.
     */
    public interface CompleteBlock<T> {
        void onComplete(ResultCode result, T model, String msg);
    }

    /**
     * Posts the pay model to /PayServer/AlipayV2pay on model.server_ip and classifies the gateway
     * code in the alipay_trade_pay_response object.
     */
    public static void createTrans(final AlipayInfoV2 model, CompleteBlock<AlipayTradePayResponse> completeBlock) {
        String url = "http://" + model.server_ip + "/PayServer/AlipayV2pay";
        Http.asyncPostRaw(url, model.toJson(), false, (code, response, msg) -> {
            // A transport failure reports EXCEPTION with the HTTP layer's message and no model.
            if (code != HttpResultCode.SUCCESS) {
                GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.EXCEPTION, null, msg));
            } else {
                try {
                    // Any parsing problem, such as a missing alipay_trade_pay_response object or a
                    // null code, lands in the catch below and is reported as EXCEPTION.
                    JSONObject jsonObject = response.getJSONObject("alipay_trade_pay_response");
                    final AlipayTradePayResponse alipayTradePayResponse = (new Gson()).fromJson(jsonObject.toString(), AlipayTradePayResponse.class);
                    if (alipayTradePayResponse.code.equalsIgnoreCase(AliPayResultCode.SUCCESS)) {
                        GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.SUCCESS, alipayTradePayResponse, null));
                        // Without this return, a SUCCESS code would fail the PROCESS check, reach
                        // the else branch below, and dispatch FAILED as well.
                        return;
                    }

                    if (alipayTradePayResponse.code.equalsIgnoreCase(AliPayResultCode.PROCESS)) {
                        GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.PROGRESS, alipayTradePayResponse, null));
                    } else {
                        // The error text is msg followed by sub_msg in brackets. For example, msg
                        // "A" with sub_msg "B" gives "A[B]", and a null msg with sub_msg "B" gives
                        // "[B]".
                        String errorMsg = "";
                        if (alipayTradePayResponse.msg != null) {
                            errorMsg = alipayTradePayResponse.msg;
                        }
                        if (alipayTradePayResponse.sub_msg != null) {
                            errorMsg = errorMsg + "[" + alipayTradePayResponse.sub_msg + "]";
                        }
                        final String fErrorMsg = errorMsg;
                        GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.FAILED, alipayTradePayResponse, fErrorMsg));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.EXCEPTION, null, e.getLocalizedMessage()));
                }
            }
        });
    }

    /**
     * Posts the same model to /PayServer/AlipayV2query and maps the trade state onto ResultCode.
     * Unlike createTrans, it passes true as the third asyncPostRaw argument.
     */
    public static void queryTransState(final AlipayInfoV2 model, CompleteBlock<AlipayTradeQueryResponse> completeBlock) {
        String url = "http://" + model.server_ip + "/PayServer/AlipayV2query";
        Http.asyncPostRaw(url, model.toJson(), true, (code, response, msg) -> {
            if (code != HttpResultCode.SUCCESS) {
                GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.EXCEPTION, null, msg));
                return;
            }

            try {
                JSONObject jsonObject = response.getJSONObject("alipay_trade_query_response");
                final AlipayTradeQueryResponse alipayRequestQueryModel = (new Gson()).fromJson(jsonObject.toString(), AlipayTradeQueryResponse.class);

                // A non-success code whose sub_code is ACQ.TRADE_NOT_EXIST is reported as PROGRESS
                // with a "trade does not exist" message rather than FAILED. A trade the gateway
                // has not yet recorded is therefore treated as still pending.
                if (!alipayRequestQueryModel.code.equalsIgnoreCase(AliPayResultCode.SUCCESS)) {
                    if (alipayRequestQueryModel.sub_code.equalsIgnoreCase("ACQ.TRADE_NOT_EXIST")) {
                        GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.PROGRESS, alipayRequestQueryModel, "交易不存在"));
                    } else {
                        // Here the error text starts from msg itself, and sub_msg is added in
                        // brackets when present.
                        String errorMsg = alipayRequestQueryModel.msg;
                        if (alipayRequestQueryModel.sub_msg != null) {
                            errorMsg = errorMsg + "[" + alipayRequestQueryModel.sub_msg + "]";
                        }
                        final String fErrorMsg = errorMsg;
                        GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.FAILED, alipayRequestQueryModel, fErrorMsg));
                    }
                } else {
                    // On a successful query, trade_status decides the result: TRADE_CLOSED gives
                    // FAILED and WAIT_BUYER_PAY gives PROGRESS. TRADE_SUCCESS gives SUCCESS, and
                    // any other status gives FAILED with a message asking for a manual retry.
                    if (alipayRequestQueryModel.trade_status.equalsIgnoreCase("TRADE_CLOSED")) {
                        GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.FAILED, alipayRequestQueryModel, "交易已关闭"));
                    } else if (alipayRequestQueryModel.trade_status.equalsIgnoreCase("WAIT_BUYER_PAY")) {
                        GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.PROGRESS, alipayRequestQueryModel, null));
                    } else if (alipayRequestQueryModel.trade_status.equalsIgnoreCase("TRADE_SUCCESS")) {
                        GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.SUCCESS, alipayRequestQueryModel, null));
                    } else {
                        GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.FAILED, alipayRequestQueryModel, "检测到未曾预料的错误，请手动重试"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.EXCEPTION, null, e.getLocalizedMessage()));
            }
        });
    }

    /**
     * Builds a refund model for the earlier payment oldTradeNo. no is padded to 30 characters with
     * random digits and becomes both flow_no and out_request_no. The whole total_amount is sent as
     * the refund amount. Returns null when AlipayParamV2 has no instance.
     */
    public static AlipayInfoV2 makeRefundRequestModel(Context context, String no, double total_amount, String oldTradeNo) {
        String softdog_id = GCFunc.getTenantCode();
        AlipayParamV2 alipayParamV2 = AlipayParamV2.getInstance();
        if (alipayParamV2 == null) {
            return null;
        }

        // pad the request number with random digits up to 30 characters
        int count = 30 - no.length();

        StringBuilder trade_no_temp = new StringBuilder();
        // Same padding as makePayRequestModel: a 20-character no gets 10 random digits, and a no
        // of 30 or more characters gets none.
        for (int i = 0; i < count; i++) {
            trade_no_temp.append(String.valueOf(new Random().nextInt(10)));
        }
        no += trade_no_temp.toString();

        AlipayInfoV2 alipayInfo = new AlipayInfoV2();
        alipayInfo.server_ip = alipayParamV2.serverip;
        alipayInfo.trade_no = "";
        // out_trade_no names the original payment. This value, not trade_no, is what goes into
        // sign_str below.
        alipayInfo.out_trade_no = oldTradeNo;
        alipayInfo.auth_code = "";
        alipayInfo.total_amount = ExtFunc.formatDoubleValueEx(total_amount);
        alipayInfo.subject = "条码支付" + "-" + GCFunc.getBranchName();
        alipayInfo.app_id = alipayParamV2.appid;
        alipayInfo.branch_no = GCFunc.getBranchNo();
        alipayInfo.store_id = alipayParamV2.storeId;
        alipayInfo.seller_id = "";
        alipayInfo.terminal_id = ExtFunc.uuid();
        // The full amount is treated as discountable, and undiscountable is fixed at 0.
        alipayInfo.discountable_amount = ExtFunc.formatDoubleValueEx(total_amount);
        alipayInfo.undiscountable_amount = ExtFunc.formatDoubleValueEx(0.0);
        alipayInfo.privite_key_str_p2 = alipayParamV2.privite_key_str_p2;
        alipayInfo.alipay_publick_key_str_p2 = alipayParamV2.alipay_publick_key_str_p2;

        int productType = ApplicationEx.getProductType();
        switch (productType) {
            case 0:
                alipayInfo.app_name = "天店标准版";
                break;
            case 10:
                alipayInfo.app_name = "天店星耀";
                break;
            case 14:
                alipayInfo.app_name = "天店星云";
                break;
            case 15:
                alipayInfo.app_name = "天店星火";
                break;
            case 16:
                alipayInfo.app_name = "天店云选";
                break;
            default:
                alipayInfo.app_name = "天店云POS";
                break;
        }
        alipayInfo.softdog_id = softdog_id;
        alipayInfo.lock_serial_no = "00000000";
        alipayInfo.sell_way = "A";
        alipayInfo.flow_no = no;

        // refund_amount is formatted with ExtFunc.formatDoubleValue, a different helper from the
        // formatDoubleValueEx used for the other amounts.
        alipayInfo.refund_amount = ExtFunc.formatDoubleValue(total_amount);
        alipayInfo.out_request_no = no;
        alipayInfo.operator_id = GCFunc.getOperID();

        // Same "[sp]"-joined layout as the pay signature, but with out_trade_no in the fourth slot
        // where the pay request puts trade_no.
        String sign_str = alipayInfo.app_id
                + "[sp]" + alipayInfo.store_id
                + "[sp]" + alipayInfo.total_amount
                + "[sp]" + alipayInfo.out_trade_no
                + "[sp]" + alipayInfo.privite_key_str
                + "[sp]" + alipayInfo.alipay_publick_key_str;
        alipayInfo.request_data = new LibUtil(context).RsaAlipayEncrypt(sign_str);
        return alipayInfo;
    }

    /**
     * Posts the refund model to /PayServer/AlipayV2refund. A SUCCESS code gives SUCCESS, and any
     * other code gives FAILED with msg[sub_msg]; a direct reply never produces PROGRESS.
     */
    public static void refund(final AlipayInfoV2 model, CompleteBlock<AlipayTradePayResponse> completeBlock) {
        String url = "http://" + model.server_ip + "/PayServer/AlipayV2refund";
        Http.asyncPostRaw(url, model.toJson(), false, (code, response, msg) -> {
            // After a transport failure the refund's outcome is unknown, so the trade is polled
            // through checkAliPayRefundResult with a fresh counter. The query response is dropped
            // and the caller gets a null model. No extra dispatch is needed, because
            // checkAliPayRefundResult already calls back inside a main-thread block.
            if (code != HttpResultCode.SUCCESS) {
                // A one-element array acts as a counter that the recursive retries and their
                // lambdas can all update, since a lambda cannot assign a captured local.
                int[] retriedCount = new int[]{0};
                checkAliPayRefundResult(retriedCount, model, (result3, model2, msg2) -> {
                    completeBlock.onComplete(result3, null, msg2);
                });
            } else {
                try {
                    JSONObject jsonObject = response.getJSONObject("alipay_trade_refund_response");
                    final AlipayTradePayResponse alipayTradePayResponse = (new Gson()).fromJson(jsonObject.toString(), AlipayTradePayResponse.class);
                    if (alipayTradePayResponse.code.equalsIgnoreCase(AliPayResultCode.SUCCESS)) {
                        GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.SUCCESS, alipayTradePayResponse, null));
                    } else {
                        String errorMsg = "";
                        if (alipayTradePayResponse.msg != null) {
                            errorMsg = alipayTradePayResponse.msg;
                        }
                        if (alipayTradePayResponse.sub_msg != null) {
                            errorMsg = errorMsg + "[" + alipayTradePayResponse.sub_msg + "]";
                        }
                        final String fErrorMsg = errorMsg;
                        GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.FAILED, alipayTradePayResponse, fErrorMsg));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.EXCEPTION, null, e.getLocalizedMessage()));
                }
            }
        });
    }

    // queries the trade every 3 seconds, giving up after more than 5 failed network attempts
    private static void checkAliPayRefundResult(int[] retriedCount, final AlipayInfoV2 model, CompleteBlock<AlipayTradeQueryResponse> completeBlock) {
        String url = "http://" + model.server_ip + "/PayServer/AlipayV2query";
        // Each attempt, the first included, waits 3000 ms on GCD's handler before posting. The
        // counter rises on every reply, but only transport failures retry. Attempts one to five
        // that fail are retried; a sixth failure (count 6) reports EXCEPTION, asking the user to
        // check with the customer. That makes at most six queries and about 18 seconds of waiting.
        GCD.getHandler().postDelayed(() -> Http.asyncPostRaw(url, model.toJson(), true, (code, response, msg) -> {
            retriedCount[0] += 1;

            if (code != HttpResultCode.SUCCESS) {
                if (retriedCount[0] > 5) {
                    GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.EXCEPTION, null, "由于网络原因，无法确认退款结果，请与客户核对后确认"));
                } else {
                    // Passes the same array along, so the count accumulates across attempts
                    // instead of restarting.
                    checkAliPayRefundResult(retriedCount, model, completeBlock);
                }
            } else {
                try {
                    JSONObject jsonObject = response.getJSONObject("alipay_trade_query_response");
                    final AlipayTradeQueryResponse alipayRequestQueryModel = (new Gson()).fromJson(jsonObject.toString(), AlipayTradeQueryResponse.class);

                    if (!alipayRequestQueryModel.code.equalsIgnoreCase(AliPayResultCode.SUCCESS)) {
                        // During a refund check, ACQ.TRADE_NOT_EXIST is a definite FAILED ("refund
                        // failed, creating the transaction failed"), unlike queryTransState, which
                        // reports it as PROGRESS.
                        if (alipayRequestQueryModel.sub_code.equalsIgnoreCase("ACQ.TRADE_NOT_EXIST")) {
                            GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.FAILED, alipayRequestQueryModel, "退款失败，创建交易单失败"));
                        } else {
                            String errorMsg = alipayRequestQueryModel.msg;
                            if (alipayRequestQueryModel.sub_msg != null) {
                                errorMsg = errorMsg + "[" + alipayRequestQueryModel.sub_msg + "]";
                            }
                            final String fErrorMsg = errorMsg;
                            GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.FAILED, alipayRequestQueryModel, fErrorMsg));
                        }
                    } else {
                        // A successful query with trade_status TRADE_CLOSED is taken as the refund
                        // having gone through and reported as SUCCESS. Any other status,
                        // TRADE_SUCCESS included, is reported as FAILED with a "refund failed"
                        // message.
                        if (alipayRequestQueryModel.trade_status.equalsIgnoreCase("TRADE_CLOSED")) {
                            GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.SUCCESS, alipayRequestQueryModel, null));
                        } else {
                            GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.FAILED, alipayRequestQueryModel, "退款失败"));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(ResultCode.EXCEPTION, null, e.getLocalizedMessage()));
                }
            }
        }), 3000);
    }
}
