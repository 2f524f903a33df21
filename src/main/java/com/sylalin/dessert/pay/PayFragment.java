/*
 * Runs the checkout screen for a sale. It reads the current bill and its items from a shared sale
 * view model, builds a row of payment-method tabs, and swaps a child fragment into the container
 * for the chosen tab. Each child fragment gets this class's simple name as a tag and reports back
 * through GlobalEvent, where initObserver turns the result into a pay flow on the pay view model.
 * Every pay-flow change redraws the amounts and calls settlePay, which starts the upload once
 * nothing is owed. LoadingState events for model 4 then show progress, report failure or return to
 * the sale screen.
 */
package com.sylalin.dessert.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.BillNoUtil;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.common.LoadingState;
import com.sylalin.dessert.dao.PayFlow;
import com.sylalin.dessert.dao.Payment;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbLog;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.databinding.FragmentPayBinding;
import com.sylalin.dessert.sale.SaleViewModel;
import com.sylalin.dessert.widget.CameraScanActivity;
import com.sylalin.dessert.widget.CameraScanDialogFragment;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付控制
 */
public class PayFragment extends BaseFragment {
    FragmentPayBinding binding;
    /**
     * Progress dialog shown while a model-4 loading state has code 2 or 3, and dismissed on any
     * other code of that model.
     */
    ProgressFragment mProgressFragment;
    /**
     * Subscriptions created in initObserver and released in onDestroy.
     */
    Disposable eventDisposable, loadDisposable;
    /**
     * Cached from GCFunc in onCreateView; it decides whether settleMobilePay collapses
     * channel-specific pay ways to plain SXP or YLP.
     */
    boolean mIsXyEdition = false;
    /**
     * Both view models are fetched with the activity as owner, so they are the same instances the
     * other fragments of that activity use.
     */
    private SaleViewModel saleViewModel;
    private PayViewModel payViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentPayBinding.inflate(inflater);
        mActivity = (BaseActivity) getActivity();
        mIsXyEdition = GCFunc.isXyEdition();
        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);
        payViewModel = new ViewModelProvider(mActivity).get(PayViewModel.class);
        // Needs the sale bill LiveData to already hold a value. Its saleWay selects the mode: 1 is
        // the refund mode, in which showPayInfo labels the total 应退 and initPaymentNav drops
        // several methods.
        payViewModel.init(saleViewModel.getSaleBillLiveData().getValue().saleWay);
        // Setup is deferred until the main message queue goes idle after this method returns, and
        // returning false removes the handler so it runs once. The four steps share one try, so an
        // exception in one skips the later ones and is only printed.
        Looper.myQueue().addIdleHandler(() -> {
            try {
                initEvent();
                initObserver();
                showPayInfo();
                initPaymentNav();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        });

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // ADJUST_NOTHING keeps the window from resizing or panning when the soft keyboard opens on
        // this screen.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the two global subscriptions are dropped here; the LiveData observers are bound to
        // the view lifecycle owner.
        LoadingState.removeObserve(loadDisposable);
        GlobalEvent.removeObserve(eventDisposable);
    }


    /**
     * 初始化支付方式
     */
    private void initPaymentNav() {
        // A one-element array lets the click lambdas reassign the selected tab, which keeps just
        // one tab selected at a time.
        final View[] lastSelectedView = {null};
        ArrayList<Payment> payments = DbBase.getValidPayments();
        // In refund mode (saleWay 1), SXP, SAV, SCO, YHJ, WSDYHQ and YLP are filtered out, and i--
        // after each removal re-examines the element that shifted into slot i. Example: [SXP, SAV,
        // CAS] loses SXP at i 0, then SAV at i 0 again, leaving [CAS].
        if (saleViewModel.getSaleBillLiveData().getValue().saleWay == 1) {
            for (int i = 0; i < payments.size(); i++) {
                if (payments.get(i).code.equalsIgnoreCase("SXP")) {
                    payments.remove(i);
                    i--;
                    continue;
                }

                if (payments.get(i).code.equalsIgnoreCase("SAV")) {
                    payments.remove(i);
                    i--;
                    continue;
                }

                if (payments.get(i).code.equalsIgnoreCase("SCO")) {
                    payments.remove(i);
                    i--;
                    continue;
                }

                if (payments.get(i).code.equalsIgnoreCase("YHJ")) {
                    payments.remove(i);
                    i--;
                    continue;
                }
                if (payments.get(i).code.equalsIgnoreCase("WSDYHQ")) {
                    payments.remove(i);
                    i--;
                    continue;
                }
                if (payments.get(i).code.equalsIgnoreCase("YLP")) {
                    payments.remove(i);
                    i--;
                    continue;
                }
            }
        } else {
            // Outside refund mode, when union pay is enabled, each YLP entry is moved to the
            // second slot, or to the first if it is the only method. Example: [CAS, SXP, YLP]
            // becomes [CAS, YLP, SXP].
            for (int i = 0; i < payments.size(); i++) {
                if (payments.get(i).code.equalsIgnoreCase("YLP")) {
                    if (GCFunc.isUnionPayEnable()) {
                        if (payments.size() > 1) {
                            Payment payment = payments.get(i);
                            payments.remove(i);
                            payments.add(1, payment);
                        } else {
                            Payment payment = payments.get(i);
                            payments.remove(i);
                            payments.add(0, payment);
                        }
                    }
                }
            }
        }
        // Checked after filtering, so a refund whose methods were all filtered out also lands
        // here.
        if (payments.size() == 0) {
            SylalinAlertDialog.show(mActivity, "未找到有效的付款方式", "请确认数据是否已经下载到本地");
            return;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        int perWidth;
        // With more than three methods each tab gets screen width / 3.5, so three and a half fit;
        // otherwise the width is split evenly. Example on 1080 px: five methods give 308 px each
        // (308.57 truncated), and two give 540 px. The count cannot be zero here because of the
        // check above.
        if (payments.size() > 3) {
            perWidth = (int) (width / 3.5);
        } else {
            perWidth = (width / payments.size());
        }
        // One LayoutParams instance is shared by every tab, since they all have the same size.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(perWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int j = 0; j < payments.size(); j++) {
            Payment payment = payments.get(j);
            TextView tv = new TextView(mActivity);
            tv.setTag(j);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.drawable.selector_bk_main_nav);
            tv.setTextSize(20.0f);
            tv.setTextColor(AppCompatResources.getColorStateList(mActivity, R.color.color_main_nav));
            tv.setLayoutParams(param);
            tv.setFocusable(false);
            // Clicks within 600 ms of the last accepted one are dropped. An accepted click
            // deselects the previous tab, selects this one and shows its payment screen.
            RxView.clicks(tv)
                    .throttleFirst(600, TimeUnit.MILLISECONDS)
                    .subscribe(unit -> {
                        if (lastSelectedView[0] != null)
                            lastSelectedView[0].setSelected(false);
                        lastSelectedView[0] = tv;
                        tv.setSelected(true);
                        navigationTo(payment);
                    });
            binding.thePaymentLayout.addView(tv);
            // SXP is labelled 扫码付 whatever its stored name is.
            if (payment.code.equalsIgnoreCase("SXP")) {
                tv.setText("扫码付");
            } else {
                tv.setText(payment.name);
            }
            // performClick fires the listener that RxView installed, so the first tab is selected
            // and its screen shown without user input; the throttle lets this first click through.
            if (j == 0) {
                tv.performClick();
            }
        }
    }

    /**
     * 初始化事件控制
     */
    private void initEvent() {


        // The cancel icon takes the same path as the back key, through onCancel.
        RxView.clicks(binding.theCancelImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> onCancel());

        // navigationTo shows this icon for card, score and coupon methods on devices with a
        // camera. It opens either the scanner dialog fragment or the scanner activity, depending
        // on ExtFunc.useZxingBarcodeScanning.
        RxView.clicks(binding.theScanImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    if (ExtFunc.useZxingBarcodeScanning()) {
                        CameraScanDialogFragment cameraScanDialog = new CameraScanDialogFragment();
                        cameraScanDialog.show(getChildFragmentManager(), null);
                    } else {
                        Intent intent = new Intent(mActivity, CameraScanActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * 订阅接到通知
     */
    private void initObserver() {
        //销售单明细变化事件
        saleViewModel.getSaleFlowLiveData().observe(getViewLifecycleOwner(), saleFlows -> {
            // Any change to the bill items or to the bill itself rebuilds the pay view model for
            // the current saleWay and redraws the totals.
            payViewModel.reInit(saleViewModel.getSaleBillLiveData().getValue().saleWay);
            showPayInfo();
        });

        saleViewModel.getSaleBillLiveData().observe(getViewLifecycleOwner(), saleBill -> {
            payViewModel.reInit(saleViewModel.getSaleBillLiveData().getValue().saleWay);
            showPayInfo();
        });

        // Fires for every pay-flow change, including rows added by the GlobalEvent handlers below,
        // then tries to finish the sale.
        payViewModel.getPayFlows().observe(getViewLifecycleOwner(), payFlows -> {
            showPayInfo();
            settlePay();
        });

        loadDisposable = LoadingState.addObserve(slog -> {
            // Only model 4 is handled. Codes 2 and 3 show a progress dialog and stop; any other
            // code first dismisses it. Then -1 is a failure that is shown and logged, and anything
            // else counts as success.
            if (slog.model == 4)//消费
            {
                if (slog.code == 2 || slog.code == 3) {
                    mProgressFragment = ProgressFragment.show(mActivity, TextUtils.isEmpty(slog.message) ? "请稍后..." : slog.message);
                    return;
                }
                if (mProgressFragment != null) {
                    mProgressFragment.dismissAllowingStateLoss();
                }
                if (slog.code == -1) {
                    SylalinAlertDialog.show(mActivity, "结算失败", slog.message);
                    DbLog.writeLog("结算", BillNoUtil.getCurrentBillNo(), "结算失败：" + slog.message);
                } else {
                    // A success with an empty message posts event 8, logs and returns to the sale
                    // screen at once; a success with a message waits for the user to confirm
                    // before doing the same.
                    if (TextUtils.isEmpty(slog.message)) {
                        GlobalEvent.post(8, null);
                        DbLog.writeLog("结算", BillNoUtil.getCurrentBillNo(), "结算成功：返回到销售页面");
                        popBackToSale();
                    } else {
                        SylalinAlertDialog.confirm(mActivity, "温馨提示", slog.message, "确定", () -> {
                            GlobalEvent.post(8, null);
                            DbLog.writeLog("结算", BillNoUtil.getCurrentBillNo(), "结算成功：返回到销售页面");
                            popBackToSale();
                        });
                    }
                }
            }
        });
        // Results from the child payment fragments arrive here keyed by event code. A branch
        // accepts a result only when its tag equals this class's simple name, the tag navigationTo
        // passes to the child, so results meant for another screen are ignored.
        eventDisposable = GlobalEvent.addObserve(slog -> {
            //现金支付
            if (slog.code == 10) {
                // Cash results go to settleCashPay, which may merge into an existing cash row and
                // add a change row.
                CashPayFragment.PayResult payResult = (CashPayFragment.PayResult) slog.data;
                if (payResult.tag.equalsIgnoreCase(getClass().getSimpleName())) {
                    DbLog.writeLog("结算", BillNoUtil.getCurrentBillNo(), "现金支付");
                    settleCashPay(payResult);
                }
            } else if (slog.code == 11)//移动支付
            {
                MobilePayFragment.PayResult payResult = (MobilePayFragment.PayResult) slog.data;
                if (payResult.tag.equalsIgnoreCase(getClass().getSimpleName())) {
                    DbLog.writeLog("结算", BillNoUtil.getCurrentBillNo(), "移动支付");
                    settleMobilePay(payResult);
                }
            } else if (slog.code == 19) {
                // Stored-value card, score and both coupon kinds are limited to one pay flow each.
                // The existing-row check runs first, before the tag check, and refuses a second
                // result with an alert.
                ArrayList<PayFlow> payFlows = payViewModel.getPayFlows().getValue();
                for (PayFlow payFlow : payFlows) {
                    if (payFlow.paymentCode.equalsIgnoreCase("SAV")) {
                        SylalinAlertDialog.show(mActivity, "储值卡付款已存在，请使用其它付款方式", null);
                        return;
                    }
                }
                CardPayFragment.PayResult payResult = (CardPayFragment.PayResult) slog.data;
                if (payResult.tag.equalsIgnoreCase(getClass().getSimpleName())) {
                    DbLog.writeLog("结算", BillNoUtil.getCurrentBillNo(), "储值卡支付");
                    Payment payment = DbBase.getPayment("SAV");
                    // The member's code becomes the reference of a stored-value payment.
                    payViewModel.addPayFlow(0, payResult.payAmount, 0, payResult.memberInfo.code, "", "", payment, null);
                }
            } else if (slog.code == 20) {
                ArrayList<PayFlow> payFlows = payViewModel.getPayFlows().getValue();
                for (PayFlow payFlow : payFlows) {
                    if (payFlow.paymentCode.equalsIgnoreCase("SCO")) {
                        SylalinAlertDialog.show(mActivity, "积分付款已存在，请使用其它付款方式", null);
                        return;
                    }
                }
                ScorePayFragment.PayResult payResult = (ScorePayFragment.PayResult) slog.data;
                if (payResult.tag.equalsIgnoreCase(getClass().getSimpleName())) {
                    DbLog.writeLog("结算", BillNoUtil.getCurrentBillNo(), "积分支付");
                    Payment payment = DbBase.getPayment("SCO");
                    // The cast truncates the score to an int, e.g. 120.9 becomes 120.
                    payViewModel.addPayFlow(0, payResult.payAmount, (int) payResult.payScore, payResult.memberInfo.code, "", "", payment, null);
                }
            } else if (slog.code == 24) {
                ArrayList<PayFlow> payFlows = payViewModel.getPayFlows().getValue();
                for (PayFlow payFlow : payFlows) {
                    if (payFlow.paymentCode.equalsIgnoreCase("YHJ")) {
                        SylalinAlertDialog.show(mActivity, "优惠券付款已存在，请使用其它付款方式", null);
                        return;
                    }
                }
                YhqPayFragment.PayResult payResult = (YhqPayFragment.PayResult) slog.data;
                if (payResult.tag.equalsIgnoreCase(getClass().getSimpleName())) {
                    DbLog.writeLog("结算", BillNoUtil.getCurrentBillNo(), "优惠券支付");
                    Payment payment = DbBase.getPayment("YHJ");
                    payViewModel.addPayFlow(0, payResult.payAmount, 0, payResult.couponInfo.couponCode, "", "优惠券付款", payment, null);
                }
            } else if (slog.code == 25) {
                ArrayList<PayFlow> payFlows = payViewModel.getPayFlows().getValue();
                for (PayFlow payFlow : payFlows) {
                    if (payFlow.paymentCode.equalsIgnoreCase("WSDYHQ")) {
                        SylalinAlertDialog.show(mActivity, "微商店优惠券付款已存在，请使用其它付款方式", null);
                        return;
                    }
                }
                WsdYHQPayFragment.PayResult payResult = (WsdYHQPayFragment.PayResult) slog.data;
                if (payResult.tag.equalsIgnoreCase(getClass().getSimpleName())) {
                    DbLog.writeLog("结算", BillNoUtil.getCurrentBillNo(), "微商店优惠券支付");
                    Payment payment = DbBase.getPayment("WSDYHQ");
                    // The coupon details are serialized to JSON on the sale bill and saved to the
                    // database before the pay flow is added. The flow gets the current time
                    // formatted as yyyy-MM-dd HH:mm:ss.
                    saleViewModel.getSaleBillLiveData().getValue().wsdCouponInfo = new Gson().toJson(payResult.couponInfo);
                    DbSale.updateSaleBill(saleViewModel.getSaleBillLiveData().getValue());
                    payViewModel.addPayFlow(0, payResult.payAmount, 0, ExtFunc.formatDoubleValue(payResult.couponInfo.Id), payResult.couponInfo.coupon_code, "微商店优惠券付款", payment, ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                }
            } else if (slog.code == 12)//自定义支付
            {
                UserDefinePayFragment.PayResult payResult = (UserDefinePayFragment.PayResult) slog.data;
                if (payResult.tag.equalsIgnoreCase(getClass().getSimpleName())) {
                    DbLog.writeLog("结算", BillNoUtil.getCurrentBillNo(), "自定义支付");
                    // The voucher number is the reference only when ExtFunc.isNumber accepts it,
                    // otherwise the reference is empty; it is always kept as the memo.
                    payViewModel.addPayFlow(0, payResult.payAmount, 0, ExtFunc.isNumber(payResult.voucherNo) ? payResult.voucherNo : "", "", payResult.voucherNo, payResult.payment, null);
                }
            }
        });
    }

    //region 结算---------------------------------

    /**
     * 移动支付结算
     *
     * @param payResult 支付结果
     */
    private void settleMobilePay(MobilePayFragment.PayResult payResult) {
        // Each of the six channel-specific pay ways gets a prefix naming its channel for the
        // reference numbers. In the Xy edition all six collapse to SXP or YLP; otherwise only
        // SXP_UNIONPAY changes, to SXP_ALI. A pay way that matches none keeps an empty prefix.
        String tag = "";
        if (payResult.payWay.equalsIgnoreCase("SXP_UNIONPAY")) {
            if (mIsXyEdition)
                payResult.payWay = "SXP";
            else
                payResult.payWay = "SXP_ALI";
            tag = "UNIONPAY_";
        } else if (payResult.payWay.equalsIgnoreCase("SXP_ALI")) {
            if (mIsXyEdition)
                payResult.payWay = "SXP";
            tag = "ALI_";
        } else if (payResult.payWay.equalsIgnoreCase("SXP_WX")) {
            if (mIsXyEdition)
                payResult.payWay = "SXP";
            tag = "WX_";
        } else if (payResult.payWay.equalsIgnoreCase("YLP_UNIONPAY")) {
            if (mIsXyEdition)
                payResult.payWay = "YLP";
            tag = "UNIONPAY_";
        } else if (payResult.payWay.equalsIgnoreCase("YLP_ALI")) {
            if (mIsXyEdition)
                payResult.payWay = "YLP";
            tag = "ALI_";
        } else if (payResult.payWay.equalsIgnoreCase("YLP_WX")) {
            if (mIsXyEdition)
                payResult.payWay = "YLP";
            tag = "WX_";
        }

        // The payment row is looked up with the possibly rewritten pay way. ZFB uses tradeNo as
        // its reference and every other pay way uses outTradeNo. Example: Xy edition, SXP_WX with
        // outTradeNo 88 gives payment SXP and reference WX_88 in both reference fields.
        Payment payment = DbBase.getPayment(payResult.payWay);
        payViewModel.addPayFlow(0, payResult.payAmount, 0,
                tag + (payResult.payWay.equalsIgnoreCase("ZFB") ? payResult.tradeNo : payResult.outTradeNo),
                tag + (payResult.payWay.equalsIgnoreCase("ZFB") ? payResult.tradeNo : payResult.outTradeNo),
                "", payment, payResult.tradeTime);
    }

    /**
     * 现金支付结算
     *
     * @param payResult 现金支付结果
     */
    private void settleCashPay(CashPayFragment.PayResult payResult) {
        // pass is false only when change is due outside refund mode, which is also exactly when
        // the change row below is added.
        Payment payment = DbBase.getPayment("CAS");
        boolean pass = payResult.smallCharge <= 0 || saleViewModel.getSaleBillLiveData().getValue().saleWay == 1;

        if (payResult.amount > 0) {
            // In refund mode with change, the amount is capped at the current outstanding amount
            // instead of the tendered amount.
            if (saleViewModel.getSaleBillLiveData().getValue().saleWay == 1 && payResult.smallCharge > 0) {
                payResult.amount = payViewModel.getCurrentNeedPayAmount();
            }

            // An existing cash row whose payFlag is 0 absorbs the new amount, so repeated cash
            // tenders stay in one row.
            PayFlow target = null;
            ArrayList<PayFlow> payFlows = payViewModel.getPayFlows().getValue();
            for (PayFlow payFlow : payFlows) {
                if (payFlow.paymentCode.equalsIgnoreCase("CAS") && payFlow.payFlag == 0) {
                    target = payFlow;
                    break;
                }
            }
            if (target != null) {
                target.payAmt += payResult.amount;
                payViewModel.updatePayFlow(target, pass);
            } else {
                payViewModel.addPayFlow(0, payResult.amount, 0, "", "", payResult.memo, payment, null, pass);
            }
        }
        // Change is recorded as a separate cash row with a negative amount and first argument 2.
        // Example: 37 owed and 50 tendered gives change 13, so a +50 cash row and a -13 row net to
        // 37.
        if (payResult.smallCharge > 0 && saleViewModel.getSaleBillLiveData().getValue().saleWay != 1) {
            payViewModel.addPayFlow(2, -1.0 * payResult.smallCharge, 0, "", "", "", payment, null);
        }
    }

    /**
     * 显示支付金额信息
     */
    private void showPayInfo() {
        // In refund mode the outstanding amount is multiplied by -1 and labelled 应退, e.g. -25.5
        // shows as 应退 25.5; otherwise it is labelled 应收. The paid line is shown only when the
        // getAlreadyPayAmountWithoutOdd total is positive.
        int saleWay = saleViewModel.getSaleBillLiveData().getValue().saleWay;
        int way = 1;
        if (saleWay == 1) {
            way = -1;
        }
        binding.needPayAmtTextView.setText((way > 0 ? "应收：" : "应退：") + ExtFunc.formatDoubleValueEx(payViewModel.getCurrentNeedPayAmount() * way));
        double alreadyAmt = payViewModel.getAlreadyPayAmountWithoutOdd();
        if (alreadyAmt > 0) {
            binding.alreadyPayTextView.setText("已收：" + ExtFunc.formatDoubleValue(alreadyAmt));
            binding.alreadyPayTextView.setVisibility(View.VISIBLE);
        } else {
            binding.alreadyPayTextView.setVisibility(View.GONE);
        }
    }

    private void settlePay() {
        // Runs after every pay-flow change. An outstanding amount of zero or less starts the
        // upload, so another change while nothing is owed calls upload again.
        if (payViewModel.getCurrentNeedPayAmount() <= 0) {
            DbLog.writeLog("结算", BillNoUtil.getCurrentBillNo(), "结算成功：启动数据上传任务");
            payViewModel.upload(mActivity);
        }
    }
    //endregion end 结算-----------------------------

    /**
     * 取消
     */
    private void onCancel() {
        // A bill with a wechatMallSheetNo asks for confirmation and, on 是, resets the whole sale
        // bill; 否 does nothing. Otherwise only this bill's pay flows are deleted from the
        // database. Both leaving paths post event 3 and return to the sale screen.
        if (!TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo)) {
            SylalinAlertDialog.choice(mActivity, "微订单支付时退出将会清除所有数据", "是否仍然退出？", "否", null, "是", () -> {
                saleViewModel.resetSaleBill();
                GlobalEvent.post(3, null);
                popBackToSale();
            });
        } else {
            DbSale.removePayFlow(saleViewModel.getSaleBillLiveData().getValue().billNo);
            GlobalEvent.post(3, null);
            popBackToSale();
        }
    }

    /**
     * 跳转到指定的付款界面
     *
     * @param payment 付款方式
     */
    private void navigationTo(Payment payment) {
        // The title and scan icon are reset first, and the cases that need the icon turn it back
        // on. Each case that proceeds replaces the child in containerLayout with the outstanding
        // amount at this moment and this class's simple name as the result tag.
        binding.titleTextView.setText(payment.name);
        binding.theScanImageView.setVisibility(View.GONE);
        switch (payment.code) {
            case "SXP"://扫码付
                // SXP and YLP both send the bill items as a JSON array with goods_id (the trimmed
                // item code), goods_name, and quantity and price as strings. The final newInstance
                // argument is false for SXP and true for YLP. An item whose put throws is left out
                // of the array.
                JSONArray goodsInfos = new JSONArray();
                ArrayList<SaleFlow> saleFlows = saleViewModel.getSaleFlowLiveData().getValue();

                for (SaleFlow saleFlow : saleFlows) {
                    JSONObject item = new JSONObject();
                    try {
                        item.put("goods_id", saleFlow.itemCode.trim());
                        item.put("goods_name", saleFlow.itemName);
                        item.put("quantity", String.valueOf(saleFlow.qty));
                        item.put("price", String.valueOf(saleFlow.price));
                        goodsInfos.put(item);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                MobilePayFragment mobilePayFragment = MobilePayFragment.newInstance(getClass().getSimpleName(), payViewModel.getCurrentNeedPayAmount(), goodsInfos.toString(), false);
                getChildFragmentManager().beginTransaction().replace(R.id.containerLayout, mobilePayFragment).commitAllowingStateLoss();
                break;
            case "YLP"://银联
                // When union pay is not enabled this returns before any child is swapped, so the
                // container keeps its previous screen while the tab is selected.
                if (!GCFunc.isUnionPayEnable()) {
                    SylalinAlertDialog.show(mActivity, "银联支付不可用", "请检查是否已经设置银行接口商户和授权启用设备");
                    return;
                }

                JSONArray goodsInfos1 = new JSONArray();
                ArrayList<SaleFlow> saleFlows1 = saleViewModel.getSaleFlowLiveData().getValue();
                for (SaleFlow saleFlow : saleFlows1) {
                    JSONObject item = new JSONObject();
                    try {
                        item.put("goods_id", saleFlow.itemCode.trim());
                        item.put("goods_name", saleFlow.itemName);
                        item.put("quantity", String.valueOf(saleFlow.qty));
                        item.put("price", String.valueOf(saleFlow.price));
                        goodsInfos1.put(item);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                MobilePayFragment mobilePayFragment1 = MobilePayFragment.newInstance(getClass().getSimpleName(), payViewModel.getCurrentNeedPayAmount(), goodsInfos1.toString(), true);
                getChildFragmentManager().beginTransaction().replace(R.id.containerLayout, mobilePayFragment1).commitAllowingStateLoss();
                break;
            case "SAV"://储值卡支付
                if (ExtFunc.hasCamera(mActivity)) {
                    binding.theScanImageView.setVisibility(View.VISIBLE);
                }
                // The last argument is true when the bill has no wechatMallSheetNo; the score and
                // coupon screens get the same flag.
                CardPayFragment cardPayFragment = CardPayFragment.newInstance(getClass().getSimpleName(), payViewModel.getCurrentNeedPayAmount(), TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo));
                getChildFragmentManager().beginTransaction().replace(R.id.containerLayout, cardPayFragment).commitAllowingStateLoss();
                break;
            case "SCO"://会员积分支付
                // Score payment is open in the Xy edition or when GCFunc.isAllowScorePaying is
                // true.
                if (!(GCFunc.isXyEdition() || GCFunc.isAllowScorePaying())) {
                    SylalinAlertDialog.show(mActivity, "积分付款未启用", null);
                    return;
                }
                if (ExtFunc.hasCamera(mActivity)) {
                    binding.theScanImageView.setVisibility(View.VISIBLE);
                }
                ScorePayFragment scorePayment = ScorePayFragment.newInstance(getClass().getSimpleName(), payViewModel.getCurrentNeedPayAmount(), TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo));
                getChildFragmentManager().beginTransaction().replace(R.id.containerLayout, scorePayment).commitAllowingStateLoss();
                break;
            case "CAS"://现金支付
                CashPayFragment cashPayFragment = CashPayFragment.newInstance(getClass().getSimpleName(), payViewModel.getCurrentNeedPayAmount());
                getChildFragmentManager().beginTransaction().replace(R.id.containerLayout, cashPayFragment).commitAllowingStateLoss();
                break;
            case "YHJ"://优惠券
                // Repeats the duplicate check of the event handler, so a second coupon row is
                // refused before its screen opens.
                for (PayFlow payFlow : payViewModel.getPayFlows().getValue()) {
                    if (payFlow.paymentCode.equalsIgnoreCase("YHJ")) {
                        SylalinAlertDialog.show(mActivity, "优惠券付款已存在，请使用其它付款方式", null);
                        return;
                    }
                }
                if (ExtFunc.hasCamera(mActivity)) {
                    binding.theScanImageView.setVisibility(View.VISIBLE);
                }
                YhqPayFragment couponPayFragment = YhqPayFragment.newInstance(getClass().getSimpleName(), payViewModel.getCurrentNeedPayAmount(), TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo));
                getChildFragmentManager().beginTransaction().replace(R.id.containerLayout, couponPayFragment).commitAllowingStateLoss();
                break;
            case "WSDYHQ"://微商店优惠券
                for (PayFlow payFlow : payViewModel.getPayFlows().getValue()) {
                    if (payFlow.paymentCode.equalsIgnoreCase("WSDYHQ")) {
                        SylalinAlertDialog.show(mActivity, "微商店优惠券付款已存在，请使用其它付款方式", null);
                        return;
                    }
                }
                if (ExtFunc.hasCamera(mActivity)) {
                    binding.theScanImageView.setVisibility(View.VISIBLE);
                }
                // WsdYHQPayFragment takes the amount before the tag, unlike the other children.
                WsdYHQPayFragment couponPayFragment1 = WsdYHQPayFragment.newInstance(payViewModel.getCurrentNeedPayAmount(), getClass().getSimpleName());
                getChildFragmentManager().beginTransaction().replace(R.id.containerLayout, couponPayFragment1).commitAllowingStateLoss();
                break;
            default: // 其他
                binding.theScanImageView.setVisibility(View.GONE);
                // Any other code opens the generic screen with the Payment itself; the event-12
                // handler reads the payment back from the result.
                UserDefinePayFragment defaultPayFragment = UserDefinePayFragment.newInstance(payment, payViewModel.getCurrentNeedPayAmount(), getClass().getSimpleName());
                getChildFragmentManager().beginTransaction().replace(R.id.containerLayout, defaultPayFragment).commitAllowingStateLoss();
                break;
        }
    }

    /**
     * 返回到销售界面
     */
    private void popBackToSale() {
        // Pops the navigation stack back to the fragment registered as SaleTagFragment.
        mActivity.navigationPopTo("SaleTagFragment");
    }

    /**
     * The back key goes through onCancel, so its cleanup matches the cancel icon.
     */
    @Override
    public void onBackPressed() {
        onCancel();
    }
}
