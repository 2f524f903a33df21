/*
 * Builds signed request objects for barcode payments, trade queries and refunds, and sends them as
 * raw JSON POSTs to the pay server whose address the shared SylaLinPayParam instance holds. The
 * two make… builders fill a SylaLinPayRequestParam and set request_data to the RSA-encrypted text
 * of its key fields. The sender methods (createTrans, queryTransState, createQrCode, refund) post
 * that object and map the server reply onto a four-state ResultCode. Each result reaches the
 * CompleteBlock through the main thread. When a refund post fails at the network level, refund
 * polls queryTransState through checkRefundResult instead of reporting the failure at once.
 */
package com.sylalin.dessert.ArtificialVM;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.pojo.SylaLinPayParam;
import com.sylalin.dessert.pojo.SylaLinPayRequestParam;
import com.sylalin.dessert.pojo.SylaLinPayResponse;
import com.sylalin.http.GCD;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.LibUtil;

import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stateless helper: every member is static, and all network results are delivered asynchronously
 * through CompleteBlock.
 */
public class VMSylaLinPay {

    /**
     * Returns null when no SylaLinPayParam instance exists. authCode must not be null, because
     * contains is called on it. An authCode containing "verify" marks a lookup of an existing
     * trade, so tradeNo is then used unpadded.
     */
    public static SylaLinPayRequestParam makePayRequestParam(Context context, String tradeNo,
                                                           double payAmount, String pay_way, String goodsDetail, String authCode) {
        // The tenant code is sent as softdog_id.
        String mDogSN = GCFunc.getTenantCode();
        PackageManager mPackageManager = context.getPackageManager();
        String mPackageName = context.getPackageName();
        PackageInfo mPackageInfo;
        String versionName;     // 版本名
        // The version name goes into both app_ver and payc_ver; if the package lookup fails, both
        // carry "unknown".
        try {
            mPackageInfo = mPackageManager.getPackageInfo(mPackageName, 0);
            versionName = mPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "unknown";
            e.printStackTrace();
        }

        SylaLinPayParam sylaLinPayParam = SylaLinPayParam.getInstance();
        if (sylaLinPayParam == null) {
            return null;
        }
        // Pads a new trade number with random decimal digits up to 30 characters. For example, an
        // 18-character tradeNo gets 12 digits. A tradeNo of 30 or more characters gives a count of
        // zero or less, so the loop does not run and the number is unchanged.
        if (!authCode.contains("verify")) {
            int randomCount = 30 - tradeNo.length();
            StringBuilder randomstring = new StringBuilder();
            for (int i = 0; i < randomCount; i++) {
                int randmon = new Random().nextInt(10);
                randomstring.append(String.valueOf(randmon));
            }
            tradeNo = tradeNo + randomstring.toString();
        }

        SylaLinPayRequestParam sylaLinPayRequestParam = new SylaLinPayRequestParam();
        sylaLinPayRequestParam.server_ip = sylaLinPayParam.sisspay_sisspayapi;
        sylaLinPayRequestParam.version = GCFunc.getPayVersion();
        sylaLinPayRequestParam.auth_code = authCode;
        sylaLinPayRequestParam.softdog_id = mDogSN;
        sylaLinPayRequestParam.lock_serial_no = "00000000";
        sylaLinPayRequestParam.branch_no = GCFunc.getBranchNo();
        // Chooses the app name from the product type: 0, 10, 14, 15 and 16 each map to a fixed
        // name, and any other value gets the default name.
        switch (ApplicationEx.getProductType()) {
            case 0:
                sylaLinPayRequestParam.app_name = "天店标准版";
                break;
            case 10:
                sylaLinPayRequestParam.app_name = "天店星耀";
                break;
            case 14:
                sylaLinPayRequestParam.app_name = "天店星云";
                break;
            case 15:
                sylaLinPayRequestParam.app_name = "天店星火";
                break;
            case 16:
                sylaLinPayRequestParam.app_name = "天店云选";
                break;
            default:
                sylaLinPayRequestParam.app_name = "天店云POS";
                break;

        }
        sylaLinPayRequestParam.app_ver = versionName;
        sylaLinPayRequestParam.payc_ver = versionName;
        sylaLinPayRequestParam.siss_pay_id = sylaLinPayParam.sisspay_shopno;
        sylaLinPayRequestParam.order_title = "条码支付-" + GCFunc.getBranchName();
        // For a payment the whole amount is discountable and the refund amount is the string "0".
        // queryTransState relies on that exact "0" to tell a payment query from a refund query.
        sylaLinPayRequestParam.total_amount = ExtFunc.formatDoubleValueEx(payAmount);
        sylaLinPayRequestParam.discountable_amount = ExtFunc.formatDoubleValueEx(payAmount);           //可优惠金额
        sylaLinPayRequestParam.undiscountable_amount = "0";      //不可优惠金额
        sylaLinPayRequestParam.refund_amount = "0";
        // The trade time is the device's current local time in yyyy-MM-dd HH:mm:ss form.
        sylaLinPayRequestParam.OrgTradeTime = ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        // In verify mode the number goes into one field and the other is left empty. It goes into
        // out_trade_no only when authCode also contains "FUIOU"; otherwise it goes into trade_no.
        // A new payment sets only out_trade_no.
        if (authCode.contains("verify")) {
            if (authCode.contains("FUIOU")) {
                sylaLinPayRequestParam.out_trade_no = tradeNo;
                sylaLinPayRequestParam.trade_no = "";
            } else {
                sylaLinPayRequestParam.out_trade_no = "";
                sylaLinPayRequestParam.trade_no = tradeNo;
            }
        } else {
            sylaLinPayRequestParam.out_trade_no = tradeNo;
        }
        sylaLinPayRequestParam.pay_way = pay_way;
        sylaLinPayRequestParam.branch_name = GCFunc.getBranchName();           //门店名称
        sylaLinPayRequestParam.siss_posid = GCFunc.getPosID();                 //POS机编号
        sylaLinPayRequestParam.siss_oper_id = GCFunc.getOperID();
        sylaLinPayRequestParam.siss_oper_name = GCFunc.getOperID();

        // The signed text joins six fields with the literal "[sp]" in a fixed order: shop id, auth
        // code, out trade no, trade no, total and refund amount. The values are the ones already
        // set above, so those assignments must come before this line.
        String rsaSrc = sylaLinPayRequestParam.siss_pay_id + "[sp]" +
                sylaLinPayRequestParam.auth_code + "[sp]" +
                sylaLinPayRequestParam.out_trade_no + "[sp]" +
                sylaLinPayRequestParam.trade_no + "[sp]" +
                sylaLinPayRequestParam.total_amount + "[sp]" +
                sylaLinPayRequestParam.refund_amount;
        // The encrypted text is carried in request_data next to the plain fields.
        String encrypt_text = new LibUtil(context).RsaAlipayEncrypt(rsaSrc);
        sylaLinPayRequestParam.request_data = encrypt_text;

        //商品消费明细
        if (!TextUtils.isEmpty(goodsDetail)) {
            // goodsDetail must parse as a JSON array. If parsing fails, the error is only printed,
            // goods_detail stays unset, and the request is still returned.
            try {
                JSONArray jsonArray = new JSONArray(goodsDetail);
                sylaLinPayRequestParam.goods_detail = jsonArray;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return sylaLinPayRequestParam;
    }

    /**
     * Returns null when no SylaLinPayParam instance exists. outRequestNo is padded with random
     * digits to 30 characters, as in makePayRequestParam. tradeNo names the original payment and
     * becomes out_trade_no.
     */
    public static SylaLinPayRequestParam makeRefundRequestParam(Context context, String outRequestNo, double refundAmount, double totalAmount,
                                                              String pay_way, String tradeNo, String orgTradeTime) {
        String mDogSN = GCFunc.getTenantCode();
        PackageManager mPackageManager = context.getPackageManager();
        String mPackageName = context.getPackageName();
        PackageInfo mPackageInfo;
        String versionName;     // 版本名
        try {
            mPackageInfo = mPackageManager.getPackageInfo(mPackageName, 0);
            versionName = mPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "unknown";
            e.printStackTrace();
        }

        SylaLinPayParam sylaLinPayParam = SylaLinPayParam.getInstance();
        if (sylaLinPayParam == null) {
            return null;
        }
        // Padding runs every time, so each call produces a new out_request_no even for the same
        // input. A prefix of 30 or more characters is kept as it is.
        int randomCount = 30 - outRequestNo.length();
        StringBuilder randomstring = new StringBuilder();
        for (int i = 0; i < randomCount; i++) {
            int randmon = new Random().nextInt(10);
            randomstring.append(String.valueOf(randmon));
        }
        outRequestNo = outRequestNo + randomstring.toString();
        SylaLinPayRequestParam sylaLinPayRequestParam = new SylaLinPayRequestParam();
        sylaLinPayRequestParam.server_ip = sylaLinPayParam.sisspay_sisspayapi;
        sylaLinPayRequestParam.version = GCFunc.getPayVersion();
        // auth_code is always empty for refunds. queryTransState treats an empty auth_code as the
        // QR-code branch, so a refund query that ends in an unlisted status comes back as
        // PROGRESS.
        sylaLinPayRequestParam.auth_code = "";
        sylaLinPayRequestParam.softdog_id = mDogSN;
        sylaLinPayRequestParam.lock_serial_no = "00000000";
        sylaLinPayRequestParam.branch_no = GCFunc.getBranchNo();
        switch (ApplicationEx.getProductType()) {
            case 0:
                sylaLinPayRequestParam.app_name = "天店标准版";
                break;
            case 10:
                sylaLinPayRequestParam.app_name = "天店星耀";
                break;
            case 14:
                sylaLinPayRequestParam.app_name = "天店星云";
                break;
            case 15:
                sylaLinPayRequestParam.app_name = "天店星火";
                break;
            case 16:
                sylaLinPayRequestParam.app_name = "天店云选";
                break;
            default:
                sylaLinPayRequestParam.app_name = "天店云POS";
                break;
        }
        sylaLinPayRequestParam.app_ver = versionName;
        sylaLinPayRequestParam.siss_pay_id = sylaLinPayParam.sisspay_shopno;
        sylaLinPayRequestParam.order_title = "条码支付-" + GCFunc.getBranchName();
        // total_amount and discountable_amount carry the original order total, while refund_amount
        // carries the part being refunded.
        sylaLinPayRequestParam.total_amount = ExtFunc.formatDoubleValueEx(totalAmount);                                              //订单支付总额
        sylaLinPayRequestParam.discountable_amount = ExtFunc.formatDoubleValueEx(totalAmount);           //可优惠金额
        sylaLinPayRequestParam.undiscountable_amount = "0";      //不可优惠金额
        sylaLinPayRequestParam.refund_amount = ExtFunc.formatDoubleValueEx(refundAmount);
        // Unlike a payment, the trade time is the caller-supplied time of the original trade, not
        // the current time.
        sylaLinPayRequestParam.OrgTradeTime = orgTradeTime;
        sylaLinPayRequestParam.out_trade_no = tradeNo;
        sylaLinPayRequestParam.pay_way = pay_way;
        sylaLinPayRequestParam.branch_name = GCFunc.getBranchName();           //门店名称
        sylaLinPayRequestParam.siss_posid = GCFunc.getPosID();                 //POS机编号
        sylaLinPayRequestParam.siss_oper_id = GCFunc.getOperID();
        sylaLinPayRequestParam.siss_oper_name = sylaLinPayRequestParam.siss_oper_id;
        sylaLinPayRequestParam.out_request_no = outRequestNo;
        // Same six-part "[sp]" layout as the payment signature, but the trade-no slot is always
        // empty and the refund amount is the real refund value.
        String rsaSrc = sylaLinPayRequestParam.siss_pay_id + "[sp]" +
                sylaLinPayRequestParam.auth_code + "[sp]" +
                sylaLinPayRequestParam.out_trade_no + "[sp]" +
                "" + "[sp]" +
                sylaLinPayRequestParam.total_amount + "[sp]" +
                sylaLinPayRequestParam.refund_amount;
        String encrypt_text = new LibUtil(context).RsaAlipayEncrypt(rsaSrc);
        sylaLinPayRequestParam.request_data = encrypt_text;

        return sylaLinPayRequestParam;
    }

    /*
     * 创建交易
     */

    public static void createTrans(SylaLinPayRequestParam requestParam, CompleteBlock completeBlock) {
        // Posts to the tradepay endpoint. Replies are classified as follows: code FAIL with an
        // "order paid" message in either language gives PROGRESS, and any other FAIL gives FAILED.
        // WAIT_BUYER_PAY gives PROGRESS. Any other code, including an unknown one, gives SUCCESS.
        String url = "http://" + requestParam.server_ip + "/sisspay/tradepay";

        Http.asyncPostRaw(url, requestParam.toJson(), true, ((code, data, message) -> {
            // A transport failure reports EXCEPTION with a null response, so the caller knows the
            // trade state is unknown.
            if (code != HttpResultCode.SUCCESS) {
                Runnable runnable = () -> completeBlock.onComplete(ResultCode.EXCEPTION, null, message);
                GCD.dispatch_async_in_main_thread(runnable);
            } else {
                try {
                    // A parse error, or a null code or msg, throws inside this try and ends as
                    // EXCEPTION with the exception's message.
                    SylaLinPayResponse sylaLinPayResponse = new Gson().fromJson(data.toString(), SylaLinPayResponse.class);
                    if (sylaLinPayResponse.code.equalsIgnoreCase(ResponseCode.FAIL)) {
                        // An already-paid order is reported as PROGRESS, not FAILED, so the caller
                        // goes on to confirm the state with a query.
                        if (sylaLinPayResponse.msg.contains("订单已支付") || sylaLinPayResponse.msg.contains("Order paid")) {
                            Runnable runnable = () -> completeBlock.onComplete(ResultCode.PROGRESS, sylaLinPayResponse, null);
                            GCD.dispatch_async_in_main_thread(runnable);
                        } else {
                            Runnable runnable = () -> completeBlock.onComplete(ResultCode.FAILED, sylaLinPayResponse, sylaLinPayResponse.msg);
                            GCD.dispatch_async_in_main_thread(runnable);
                        }
                    } else {
                        if (sylaLinPayResponse.code.equalsIgnoreCase(ResponseCode.WAIT_BUYER_PAY)) {
                            Runnable runnable = () -> completeBlock.onComplete(ResultCode.PROGRESS, sylaLinPayResponse, null);
                            GCD.dispatch_async_in_main_thread(runnable);
                        } else {
                            Runnable runnable = () -> completeBlock.onComplete(ResultCode.SUCCESS, sylaLinPayResponse, null);
                            GCD.dispatch_async_in_main_thread(runnable);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String traceMsg = e.getLocalizedMessage();
                    Runnable runnable = () -> completeBlock.onComplete(ResultCode.EXCEPTION, null, traceMsg);
                    GCD.dispatch_async_in_main_thread(runnable);
                }
            }
        }));
    }


    /**
     * Posts to tradequery. The checks run in this order: code FAIL, code WAIT_BUYER_PAY, then
     * trade_status TRADE_SUCCESS or REFUND, then an empty auth_code, then the WAIT_BUYER_PAY
     * status. The first match decides the result.
     */
    public static void queryTransState(SylaLinPayRequestParam requestParam, CompleteBlock completeBlock) {
        String url = "http://" + requestParam.server_ip + "/sisspay/tradequery";
        // Transport failures give EXCEPTION. checkRefundResult retries only on that code.
        Http.asyncPostRaw(url, requestParam.toJson(), true, (httpResultCode, response, message) -> {
            if (httpResultCode != HttpResultCode.SUCCESS) {
                Runnable runnable = () -> completeBlock.onComplete(ResultCode.EXCEPTION, null, message);
                GCD.dispatch_async_in_main_thread(runnable);
            } else {
                try {
                    SylaLinPayResponse sylaLinPayResponse = new Gson().fromJson(response.toString(), SylaLinPayResponse.class);
                    if (sylaLinPayResponse.code.equalsIgnoreCase(ResponseCode.FAIL)) {
                        Runnable runnable = () -> completeBlock.onComplete(ResultCode.FAILED, sylaLinPayResponse, sylaLinPayResponse.msg);
                        GCD.dispatch_async_in_main_thread(runnable);
                    } else {
                        if (sylaLinPayResponse.code.equalsIgnoreCase(ResponseCode.WAIT_BUYER_PAY)) {
                            Runnable runnable = () -> completeBlock.onComplete(ResultCode.PROGRESS, sylaLinPayResponse, "用户未支付");
                            GCD.dispatch_async_in_main_thread(runnable);
                        } else if (sylaLinPayResponse.trade_status.equalsIgnoreCase(TradeStatus.TRADE_SUCCESS)) {
                            if (requestParam.refund_amount.equalsIgnoreCase("0")) // 支付
                            {
                                Runnable runnable = () -> completeBlock.onComplete(ResultCode.SUCCESS, sylaLinPayResponse, null);
                                GCD.dispatch_async_in_main_thread(runnable);
                            } else      // 退款
                            {
                                Runnable runnable = () -> completeBlock.onComplete(ResultCode.FAILED, sylaLinPayResponse, "退款未成功");
                                GCD.dispatch_async_in_main_thread(runnable);
                            }
                        } else if (sylaLinPayResponse.trade_status.equalsIgnoreCase(TradeStatus.REFUND))     // 退款
                        {
                            // The REFUND status is reported as SUCCESS whether the request was
                            // built as a payment or a refund.
                            Runnable runnable = () -> completeBlock.onComplete(ResultCode.SUCCESS, sylaLinPayResponse, null);
                            GCD.dispatch_async_in_main_thread(runnable);
                        } else if (TextUtils.isEmpty(requestParam.auth_code))     // 二维码
                        {
                            // With no auth code (a QR-code trade), any status not matched above
                            // counts as still waiting, so the caller keeps polling rather than
                            // failing.
                            Runnable runnable = () -> completeBlock.onComplete(ResultCode.PROGRESS, sylaLinPayResponse, "用户未支付");
                            GCD.dispatch_async_in_main_thread(runnable);
                        } else {
                            // For a barcode trade only WAIT_BUYER_PAY keeps the trade pending. Any
                            // other status, such as TRADE_CLOSED, is FAILED and carries the server
                            // msg.
                            if (sylaLinPayResponse.trade_status.equalsIgnoreCase(TradeStatus.WAIT_BUYER_PAY)) {
                                Runnable runnable = () -> completeBlock.onComplete(ResultCode.PROGRESS, sylaLinPayResponse, "用户未支付");
                                GCD.dispatch_async_in_main_thread(runnable);
                            } else {
                                Runnable runnable = () -> completeBlock.onComplete(ResultCode.FAILED, sylaLinPayResponse, sylaLinPayResponse.msg);
                                GCD.dispatch_async_in_main_thread(runnable);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String traceMsg = e.getLocalizedMessage();
                    Runnable runnable = () -> completeBlock.onComplete(ResultCode.EXCEPTION, null, traceMsg);
                    GCD.dispatch_async_in_main_thread(runnable);
                }
            }
        });
    }

    /**
     * Posts to tradeprecreate. Only code SUCCESS gives SUCCESS, and any other code gives FAILED
     * with the server msg. Unlike the other senders, a transport failure here reports FAILED, not
     * EXCEPTION, because no trade exists yet whose state would be unknown.
     */
    public static void createQrCode(SylaLinPayRequestParam requestParam, CompleteBlock completeBlock) {
        String url = "http://" + requestParam.server_ip + "/sisspay/tradeprecreate";
        Http.asyncPostRaw(url, requestParam.toJson(), true, (code, data, message) -> {
            if (code != HttpResultCode.SUCCESS)//网络错误
            {
                Runnable runnable = () -> completeBlock.onComplete(ResultCode.FAILED, null, message);
                GCD.dispatch_async_in_main_thread(runnable);
            } else//网络正常
            {
                try {
                    SylaLinPayResponse sylaLinPayResponse = new Gson().fromJson(data.toString(), SylaLinPayResponse.class);

                    if (sylaLinPayResponse.code.equalsIgnoreCase(ResponseCode.SUCCESS))//生成二维码成功
                    {
                        Runnable runnable = () -> completeBlock.onComplete(ResultCode.SUCCESS, sylaLinPayResponse, sylaLinPayResponse.msg);
                        GCD.dispatch_async_in_main_thread(runnable);
                    } else//生成二维码失败
                    {
                        Runnable runnable = () -> completeBlock.onComplete(ResultCode.FAILED, sylaLinPayResponse, sylaLinPayResponse.msg);
                        GCD.dispatch_async_in_main_thread(runnable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String traceMsg = e.getLocalizedMessage();
                    Runnable runnable = () -> completeBlock.onComplete(ResultCode.EXCEPTION, null, traceMsg);
                    GCD.dispatch_async_in_main_thread(runnable);
                }
            }
        });
    }

    /**
     * Posts to traderefund. The reply code SUCCESS gives SUCCESS and any other code gives FAILED.
     * If the post fails at the network level, the refund may or may not have happened, so the
     * outcome is resolved by polling instead.
     */
    public static void refund(SylaLinPayRequestParam requestParam, CompleteBlock completeBlock) {
        String url = "http://" + requestParam.server_ip + "/sisspay/traderefund";
        Http.asyncPostRaw(url, requestParam.toJson(), true, (code, data, message) -> {
            if (code != HttpResultCode.SUCCESS)//网络错误，查询状态
            {
                // A one-element array serves as a counter that the delayed lambdas can change;
                // each polling chain starts again at zero.
                int[] refundCount = {0};
                checkRefundResult(refundCount, requestParam, completeBlock);
            } else//网络正常
            {
                try {
                    SylaLinPayResponse sylaLinPayResponse = new Gson().fromJson(data.toString(), SylaLinPayResponse.class);
                    if (sylaLinPayResponse.code.equalsIgnoreCase(ResponseCode.SUCCESS))
                    {
                        Runnable runnable = () -> completeBlock.onComplete(ResultCode.SUCCESS, sylaLinPayResponse, sylaLinPayResponse.msg);
                        GCD.dispatch_async_in_main_thread(runnable);
                    } else {
                        Runnable runnable = () -> completeBlock.onComplete(ResultCode.FAILED, sylaLinPayResponse, sylaLinPayResponse.msg);
                        GCD.dispatch_async_in_main_thread(runnable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String traceMsg = e.getLocalizedMessage();
                    Runnable runnable = () -> completeBlock.onComplete(ResultCode.EXCEPTION, null, traceMsg);
                    GCD.dispatch_async_in_main_thread(runnable);
                }
            }
        });
    }

    /**
     * Waits 3000 ms, then queries the trade and counts the attempt. Only EXCEPTION results trigger
     * another delayed query. For example, the first failure sets the count to 1, and the sixth
     * sets it to 6, which is more than 5, so at most six queries run, spaced at least 3 s apart.
     */
    private static void checkRefundResult(int[] refundCount, SylaLinPayRequestParam requestParam, CompleteBlock completeBlock) {
        // The delay runs on GCD's handler, and each retry schedules a new delayed post instead of
        // looping, so no thread is blocked.
        GCD.getHandler().postDelayed(() -> queryTransState(requestParam, (code, response, message) -> {
            refundCount[0]++;
            if (code == ResultCode.EXCEPTION) {
                // Once the retries are used up, the caller gets EXCEPTION with a message asking
                // the user to confirm the refund with the customer.
                if (refundCount[0] > 5) {
                    Runnable runnable1 = () -> completeBlock.onComplete(ResultCode.EXCEPTION, null, "由于网络原因，无法确认退款结果，请与客户核对后确认");
                    GCD.dispatch_async_in_main_thread(runnable1);
                } else
                    checkRefundResult(refundCount, requestParam, completeBlock);
            } else {
                // A non-exception result, PROGRESS included, is passed on as final. It is already
                // on the main thread because queryTransState dispatched it there.
                completeBlock.onComplete(code, response, message);
            }
        }), 3000);
    }

    /**
     * Callback for every sender method; response is null on transport errors and on exceptions,
     * and message may be null on success.
     */
    public interface CompleteBlock {
        void onComplete(ResultCode code, SylaLinPayResponse response, String message);
    }

    /**
     * SUCCESS and FAILED are final outcomes. PROGRESS means the trade is still pending and should
     * be queried again. EXCEPTION means the outcome could not be determined.
     */
    public enum ResultCode {
        SUCCESS,
        PROGRESS,
        FAILED,
        EXCEPTION
    }

    /**
     * Values of the reply's code field, compared ignoring case.
     */
    public class ResponseCode {
        public static final String SUCCESS = "SUCCESS";   // 交易成功
        public static final String FAIL = "FAIL";       // 交易失败
        public static final String WAIT_BUYER_PAY = "WAIT_BUYER_PAY";  // 用户未支付
    }

    /**
     * Values of the reply's trade_status field, compared ignoring case. Only TRADE_SUCCESS, REFUND
     * and WAIT_BUYER_PAY are checked by name in queryTransState; other values fall into that
     * method's default branches.
     */
    public class TradeStatus {
        public static final String TRADE_SUCCESS = "TRADE_SUCCESS";     // 交易成功
        public static final String TRADE_FAIL = "TRADE_FAIL";        // 交易失败
        public static final String TRADE_CLOSED = "TRADE_CLOSED";             // 交易撤销或关闭
        public static final String REFUND = "REFUND";               // 已退款
        public static final String WAIT_BUYER_PAY = "WAIT_BUYER_PAY";        // 等待用户支付
        public static final String NOTPAY = "NOTPAY";                   // 未支付
    }
}
