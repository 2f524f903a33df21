/*
 * Wraps the server's stocktaking (stock-check) sheet endpoints: listing sheets, loading one sheet
 * with its items, looking up items and their stock, and saving, deleting and approving a sheet.
 * Each method builds a JSON body, sends it with Http.asyncPost and reports back through an
 * AsyncCompleteBlock as (success flag, result, error message), using Gson to turn responses into
 * the dao types. save calls fetchStocktakingDetails first to compare the caller's items with the
 * server copy, then posts only the differences. save and approve delete the locally stored copy of
 * the sheet in DbSale once the server accepts the call. Item lookup reads DbBase instead of the
 * network when GCFunc.isStocktakingOnline() is false.
 */
package com.sylalin.dessert.stocktaking;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.StocktakingBillSd;
import com.sylalin.dessert.dao.StocktakingDetail;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.pojo.StocktakingSdRequest;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.DispatchTask;
import com.sylalin.http.Http;
import com.sylalin.http.HttpCompleteBlock;
import com.sylalin.http.HttpResultCode;
import com.sylalin.http.NullStringToEmptyAdapterFactory;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own, so the shared instance and any separately constructed instance behave
 * the same.
 */
public class StocktakingSdRepository {

    /**
     * volatile is what makes the double-checked locking in shareInstance correct: without it
     * another thread could see a non-null reference to an object that is not yet fully
     * constructed.
     */
    private static volatile StocktakingSdRepository sInstance = null;

    public StocktakingSdRepository() {
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both passed the first check from each creating an instance.
     */
    public static StocktakingSdRepository shareInstance() {
        if (sInstance == null) {
            synchronized (StocktakingSdRepository.class) {
                if (sInstance == null) {
                    sInstance = new StocktakingSdRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Posts the filter conditions and returns the matching sheets. The response must hold a
     * "StockCheckList" array; if that key is missing or parsing fails, the callback gets false
     * plus the exception trace text.
     */
    public void fetchStocktakingBills(StocktakingSdRequest conditions, AsyncCompleteBlock<ArrayList<StocktakingBillSd>> completeBlock) {
        String json;
        JSONObject jsonObject;
        try {
            // The conditions go through Gson and then JSONObject; if either step throws, an empty
            // JSONObject is posted in their place instead of the call being abandoned.
            json = new Gson().toJson(conditions);
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        Http.asyncPost(ApplicationEx.fullUrl("client/ClientStockCheck/ItemCRSheet"), jsonObject, true,
                (resultCode, responseObject, errorMsg) -> {
                    if (resultCode == HttpResultCode.SUCCESS) {
                        try {
                            JSONArray listJSONArray = responseObject.getJSONArray("StockCheckList");
                            Gson gson = new GsonBuilder().
                                    registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<StocktakingBillSd>()).create();
                            // The anonymous TypeToken subclass keeps the generic
                            // List<StocktakingBillSd> type at runtime, which Gson needs to build
                            // typed elements rather than maps.
                            ArrayList<StocktakingBillSd> stocktakingBills = new ArrayList<>(gson.fromJson(listJSONArray.toString(),
                                    new TypeToken<List<StocktakingBillSd>>() {
                                    }.getType()));
                            completeBlock.onComplete(true, new ArrayList<>(stocktakingBills), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            completeBlock.onComplete(false, null, ExtFunc.getExceptionTrace(e));
                        }
                    } else {
                        completeBlock.onComplete(false, null, errorMsg);
                    }
                });
    }

    /**
     * Loads one sheet by its ID and returns a MasterDetail holding the parsed "Master" object and
     * "Items" array. save relies on this method for the server copy it compares against.
     */
    public void fetchStocktakingDetails(StocktakingBillSd billSd, AsyncCompleteBlock<MasterDetail> completeBlock) {
        JSONObject object = new JSONObject();
        try {
            // A failed put is only printed, so the request still goes out with whatever the object
            // holds at that point.
            object.put("Id", billSd.ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Http.asyncPost(ApplicationEx.fullUrl("client/ClientStockCheck/SheetGet"), object, true,
                new HttpCompleteBlock() {
                    @Override
                    public void onComplete(HttpResultCode resultCode, JSONObject responseObject, String errorMsg) {
                        if (resultCode == HttpResultCode.SUCCESS) {
                            try {
                                MasterDetail master = new MasterDetail();
                                Gson gson = new GsonBuilder().
                                        registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<StocktakingDetail>()).create();
                                JSONObject masterJSONObject = responseObject.getJSONObject("Master");
                                master.bill = gson.fromJson(masterJSONObject.toString(), StocktakingBillSd.class);

                                JSONArray detailJSONArray = responseObject.getJSONArray("Items");
                                ArrayList<StocktakingDetail> detailList = new ArrayList<>(gson.fromJson(detailJSONArray.toString(),
                                        new TypeToken<List<StocktakingDetail>>() {
                                        }.getType()));
                                // Each item gets the caller's sheetNo, so the details are always
                                // tied to the sheet number the caller holds, whatever the response
                                // carries for that field.
                                for (StocktakingDetail detail : detailList) {
                                    detail.sheetNo = billSd.sheetNo;
                                }
                                master.details = detailList;
                                completeBlock.onComplete(true, master, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                                completeBlock.onComplete(false, null, ExtFunc.getExceptionTrace(e));
                            }
                        } else {
                            completeBlock.onComplete(false, null, errorMsg);
                        }
                    }
                });
    }

    /**
     * Returns items matching keyword, either from the local database or from the server depending
     * on GCFunc.isStocktakingOnline(). In the offline branch the callback runs before this method
     * returns; in the online branch it runs when the request completes.
     */
    public void queryStocktakingItemInfo(String keyword, final boolean isBarcode, final AsyncCompleteBlock<ArrayList<ItemInfo>> completeBlock) {
        final ArrayList<ItemInfo> itemList = new ArrayList<>();
        // Offline lookup: an exact match from getItemInfo wins; only when there is none and the
        // keyword is not a barcode does getItemInfos supply a list of candidates. A barcode with
        // no exact match therefore yields an empty list with success true.
        if (!GCFunc.isStocktakingOnline()) {
            final ItemInfo item = DbBase.getItemInfo(keyword);
            if (item == null) {
                if (!isBarcode) {
                    itemList.addAll(DbBase.getItemInfos(keyword));
                }
            } else {
                itemList.add(item);
            }
            completeBlock.onComplete(true, itemList, null);
        } else {
            JSONObject object = new JSONObject();
            UserLoginInfo userLoginInfo = DbBase.getUserLoginInfo();
            try {
                object.put("ItemCode", keyword);
                // The branch comes from the logged-in user and is sent as a string, not a number.
                object.put("BranchIds", String.valueOf(userLoginInfo.branchId));
                object.put("IsBarCode", isBarcode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Http.asyncPost(ApplicationEx.fullUrl("client/clientitems/getItemsQty"), object, true,
                    new HttpCompleteBlock() {
                        @Override
                        public void onComplete(HttpResultCode resultCode, JSONObject responseObject, String errorMsg) {
                            if (resultCode == HttpResultCode.SUCCESS) {
                                try {
                                    JSONArray listJSONArray = responseObject.getJSONArray("StockQtyList");
                                    Gson gson = new GsonBuilder().
                                            registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<ItemInfo>()).create();
                                    ArrayList<ItemInfo> arrItemInfo = new ArrayList<>(gson.fromJson(listJSONArray.toString(),
                                            new TypeToken<List<ItemInfo>>() {
                                            }.getType()));
                                    // itemList starts empty in this branch, so the callback
                                    // receives exactly the parsed "StockQtyList" entries.
                                    itemList.addAll(new ArrayList<>(arrItemInfo));
                                    completeBlock.onComplete(true, itemList, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    completeBlock.onComplete(false, null, ExtFunc.getExceptionTrace(e));
                                }
                            } else {
                                completeBlock.onComplete(false, null, errorMsg);
                            }
                        }
                    });
        }
    }

    /**
     * Asks the server for the remaining stock of one item in the user's branch and writes it into
     * the passed itemInfo. The success flag is true on every path, so a non-null errorMsg is the
     * only sign that stockQty was not refreshed.
     */
    public void queryItemStock(ItemInfo itemInfo, final AsyncCompleteBlock<ItemInfo> completeBlock) {
        JSONObject jsonObject = new JSONObject();
        UserLoginInfo userLoginInfo = DbBase.getUserLoginInfo();
        try {
            jsonObject.put("ItemCode", itemInfo.itemCode);
            jsonObject.put("BranchIds", String.valueOf(userLoginInfo.branchId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Http.asyncPost(ApplicationEx.fullUrl("client/clientitems/SelsectItemStockQty"), jsonObject, true,
                new HttpCompleteBlock() {
                    @Override
                    public void onComplete(HttpResultCode resultCode, JSONObject responseObject, String errorMsg) {
                        if (resultCode == HttpResultCode.SUCCESS) {
                            try {
                                JSONArray stockList = responseObject.getJSONArray("Stocks");
                                // Only the first entry of "Stocks" is read; RemainQty defaults to
                                // 0 when that key is absent, while an empty array leaves stockQty
                                // unchanged.
                                if (stockList.length() > 0) {
                                    itemInfo.stockQty = stockList.getJSONObject(0).optDouble("RemainQty", 0);
                                }
                                completeBlock.onComplete(true, itemInfo, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                                completeBlock.onComplete(true, itemInfo, ExtFunc.getExceptionTrace(e));
                            }
                        } else {
                            completeBlock.onComplete(true, itemInfo, errorMsg);
                        }
                    }
                });
    }

    /**
     * Saves a sheet by sending the master plus three lists of added, modified and deleted items.
     * Which items land in which list is decided below by the branch on the "TMP" prefix before
     * saveTask runs. On success the caller's details list is replaced in place with the server's
     * items, and the callback gets a new bill object parsed from the response.
     */
    public void save(StocktakingBillSd billSd, ArrayList<StocktakingDetail> details, final AsyncCompleteBlock<StocktakingBillSd> completeBlock) {
        // These lists are captured by saveTask and must be filled before saveTask.execute is
        // called; both branches below do that.
        ArrayList<StocktakingDetail> addedItems = new ArrayList<>();
        ArrayList<StocktakingDetail> modifiedItems = new ArrayList<>();
        ArrayList<StocktakingDetail> deletedItems = new ArrayList<>();

        final DispatchTask saveTask = new DispatchTask() {
            @Override
            public void execute() {
                // A "TMP" sheet gets all its details as added items, so this check refuses only a
                // TMP sheet with no details at all. A sheet whose number lacks the prefix is
                // posted even when all three lists are empty.
                if (!(billSd.sheetNo.startsWith("TMP") && addedItems.size() == 0 && modifiedItems.size() == 0 && deletedItems.size() == 0)) {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // A branchID of 0 is replaced with the logged-in user's branch before the
                        // master is serialised.
                        if (billSd.branchID == 0) {
                            billSd.branchID = DbBase.getUserLoginInfo().branchId;
                        }
                        JSONObject master = new JSONObject(gson.toJson(billSd));
                        jsonObject.put("Master", master);
                        // Status is forced to 0 in the request whatever the bill's own status
                        // field holds; the billSd object itself keeps its value.
                        jsonObject.getJSONObject("Master").put("Status", 0);
                        jsonObject.put("AddedItems", new JSONArray(gson.toJson(addedItems)));
                        jsonObject.put("ModifiedItems", new JSONArray(gson.toJson(modifiedItems)));
                        jsonObject.put("DeletedItems", new JSONArray(gson.toJson(deletedItems)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Http.asyncPost(ApplicationEx.fullUrl("client/ClientStockCheck/save"), jsonObject, true,
                            new HttpCompleteBlock() {
                                @Override
                                public void onComplete(HttpResultCode resultCode, JSONObject responseObject, String errorMsg) {
                                    if (resultCode != HttpResultCode.SUCCESS) {
                                        completeBlock.onComplete(false, null, errorMsg);
                                    } else {
                                        try {
                                            // The local copy is removed under the sheet number
                                            // sent, before the response is parsed; if parsing then
                                            // throws, the local copy is already gone and the
                                            // callback still reports failure.
                                            DbSale.removeStocktakingBillSd(billSd.sheetNo);
                                            DbSale.removeStocktakingDetail(billSd.sheetNo);

                                            JSONObject masterJSONObject = responseObject.getJSONObject("Master");
                                            JSONArray detailJSONArray = responseObject.getJSONArray("Detail");
                                            StocktakingBillSd updatedBill = gson.fromJson(masterJSONObject.toString(),
                                                    StocktakingBillSd.class);
                                            // details is the caller's list, so clearing and
                                            // refilling it changes the caller's view of the items;
                                            // billSd itself is not updated from the response.
                                            details.clear();
                                            details.addAll(new ArrayList<>(gson.fromJson(detailJSONArray.toString(),
                                                    new TypeToken<List<StocktakingDetail>>() {
                                                    }.getType())));

                                            completeBlock.onComplete(true, updatedBill, null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            completeBlock.onComplete(false, null, ExtFunc.getExceptionTrace(e));
                                        }
                                    }
                                }
                            });
                } else {
                    // A fixed message is returned and no request is sent.
                    completeBlock.onComplete(false, null, "后台不存在的盘点单没有录入数据时不能保存");
                }
            }
        };

        // A sheet number starting with "TMP" has no server copy to compare against, so every item
        // counts as added.
        if (billSd.sheetNo.startsWith("TMP")) {
            addedItems.addAll(details);
            saveTask.execute();
        } else {
            // Otherwise the server copy is loaded first; a failure there aborts the save, and its
            // message is passed on after a fixed prefix.
            this.fetchStocktakingDetails(billSd, new AsyncCompleteBlock<MasterDetail>() {
                @Override
                public void onComplete(boolean successful, MasterDetail result, String errorMsg) {
                    if (!successful) {
                        completeBlock.onComplete(false, null, "数据校验失败：" + errorMsg);
                    } else {
                        // The branch is taken from the server copy so the saved master keeps the
                        // server's branch.
                        billSd.branchID = result.bill.branchID;
                        // Compare local details with the server copy by item code to split them into added / modified / deleted
                        for (StocktakingDetail item : details) {
                            // Items are matched by itemCode ignoring case; if the server list
                            // holds the same code twice, the first match wins.
                            StocktakingDetail orig_item = null;
                            for (StocktakingDetail d : result.details) {
                                if (item.itemCode.equalsIgnoreCase(d.itemCode)) {
                                    orig_item = d;
                                    break;
                                }
                            }
                            if (orig_item != null) {
                                // An item whose checkQty equals the server value is left out of
                                // every list, so it is not sent. A changed item takes the server's
                                // ID so the update is applied to the existing row. Example: local
                                // {A:5, B:3} against server {A:5, C:2} sends B as added, C as
                                // deleted, and A not at all.
                                if (item.checkQty != orig_item.checkQty) {
                                    item.ID = orig_item.ID;
                                    modifiedItems.add(item);
                                }
                            } else {
                                addedItems.add(item);
                            }
                        }
                        // Server items whose code appears nowhere in the local list are sent as
                        // deleted items, carrying the server's own object with its ID.
                        for (StocktakingDetail dbItem : result.details) {
                            boolean inList = false;
                            for (StocktakingDetail item : details) {
                                if (item.itemCode.equalsIgnoreCase(dbItem.itemCode)) {
                                    inList = true;
                                    break;
                                }
                            }
                            if (!inList) {
                                deletedItems.add(dbItem);
                            }
                        }
                        saveTask.execute();
                    }
                }
            });
        }
    }

    /**
     * Deletes the sheet on the server by its ID; the callback result is always null, and no local
     * data is touched here.
     */
    public void delete(StocktakingBillSd billSd, AsyncCompleteBlock<?> completeBlock) {
        JSONObject object = new JSONObject();
        try {
            object.put("Id", billSd.ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Http.asyncPost(ApplicationEx.fullUrl("client/ClientStockCheck/delete"), object, true, new HttpCompleteBlock() {
            @Override
            public void onComplete(HttpResultCode resultCode, JSONObject responseObject, String errorMsg) {
                if (resultCode != HttpResultCode.SUCCESS) {
                    completeBlock.onComplete(false, null, errorMsg);
                } else {
                    completeBlock.onComplete(true, null, null);
                }
            }
        });
    }

    /**
     * Approves the sheet, sending its ID, its modifiedCount and the fixed SheetType "GL".
     */
    public void approve(StocktakingBillSd billSd, AsyncCompleteBlock<?> completeBlock) {
        JSONObject object = new JSONObject();
        try {
            object.put("Id", billSd.ID);
            object.put("ModifiedCount", billSd.modifiedCount);
            object.put("SheetType", "GL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Http.asyncPost(ApplicationEx.fullUrl("client/ClientStockCheck/approve"), object, true, new HttpCompleteBlock() {
            @Override
            public void onComplete(HttpResultCode resultCode, JSONObject responseObject, String errorMsg) {
                if (resultCode != HttpResultCode.SUCCESS) {
                    completeBlock.onComplete(false, null, errorMsg);
                } else {
                    // On success the local copy is removed and the caller's billSd is marked
                    // status 1, with the approver name from the response or an empty string when
                    // the response has none.
                    DbSale.removeStocktakingBillSd(billSd.sheetNo);
                    DbSale.removeStocktakingDetail(billSd.sheetNo);
                    billSd.status = 1;
                    billSd.approveName = responseObject.optString("ApproverName", "");
                    completeBlock.onComplete(true, null, null);
                }
            }
        });
    }

    /**
     * An inner (non-static) class, so each instance is tied to a repository instance; details
     * starts as an empty list rather than null.
     */
    public class MasterDetail {
        StocktakingBillSd bill;
        ArrayList<StocktakingDetail> details = new ArrayList<>();
    }
}
