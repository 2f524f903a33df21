/*
 * Wraps the stocktaking server endpoints and the local item database behind one shared instance.
 * Each public method builds a JSON request, posts it with Http.asyncPost and reports through an
 * AsyncCompleteBlock as (success, value, error text). Successful responses are parsed with Gson,
 * and a parse exception becomes a failure callback carrying the stack trace text. Item lookup
 * falls back to DbBase when online stocktaking is off or there is no network, filtering by the
 * bill's check range. save chains fetchStocktakingDetails and a diff before posting, and approval
 * progress is polled on a worker thread with results posted to the main thread.
 */
package com.sylalin.dessert.stocktakingPro;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.StocktakingBillPro;
import com.sylalin.dessert.dao.StocktakingDetail;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.pojo.StocktakingBatchNo;
import com.sylalin.dessert.pojo.StocktakingBatchNoRequestPro;
import com.sylalin.dessert.pojo.StocktakingSdRequest;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.DispatchTask;
import com.sylalin.http.GCD;
import com.sylalin.http.Http;
import com.sylalin.http.HttpCompleteBlock;
import com.sylalin.http.HttpResultCode;
import com.sylalin.http.HttpSyncResult;
import com.sylalin.http.NullStringToEmptyAdapterFactory;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StocktakingRepository {
    /**
     * Volatile so the double-checked locking in shareInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile StocktakingRepository sInstance;

    /**
     * Lazily creates the single repository; the second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static StocktakingRepository shareInstance() {
        if (sInstance == null) {
            synchronized (StocktakingRepository.class) {
                if (sInstance == null)
                    sInstance = new StocktakingRepository();
            }
        }
        return sInstance;
    }

    /**
     * Posts the request built by pro.toJson() and returns a StocktakingBatchNo holding only the
     * server's SheetNo and SheetId, which default to "" and 0 when missing; its other fields keep
     * their defaults.
     */
    public void createBatchNo(StocktakingBatchNoRequestPro pro, final AsyncCompleteBlock<StocktakingBatchNo> completeBlock) {
        String fullUrl = ApplicationEx.fullUrl("client/clientbatchno/createbatchno");
        JSONObject jsonObject = pro.toJson();
        Http.asyncPost(fullUrl, jsonObject, true, (resultCode, responseData, errMessage) -> {
            if (resultCode == HttpResultCode.SUCCESS) {
                try {
                    StocktakingBatchNo bpro = new StocktakingBatchNo();
                    bpro.sheetNo = responseData.optString("SheetNo", "");
                    bpro.ID = responseData.optInt("SheetId", 0);
                    completeBlock.onComplete(true, bpro, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The caller receives the full stack trace text as the error, not just the
                    // exception message.
                    String strErr = ExtFunc.getExceptionTrace(e);
                    completeBlock.onComplete(false, null, strErr);
                }
            } else {
                completeBlock.onComplete(false, null, errMessage);
            }
        });
    }

    /**
     * Mutates the passed request before sending it. The page index is reset to 0, and date-only
     * values are widened to full-day bounds: a 10-character yyyy-MM-dd start gains " 00:00:00" and
     * the end gains " 23:59:59". A second call with the same object leaves the dates alone,
     * because they are then 19 characters long.
     */
    public void fetchStocktakingBills(StocktakingSdRequest sd, final AsyncCompleteBlock<ArrayList<StocktakingBillPro>> completeBlock) {
        JSONObject jsonObject;
        try {
            sd.pageIndex = 0;
            if (sd.startDate.length() == 10) sd.startDate += " 00:00:00";
            // beginDate mirrors the widened startDate, so both fields are serialized with the same
            // value.
            sd.beginDate = sd.startDate;
            if (sd.endDate.length() == 10) sd.endDate += " 23:59:59";
            Gson gson = new Gson();
            String strJson = gson.toJson(sd);
            jsonObject = new JSONObject(strJson);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure above, such as a null date, falls back to an empty JSON body, so the
            // request is still sent without filters; sd may already be partly changed.
            jsonObject = new JSONObject();
        }
        String fullUrl = ApplicationEx.fullUrl("client/clientstockcheck/queryallsheet");
        Http.asyncPost(fullUrl, jsonObject, true, (resultCode, responseData, errMessage) -> {
            if (resultCode == HttpResultCode.SUCCESS) {
                try {
                    // getJSONArray throws when "Sheets" is absent. That lands in the catch below
                    // and reports failure rather than an empty list.
                    JSONArray array = responseData.getJSONArray("Sheets");
                    // The adapter factory is registered so that null strings in the response are
                    // read as empty text.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                            .create();
                    ArrayList<StocktakingBillPro> bills = new ArrayList<>(new ArrayList<>(gson.fromJson(array.toString(), new TypeToken<List<StocktakingBillPro>>() {
                    }.getType())));
                    completeBlock.onComplete(true, bills, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    String strErr = ExtFunc.getExceptionTrace(e);
                    completeBlock.onComplete(false, null, strErr);
                }
            } else {
                completeBlock.onComplete(false, null, errMessage);
            }
        });
    }

    /**
     * Pairs a sheet's master record with its detail lines, as returned by fetchStocktakingDetails;
     * details starts as an empty list. As a non-static inner class, it needs an enclosing
     * repository instance.
     */
    public class MasterDetail {
        StocktakingBillPro bill;
        ArrayList<StocktakingDetail> details;

        public MasterDetail() {
            details = new ArrayList<>();
        }
    }

    /**
     * Only billPro.ID is sent. The response's "Master" object and "Detail" array must both be
     * present, or the call fails through the catch.
     */
    public void fetchStocktakingDetails(StocktakingBillPro billPro, final AsyncCompleteBlock<MasterDetail> completeBlock) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SheetId", billPro.ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String fullUrl = ApplicationEx.fullUrl("client/clientstockcheck/querysheet");
        Http.asyncPost(fullUrl, jsonObject, true, new HttpCompleteBlock() {
            @Override
            public void onComplete(HttpResultCode resultCode, JSONObject responseData, String errMessage) {
                if (resultCode == HttpResultCode.SUCCESS) {
                    try {
                        MasterDetail md = new MasterDetail();
                        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                        md.bill = gson.fromJson(responseData.getJSONObject("Master").toString(), StocktakingBillPro.class);
                        JSONArray array = responseData.getJSONArray("Detail");
                        md.details = new ArrayList<>(new ArrayList<>(gson.fromJson(array.toString(), new TypeToken<List<StocktakingDetail>>() {
                        }.getType())));
                        // Each detail is stamped with the caller's sheet number, overwriting
                        // whatever the response held. This way later diffing in save sees the same
                        // sheetNo on every line.
                        for (StocktakingDetail detail : md.details) {
                            detail.sheetNo = billPro.sheetNo;
                        }
                        completeBlock.onComplete(true, md, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String strErr = ExtFunc.getExceptionTrace(e);
                        completeBlock.onComplete(false, null, strErr);
                    }
                } else {
                    completeBlock.onComplete(false, null, errMessage);
                }
            }
        });
    }

    /**
     * Looks up items by code, either locally or on the server. The local path runs when online
     * stocktaking is off or the network is down, and it calls completeBlock synchronously before
     * returning. The online path sends the code, the login branch id and the barcode flag to
     * getItemsQty, and completes from the HTTP callback.
     */
    public void queryStocktakingItemInfo(String code, StocktakingBillPro bill, boolean isBarCode, final AsyncCompleteBlock<ArrayList<ItemInfo>> completeBlock) {
        ArrayList<ItemInfo> itemInfos = new ArrayList<>();
        if (!GCFunc.isStocktakingOnline() || !NetworkChangeReceiver.isNetworkAvailable(ApplicationEx.getContext())) {
            // An exact hit on the code is checked against the bill's range; when checkDetails is
            // empty, every found item passes.
            ItemInfo itemInfo = DbBase.getItemInfo(code);
            if (itemInfo != null) {
                // items without a category/brand code are accepted
                boolean bOk = true;
                if (bill.checkDetails.size() > 0) {
                    // The category range is accepted either as its label or as "1"; below, brand
                    // uses its label or "2", and whole-store uses its label or "3".
                    if (bill.checkRange.equalsIgnoreCase("类别盘点") || bill.checkRange.equalsIgnoreCase("1")) {
                        // A missing category code is filled in from the category id, which changes
                        // the returned ItemInfo itself.
                        if (TextUtils.isEmpty(itemInfo.categoryCode))
                            itemInfo.categoryCode = DbBase.getCategoryCode(itemInfo.categoryId);
                        if (!TextUtils.isEmpty(itemInfo.categoryCode)) {
                            bOk = false;
                            for (StocktakingBatchNoRequestPro.CheckDetail detail : bill.checkDetails) {
                                // Matching is by prefix, so a category code "0102" falls under a
                                // check entry with code "01".
                                if (itemInfo.categoryCode.startsWith(detail.code)) {
                                    bOk = true;
                                    break;
                                }
                            }
                        }
                    } else if (bill.checkRange.equalsIgnoreCase("品牌盘点") || bill.checkRange.equalsIgnoreCase("2")) {
                        if (TextUtils.isEmpty(itemInfo.brandCode))
                            itemInfo.brandCode = DbBase.getBrandCode(itemInfo.brandId);
                        if (!TextUtils.isEmpty(itemInfo.brandCode)) {
                            bOk = false;
                            for (StocktakingBatchNoRequestPro.CheckDetail detail : bill.checkDetails) {
                                // The same prefix rule applies to brand codes.
                                if (itemInfo.brandCode.startsWith(detail.code)) {
                                    bOk = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (bOk) {
                    itemInfos.add(itemInfo);
                } else {
                    // An out-of-range item ends the call with failure, but it still passes the
                    // empty list and a message naming the item.
                    completeBlock.onComplete(false, itemInfos, "商品[" + itemInfo.itemName + "]不在盘点范围内");
                    return;
                }
            } else if (!isBarCode) {
                int type = 0;
                String inString = "";
                if (bill.checkRange.equalsIgnoreCase("类别盘点") || bill.checkRange.equalsIgnoreCase("1")) {
                    type = 1;
                    StringBuilder inBuilder = new StringBuilder();
                    // For check codes "01" and "02" this builds " and ( ( a.categoryCode like
                    // '01%'  )  or ( a.categoryCode like '02%'  )  ) ". The first entry opens the
                    // group, and the closing parenthesis is added only when there is at least one
                    // entry.
                    if (bill.checkDetails.size() > 0) {
                        inBuilder.append(" and ( ( a.categoryCode like '");
                        inBuilder.append(quoteSqlText(bill.checkDetails.get(0).code));
                        inBuilder.append("%'  ) ");
                    }
                    for (int i = 1; i < bill.checkDetails.size(); i++) {
                        StocktakingBatchNoRequestPro.CheckDetail detail = bill.checkDetails.get(i);
                        inBuilder.append(" or ( a.categoryCode like '");
                        inBuilder.append(quoteSqlText(detail.code));
                        inBuilder.append("%'  ) ");
                    }
                    if (bill.checkDetails.size() > 0)
                        inBuilder.append(" ) ");
                    inString = inBuilder.toString();
                } else if (bill.checkRange.equalsIgnoreCase("品牌盘点") || bill.checkRange.equalsIgnoreCase("2")) {
                    type = 2;
                    StringBuilder inBuilder = new StringBuilder();
                    // Brand ranges filter by numeric brandId, appended directly without quoting,
                    // instead of by code prefix.
                    if (bill.checkDetails.size() > 0) {
                        inBuilder.append(" and ( ( a.brandId = ");
                        inBuilder.append(bill.checkDetails.get(0).ID);
                        inBuilder.append("  ) ");
                    }
                    for (int i = 1; i < bill.checkDetails.size(); i++) {
                        StocktakingBatchNoRequestPro.CheckDetail detail = bill.checkDetails.get(i);
                        inBuilder.append(" or ( a.brandId = ");
                        inBuilder.append(detail.ID);
                        inBuilder.append("  ) ");
                    }
                    if (bill.checkDetails.size() > 0)
                        inBuilder.append(" ) ");
                    inString = inBuilder.toString();
                } else if (bill.checkRange.equalsIgnoreCase("全场盘点") || bill.checkRange.equalsIgnoreCase("3")) {
                    type = 3;
                }
                itemInfos.addAll(DbBase.getStocktakingItemInfos(code, type, inString));
            }
            completeBlock.onComplete(true, itemInfos, null);
        } else {
            JSONObject jsonObject = new JSONObject();
            UserLoginInfo loginInfo = DbBase.getUserLoginInfo();
            try {
                jsonObject.put("ItemCode", code);
                // BranchIds is sent as text built from the single login branch id.
                jsonObject.put("BranchIds", String.valueOf(loginInfo.branchId));
                jsonObject.put("IsBarCode", isBarCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String fullUrl = ApplicationEx.fullUrl("client/clientitems/getItemsQty");
            Http.asyncPost(fullUrl, jsonObject, true, new HttpCompleteBlock() {
                @Override
                public void onComplete(HttpResultCode resultCode, JSONObject responseData, String errMessage) {
                    if (resultCode == HttpResultCode.SUCCESS) {
                        try {
                            JSONArray array = responseData.getJSONArray("StockQtyList");
                            Gson gson = new GsonBuilder()
                                    .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                                    .create();
                            // Server results are appended to the same list that the local path
                            // would have filled.
                            itemInfos.addAll(new ArrayList<>(new ArrayList<>(gson.fromJson(array.toString(), new TypeToken<List<ItemInfo>>() {
                            }.getType()))));
                            completeBlock.onComplete(true, itemInfos, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            String strErr = ExtFunc.getExceptionTrace(e);
                            completeBlock.onComplete(false, null, strErr);
                        }
                    } else {
                        completeBlock.onComplete(false, null, errMessage);
                    }
                }
            });
        }
    }

    /**
     * Doubles each single quote so the code stays inside its SQL string literal; for example, O'K
     * becomes O''K. A null value becomes the text "null".
     */
    private static String quoteSqlText(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Deletes one sheet by sending its ID as a one-element SheetIds array. The callback carries no
     * value, only success or the server's error text.
     */
    public void delete(StocktakingBillPro bill, final AsyncCompleteBlock<?> completeBlock) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(bill.ID);
            jsonObject.put("SheetIds", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String fullUrl = ApplicationEx.fullUrl("client/clientstockcheck/deletesheet");
        Http.asyncPost(fullUrl, jsonObject, true, new HttpCompleteBlock() {
            @Override
            public void onComplete(HttpResultCode resultCode, JSONObject responseData, String errMessage) {
                if (resultCode != HttpResultCode.SUCCESS) {
                    completeBlock.onComplete(false, null, errMessage);
                } else {
                    completeBlock.onComplete(true, null, null);
                }
            }
        });
    }

    /**
     * Saves a bill with its detail lines as a change set of added, modified and deleted items. A
     * bill whose sheet number starts with "TMP" sends every detail as added. Any other bill first
     * fetches the server copy and diffs against it. The three lists must be filled before sync
     * runs, because sync serializes them when it executes.
     */
    public void save(StocktakingBillPro bill, ArrayList<StocktakingDetail> details, final AsyncCompleteBlock<StocktakingBillPro> completeBlock) {
        ArrayList<StocktakingDetail> addedItems = new ArrayList<>();
        ArrayList<StocktakingDetail> modifiedItems = new ArrayList<>();
        ArrayList<StocktakingDetail> deletedItems = new ArrayList<>();

        DispatchTask sync = new DispatchTask() {
            @Override
            public void execute() {
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject();
                try {
                    // A branch id of 0 is replaced with the logged-in user's branch before the
                    // master is serialized.
                    if (bill.branchId == 0) {
                        UserLoginInfo loginInfo = DbBase.getUserLoginInfo();
                        bill.branchId = loginInfo.branchId;
                    }
                    jsonObject.put("Master", new JSONObject(gson.toJson(bill)));
                    // The master's Status is always forced to 0 in the request, whatever the bill
                    // held.
                    jsonObject.getJSONObject("Master").put("Status", 0);
                    jsonObject.put("AddedItems", new JSONArray(gson.toJson(addedItems)));
                    jsonObject.put("ModifiedItems", new JSONArray(gson.toJson(modifiedItems)));
                    jsonObject.put("DeletedItems", new JSONArray(gson.toJson(deletedItems)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String fullUrl = ApplicationEx.fullUrl("client/clientstockcheck/savesheet");
                Http.asyncPost(fullUrl, jsonObject, true, new HttpCompleteBlock() {
                    @Override
                    public void onComplete(HttpResultCode resultCode, JSONObject responseData, String errMessage) {
                        if (resultCode != HttpResultCode.SUCCESS) {
                            completeBlock.onComplete(false, null, errMessage);
                        } else {
                            try {
                                // On success, the local copies stored under the submitted sheet
                                // number are removed before the reply is read.
                                DbSale.removeStocktakingBillPro(bill.sheetNo);
                                DbSale.removeStocktakingDetail(bill.sheetNo);
                                // The call is kept for its check: a response without a "Detail"
                                // array throws and reports failure through the catch.
                                responseData.getJSONArray("Detail");
                                // This new object shadows the outer bill. The caller receives only
                                // the server's SheetId, SheetNo and ModifiedCount, not the
                                // submitted bill.
                                StocktakingBillPro bill = new StocktakingBillPro();
                                bill.ID = responseData.optInt("SheetId", 0);
                                bill.sheetNo = responseData.optString("SheetNo", "");
                                bill.modifiedCount = responseData.optInt("ModifiedCount", 0);
                                completeBlock.onComplete(true, bill, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                                String strErr = ExtFunc.getExceptionTrace(e);
                                completeBlock.onComplete(false, null, strErr);
                            }
                        }
                    }
                });
            }
        };
        if (bill.sheetNo.startsWith("TMP")) {
            addedItems.addAll(details);
            // execute is called directly here, on the calling thread, rather than dispatched.
            sync.execute();
        } else {
            fetchStocktakingDetails(bill, new AsyncCompleteBlock<MasterDetail>() {
                @Override
                public void onComplete(boolean result, MasterDetail masterDetail, String errMessage) {
                    if (!result) {
                        // A failed fetch aborts the save and prefixes the server error with a
                        // validation-failure label.
                        completeBlock.onComplete(false, null, "数据校验失败：" + errMessage);
                    } else {
                        // For existing sheets, the branch id from the server's master replaces the
                        // local one.
                        bill.branchId = masterDetail.bill.branchId;
                        // Lines are matched by item code, ignoring case. Example: local {A:5, B:2,
                        // C:1} against server {A:5, B:3, D:4} gives B modified (carrying the
                        // server's ID), C added and D deleted. A is unchanged and is not sent.
                        for (StocktakingDetail detail : details) {
                            StocktakingDetail temp = null;
                            for (StocktakingDetail y : masterDetail.details) {
                                if (detail.itemCode.equalsIgnoreCase(y.itemCode)) {
                                    temp = y;
                                    break;
                                }
                            }
                            if (temp != null) {
                                if (detail.checkQty != temp.checkQty) {
                                    // Taking the server row's ID marks which existing server row
                                    // the modified line refers to.
                                    detail.ID = temp.ID;
                                    modifiedItems.add(detail);
                                }
                            } else {
                                addedItems.add(detail);
                            }
                        }
                        // Server lines with no local counterpart are sent back, as they came from
                        // the server, in the deleted list.
                        for (StocktakingDetail y : masterDetail.details) {
                            boolean contained = false;
                            for (StocktakingDetail detail : details) {
                                if (detail.itemCode.equalsIgnoreCase(y.itemCode)) {
                                    contained = true;
                                    break;
                                }
                            }
                            if (!contained) {
                                deletedItems.add(y);
                            }
                        }
                        sync.execute();
                    }
                }
            });
        }

    }

    /**
     * Handles the request the same way as fetchStocktakingBills, including mutating sd, but
     * queries batch numbers and reads the "Data" array.
     */
    public void fetchStocktakingBatchNos(StocktakingSdRequest sd, final AsyncCompleteBlock<ArrayList<StocktakingBatchNo>> completeBlock) {
        JSONObject jsonObject;
        try {
            sd.pageIndex = 0;
            if (sd.startDate.length() == 10) sd.startDate += " 00:00:00";
            sd.beginDate = sd.startDate;
            if (sd.endDate.length() == 10) sd.endDate += " 23:59:59";
            Gson gson = new Gson();
            String strJson = gson.toJson(sd);
            jsonObject = new JSONObject(strJson);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        String fullUrl = ApplicationEx.fullUrl("client/clientbatchno/querybatchno");
        Http.asyncPost(fullUrl, jsonObject, true, (resultCode, responseData, errMessage) -> {
            if (resultCode == HttpResultCode.SUCCESS) {
                try {
                    JSONArray array = responseData.getJSONArray("Data");
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                    ArrayList<StocktakingBatchNo> bills = new ArrayList<>(new ArrayList<>(gson.fromJson(array.toString(), new TypeToken<List<StocktakingBatchNo>>() {
                    }.getType())));
                    for (StocktakingBatchNo no : bills) {
                        // checkDetail holds the range entries as JSON array text. It is parsed and
                        // appended to checkDetails; a record with empty text keeps its list
                        // unchanged.
                        if (!TextUtils.isEmpty(no.checkDetail)) {
                            JSONArray subArray = new JSONArray(no.checkDetail);
                            no.checkDetails.addAll(new ArrayList<>(new ArrayList<>(gson.fromJson(subArray.toString(), new TypeToken<List<StocktakingBatchNoRequestPro.CheckDetail>>() {
                            }.getType()))));
                        }
                    }
                    completeBlock.onComplete(true, bills, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    String strErr = ExtFunc.getExceptionTrace(e);
                    completeBlock.onComplete(false, null, strErr);
                }
            } else {
                completeBlock.onComplete(false, null, errMessage);
            }
        });
    }

    /**
     * Fetches one page of a batch's detail lines; pageIndex and pageSize are passed through
     * unchanged.
     */
    public void fetchBatchNoContent(StocktakingBatchNo batchNo, int pageIndex, int pageSize,
                                    final AsyncCompleteBlock<ArrayList<StocktakingDetail>> completeBlock) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SheetId", batchNo.ID);
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String fullUrl = ApplicationEx.fullUrl("client/clientbatchno/querybatchnodetail");
        Http.asyncPost(fullUrl, jsonObject, true, new HttpCompleteBlock() {
            @Override
            public void onComplete(HttpResultCode resultCode, JSONObject responseData, String errMessage) {
                if (resultCode == HttpResultCode.SUCCESS) {
                    try {
                        new MasterDetail();
                        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                        // As a side effect, updates the caller's batchNo status before the lines
                        // are parsed, defaulting to "" when the field is absent.
                        batchNo.status = responseData.optString("Status", "");
                        JSONArray array = responseData.getJSONArray("BatchNoDetail");
                        ArrayList<StocktakingDetail> details = new ArrayList<>(new ArrayList<>(gson.fromJson(array.toString(), new TypeToken<List<StocktakingDetail>>() {
                        }.getType())));
                        completeBlock.onComplete(true, details, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String strErr = ExtFunc.getExceptionTrace(e);
                        completeBlock.onComplete(false, null, strErr);
                    }
                } else {
                    completeBlock.onComplete(false, null, errMessage);
                }
            }
        });
    }

    /**
     * Asks the server to generate the batch's detail records from the sheet ID; only success or
     * the error text is reported.
     */
    public void generateDiff(StocktakingBatchNo batchNo, final AsyncCompleteBlock<?> completeBlock) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SheetId", batchNo.ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String fullUrl = ApplicationEx.fullUrl("client/clientbatchno/GenerateDetail");
        Http.asyncPost(fullUrl, jsonObject, true, new HttpCompleteBlock() {
            @Override
            public void onComplete(HttpResultCode resultCode, JSONObject responseData, String errMessage) {
                if (resultCode == HttpResultCode.SUCCESS) {
                    completeBlock.onComplete(true, null, null);
                } else {
                    completeBlock.onComplete(false, null, errMessage);
                }
            }
        });
    }

    /**
     * Starts approval by sending the ID and sheet number. The callback reports only whether this
     * request succeeded; the outcome is followed through queryApproveBatchNoProgress.
     */
    public void approveBatchNo(StocktakingBatchNo batchNo, final AsyncCompleteBlock<?> completeBlock) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SheetId", batchNo.ID);
            jsonObject.put("SheetNo", batchNo.sheetNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String fullUrl = ApplicationEx.fullUrl("client/clientbatchno/ApproveBatchNo");
        Http.asyncPost(fullUrl, jsonObject, true, new HttpCompleteBlock() {
            @Override
            public void onComplete(HttpResultCode resultCode, JSONObject responseData, String errMessage) {
                if (resultCode == HttpResultCode.SUCCESS) {
                    completeBlock.onComplete(true, null, null);
                } else {
                    completeBlock.onComplete(false, null, errMessage);
                }
            }
        });
    }

    /**
     * Receives approval polling results. onProgress may fire many times while approval runs, then
     * onComplete fires once with the outcome; both are called on the main thread.
     */
    public interface ProgressListener {
        void onComplete(boolean result, String errMessage);

        void onProgress(String message);
    }

    /**
     * Polls the approval query on a background thread using blocking syncPost calls, sleeping 2
     * seconds between polls, and forwards each state to the listener on the main thread. It stops
     * only on a success or error flag, or after repeated query failures.
     */
    public void queryApproveBatchNoProgress(StocktakingBatchNo batchNo, ProgressListener listener) {
        GCD.dispatch_async_in_thread(new DispatchTask() {
            @Override
            public void execute() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("SheetId", batchNo.ID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // poll until the approval succeeds or fails; failed queries are retried a few times
                int retry = 0;
                while (true) {
                    String fullUrl = ApplicationEx.fullUrl("client/clientbatchno/ApproveQuery");
                    HttpSyncResult result = Http.syncPost(fullUrl, jsonObject, true);
                    if (result.resultCode != HttpResultCode.SUCCESS) {
                        // Up to five failed queries in a row are retried 2 seconds apart; the
                        // sixth consecutive failure reports that no result could be obtained.
                        if (retry < 5) {
                            retry++;
                            try {
                                // An interrupt during the sleep is printed, and polling carries
                                // on.
                                TimeUnit.MILLISECONDS.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            GCD.dispatch_async_in_main_thread(new DispatchTask() {
                                @Override
                                public void execute() {
                                    listener.onComplete(false, "无法查询到审核结果\n" + result.errMessage);
                                }
                            });
                            return;
                        }
                        // Skips the flag check, since responseData is not read after a failed
                        // query.
                        continue;
                    }
                    String approveFlag = result.responseData.optString("ApproveFlag", "");
                    if (approveFlag.equalsIgnoreCase("error")) {
                        GCD.dispatch_async_in_main_thread(new DispatchTask() {
                            @Override
                            public void execute() {
                                String errMessage = result.errMessage;
                                // The HTTP error text is preferred. When it is empty, the server's
                                // ProgressTitle is shown, with a generic approval-failed text if
                                // that is missing too.
                                if (TextUtils.isEmpty(errMessage)) {
                                    errMessage = result.responseData.optString("ProgressTitle", "审核失败：发生未知的错误");
                                }
                                listener.onComplete(false, errMessage);
                            }
                        });
                    } else if (approveFlag.equalsIgnoreCase("success")) {
                        GCD.dispatch_async_in_main_thread(new DispatchTask() {
                            @Override
                            public void execute() {
                                listener.onComplete(true, null);
                            }
                        });
                    } else {
                        // Any flag other than error or success, including a missing one, counts as
                        // still running. ProgressTitle is shown, with a default in-progress text
                        // if it is absent.
                        GCD.dispatch_async_in_main_thread(new DispatchTask() {
                            @Override
                            public void execute() {
                                listener.onProgress(result.responseData.optString("ProgressTitle", "正在审核..."));
                            }
                        });
                        try {
                            TimeUnit.MILLISECONDS.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Resetting here makes the retry limit count only consecutive failures, so
                        // a slow approval with occasional failed queries keeps polling.
                        retry = 0;
                        continue;
                    }
                    // Reached only after an error or success flag, and ends the worker.
                    break;
                }
            }
        });
    }
}
