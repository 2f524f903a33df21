/*
 * Wraps the app's remote calls for bill lookup, recent bills, cloud item lookup, item creation,
 * stock quantities, checkout upload and quick price adjustment. Each public static method builds a
 * JSON body, posts it with Http.asyncPost to a path resolved by ApplicationEx.fullUrl, and reports
 * through the caller's AsyncCompleteBlock as (success, result, message). Replies are mapped onto
 * model classes with Gson. Errors while building a request or parsing a reply are not thrown to
 * the caller; they become a failed callback whose message is the exception trace. The checkout and
 * price methods first read client and login details from DbBase and write them into the caller's
 * request object.
 */
package com.sylalin.dessert.ArtificialVM;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.dao.ClientInfo;
import com.sylalin.dessert.dao.PayFlow;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.pojo.CashierCheckoutRequest;
import com.sylalin.dessert.pojo.ItemCreateResponse;
import com.sylalin.dessert.pojo.QuickAdjustPriceRequest;
import com.sylalin.dessert.pojo.StockRemain;
import com.sylalin.dessert.pojo.TransQueryResponse;
import com.sylalin.dessert.pojo.TransactionBill;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.http.NullStringToEmptyAdapterFactory;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VMReact {
    /**
     * Bit flags for the "QueryLimit" field. Each value is a distinct power of two, so flags are
     * combined with bitwise OR without clashing, e.g. IncludeReturnedItemCount | IncludePayflow =
     * 2 | 4 = 6.
     */
    public interface BillQueryLimit {
        int None = 0;
        int NoReturnBill = 1;
        int IncludeReturnedItemCount = 2;
        int IncludePayflow = 4;
    }

    // BillNo远程查单
    public static void queryTrans(@NonNull String strQueryCode,
                                  @NonNull AsyncCompleteBlock<TransQueryResponse> block) {
        // The outer try covers building and sending the request; a JSONException from put, or
        // anything thrown by asyncPost, is reported synchronously as a failed callback.
        try {
            JSONObject jsonContent = new JSONObject();
            jsonContent.put("BillNo", strQueryCode);
            // Sends 6, so the reply carries returned item counts and pay flows; NoReturnBill is
            // left unset, unlike queryRecentBill.
            jsonContent.put("QueryLimit", BillQueryLimit.IncludeReturnedItemCount |
                    BillQueryLimit.IncludePayflow);

            // The lambda runs when the post completes; any status other than SUCCESS forwards the
            // HTTP layer's message unchanged with a null result.
            Http.asyncPost(ApplicationEx.fullUrl("client/clientbill/returnquery"), jsonContent, true, (status, jResult, msg) -> {
                if (status != HttpResultCode.SUCCESS) {
                    block.onComplete(false, null, msg);
                } else {
                    try {
                        // Gson with the project's NullStringToEmptyAdapterFactory registered,
                        // built per reply; the same setup is repeated in the other parsing
                        // callbacks.
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                                .create();

                        TransQueryResponse queryResponse = new TransQueryResponse();
                        // The reply must hold a "Bill" object with "SaleFlows" and "PayFlows"
                        // arrays; getJSONObject and getJSONArray throw if a key is missing or
                        // null, which ends in the catch below as a failure.
                        JSONObject jBillData = jResult.getJSONObject("Bill");
                        JSONArray jSaleFlows = jBillData.getJSONArray("SaleFlows");
                        JSONArray jPayFlows = jBillData.getJSONArray("PayFlows");

                        // The whole bill object is mapped onto SaleBill; the nested arrays are
                        // mapped separately into their own lists.
                        queryResponse.saleBill = gson.fromJson(jBillData.toString(), SaleBill.class);
                        // Overwrites whatever status the server sent with 10 before the bill
                        // reaches the caller.
                        queryResponse.saleBill.status = 10;
                        // The anonymous TypeToken keeps the generic element type so Gson builds
                        // SaleFlow objects; the raw Collection cast lets the parsed list be copied
                        // into an ArrayList.
                        queryResponse.saleFlows = new ArrayList<>((Collection) gson.fromJson(jSaleFlows.toString(), new TypeToken<List<SaleFlow>>() {

                        }.getType()));
                        queryResponse.payFlows = new ArrayList<>((Collection) gson.fromJson(jPayFlows.toString(), new TypeToken<List<PayFlow>>() {

                        }.getType()));

                        block.onComplete(true, queryResponse, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures are reported with the full exception trace as the
                        // message, after also printing it.
                        block.onComplete(false, null,
                                ExtFunc.getExceptionTrace(e));
                    }
                }
            });
        } catch (Exception e) {
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }

    // 远程拉取最近的交易记录
    public static void queryRecentBill(@NonNull String strQueryCode,
                                       @NonNull AsyncCompleteBlock<ArrayList<TransactionBill>> block) {
        try {
            JSONObject jsonContent = new JSONObject();
            jsonContent.put("BillNo", strQueryCode);
            // Sends 1 | 2 | 4 = 7: the same detail as queryTrans, but with return bills excluded.
            jsonContent.put("QueryLimit", BillQueryLimit.NoReturnBill |
                    BillQueryLimit.IncludeReturnedItemCount |
                    BillQueryLimit.IncludePayflow);
            // Asks the server for a count of 100 bills.
            jsonContent.put("Count", 100);

            Http.asyncPost(ApplicationEx.fullUrl("client/clientbill/getlastbills"), jsonContent, true, (status, jResult, msg) -> {
                if (status != HttpResultCode.SUCCESS) {
                    block.onComplete(false, null, msg);
                } else {
                    try {
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                                .create();

                        ArrayList<TransactionBill> queryResponse = new ArrayList<>();
                        // "Bills" is required; an empty array yields an empty list reported as
                        // success.
                        JSONArray jBillDataArray = jResult.getJSONArray("Bills");

                        for (int i = 0; i < jBillDataArray.length(); i++) {
                            JSONObject jBillData = jBillDataArray.getJSONObject(i);
                            TransactionBill transactionBill = new TransactionBill();

                            transactionBill.saleBill = gson.fromJson(jBillData.toString(), SaleBill.class);
                            // A bill without "ItemCount" gets a total quantity of 0 instead of
                            // failing.
                            transactionBill.totalQty = jBillData.optInt("ItemCount", 0);
                            // isNull is true for an absent key and for JSON null, so such bills
                            // keep TransactionBill's default payFlows; unlike queryTrans, missing
                            // pay flows do not fail the whole query.
                            if (!jBillData.isNull("PayFlows")) {
                                JSONArray jPayFlows = jBillData.getJSONArray("PayFlows");
                                transactionBill.payFlows = new ArrayList<>((Collection) gson.fromJson(jPayFlows.toString(), new TypeToken<List<PayFlow>>() {

                                }.getType()));
                            }

                            queryResponse.add(transactionBill);
                        }

                        block.onComplete(true, queryResponse, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        block.onComplete(false, null,
                                ExtFunc.getExceptionTrace(e));
                    }
                }
            });
        } catch (Exception e) {
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }


    public static void queryCloudItem(@NonNull String strQueryCode,
                                      @NonNull AsyncCompleteBlock<ItemCreateResponse> block) {
        try {
            JSONObject jsonContent = new JSONObject();
            jsonContent.put("ItemCode", strQueryCode);

            Http.asyncPost(ApplicationEx.fullUrl("client/clientitems/CloudItemQuery"), jsonContent, true, (status, jResult, msg) -> {
                if (status != HttpResultCode.SUCCESS) {
                    block.onComplete(false, null, msg);
                } else {
                    try {
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                                .create();

                        // The entire reply, not a nested object, is mapped onto
                        // ItemCreateResponse.
                        ItemCreateResponse itemCreateResponse = gson.fromJson(jResult.toString(), ItemCreateResponse.class);
                        block.onComplete(true, itemCreateResponse, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        block.onComplete(false, null,
                                ExtFunc.getExceptionTrace(e));
                    }
                }
            });
        } catch (Exception e) {
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }

    /**
     * Posts only the createdItem part of the given response and hands back the server's reply
     * parsed as a new ItemCreateResponse.
     */
    public static void buildItemInfo(@NonNull ItemCreateResponse itemCreateResponse,
                                     @NonNull AsyncCompleteBlock<ItemCreateResponse> block) {
        try {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                    .create();

            JSONObject jsonContent = new JSONObject();
            // Gson output is parsed back into a JSONObject so "Item" nests as an object rather
            // than a quoted string.
            jsonContent.put("Item", new JSONObject(gson.toJson(itemCreateResponse.createdItem)));

            // Unlike the other calls, this one passes false as the third argument of asyncPost.
            Http.asyncPost(ApplicationEx.fullUrl("client/clientitems/ItemCreate"), jsonContent, false, (status, jResult, msg) -> {
                if (status != HttpResultCode.SUCCESS) {
                    block.onComplete(false, null, msg);
                } else {
                    try {
                        // Reuses the Gson built before the request, so serialization and parsing
                        // share the same adapter setup.
                        ItemCreateResponse itemCreateResponse1 = gson.fromJson(jResult.toString(), ItemCreateResponse.class);

                        block.onComplete(true, itemCreateResponse1, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        block.onComplete(false, null,
                                ExtFunc.getExceptionTrace(e));
                    }
                }
            });
        } catch (Exception e) {
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }

    // ItemCode查询库存
    public static void queryItemInfo(@NonNull String strQueryCode,
                                     @NonNull AsyncCompleteBlock<ArrayList<StockRemain>> block) {
        try {
            JSONObject jsonContent = new JSONObject();
            jsonContent.put("ItemCode", strQueryCode);

            Http.asyncPost(ApplicationEx.fullUrl("client/clientitems/stockqty"), jsonContent, true, (status, jResult, msg) -> {
                if (status != HttpResultCode.SUCCESS) {
                    block.onComplete(false, null, msg);
                } else {
                    try {
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                                .create();

                        // "Stocks" is required; an empty array gives an empty list and success.
                        JSONArray jStocks = jResult.getJSONArray("Stocks");
                        ArrayList<StockRemain> stockRemains = new ArrayList<>((Collection) gson.fromJson(jStocks.toString(), new TypeToken<List<StockRemain>>() {

                        }.getType()));

                        block.onComplete(true, stockRemains, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        block.onComplete(false, null,
                                ExtFunc.getExceptionTrace(e));
                    }
                }
            });
        } catch (Exception e) {
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }

    public static void uploadCashierCheckoutData(@NonNull CashierCheckoutRequest posAccontModel,
                                                 @NonNull AsyncCompleteBlock<?> block) {
        try {
            // If either DbBase call returned null, the field reads below would throw a
            // NullPointerException, caught by the outer catch as a failed callback.
            ClientInfo clientInfo = DbBase.getClientInfo();
            UserLoginInfo userLoginInfo = DbBase.getUserLoginInfo();

            // Fills identity fields on the caller's own object, so the caller sees these values
            // after the call.
            posAccontModel.posCode = clientInfo.clientCode;
            posAccontModel.tenantId = userLoginInfo.tenantId;
            posAccontModel.branchId = userLoginInfo.branchId;

            JSONObject jsonContent = new JSONObject();

            // Dates are written in the given pattern with no time zone suffix; this Gson does not
            // register the null-string adapter factory.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .create();

            // The serialized checkout is wrapped under the "posAccontModel" key rather than sent
            // as the top-level body.
            jsonContent.put("posAccontModel", new JSONObject(gson.toJson(posAccontModel)));

            Http.asyncPost(ApplicationEx.fullUrl("client/clientbill/UpPosAccont"), jsonContent, true, (status, jResult, msg) -> {
                if (status != HttpResultCode.SUCCESS) {
                    block.onComplete(false, null, msg);
                } else {
                    // The reply body is ignored; success is reported with a null result.
                    block.onComplete(true, null, null);
                }
            });
        } catch (Exception e) {
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }

    // 快速调整单品金额
    public static void quickAdjustPrice(@NonNull QuickAdjustPriceRequest adjustPriceRequest,
                                        @NonNull AsyncCompleteBlock<?> block) {
        try {
            // Overwrites ClientCode on the caller's request before it is serialized.
            adjustPriceRequest.ClientCode = DbBase.getClientInfo().clientCode;

            Gson gson = new GsonBuilder().create();
            // The request itself becomes the top-level JSON body, with field names taken as Gson
            // derives them from the class.
            JSONObject jsonContent = new JSONObject(gson.toJson(adjustPriceRequest));

            Http.asyncPost(
                    ApplicationEx.fullUrl("client/clientitems/itemadjustprice"),
                    jsonContent, true, (status, jResult, msg) -> {
                        if (status != HttpResultCode.SUCCESS) {
                            block.onComplete(false, null, msg);
                        } else {
                            // As with the checkout upload, only the status matters and the result
                            // is always null.
                            block.onComplete(true, null, null);
                        }
                    });
        } catch (Exception e) {
            block.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }
}
