/*
 * Collects payment for either a member's stored-value top-up or a purchase of time cards, then
 * records the payment locally, prints a receipt and tells the rest of the app. The factory methods
 * pack the member, the amounts and the mode into arguments. onCreateView unpacks them and, once
 * the looper is idle, wires the click handlers and a GlobalEvent observer and opens the cash
 * panel. Child payment fragments post result events (codes 10, 11 and 12) tagged with this class's
 * simple name, and the observer sends each matching result to settleChargePay or
 * settleBuyTimeCardPay according to mPayType.
 */
package com.sylalin.dessert.vip;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMTimeCards;
import com.sylalin.dessert.ArtificialVM.VMVip;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.BillNoUtil;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.common.LoadingState;
import com.sylalin.dessert.dao.CardItem;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.PayFlow;
import com.sylalin.dessert.dao.Payment;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbLocal;
import com.sylalin.dessert.databinding.FragmentVipPayBinding;
import com.sylalin.dessert.pay.CashPayFragment;
import com.sylalin.dessert.pay.MobilePayFragment;
import com.sylalin.dessert.pay.OtherPayFragment;
import com.sylalin.dessert.pay.UserDefinePayFragment;
import com.sylalin.http.GCD;
import com.sylalin.printer.PrinterUtils;
import com.sylalin.printer.WifiPrinter;
import com.sylalin.printer.bt.BtPrinter;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.Log;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Hosts one payment-method child fragment at a time in containerLayout and settles whichever
 * payment that child reports.
 */
public class VipPayFragment extends BaseFragment {
    FragmentVipPayBinding binding;
    /**
     * Row currently drawn in mainNavLight. navigationTo resets it to mainNavNormal before
     * highlighting the next row, so it must always point at the row last highlighted.
     */
    private View currentPayWayView;
    /**
     * Set only by the time-card factory. In charge mode the "cardItems" argument is absent, so
     * this is null.
     */
    private ArrayList<CardItem> mCardItems;

    private MemberInfo mMemberInfo;
    private double mPayAmount;
    /**
     * Amount credited to the balance in charge mode. The time-card factory never stores "realAmt",
     * so getDouble returns 0.0 there.
     */
    private double mRealAmt;
    /**
     * Chooses which settle method every payment result goes to.
     */
    private int mPayType;//0充值，1次卡购买

    Disposable loadDisposable;
    /**
     * Handle for the GlobalEvent subscription. It is removed in onDestroy so results stop reaching
     * a destroyed fragment.
     */
    Disposable eventDisposable;
    /**
     * Read once per view creation. When true, mobile results are looked up under the base "SXP" or
     * "YLP" payment code instead of the channel-specific one.
     */
    boolean mIsXyEdition;

    public interface PayType {
        int charge = 0;
        int buyTimeCard = 1;
    }

    public VipPayFragment() {
        // Required empty public constructor
    }

    /**
     * Charge mode: payAmount is what the customer pays and realAmt is what the balance grows by.
     */
    public static VipPayFragment newInstance(MemberInfo memberInfo, double payAmount, double realAmt) {
        Bundle args = new Bundle();
        args.putParcelable("memberInfo", memberInfo);
        args.putDouble("payAmount", payAmount);
        args.putDouble("realAmt", realAmt);
        args.putInt("payType", PayType.charge);
        VipPayFragment fragment = new VipPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Time-card mode: no realAmt is stored, and the card list travels as a parcelable list.
     */
    public static VipPayFragment newInstance(MemberInfo memberInfo, double payAmount, ArrayList<CardItem> cardItems) {
        Bundle args = new Bundle();
        args.putParcelable("memberInfo", memberInfo);
        args.putDouble("payAmount", payAmount);
        args.putParcelableArrayList("cardItems", cardItems);
        args.putInt("payType", PayType.buyTimeCard);
        VipPayFragment fragment = new VipPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentVipPayBinding.inflate(inflater);
        // Casts the host, so this fragment must be shown inside a BaseActivity.
        mActivity = (BaseActivity) getActivity();

        mIsXyEdition = GCFunc.isXyEdition();

        Bundle arguments = getArguments();
        mMemberInfo = arguments.getParcelable("memberInfo");
        mPayAmount = arguments.getDouble("payAmount");
        mRealAmt = arguments.getDouble("realAmt");
        mCardItems = arguments.getParcelableArrayList("cardItems");
        mPayType = arguments.getInt("payType");

        // Runs the setup once, after the messages already queued on this looper; returning false
        // unregisters the handler.
        Looper.myQueue().addIdleHandler(() -> {
            initEvent();
            initObserver();
            showPayInfo();
            // The cash panel is the default view when the screen opens.
            navigationTo("CAS");
            return false;
        });

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With ADJUST_NOTHING the window is neither resized nor panned when a soft keyboard opens
        // inside a child panel.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadingState.removeObserve(loadDisposable);
        GlobalEvent.removeObserve(eventDisposable);
    }

    private void initEvent() {
        // throttleFirst ignores further clicks for 600 ms after one is handled, so a double tap
        // cannot pop twice or replace the child panel twice.
        RxView.clicks(binding.theCancelImageView).throttleFirst(600L, TimeUnit.MILLISECONDS).subscribe((Unit)-> {
            onCancel();
        });

        RxView.clicks(binding.cashPayLayout).throttleFirst(600L, TimeUnit.MILLISECONDS).subscribe((Unit)-> {
            navigationTo("CAS");
        });

        RxView.clicks(binding.mobilePayLayout).throttleFirst(600L, TimeUnit.MILLISECONDS).subscribe((Unit)-> {
            navigationTo("SXP");
        });

        RxView.clicks(binding.otherPayLayout).throttleFirst(600L, TimeUnit.MILLISECONDS).subscribe((Unit)-> {
            navigationTo("OTH");
        });

    }

    private void initObserver() {
        eventDisposable = GlobalEvent.addObserve((event) -> {
            // Code 9 carries a chosen Payment. "YLP" opens the mobile panel in its union-pay mode
            // (last argument true) after checking that the feature is enabled; any other code
            // opens the user-defined panel for that payment.
            if(event.code == 9) {
                Payment payment = (Payment)event.data;
                if(payment.code.equalsIgnoreCase("YLP")) {
                    if(!GCFunc.isUnionPayEnable()) {
                        SylalinAlertDialog.show(mActivity, "银联支付不可用", "请检查是否已经设置银行接口商户和授权启用设备");
                        return;
                    }

                    // Highlights the mobile row and loads the panel directly instead of going
                    // through navigationTo.
                    currentPayWayView = binding.mobilePayLayout;
                    currentPayWayView.setBackgroundColor(mActivity.getResources().getColor(R.color.mainNavLight));
                    binding.titleTextView.setText("银联支付");

                    JSONArray payWays = new JSONArray();

                    MobilePayFragment fragment = MobilePayFragment.newInstance(this.getClass().getSimpleName(), mPayAmount, payWays.toString(), true);
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.containerLayout, fragment)
                            .commitAllowingStateLoss();
                } else {
                    showPayView(payment);
                }
            } else if(event.code == 10) {
                CashPayFragment.PayResult payResult = (CashPayFragment.PayResult)event.data;
                // Only results whose tag is this class's simple name are settled, so results meant
                // for other screens listening on the same event are ignored.
                if(payResult.tag.equalsIgnoreCase(this.getClass().getSimpleName())) {
                    // Cash always settles against the "CAS" payment, with empty order and trade
                    // numbers.
                    Payment payment = DbBase.getPayment("CAS");

                    if(mPayType == PayType.charge) {
                        settleChargePay(payment, "", "", mPayAmount, mRealAmt, "");
                    } else {
                        settleBuyTimeCardPay(payment, "", "", mPayAmount);
                    }
                }
            } else if(event.code == 11) {
                MobilePayFragment.PayResult payResult = (MobilePayFragment.PayResult)event.data;

                if(payResult.tag.equalsIgnoreCase(this.getClass().getSimpleName())) {
                    // payType is the channel label sent with a charge, and payCode is a prefix
                    // added to outTradeNo. Example: "SXP_WX" with outTradeNo "123" gives "WX_123",
                    // and in the Xy edition the payment is looked up as "SXP". "ZFB" and "WX" set
                    // no prefix. An unmatched payWay leaves both values empty and payWay
                    // unchanged.
                    String payType = "";
                    String payCode = "";
                    // Outside the Xy edition a union-pay scan result is looked up under the
                    // "SXP_ALI" payment record.
                    if(payResult.payWay.equalsIgnoreCase("SXP_UNIONPAY")) {
                        payType = "UNIONPAY";
                        payCode = "UNIONPAY_";
                        if(mIsXyEdition) {
                            payResult.payWay = "SXP";
                        } else {
                            payResult.payWay = "SXP_ALI";
                        }
                    } else if(payResult.payWay.equalsIgnoreCase("SXP_ALI")) {
                        payType = "ALI";
                        payCode = "ALI_";
                        if(mIsXyEdition) {
                            payResult.payWay = "SXP";
                        }
                    } else if(payResult.payWay.equalsIgnoreCase("SXP_WX")) {
                        payType = "WX";
                        payCode = "WX_";
                        if(mIsXyEdition) {
                            payResult.payWay = "SXP";
                        }
                    } else if(payResult.payWay.equalsIgnoreCase("YLP_UNIONPAY")) {
                        payType = "UNIONPAY";
                        payCode = "UNIONPAY_";
                        if(mIsXyEdition) {
                            payResult.payWay = "YLP";
                        }
                    } else if(payResult.payWay.equalsIgnoreCase("ZFB")) {
                        payType = "ALI";
                    } else if(payResult.payWay.equalsIgnoreCase("WX")) {
                        payType = "WX";
                    } else if(payResult.payWay.equalsIgnoreCase("YLP_ALI")) {
                        payType = "ALI";
                        payCode = "ALI_";
                        if(mIsXyEdition) {
                            payResult.payWay = "YLP";
                        }
                    } else if(payResult.payWay.equalsIgnoreCase("YLP_WX")) {
                        payType = "WX";
                        payCode = "WX_";
                        if(mIsXyEdition) {
                            payResult.payWay = "YLP";
                        }
                    }

                    // The possibly rewritten payWay selects the Payment record, so the Xy rewrite
                    // decides which payment ID is charged.
                    Payment payment = DbBase.getPayment(payResult.payWay);
                    if(mPayType == PayType.charge) {
                        settleChargePay(payment, payCode + payResult.outTradeNo, payResult.tradeNo, mPayAmount, mRealAmt, payType);
                    } else {
                        // For time cards the gateway trade number is not kept; only the prefixed
                        // order number is.
                        settleBuyTimeCardPay(payment, payCode + payResult.outTradeNo, "", mPayAmount);
                    }
                }
            } else if(event.code == 12) {
                UserDefinePayFragment.PayResult payResult = (UserDefinePayFragment.PayResult)event.data;
                if (payResult.tag.equalsIgnoreCase(this.getClass().getSimpleName())) {
                    if(mPayType == PayType.charge) {
                        // The voucher number is passed on only when ExtFunc.isNumber accepts it;
                        // otherwise an empty string goes in its place.
                        settleChargePay(payResult.payment, "", ExtFunc.isNumber(payResult.voucherNo) ? payResult.voucherNo : "", mPayAmount, mRealAmt, "");
                    } else {
                        settleBuyTimeCardPay(payResult.payment, "", ExtFunc.isNumber(payResult.voucherNo) ? payResult.voucherNo : "", mPayAmount);
                    }
                }
            }
        });
    }

    private void showPayInfo() {
        // Shows the full amount due. The already-paid line is hidden because a single payment
        // settles the whole amount.
        binding.needPayAmtTextView.setText("应收：" + ExtFunc.formatDoubleValueEx(mPayAmount));
        binding.alreadyPayTextView.setVisibility(View.GONE);
    }

    private void settleChargePay(Payment payment, String outTradeNo, String tradeNo, double receAmt, double realAmt, String payType) {
        ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍后...");
        // Starts from a generated saving bill number. For mobile payment codes it is replaced by
        // the order number after its first underscore, e.g. "WX_123456" becomes "123456". With no
        // underscore, or one at index 0, the whole order number is used.
        String billNo = BillNoUtil.getSavBillNo();

        if(payment.code.equalsIgnoreCase("SXP")
                || payment.code.equalsIgnoreCase("SXP_ALI")
                || payment.code.equalsIgnoreCase("SXP_WX")
                || payment.code.equalsIgnoreCase("SXP_UNIONPAY")
                || payment.code.equalsIgnoreCase("ZFB")
                || payment.code.equalsIgnoreCase("WX")
                || payment.code.equalsIgnoreCase("YLP")
                || payment.code.equalsIgnoreCase("YLP_ALI")
                || payment.code.equalsIgnoreCase("YLP_WX")
                || payment.code.equalsIgnoreCase("YLP_UNIONPAY")) {
            int pos = outTradeNo.indexOf('_');
            if(pos > 0) {
                billNo = outTradeNo.substring(pos + 1);
            } else {
                billNo = outTradeNo;
            }
        }

        final String finalBillNo = billNo;
        // The lambda needs an effectively final copy of billNo, which is reassigned above.
        VMVip.memberCharge(mMemberInfo, finalBillNo, payment.ID, tradeNo, receAmt, realAmt, payType, (isSuccess, message, errorMsg) -> {
            // The progress dialog is closed on success and on failure alike.
            progressFragment.dismissAllowingStateLoss();
            if(isSuccess) {
                PayFlow payFlow = new PayFlow();
                payFlow.billNo = finalBillNo;
                payFlow.paymentId = payment.ID;
                payFlow.paymentCode = payment.code;
                payFlow.paymentName = payment.name;
                payFlow.payOrderNo = outTradeNo;
                payFlow.payCardNo = tradeNo;
                payFlow.operDate = ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss");
                payFlow.operatorCode = GCFunc.getOperID();
                payFlow.rowNo = 1;
                payFlow.payFlag = 0;
                payFlow.payAmt = receAmt;
                payFlow.memo = "会员充值";
                DbLocal.addPayFlow(payFlow);
                // Gift amount is realAmt minus receAmt: paying 100 for a credit of 120 prints a
                // gift of 20. The balance passed is the value before this top-up, because it is
                // updated on the next line.
                chargePrint(payFlow, realAmt - receAmt, ExtFunc.parseDouble(mMemberInfo.savingRemainAmt));
                // savingRemainAmt is held as a string, so it is parsed, increased by realAmt and
                // written back. Event 15 then broadcasts the updated member.
                mMemberInfo.savingRemainAmt = String.valueOf(ExtFunc.parseDouble(mMemberInfo.savingRemainAmt) + realAmt);
                GlobalEvent.post(15, mMemberInfo);
                mActivity.navigationPopBack();
            } else {
                SylalinAlertDialog.show(this.getActivity(), "充值失败", errorMsg);
            }
        });
    }

    private void chargePrint(PayFlow payFlow, double giftAmt, double remainAmt) {
        // Prints only when a printer type is configured (non-zero) and printing is enabled.
        // Printer setup answers through a callback, and the bill is printed on a background
        // thread.
        if((GCFunc.getPrinter() != 0) && GCFunc.isPrinterEnable()) {
            PrinterUtils.initPrinter(this.getActivity(), (isSuccess, printer, errorMsg) -> {
                if(isSuccess && printer != null) {
                    GCD.dispatch_async_in_thread(() -> {
                        printer.printVipChargeBill(payFlow, giftAmt, remainAmt, mMemberInfo.code);

                        // Wi-Fi and Bluetooth printers are closed after each bill; other printer
                        // types stay open.
                        if (printer instanceof WifiPrinter || printer instanceof BtPrinter) {
                            printer.Close();
                        }
                    });
                }
            });
        }
    }

    private void settleBuyTimeCardPay(Payment payment, String outTradeNo, String tradeNo, double receAmt) {
        ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍后...");
        // The card purchase is charged with the card list, the member and the payment ID only. The
        // amount and the order and trade numbers are only written to the local pay flow.
        VMTimeCards.timeCardCharge(mCardItems, mMemberInfo, payment.ID, (isSuccess, message, errorMsg) -> {
            progressFragment.dismissAllowingStateLoss();
            if(isSuccess) {
                // The bill number is the current time in milliseconds, as a decimal string.
                String billNo = String.valueOf(System.currentTimeMillis());
                PayFlow payFlow = new PayFlow();
                payFlow.billNo = billNo;
                payFlow.paymentId = payment.ID;
                payFlow.paymentCode = payment.code;
                payFlow.paymentName = payment.name;
                payFlow.payOrderNo = outTradeNo;
                payFlow.payCardNo = tradeNo;
                payFlow.operDate = ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss");
                payFlow.operatorCode = GCFunc.getOperID();
                payFlow.rowNo = 1;
                payFlow.payFlag = 0;
                payFlow.payAmt = receAmt;
                payFlow.memo = "次卡购买";
                DbLocal.addPayFlow(payFlow);
                buyTimeCardPrint(payFlow);
                Log.debug("settleBuyTimeCardPay...........");
                GlobalEvent.post(17, mMemberInfo);
                // Pops back to the "InputVipFragment" entry rather than one step, after event 17
                // announces the purchase.
                mActivity.navigationPopTo("InputVipFragment");
            } else {
                SylalinAlertDialog.show(this.getActivity(), "购买失败", errorMsg);
            }
        });
    }

    private void buyTimeCardPrint(PayFlow payFlow) {
        if((GCFunc.getPrinter() != 0) && GCFunc.isPrinterEnable()) {
            PrinterUtils.initPrinter(this.getActivity(), (isSuccess, printer, errorMsg) -> {
                if(isSuccess && printer != null) {
                    GCD.dispatch_async_in_thread(() -> {
                        // Prints the same card list that was charged.
                        printer.printTimeCardBuyBill(payFlow, mMemberInfo.code, mCardItems);
                        if (printer instanceof WifiPrinter || printer instanceof BtPrinter) {
                            printer.Close();
                        }
                    });
                }
            });
        }
    }

    /**
     * Leaves without settling, and any payment started in a child panel is not recorded.
     */
    private void onCancel() {
        mActivity.navigationPopBack();
    }

    /**
     * Unknown codes only reset the old highlight, leaving currentPayWayView and the child panel
     * unchanged. replace keeps a single child in containerLayout, and commitAllowingStateLoss lets
     * the swap go through even after state has been saved.
     */
    private void navigationTo(String payType) {
        if(currentPayWayView != null) {
            currentPayWayView.setBackgroundColor(mActivity.getResources().getColor(R.color.mainNavNormal));
        }

        if(payType.equalsIgnoreCase("CAS")) {
            currentPayWayView = binding.cashPayLayout;
            currentPayWayView.setBackgroundColor(mActivity.getResources().getColor(R.color.mainNavLight));
            binding.titleTextView.setText("现金收款");

            CashPayFragment fragment = CashPayFragment.newInstance(this.getClass().getSimpleName(), mPayAmount,false);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.containerLayout, fragment)
                    .commitAllowingStateLoss();
        } else if(payType.equalsIgnoreCase("SXP")) {
            currentPayWayView = binding.mobilePayLayout;
            currentPayWayView.setBackgroundColor(mActivity.getResources().getColor(R.color.mainNavLight));
            binding.titleTextView.setText("扫码付");

            JSONArray payWays = new JSONArray();

            // Passes an empty JSON array ("[]") as the pay-way list, and false selects the plain
            // scan mode rather than the union-pay mode used for event 9.
            MobilePayFragment fragment = MobilePayFragment.newInstance(this.getClass().getSimpleName(), mPayAmount, payWays.toString(), false);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.containerLayout, fragment)
                    .commitAllowingStateLoss();
        } else if(payType.equalsIgnoreCase("OTH")) {
            currentPayWayView = binding.otherPayLayout;
            currentPayWayView.setBackgroundColor(mActivity.getResources().getColor(R.color.mainNavLight));
            binding.titleTextView.setText("其他");

            // Unlike the other panels, this one gets no result tag.
            OtherPayFragment fragment = OtherPayFragment.newInstance(true);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.containerLayout, fragment)
                    .commitAllowingStateLoss();
        }
    }

    private void showPayView(Payment payment) {
        // The user-defined panel receives this class's simple name as its tag, so its code 12
        // result comes back to this fragment's observer.
        UserDefinePayFragment fragment = UserDefinePayFragment.newInstance(payment, mPayAmount, getClass().getSimpleName());
        getChildFragmentManager().beginTransaction()
                .replace(R.id.containerLayout, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        mActivity.navigationPopBack();
    }
}
