/*
 * Queries WeiXin retail bills from the server and changes their status. queryWeiXinOrder posts a
 * keyword and a date range for the logged-in user's branch, parses each bill, and rebuilds its
 * sale lines. For each line it prefers a SaleFlow built from the local item table and falls back
 * to the server's line when the item code is unknown locally. changeWeiXinOrderStatus posts a bill
 * number with a status. Both report through an AsyncCompleteBlock, and errors thrown while
 * building the request or handling the reply are caught and reported there.
 */
package com.sylalin.dessert.ArtificialVM;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.pojo.WeiXinOrder;
import com.sylalin.dessert.sale.SaleRepository;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.http.NullStringToEmptyAdapterFactory;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VMWeiXinOrder {

    /**
     * 查询微信零售单据状态
     * @param beginDate 开始日期
     * @param endDate 结束日期
     * @param queryText 查询关键字
     * @param complete 查询结果
     */
    public static void queryWeiXinOrder(String queryText, String beginDate, String endDate, final AsyncCompleteBlock<ArrayList<WeiXinOrder>> complete)
    {
        try{
            JSONObject json = new JSONObject();
            UserLoginInfo currentUserInfo = DbBase.getUserLoginInfo();
            json.put("Query", queryText);
            // beginDate and endDate are plain date strings. Appending T00:00:00 and T23:59:59
            // makes both whole days inclusive.
            json.put("BeginDate", beginDate + "T00:00:00");
            json.put("EndDate", endDate + "T23:59:59");
            json.put("CurrentStatus", -1);
            // If DbBase.getUserLoginInfo returns null, this line throws, and the outer catch
            // reports it.
            json.put("BranchId", currentUserInfo.branchId);
            Http.asyncPost(ApplicationEx.fullUrl("client/clientbill/billwechatquery"), json, true, (resultCode, jsonResult, message) -> {
                try {
                    if (resultCode != HttpResultCode.SUCCESS) {
                        complete.onComplete(false, null, message);
                    }else{

                        ArrayList<WeiXinOrder> orders = new ArrayList<>();
                        JSONArray jsonArray = jsonResult.getJSONArray("WechatBills");
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<WeiXinOrder>())
                                .create();

                        for (int i = 0; i != jsonArray.length(); ++i)
                        {
                            JSONObject jsObj = jsonArray.getJSONObject(i);
                            // Bill fields are parsed with NullStringToEmptyAdapterFactory. The
                            // nested WechatSaleFlows array is then read separately, and its
                            // rebuilt lines replace saleFlows.
                            WeiXinOrder o = gson.fromJson(jsObj.toString(), WeiXinOrder.class);

                            JSONArray saleFlowArray = jsObj.getJSONArray("WechatSaleFlows");
                            o.saleFlows = new ArrayList<>();
                            for (int j = 0; j < saleFlowArray.length(); ++j) {
                                JSONObject flowObj = saleFlowArray.getJSONObject(j);
                                SaleFlow saleFlow = gson.fromJson(flowObj.toString(), SaleFlow.class);

                                // Lines are matched to local items by item code. On a match, a
                                // SaleFlow from SaleRepository for that item keeps its local data
                                // but takes the server's price and quantity.
                                ItemInfo itemInfo = DbBase.getItemInfo(saleFlow.itemCode);
                                if (itemInfo != null) {
                                    SaleFlow localFlow = SaleRepository.shareInstance().getSaleFlow(itemInfo);

                                    localFlow.price = saleFlow.price;
                                    localFlow.qty = saleFlow.qty;
                                    // The amount is recomputed from price times quantity instead
                                    // of being taken from the server; for example, 4.5 × 3 gives
                                    // 13.5.
                                    localFlow.amount = ExtFunc.round(saleFlow.price * saleFlow.qty, 2);
                                    o.saleFlows.add(localFlow);
                                } else {
                                    // Lines for unknown items keep every server field except
                                    // amount, which is recomputed the same way.
                                    saleFlow.amount = ExtFunc.round(saleFlow.price * saleFlow.qty, 2);
                                    o.saleFlows.add(saleFlow);
                                }
                            }
                            orders.add(o);
                        }
                        // A bill with an empty WechatSaleFlows array gets an empty saleFlows list.
                        // A missing array throws and fails the whole query.
                        complete.onComplete(true, orders, null);
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                    complete.onComplete(false, null, ExtFunc.getExceptionTrace(e));
                }
            });

        } catch (Exception e)
        {
            e.printStackTrace();
            complete.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }

    /**
     * 改变微信零售单据状态
     * @param billNo billNo
     * @param currentStatus 当前状态
     * @param block 同步至服务器结果
     */
    public static void changeWeiXinOrderStatus(String billNo, int currentStatus, final AsyncCompleteBlock<?> block)
    {
        try{
            JSONObject json = new JSONObject();
            DbBase.getUserLoginInfo();
            // The bill number travels in the Query field. On reply, only the result code is read,
            // and success carries no data.
            json.put("Query", billNo);
            json.put("CurrentStatus", currentStatus);

            Http.asyncPost(ApplicationEx.fullUrl("client/clientbill/billwechatupdate"), json, true, (resultCode, jsonResult, message) -> {
                try {
                    if (resultCode != HttpResultCode.SUCCESS) {
                        block.onComplete(false, null, message);
                    }else{
                        block.onComplete(true, null, null);
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                    block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
                }
            });

        } catch (Exception e)
        {
            e.printStackTrace();
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }

}
