/*
 * Checks a coupon code against a remote mall service by posting the code together with the current
 * sale items, and reports the outcome through the caller's async callback. A JSON body is built
 * from the flows, and an edition flag chooses the endpoint. The response coupon object is parsed
 * with Gson into a coupon info object, and a failure at any stage passes null info and an error
 * message to the callback.
 */
package com.sylalin.dessert.ArtificialVM;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.dao.WxShopCouponInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.http.NullStringToEmptyAdapterFactory;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VMWxShop
{

    /**
     * Each flow becomes one entry in the Items array, and an empty list sends an empty array. A
     * null list makes the loop throw, and the outer catch turns that into a failure callback.
     */
    public static void validateCouponByCode(String couponCode,ArrayList<SaleFlow> all_flows, final AsyncCompleteBlock<WxShopCouponInfo> block)
    {
        try
        {
            JSONObject jsonObc = new JSONObject();
            jsonObc.put("Code",couponCode);
            JSONArray jsonArray = new JSONArray();
            for ( SaleFlow flow : all_flows){
                JSONObject tempobc = new JSONObject();
                tempobc.put("ItemCode",flow.itemCode);
                // The category id is turned into a code by a database lookup on the calling thread
                // before the request is sent.
                tempobc.put("CategoryCode", DbBase.getCategoryCode(flow.categoryId));
                tempobc.put("Qty",flow.qty);
                tempobc.put("Price",flow.price);
                tempobc.put("Amount",flow.amount);
                jsonArray.put(tempobc);
            }
            jsonObc.put("Items",jsonArray);

            Gson gson=new GsonBuilder()
                    .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>())
                    .create();
            // The same flag decides both which endpoint is called and, later, whether the parsed
            // coupon code is overwritten.
            boolean doubleSoftware=GCFunc.isXyEdition();

            Http.asyncPost(doubleSoftware?
                            ApplicationEx.fullUrl("client/ClientWechatMall/O2OSearchCoupon"):
                            ApplicationEx.fullUrl("client/ClientWechatMall/SearchCoupon"),
                    jsonObc,true,(retCode, m_result, errorMessage) ->
            {
                if (retCode != HttpResultCode.SUCCESS)
                {
                    block.onComplete(false,null,errorMessage);
                }else
                {
                    try
                    {
                        // The object under Coupon is used unless that key is missing or null, in
                        // which case Data is used. If neither holds an object, the call throws and
                        // the inner catch reports failure.
                        JSONObject cJson=m_result.isNull("Coupon")?m_result.getJSONObject("Data"):
                                m_result.getJSONObject("Coupon");

                        WxShopCouponInfo couponInfo=gson.fromJson(
                                cJson.toString(), WxShopCouponInfo.class);
                        // When the flag is false, the code the caller passed in replaces whatever
                        // code the response carried.
                        if(!doubleSoftware)
                            couponInfo.coupon_code=couponCode;// 使用传入的券码补充
                        block.onComplete(true,couponInfo,null);
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                        block.onComplete(false,null,ExtFunc.getExceptionTrace(ex));
                    }
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
            // Errors raised while building the request are reported the same way as response
            // errors, with null info and the exception trace.
            block.onComplete(false,null,ExtFunc.getExceptionTrace(e));
        }
    }
}
