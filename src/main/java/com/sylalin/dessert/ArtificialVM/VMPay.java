/*
 * Keeps the payment lines of the current sale bill, both in a process-wide list and in the sale
 * database, and uploads the finished bill. Every add or remove writes the database row and the
 * in-memory list together, keyed by the bill number from BillNoUtil. Sale way 1 flips the sign of
 * the bill total when the rounding-off line is computed and when paid amounts are summed. upload()
 * snapshots the bill, its lines and its payments, then sends them or, when there is no network or
 * the server allows it, stores them offline. After either kind of commit it moves to a new bill
 * and runs the receipt-printing task.
 */
package com.sylalin.dessert.ArtificialVM;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.Collections2;
import com.google.gson.Gson;
import com.sylalin.dessert.common.BillNoUtil;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.ClientInfo;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.PayFlow;
import com.sylalin.dessert.dao.Payment;
import com.sylalin.dessert.dao.PubPlanSendExt;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbLocal;
import com.sylalin.dessert.database.DbLog;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.sale.SaleRepository;
import com.sylalin.http.DispatchTask;
import com.sylalin.http.GCD;
import com.sylalin.printer.PrinterUtils;
import com.sylalin.printer.SunmiPrinter;
import com.sylalin.printer.WifiPrinter;
import com.sylalin.printer.bt.BtPrinter;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.NetworkChangeReceiver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class VMPay {
    // 本次交易的电子券，打印小票时使用，打印后清空
    public static ArrayList<PubPlanSendExt> sVouchers = new ArrayList<>();
    /**
     * Created lazily by shareInstance(), so every caller works on the same payment list and sale
     * way.
     */
    private static VMPay sInstance;
    /**
     * In-memory mirror of the current bill's payment rows; the getters below sum this list rather
     * than querying the database.
     */
    private ArrayList<PayFlow> mPayFlows = new ArrayList<>();
    /**
     * Only the value 1 changes behaviour here: the total is negated before rounding off and the
     * rounding-off line is negated back when summing.
     */
    private int mSaleWay = 0;

    public static VMPay shareInstance() {
        if (sInstance == null) {
            synchronized (VMPay.class) {
                if (sInstance == null) {
                    sInstance = new VMPay();
                }
            }
        }
        return sInstance;
    }

    public void init(int saleWay) {
        init(saleWay, true);
    }

    /**
     * Deletes every stored payment of the current bill before clearing the list, so both start
     * empty; the rounding-off line is then recomputed unless oddChange is false.
     */
    public void init(int saleWay, boolean oddChange) {
        mSaleWay = saleWay;
        DbSale.removePayFlow(BillNoUtil.getCurrentBillNo());
        mPayFlows.clear();
        if (oddChange) {
            oddChange();
        }
    }

    public double getSrcTotalAmount() {
        return DbSale.getBillSrcTotalAmount(BillNoUtil.getCurrentBillNo());
    }

    public double getTotalAmount() {
        return DbSale.getBillTotalAmount(BillNoUtil.getCurrentBillNo());
    }

    public double getPromotionAmount() {
        return DbSale.getBillPromotionAmount(BillNoUtil.getCurrentBillNo());
    }

    /**
     * Rounding-off (ODD) lines are stored on the negated total when sale way is 1, so they are
     * negated again here; e.g. a stored 0.34 counts as -0.34 for sale way 1.
     */
    public double getAlreadyPayAmount() {
        double payAmount = 0.0;
        for (PayFlow i : mPayFlows) {
            payAmount += i.paymentCode.equalsIgnoreCase("ODD") ?
                    i.payAmt * (mSaleWay == 1 ? -1 : 1) :
                    i.payAmt;
        }
        return payAmount;
    }

    /**
     * Sums only real tenders, leaving out the ODD line.
     */
    public double getAlreadyPayAmountWithoutOdd() {
        double payAmount = 0.0;
        for (PayFlow i : mPayFlows) {
            if (!i.paymentCode.equalsIgnoreCase("ODD")) {
                payAmount += i.payAmt;
            }
        }
        return payAmount;
    }

    /**
     * Returns the first ODD line's stored amount as is, without the sale-way sign flip.
     */
    public double getOddAmount() {
        for (PayFlow i : mPayFlows) {
            if (i.paymentCode.equalsIgnoreCase("ODD")) {
                return i.payAmt;
            }
        }
        return 0;
    }

    /**
     * Rounded to two decimals so float leftovers from summing doubles do not show as a tiny
     * balance due.
     */
    public double getCurrentNeedPayAmount() {
        return ExtFunc.round(getTotalAmount() - getAlreadyPayAmount(), 2);
    }

    public ArrayList<PayFlow> getPayFlows() {
        return mPayFlows;
    }

    // 是否存在抹零以外的付款流水
    public boolean existsPayFlow() {
        for (PayFlow pf : mPayFlows) {
            if (pf.payFlag != 1) {
                return true;
            }
        }
        return false;
    }

    public boolean oddChange() {
        return oddChange(mSaleWay);
    }

    /**
     * Returns false without touching any line when no ODD payment type is configured; otherwise
     * replaces any rounding-off line and returns true.
     */
    public boolean oddChange(int saleWay) {
        mSaleWay = saleWay;
        Payment oddPayment = DbBase.getPayment("ODD");
        if (oddPayment == null) {
            return false;
        }
        // 重新计算抹零金额
        PayFlow oddPayFlow = null;
        // If several ODD lines were present, the last one found is the one removed.
        for (PayFlow i : mPayFlows) {
            if (i.paymentCode.equalsIgnoreCase("ODD")) {
                oddPayFlow = i;
            }
        }
        if (oddPayFlow != null) {
            mPayFlows.remove(oddPayFlow);
            DbSale.removePayFlow(oddPayFlow.billNo, oddPayFlow.rowNo);
        }
        // 必须以未进行抹零处理的总金额
        double totalAmount = DbSale.getBillTotalAmount(BillNoUtil.getCurrentBillNo());
        // With sale way 1 a total of -12.34 becomes 12.34, so each rounding rule below works on a
        // positive amount.
        totalAmount *= (mSaleWay == 1 ? -1 : 1);
        double actPayAmount = 0.0;
        int actionIndex = GCFunc.getSmallChangeRound();
        switch (actionIndex) {
            case 1:             // 分抹零
                // Keeps one decimal by truncation: 12.34 becomes 12.3, leaving 0.04 as
                // rounding-off.
                actPayAmount = (int) (totalAmount * 10) / 10.0;
                break;
            case 2:             // 角抹零
                // The int cast truncates toward zero, so 12.34 becomes 12 and -12.34 becomes -12.
                actPayAmount = (int) totalAmount;
                break;
            case 3:             // 四舍五入抹零
                actPayAmount = ExtFunc.round(totalAmount, 0);
                break;
            case 4:             // 分四舍五入
                // Rounds to one decimal, so 12.36 becomes 12.4 and the rounding-off is -0.04.
                actPayAmount = ExtFunc.round(totalAmount, 1);
                break;
            case 5:             // 5元处理
                // Integer division truncates, so 12.34 becomes 10 and 2.34 is rounded off.
                actPayAmount = (((int) totalAmount) / 5) * 5;
                break;
            case 6:             // 10元处理
                actPayAmount = (((int) totalAmount) / 10) * 10;
                break;
            case 7: {           // 50分变化
                actPayAmount = (int) totalAmount;
                // Takes the cents part through BigDecimal so a double such as 12.67 yields 67 and
                // not 66; at 50 or more half a unit is kept, e.g. 12.67 pays 12.5 with 0.17
                // rounded off.
                int tmpPayAmount = BigDecimal.valueOf(totalAmount).multiply(BigDecimal.valueOf(100)).intValue() % 100;

                if (Math.abs(tmpPayAmount) >= 50) {
                    actPayAmount += totalAmount < 0 ? -0.50 : 0.50;
                }
                break;
            }
            default:
                actPayAmount = totalAmount;
                break;
        }
        // The rounding-off is the gap between total and paid amount, rounded to two decimals so
        // float error cannot leave a non-zero line.
        double oddPayAmount = ExtFunc.round(totalAmount - actPayAmount, 2);
        if (Double.compare(oddPayAmount, 0.0) != 0) {
            // Flag 1 marks the line as rounding-off, which existsPayFlow relies on; no line is
            // written when the gap is zero.
            addPayFlow(1, oddPayAmount, 0, "", "", "", oddPayment, null);
        }
        return true;
    }

    /**
     * Builds a payment row for the current bill from the given payment type and writes it to the
     * log, the database and the list in that order; a zero cash amount is dropped silently.
     */
    public void addPayFlow(int payFlag, double payAmt, int payScore, String payCardNo, String payOrderNo, String memo, Payment payment, String operDate) {
        if (payment.isPayment("CAS") && payAmt == 0) {
            return;
        }
        PayFlow item = new PayFlow();
        item.billNo = BillNoUtil.getCurrentBillNo();
        item.rowNo = 0;
        item.payFlag = payFlag;
        item.payAmt = payAmt;
        item.payScore = payScore;
        item.payCardNo = payCardNo;
        item.payOrderNo = payOrderNo;
        item.memo = memo;
        item.paymentId = payment.ID;
        item.currencyId = payment.currencyId;
        item.currencyRate = payment.currencyRate;
        item.paymentCode = payment.code;
        // Flag 2 marks a change line, which removePayFlow looks for when a cash line is deleted.
        item.paymentName = payFlag == 2 ? "找零" : payment.name;
        item.currencyCode = payment.currencyCode;
        item.currencyName = payment.currencyName;
        // Callers may pass an original time; otherwise the current time is stamped.
        if (!TextUtils.isEmpty(operDate)) {
            item.operDate = operDate;
        } else {
            item.operDate = ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        }
        item.operatorCode = GCFunc.getOperID();

        // The database may already hold an ODD row that is not in the list (oddChange removes only
        // the in-memory one it finds), so stored ODD rows are cleared before inserting.
        if (payment.isPayment("ODD")) {
            // 确保仅有一条抹零流水
            DbSale.removeOddPayFlow(BillNoUtil.getCurrentBillNo());
        }

        DbLog.writeLog("结算", BillNoUtil.getCurrentBillNo(), "写付款流水：" + new Gson().toJson(item));
        DbSale.addPayFlow(item);
        mPayFlows.add(item);
    }

    /**
     * The position indexes the in-memory list; the database row is removed by its rowNo.
     */
    public void removePayFlow(int position) {
        PayFlow item = mPayFlows.get(position);
        DbSale.removePayFlow(BillNoUtil.getCurrentBillNo(), item.rowNo);
        mPayFlows.remove(position);
        if (item.paymentCode.equalsIgnoreCase("CAS")) {
            // 删除现金支付时同时删除找零流水
            for (PayFlow i : mPayFlows) {
                if (i.payFlag == 2) {
                    DbSale.removePayFlow(BillNoUtil.getCurrentBillNo(), i.rowNo);
                    mPayFlows.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Only writes the row to the database; the list is not searched or replaced.
     */
    public void updatePayFlow(PayFlow payFlow) {
        DbSale.updatePayFlow(payFlow);
    }

    public void clearPayFlows() {
        DbSale.removePayFlow(BillNoUtil.getCurrentBillNo());
        mPayFlows.clear();
    }

    /**
     * Bill, lines, payments and member are read once here; the tasks below use these snapshots
     * because the current bill is replaced before printing starts.
     */
    public void upload(Context aContext, boolean alarm, UploadListener aListener) {
        // 数据上传
        SaleBill saleBill = DbSale.getCurrentSaleBill();
        ArrayList<SaleFlow> saleFlows = DbSale.getSaleFlows(BillNoUtil.getCurrentBillNo());
        ArrayList<PayFlow> payFlows = DbSale.getPayFlows(BillNoUtil.getCurrentBillNo());

        // 获取会员信息，用于上传或转存离线
        MemberInfo memberInfo = DbSale.getSaleBillMemberInfo(BillNoUtil.getCurrentBillNo());

        // 打印小票任务，上传成功或转存离线后执行
        DispatchTask dtPrinter = () -> {
            DbLog.writeLog("数据上传", BillNoUtil.getCurrentBillNo(), "执行打印任务");
            if (GCFunc.getPrinter() == 0) {
                aListener.onSuccess(null);
            } else {
                aListener.onPrint();
                PrinterUtils.initPrinter(aContext, (success, clientPrinter, error) -> {
                    if (!success) {
                        aListener.onSuccess(String.format("初始化打印机失败\n%s", error));
                    } else if (clientPrinter == null) {
                        aListener.onSuccess(String.format("获取打印机对象失败\n%s", error));
                    } else {
                        GCD.dispatch_async_in_thread(() -> {
                            if (GCFunc.isPrinterEnable()) {
                                // The voucher list is cleared after the first print, so later
                                // receipts print without the vouchers parameter unless sVouchers
                                // is set again.
                                if (sVouchers != null) {
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("vouchers", sVouchers);
                                    clientPrinter.printSaleBill(saleBill, saleFlows, payFlows, false, params);
                                } else {
                                    clientPrinter.printSaleBill(saleBill, saleFlows, payFlows, false);
                                }
                            }
                            // 清空本次交易购买的电子券
                            sVouchers = null;
                            // Only these three printer types are closed after printing.
                            if (clientPrinter instanceof WifiPrinter
                                    || clientPrinter instanceof SunmiPrinter
                                    || clientPrinter instanceof BtPrinter) {
                                clientPrinter.Close();
                            }
                        });
                        aListener.onSuccess(null);
                    }
                });
            }
        };

        // 转存离线
        DispatchTask dtOfflinePay = () -> {
            DbLog.writeLog("数据上传", saleBill.billNo, "执行转存离线任务");

            // 校验如果存在储值卡支付，则不能进行离线销售
            Payment payment4SAV = DbBase.getPayment("SAV");
            if (payment4SAV != null) {
                if (DbSale.getPayFlows(BillNoUtil.getCurrentBillNo(), payment4SAV.ID).size() > 0) {
                    DbLog.writeLog("数据上传", saleBill.billNo, "执行转存离线任务.存在储值卡支付，无法离线销售");
                    aListener.onFailure("存在储值卡支付，无法离线销售");
                    return;
                }
            }
            if (!TextUtils.isEmpty(saleBill.wechatMallSheetNo)) {
                DbLog.writeLog("数据上传", saleBill.billNo, "执行转存离线任务.微订单无法离线销售");
                aListener.onFailure("微订单无法离线销售");
                return;
            }
            // 存在微商店优惠券支付时不能离线
            if (Collections2.filter(payFlows, payFlow -> payFlow.paymentCode.equalsIgnoreCase("WSDYHQ")).size() > 0) {
                DbLog.writeLog("数据上传", saleBill.billNo, "执行转存离线任务.存在微商店优惠券支付无法离线销售");
                aListener.onFailure("存在微商店优惠券支付，无法离线销售");
                return;
            }
            // Status 1 marks a bill stored offline, against 10 for an uploaded one.
            saleBill.status = 1;
            if (!VMTransaction.commitToLocal(saleBill, saleFlows, payFlows, memberInfo)) {
                aListener.onFailure("数据无法存储");
                return;
            }
            // The bill is removed from the working tables and billMaxNo is incremented before
            // startNewSaleBill runs; the uploaded path below follows the same order.
            DbSale.removeSaleBill(saleBill.billNo);
            // 单据最大号加一
            ClientInfo clientInfo = DbBase.getClientInfo();
            clientInfo.billMaxNo += 1;
            DbBase.setClientInfo(clientInfo);
            SaleRepository.shareInstance().startNewSaleBill();
            dtPrinter.execute();
        };

        // With no network the offline task runs at once without trying the server.
        if (!NetworkChangeReceiver.isNetworkAvailable(aContext)) {
            DbLog.writeLog("数据上传", saleBill.billNo, "离线状态，转存离线");
            dtOfflinePay.execute();
        } else {
            DbLog.writeLog("数据上传", saleBill.billNo, "VMTransaction.upload");
            VMTransaction.upload(saleBill, saleFlows, payFlows, memberInfo, saleBill.wsdCouponInfo,
                    alarm, ((success, offline, error) -> {
                        if (!success) {
                            DbLog.writeLog("数据上传", saleBill.billNo, "VMTransaction.upload.返回失败." + error);
                            // The offline flag from the upload decides whether a failed upload
                            // falls back to offline storage or goes to the listener as a failure.
                            if (offline) {
                                DbLog.writeLog("数据上传", saleBill.billNo, "VMTransaction.upload.返回失败.可转离线");
                                dtOfflinePay.execute();
                            } else {
                                DbLog.writeLog("数据上传", saleBill.billNo, "VMTransaction.upload.返回失败.不可转离线");
                                aListener.onFailure(error);
                            }
                        } else {
                            DbLog.writeLog("数据上传", saleBill.billNo, "VMTransaction.upload.返回成功");
                            saleBill.status = 10;
                            DbLocal.commitSaleData2Local(saleBill, saleFlows, payFlows);
                            DbSale.removeSaleBill(saleBill.billNo);

                            // 单据最大号加一
                            ClientInfo clientInfo = DbBase.getClientInfo();
                            clientInfo.billMaxNo += 1;
                            DbBase.setClientInfo(clientInfo);
                            SaleRepository.shareInstance().startNewSaleBill();
                            dtPrinter.execute();
                        }
                    }));
        }
    }

    /**
     * onPrint is called just before the printer is set up; onSuccess carries null or a
     * print-problem message after the sale is committed; onFailure means the bill was neither
     * uploaded nor stored.
     */
    public interface UploadListener {
        void onSuccess(String msg);

        void onFailure(String msg);

        void onPrint();
    }
}
