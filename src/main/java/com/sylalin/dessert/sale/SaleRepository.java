/*
 * Keeps the single in-progress sale of a point-of-sale app in memory and mirrored to the local
 * database: the bill header, its line items, the attached member and the promotion engine.
 * getSaleBill loads or creates the current bill and its lines on first use, and most other methods
 * rely on it having run, since they use the line list without null checks. Item-adding, quantity
 * and member changes run on a background thread through GCD, write each change to DbSale or
 * DbBase, reapply member time cards, rerun PubPlan promotions when GCFunc.isXyEdition is set, and
 * report back on the main thread. Discount, present and price-change methods run synchronously on
 * the caller's thread and rewrite line price, amount and discountType in place. The discountType
 * codes this class sets are 2 from barginningOne, 3 from discountOne, 4 from bill-wide discounts,
 * 5 from present and 6 for lines covered by a time card.
 */
package com.sylalin.dessert.sale;

import android.text.TextUtils;

import com.sylalin.dessert.ArtificialVM.VMPay;
import com.sylalin.dessert.ArtificialVM.VMPrice;
import com.sylalin.dessert.common.BillNoUtil;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.CardItem;
import com.sylalin.dessert.dao.ClientInfo;
import com.sylalin.dessert.dao.ItemCategory;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.dao.SaleMan;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.promotion.PubPlan;
import com.sylalin.dessert.promotion.PubPlanPS;
import com.sylalin.dessert.promotion.PubPlanStander;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.GCD;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.Log;

import java.util.ArrayList;
import java.util.Date;

public class SaleRepository {

    /**
     * volatile so that the double-checked locking in shareInstance hands other threads a fully
     * built instance.
     */
    private static volatile SaleRepository sInstance;

    public static SaleRepository shareInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (sInstance == null) {
            synchronized (SaleRepository.class) {
                if (sInstance == null) {
                    sInstance = new SaleRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Cached current bill header; null means the next getSaleBill call must reload it from DbSale
     * or create it.
     */
    private SaleBill mSaleBill = null;
    /**
     * Member attached to the current bill; it is also stored per bill number through
     * DbSale.setSaleBillMemberInfo.
     */
    private MemberInfo mMemberInfo = null;
    /**
     * In-memory copy of the bill's lines, kept in step with the DbSale rows; after the first load
     * the same list object is cleared and refilled rather than replaced, so anyone holding it from
     * getSaleFlows sees later changes.
     */
    private ArrayList<SaleFlow> mSaleFlows = null;
    /**
     * Replaced by a new PubPlan each time getSaleBill loads a bill, so promotion state does not
     * carry from one bill to the next.
     */
    private PubPlan mPubPlan = null;
    private PubPlanStander mPubPlanStander = null;

    /**
     * Removes the current bill row, clears the lines in place, unlinks the member without
     * repricing, then lets getSaleBill load or create the next bill. Any exception is printed and
     * swallowed, leaving whatever state was reached by then.
     */
    public void deleteSaleBill() {
        try {
            if (mSaleBill != null) {
                DbSale.removeSaleBill(mSaleBill.billNo);
            }

            if (mSaleFlows != null) {
                mSaleFlows.clear();
            }

            // The member is cleared without rerunning prices or time cards, since the lines are
            // already gone.
            setMemberInfoWithoutPromotion(null);

            mSaleBill = null;
            // mSaleBill was nulled just above, so this call goes through the full load-or-create
            // path.
            getSaleBill();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets memory for a new sale (lines, the payment flows held by VMPay, the member field)
     * without deleting the bill row or its stored member record, then loads the current bill,
     * creating one if DbSale has none.
     */
    public void startNewSaleBill() {

        if (mSaleFlows != null) {
            mSaleFlows.clear();
        }
        VMPay.shareInstance().getPayFlows().clear();
        mMemberInfo = null;
        mSaleBill = null;

        getSaleBill();
    }

    // 返回一个有效SaleBill
    public SaleBill getSaleBill() {
        // Only does work when no bill is cached; otherwise the cached bill is returned with no
        // database access.
        if (mSaleBill == null) {
            mSaleBill = DbSale.getCurrentSaleBill();
            ClientInfo clientInfo = DbBase.getClientInfo();
            UserLoginInfo userLoginInfo = DbBase.getUserLoginInfo();

            // Without client and login info no bill number can be checked, so nothing is cached
            // and null is returned; callers such as getSaleFlow read getSaleBill().billNo
            // directly, so both records must exist before they run.
            if (clientInfo == null || userLoginInfo == null) {
                mSaleBill = null;
                return null;
            }

            // No stored bill: a new one gets the client code and a freshly generated number and is
            // persisted before anything reads it.
            if (mSaleBill == null) {
                mSaleBill = new SaleBill();

                mSaleBill.clientCode = clientInfo.clientCode;
                mSaleBill.billNo = BillNoUtil.genNewBillNo();

                DbSale.addSaleBill(mSaleBill);

                // When the keep-salesman setting is on, the last salesman is carried onto the new
                // bill; setSaleMan needs mSaleBill, which is already set here.
                if (GCFunc.isKeepSaleManAfterPay()) {
                    SaleMan saleMan = DbBase.getLastSaleMan();
                    if (saleMan != null) {
                        setSaleMan(saleMan);
                    }
                }
            } else {
                // Existing bill: the member saved under its number is reattached.
                mMemberInfo = DbSale.getSaleBillMemberInfo(mSaleBill.billNo);
                // Builds a six-digit yyMMdd string: today formatted as yyyy-MM-dd, dashes removed,
                // first two characters dropped.
                String curDate = ExtFunc.getDateStr(new Date(), "yyyy-MM-dd").replace("-", "").substring(2);
                // A stored number that lacks either the current client code or branch code is
                // treated as invalid: its row is removed and a new bill is created exactly as in
                // the empty case.
                if (mSaleBill.billNo.indexOf(clientInfo.clientCode) < 0 ||
                        mSaleBill.billNo.indexOf(userLoginInfo.branchCode) < 0) {
                    Log.debug("invalidate SaleBill...recreate");

                    DbSale.removeSaleBill(mSaleBill.billNo);
                    mSaleBill = new SaleBill();

                    mSaleBill.clientCode = clientInfo.clientCode;
                    mSaleBill.billNo = BillNoUtil.genNewBillNo();

                    DbSale.addSaleBill(mSaleBill);
                    if (GCFunc.isKeepSaleManAfterPay()) {
                        SaleMan saleMan = DbBase.getLastSaleMan();
                        if (saleMan != null) {
                            setSaleMan(saleMan);
                        }
                    }
                } else if (mSaleBill.billNo.indexOf(curDate) < 0) { // 单据日期不对, 重新生成一个单号
                    // Same bill but an outdated date part: the bill is renumbered, the member
                    // record is moved to the new number because it is keyed by bill number, and
                    // the bill is reread because changeSaleBillNo only changes the stored row.
                    String oldBillNo = mSaleBill.billNo;
                    String newBillNo = BillNoUtil.genNewBillNo();
                    DbSale.changeSaleBillNo(oldBillNo, newBillNo);
                    if (mMemberInfo != null) {
                        mMemberInfo.billNo = newBillNo;
                        DbSale.removeSaleBillMemberInfo(oldBillNo);
                        DbSale.setSaleBillMemberInfo(mMemberInfo);
                    }
                    mSaleBill = DbSale.getCurrentSaleBill();   // 修改后，需要重新读取
                }
            }

            // Lines backed up under this number are put back into the live rows before loading, so
            // they appear in the list.
            if (mSaleBill != null && DbSale.existsBackupSaleFlows(mSaleBill.billNo)) {
                DbSale.restoreSaleFlows(mSaleBill.billNo);
            }

            // On first load the list is created from the database; later loads append into the
            // existing list, which deleteSaleBill and startNewSaleBill clear first. With mSaleBill
            // set, the nested getSaleBill() returns it at once.
            if (mSaleFlows == null) {
                mSaleFlows = DbSale.getSaleFlows(getSaleBill().billNo);
            } else {
                mSaleFlows.addAll(DbSale.getSaleFlows(getSaleBill().billNo));
            }

            mPubPlan = new PubPlan();
        }

        return mSaleBill;
    }

    /**
     * Creates the list through a database read if no bill has loaded it yet; getSaleBill itself
     * fills the list on a bill's first load.
     */
    public ArrayList<SaleFlow> getSaleFlows() {
        if (mSaleFlows == null) {
            mSaleFlows = DbSale.getSaleFlows(getSaleBill().billNo);
        }
        return mSaleFlows;
    }

    /**
     * Undoes pending line changes: credits each current line's time-card uses back, restores the
     * backed-up rows, clears the backup, reloads the list and reapplies the member. All of it runs
     * on a background thread, and block completes inside setMemberInfo's callback, which is posted
     * to the main thread; with no bill, block completes at once on the caller's thread.
     */
    public void restoreSaleFlows(AsyncCompleteBlock<?> block) {
        if (mSaleBill != null) {
            GCD.dispatch_async_in_thread(() -> {
                for (SaleFlow saleFlow : mSaleFlows) {
                    CardItem cardItem = DbBase.getTimeCard(saleFlow.memberTimesCardId);
                    // Lines with no card id, or whose card is not found, are skipped. Example:
                    // card usable "2", line qty 3, stored back as "5".
                    if (cardItem == null || TextUtils.isEmpty(saleFlow.memberTimesCardId)) {
                        continue;
                    }
                    double usableNum = ExtFunc.parseDouble(cardItem.usableNum) + saleFlow.qty;
                    DbBase.updateTimeCardUsableNum(cardItem.CardId, ExtFunc.formatDoubleValue(usableNum));
                }

                DbSale.restoreSaleFlows(getSaleBill().billNo);
                DbSale.clearBackupSaleFlows();

                // Clearing and refilling in place avoids duplicate lines and keeps the same list
                // instance.
                mSaleFlows.clear();

                mSaleFlows.addAll(DbSale.getSaleFlows(getSaleBill().billNo));

                // restoreTimeCard is false because the loop above already credited the card uses;
                // true would credit them a second time.
                setMemberInfo(DbSale.getSaleBillMemberInfo(getSaleBill().billNo), false, false, (complete, o, error) -> {
                    block.onComplete(true, null, null);
                });
            });
        } else {
            block.onComplete(true, null, null);
        }
    }

    /**
     * Adds one unit of an item, merging into an existing line when auto-accumulate is on or else
     * adding a new line. Work runs on a background thread; block gets the line's index in the list
     * on the main thread, or false with the discontinued message when status is "2".
     */
    public synchronized void addSaleFlow(ItemInfo itemInfo, AsyncCompleteBlock<Integer> block) {

        GCD.dispatch_async_in_thread(() -> {
            if (itemInfo.status.equalsIgnoreCase("2")) {
                GCD.dispatch_async_in_main_thread(() -> block.onComplete(false, null, "商品已停售"));
                return;
            }

            boolean isAutoAcc = GCFunc.isAutoAccItem();
            // Items with this code never merge; each call makes its own line.
            if (isAutoAcc && itemInfo.itemCode.equalsIgnoreCase("99999999")) {
                isAutoAcc = false;
            }

            boolean exists = false;
            SaleFlow oldSaleFlow = null;

            // Merges only into a line of type 0 or 1 whose price equals the item's sale price, and
            // not when isOriginPriceZero is set; getSaleFlowInArray never returns type-6 lines.
            // Example: existing qty 2 at 3.50 becomes qty 3, amount 10.50.
            if (isAutoAcc) {
                oldSaleFlow = getSaleFlowInArray(itemInfo.ID);
                if (oldSaleFlow != null) {
                    if ((oldSaleFlow.discountType == 0 || oldSaleFlow.discountType == 1) && itemInfo.salePrice == oldSaleFlow.price && !itemInfo.isOriginPriceZero) {
                        exists = true;
                    }
                }
            }

            SaleFlow tempSaleFlow = null;
            if (exists) {
                tempSaleFlow = oldSaleFlow;

                tempSaleFlow.qty++;
                tempSaleFlow.amount = ExtFunc.round(tempSaleFlow.price * tempSaleFlow.qty, 2);

                DbSale.updateSaleFlowQty(tempSaleFlow);
            } else {
                // New line priced by getSaleFlow, numbered past both the stored and in-memory
                // rows, added to the list and then inserted.
                tempSaleFlow = getSaleFlow(itemInfo);
                tempSaleFlow.rowNo = getMaxSaleFlowRowNo(tempSaleFlow.billNo);

                mSaleFlows.add(tempSaleFlow);

                DbSale.addSaleFlow(tempSaleFlow);
            }

            // With a member, the member's time card may cover the line, possibly splitting it and
            // appending a paid remainder line.
            if (getMemberInfo() != null) {
                applyTimeCard(getMemberInfo().ID, tempSaleFlow);
            }

            // In the Xy edition promotions run for this line first; the index is read after they
            // finish, so it reflects any list changes they made.
            if (GCFunc.isXyEdition()) {
                SaleFlow finalTempSaleFlow = tempSaleFlow;
                mPubPlan.execForPlu(mSaleFlows, mMemberInfo, tempSaleFlow, (complete, o, error) -> {
                    GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, mSaleFlows.indexOf(finalTempSaleFlow), null));
                });
            } else {
                SaleFlow finalTempSaleFlow = tempSaleFlow;
                GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, mSaleFlows.indexOf(finalTempSaleFlow), null));
            }
        });
    }

    /**
     * Sets an explicit quantity for an item. The merge condition also excludes measureFlag "Z";
     * qty 0 on a mergeable line deletes it and reruns all promotions, with a null index in the
     * callback. Otherwise it behaves like the single-unit overload.
     */
    public synchronized void addSaleFlow(ItemInfo itemInfo, double qty, boolean valueChanged, AsyncCompleteBlock<Integer> block) {
        GCD.dispatch_async_in_thread(() -> {
            if (itemInfo.status.equalsIgnoreCase("2")) {
                GCD.dispatch_async_in_main_thread(() -> block.onComplete(false, null, "商品已停售"));
                return;
            }

            SaleFlow oldSaleFlow = getSaleFlowInArray(itemInfo.ID);

            if (GCFunc.isAutoAccItem() && oldSaleFlow != null && !itemInfo.itemCode.equalsIgnoreCase("99999999") && !itemInfo.measureFlag.equalsIgnoreCase("Z")
                    && itemInfo.salePrice == oldSaleFlow.price && !itemInfo.isOriginPriceZero) {
                if (qty == 0) {
                    mSaleFlows.remove(oldSaleFlow);
                    DbSale.removeSaleFlow(oldSaleFlow);
                    if (GCFunc.isXyEdition()) {
                        mPubPlan.execForPluAll(mSaleFlows, mMemberInfo, false, (complete, o, error) -> {
                            GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, null, null));
                        });
                    } else {
                        GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, null, null));
                    }
                    return;
                } else {
                    // The quantity is replaced, not added to: qty 4 at 2.25 gives amount 9.00.
                    oldSaleFlow.qty = qty;
                    oldSaleFlow.amount = ExtFunc.round(oldSaleFlow.price * oldSaleFlow.qty, 2);

                    DbSale.updateSaleFlowQty(oldSaleFlow);
                }
            } else {
                oldSaleFlow = getSaleFlow(itemInfo);
                oldSaleFlow.rowNo = getMaxSaleFlowRowNo(oldSaleFlow.billNo);
                oldSaleFlow.qty = qty;
                oldSaleFlow.amount = ExtFunc.round(oldSaleFlow.price * oldSaleFlow.qty, 2);

                // Only new lines get freshBit 1 when valueChanged is set.
                if (valueChanged){
                    oldSaleFlow.freshBit = 1;
                }

                mSaleFlows.add(oldSaleFlow);

                DbSale.addSaleFlow(oldSaleFlow);
            }

            if (getMemberInfo() != null) {
                applyTimeCard(getMemberInfo().ID, oldSaleFlow);
            }

            if (GCFunc.isXyEdition()) {
                SaleFlow tempSaleFlow = oldSaleFlow;
                mPubPlan.execForPlu(mSaleFlows, mMemberInfo, tempSaleFlow, (complete, o, error) -> {
                    GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, mSaleFlows.indexOf(tempSaleFlow), null));
                });
            } else {
                SaleFlow tempSaleFlow = oldSaleFlow;
                GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, mSaleFlows.indexOf(tempSaleFlow), null));
            }
        });
    }

    /**
     * Synchronous raw insert with no row numbering, time card or promotion; the caller supplies a
     * complete line. The database is written before the list.
     */
    public void addSaleFlow(SaleFlow saleFlow) {
        DbSale.addSaleFlow(saleFlow);
        mSaleFlows.add(saleFlow);
    }

    public void addSaleFlows(ArrayList<SaleFlow> saleFlows) {
        DbSale.addSaleFlows(saleFlows);
        mSaleFlows.addAll(saleFlows);
    }

    /**
     * Changes a line's quantity on a background thread; qty 0 or less removes the line from the
     * list and the database. In the Xy edition a decrease, including removal of a line with
     * positive qty, reruns all promotions, while an equal or larger qty reruns only this line;
     * oldQty is read before the change for that comparison.
     */
    public void setSaleFlowQty(SaleFlow saleFlow, double qty, AsyncCompleteBlock<?> block) {
        GCD.dispatch_async_in_thread(() -> {
            double oldQty = saleFlow.qty;
            if (qty <= 0) {
                try {
                    mSaleFlows.remove(saleFlow);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                DbSale.removeSaleFlow(saleFlow);
            } else {
                saleFlow.qty = qty;
                saleFlow.amount = ExtFunc.round(saleFlow.price * saleFlow.qty, 2);

                DbSale.updateSaleFlowQty(saleFlow);
            }

            if (GCFunc.isXyEdition()) {
                if (qty < oldQty) {
                    mPubPlan.execForPluAll(mSaleFlows, mMemberInfo, false, (complete, o, error) -> {
                        GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, null, null));
                    });
                } else {
                    mPubPlan.execForPlu(mSaleFlows, mMemberInfo, saleFlow, (complete, o, error) -> {
                        GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, null, null));
                    });
                }
            } else {
                GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, null, null));
            }
        });
    }

    /**
     * Inserts a weighed line built by the caller as it is, with no row numbering here, then reruns
     * promotions for it in the Xy edition.
     */
    public void addWeightSaleFlow(SaleFlow saleFlow, AsyncCompleteBlock<?> block) {
        GCD.dispatch_async_in_thread(() -> {
            DbSale.addSaleFlow(saleFlow);
            mSaleFlows.add(saleFlow);

            if (GCFunc.isXyEdition()) {
                mPubPlan.execForPlu(mSaleFlows, mMemberInfo, saleFlow, (complete, o, error) -> {
                    GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, null, null));
                });
            } else {
                GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, null, null));
            }
        });
    }

    /**
     * Returns the first line for the item id that is not a time-card line, so card-covered
     * quantities are never merged into.
     */
    private SaleFlow getSaleFlowInArray(int itemID) {
        for (int i = 0; i < mSaleFlows.size(); i++) {
            SaleFlow saleFlow = mSaleFlows.get(i);
            if (saleFlow.itemId == itemID && saleFlow.discountType != 6) {
                return saleFlow;
            }
        }

        return null;
    }

    /**
     * Parses a scale barcode of 13 or 18 characters that starts with GCFunc.getBalanceCode:
     * characters 2 to 6 are the item code and 7 to 11 a five-digit value. Failure callbacks carry
     * no message, and any exception also ends in failure.
     */
    public void parseFreshCode(String barcode, AsyncCompleteBlock<SaleFlow> block) {
        GCD.dispatch_async_in_thread(() -> {
            try {
                if (barcode.length() != 13 && barcode.length() != 18) {
                    GCD.dispatch_async_in_main_thread(() -> block.onComplete(false, null, null));
                    return;
                }

                String balanceCode = GCFunc.getBalanceCode();
                if (!barcode.startsWith(balanceCode)) {
                    GCD.dispatch_async_in_main_thread(() -> block.onComplete(false, null, null));
                    return;
                }

                String itemCode = barcode.substring(2, 7);
                ItemInfo itemInfo = DbBase.getItemInfo(itemCode);
                if (itemInfo == null) {
                    GCD.dispatch_async_in_main_thread(() -> block.onComplete(false, null, null));
                    return;
                }

                SaleFlow saleFlow = getSaleFlow(itemInfo);

                // Decimal places come from settings: balanceCodeM for money, balanceCodeW for
                // weight, and getBalanceCodeC for items with measureFlag "S".
                int itemMoney = ExtFunc.parseInt(barcode.substring(7, 12));
                int balanceCodeM = GCFunc.getBalanceCodeM();
                int balanceCodeW = GCFunc.getBalanceCodeW();
                if (barcode.length() == 13) {

                    if (GCFunc.balanceCode13IsValueAmount()) {
                        // Value-amount mode: with balanceCodeM 2, "01250" gives amount 12.50; at
                        // price 25.00 qty becomes 0.5.
                        saleFlow.amount = ExtFunc.round(itemMoney / Math.pow(10, balanceCodeM), 2);

                        double price;

                        // Xy edition with special downstream divides by the lower of the
                        // non-member special price and the line price, so qty matches the price
                        // actually charged.
                        if (GCFunc.isXyEdition() && GCFunc.isSpecialDownstream()) {
                            double priceNoVip = PubPlanPS.specPriceNoVip(saleFlow);
                            price = priceNoVip < saleFlow.price ? priceNoVip : saleFlow.price;
                        } else {
                            price = itemInfo.salePrice;
                        }
                        saleFlow.qty = ExtFunc.round(saleFlow.amount / price, 4);
                    } else {
                        // Otherwise the five digits are a quantity: with 3 decimals, "01250" gives
                        // qty 1.25, and at 8.00 an amount of 10.00.
                        int decimals = itemInfo.measureFlag.equalsIgnoreCase("S") ? GCFunc.getBalanceCodeC() : balanceCodeW;
                        saleFlow.qty = ExtFunc.round(itemMoney / Math.pow(10, decimals), 4);
                        saleFlow.amount = ExtFunc.round(saleFlow.qty * saleFlow.price, 2);
                    }

                    saleFlow.freshBit = 13;

                    // Outside the Xy edition the line is repriced for the current member and
                    // amount is recomputed from qty, so in value-amount mode it can differ from
                    // the amount in the barcode.
                    if (!GCFunc.isXyEdition()) {
                        VMPrice.initPrice(saleFlow, mMemberInfo);
                        saleFlow.amount = ExtFunc.round(saleFlow.qty * saleFlow.price, 2);
                    }

                } else if (barcode.length() == 18) {

                    // 18-character codes carry both amount and weight, and price is derived:
                    // amount 12.50, weight 0.500 gives 25.00. It is saved as freshPrice and
                    // originalPrice so setMemberInfo's resets (freshBit 18) restore the barcode
                    // price.
                    int decimals = itemInfo.measureFlag.equalsIgnoreCase("S") ? GCFunc.getBalanceCodeC() : balanceCodeW;
                    int itemWeight = ExtFunc.parseInt(barcode.substring(12, 17));

                    saleFlow.amount = ExtFunc.round(itemMoney / Math.pow(10, balanceCodeM), 2);
                    saleFlow.qty = ExtFunc.round(itemWeight / Math.pow(10, decimals), 4);
                    saleFlow.price = ExtFunc.round(saleFlow.amount / saleFlow.qty, 2);
                    saleFlow.freshPrice = saleFlow.price;
                    saleFlow.originalPrice = saleFlow.freshPrice;

                    saleFlow.freshBit = 18;
                }

                // The row number is taken before the line joins the list, so getMaxSaleFlowRowNo
                // does not count it.
                saleFlow.rowNo = getMaxSaleFlowRowNo(saleFlow.billNo);

                mSaleFlows.add(saleFlow);

                DbSale.addSaleFlow(saleFlow);

                if (GCFunc.isXyEdition()) {
                    mPubPlan.execForPlu(mSaleFlows, mMemberInfo, saleFlow, (complete, o, error) -> {
                        GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, saleFlow, null));
                    });
                } else {
                    GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, saleFlow, null));
                }
            } catch (Exception e) {
                e.printStackTrace();

                GCD.dispatch_async_in_main_thread(() -> block.onComplete(false, null, null));
            }
        });
    }

    /**
     * Marks a line as type 5 with price and amount zero; originalPrice is kept so cancelPresent
     * can rebuild the price. Promotions are not rerun.
     */
    public void present(SaleFlow saleFlow) {
        saleFlow.discountType = 5;
        saleFlow.price = 0;
        saleFlow.amount = 0;

        DbSale.updateSaleFlow(saleFlow);
    }

    /**
     * Restores a presented line to type 0: outside the Xy edition VMPrice reprices it for the
     * current member, in the Xy edition it goes back to originalPrice; amount follows from price
     * and qty.
     */
    public void cancelPresent(SaleFlow saleFlow) {
        saleFlow.discountType = 0;

        if (!GCFunc.isXyEdition()) {
            VMPrice.initPrice(saleFlow, mMemberInfo);
        } else {
            saleFlow.price = ExtFunc.round(saleFlow.originalPrice, 2);
        }

        saleFlow.amount = ExtFunc.round(saleFlow.price * saleFlow.qty, 2);

        DbSale.updateSaleFlow(saleFlow);
    }

    /**
     * The percentage is applied to originalPrice, so repeated calls do not compound: 20.00 at 85
     * gives 17.00, and qty 3 gives 51.00.
     */
    public void discountOne(SaleFlow saleFlow, int discount) {

        saleFlow.discount = discount;
        saleFlow.price = ExtFunc.round((saleFlow.originalPrice * discount) / 100, 2);
        saleFlow.amount = ExtFunc.round(saleFlow.price * saleFlow.qty, 2);
        saleFlow.discountType = 3;

        DbSale.updateSaleFlow(saleFlow);
    }

    /**
     * Bill-wide percentage that skips type-5 and non-discountable lines; every other line becomes
     * type 4, even if it was changed before. doSelectedOnly applies it to the current price and
     * compounds (18.00 at 90 gives 16.20); otherwise it starts from originalPrice.
     */
    public void discountBill(int discount, boolean doSelectedOnly) {
        for (SaleFlow saleFlow : mSaleFlows) {
            if (saleFlow.discountType == 5 || !saleFlow.discountAble) {
                continue;
            }

            saleFlow.discount = discount;
            saleFlow.price = ExtFunc.round(((doSelectedOnly ? saleFlow.price : saleFlow.originalPrice) * discount) / 100, 2);
            saleFlow.amount = ExtFunc.round(saleFlow.price * saleFlow.qty, 2);
            saleFlow.discountType = 4;

            DbSale.updateSaleFlow(saleFlow);
        }
    }

    /**
     * Replaces the in-memory and stored lines with the given list; it reads mSaleBill.billNo, so a
     * bill must be loaded. clear and addAll keep the same list instance.
     */
    public void cancelDiscountBill(ArrayList<SaleFlow> saleFlows) {
        mSaleFlows.clear();
        mSaleFlows.addAll(saleFlows);

        DbSale.clearSaleFlow(mSaleBill.billNo);
        DbSale.addSaleFlows(saleFlows);
    }

    /**
     * Sets the price directly; discount is the truncated percentage, e.g. 20.00 to 13.33 gives
     * 66.65 and then 66. The new price is not rounded here.
     */
    public void barginningOne(SaleFlow saleFlow, double newPrice) {
        saleFlow.discount = (int) ((newPrice / saleFlow.originalPrice) * 100);
        saleFlow.price = newPrice;
        saleFlow.amount = ExtFunc.round(saleFlow.price * saleFlow.qty, 2);
        saleFlow.discountType = 2;

        DbSale.updateSaleFlow(saleFlow);
    }

    // 修改抹零整单打折
    public void barginningBill(double newBillAmount, boolean doSelectedOnly) {

        ArrayList<SaleFlow> l_sf = mSaleFlows;
        boolean isXy = GCFunc.isXyEdition();

        double billAmount = 0;
        double amount = 0;

        for (SaleFlow saleFlow : l_sf) {
            if (doSelectedOnly || saleFlow.discountType == 0) {
                if (isXy ? saleFlow.allowChangePrice : saleFlow.discountAble) {
                    amount += saleFlow.amount;
                }
            }
            billAmount += saleFlow.amount;
        }

        // Example: eligible 100.00 within a bill of 100.00, target 90.00, cut 10 percent, discount
        // 90. The cast truncates: a cut of 7.5 becomes 7, discount 93.
        int discount = 100 - (int) ExtFunc.round(((billAmount - newBillAmount) / amount) * 100, 2);
        double newAmount = 0;

        for (SaleFlow saleFlow : l_sf) {
            if (doSelectedOnly || saleFlow.discountType == 0) {
                if (isXy ? saleFlow.allowChangePrice : saleFlow.discountAble) {
                    saleFlow.discount = discount;
                    saleFlow.price = ExtFunc.round(((doSelectedOnly ? saleFlow.price : saleFlow.originalPrice) * discount) / 100, 2);
                    saleFlow.amount = ExtFunc.round(saleFlow.price * saleFlow.qty, 2);
                    saleFlow.discountType = 4;
                    saleFlow.plan_no = "";

                    DbSale.updateSaleFlow(saleFlow);
                }
            }

            newAmount += saleFlow.amount;
        }

        // The gap goes into the first eligible line whose amount stays at or above zero, and its
        // price is recomputed as amount over qty. This loop checks neither discountType nor
        // doSelectedOnly. Example: a total of 90.03 against 90.00 lowers that line by 0.03.
        if (newAmount != newBillAmount) {
            try {
                for (SaleFlow saleFlow : l_sf) {
                    if (isXy ? saleFlow.allowChangePrice : saleFlow.discountAble) {
                        if (saleFlow.amount + newBillAmount - newAmount >= 0) {
                            saleFlow.amount += newBillAmount - newAmount;
                            saleFlow.price = ExtFunc.round(saleFlow.amount / saleFlow.qty, 2);
                            DbSale.updateSaleFlow(saleFlow);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Example: qty 3 at 3.33 with amount 10.00 has a diff of 0.01; it becomes qty 2 at 6.66
        // plus a new single-unit line at 3.34, so each line's qty times price matches its amount.
        // A line with qty under 1 takes the diff in its price instead (qty 0.5, diff 0.01, price
        // plus 0.02); lines with qty exactly 1 are left for the final pass.
        for (int i = 0; i < l_sf.size(); i++) {
            SaleFlow saleFlow = l_sf.get(i);
            if (saleFlow.discountType == 4) {
                double tempAmount1 = saleFlow.qty * saleFlow.price;
                double diffAmount = ExtFunc.round(saleFlow.amount - tempAmount1, 2);

                if (diffAmount == 0) {
                    continue;
                }

                if (saleFlow.qty > 1) {
                    double oldAmount = saleFlow.amount;

                    saleFlow.qty -= 1;
                    saleFlow.amount = ExtFunc.round(saleFlow.price * saleFlow.qty, 2);
                    saleFlow.valueChanged = true;
                    DbSale.updateSaleFlow(saleFlow);

                    SaleFlow newSaleFlow = (SaleFlow) saleFlow.clone();

                    newSaleFlow.ID = -1;
                    newSaleFlow.rowNo = getMaxSaleFlowRowNo(newSaleFlow.billNo);
                    newSaleFlow.qty = 1;
                    newSaleFlow.amount = ExtFunc.round(oldAmount - saleFlow.amount, 2);
                    newSaleFlow.price += diffAmount;
                    newSaleFlow.valueChanged = true;

                    mSaleFlows.add(newSaleFlow);

                    DbSale.addSaleFlow(newSaleFlow);
                } else if (saleFlow.qty < 1) {
                    saleFlow.price += ExtFunc.round(diffAmount / saleFlow.qty, 2);
                    saleFlow.valueChanged = true;
                    DbSale.updateSaleFlow(saleFlow);
                }
            }
        }

        // Final check over all type-4 lines: stored amounts against qty times price, with
        // itemIndex on the last single-unit line. The gap goes into that line's price; without
        // one, the first line with qty over 1 is split as above, or else the first fractional line
        // takes it.
        amount = 0;   // 记录整单金额, 以及每一项小计金额
        double tempAmount = 0;
        int itemIndex = -1;

        for (int i = 0; i < l_sf.size(); i++) {
            SaleFlow saleFlow = l_sf.get(i);
            if (saleFlow.discountType == 4) {
                tempAmount += saleFlow.qty * saleFlow.price;
                amount += saleFlow.amount;

                if (saleFlow.qty == 1) {
                    itemIndex = i;
                }
            }
        }

        double diffAmount = ExtFunc.round(amount - tempAmount, 2);
        if (diffAmount != 0) {
            if (itemIndex == -1) {

                for (int i = 0; i < l_sf.size(); i++) {
                    if (l_sf.get(i).discountType == 4 && l_sf.get(i).qty > 1) {
                        itemIndex = i;
                        break;
                    }
                }

                if (itemIndex != -1) {
                    SaleFlow saleFlow = l_sf.get(itemIndex);
                    double oldAmount = saleFlow.amount;

                    saleFlow.qty -= 1;
                    saleFlow.amount = ExtFunc.round(saleFlow.price * saleFlow.qty, 2);
                    saleFlow.valueChanged = true;
                    DbSale.updateSaleFlow(saleFlow);

                    SaleFlow newSaleFlow = (SaleFlow) saleFlow.clone();

                    newSaleFlow.ID = -1;
                    newSaleFlow.rowNo = getMaxSaleFlowRowNo(newSaleFlow.billNo);
                    newSaleFlow.qty = 1;
                    newSaleFlow.amount = ExtFunc.round(oldAmount - saleFlow.amount, 2);
                    newSaleFlow.price += diffAmount;
                    newSaleFlow.valueChanged = true;

                    mSaleFlows.add(newSaleFlow);

                    DbSale.addSaleFlow(newSaleFlow);
                } else {
                    for (int i = 0; i < l_sf.size(); i++) {
                        if (l_sf.get(i).discountType == 4 && l_sf.get(i).qty < 1) {
                            SaleFlow saleFlow = l_sf.get(i);
                            saleFlow.price += ExtFunc.round(diffAmount / saleFlow.qty, 2);
                            DbSale.updateSaleFlow(saleFlow);
                            break;
                        }
                    }
                }

            } else {
                SaleFlow saleFlow = l_sf.get(itemIndex);
                saleFlow.price += diffAmount;
                DbSale.updateSaleFlow(saleFlow);
            }
        }
    }

    /**
     * Needs a loaded bill; null clears the salesman to id 0 and an empty name. The bill header,
     * the in-memory lines and every stored line of the bill are updated.
     */
    public void setSaleMan(SaleMan saleMan) {
        mSaleBill.saleManId = saleMan == null ? 0 : saleMan.ID;
        mSaleBill.saleManName = saleMan == null ? "" : saleMan.name;

        DbSale.updateSaleBill(mSaleBill);

        if (mSaleFlows != null) {
            for (SaleFlow flow : mSaleFlows) {
                flow.salesmanId = saleMan == null ? 0 : saleMan.ID;
            }
        }

        DbSale.updateSaleFlowSaleMan(mSaleBill.billNo, saleMan == null ? 0 : saleMan.ID);
    }

    public MemberInfo getMemberInfo() {
        return mMemberInfo;
    }

    /**
     * Shorthand that keeps the promotion balance and credits time cards back before reapplying
     * them.
     */
    public void setMemberInfo(MemberInfo memberInfo, AsyncCompleteBlock<?> block) {
        setMemberInfo(memberInfo, false, true, block);
    }

    /**
     * Synchronous: stores or clears the member under the current bill number and nothing else,
     * with no repricing, time cards or promotions.
     */
    public void setMemberInfoWithoutPromotion(MemberInfo memberInfo) {
        mMemberInfo = memberInfo;

        if (mMemberInfo != null) {
            // The old record is removed first so the new one replaces any earlier member for this
            // bill.
            memberInfo.billNo = BillNoUtil.getCurrentBillNo();
            DbSale.removeSaleBillMemberInfo(BillNoUtil.getCurrentBillNo());
            DbSale.setSaleBillMemberInfo(memberInfo);
        } else {
            DbSale.removeSaleBillMemberInfo(BillNoUtil.getCurrentBillNo());
        }
    }

    public void setMemberInfo(MemberInfo memberInfo, boolean ignoreBalance, AsyncCompleteBlock<?> block) {
        setMemberInfo(memberInfo, ignoreBalance, true, block);
    }

    /**
     * Attaches or clears the member and reprices every line on a background thread. Each time-card
     * line goes back to its base price and type 0, with card uses credited back when
     * restoreTimeCard is set, and then time cards are applied for the new member. All writes share
     * one transaction; an exception is printed and endTransaction still runs. With a null block
     * there is no callback and, in the Xy edition, no promotion rerun.
     */
    public void setMemberInfo(MemberInfo memberInfo, boolean ignoreBalance, boolean restoreTimeCard, AsyncCompleteBlock<?> block) {
        GCD.dispatch_async_in_thread(() -> {
            mMemberInfo = memberInfo;

            if (memberInfo != null) {
                memberInfo.billNo = BillNoUtil.getCurrentBillNo();
                DbSale.removeSaleBillMemberInfo(mMemberInfo.billNo);
                DbSale.setSaleBillMemberInfo(memberInfo);
            } else {
                DbSale.removeSaleBillMemberInfo(BillNoUtil.getCurrentBillNo());
            }

            // Clearing the member gives memberID 0, and applyTimeCard then looks up cards for id
            // 0.
            int memberID = (mMemberInfo == null ? 0 : mMemberInfo.ID);

            if (!GCFunc.isXyEdition()) {
                if (mSaleFlows != null) {

                    try {
                        DbSale.beginTransaction();

                        for (int i = 0; i < mSaleFlows.size(); i++) {
                            SaleFlow saleFlow = mSaleFlows.get(i);

                            // Type-61 lines are skipped entirely in this loop: no reset, repricing
                            // or time card.
                            if (saleFlow.discountType == 61) {
                                continue;
                            }

                            CardItem cardItem = DbBase.getTimeCard(saleFlow.memberTimesCardId);

                            if (cardItem != null && !TextUtils.isEmpty(saleFlow.memberTimesCardId)) {
                                if (restoreTimeCard) {
                                    double usableNum = ExtFunc.parseDouble(cardItem.usableNum) + saleFlow.qty;
                                    DbBase.updateTimeCardUsableNum(cardItem.CardId, ExtFunc.formatDoubleValue(usableNum));
                                }

                                // The base price is the barcode price for 18-character scale lines
                                // and originalPrice otherwise. Example: card usable "1", line qty
                                // 2, card becomes "3" when restoreTimeCard is set.
                                saleFlow.price = saleFlow.freshBit == 18 ? saleFlow.freshPrice : saleFlow.originalPrice;
                                saleFlow.discountType = 0;
                                saleFlow.memberTimesCardId = "";
                            }

                            // Only lines of types 2, 3, 4, 5 and 6 keep their price; the rest are
                            // reset so VMPrice.updatePrice starts from the base price for the new
                            // member.
                            if (saleFlow.discountType != 5 && saleFlow.discountType != 3 && saleFlow.discountType != 2 && saleFlow.discountType != 6 && saleFlow.discountType != 4) {
                                saleFlow.price = saleFlow.freshBit == 18 ? saleFlow.freshPrice : saleFlow.originalPrice;
                                saleFlow.discountType = 0;
                                saleFlow.memberTimesCardId = "";
                            }

                            VMPrice.updatePrice(saleFlow, mMemberInfo);

                            DbSale.updateSaleFlow(saleFlow);

                            applyTimeCard(memberID, saleFlow);
                        }

                        DbSale.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DbSale.endTransaction();
                    }
                }
            } else {
                // Xy edition: only time-card lines are reset here, and pricing is left to
                // execForPluAll below.
                if (mSaleFlows != null) {
                    try {
                        DbSale.beginTransaction();

                        for (int i = 0; i < mSaleFlows.size(); i++) {
                            SaleFlow saleFlow = mSaleFlows.get(i);

                            CardItem cardItem = DbBase.getTimeCard(saleFlow.memberTimesCardId);

                            if (cardItem != null && !TextUtils.isEmpty(saleFlow.memberTimesCardId)) {
                                if (restoreTimeCard) {
                                    double usableNum = ExtFunc.parseDouble(cardItem.usableNum) + saleFlow.qty;
                                    DbBase.updateTimeCardUsableNum(cardItem.CardId, ExtFunc.formatDoubleValue(usableNum));
                                }

                                saleFlow.price = saleFlow.freshBit == 18 ? saleFlow.freshPrice : saleFlow.originalPrice;
                                saleFlow.discountType = 0;
                                saleFlow.memberTimesCardId = "";
                            }

                            applyTimeCard(memberID, saleFlow);
                        }

                        DbSale.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DbSale.endTransaction();
                    }
                }
            }

            // Promotions run after the transaction so they see the repriced lines; ignoreBalance
            // is passed to them.
            if (block != null) {
                if (GCFunc.isXyEdition()) {
                    mPubPlan.execForPluAll(mSaleFlows, mMemberInfo, ignoreBalance, (complete, o, error) -> {
                        GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, null, null));
                    });
                } else {
                    GCD.dispatch_async_in_main_thread(() -> block.onComplete(true, null, null));
                }
            }
        });
    }

    /**
     * Covers a line with the first card DbBase.getTimeCards returns for the member and item code;
     * with no card the line is unchanged. If the card has enough uses the whole line becomes free
     * (type 6) and the card drops by qty, floored: usable 5, qty 1.5 leaves 3. Otherwise a clone
     * keeps the rest at full price and the original becomes the free part, with the card set to
     * "0": usable 2, qty 5 gives a paid line of qty 3 and a free line of qty 2.
     */
    private void applyTimeCard(int memberID, SaleFlow saleFlow) {

        ArrayList<CardItem> cardItems = DbBase.getTimeCards(memberID, saleFlow.itemCode);
        if (cardItems.size() == 0) {
            return;
        }

        CardItem cardItem = cardItems.get(0);

        double usableNum = ExtFunc.parseDouble(cardItem.usableNum);
        if (usableNum >= saleFlow.qty) {
            saleFlow.price = 0;
            saleFlow.amount = 0;
            saleFlow.discountType = 6;
            saleFlow.memberTimesCardId = cardItem.CardId;

            usableNum = Math.floor(ExtFunc.parseDouble(cardItem.usableNum) - saleFlow.qty);
            DbBase.updateTimeCardUsableNum(cardItem.CardId, ExtFunc.formatDoubleValue(usableNum));

            DbSale.updateSaleFlow(saleFlow);
        } else {
            double nonCardNum = saleFlow.qty - usableNum;

            SaleFlow tempSaleFlow = (SaleFlow) saleFlow.clone();

            tempSaleFlow.qty = nonCardNum;
            tempSaleFlow.amount = ExtFunc.round(tempSaleFlow.qty * tempSaleFlow.price, 2);
            tempSaleFlow.rowNo = getMaxSaleFlowRowNo(mSaleBill.billNo);

            DbSale.addSaleFlow(tempSaleFlow);
            mSaleFlows.add(tempSaleFlow);

            saleFlow.qty = usableNum;
            saleFlow.price = 0;
            saleFlow.amount = 0;
            saleFlow.discountType = 6;
            saleFlow.memberTimesCardId = cardItem.CardId;

            DbBase.updateTimeCardUsableNum(cardItem.CardId, "0");

            DbSale.updateSaleFlow(saleFlow);
        }
    }

    /**
     * Starts from DbSale's value and moves past any in-memory row at or above it. Example: stored
     * 3, rows 3 then 5 give 4, then 6; list order matters, since rows 5 then 3 go straight to 6
     * and stay there.
     */
    private int getMaxSaleFlowRowNo(String billNo) {
        int rowNo = DbSale.getMaxSaleFlowRowNo(billNo);

        for (int i = 0; i < mSaleFlows.size(); i++) {
            SaleFlow saleFlow = mSaleFlows.get(i);
            if (saleFlow.rowNo >= rowNo) {
                rowNo = saleFlow.rowNo + 1;
            }
        }

        return rowNo;
    }

    /**
     * DbSale.suspendBill takes the current bill, then deleteSaleBill removes it and starts a fresh
     * bill.
     */
    public void suspendSaleBill() {
        DbSale.suspendBill();

        deleteSaleBill();
    }

    /**
     * Reactivates a suspended bill by number and reloads the header. getSaleBill already appends
     * lines to the list, so the list is cleared and reloaded from the current bill number to avoid
     * doubles; the member comes from the database.
     */
    public void resumeSaleBill(String hangSaleNo) {
        DbSale.resumeSuspendBill(hangSaleNo);

        mSaleBill = null;
        getSaleBill();

        mSaleFlows.clear();
        mSaleFlows.addAll(DbSale.getSaleFlows(BillNoUtil.getCurrentBillNo()));

        mMemberInfo = DbSale.getSaleBillMemberInfo(BillNoUtil.getCurrentBillNo());
    }

    /**
     * Builds an unsaved line of qty 1 from an item, with ID 0 and rowNo 0 left for callers to set;
     * it calls getSaleBill, which may create a bill. hexItemId is lowercase hex, e.g. 255 gives
     * "ff". Price comes from VMPrice.initPrice for the current member outside the Xy edition, or
     * the item's sale price in it, and amount follows from it.
     */
    public SaleFlow getSaleFlow(ItemInfo itemInfo) {
        SaleFlow saleFlow = new SaleFlow();

        saleFlow.billNo = getSaleBill().billNo;
        saleFlow.ID = 0;
        saleFlow.hexId = "0";
        saleFlow.rowNo = 0;
        saleFlow.itemId = itemInfo.ID;
        saleFlow.hexItemId = String.format("%x", itemInfo.ID);
        saleFlow.categoryId = itemInfo.categoryId;
        saleFlow.itemCode = itemInfo.itemCode;
        saleFlow.itemName = itemInfo.itemName;

        saleFlow.originalPrice = itemInfo.salePrice;
        saleFlow.qty = 1;

        if (!GCFunc.isXyEdition()) {
            VMPrice.initPrice(saleFlow, mMemberInfo);
        } else {
            saleFlow.price = itemInfo.salePrice;
        }

        saleFlow.amount = ExtFunc.round(saleFlow.price * saleFlow.qty, 2);

        saleFlow.salesmanId = getSaleBill().saleManId;
        saleFlow.salesmanAmt = 0;

        saleFlow.returnQty = 0;

        if (GCFunc.isXyEdition()) {
            saleFlow.discountAble = itemInfo.allowDiscount;
            saleFlow.allowChangePrice = itemInfo.allowChangePrice;
            saleFlow.allowGive = itemInfo.allowGive;
            saleFlow.allowMemberDiscount = itemInfo.allowDiscount;
            saleFlow.allowPromotion = itemInfo.allowPromotion;
        } else {
            saleFlow.discountAble = itemInfo.isDiscount.equalsIgnoreCase("Y");
        }

        saleFlow.minPrice = itemInfo.minPrice;
        saleFlow.clsNo = itemInfo.categoryCode;

        // Uses the item's brand code, or looks it up by brandId when that is empty.
        if (!TextUtils.isEmpty(itemInfo.brandCode)) {
            saleFlow.brandNo = itemInfo.brandCode;
        } else {
            saleFlow.brandNo = DbBase.getBrandCode(itemInfo.brandId);
        }

        return saleFlow;
    }

    ArrayList<ItemCategory> getValidItemCategories() {
        return DbBase.getValidItemCategories();
    }

    /**
     * A null category or ID -1 returns an empty list without a database read; otherwise one page
     * of loadRecordCount items.
     */
    public ArrayList<ItemInfo> fetchItemInfo(ItemCategory itemCategory, int loadRecordCount, int page) {
        if (itemCategory == null || itemCategory.ID == -1) {
            return new ArrayList<>();
        }

        return DbBase.getItemInfos(itemCategory, loadRecordCount, page);
    }

    public PubPlan getPubPlan() {
        return mPubPlan;
    }

    public PubPlanStander getPubPlanStander() {
        return mPubPlanStander;
    }

    public void setPubPlanStander(PubPlanStander pubPlanStander) {
        mPubPlanStander = pubPlanStander;
    }

    /**
     * Does nothing when no bill is loaded, and does not call getSaleBill to create one.
     */
    public void setMemo(String memo){
        if (mSaleBill != null){
            mSaleBill.memo = memo;
            DbSale.updateSaleBill(mSaleBill);
        }
    }
}
