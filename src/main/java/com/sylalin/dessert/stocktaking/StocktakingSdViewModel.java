/*
 * Keeps the stocktaking bill list and the open bill's detail lines in two LiveData lists, and
 * keeps them in step with a local database (DbSale) and a server repository. Bills whose sheet
 * number starts with "TMP" exist only locally. Other bills are loaded from the server and merged
 * with locally held edits. Each change mutates the shared list in place, writes it through to
 * DbSale, and then re-sets the same list on its LiveData so observers refresh. Server calls report
 * progress through LoadingState with a per-operation code, posting 1 on success and -1 with a
 * message on failure.
 */
package com.sylalin.dessert.stocktaking;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sylalin.dessert.common.LoadingState;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.StocktakingBillSd;
import com.sylalin.dessert.dao.StocktakingDetail;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.pojo.StocktakingSdRequest;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.DispatchTask;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.Date;

/**
 * Every list mutation below changes the object returned by getValue() and then calls setValue or
 * postValue with that same object, because observers are only notified by a set, not by the
 * mutation itself.
 */
public class StocktakingSdViewModel extends ViewModel {
    /**
     * Shared repository instance that performs all server calls; local persistence goes straight
     * to DbSale.
     */
    StocktakingSdRepository stocktakingSdRepository;
    /**
     * Created lazily by its getter with an empty list, so getValue() through the getter is never
     * null.
     */
    MutableLiveData<ArrayList<StocktakingBillSd>> stocktakingBillLiveData;
    /**
     * Detail lines of the bill currently open; cleared and refilled by fetchStocktakingDetails and
     * emptied by remove, delete, approve and clear.
     */
    MutableLiveData<ArrayList<StocktakingDetail>> stocktakingDetailLiveData;

    public StocktakingSdViewModel() {
        stocktakingSdRepository = StocktakingSdRepository.shareInstance();
    }

    /**
     * Later code relies on the list instance created here staying the same, since it is cleared
     * and refilled in place.
     */
    public MutableLiveData<ArrayList<StocktakingBillSd>> getStocktakingBillLiveData() {
        if (stocktakingBillLiveData == null) {
            stocktakingBillLiveData = new MutableLiveData<>();
            ArrayList<StocktakingBillSd> value = new ArrayList<>();
            stocktakingBillLiveData.setValue(value);
        }
        return stocktakingBillLiveData;
    }

    public MutableLiveData<ArrayList<StocktakingDetail>> getStocktakingDetailLiveData() {
        if (stocktakingDetailLiveData == null) {
            stocktakingDetailLiveData = new MutableLiveData<>();
            stocktakingDetailLiveData.setValue(new ArrayList<>());
        }
        return stocktakingDetailLiveData;
    }

    /**
     * On success, rebuilds the bill list from the server result, merged with locally stored bills
     * unless param.status parses to 1.
     */
    public void fetchStocktakingBills(StocktakingSdRequest param) {
        LoadingState.post(5, 2);
        stocktakingSdRepository.fetchStocktakingBills(param, (isSuccess, result, errMsg) -> {
            try {
                if (isSuccess) {
                    //1.merge local data.
                    ArrayList<StocktakingBillSd> localBills = DbSale.getStocktakingBillSds();
                    // Reuses the live list object and empties it, so existing references to it see
                    // the rebuilt contents.
                    ArrayList<StocktakingBillSd> australianOutbreakBills = getStocktakingBillLiveData().getValue();
                    australianOutbreakBills.clear();
                    if (ExtFunc.parseInt(param.status) != 1) {
                        //如若不是查询已审核状态单据,则要合并本地暂存单据数据;
                        for (StocktakingBillSd localSD : localBills) {
                            boolean exists = false;
                            // Sheet numbers are compared case-insensitively. The inner loop stops
                            // at the first server bill that matches.
                            for (StocktakingBillSd billSD : result) {
                                if (localSD.sheetNo.equalsIgnoreCase(billSD.sheetNo)) {
                                    exists = true;
                                    // Example: local bill with modifiedCount 4, server copy with
                                    // status 0. The server copy is kept in the list, but with
                                    // status -1 and modifiedCount 4, so it shows as a local draft.
                                    if (billSD.status != 1) {//如果未审核;状态和修改次数以本地为准
                                        billSD.status = -1;
                                        billSD.modifiedCount = localSD.modifiedCount;
                                    } else {
                                        //已审核;清除该单据的本地暂存信息;
                                        DbSale.removeStocktakingBillSd(localSD.sheetNo);
                                        DbSale.removeStocktakingDetail(localSD.sheetNo);
                                    }
                                    break;
                                }
                            }
                            if (!exists) {
                                // Bills found only locally, such as TMP bills, are placed before
                                // all server bills.
                                australianOutbreakBills.add(localSD);
                            }
                        }
                    }
                    australianOutbreakBills.addAll(result);
                    getStocktakingBillLiveData().setValue(australianOutbreakBills);
                    LoadingState.post(5, 1);
                } else {
                    LoadingState.post(5, -1, errMsg);
                }
            } catch (Exception error) {
                // Exceptions are only printed; no LoadingState result is posted from this path.
                error.printStackTrace();
            }
        });
    }

    /**
     * Loads the detail lines for bill and reports through complete. It also updates bill's status
     * and modifiedCount from the server.
     */
    public void fetchStocktakingDetails(StocktakingBillSd bill, AsyncCompleteBlock<?> complete) {
        getStocktakingDetailLiveData().getValue().clear();
        //是否为本地临时单据.
        if (bill.sheetNo.startsWith("TMP")) {
            //本地新建的盘点单;直接加载本地明细数据;
            getStocktakingDetailLiveData().getValue().addAll(DbSale.getStocktakingDetails(bill.sheetNo));
            getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
            complete.onComplete(true, null, null);
            return;
        }
        stocktakingSdRepository.fetchStocktakingDetails(bill, (isSuccess, result, error) -> {
            try {
                if (isSuccess) {
                    boolean hasLocalData = false;
                    boolean isChanged = true;
                    int originStatus = bill.status;
                    getStocktakingDetailLiveData().getValue().clear();
                    //本地修改次数不小于云端且单据未审核时以本地为准;否则以云端为准;
                    if (bill.modifiedCount >= result.bill.modifiedCount && result.bill.status != 1) {
                        isChanged = false;
                        //本地没有明细时仍以云端为准;
                        if (existsEditingData(bill.sheetNo)) {
                            ArrayList<StocktakingDetail> details = DbSale.getStocktakingDetails(bill.sheetNo);
                            getStocktakingDetailLiveData().getValue().addAll(details);
                            // An existing bill with zero stored details still falls back to the
                            // server details below.
                            hasLocalData = details.size() > 0;
                        }
                    }
                    if (!hasLocalData) {
                        // Stored details are deleted before the server set is shown, so later
                        // local edits start from the server state.
                        DbSale.removeStocktakingDetail(bill.sheetNo);
                        getStocktakingDetailLiveData().getValue().addAll(result.details);
                        bill.status = result.bill.status;
                    }
                    // The server count is adopted in every success case, so the next comparison
                    // starts from it.
                    bill.modifiedCount = result.bill.modifiedCount;
                    //仅当本地存在该单据时才写回本地;
                    if (existsEditingData(bill.sheetNo)) {
                        DbSale.updateStocktakingBillSd(bill);
                    }
                    //通知页面刷新
                    getStocktakingBillLiveData().setValue(getStocktakingBillLiveData().getValue());
                    getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
                    // Only checked when the server set was taken because of the count or approval
                    // test. The new data is already loaded, but the caller receives a failure
                    // saying the bill status was changed and to retry.
                    if (isChanged && originStatus != result.bill.status) {
                        complete.onComplete(false, null, "检测到单据状态已被更改，请重试");
                    } else {
                        complete.onComplete(true, null, null);
                    }
                } else {
                    // A server message saying the bill does not exist is replaced by one naming
                    // the sheet number and saying someone else may have deleted it.
                    if (error.contains("单据不存在")) {
                        complete.onComplete(false, null, "盘点单[" + bill.sheetNo + "]不存在，可能已被他人删除");
                    } else {
                        complete.onComplete(false, null, error);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                complete.onComplete(false, null, ExtFunc.getExceptionTrace(ex));
            }
        });
    }

    /**
     * A non-null bill is reopened for local editing and is already in the list. A null bill
     * creates a new TMP draft from the login info.
     */
    public void addStocktakingBill(StocktakingBillSd bill) {
        StocktakingBillSd stocktakingBill = bill;
        if (bill != null) {
            //之前可能是服务器加载的,因此需要设置下当前本地状态为暂存/未审核
            bill.status = -1;
            bill.approveName = "";
        } else {
            stocktakingBill = new StocktakingBillSd();
            UserLoginInfo loginInfo = DbBase.getUserLoginInfo();
            // The "TMP" prefix plus the current milliseconds marks the bill as local-only;
            // fetchStocktakingDetails and delete test for this prefix.
            stocktakingBill.sheetNo = "TMP" + System.currentTimeMillis();
            stocktakingBill.operDate = ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss");
            stocktakingBill.operName = loginInfo.operatorName;
            stocktakingBill.branchID = loginInfo.branchId;
            stocktakingBill.branchName = loginInfo.branchName;
            stocktakingBill.status = -1;
            stocktakingBill.approveName = "";
        }
        DbSale.addStocktakingBillSd(stocktakingBill);
        if (bill == null) {
            //当为旧单据从服务器加载时,是不需要重复添加到LiveData列表的
            getStocktakingBillLiveData().getValue().add(0, stocktakingBill);
        }
        // Uses postValue, unlike the other methods, so observers are notified on the main thread.
        getStocktakingBillLiveData().postValue(getStocktakingBillLiveData().getValue());
    }

    public void updateStocktakingBill(StocktakingBillSd stocktakingBill) {
        DbSale.updateStocktakingBillSd(stocktakingBill);
        getStocktakingBillLiveData().setValue(getStocktakingBillLiveData().getValue());
    }

    public void removeStocktakingBill(StocktakingBillSd stocktakingBill) {
        DbSale.removeStocktakingBillSd(stocktakingBill.sheetNo);
        DbSale.removeStocktakingDetail(stocktakingBill.sheetNo);
        getStocktakingBillLiveData().getValue().remove(stocktakingBill);
        getStocktakingDetailLiveData().getValue().clear();
        getStocktakingBillLiveData().setValue(getStocktakingBillLiveData().getValue());
        getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
    }

    public void queryStocktakingItemInfo(String keyword, boolean isBarcode, AsyncCompleteBlock<ArrayList<ItemInfo>> complete) {
        stocktakingSdRepository.queryStocktakingItemInfo(keyword, isBarcode, complete);
    }

    public void queryItemStock(ItemInfo itemInfo, AsyncCompleteBlock<ItemInfo> complete) {
        stocktakingSdRepository.queryItemStock(itemInfo, complete);
    }

    /**
     * Builds a detail line from itemInfo with zero counted quantities, appends it to the live list
     * and stores it in DbSale.
     */
    public void addStocktakingDetail(StocktakingBillSd stocktakingBill, ItemInfo itemInfo) {
        StocktakingDetail detail = new StocktakingDetail();
        detail.sheetNo = stocktakingBill.sheetNo;
        // originSheetNo keeps the number the line was created under, while sheetNo is rewritten if
        // save renumbers the bill.
        detail.originSheetNo = stocktakingBill.sheetNo;
        detail.itemId = itemInfo.ID;
        detail.unitId = itemInfo.unitId;
        detail.itemCode = itemInfo.itemCode;
        detail.itemName = itemInfo.itemName;
        detail.specification = itemInfo.specification;
        detail.unitName = itemInfo.unitName;
        detail.packFactor = itemInfo.packFactor;
        detail.stockQty = itemInfo.stockQty;
        detail.largeQty = 0;
        detail.checkQty = 0;
        detail.salePrice = itemInfo.salePrice;
        detail.isStock = itemInfo.isStock;
        getStocktakingDetailLiveData().getValue().add(detail);
        DbSale.addStocktakingDetail(detail);
        getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
    }

    public void increaseStocktakingDetail(int position) {
        // An out-of-range position is ignored.
        if (position < getStocktakingDetailLiveData().getValue().size()) {
            StocktakingDetail detail = getStocktakingDetailLiveData().getValue().get(position);
            if (detail != null) {
                detail.checkQty += 1;
                // largeQty is recomputed from checkQty, with a packFactor of zero or less treated
                // as 1. Example: packFactor 12 and checkQty 24 give largeQty 2.
                detail.largeQty = detail.checkQty / (detail.packFactor > 0 ? detail.packFactor : 1);
                DbSale.updateStocktakingDetailQty(detail);
                getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
            }
        }
    }

    public void decreaseStocktakingDetail(int position) {
        StocktakingDetail detail = getStocktakingDetailLiveData().getValue().get(position);
        if (detail != null) {
            // The count stops at zero. At checkQty 0 nothing changes and nothing is written.
            if (detail.checkQty - 1 >= 0) {
                detail.checkQty -= 1;
                detail.largeQty = detail.checkQty / (detail.packFactor > 0 ? detail.packFactor : 1);
                DbSale.updateStocktakingDetailQty(detail);
                getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
            }
        }
    }

    public void updateStocktakingDetailQty(StocktakingDetail detail) {
        DbSale.updateStocktakingDetailQty(detail);
        getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
    }

    public void removeStocktakingDetail(StocktakingDetail detail) {
        // Deletion in DbSale is keyed by sheet number and item code, while the in-memory removal
        // is by object equality.
        DbSale.removeStocktakingDetail(detail.sheetNo, detail.itemCode);
        getStocktakingDetailLiveData().getValue().remove(detail);
        getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
    }

    /**
     * Returns the index of the first line whose item code matches case-insensitively, or -1 if
     * none matches.
     */
    public int getStocktakingDetailIndex(String itemCode) {
        for (int i = 0; i < getStocktakingDetailLiveData().getValue().size(); i++) {
            if (getStocktakingDetailLiveData().getValue().get(i).itemCode.equalsIgnoreCase(itemCode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when DbSale holds a stored bill row under this number.
     */
    public boolean existsEditingData(String billNo) {
        return DbSale.existsStocktakingBillStd(billNo);
    }

    public void clear() {
        // Empties the detail list without notifying observers or touching DbSale.
        getStocktakingDetailLiveData().getValue().clear();
    }

    /**
     * Sends the bill with the current detail lines to the server and posts code 7 progress.
     */
    public void save(StocktakingBillSd stocktakingBill) {
        LoadingState.post(7, 2);
        stocktakingSdRepository.save(stocktakingBill, getStocktakingDetailLiveData().getValue(), (isSuccess, result, errMsg) -> {
            if (!isSuccess) {
                LoadingState.post(7, -1, errMsg);
            } else {
                // A success without a sheet number is reported as a failure telling the user to
                // check whether the entered items can be stocktaken.
                if (TextUtils.isEmpty(result.sheetNo)) {
                    LoadingState.post(7, -1, "保存失败：未获取到合法单号，请检查录入的商品是否可以盘点");
                    return;
                }
                //保存成功,检查服务器返回的单号是否发生了改变;如是,则更新参数bill对象和stocktakingDetailLiveData集合对象;以及本地数据库
                if (!stocktakingBill.sheetNo.equalsIgnoreCase(result.sheetNo)) {
                    DbSale.updateStocktakingDetailsBillNo(stocktakingBill.sheetNo, result.sheetNo);
                    DbSale.removeStocktakingBillSd(stocktakingBill.sheetNo);
                    stocktakingBill.sheetNo = result.sheetNo;
                    DbSale.addStocktakingBillSd(stocktakingBill);
                }
                // Copies the server's fields onto the caller's bill object, which is the same
                // object held in the bill list.
                stocktakingBill.copyValue(result);
                for (StocktakingDetail detail : getStocktakingDetailLiveData().getValue()) {
                    detail.sheetNo = stocktakingBill.sheetNo;
                }
                getStocktakingBillLiveData().setValue(getStocktakingBillLiveData().getValue());
                getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
                LoadingState.post(7, 1);
            }
        });
    }

    /**
     * The local removal is shared by both branches. For server bills it runs only after the server
     * delete succeeds, so a failed delete leaves local data in place.
     */
    public void delete(StocktakingBillSd stocktakingBill) {
        DispatchTask localTask = () -> {
            DbSale.removeStocktakingBillSd(stocktakingBill.sheetNo);
            DbSale.removeStocktakingDetail(stocktakingBill.sheetNo);
            getStocktakingBillLiveData().getValue().remove(stocktakingBill);
            getStocktakingDetailLiveData().getValue().clear();
            getStocktakingBillLiveData().setValue(getStocktakingBillLiveData().getValue());
            getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
        };
        if (stocktakingBill.sheetNo.startsWith("TMP")) {
            LoadingState.post(8, 2);
            localTask.execute();
            LoadingState.post(8, 1);
        } else {
            LoadingState.post(8, 2);
            stocktakingSdRepository.delete(stocktakingBill, (isSuccess, result, errMsg) -> {
                if (!isSuccess) {
                    LoadingState.post(8, -1, errMsg);
                } else {
                    //服务端删除成功,则删除本地记录.
                    localTask.execute();
                    LoadingState.post(8, 1);
                }
            });
        }

    }

    /**
     * On success, marks the bill approved and clears the in-memory details. Stored local rows for
     * the bill are dropped when fetchStocktakingBills later sees the server status 1.
     */
    public void approve(StocktakingBillSd stocktakingBill) {
        LoadingState.post(9, 2);
        stocktakingSdRepository.approve(stocktakingBill, (isSuccess, result, errMsg) -> {
            if (!isSuccess) {
                LoadingState.post(9, -1, errMsg);
            } else {
                //服务端审核成功,更新单据状态并清空明细.
                stocktakingBill.status = 1;
                getStocktakingBillLiveData().setValue(getStocktakingBillLiveData().getValue());
                getStocktakingDetailLiveData().getValue().clear();
                getStocktakingBillLiveData().setValue(getStocktakingBillLiveData().getValue());
                getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
                LoadingState.post(9, 1);
            }
        });
    }
}
