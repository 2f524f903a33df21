/*
 * Exposes the payment screen's state as LiveData backed by a VMPay instance obtained from
 * VMPay.shareInstance(). init or reInit must run before getPayFlows or any amount query, since
 * those read vmPay. getPayFlows must run before addPayFlow, updatePayFlow, oddChange,
 * removePayFlow or clearPayFlows, because those call setValue on mPayFlows, which stays null until
 * then. Each changing call forwards to vmPay and then republishes vmPay's flow list so observers
 * redraw. Upload progress goes out through LoadingState posts rather than return values.
 */
package com.sylalin.dessert.pay;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sylalin.dessert.ArtificialVM.VMPay;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.BillNoUtil;
import com.sylalin.dessert.common.LoadingState;
import com.sylalin.dessert.dao.PayFlow;
import com.sylalin.dessert.dao.Payment;
import com.sylalin.dessert.database.DbLog;

import java.util.ArrayList;

public class PayViewModel extends ViewModel {
    /**
     * Assigned only by init or reInit, so every method that forwards to vmPay depends on one of
     * them having run.
     */
    VMPay vmPay;

    // 当前支付方式
    MutableLiveData<ArrayList<Payment>> navPayments;

    // 找零
    MutableLiveData<OddChg> oddChg;

    // 付款流水
    MutableLiveData<ArrayList<PayFlow>> mPayFlows;

    public void init(int saleWay) {
        vmPay = VMPay.shareInstance();
        vmPay.init(saleWay);
    }

    /**
     * Unlike init, this skips vmPay.init and only recomputes change for the given sale way on the
     * existing VMPay state.
     */
    public void reInit(int saleWay) {
        vmPay = VMPay.shareInstance();
        vmPay.oddChange(saleWay);
    }

    /**
     * Builds the four fixed navigation entries once, on first call. Two entries share code SXP and
     * differ only in name and icon, so code alone cannot tell them apart.
     */
    public MutableLiveData<ArrayList<Payment>> getNavPayments() {
        if (navPayments == null) {
            navPayments = new MutableLiveData<>();
            ArrayList<Payment> items = new ArrayList<>();
            Payment item = new Payment();
            item.code = "SXP";
            item.currencyName = "扫码付";
            item.navImageId = R.mipmap.pay_jyp;
            items.add(item);

            item = new Payment();
            item.code = "SXP";
            item.currencyName = "刷脸付";
            item.navImageId = R.mipmap.pay_zfb;
            items.add(item);

            item = new Payment();
            item.code = "CAS";
            item.currencyName = "现金";
            item.navImageId = R.mipmap.pay_value;
            items.add(item);

            item = new Payment();
            item.code = "OTH";
            item.currencyName = "其他";
            item.navImageId = R.mipmap.pay_more;
            items.add(item);

            navPayments.setValue(items);
        }
        return navPayments;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing view model.
     */
    public class OddChg {
        // 真实输入
        public double inputValue;
        // 找零
        public double chg;

        public OddChg(double inputValue, double chg) {
            this.inputValue = inputValue;
            this.chg = chg;
        }
    }

    /**
     * Starts at input 0 and change 0, so observers receive a value before any cash is entered.
     */
    public MutableLiveData<OddChg> getOddChg() {
        if (oddChg == null) {
            oddChg = new MutableLiveData<>();
            oddChg.setValue(new OddChg(0, 0));
        }
        return oddChg;
    }

    /**
     * Publishes a new OddChg each time instead of changing the fields of the current one.
     */
    public void setOddChg(double inputValue, double chg) {
        getOddChg().setValue(new OddChg(inputValue, chg));
    }

    public MutableLiveData<ArrayList<PayFlow>> getPayFlows() {
        if (mPayFlows == null) {
            mPayFlows = new MutableLiveData<>();
            mPayFlows.setValue(vmPay.getPayFlows());
        }
        return mPayFlows;
    }

    /**
     * 添加一次收款
     */
    public void addPayFlow(int payFlag, double payAmt, int payScore,
                           String payCardNo, String payOrderNo, String memo, Payment payment, String operDate) {
        addPayFlow(payFlag, payAmt, payScore, payCardNo, payOrderNo, memo, payment, operDate, true);
    }

    /**
     * Passing isRefresh false lets a caller add several flows and publish once. Until a refreshing
     * call follows, observers still see the old list.
     */
    public void addPayFlow(int payFlag, double payAmt, int payScore,
                           String payCardNo, String payOrderNo, String memo, Payment payment, String operDate, boolean isRefresh) {
        vmPay.addPayFlow(payFlag, payAmt, payScore, payCardNo, payOrderNo, memo, payment, operDate);
        if (isRefresh) {
            mPayFlows.setValue(vmPay.getPayFlows());
        }
    }

    public void updatePayFlow(PayFlow flow) {
        updatePayFlow(flow, true);
    }

    /**
     * Follows the same refresh rule as addPayFlow: with isRefresh false, vmPay is updated but
     * mPayFlows is not republished.
     */
    public void updatePayFlow(PayFlow flow, boolean isRefresh) {
        vmPay.updatePayFlow(flow);
        if (isRefresh) {
            mPayFlows.setValue(vmPay.getPayFlows());
        }
    }

    /**
     * 点菜总金额
     */
    public double getSrcTotalAmount() {
        return vmPay.getSrcTotalAmount();
    }

    /**
     * 实收总金额
     */
    public double getTotalAmount() {
        return vmPay.getTotalAmount();
    }

    /**
     * 所有优惠的总金额
     */
    public double getPromotionAmount() {
        return vmPay.getPromotionAmount();
    }

    /**
     * 已经付款的总金额
     */
    public double getAlreadyPayAmount() {
        return vmPay.getAlreadyPayAmount();
    }

    /**
     * 已经付款的总金额，不含找零
     */
    public double getAlreadyPayAmountWithoutOdd() {
        return vmPay.getAlreadyPayAmountWithoutOdd();
    }

    public double getOddAmt() {
        return vmPay.getOddAmount();
    }

    /**
     * 本次需要付款的总金额
     */
    public double getCurrentNeedPayAmount() {
        return vmPay.getCurrentNeedPayAmount();
    }

    /**
     * 是否存在付款流水
     */
    public boolean existsPayFlow() {
        return vmPay.existsPayFlow();
    }

    /**
     * 计算找零
     */
    public boolean oddChange() {
        // Always returns true, since vmPay.oddChange() returns nothing to check.
        vmPay.oddChange();
        mPayFlows.setValue(vmPay.getPayFlows());
        return true;
    }

    /**
     * The index is passed to vmPay unchanged, so it must refer to vmPay's current flow list.
     */
    public void removePayFlow(int index) {
        vmPay.removePayFlow(index);
        mPayFlows.setValue(vmPay.getPayFlows());
    }

    public void clearPayFlows() {
        vmPay.clearPayFlows();
        mPayFlows.setValue(vmPay.getPayFlows());
    }

    /**
     * Every LoadingState post uses 4 as its first argument. The second is 2 while uploading, 1 on
     * success, -1 on failure and 3 while the receipt prints, with the message text as the third.
     */
    public void upload(Context context) {
        DbLog.writeLog("数据上传", BillNoUtil.getCurrentBillNo(), "任务启动");

        LoadingState.post(4, 2, "正在上传数据");
        vmPay.upload(context, false, new VMPay.UploadListener() {
            @Override
            public void onSuccess(String msg) {
                LoadingState.post(4, 1, msg);
            }

            @Override
            public void onFailure(String msg) {
                LoadingState.post(4, -1, msg);
            }

            @Override
            public void onPrint() {
                LoadingState.post(4, 3, "结算已成功，正在打印小票...");
            }
        });
    }
}
