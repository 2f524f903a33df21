/*
 * Builds encrypted request payloads for an aggregated barcode payment and refund service, then
 * sends pay, status-query and refund calls to it and reports each outcome through a CompleteBlock.
 * makePayRequestParam and makeRefundRequestParam each draw fresh GUIDs as a per-request AES key
 * and IV. They serialize the key and IV with Gson and RSA-encrypt them, AES-encrypt a second JSON
 * body with that key, and bundle the plain and encrypted parts into a YLCParams. createTrans posts
 * the pay payload, queryTransState reposts it to the query endpoint and decrypts the reply with
 * the key kept in the same YLCParams, and refund posts the refund payload. The static aes_key and
 * aes_value fields are overwritten by every build, while the query reads its key from the
 * YLCParams it is given.
 */
package com.sylalin.dessert.ArtificialVM;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.pojo.YLCAes;
import com.sylalin.dessert.pojo.YLCHttpParams;
import com.sylalin.dessert.pojo.YLCParams;
import com.sylalin.dessert.pojo.YLCPayRequestParam;
import com.sylalin.dessert.pojo.YLCPayResponse;
import com.sylalin.dessert.pojo.YLCQueryDecodeInfo;
import com.sylalin.dessert.pojo.YLCRefoundAes;
import com.sylalin.dessert.pojo.YLCRefundParams;
import com.sylalin.dessert.pojo.YLCRefundResponse;
import com.sylalin.dessert.pojo.YLCRsa;
import com.sylalin.http.GCD;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.util.AES;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.GUid;
import com.sylalin.util.LibUtil;
import com.sylalin.util.Log;
import com.sylalin.util.RsaUtils;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.json.JSONObject;

public class VMYLCPay {
    /**
     * Codes compared case-insensitively with the top-level code of each reply; createTrans treats
     * every code other than FAIL as success, while refund needs SUCCESS.
     */
    public class ResponseCode {
        public static final String FAIL = "FAIL";
        public static final String SUCCESS = "SUCCESS";
        public static final String WAIT_BUYER_PAY = "WAIT_BUYER_PAY";
    }

    /**
     * Values of trade_status in the decrypted query body; queryTransState handles TRADE_SUCCESS,
     * WAIT_BUYER_PAY, TRADE_CLOSED and NOTPAY by name, so REFUND, TRADE_FAIL and any unknown value
     * end as FAILED with the server message.
     */
    public class TradeStatus {
        public static final String NOTPAY = "NOTPAY";
        public static final String REFUND = "REFUND";
        public static final String TRADE_CLOSED = "TRADE_CLOSED";
        public static final String TRADE_FAIL = "TRADE_FAIL";
        public static final String TRADE_SUCCESS = "TRADE_SUCCESS";
        public static final String WAIT_BUYER_PAY = "WAIT_BUYER_PAY";
    }

    public enum ResultCode {
        SUCCESS,                    //业务操作成功
        PROGRESS,                   //业务操作成功，处理中
        FAILED,                     //业务操作失败
        EXCEPTION                   //发生异常
    }

    /**
     * payResponse is null when the params cannot become JSON, the HTTP call fails, a pay or query
     * reply parses to null, or an exception is caught. A refund reply that parses to null still
     * comes with a wrapper. errMsg is null on pay success and on the already-paid PROGRESS case.
     */
    public interface CompleteBlock {
        void onComplete(ResultCode resultCode, YLCPayResponse payResponse, String errMsg);
    }

    /**
     * All three methods build their https URL from this host; only the path differs between pay,
     * query and refund.
     */
    private static String server_ip = "pay-api.example";
    /**
     * Overwritten by each make call with that request's AES key and IV; queryTransState does not
     * read these fields and takes the key from its YLCParams instead.
     */
    private static String aes_key = "";
    private static String aes_value = "";

    /**
     * Returns null without building anything when the payment id system parameter is empty.
     * auth_code must be non-null because contains is called on it; a value containing "verify"
     * selects the verification path, and any other value is handled as a scanned barcode.
     */
    public static YLCParams makePayRequestParam(Context context, String lPayCode, double dPayAmount, String pay_way, String order_details, String auth_code) {
        String siss_pay_id = DbBase.getSysParam("DOWN_UnionPayCode", "");
        if (TextUtils.isEmpty(siss_pay_id)) { //没有开通银联聚合收款
            return null;
        }

        String softdog_id = GCFunc.getTenantCode();
        String app_ver = null;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // If the package lookup throws, the version becomes "unknown" for both app_ver and
            // payc_ver, and the request is still built.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            app_ver = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_ver = "unknown";
        }
        String lDyCode = lPayCode;
        // Barcode payments pad the code with random decimal digits up to 30 characters; an
        // 18-character lPayCode gets 12 digits. With 30 or more characters the count is zero or
        // negative, the loop does not run and the code is sent unchanged. Verification payments
        // always keep lPayCode as is.
        if (!auth_code.contains("verify")) { // 条码支付才需要进行此处理
            //补全30位reqid = 原reqid + 剩余位数随机数
            int lRestRequestIdCount = 30 - lPayCode.length();
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < lRestRequestIdCount; i++) {
                // A new Random is created for every digit, and each digit is 0 to 9.
                s.append(new Random().nextInt(10));
            }
            lDyCode = lPayCode + s.toString();
        }
        //开始生成请求报文
        YLCParams ylcParams = new YLCParams();

        //第0步、生成通用参数
        YLCPayRequestParam request = new YLCPayRequestParam();
        request.auth_code = auth_code;
        request.softdog_id = softdog_id;
        request.lock_serial_no = "00000000";
        request.branch_no = GCFunc.getBranchNo();
        request.app_ver = app_ver;
        request.payc_ver = app_ver;
        request.siss_pay_id = siss_pay_id;
        // The full amount is both the total and the discountable amount, nothing is marked
        // undiscountable, and refund_amount is "0" because this is a payment.
        request.total_amount = ExtFunc.formatDoubleValueEx(dPayAmount);
        request.discountable_amount = ExtFunc.formatDoubleValueEx(dPayAmount);
        request.undiscountable_amount = "0";
        request.refund_amount = "0";
        // This time stays in the general params only; the encrypted body takes its OrgTradeTime
        // from a timestamp read later, so the two values can differ.
        request.OrgTradeTime = ExtFunc.getDateStr(new java.util.Date(), "yyyy-MM-dd HH:mm:ss");
        // On the verification path the code goes into out_trade_no when auth_code also contains
        // "out_trade_no" or the other marker tested below, and into trade_no otherwise, with the
        // other field left empty. The AES body sends a non-empty trade_no in place of
        // out_trade_no.
        if(auth_code.contains("verify")){//特殊业务逻辑处理
            if (auth_code.contains("out_trade_no"))
            {
                request.out_trade_no = lDyCode;
                request.trade_no = "";
            }
            else if (auth_code.contains("FUIOU"))
            {
                request.out_trade_no = lDyCode;
                request.trade_no = "";
            }
            else
            {
                request.out_trade_no = "";
                request.trade_no = lDyCode;
            }
        }
        else
        {
            // trade_no is not set here, so TextUtils.isEmpty sees it as empty and the AES body
            // falls back to out_trade_no.
            request.out_trade_no = lDyCode;
        }
        request.pay_way = pay_way;
        request.siss_posid = GCFunc.getPosID();
        request.siss_oper_id = GCFunc.getOperID();
        if(!TextUtils.isEmpty(order_details)){
            try{
                // The text is encoded from UTF-8 bytes so non-ASCII characters survive;
                // Base64.DEFAULT inserts line breaks into long output. If encoding throws,
                // goods_detail2 stays unset and the build continues.
                request.goods_detail2 = Base64.encodeToString( order_details.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);//传输汉字的时候这个转码不要漏写
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //报文使用的AES key与IV
        request.random_str_a = GUid.getGUID();//组织RSA头
        request.random_str_b = GUid.getGUID();//AES参数头
        request.aesKey = GUid.getGUID();//本次报文的AES KEY
        request.aesIV = GUid.getGUID();//本次报文的AES IV

        ylcParams.ylcGeneralParams = request;

        aes_key = request.aesKey;
        aes_value = request.aesIV;
        //第一步，把本次的AES KEY、IV组织成RSA报文
        YLCRsa RsaPack = new YLCRsa();
        RsaPack.k = request.aesKey;
        RsaPack.v = request.aesIV;
        RsaPack.r = request.random_str_a;

        String req_rsa = new Gson().toJson(RsaPack);
        ylcParams.ylcRsa = RsaPack;

        LibUtil util = new LibUtil(context);
        String key = util.P3();

        // Only this RSA ciphertext of the key package is sent; the plain RsaPack stays in
        // ylcParams for local use.
        String reqRsa = RsaUtils.encryptedDataOnJava(req_rsa,  key);

        // The payment data travels in this encrypted body. It copies the general fields and adds
        // the second random header and a fresh timestamp.
        YLCAes reqAes = new YLCAes();//组织AES报文
        reqAes.random_str_b = request.random_str_b;
        reqAes.timestamp = ExtFunc.getDateStr(new java.util.Date(), "yyyy-MM-dd HH:mm:ss");
        reqAes.siss_pay_id = request.siss_pay_id;
        reqAes.softdog_id = request.softdog_id;
        reqAes.lock_serial_no = request.lock_serial_no;
        reqAes.branch_no = request.branch_no;
        reqAes.siss_posid = request.siss_posid;
        reqAes.siss_oper_id = request.siss_oper_id;
        reqAes.out_trade_no = !TextUtils.isEmpty(request.trade_no)? request.trade_no : request.out_trade_no;//若trade_no不为空，则为验证码支付
        reqAes.total_amount = request.total_amount;
        reqAes.pay_way = request.pay_way;
        reqAes.auth_code = request.auth_code;
        reqAes.app_ver = request.app_ver;
        reqAes.payc_ver = request.payc_ver;
        // OrgTradeTime is tied to this body's timestamp, not to the time stored in the general
        // params.
        reqAes.OrgTradeTime = reqAes.timestamp;

        reqAes.goods_detail2 = request.goods_detail2;

        ylcParams.ylcAes = reqAes;

        String reqAesJson = new Gson().toJson(reqAes);
        // The plaintext body is logged before encryption.
        Log.debug("req_aes: " + reqAesJson);
        // Uses the per-request key and IV generated above, the same pair that travels
        // RSA-encrypted in req_rsa_data.
        String reqAesStr = AES.encrypt(reqAesJson, request.aesKey, request.aesIV);//AES加密

        //组织HTTP请求参数
        YLCHttpParams httpParams = new YLCHttpParams();
        // Fixed index string, identical in the refund builder.
        httpParams.req_rsa_index = "20220118";
        httpParams.req_rsa_data = reqRsa;
        httpParams.req_aes_data = reqAesStr;
        //报文附加属性
        httpParams.branch_name = GCFunc.getBranchName();//门店名称
        httpParams.siss_oper_name = GCFunc.getOperID();//操作员名称
        httpParams.order_title = "条码支付-" + GCFunc.getBranchName();//订单标题
        //应用名称
        int productType = ApplicationEx.getProductType();
        switch (productType) {
            case 15:
                httpParams.app_name = "天店星火";
                break;
            case 14:
                httpParams.app_name = "天店星云";
                break;
            case 10:
                httpParams.app_name = "天店星耀";
                break;
            case 16:
                httpParams.app_name = "天店云选";
                break;
            case 0:
                httpParams.app_name = "天店标准版";
                break;
            default:
                httpParams.app_name = "天店云POS";
                break;
        }

        // createTrans sends only httpParams; queryTransState also needs ylcRsa, so the whole
        // YLCParams must be kept after payment.
        ylcParams.httpParams = httpParams;
        return ylcParams;
    }

    /**
     * Same null return as the pay builder. Here lPayCode is always padded into out_request_no,
     * while out_trade_no and OrgTradeTime come from the original payment supplied by the caller,
     * and auth_code is empty.
     */
    public static YLCParams makeRefundRequestParam(Context context, String lPayCode, double dRefundAmount, double dTotalAmount, String pay_way, String out_trade_no, String OrgTradeTime) {
        String siss_pay_id = DbBase.getSysParam("DOWN_UnionPayCode", "");
        if (TextUtils.isEmpty(siss_pay_id)) { //没有开通银联聚合收款
            return null;
        }
        String softdog_id = GCFunc.getTenantCode();
        String app_ver = null;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            app_ver = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_ver = "unknown";
        }

        //补全30位reqid = 原reqid + 剩余位数随机数
        int lRestRequestIdCount = 30 - lPayCode.length();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lRestRequestIdCount; i++) {
            s.append(new Random().nextInt(10));
        }
        String lDyCode = lPayCode + s.toString();

        //开始生成请求报文
        YLCParams ylcParams = new YLCParams();
        //第0步、生成通用参数

        YLCPayRequestParam encData = new YLCPayRequestParam();
        encData.auth_code = "";
        encData.softdog_id = softdog_id;
        encData.lock_serial_no = "00000000";
        encData.branch_no = GCFunc.getBranchNo();//门店号
        encData.app_ver = app_ver;//App版本号
        encData.payc_ver = app_ver;//聚合收银组件版本号
        encData.siss_pay_id = siss_pay_id;//聚合支付编号
        // total_amount and discountable_amount carry the original order total and refund_amount
        // the requested part; refunding 5 of a 20 order sends 20 and 5 in
        // ExtFunc.formatDoubleValueEx form.
        encData.total_amount = ExtFunc.formatDoubleValueEx(dTotalAmount);//订单总金额
        //应付款金额参与优惠的金额
        encData.discountable_amount = ExtFunc.formatDoubleValueEx(dTotalAmount);
        //应付款金额不参与优惠的金额
        encData.undiscountable_amount = "0";

        encData.refund_amount = ExtFunc.formatDoubleValueEx(dRefundAmount);//退款金额
        encData.OrgTradeTime = OrgTradeTime;//原支付时间
        encData.out_trade_no = out_trade_no;//外订单号
        encData.pay_way = pay_way;//本次支付类型
        encData.siss_posid = GCFunc.getPosID();
        encData.siss_oper_id = GCFunc.getOperID();

        encData.out_request_no = lDyCode;//外部请求退款订单号
        encData.random_str_a = GUid.getGUID();//组织RSA头
        encData.random_str_b = GUid.getGUID();//AES参数头

        encData.aesKey = GUid.getGUID();//本次报文的AES KEY
        encData.aesIV = GUid.getGUID();//本次报文的AES IV

        ylcParams.ylcGeneralParams = encData;

        // Overwrites the static fields just as a pay build does.
        aes_key = encData.aesKey;
        aes_value = encData.aesIV;
        //第一步，把本次的AES KEY、IV组织成RSA报文
        YLCRsa RsaPack = new YLCRsa();
        RsaPack.k = encData.aesKey;
        RsaPack.v = encData.aesIV;
        RsaPack.r = encData.random_str_a;

        String req_rsa = new Gson().toJson(RsaPack);
        ylcParams.ylcRsa = RsaPack;


        LibUtil util = new LibUtil(context);
        String key = util.P3();
        // The key package is encrypted the same way as for payments.
        String reqRsa = RsaUtils.encryptedDataOnJava(req_rsa,  key);



        //组织AES报文
        YLCRefoundAes reqAes = new YLCRefoundAes();

        reqAes.random_str_b = encData.random_str_b;
        reqAes.timestamp = ExtFunc.getDateStr(new java.util.Date(), "yyyy-MM-dd HH:mm:ss");

        // This builder never sets ylcAes or httpParams; refund reads refundParams.
        ylcParams.ylcRefoundAes = reqAes;

        String reqAesStr = AES.encrypt(new Gson().toJson(reqAes), encData.aesKey, encData.aesIV);//AES加密

        //组织HTTP请求参数
        YLCRefundParams httpParams = new YLCRefundParams();
        httpParams.req_rsa_index = "20220118";
        httpParams.req_rsa_data = reqRsa;
        httpParams.req_aes_data = reqAesStr;
        // Copies ids, order numbers, amounts and versions from encData, so these values match what
        // the general params record.
        httpParams.siss_pay_id = siss_pay_id;
        httpParams.softdog_id = encData.softdog_id;
        httpParams.lock_serial_no = encData.lock_serial_no;
        httpParams.branch_no = encData.branch_no;
        httpParams.branch_name = GCFunc.getBranchName();//门店名称
        httpParams.siss_posid = GCFunc.getPosID();
        httpParams.siss_oper_id = GCFunc.getOperID();
        httpParams.siss_oper_name = GCFunc.getOperID();//操作员名称
        httpParams.out_trade_no = encData.out_trade_no;//外订单号
        httpParams.out_request_no = encData.out_request_no;//外部请求退款订单号
        httpParams.total_amount = encData.total_amount;//发生支付订单总金额
        httpParams.refund_amount = encData.refund_amount;//本次请求退款金额

        httpParams.pay_way = encData.pay_way;//本次支付类型
        httpParams.order_title = "条码支付-" + GCFunc.getBranchName(); //订单标题
        httpParams.app_ver = encData.app_ver;//App版本号
        httpParams.payc_ver = encData.payc_ver;//SDK版本号
        httpParams.OrgTradeTime = encData.OrgTradeTime;

        //应用名称
        int productType = ApplicationEx.getProductType();
        switch (productType) {
            case 15:
                httpParams.app_name = "天店星火";
                break;
            case 14:
                httpParams.app_name = "天店星云";
                break;
            case 10:
                httpParams.app_name = "天店星耀";
                break;
            case 16:
                httpParams.app_name = "天店云选";
                break;
            case 0:
                httpParams.app_name = "天店标准版";
                break;
            default:
                httpParams.app_name = "天店云POS";
                break;
        }
        // refund posts only this object; the RSA and AES parts ride inside it.
        ylcParams.refundParams = httpParams;
        return ylcParams;
    }

    public static void createTrans(YLCHttpParams httpParams, CompleteBlock block) {
        // Each branch below ends in one callback through GCD.dispatch_async_in_main_thread.
        String url = "https://" +server_ip + "/sisspay/V3TradePay";

        JSONObject jsonObject = null;
        try {
            // The params go through a Gson JSON string into a JSONObject; if that throws, FAILED
            // is reported and no request is sent.
            jsonObject = new JSONObject(new Gson().toJson(httpParams));
        } catch(Exception e) {
            e.printStackTrace();
            GCD.dispatch_async_in_main_thread(() -> {
                block.onComplete(ResultCode.FAILED, null, "参数转换错误：" + ExtFunc.getExceptionTrace(e));
            });

            return;
        }

        Http.asyncPostRaw(url, jsonObject, true,(resultCode, result, errMsg) -> {
            // Transport failures report FAILED with the HTTP layer's message and no response.
            if (resultCode != HttpResultCode.SUCCESS) {
                GCD.dispatch_async_in_main_thread(() -> {
                    block.onComplete(ResultCode.FAILED, null, errMsg);
                });
            } else {
                try {
                    YLCPayResponse payResponse = new Gson().fromJson(result.toString(), YLCPayResponse.class);
                    Log.debug("银联云交易结果：" + (payResponse != null ? new Gson().toJson(payResponse) : "response == null"));
                    if(payResponse != null) {
                        // Only FAIL counts as failure; any other code, including WAIT_BUYER_PAY,
                        // reports SUCCESS, so SUCCESS here does not by itself show the trade is
                        // final.
                        if (payResponse.code.equalsIgnoreCase(ResponseCode.FAIL)) {
                            //订单已支付时按处理中返回，由后续查询确认结果
                            if(payResponse.msg.contains("订单已支付") || payResponse.msg.contains("Order paid")) {
                                GCD.dispatch_async_in_main_thread(() -> {
                                    block.onComplete(ResultCode.PROGRESS, payResponse, null);
                                });
                            } else {
                                GCD.dispatch_async_in_main_thread(() -> {
                                    block.onComplete(ResultCode.FAILED, payResponse, payResponse.msg);
                                });
                            }
                        } else {
                            GCD.dispatch_async_in_main_thread(() -> {
                                block.onComplete(ResultCode.SUCCESS, payResponse, null);
                            });
                        }
                    } else {
                        GCD.dispatch_async_in_main_thread(() -> {
                            block.onComplete(ResultCode.FAILED, null, "返回结果无法解析");
                        });
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from the checks above reports EXCEPTION with
                    // the stack trace text.
                    e.printStackTrace();
                    GCD.dispatch_async_in_main_thread(() -> {
                        block.onComplete(ResultCode.EXCEPTION, null, ExtFunc.getExceptionTrace(e));
                    });
                }
            }
        });
    }

    //状态查询
    public static void queryTransState(YLCParams params, CompleteBlock block) {
        // Posts the httpParams from makePayRequestParam to the query endpoint, so params must be
        // the YLCParams built for that trade; its ylcRsa is needed to decrypt the reply.
        String url = "https://" +server_ip + "/sisspay/V3TradeQuery";

        JSONObject jsonObject = null;
        try {
            // Conversion failure reports FAILED and returns before any request.
            jsonObject = new JSONObject(new Gson().toJson(params.httpParams));
        } catch(Exception e) {
            e.printStackTrace();
            GCD.dispatch_async_in_main_thread(() -> {
                block.onComplete(ResultCode.FAILED, null, "参数转换错误：" + ExtFunc.getExceptionTrace(e));
            });
            return;
        }

        Http.asyncPostRaw(url, jsonObject, true, (resultCode, result, errMsg) -> {
            if (resultCode != HttpResultCode.SUCCESS) {
                GCD.dispatch_async_in_main_thread(() -> {
                    block.onComplete(ResultCode.FAILED, null, errMsg);
                });
            } else {
                try {
                    YLCPayResponse payResponse = new Gson().fromJson(result.toString(), YLCPayResponse.class);
                    Log.debug("银联云状态查询结果" + (payResponse != null ? new Gson().toJson(payResponse) : "response == null"));
                    if(payResponse != null) {
                        // An outer FAIL means the query itself failed; no decryption is attempted.
                        if(payResponse.code.equalsIgnoreCase(ResponseCode.FAIL)) {
                            GCD.dispatch_async_in_main_thread(() -> {
                                block.onComplete(ResultCode.FAILED, payResponse, payResponse.msg);
                            });
                        } else {
                            //处理状态
                            //解析出返回的AES包
                            String aesContent = payResponse.rsp_aes_data;
                            //解密AES包
                            aesContent = AES.decrypt(aesContent, params.ylcRsa.k, params.ylcRsa.v);

                            YLCQueryDecodeInfo total = new Gson().fromJson(aesContent, YLCQueryDecodeInfo.class);
                            // An inner FAIL reports FAILED with the outer message, not the
                            // decrypted one.
                            if(total.code.equalsIgnoreCase(ResponseCode.FAIL)) {
                                GCD.dispatch_async_in_main_thread(() -> {
                                    block.onComplete(ResultCode.FAILED, payResponse, payResponse.msg);
                                });
                            } else {
                                // A null trade_status reports FAILED; otherwise TRADE_SUCCESS
                                // gives SUCCESS, WAIT_BUYER_PAY gives PROGRESS so the caller can
                                // query again, and the other values give FAILED.
                                if (total.trade_status != null) {
                                    if (total.trade_status.equalsIgnoreCase(TradeStatus.TRADE_SUCCESS)) { //交易成功
                                        GCD.dispatch_async_in_main_thread(() -> {
                                            block.onComplete(ResultCode.SUCCESS, payResponse, null);
                                        });
                                    } else if (total.trade_status.equalsIgnoreCase(TradeStatus.WAIT_BUYER_PAY)) {//交易中
                                        GCD.dispatch_async_in_main_thread(() -> {
                                            block.onComplete(ResultCode.PROGRESS, payResponse, "用户付款中");
                                        });
                                    } else if(total.trade_status.equalsIgnoreCase(TradeStatus.TRADE_CLOSED)) { //交易关闭
                                        GCD.dispatch_async_in_main_thread(() -> {
                                            block.onComplete(ResultCode.FAILED, payResponse, "交易关闭");
                                        });
                                    } else if(total.trade_status.equalsIgnoreCase(TradeStatus.NOTPAY)) { //未支付
                                        GCD.dispatch_async_in_main_thread(() -> {
                                            block.onComplete(ResultCode.FAILED, payResponse, "用户未支付");
                                        });
                                    } else { //其它情况认为交易失败
                                        GCD.dispatch_async_in_main_thread(() -> {
                                            block.onComplete(ResultCode.FAILED, payResponse, payResponse.msg);
                                        });
                                    }
                                } else {
                                    GCD.dispatch_async_in_main_thread(() -> {
                                        block.onComplete(ResultCode.FAILED, payResponse, payResponse.msg);
                                    });
                                }
                            }
                        }
                    } else {
                        GCD.dispatch_async_in_main_thread(() -> {
                            block.onComplete(ResultCode.FAILED, null, "返回结果无法解析");
                        });
                    }
                } catch (Exception e) {
                    // Same EXCEPTION reporting as createTrans.
                    e.printStackTrace();
                    GCD.dispatch_async_in_main_thread(() -> {
                        block.onComplete(ResultCode.EXCEPTION, null, ExtFunc.getExceptionTrace(e));
                    });
                }
            }
        });
    }

    public static void refund(YLCParams params, CompleteBlock block) {
        // Refunds use a separate endpoint and post refundParams, so params must come from
        // makeRefundRequestParam.
        String url = "https://" +server_ip + "/sisspay/V2TradeRefund";

        JSONObject jsonObject = null;
        try {
            // Conversion failure reports FAILED and returns before sending.
            jsonObject = new JSONObject(new Gson().toJson(params.refundParams));
        } catch(Exception e) {
            e.printStackTrace();
            GCD.dispatch_async_in_main_thread(() -> {
                block.onComplete(ResultCode.FAILED, null, "参数转换错误：" + ExtFunc.getExceptionTrace(e));
            });
            return;
        }

        Http.asyncPostRaw(url, jsonObject, true,(resultCode, result, errMsg) -> {
            if (resultCode != HttpResultCode.SUCCESS) {
                GCD.dispatch_async_in_main_thread(() -> {
                    block.onComplete(ResultCode.FAILED, null, errMsg);
                });
            } else {
                try {
                    // The refund reply has its own type and is not decrypted here.
                    YLCRefundResponse refoundResponse = new Gson().fromJson(result.toString(), YLCRefundResponse.class);

                    //退款返回格式与支付不同，包装进YLCPayResponse统一返回
                    YLCPayResponse payResponse = new YLCPayResponse();
                    payResponse.refoundResponse = refoundResponse;
                    // Only SUCCESS counts here, unlike createTrans; the refund reply sits in
                    // refoundResponse of a new YLCPayResponse so one callback type serves both
                    // flows.
                    if ((refoundResponse != null && refoundResponse.code.equalsIgnoreCase(ResponseCode.SUCCESS))) {
                        GCD.dispatch_async_in_main_thread(() -> {
                            block.onComplete(ResultCode.SUCCESS, payResponse, refoundResponse.msg);
                        });
                    } else {
                        GCD.dispatch_async_in_main_thread(() -> {
                            // A null reply still returns the wrapper, with refoundResponse null,
                            // together with a fixed message.
                            if(refoundResponse == null) {
                                block.onComplete(ResultCode.FAILED, payResponse, "返回数据无法解析");
                            } else {
                                block.onComplete(ResultCode.FAILED, payResponse, refoundResponse.msg);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GCD.dispatch_async_in_main_thread(() -> {
                        // Unlike the other two calls, only the localized message is reported, not
                        // the stack trace.
                        block.onComplete(ResultCode.EXCEPTION, null, e.getLocalizedMessage());
                    });
                }
            }
        });
    }
}
