/*
 * Keeps the in-memory list of stocktaking bills and the detail lines of the open bill, and keeps
 * both in step with the local DbSale store and the remote repository. Nearly every change edits
 * the shared list objects in place, writes the change to DbSale, and then sets the same list again
 * so observers redraw. Bills whose sheet number starts with "TMP" exist only on the device, so
 * fetching details and deleting skip the repository for them. Saving swaps the TMP number for the
 * number the server returns. Server calls report progress through LoadingState: 2 when they start,
 * 1 on success and -1 with a message on failure.
 */
package com.sylalin.dessert.stocktakingPro;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sylalin.dessert.common.LoadingState;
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
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.Date;

public class StocktakingViewModel extends ViewModel {
    /**
     * Shared instance from StocktakingRepository.shareInstance(); every remote call in this class
     * goes through it.
     */
    StocktakingRepository repository;
    /**
     * Created lazily by its getter; afterwards every setValue or postValue passes the same list
     * object back, so it is never replaced.
     */
    MutableLiveData<ArrayList<StocktakingBillPro>> stocktakingBillLiveData;
    /**
     * Details of the bill currently opened, created lazily and reused across updates like the bill
     * list.
     */
    MutableLiveData<ArrayList<StocktakingDetail>> stocktakingDetailLiveData;

    public StocktakingViewModel() {
        repository = StocktakingRepository.shareInstance();
    }

    public void createBatchNo(StocktakingBatchNoRequestPro requestPro, AsyncCompleteBlock<StocktakingBatchNo> completeBlock) {
        repository.createBatchNo(requestPro, completeBlock);
    }

    /**
     * Creates the LiveData with an empty list on first use, so getValue() is non-null for the
     * callers that mutate it directly.
     */
    public MutableLiveData<ArrayList<StocktakingBillPro>> getStocktakingBillLiveData() {
        if (stocktakingBillLiveData == null) {
            stocktakingBillLiveData = new MutableLiveData<>();
            ArrayList<StocktakingBillPro> billPros = new ArrayList<>();
            stocktakingBillLiveData.setValue(billPros);

        }
        return stocktakingBillLiveData;
    }

    public MutableLiveData<ArrayList<StocktakingDetail>> getStocktakingDetailLiveData() {
        if (stocktakingDetailLiveData == null) {
            stocktakingDetailLiveData = new MutableLiveData<>();
            stocktakingDetailLiveData.setValue(new ArrayList<StocktakingDetail>());
        }
        return stocktakingDetailLiveData;
    }

    /**
     * True when DbSale holds a local copy of the bill with this sheet number; callers treat that
     * as unsaved local edits.
     */
    public boolean existsEditingData(String billId) {
        return DbSale.existsStocktakingBillPro(billId);
    }

    /**
     * Empties the detail list in place without setting it again, so observers are not notified
     * until the next update.
     */
    public void clear() {
        getStocktakingDetailLiveData().getValue().clear();
    }

    /**
     * Rebuilds the bill list from a server query, merging in bills stored locally, and reports
     * progress under LoadingState code 5.
     */
    public void fetchStocktakingBills(StocktakingSdRequest request) {
        LoadingState.post(5, 2);
        repository.fetchStocktakingBills(request, (success, arg, error) -> {
            try {
                if (success) {
                    ArrayList<StocktakingBillPro> localBills = DbSale.getStocktakingBillPros();
                    ArrayList<StocktakingBillPro> bills = getStocktakingBillLiveData().getValue();
                    bills.clear();
                    // Local bills are merged only when the requested status is not 1; for status 1
                    // the list holds server bills alone.
                    if (ExtFunc.parseInt(request.status) != 1) {
                        for (StocktakingBillPro localBill : localBills) {
                            boolean localProcessed = false;
                            for (StocktakingBillPro serverBill : arg) {
                                // Sheet numbers match case-insensitively. When a server bill is
                                // not status 1, it is shown as locally edited (-1) with the local
                                // modifiedCount. When it is status 1, the local bill and its
                                // details are deleted. For example, local [TMP1, A] and server
                                // [A(0), B] give TMP1, A(-1), B.
                                if (localBill.sheetNo.equalsIgnoreCase(serverBill.sheetNo)) {
                                    localProcessed = true;
                                    if (serverBill.status != 1) {
                                        serverBill.status = -1;
                                        serverBill.modifiedCount = localBill.modifiedCount;
                                    } else {
                                        DbSale.removeStocktakingBillPro(localBill.sheetNo);
                                        DbSale.removeStocktakingDetail(localBill.sheetNo);
                                    }
                                    // Stops at the first matching server bill, so each local bill
                                    // is handled once.
                                    break;
                                }
                            }
                            // Only local bills with no server match are listed on their own, ahead
                            // of all server bills.
                            if (!localProcessed) {
                                bills.add(localBill);
                            }
                        }
                    }
                    bills.addAll(arg);
                    getStocktakingBillLiveData().setValue(bills);
                    LoadingState.post(5, 1);
                } else {
                    LoadingState.post(5, -1, error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Starts a local bill from a batch number, copying its id, sheet number and detail, with
     * operator and branch taken from the logged-in user.
     */
    public void addStocktakingBill(StocktakingBatchNo batchNo) {
        StocktakingBillPro billPro = new StocktakingBillPro();
        UserLoginInfo userInfo = DbBase.getUserLoginInfo();
        String checkRange = "全场盘点";
        // checkRange 0, 1 and 2 each choose their own label; any other value keeps the default
        // label assigned above.
        if (batchNo.checkRange == 0) {
            checkRange = "单品盘点";
        } else if (batchNo.checkRange == 1) {
            checkRange = "类别盘点";
        } else if (batchNo.checkRange == 2) {
            checkRange = "品牌盘点";
        }
        billPro.checkBatchNo = batchNo.sheetNo;
        billPro.checkId = batchNo.ID;
        billPro.checkRange = checkRange;
        billPro.checkDetail = batchNo.checkDetail;
        // The "TMP" prefix marks the bill as local-only, and fetchStocktakingDetails and delete
        // test for it.
        billPro.sheetNo = "TMP" + System.currentTimeMillis();
        billPro.operDate = ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        billPro.operName = userInfo.operatorName;
        billPro.branchId = userInfo.branchId;
        billPro.branchName = userInfo.branchName;
        // Status -1 is the same value the bill merge gives to locally edited bills.
        billPro.status = -1;
        billPro.approverName = "";
        DbSale.addStocktakingBillPro(billPro);
        // Inserted at index 0 so the newest bill is listed first, then the same list is set again
        // to notify observers.
        getStocktakingBillLiveData().getValue().add(0, billPro);
        getStocktakingBillLiveData().setValue(getStocktakingBillLiveData().getValue());
    }

    /**
     * With null, creates a blank TMP bill and puts it at the top. With an existing bill, marks it
     * -1 with no approver and stores a local copy, without inserting it again.
     */
    public void addStocktakingBill(StocktakingBillPro pro) {
        boolean isNewBill = pro == null;
        if (pro != null) {
            pro.status = -1;
            pro.approverName = "";
        } else {
            pro = new StocktakingBillPro();
            pro.sheetNo = "TMP" + System.currentTimeMillis();
            UserLoginInfo userLoginInfo = DbBase.getUserLoginInfo();
            pro.operDate = ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss");
            pro.operName = userLoginInfo.operatorName;
            pro.branchId = userLoginInfo.branchId;
            pro.branchName = userLoginInfo.branchName;
            pro.status = -1;
            pro.approverName = "";
        }
        DbSale.addStocktakingBillPro(pro);
        if (isNewBill) {
            getStocktakingBillLiveData().getValue().add(0, pro);
        }
        // postValue, unlike the setValue used elsewhere, may be called off the main thread and
        // delivers the value later.
        getStocktakingBillLiveData().postValue(getStocktakingBillLiveData().getValue());
    }

    /**
     * Persists an already edited bill and sets the list again so its row redraws.
     */
    public void updateStocktakingBill(StocktakingBillPro billPro) {
        DbSale.updateStocktakingBillPro(billPro);
        getStocktakingBillLiveData().setValue(getStocktakingBillLiveData().getValue());
    }

    /**
     * Loads the details of one bill into the detail list, then calls completeBlock with the
     * outcome.
     */
    public void fetchStocktakingDetails(StocktakingBillPro pro, AsyncCompleteBlock<?> completeBlock) {
        getStocktakingDetailLiveData().getValue().clear();
        // A TMP bill has no server copy, so its details come from DbSale alone and the call
        // completes at once.
        if (pro.sheetNo.startsWith("TMP")) {
            getStocktakingDetailLiveData().getValue().addAll(DbSale.getStocktakingDetails(pro.sheetNo));
            getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
            completeBlock.onComplete(true, null, null);
            return;
        }
        repository.fetchStocktakingDetails(pro, (success, arg, error) -> {
            try {
                if (success) {
                    int oldStatus = pro.status;
                    boolean serverChanged = false;
                    boolean processed = false;
                    getStocktakingDetailLiveData().getValue().clear();
                    // The server copy wins when its modifiedCount is higher or its status is 1.
                    // For example, local count 3 against server count 5 discards local details.
                    if (pro.modifiedCount < arg.bill.modifiedCount || arg.bill.status == 1) {
                        //线上数据已更新
                        serverChanged = true;
                    } else if (existsEditingData(pro.sheetNo)) {
                        // Local details count as handled only if at least one row exists; an empty
                        // local set falls through to the server details.
                        ArrayList<StocktakingDetail> localDetails = DbSale.getStocktakingDetails(pro.sheetNo);
                        getStocktakingDetailLiveData().getValue().addAll(localDetails);
                        processed = localDetails.size() > 0;
                    }
                    // When the server details are used, the bill takes the server status and the
                    // local detail rows are deleted so they cannot reappear.
                    if (!processed) {
                        pro.status = arg.bill.status;
                        DbSale.removeStocktakingDetail(pro.sheetNo);
                        getStocktakingDetailLiveData().getValue().addAll(arg.details);
                    }
                    // checkDetail and modifiedCount always follow the server, whichever detail
                    // source was used.
                    pro.checkDetail = arg.bill.checkDetail;
                    pro.modifiedCount = arg.bill.modifiedCount;
                    if (existsEditingData(pro.sheetNo)) {
                        //表示本地有数据
                        DbSale.updateStocktakingBillPro(pro);
                    }
                    getStocktakingBillLiveData().setValue(getStocktakingBillLiveData().getValue());
                    getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
                    // Failure is reported only if the server changed and the status differs from
                    // the one held before this call. A server change with the same status still
                    // succeeds.
                    if (serverChanged && oldStatus != arg.bill.status) {
                        completeBlock.onComplete(false, null, "检测到单据状态已被更改，请重试");
                    } else {
                        completeBlock.onComplete(true, null, null);
                    }
                } else {
                    // An error containing the fixed not-found phrase is replaced by a message that
                    // names the sheet number; any other error is passed on unchanged.
                    completeBlock.onComplete(false, null, error.contains("单据不存在") ? "盘点单[" + pro.sheetNo + "]不存在，可能已被他人删除" : error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception in the callback is reported to completeBlock as failure, with its
                // stack trace as the message.
                completeBlock.onComplete(false, null, ExtFunc.getExceptionTrace(e));
            }
        });
    }

    public void queryStocktakingItemInfo(String queryContent, StocktakingBillPro pro, boolean hasStockQty, AsyncCompleteBlock<ArrayList<ItemInfo>> completeBlock) {
        repository.queryStocktakingItemInfo(queryContent, pro, hasStockQty, completeBlock);
    }

    /**
     * Adds an item to the open bill with both counts at zero, appending it to the list and storing
     * it in DbSale. originSheetNo keeps the number the bill had at this time.
     */
    public void addStocktakingDetail(StocktakingBillPro pro, ItemInfo info) {
        StocktakingDetail detail = new StocktakingDetail();
        detail.sheetNo = pro.sheetNo;
        detail.originSheetNo = pro.sheetNo;
        detail.itemId = info.ID;
        detail.unitId = info.unitId;
        detail.itemCode = info.itemCode;
        detail.itemName = info.itemName;
        detail.specification = info.specification;
        detail.unitName = info.unitName;
        detail.packFactor = info.packFactor;
        detail.stockQty = info.stockQty;
        detail.largeQty = 0d;
        detail.checkQty = 0d;
        detail.salePrice = info.salePrice;
        detail.isStock = info.isStock;
        getStocktakingDetailLiveData().getValue().add(detail);
        DbSale.addStocktakingDetail(detail);
        getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
    }

    /**
     * Adds one unit at a valid position. largeQty is checkQty divided by packFactor, and a
     * packFactor of zero or less counts as 1. For example, 11 becomes 12, and with a packFactor of
     * 6 that gives largeQty 2.0.
     */
    public void increaseStocktakingDetail(int position) {
        if (position < getStocktakingDetailLiveData().getValue().size()) {
            StocktakingDetail detail = getStocktakingDetailLiveData().getValue().get(position);
            if (detail != null) {
                detail.checkQty = detail.checkQty + 1;
                detail.largeQty = detail.checkQty / (detail.packFactor > 0 ? detail.packFactor : 1);
                DbSale.updateStocktakingDetailQty(detail);
                getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
            }
        }
    }

    /**
     * Removes one unit, but never takes checkQty below zero; a count of 0 is left unchanged and
     * not written.
     */
    public void decreaseStocktakingDetail(int position) {
        StocktakingDetail detail = getStocktakingDetailLiveData().getValue().get(position);
        if (detail != null && detail.checkQty - 1 >= 0) {
            detail.checkQty = detail.checkQty - 1;
            detail.largeQty = detail.checkQty / (detail.packFactor > 0 ? detail.packFactor : 1);
            DbSale.updateStocktakingDetailQty(detail);
            getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
        }
    }

    /**
     * The caller has already changed the detail's fields in place; this only persists the
     * quantities and notifies observers.
     */
    public void updateStocktakingDetailQty(StocktakingDetail detail) {
        DbSale.updateStocktakingDetailQty(detail);
        getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
    }

    /**
     * The database row is found by sheet number and item code, while the in-memory entry is
     * removed through List.remove on the object.
     */
    public void removeStocktakingDetail(StocktakingDetail detail) {
        DbSale.removeStocktakingDetail(detail.sheetNo, detail.itemCode);
        getStocktakingDetailLiveData().getValue().remove(detail);
        getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
    }

    /**
     * Returns the index of the first detail whose item code matches case-insensitively, or -1 if
     * none does.
     */
    public int getStocktakingDetailIndex(String itemCode) {
        for (int i = 0; i < getStocktakingDetailLiveData().getValue().size(); ++i) {
            StocktakingDetail detail = getStocktakingDetailLiveData().getValue().get(i);
            if (detail.itemCode.equalsIgnoreCase(itemCode)) {
                return i;
            }
        }
        return -1;
    }

    public void fetchBatchNos(StocktakingSdRequest request, AsyncCompleteBlock<ArrayList<StocktakingBatchNo>> completeBlock) {
        repository.fetchStocktakingBatchNos(request, completeBlock);
    }

    /**
     * The task removes the bill and its details from DbSale and from both lists, which clears the
     * detail list whichever bill it held.
     */
    public void delete(StocktakingBillPro pro) {
        DispatchTask task = () -> {
            DbSale.removeStocktakingBillPro(pro.sheetNo);
            DbSale.removeStocktakingDetail(pro.sheetNo);
            getStocktakingBillLiveData().getValue().remove(pro);
            getStocktakingDetailLiveData().getValue().clear();
            getStocktakingBillLiveData().setValue(getStocktakingBillLiveData().getValue());
            getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
        };
        // TMP bills are removed at once between the start and success posts. Other bills are
        // removed locally only after the repository reports success, so a failure leaves them in
        // place.
        if (pro.sheetNo.startsWith("TMP")) {
            LoadingState.post(8, 2);
            task.execute();
            LoadingState.post(8, 1);
        } else {
            LoadingState.post(8, 2);
            repository.delete(pro, (success, result, msg) -> {
                if (!success) {
                    LoadingState.post(8, -1, msg);
                } else {
                    task.execute();
                    LoadingState.post(8, 1);
                }
            });
        }
    }

    /**
     * Sends the bill with the current detail list. On success it adopts the server's sheet number,
     * ID and modifiedCount and sets status 0.
     */
    public void save(StocktakingBillPro pro) {
        LoadingState.post(7, 2);
        repository.save(pro, getStocktakingDetailLiveData().getValue(), (success, saveBill, msg) -> {
            if (!success) {
                LoadingState.post(7, -1, msg);
            } else {
                // A success reply without a sheet number is reported as a failure, and the bill is
                // left unchanged.
                if (TextUtils.isEmpty(saveBill.sheetNo)) {
                    LoadingState.post(7, -1, "保存失败：未获取到合法单号，请检查录入的商品是否可以盘点");
                    return;
                }
                // Local detail rows are moved to the new number before pro.sheetNo is overwritten,
                // because the old number is needed to find them. For example, TMP rows move to the
                // server number.
                if (!pro.sheetNo.equalsIgnoreCase(saveBill.sheetNo)) {
                    DbSale.updateStocktakingDetailsBillNo(pro.sheetNo, saveBill.sheetNo);
                }
                pro.status = 0;
                pro.sheetNo = saveBill.sheetNo;
                pro.ID = saveBill.ID;
                pro.modifiedCount = saveBill.modifiedCount;
                // Keeps the in-memory details on the same number as their rows in DbSale.
                for (StocktakingDetail detail : getStocktakingDetailLiveData().getValue()) {
                    detail.sheetNo = pro.sheetNo;
                }
                getStocktakingBillLiveData().setValue(getStocktakingBillLiveData().getValue());
                getStocktakingDetailLiveData().setValue(getStocktakingDetailLiveData().getValue());
                LoadingState.post(7, 1);
            }
        });
    }

    /**
     * Passes the batch, range and stock flag to the repository, which returns the detail lines
     * through completeBlock.
     */
    public void fetchBatchNoContent(StocktakingBatchNo batchNo, int checkRange, int includeStockQty, AsyncCompleteBlock<ArrayList<StocktakingDetail>> completeBlock) {
        repository.fetchBatchNoContent(batchNo, checkRange, includeStockQty, completeBlock);
    }

    public void generateDiff(StocktakingBatchNo batchNo, AsyncCompleteBlock<?> completeBlock) {
        repository.generateDiff(batchNo, completeBlock);
    }

    public void approveBatchNo(StocktakingBatchNo batchNo, AsyncCompleteBlock<?> completeBlock) {
        repository.approveBatchNo(batchNo, completeBlock);
    }

    /**
     * Progress is reported through the repository's ProgressListener rather than a completion
     * block.
     */
    public void queryApproveBatchNoProgress(StocktakingBatchNo batchNo, StocktakingRepository.ProgressListener listener) {
        repository.queryApproveBatchNoProgress(batchNo, listener);
    }
}
