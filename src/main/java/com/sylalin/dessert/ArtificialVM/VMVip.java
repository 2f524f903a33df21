/*
 * Wraps the member-related server calls used around a sale: looking up a member, listing top-up
 * rules, fetching or validating coupons for a basket, checking a payment, and posting top-ups,
 * score changes and profile updates. Each static method builds a JSON request, sends it with
 * Http.asyncPost, and reports through its AsyncCompleteBlock with a success flag, a parsed value
 * or null, and a message. Errors raised while building a request are caught and reported through
 * the same block, so callers always get their answer from it. memberCharge and memberScoreModify
 * call queryVipInfo to confirm the outcome when the server's result code is neither SUCCESS nor
 * FAILED.
 */
package com.sylalin.dessert.ArtificialVM;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.CouponInfo;
import com.sylalin.dessert.dao.MemberCategory;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.pojo.VipChargeRule;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.http.NullStringToEmptyAdapterFactory;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VMVip {
    /**
     * 查询会员信息
     * @param memberCode 会员编码
     * @param block 返回会员信息
     */
    public static void queryVipInfo(String memberCode, final AsyncCompleteBlock<MemberInfo> block)
    {
        try {
            JSONObject json = new JSONObject();
            json.put("MemberCode", memberCode);
            json.put("isPassWord", "N");
            // The reply carries the member and its category as separate objects, and both must be
            // present. Each is parsed with a Gson that has NullStringToEmptyAdapterFactory
            // registered.
            Http.asyncPost(ApplicationEx.fullUrl("client/clientmember/memberget"), json, true, (resultCode, jsonResult, message) -> {
                try {
                    if (resultCode != HttpResultCode.SUCCESS) {
                        block.onComplete(false, null, message);
                    } else {
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<MemberInfo>())
                                .create();
                        MemberInfo memberInfo = gson.fromJson(jsonResult.getJSONObject("Member").toString(), MemberInfo.class);
                        memberInfo.category = gson.fromJson(jsonResult.getJSONObject("MemberCategory").toString(), MemberCategory.class);
                        // The category's code and ID are copied onto the member itself, so callers
                        // can read them without going through category.
                        memberInfo.categoryCode = memberInfo.category.code;
                        memberInfo.memberCategoryId = memberInfo.category.ID;

                        // Xy 版本下积分抵扣比例为 0 时按 1 处理，且不允许积分支付
                        if (GCFunc.isXyEdition() && memberInfo.exchangeScoreWorthAmount == 0) {
                            memberInfo.exchangeScoreWorthAmount = 1;
                            memberInfo.isPaidByScore = false;
                        }

                        block.onComplete(true, memberInfo, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure, such as a missing Member or MemberCategory key
                    // (getJSONObject throws), ends in a failed completion carrying the stack trace
                    // text.
                    block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();
            // Covers failures while building the request. The block then completes inside this
            // call, before any HTTP work starts.
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }

    /**
     * 查询会员充值规则
     * @param memberId 会员ID
     * @param block 返回充值规则
     */
    public static void queryVipChargeRule(int memberId, final AsyncCompleteBlock<ArrayList<VipChargeRule>> block)
    {
        try {
            JSONObject json = new JSONObject();
            json.put("MemberId", memberId);
            Http.asyncPost(ApplicationEx.fullUrl("client/clientmember/GetMemberTopUpGift"), json, true, (resultCode, jsonResult, message) -> {
                try {
                    if (resultCode == HttpResultCode.SUCCESS) {
                        ArrayList<VipChargeRule> rules = new ArrayList<>();
                        JSONArray memberTopUpGifts = jsonResult.getJSONArray("MemberTopUpGifts");
                        // Dates are compared as yyyy-MM-dd strings. With zero-padded fields,
                        // string order matches calendar order, so plain string comparison decides
                        // whether today falls inside a rule's range.
                        String currentDate = ExtFunc.getDateStr(new Date(), "yyyy-MM-dd");
                        // 过滤有效的充值规则
                        for (int i = 0; i < memberTopUpGifts.length(); i++) {
                            JSONObject memberTopUpGift = memberTopUpGifts.getJSONObject(i);
                            // Only the first ten characters, the date part of the server
                            // timestamp, are kept. A missing StartTime or EndTime defaults to
                            // today, so that bound passes.
                            String startDate = memberTopUpGift.optString("StartTime", currentDate).substring(0, 10);
                            String endDate = memberTopUpGift.optString("EndTime", currentDate).substring(0, 10);
                            int status = memberTopUpGift.optInt("Status", 0);
                            // A rule is kept only when today lies within start and end, both
                            // inclusive, and Status is 1. Any other status drops it.
                            if (currentDate.compareToIgnoreCase(startDate) >= 0 && currentDate.compareToIgnoreCase(endDate) <= 0 && status == 1) {
                                VipChargeRule rule = new VipChargeRule();
                                rule.payAmount = memberTopUpGift.optDouble("PayAmount", 0);
                                rule.donateAmount = memberTopUpGift.optDouble("DonateAmount", 0);
                                // Only the value 1 means true; any other value, or an absent key,
                                // gives false.
                                rule.isAccumulate = memberTopUpGift.optInt("IsAccumulate", 0) == 1;
                                rules.add(rule);
                            }
                        }

                        // 按充值金额、赠送金额降序排序
                        Collections.sort(rules, (o1, o2) -> {
                            if (o2.payAmount > o1.payAmount)
                                return 1;
                            else if (o2.payAmount < o1.payAmount)
                                return -1;
                            else
                                return Double.compare(o2.donateAmount, o1.donateAmount);
                        });

                        // When no rule is currently valid, the block still reports success, with
                        // an empty list.
                        block.onComplete(true, rules, null);
                    } else {
                        block.onComplete(false, null, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }

    /**
     * 查询用户可用优惠券信息
     * @param memberId 会员ID
     * @param saleFlows 销售流水
     * @param block 优惠券信息
     */
    public static void queryCouponByMember(long memberId, String couponCode, ArrayList<SaleFlow> saleFlows, final AsyncCompleteBlock<ArrayList<CouponInfo>> block)
    {
        try {
            JSONObject json = new JSONObject();
            // The member id, the coupon code and every sale line's item, category, quantity,
            // prices and amount are sent, so the server can judge which coupons fit this basket.
            json.put("MemberId", memberId);
            json.put("CouponCode", couponCode);
            JSONArray items = new JSONArray();
            // A null saleFlows throws here and is reported through the outer catch. An empty list
            // sends an empty Items array.
            for (SaleFlow flow : saleFlows)
            {
                JSONObject item = new JSONObject();
                item.put("ItemId", flow.itemId);
                item.put("CategoryId", flow.categoryId);
                item.put("Qty", flow.qty);
                item.put("OriginPrice", flow.originalPrice);
                item.put("Price", flow.price);
                item.put("Amount", flow.amount);
                items.put(item);
            }
            json.put("Items", items);

            // Built once before the request and captured by the callback.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<CouponInfo>())
                    .create();

            Http.asyncPost(ApplicationEx.fullUrl("client/ClientCoupon/QueryCouponByMember"), json, true, (resultCode, jsonResult, message) -> {
                if (resultCode != HttpResultCode.SUCCESS) {
                    block.onComplete(false, null, message);
                }else {

                    try {
                        JSONArray dataArray = jsonResult.getJSONArray("Datas");
                        // Gson yields a List of CouponInfo, which is copied into a fresh ArrayList
                        // so the block receives the ArrayList type it declares.
                        ArrayList<CouponInfo> couponArray = new ArrayList<>(new ArrayList((Collection) gson.fromJson(dataArray.toString(), new TypeToken<List<CouponInfo>>(){}.getType())));
                        block.onComplete(true, couponArray, null);
                    }catch (Exception e) {
                        e.printStackTrace();
                        block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
                    }
                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }

    /**
     * 根据编码查询用户可用优惠券信息
     * @param couponCode 优惠券编码
     * @param saleFlows 销售流水
     * @param block 优惠券信息
     */
    public static void validateCouponByCode(String couponCode, ArrayList<SaleFlow> saleFlows, final AsyncCompleteBlock<ArrayList<CouponInfo>> block)
    {
        try {
            JSONObject json = new JSONObject();
            // MemberId is fixed at 0, so the lookup rests on the coupon code and the basket items
            // alone.
            json.put("MemberId", 0);
            json.put("CouponCode", couponCode);
            JSONArray items = new JSONArray();
            for (SaleFlow flow : saleFlows)
            {
                JSONObject item = new JSONObject();
                item.put("ItemId", flow.itemId);
                item.put("CategoryId", flow.categoryId);
                item.put("Qty", flow.qty);
                item.put("OriginPrice", flow.originalPrice);
                item.put("Price", flow.price);
                item.put("Amount", flow.amount);
                items.put(item);
            }
            json.put("Items", items);

            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<CouponInfo>())
                    .create();

            Http.asyncPost(ApplicationEx.fullUrl("client/ClientCoupon/ValidateCouponByCode"), json, true, (resultCode, jsonResult, message) -> {
                if (resultCode != HttpResultCode.SUCCESS) {
                    block.onComplete(false, null, message);
                }else {
                    try {
                        // The server answers with a single Data object. It is wrapped below in a
                        // one-element list, matching the result type of queryCouponByMember.
                        JSONObject dataObj = jsonResult.getJSONObject("Data");

                        CouponInfo couponInfo = gson.fromJson(dataObj.toString(), CouponInfo.class);
                        // The parsed couponCode is always overwritten. Codes without this prefix
                        // keep the text the caller passed in.
                        if (!couponCode.startsWith("MMSQ")) {
                            couponInfo.couponCode = couponCode;
                        } else {
                            // MMSQ 开头的券码，取 GiftVoucherCode
                            couponInfo.couponCode = dataObj.getString("GiftVoucherCode");;
                        }
                        ArrayList<CouponInfo> couponArray = new ArrayList<>();
                        couponArray.add(couponInfo);
                        block.onComplete(true, couponArray, null);
                    }catch (Exception e) {
                        e.printStackTrace();
                        block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
                    }
                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }

    /**
     * 检测会员是否可结账
     * @param memberId 会员ID
     * @param isCheckScore 是否需要检测积分
     * @param saleWay 0 正常消费结账，1 会员充值，2 积分兑换
     * @param payAmount 支付金额
     * @param payScore 支付积分
     * @param block 同步至服务器结果
     */
    public static void checkMember(int memberId, int isCheckScore, int saleWay, String password, double payAmount, double payScore, final AsyncCompleteBlock<?> block)
    {
        try{
            JSONObject json = new JSONObject();
            // The id is sent as lowercase hex without padding: for example, 255 becomes "ff" and
            // 4096 becomes "1000".
            json.put("HexMemberId", String.format("%x", memberId));
            // Only the UsrEncrypt result is sent; the raw password is not put in the request.
            json.put("Password", ApplicationEx.getLibUtil().UsrEncrypt(password));
            json.put("IsCheckScore", isCheckScore);
            // Amounts are sent as String.valueOf text, so 10 becomes "10.0" and 12.5 becomes
            // "12.5".
            json.put("PayAmount", String.valueOf(payAmount));
            json.put("PayScore", String.valueOf(payScore));
            json.put("SaleWay", saleWay); // 0 正常消費結賬 1 會員充值 2 積分兑换
            // Only pass or fail matters here. The reply body is ignored, success completes with
            // null data, and a refusal passes the server's message through.
            Http.asyncPost(ApplicationEx.fullUrl("client/clientmember/memberpaycheck"), json, true, (resultCode, jsonResult, message) -> {
                if (resultCode != HttpResultCode.SUCCESS)
                {
                    block.onComplete(false, null, message);
                }else {
                    block.onComplete(true, null, null);
                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }

    /**
     * 上传会员充值至服务器
     * @param memberInfo 充值会员
     * @param billNo 流水号
     * @param cardNo 卡号
     * @param realAmount 充值金额
     * @param savingRemainAmt 充值后储值余额
     * @param block 同步至服务器结果
     */
    public static void memberCharge(MemberInfo memberInfo, String billNo, int paymentId, String cardNo, double realAmount, double savingRemainAmt, String cardType, final AsyncCompleteBlock<?> block)
    {
        try{
            JSONObject json = new JSONObject();
            // The bill number goes under a different key depending on GCFunc.isXyEdition.
            if (GCFunc.isXyEdition()) {
                json.put("BillNo", billNo);
            }else {
                json.put("Paybillno", billNo);
            }
            json.put("HexMemberId", String.format("%x", memberInfo.ID));
            json.put("PaymentId", paymentId);
            json.put("PayCardNo", cardNo);
            // Both amounts are encrypted from their String.valueOf text; for example, a charge of
            // 50 is encrypted as "50.0".
            json.put("RealAmount", ApplicationEx.getLibUtil().Encrypt(String.valueOf(realAmount)));
            json.put("SavingRemainAmt", ApplicationEx.getLibUtil().Encrypt(String.valueOf(savingRemainAmt)));
            json.put("PayCardType", cardType);

            Http.asyncPost(ApplicationEx.fullUrl("client/clientmember/membersaving"), json, true, (resultCode, jsonResult, message) -> {
                // FAILED is taken as a definite rejection. Any other result code that is not
                // SUCCESS leaves the outcome unknown, so the member is fetched again to check it.
                if (resultCode == HttpResultCode.FAILED)
                {
                    block.onComplete(false, null, message);
                }else if (resultCode != HttpResultCode.SUCCESS)
                {
                    // memberInfo must still hold the balance from before this charge, because the
                    // re-queried balance is compared against it. If the caller updated it first, a
                    // completed charge would be reported as an error.
                    VMVip.queryVipInfo(memberInfo.code, (success, data, messageNull) -> {
                        if (success == false)
                        {
                            block.onComplete(false, null, "未能确认充值结果，请手动查询会员确认");

                        }else{
                            // 储值余额已变化则视为充值成功
                            MemberInfo newInfo = (MemberInfo)data;
                            // Both balances go through ExtFunc.parseDouble before the comparison,
                            // so any difference, not only an increase, counts as success.
                            if (ExtFunc.parseDouble(newInfo.savingRemainAmt) != ExtFunc.parseDouble(memberInfo.savingRemainAmt)) {
                                block.onComplete(true, null, null);
                            }else{
                                block.onComplete(false, null, "提交数据出现异常");
                            }
                        }
                    });
                }else {
                    block.onComplete(true, null, null);
                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }

    /**
     * 上传会员积分充减至服务器
     * @param memberInfo 会员
     * @param score 充减积分
     * @param memo 备注
     * @param block 同步至服务器结果
     */
    public static void memberScoreModify(MemberInfo memberInfo, double score, String memo, final AsyncCompleteBlock<?> block)
    {
        try{
            JSONObject json = new JSONObject();
            json.put("MemberId", memberInfo.ID);
            json.put("Score", score);
            // As in memberCharge, the confirmation path below compares against
            // memberInfo.remainScore, so that value must be the one held before this change.
            json.put("RemainScore", memberInfo.remainScore);
            json.put("Memo", memo);

            Http.asyncPost(ApplicationEx.fullUrl("client/clientmember/memberscoreupdate"), json, true, (resultCode, jsonResult, message) -> {
                // FAILED ends the call at once. Other codes that are not SUCCESS trigger a fresh
                // member lookup to decide the result.
                if (resultCode == HttpResultCode.FAILED)
                {
                    block.onComplete(false, null, message);
                }else if (resultCode != HttpResultCode.SUCCESS)
                {
                    VMVip.queryVipInfo(memberInfo.code, (success, data, messageNull) -> {
                        if (success == false)
                        {
                            block.onComplete(false, null, "未能确认积分充减结果，请手动查询会员确认");

                        }else{
                            // 剩余积分已变化则视为充减成功
                            MemberInfo newInfo = (MemberInfo)data;
                            // Any change in the remaining score counts as success, whatever its
                            // direction or size.
                            if (newInfo.remainScore != memberInfo.remainScore) {
                                block.onComplete(true, null, null);
                            }else{
                                block.onComplete(false, null, "提交数据出现异常");
                            }
                        }
                    });
                }else {
                    block.onComplete(true, null, null);
                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }

    /**
     * 上传会员信息至服务器
     * @param memberInfo 会员信息
     * @param block 同步至服务器结果
     */
    public static void updateMember(MemberInfo memberInfo, final AsyncCompleteBlock<?> block)
    {
        try{
            // A default Gson is used, so null fields are left out of the Member object rather than
            // sent as null.
            Gson gson = new Gson();
            String str = gson.toJson(memberInfo);
            // The JSON text is parsed back into a JSONObject so it nests under Member as an object
            // rather than as a quoted string.
            JSONObject printData = new JSONObject(str);

            JSONObject json = new JSONObject();
            json.put("Member", printData);

            Http.asyncPost(ApplicationEx.fullUrl("client/clientmember/memberupdate"), json, true, (resultCode, jsonResult, message) -> {
                if (resultCode != HttpResultCode.SUCCESS)
                {
                    block.onComplete(false, null, message);
                }else {
                    block.onComplete(true, null, null);
                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }
}
