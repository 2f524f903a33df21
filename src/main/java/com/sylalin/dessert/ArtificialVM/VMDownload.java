/*
 * Pulls POS master data from the server into the local database on a background thread, one kind
 * after another, and reports progress and a final result to a Listener on the main thread. start
 * runs a fixed sequence of steps. Each step is gated by a bit in the caller's mask and by a shared
 * success flag, so the first step that fails stops the rest. Most steps go through downloadModel,
 * which pages through a JSON array by moving StartId forward until a page comes back shorter than
 * RequestCount, then hands the whole list to a callback that clears and refills one table. Item
 * info uses downloadItemInfo instead, which writes each page as it arrives and can resume from a
 * stored timestamp. The promotion step either pages promotion items or, in the XY edition, loads
 * plans and coupons through downloadPromotionXY.
 */
package com.sylalin.dessert.ArtificialVM;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.Brand;
import com.sylalin.dessert.dao.ClientInfo;
import com.sylalin.dessert.dao.CouponInfo;
import com.sylalin.dessert.dao.Industry;
import com.sylalin.dessert.dao.ItemCategory;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.ItemMultcode;
import com.sylalin.dessert.dao.MemberCategory;
import com.sylalin.dessert.dao.Operator;
import com.sylalin.dessert.dao.Payment;
import com.sylalin.dessert.dao.PromotionItem;
import com.sylalin.dessert.dao.Province;
import com.sylalin.dessert.dao.PubPlanDetail;
import com.sylalin.dessert.dao.PubPlanMaster;
import com.sylalin.dessert.dao.PubPlanSendExt;
import com.sylalin.dessert.dao.SaleMan;
import com.sylalin.dessert.dao.SysParam;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.GCD;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.http.HttpSyncResult;
import com.sylalin.http.NullStringToEmptyAdapterFactory;
import com.sylalin.util.ExtFunc;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static download routines; every request and callback in a run happens on the
 * one thread started by start, apart from the Listener calls, which are posted to the main thread.
 */
public class VMDownload {

    /**
     * All 32 bits set, so maskOn is true for every DownloadMask flag.
     */
    public static final int downloadMaskAll = 0xFFFFFFFF;
    /**
     * Clears only the two low bits, so it selects every step except settings (0x1) and operator
     * (0x2).
     */
    public static final int downloadMaskAllButImportant = 0xFFFFFFFC;
    /**
     * Exactly settings (0x1) plus operator (0x2); for example, 0x3 & category 0x4 gives 0, so
     * categories are skipped.
     */
    public static final int downloadMaskImportant = 0x00000003;

    /**
     * Caller-facing callbacks; start posts both to the main thread, so a UI may be touched from
     * them.
     */
    public interface Listener {
        void onProgress(String waitTips);

        void onComplete(boolean success, String errMessage);
    }

    /**
     * One bit per download step; a caller ORs them together, e.g. settings | itemInfo = 0x9, to
     * pick which steps start runs.
     */
    public interface DownloadMask {
        int settings = 0x1;//系统设置
        int operator = 0x2;//操作员
        int category = 0x4;//商品类别
        int itemInfo = 0x8;//商品信息
        int payment = 0x10;//付款方式
        int vipCategory = 0x20;//会员类别
        int itemMulCode = 0x40;//一品多码
        int promotionItem = 0X80;//促销商品 or 赠券
        int brand = 0X100;//商品品牌
        int saleMan = 0X200;//营业员
    }

    /**
     * Per-download callback used inside this class; it is invoked synchronously on the download
     * thread, so start can read the outcome right after the download call returns.
     */
    private interface AsyncDownloadBlock<T> {
        void onProgress(T dataList);

        void onComplete(boolean success, T dataList, String errMessage);
    }

    /**
     * Defaults supportBreakpoint to false, which means item info is always cleared and fully
     * reloaded.
     */
    public static void start(int iMask, final Listener listener) {
        start(iMask, false, listener);
    }

    //supportBreakpoint商品资料是否支持断点下载
    public static void start(int iMask, final boolean supportBreakpoint, final Listener listener) {
        // Every request below uses Http.syncPost and every callback runs inline, so the steps run
        // strictly one after another on this one thread and each step sees the outcome of the one
        // before.
        GCD.dispatch_async_in_thread(() -> {
            // A one-element array because the anonymous callbacks can only capture effectively
            // final locals, yet each must write the outcome back for the next step's check.
            final boolean[] success = new boolean[]{true};

            //1.系统参数
            if (maskOn(iMask, DownloadMask.settings)) {
                GCD.dispatch_async_in_main_thread(() -> listener.onProgress("正在下载系统设置..."));

                // Integer.MAX_VALUE as RequestCount means any realistic Count is smaller, so the
                // settings download finishes after a single page.
                JSONObject param = makeRequestParam(Integer.MAX_VALUE);
                ClientInfo clientInfo = DbBase.getClientInfo();
                // PosId is added only when local client info exists; otherwise the request goes
                // out without it.
                if (clientInfo != null) {
                    try {
                        param.put("PosId", clientInfo.posId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Each failing step posts its own onComplete(false, …) and clears the flag, so
                // later steps and the final success report are skipped and the listener gets one
                // completion.
                downloadModel("client/clientsystem/clientsetting", param
                        , SysParam.class, "Settings", false, new AsyncDownloadBlock<ArrayList<SysParam>>() {
                            @Override
                            public void onProgress(ArrayList<SysParam> dataList) {

                            }

                            @Override
                            public void onComplete(boolean complete, ArrayList<SysParam> dataList, String errMessage) {
                                if (!complete) {
                                    GCD.dispatch_async_in_main_thread(() -> listener.onComplete(false, errMessage));
                                } else {
                                    DbBase.insertSysParams(dataList);

                                    // After the settings table is refilled, the freshly stored
                                    // RFRWPASS value is read back from it and pushed into the lib
                                    // util, so the order insert-then-read matters here.
                                    ApplicationEx.getLibUtil().SetUserData("RFRWPASS"
                                            , DbBase.getSysParam("RFRWPASS"));
                                }
                                success[0] = complete;
                            }
                        });
            }

            //2.操作员
            if (success[0] && maskOn(iMask, DownloadMask.operator)) {
                GCD.dispatch_async_in_main_thread(() -> listener.onProgress("正在下载操作员..."));

                downloadModel("client/clientitems/Operators", makeRequestParam(Integer.MAX_VALUE)
                        , Operator.class, "Operators"
                        , false, new AsyncDownloadBlock<ArrayList<Operator>>() {
                            @Override
                            public void onProgress(ArrayList<Operator> dataList) {

                            }

                            @Override
                            public void onComplete(boolean complete, ArrayList<Operator> dataList, String errMessage) {
                                if (!complete) {
                                    GCD.dispatch_async_in_main_thread(() -> listener.onComplete(false, errMessage));
                                } else {
                                    // Operators, salesmen, categories, brands, multi codes, member
                                    // categories and payments all follow this clear-then-insert
                                    // pattern, so a failed download leaves the old table untouched
                                    // because clearing only happens on success.
                                    DbBase.clearOperators();
                                    DbBase.insertOperators(dataList);
                                }

                                success[0] = complete;
                            }
                        });
            }

            //3.营业员
            if (success[0] && maskOn(iMask, DownloadMask.saleMan)) {
                GCD.dispatch_async_in_main_thread(() -> listener.onProgress("正在下载营业员..."));

                downloadModel("client/clientbill/salesmangetlist", makeRequestParam(Integer.MAX_VALUE)
                        , SaleMan.class, "SalesmanList"
                        , false, new AsyncDownloadBlock<ArrayList<SaleMan>>() {
                            @Override
                            public void onProgress(ArrayList<SaleMan> dataList) {

                            }

                            @Override
                            public void onComplete(boolean complete, ArrayList<SaleMan> dataList, String errMessage) {
                                if (!complete) {
                                    GCD.dispatch_async_in_main_thread(() -> listener.onComplete(false, errMessage));
                                } else {
                                    DbBase.clearSaleMans();
                                    DbBase.insertSaleMans(dataList);
                                }

                                success[0] = complete;
                            }
                        });
            }

            //4.商品类别
            if (success[0] && maskOn(iMask, DownloadMask.category)) {
                GCD.dispatch_async_in_main_thread(() -> listener.onProgress("正在下载商品类别..."));

                // Page sizes differ per step: categories ask for 10000 per page, most other steps
                // 1000, and the single-page steps Integer.MAX_VALUE.
                downloadModel("client/clientitems/categories", makeRequestParam(10000)
                        , ItemCategory.class, "Categories"
                        , false, new AsyncDownloadBlock<ArrayList<ItemCategory>>() {
                            @Override
                            public void onProgress(ArrayList<ItemCategory> dataList) {

                            }

                            @Override
                            public void onComplete(boolean complete, ArrayList<ItemCategory> dataList, String errMessage) {
                                if (!complete) {
                                    GCD.dispatch_async_in_main_thread(() -> listener.onComplete(false, errMessage));
                                } else {
                                    DbBase.clearItemCategories();
                                    DbBase.insertItemCategories(dataList);
                                }

                                success[0] = complete;
                            }
                        });
            }

            //5.商品品牌
            if (success[0] && maskOn(iMask, DownloadMask.brand)) {
                GCD.dispatch_async_in_main_thread(() -> listener.onProgress("正在下载商品品牌..."));

                downloadModel("client/clientitems/brands", makeRequestParam(1000)
                        , Brand.class, "Brands"
                        , false, new AsyncDownloadBlock<ArrayList<Brand>>() {
                            @Override
                            public void onProgress(ArrayList<Brand> arrayList) {

                            }

                            @Override
                            public void onComplete(boolean complete, ArrayList<Brand> arrayList, String errMessage) {
                                if (!complete) {
                                    GCD.dispatch_async_in_main_thread(() -> listener.onComplete(false, errMessage));
                                } else {
                                    DbBase.clearBrands();
                                    DbBase.insertBrands(arrayList);
                                }

                                success[0] = complete;
                            }
                        });
            }

            //6.商品信息
            if (success[0] && maskOn(iMask, DownloadMask.itemInfo)) {
                GCD.dispatch_async_in_main_thread(() -> listener.onProgress("正在下载商品信息..."));
                // This param object is shared with downloadItemInfo, which mutates StartId and may
                // remove Timestamp; the onComplete below reads that mutated state.
                final JSONObject param = makeRequestParam(1000);

                // The timestamp stored by the last finished item download; a missing or unparsable
                // value is expected to give 0 or less here, which forces a full reload below.
                long downloadTimestamp = ExtFunc.parseLong(DbBase.getSysParam("timestamp_iteminfo"));
                //限制采用断点下载方式的有效期
                String blockTimeStr = DbBase.getSysParam("download_item_info_block_time");
                boolean isValidResumeTime = true;
                // An empty block time leaves isValidResumeTime true, so a first resume attempt is
                // allowed without a recorded block time.
                if (!TextUtils.isEmpty(blockTimeStr)) {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date blockDate = simpleDateFormat.parse(blockTimeStr);
                        long deltaTime = new Date().getTime() - blockDate.getTime();
                        // The window is 1000*60*60*24*7 = 604,800,000 ms, which still fits in an
                        // int. A block time 8 days old gives 691,200,000, which is larger, so
                        // resume is refused and the table is reloaded; a parse failure also
                        // refuses it.
                        isValidResumeTime = deltaTime <= 1000 * 60 * 60 * 24 * 7;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isValidResumeTime = false;
                    }
                }

                // Full reload when resuming is off, no timestamp is stored, or the window has
                // expired: the table is emptied and the stored timestamp reset to "0". Otherwise
                // the stored Timestamp is sent and existing rows are kept.
                if (!supportBreakpoint || downloadTimestamp <= 0 || !isValidResumeTime) {
                    DbBase.clearItemInfos();
                    DbBase.setSysParam("timestamp_iteminfo", "0");
                } else {
                    try {
                        param.put("Timestamp", downloadTimestamp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Item pages are written to the database as each one arrives rather than
                // collected, so a long download keeps what it already fetched.
                downloadItemInfo("client/clientitems/items", param, new AsyncDownloadBlock<ArrayList<ItemInfo>>() {
                    @Override
                    public void onProgress(ArrayList<ItemInfo> dataList) {
                        // When resuming, rows may already exist locally, so they are upserted;
                        // without breakpoint support the table was just cleared at the step above,
                        // so plain inserts suffice.
                        if (supportBreakpoint)
                            DbBase.insertOrUpdateItemInfos(dataList);
                        else
                            DbBase.insertItemInfos(dataList);
                    }

                    @Override
                    public void onComplete(boolean bComplete, ArrayList<ItemInfo> dataList, String errMessage) {
                        if (!bComplete) {
                            GCD.dispatch_async_in_main_thread(() -> listener.onComplete(false, errMessage));
                        }

                        // The resume time is stamped whenever Timestamp is still in param at the
                        // end, whether or not the download finished. If downloadItemInfo dropped
                        // Timestamp after a network error, optLong returns 0 and no stamp is
                        // written.
                        if (param.optLong("Timestamp", 0) > 0) {
                            //更新下载断点
                            DbBase.setSysParam("download_item_info_block_time"
                                    , ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        }

                        // Unlike the other steps, success does not write anything here;
                        // downloadItemInfo itself stores the new timestamp when the last page
                        // arrives.
                        success[0] = bComplete;
                    }
                });
            }

            //7.一品多码
            if (success[0] && maskOn(iMask, DownloadMask.itemMulCode)) {
                GCD.dispatch_async_in_main_thread(() -> listener.onProgress("正在下载一品多码..."));

                downloadModel("client/clientitems/itemmultcodes", makeRequestParam(1000)
                        , ItemMultcode.class, "ItemMultcodes"
                        , false, new AsyncDownloadBlock<ArrayList<ItemMultcode>>() {
                            @Override
                            public void onProgress(ArrayList<ItemMultcode> dataList) {

                            }

                            @Override
                            public void onComplete(boolean complete, ArrayList<ItemMultcode> dataList, String errMessage) {
                                if (!complete) {
                                    GCD.dispatch_async_in_main_thread(() -> listener.onComplete(false, errMessage));
                                } else {
                                    DbBase.clearItemMultcodes();
                                    DbBase.insertItemMultCodes(dataList);
                                }

                                success[0] = complete;
                            }
                        });
            }

            //8.会员类别
            if (success[0] && maskOn(iMask, DownloadMask.vipCategory)) {
                GCD.dispatch_async_in_main_thread(() -> listener.onProgress("正在下载会员类别..."));

                downloadModel("client/clientmember/membercategories", makeRequestParam(1000)
                        , MemberCategory.class, "Categories"
                        , false, new AsyncDownloadBlock<ArrayList<MemberCategory>>() {
                            @Override
                            public void onProgress(ArrayList<MemberCategory> dataList) {

                            }

                            @Override
                            public void onComplete(boolean complete, ArrayList<MemberCategory> dataList, String errMessage) {
                                if (!complete) {
                                    GCD.dispatch_async_in_main_thread(() -> listener.onComplete(false, errMessage));
                                } else {
                                    DbBase.clearMemberCategories();
                                    DbBase.insertMemberCategories(dataList);
                                }

                                success[0] = complete;
                            }
                        });
            }

            //9.付款方式
            if (success[0] && maskOn(iMask, DownloadMask.payment)) {
                GCD.dispatch_async_in_main_thread(() -> listener.onProgress("正在下载付款方式..."));

                // Payments are the only step that adds an extra flag, YLP=true, to the standard
                // paging parameters.
                JSONObject paymentParam = makeRequestParam(1000);
                try {
                    paymentParam.put("YLP", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                downloadModel("client/clientitems/payments", paymentParam
                        , Payment.class, "Payments"
                        , false, new AsyncDownloadBlock<ArrayList<Payment>>() {
                            @Override
                            public void onProgress(ArrayList<Payment> dataList) {

                            }

                            @Override
                            public void onComplete(boolean complete, ArrayList<Payment> dataList, String errMessage) {
                                if (!complete) {
                                    GCD.dispatch_async_in_main_thread(() -> listener.onComplete(false, errMessage));
                                } else {
                                    DbBase.clearPayments();
                                    DbBase.insertPayments(dataList);
                                }

                                success[0] = complete;
                            }
                        });
            }


            // The promotionItem bit drives both branches: normal editions page promotion items,
            // the XY edition loads plans and coupons in one request instead.
            if (!GCFunc.isXyEdition()) {
                //10.促销商品
                if (success[0] && maskOn(iMask, DownloadMask.promotionItem)) {
                    GCD.dispatch_async_in_main_thread(() -> listener.onProgress("正在下载促销信息..."));

                    downloadModel("client/clientitems/promotionitems", makeRequestParam(1000)
                            , PromotionItem.class, "Items"
                            , false, new AsyncDownloadBlock<ArrayList<PromotionItem>>() {
                                @Override
                                public void onProgress(ArrayList<PromotionItem> dataList) {

                                }

                                @Override
                                public void onComplete(boolean complete, ArrayList<PromotionItem> dataList, String errMessage) {
                                    if (!complete) {
                                        GCD.dispatch_async_in_main_thread(() -> listener.onComplete(false, errMessage));
                                    } else {
                                        DbBase.clearPromotionItems();
                                        DbBase.insertPromotionItems(dataList);
                                    }

                                    success[0] = complete;
                                }
                            });
                }
            } else {
                //10.下载赠券
                if (success[0] && maskOn(iMask, DownloadMask.promotionItem)) {
                    GCD.dispatch_async_in_main_thread(() -> listener.onProgress("正在下载促销信息..."));
                    // downloadPromotionXY does its own clearing and inserting, so this callback
                    // only reports failure and records the outcome.
                    downloadPromotionXY(new AsyncCompleteBlock() {
                        @Override
                        public void onComplete(boolean complete, Object response, String errMessage) {
                            if (!complete) {
                                GCD.dispatch_async_in_main_thread(() -> listener.onComplete(false, errMessage));
                            }

                            success[0] = complete;
                        }
                    });
                }
            }


            // Reached with the flag still true only when every selected step succeeded, or when
            // the mask selected none of them, in which case success is reported straight away.
            if (success[0]) {
                GCD.dispatch_async_in_main_thread(() -> listener.onComplete(true, null));
            }
        });
    }

    /**
     * Generic pager: posts param, parses the array under arrayKeyName into T with Gson, and
     * repeats with StartId set to the last item's Id until Count drops below RequestCount. For
     * example, with RequestCount 1000, a page with Count 1000 ending at Id 2057 sets StartId 2057
     * and loops, and a following page with Count 400 ends it. Any non-success result or exception
     * ends the loop with onComplete(false, null, message).
     */
    @SuppressWarnings("unchecked")
    private static <T> void downloadModel(String uri, JSONObject param, Type typeOfT, String arrayKeyName, boolean streamResult
            , AsyncDownloadBlock<ArrayList<T>> downloadBlock) {

        // Every parse in this call shares one Gson instance with NullStringToEmptyAdapterFactory
        // registered.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<T>()).create();
        boolean completed = false;

        // Without streamResult this list keeps growing across pages, and onComplete receives all
        // pages together; every call in start passes false.
        ArrayList<T> dataList = new ArrayList<>();

        // The loop exits only by setting completed on a short page or by break after reporting
        // failure, so onComplete runs once per call.
        while (!completed) {
            try {
                HttpSyncResult syncResult = Http.syncPost(ApplicationEx.fullUrl(uri), param, true);
                if (syncResult.resultCode == HttpResultCode.SUCCESS) {
                    JSONArray itemJsonArray = syncResult.responseData.getJSONArray(arrayKeyName);
                    JSONObject lastJsonObject = null;

                    // With streamResult each page gets a fresh list, and onComplete then receives
                    // only the last page.
                    if (streamResult) dataList = new ArrayList<>();

                    for (int i = 0; i < itemJsonArray.length(); ++i) {
                        lastJsonObject = itemJsonArray.getJSONObject(i);

                        // Promotion dates are cut at the 'T' and their dashes removed, e.g.
                        // "2018-07-05T00:00:00" becomes "20180705". A value with no 'T', or one
                        // starting with 'T', has an index of -1 or 0 and is left as is.
                        if (typeOfT == PromotionItem.class) {
                            //BeginDate、EndDate 形如"2018-07-05T00:00:00"，只保留日期部分并去掉"-"
                            int beginDateIndex = lastJsonObject.optString("BeginDate", "").indexOf("T");
                            if (beginDateIndex > 0) {
                                lastJsonObject.put("BeginDate", lastJsonObject.getString("BeginDate").substring(0, beginDateIndex)
                                        .replace("-", ""));
                            }
                            int endDateIndex = lastJsonObject.optString("EndDate").indexOf("T");
                            if (endDateIndex > 0) {
                                lastJsonObject.put("EndDate", lastJsonObject.getString("EndDate").substring(0, endDateIndex)
                                        .replace("-", ""));
                            }
                        }

                        // The JSON object is re-serialised so Gson can map it onto typeOfT; the
                        // unchecked cast to T is why the method suppresses warnings.
                        T model = gson.fromJson(lastJsonObject.toString(), typeOfT);
                        dataList.add(model);
                    }

                    if (streamResult)
                        downloadBlock.onProgress(dataList);

                    // A missing Count reads as 0, which is below any positive RequestCount and so
                    // ends the download after this page.
                    int downloadCount = syncResult.responseData.optInt("Count", 0);
                    int requireCount = param.getInt("RequestCount");

                    // A short page is taken as the last one. Equal or larger counts mean more may
                    // follow, so the loop asks again from the last Id.
                    if (downloadCount < requireCount) {
                        completed = true;
                        downloadBlock.onComplete(true, dataList, null);
                    } else {
                        // If a full Count came with an empty array, there is no last object and
                        // StartId becomes Integer.MAX_VALUE for the next request.
                        int _startId = Integer.MAX_VALUE;
                        if (lastJsonObject != null)
                            _startId = lastJsonObject.optInt("Id", Integer.MAX_VALUE);

                        param.put("StartId", _startId);
                    }
                } else {
                    // A failure reports null data even if earlier pages were already collected, so
                    // callers never store a partial list from this method.
                    downloadBlock.onComplete(false, null, syncResult.errMessage);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The full exception trace becomes the error message shown to the listener.
                downloadBlock.onComplete(false, null, ExtFunc.getExceptionTrace(e));
                break;
            }
        }
    }

    /**
     * Item-specific pager: same StartId/Count paging over "Items", but every page goes straight to
     * onProgress, the server's Timestamp is saved only after the last page, and a network error
     * while resuming retries without the Timestamp.
     */
    @SuppressWarnings("unchecked")
    private static void downloadItemInfo(String uri, JSONObject param
            , AsyncDownloadBlock<ArrayList<ItemInfo>> downloadBlock) {

        Type typeOfT = ItemInfo.class;
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<ItemInfo>()).create();
        boolean completed = false;

        while (!completed) {
            try {
                HttpSyncResult syncResult = Http.syncPost(ApplicationEx.fullUrl(uri), param, true);
                if (syncResult.resultCode == HttpResultCode.SUCCESS) {
                    JSONArray itemJsonArray = syncResult.responseData.getJSONArray("Items");
                    JSONObject lastJsonObject = null;

                    // A fresh list per page, so onComplete receives only the final page while
                    // earlier pages reached the database through onProgress.
                    ArrayList<ItemInfo> dataList = new ArrayList<>();
                    for (int i = 0; i < itemJsonArray.length(); ++i) {
                        lastJsonObject = itemJsonArray.getJSONObject(i);
                        ItemInfo model = gson.fromJson(lastJsonObject.toString(), typeOfT);
                        dataList.add(model);
                    }

                    // This is called before the completion check, so the final page is also
                    // written through onProgress before onComplete runs.
                    downloadBlock.onProgress(dataList);

                    int downloadCount = syncResult.responseData.optInt("Count", 0);
                    int requireCount = param.getInt("RequestCount");

                    if (downloadCount < requireCount) {
                        //没有发生断点
                        completed = true;
                        // Stored only when the download finishes. A response without Timestamp
                        // stores "0", which makes the next run do a full reload.
                        DbBase.setSysParam("timestamp_iteminfo", String.valueOf(syncResult.responseData.optLong("Timestamp")));
                        downloadBlock.onComplete(true, dataList, null);
                    } else {
                        int _startId = Integer.MAX_VALUE;
                        if (lastJsonObject != null)
                            _startId = lastJsonObject.optInt("Id", Integer.MAX_VALUE);

                        param.put("StartId", _startId);
                    }
                } else if (syncResult.resultCode == HttpResultCode.NETWORK_EXCEPTION) {
                    // The first network error of a resumed download drops Timestamp and loops
                    // again with the current StartId; once Timestamp is gone, a second network
                    // error ends the download as failed.
                    if (param.optLong("Timestamp", 0) > 0) {
                        //忽略断点下载,只重试一次
                        param.remove("Timestamp");
                    } else {
                        downloadBlock.onComplete(false, null, syncResult.errMessage);
                        break;
                    }
                } else {
                    downloadBlock.onComplete(false, null, syncResult.errMessage);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                downloadBlock.onComplete(false, null, ExtFunc.getExceptionTrace(e));
                break;
            }
        }
    }

    /**
     * Single request with an empty body, no paging. The three plan tables are cleared, every plan
     * with its detail and extension rows is parsed, and all three lists are inserted only after
     * the whole parse succeeds; coupons are replaced only if present.
     */
    private static void downloadPromotionXY(final AsyncCompleteBlock completeBlock) {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();

        JSONObject param = new JSONObject();
        HttpSyncResult syncPromotionXYResult = Http.syncPost(ApplicationEx.fullUrl("client/clientitems/androidpromotion"), param, true);

        if (syncPromotionXYResult.resultCode != HttpResultCode.SUCCESS) {
            completeBlock.onComplete(false, null, syncPromotionXYResult.errMessage);
            return;
        }

        // The clears come before parsing, so an exception during parsing leaves the plan tables
        // empty and reports failure.
        try {
            DbBase.clearPubPlanMaster();
            DbBase.clearPubPlanDetail();
            DbBase.clearPubPlanSendExt();

            ArrayList<PubPlanMaster> listPubPlanMaster = new ArrayList<>();
            ArrayList<PubPlanDetail> listPubPlanDetail = new ArrayList<>();
            ArrayList<PubPlanSendExt> listPubPlanSendExtArr = new ArrayList<>();

            JSONArray jsonPubPlanMasterArray = syncPromotionXYResult.responseData.getJSONArray("Plans");
            for (int i = 0; i < jsonPubPlanMasterArray.length(); ++i) {
                JSONObject jsonObjectMaster = jsonPubPlanMasterArray.getJSONObject(i);
                PubPlanMaster pubPlanMaster = gson.fromJson(jsonObjectMaster.toString(), PubPlanMaster.class);

                // Gson may yield null for a plan entry; such entries and their nested arrays are
                // skipped.
                if (pubPlanMaster != null) {
                    // Normalises the slash-separated list in other2: "1/3/12" becomes
                    // "/01/03/12/". Non-numeric entries are dropped, and every kept entry, first
                    // and last included, is enclosed in slashes.
                    if (!TextUtils.isEmpty(pubPlanMaster.other2)) {
                        try {
                            String[] dates = pubPlanMaster.other2.split("/");
                            StringBuilder builderWeek = new StringBuilder();
                            builderWeek.append("/");
                            for (String week : dates) {
                                if (ExtFunc.isNumber(week)) {
                                    //不足2位补零的字符串，方便判断 eg:01、02..........
                                    String week2Str = String.format("%02d", ExtFunc.parseInt(week));
                                    builderWeek.append(week2Str).append("/");
                                }
                            }
                            // If formatting throws, other2 keeps its original text and the plan is
                            // still saved.
                            pubPlanMaster.other2 = builderWeek.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    listPubPlanMaster.add(pubPlanMaster);

                    // Each plan must carry both plan_detail and plan_sendex arrays; getJSONArray
                    // throws if either is missing, which fails the whole promotion download.
                    JSONArray jsonConsumeArray = jsonObjectMaster.getJSONArray("plan_detail");
                    List<PubPlanDetail> pubOfflineConsumeList = gson.fromJson(jsonConsumeArray.toString()
                            , new TypeToken<List<PubPlanDetail>>() {
                            }.getType());
                    listPubPlanDetail.addAll(new ArrayList<>(pubOfflineConsumeList));

                    JSONArray jsonSendExtArray = jsonObjectMaster.getJSONArray("plan_sendex");
                    List<PubPlanSendExt> pubPlanSendExtList = gson.fromJson(jsonSendExtArray.toString()
                            , new TypeToken<List<PubPlanSendExt>>() {
                            }.getType());
                    listPubPlanSendExtArr.addAll(new ArrayList<>(pubPlanSendExtList));
                }

            }

            // Inserts run after the loop, so rows from all plans are written together.
            DbBase.addPubPlanMasters(listPubPlanMaster);
            DbBase.addPubPlanDetails(listPubPlanDetail);
            DbBase.addPubPlanSendExts(listPubPlanSendExtArr);

            //Coupons可能为空
            if (!syncPromotionXYResult.responseData.isNull("Coupons")) {
                List<CouponInfo> xyCoupons = gson.fromJson(syncPromotionXYResult.responseData.getJSONArray("Coupons").toString(), new TypeToken<List<CouponInfo>>() {
                }.getType());
                ArrayList<CouponInfo> couponInfos = new ArrayList<>(xyCoupons);

                // Coupons are cleared only when the response carries a non-null Coupons array;
                // otherwise the existing local coupons stay.
                DbBase.clearCouponInfos();
                DbBase.addCouponInfos(couponInfos);
            }

            completeBlock.onComplete(true, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            completeBlock.onComplete(false, null, ExtFunc.getExceptionTrace(e));
        }
    }

    /**
     * Fetches the province list in one request and replaces the local province table with the
     * "Data" array.
     */
    private static void downloadProvince(final AsyncCompleteBlock completeBlock) {
        JSONObject param = new JSONObject();
        HttpSyncResult syncProvinceResult = Http.syncPost(ApplicationEx.fullUrl("client/ClientItemPackage/ProvinceDownload"), param, true);

        if (syncProvinceResult.resultCode != HttpResultCode.SUCCESS) {
            completeBlock.onComplete(false, null, syncProvinceResult.errMessage);
        } else {
            try {
                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                List<Province> provinceArr = gson.fromJson(syncProvinceResult.responseData.getJSONArray("Data").toString()
                        , new TypeToken<List<Province>>() {
                        }.getType());

                ArrayList<Province> cacheDataList = new ArrayList<>(provinceArr);
                //更新本地省份信息
                DbBase.clearProvinces();
                DbBase.insertProvinces(cacheDataList);
                completeBlock.onComplete(true, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                completeBlock.onComplete(true, null, ExtFunc.getExceptionTrace(e));
            }
        }
    }

    /**
     * Fetches the industry list in one request and replaces the local industry table with the
     * "Data" array.
     */
    private static void downloadIndustry(final AsyncCompleteBlock completeBlock) {
        JSONObject param = new JSONObject();
        HttpSyncResult syncIndustryResult = Http.syncPost(ApplicationEx.fullUrl("client/ClientItemPackage/IndustryDownload"), param, true);

        if (syncIndustryResult.resultCode != HttpResultCode.SUCCESS) {
            completeBlock.onComplete(false, null, syncIndustryResult.errMessage);
        } else {
            try {
                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                List<Industry> tmpIndustryArr = gson.fromJson(syncIndustryResult.responseData.getJSONArray("Data").toString()
                        , new TypeToken<List<Industry>>() {
                        }.getType());

                ArrayList<Industry> cacheDataList = new ArrayList<>(tmpIndustryArr);
                //更新本地行业信息
                DbBase.clearIndustries();
                DbBase.insertIndustries(cacheDataList);
                completeBlock.onComplete(true, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                completeBlock.onComplete(true, null, ExtFunc.getExceptionTrace(e));
            }
        }
    }

    /**
     * Builds the first-page parameters shared by the paging downloads; StartId begins at 0 and the
     * pagers overwrite it after each full page.
     */
    private static JSONObject makeRequestParam(int requestItemCount) {
        JSONObject param = new JSONObject();
        try {
            param.put("StartId", 0);
            param.put("RequestCount", requestItemCount);
            param.put("ValueType", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * True only when every bit of downloadFlag is set in downloadMask; for the single-bit flags
     * used here that is the same as a non-zero AND.
     */
    private static boolean maskOn(int downloadMask, int downloadFlag) {
        return (downloadMask & downloadFlag) == downloadFlag;
    }
}
