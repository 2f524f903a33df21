/*
 * Builds signed payment and refund request objects and posts them to the payment server in
 * WxPayParam. The refund flow falls back to polling when its call fails. makePayRequestModel and
 * makeRefundRequestModel fill a WxPayInfo from WxPayParam, store data and a signature string, and
 * return null when no parameters are loaded. createTrans, queryTransState and refund post that
 * object as JSON and parse the reply into a WxPayReturnInfo. They then map it to a ResultCode and
 * hand it to the CompleteBlock through GCD.dispatch_async_in_main_thread instead of calling the
 * block from the HTTP callback.
 */
package com.sylalin.dessert.ArtificialVM;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.pojo.WxPayInfo;
import com.sylalin.dessert.pojo.WxPayParam;
import com.sylalin.dessert.pojo.WxPayReturnInfo;
import com.sylalin.http.GCD;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.LibUtil;

import java.math.BigDecimal;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class VMWxPay
{
    /**
     * The outcome given to every callback. PROGRESS means the server has not yet given a final
     * answer. EXCEPTION is used for transport or parsing errors, and in that case the data
     * argument is null.
     */
    public enum ResultCode{SUCCESS,PROGRESS,FAILED,EXCEPTION};
    /**
     * Each request method calls onComplete exactly once per reply it handles. The data argument
     * carries the parsed reply when one exists. The message argument may be null on SUCCESS and on
     * some PROGRESS results.
     */
    public interface CompleteBlock<T>{
        void onComplete(ResultCode ret,T data,String message);
    };

    /**
     * Compared case-insensitively against return_code everywhere. result_code is compared
     * case-insensitively only in createTrans and refund.
     */
    public static final String kSuccess="SUCCESS";

    /**
     * authCode is the scanned payment code, or the literal "verify". face_code is a non-empty
     * alternative code that replaces authCode in the signature string. goodsDetail is an optional
     * JSON array string.
     */
    public static WxPayInfo makePayRequestModel(Context context,String orderCode,double money,
                                                String authCode,String face_code,String openId,String subOpenId,String goodsDetail)
    {
        // The tenant code is sent as softdog_id.
        String bill_Id=GCFunc.getTenantCode();

        // Without loaded parameters no request can be built, so callers must handle a null result.
        WxPayParam payParam=WxPayParam.getInstance();
        if (payParam==null)
            return null ;
        // Padding happens only for a real code-scan payment. A "verify" request (in any letter
        // case) or a request with a face_code keeps orderCode as given.
        if(!authCode.equalsIgnoreCase("verify")&&TextUtils.isEmpty(face_code))
        {
            // 订单号补足30位随机数字
            int nSize=30-orderCode.length();
            // Pads orderCode to 30 characters with random digits. A 12-character code gets 18
            // digits. A code of 30 or more characters makes nSize zero or negative, so nothing is
            // appended.
            StringBuilder strOrderNo1=new StringBuilder("");
            for (int i=0;i<nSize;i++)
            {
                // Both branches of the conditional produce one random digit from 0 to 9, so each
                // pass adds exactly one digit.
                strOrderNo1.append(strOrderNo1.length()==0 ? String.valueOf(new Random().nextInt(10)):
                        String.valueOf(new Random().nextInt(10)));
            }
            orderCode+=strOrderNo1.toString();
        }


        // 随机串
        StringBuilder strNonceStr=new StringBuilder("");
        // Builds nonce_str as 16 random decimal digits.
        for (int i=0;i<16;i++)
        {
            strNonceStr.append(strNonceStr.length()==0 ? String.valueOf(new Random().nextInt(10)):
                    String.valueOf(new Random().nextInt(10)));
        }

        //参数赋值
        WxPayInfo payInfo=new WxPayInfo();
        payInfo.server_ip=payParam.wzf_wxpay_serverip;
        payInfo.appid=payParam.wzf_appid;
        payInfo.sub_appid="";
        payInfo.mch_id=payParam.wzf_mch_id;
        payInfo.sub_mch_id=payParam.wzf_sub_mch_id;
        payInfo.device_info="";
        payInfo.sign="";
        // The body text is chosen by whether face_code is empty, followed by the branch name.
        payInfo.body="" + (TextUtils.isEmpty(face_code)?"条码支付-":"刷脸支付-") + GCFunc.getBranchName();
        payInfo.detail="";
        payInfo.attach="";
        payInfo.out_trade_no=orderCode;
        payInfo.nonce_str=strNonceStr.toString();
        // Converts the amount to hundredths. A rounded value of 12.35 becomes 1235. longValue
        // drops any fraction left after the multiplication.
        payInfo.total_fee=BigDecimal.valueOf(ExtFunc.round(money,2)).multiply(BigDecimal.valueOf(100)).longValue();
        payInfo.fee_type="";
        payInfo.spbill_create_ip="";
        payInfo.time_start="";
        payInfo.time_expire="";
        payInfo.goods_tag="";
        // Any letter-case variant of "verify" is stored as lowercase "verify". Because auth_code
        // is never empty here, createTrans picks the face endpoint only when authCode itself is
        // empty.
        if(!authCode.equalsIgnoreCase("verify"))
        {
            payInfo.auth_code=authCode;
        }else
        {
            payInfo.auth_code="verify";
        }
        payInfo.key=payParam.wzf_paternerkey;
        payInfo.out_refund_no="";
        payInfo.refund_fee=0;
        // Product type codes 0, 10, 14, 15 and 16 each get their own app name. Any other code gets
        // the default name.
        int nProductType=ApplicationEx.getProductType();
        switch (nProductType)
        {
            case 0:
                payInfo.app_name="天店标准版";
                break;
            case 10:
                payInfo.app_name="天店星耀";
                break;
            case 14:
                payInfo.app_name="天店星云";
                break;
            case 15:
                payInfo.app_name="天店星火";
                break;
            case 16:
                payInfo.app_name="天店云选";
                break;
            default:
                payInfo.app_name="天店云POS";
                break;
        }
        payInfo.softdog_id= bill_Id;
        payInfo.lock_serial_no="00000000";
        payInfo.notify_url="www.vendor.example";
        payInfo.sell_way="A";
        payInfo.branch_no=GCFunc.getBranchNo();
        payInfo.wxpay_serverip="";
        payInfo.cus_name="";
        payInfo.flow_no="";
        // openid and sub_openid are set only on payment requests. The refund builder leaves them
        // untouched.
        payInfo.openid=openId;
        payInfo.sub_openid=subOpenId;

        //sign
        String signStr=payInfo.appid+"\n"+payInfo.mch_id+"\n"+payInfo.sub_mch_id+"\n"+payInfo.key+"\n"+
                payInfo.out_trade_no+"\n"+String.valueOf(payInfo.total_fee)+"\n"+(!TextUtils.isEmpty(face_code)?face_code:authCode);
        // The signature input joins appid, mch_id, sub_mch_id, key, out_trade_no, total_fee and
        // either face_code or authCode with newlines. That string is passed through LibUtil and
        // the result is stored in request_data. Changing any of these fields after this call
        // leaves request_data out of step with them.
        LibUtil libUtilSign=new LibUtil(context);
        String strSignFinal=libUtilSign.RsaAlipayEncrypt(signStr);
        payInfo.request_data=strSignFinal;


        // A goodsDetail string that is not a valid JSON array only prints the stack trace. The
        // request is still returned with goods_detail unassigned.
        if (!TextUtils.isEmpty(goodsDetail))
        {
            try
            {
                payInfo.goods_detail=new JSONArray(goodsDetail);
            }catch (JSONException ex)
            {
                ex.printStackTrace();
            }
        }

        return payInfo;
    }
    /**
     * Posts the payment request. A non-empty auth_code selects the micropay path, and an empty one
     * selects the facepay path. The same payInfo should later be passed to queryTransState, which
     * posts to the matching query path.
     */
    public static void createTrans(WxPayInfo payInfo,final CompleteBlock<WxPayReturnInfo> block)
    {
        Http.asyncPostRaw(!TextUtils.isEmpty(payInfo.auth_code)?"http://"+payInfo.server_ip+"/wxpay/micropay":
                "http://"+payInfo.server_ip+"/wxpay/facepay",payInfo.toJson(),false,(retCode, result, errorMessage) ->
        {
            // Any non-success transport code becomes EXCEPTION carrying the HTTP layer's error
            // message, with no reply data.
            if(retCode== HttpResultCode.SUCCESS)
            {
                try
                {
                    Gson gson=new Gson();
                    WxPayReturnInfo wxPayReturnInfo=gson.fromJson(result.toString(), WxPayReturnInfo.class);
                    // A non-SUCCESS return_code means the request itself was rejected. The message
                    // combines err_code_des (or empty) with return_msg in brackets, after a fixed
                    // prefix.
                    if( !wxPayReturnInfo.return_code.equalsIgnoreCase(kSuccess))
                    {
                        String tempMessage=wxPayReturnInfo.err_code_des==null?"":wxPayReturnInfo.err_code_des;
                        if(wxPayReturnInfo.return_msg!=null)
                            tempMessage+="["+wxPayReturnInfo.return_msg+"]";
                        // tempMessage is reassigned above, so it cannot be captured by the lambda.
                        // This final copy is what the callback reads.
                        final String aTempMessage=tempMessage;
                        GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.FAILED,wxPayReturnInfo,"创建交易单失败："+aTempMessage));
                    }else
                    {
                        // A FAIL result is final only for AUTH_CODE_INVALID or PARAM_ERROR. Every
                        // other error code, and every non-FAIL result, is reported as PROGRESS
                        // with a null message, leaving the final state to a later query.
                        if(wxPayReturnInfo.result_code.equalsIgnoreCase("FAIL"))
                        {
                            if(wxPayReturnInfo.err_code.equalsIgnoreCase("AUTH_CODE_INVALID") ||wxPayReturnInfo.err_code.equalsIgnoreCase("PARAM_ERROR"))
                            {
                                GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.FAILED,wxPayReturnInfo,wxPayReturnInfo.err_code_des));
                            }else
                            {
                                GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.PROGRESS,wxPayReturnInfo,null));
                            }
                        }else
                        {
                            GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.PROGRESS,wxPayReturnInfo,null));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.EXCEPTION,null,ex.getLocalizedMessage()));
                }
            }else
            {
                GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.EXCEPTION,null,errorMessage));
            }
        }
        );
    }
    /**
     * Queries the state of a payment created by createTrans. The endpoint is chosen by auth_code
     * in the same way.
     */
    public static void queryTransState(WxPayInfo payInfo,final CompleteBlock<WxPayReturnInfo> block)
    {
        Http.asyncPostRaw(!TextUtils.isEmpty(payInfo.auth_code)?"http://"+payInfo.server_ip+"/wxpay/orderquery":
                "http://"+payInfo.server_ip+"/wxpay/facepayquery",payInfo.toJson(),true,(retCode, result, errorMessage) ->
            {
                if(retCode==HttpResultCode.SUCCESS)
                {
                    try
                    {
                        Gson gson=new Gson();
                        WxPayReturnInfo wxPayReturnInfo=gson.fromJson(result.toString(), WxPayReturnInfo.class);
                        // Mapping of replies: trade_state SUCCESS gives SUCCESS. NOTPAY or
                        // USERPAYING, in either trade_state or err_code, gives PROGRESS with a
                        // not-yet-paid message. Anything else gives FAILED.
                        if(wxPayReturnInfo.return_code.equalsIgnoreCase(kSuccess))
                        {
                            // This comparison is case-sensitive, so a lowercase "success" falls
                            // into the error-code branch below.
                            if(wxPayReturnInfo.result_code.equals(kSuccess))
                            {
                                if(wxPayReturnInfo.trade_state.equalsIgnoreCase("SUCCESS"))
                                {
                                    GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.SUCCESS,wxPayReturnInfo,null));
                                }else
                                {
                                    if(wxPayReturnInfo.trade_state.equals("NOTPAY")||
                                            wxPayReturnInfo.trade_state.equals("USERPAYING"))
                                    {
                                        GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.PROGRESS,wxPayReturnInfo,"用户未支付"));
                                    }else
                                    {
                                        // On FAILED with a trade_state, the raw trade_state string
                                        // is the message.
                                        GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.FAILED,wxPayReturnInfo,wxPayReturnInfo.trade_state));
                                    }
                                }
                            }else
                            {
                                if(wxPayReturnInfo.err_code.equals("NOTPAY")||wxPayReturnInfo.err_code.equals("USERPAYING"))
                                {
                                    GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.PROGRESS,wxPayReturnInfo,"用户未支付"));
                                }else
                                {
                                    // A return_msg of "OK" (any case) is left out of the message,
                                    // so only meaningful server text is appended in brackets.
                                    String tempMessage=wxPayReturnInfo.err_code_des==null?"":wxPayReturnInfo.err_code_des;
                                    if((wxPayReturnInfo.return_msg!=null)&&!wxPayReturnInfo.return_msg.equalsIgnoreCase("OK"))
                                    {
                                        tempMessage+="[" +wxPayReturnInfo.return_msg +"]";
                                    }
                                    String aTempMessage=tempMessage;
                                    GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.FAILED,wxPayReturnInfo,aTempMessage));
                                }
                            }
                        }else
                        {
                            // When return_code is not SUCCESS, err_code is still checked for
                            // NOTPAY or USERPAYING before the query is treated as failed.
                            if(wxPayReturnInfo.err_code.equals("NOTPAY")||wxPayReturnInfo.err_code.equals("USERPAYING"))
                            {
                                GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.PROGRESS,wxPayReturnInfo,"用户未支付"));
                            }else
                            {
                                String tempMessage=wxPayReturnInfo.err_code_des==null?"":wxPayReturnInfo.err_code_des;
                                if((wxPayReturnInfo.return_msg!=null)&&!wxPayReturnInfo.return_msg.equalsIgnoreCase("OK"))
                                {
                                    tempMessage+="[" +wxPayReturnInfo.return_msg +"]";
                                }
                                String aTempMessage=tempMessage;
                                GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.FAILED,wxPayReturnInfo,aTempMessage));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.EXCEPTION,null,ex.getLocalizedMessage()));
                    }
                }else
                {
                    GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.EXCEPTION,null,errorMessage));
                }
            }
        );
    }

    /**
     * orderCode becomes the refund number (out_refund_no), and next_billId is the trade being
     * refunded (out_trade_no). Both total_fee and refund_fee come from the same money value, so
     * the refund asks for the whole amount given.
     */
    public static  WxPayInfo makeRefundRequestModel(Context context, String orderCode, double money, String next_billId)
    {
        String bill_Id=GCFunc.getTenantCode();
        WxPayParam payParam=WxPayParam.getInstance();
        if (payParam==null)
            return null ;
        // 退款单号补足30位随机数字
        int nSize=30-orderCode.length();
        // Unlike the payment builder, padding here is unconditional. A 20-character orderCode gets
        // 10 random digits, giving 30 characters.
        StringBuilder strOrderNo1=new StringBuilder("");
        for (int i=0;i<nSize;i++)
        {
            strOrderNo1.append(strOrderNo1.length()==0 ? String.valueOf(new Random().nextInt(10)):
                    String.valueOf(new Random().nextInt(10)));
        }
        orderCode+=strOrderNo1.toString();


        // 随机串
        StringBuilder strNonceStr=new StringBuilder("");
        // Builds a new 16-digit nonce for each refund request.
        for (int i=0;i<16;i++)
        {
            strNonceStr.append(strNonceStr.length()==0 ? String.valueOf(new Random().nextInt(10)):
                    String.valueOf(new Random().nextInt(10)));
        }


        //参数赋值
        WxPayInfo payInfo=new WxPayInfo();
        payInfo.server_ip=payParam.wzf_wxpay_serverip;
        payInfo.appid=payParam.wzf_appid;
        payInfo.sub_appid="";
        payInfo.mch_id=payParam.wzf_mch_id;
        payInfo.sub_mch_id=payParam.wzf_sub_mch_id;
        payInfo.device_info="";
        payInfo.sign="";
        payInfo.body="退款-"+GCFunc.getBranchName();
        payInfo.detail="";
        payInfo.attach="";
        // out_trade_no is also what checkWxRefundResult sends to the order query, so it must
        // identify the original trade.
        payInfo.out_trade_no=next_billId;
        payInfo.nonce_str=strNonceStr.toString();
        payInfo.total_fee=BigDecimal.valueOf(ExtFunc.round(money,2)).multiply(BigDecimal.valueOf(100)).longValue();
        payInfo.fee_type="";
        payInfo.spbill_create_ip="";
        payInfo.time_start="";
        payInfo.time_expire="";
        payInfo.goods_tag="";
        // An empty auth_code marks this request as carrying no payment code.
        payInfo.auth_code="";
        payInfo.key=payParam.wzf_paternerkey;
        payInfo.out_refund_no=orderCode;
        payInfo.refund_fee=BigDecimal.valueOf(ExtFunc.round(money,2)).multiply(BigDecimal.valueOf(100)).longValue();
        int nProductType=ApplicationEx.getProductType();
        switch (nProductType)
        {
            case 0:
                payInfo.app_name="天店标准版";
                break;
            case 10:
                payInfo.app_name="天店星耀";
                break;
            case 14:
                payInfo.app_name="天店星云";
                break;
            case 15:
                payInfo.app_name="天店星火";
                break;
            case 16:
                payInfo.app_name="天店云选";
                break;
            default:
                payInfo.app_name="天店云POS";
                break;
        }
        payInfo.softdog_id= bill_Id;
        payInfo.lock_serial_no="00000000";
        payInfo.notify_url="www.vendor.example";
        payInfo.sell_way="A";
        payInfo.branch_no=GCFunc.getBranchNo();
        payInfo.wxpay_serverip="";
        payInfo.cus_name="";
        payInfo.flow_no="";

        //sign
        String signStr=payInfo.appid+"\n"+payInfo.mch_id+"\n"+payInfo.sub_mch_id+"\n"+payInfo.key+"\n"+
                payInfo.out_trade_no+"\n"+String.valueOf(payInfo.total_fee);

        // The refund signature uses the same newline-joined fields as a payment, but without the
        // trailing code element.
        LibUtil libUtilSign=new LibUtil(context);
        String strSignFinal=libUtilSign.RsaAlipayEncrypt(signStr);
        payInfo.request_data=strSignFinal;

        return payInfo;
    }
    /**
     * Posts the refund. The reply gives FAILED when return_code or result_code is not SUCCESS, and
     * SUCCESS otherwise. A transport failure starts checkWxRefundResult with a fresh counter.
     */
    public static void refund(WxPayInfo payInfo,final CompleteBlock<WxPayReturnInfo> block)
    {
        Http.asyncPostRaw("http://"+payInfo.server_ip+"/wxpay/refund",payInfo.toJson(),false,
                (retCode, result, errorMessage) -> {
                    // A transport failure does not say whether the refund was applied. The code
                    // therefore polls the order state rather than reporting failure at once or
                    // posting the refund again.
                    if(retCode==HttpResultCode.SUCCESS)
                    {
                        try
                        {
                            Gson gson=new Gson();
                            WxPayReturnInfo wxPayReturnInfo=gson.fromJson(result.toString(),WxPayReturnInfo.class);
                            if(!wxPayReturnInfo.return_code.equalsIgnoreCase(kSuccess))
                            {
                                String tempMessage=wxPayReturnInfo.err_code_des==null?"":wxPayReturnInfo.err_code_des;
                                if((wxPayReturnInfo.return_msg!=null))
                                    tempMessage+="["+wxPayReturnInfo.return_msg+"]";
                                final String aTempMessage=tempMessage;
                                GCD.dispatch_async_in_main_thread(()->block.onComplete(ResultCode.FAILED,wxPayReturnInfo,"退款失败\n"+aTempMessage));
                            }else
                            {
                                if(!wxPayReturnInfo.result_code.equalsIgnoreCase(kSuccess))
                                {
                                    // A rejected result passes err_code_des through unchanged,
                                    // which may be null.
                                    GCD.dispatch_async_in_main_thread(()->block.onComplete(ResultCode.FAILED,wxPayReturnInfo,wxPayReturnInfo.err_code_des));
                                }else
                                {
                                    //退款成功
                                    GCD.dispatch_async_in_main_thread(()->block.onComplete(ResultCode.SUCCESS,wxPayReturnInfo,null));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            GCD.dispatch_async_in_main_thread(()->block.onComplete(ResultCode.EXCEPTION,null,ex.getLocalizedMessage()));
                        }
                    }else
                    {
                        // 远程调用失败了
                        checkWxRefundResult(new int[]{0},payInfo, block);
                    }
                }
        );
    }
    /**
     * retryTimes is a one-element array, so that one mutable counter is shared by the nested
     * lambdas and every recursive call.
     */
    private static void checkWxRefundResult(final int[]retryTimes, final WxPayInfo payInfo, final CompleteBlock<WxPayReturnInfo> block)
    {
        // Queries by the same payInfo. The refund request's out_trade_no is what identifies the
        // original trade.
        final String url="http://"+payInfo.server_ip+"/wxpay/orderquery";
        // Each attempt waits 3000 ms on GCD's handler before posting, so retries are spaced about
        // 3 s apart.
        GCD.getHandler().postDelayed(()->{
            Http.asyncPostRaw(url,payInfo.toJson(),true,
                    (retCode, result, errorMessage) -> {
                        // The counter rises on every reply, whatever its result.
                        retryTimes[0]++;
                        if(retCode==HttpResultCode.SUCCESS)
                        {
                            try
                            {
                                Gson gson=new Gson();
                                WxPayReturnInfo wxPayReturnInfo=gson.fromJson(result.toString(),WxPayReturnInfo.class);
                                if(wxPayReturnInfo.return_code.equalsIgnoreCase(kSuccess))
                                {
                                    if(wxPayReturnInfo.result_code.equals(kSuccess))
                                    {
                                        // Only a trade_state of REFUND counts as a confirmed
                                        // refund. Any other state, for example one still showing
                                        // as paid, ends the polling with FAILED and shows that
                                        // state.
                                        if( wxPayReturnInfo.trade_state.equalsIgnoreCase("REFUND"))
                                        {
                                            //退款成功
                                            GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.SUCCESS,wxPayReturnInfo,null));
                                        }else
                                        {
                                            // An answered query stops polling even when the refund
                                            // is not confirmed. Only transport failures are
                                            // retried.
                                            GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.FAILED,wxPayReturnInfo,"退款失败\n"+wxPayReturnInfo.trade_state));
                                        }
                                    }else
                                    {
                                        // The message rules match queryTransState: err_code_des,
                                        // then return_msg in brackets unless it is "OK". The
                                        // refund-failed prefix is added in front.
                                        String tempMessage=wxPayReturnInfo.err_code_des==null?"":wxPayReturnInfo.err_code_des;
                                        if((wxPayReturnInfo.return_msg!=null)&&!wxPayReturnInfo.return_msg.equalsIgnoreCase("OK"))
                                        {
                                            tempMessage+="[" +wxPayReturnInfo.return_msg +"]";
                                        }
                                        String aTempMessage=tempMessage;
                                        GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.FAILED,wxPayReturnInfo,"退款失败\n"+aTempMessage));
                                    }
                                }else
                                {
                                    String tempMessage=wxPayReturnInfo.err_code_des==null?"":wxPayReturnInfo.err_code_des;
                                    if((wxPayReturnInfo.return_msg!=null)&&!wxPayReturnInfo.return_msg.equalsIgnoreCase("OK"))
                                    {
                                        tempMessage+="[" +wxPayReturnInfo.return_msg +"]";
                                    }
                                    String aTempMessage=tempMessage;
                                    GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.FAILED,wxPayReturnInfo,"退款失败\n"+aTempMessage));
                                }
                            } catch (Exception ex) {
                                // Parsing errors end polling at once with EXCEPTION and are not
                                // retried.
                                ex.printStackTrace();
                                GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.EXCEPTION,null,ex.getLocalizedMessage()));
                            }
                        }else
                        {
                            // Polling gives up after the counter exceeds 5. The counter reads 1 to
                            // 6 on successive failures, so at most six queries are made, the last
                            // about 18 s after the refund failed. The final message says the
                            // result could not be confirmed because of the network.
                            if(retryTimes[0]>5)
                                GCD.dispatch_async_in_main_thread(()-> block.onComplete(ResultCode.EXCEPTION,null,"由于网络原因，无法确认退款结果，请与客户核对后确认"));
                            else
                                checkWxRefundResult(retryTimes,payInfo,block);
                        }
                    }
            );
        },3000L);
    }
}
