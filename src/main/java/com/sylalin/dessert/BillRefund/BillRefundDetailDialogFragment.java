/*
 * Lets the operator choose quantities from the sale lines of a past transaction and refund them,
 * either for the chosen lines (onReturn) or for the whole bill (onReturnAll). Both paths reset the
 * activity-scoped SaleViewModel, mark its bill as saleWay 1, write cloned return lines into it and
 * reinitialise the VMPay singleton. They then send each original payment through refund, which
 * either records a return pay flow at once or first calls a payment gateway. Every recorded flow
 * goes through makeReturnPayFlow, which clears mInRefund and calls settleRefund; that links the
 * return bill to the source bill, saves it, uploads through VMPay and closes the dialog on
 * success. With several payments, a worker thread hands the refunds to the main thread one at a
 * time and polls mInRefund, and it stops early when mRefundCancelled is set.
 */
package com.sylalin.dessert.BillRefund;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMAliPay;
import com.sylalin.dessert.ArtificialVM.VMPay;
import com.sylalin.dessert.ArtificialVM.VMSylaLinPay;
import com.sylalin.dessert.ArtificialVM.VMWxPay;
import com.sylalin.dessert.ArtificialVM.VMYLCPay;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.common.BillNoUtil;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.PayFlow;
import com.sylalin.dessert.dao.Payment;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbLog;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.databinding.DialogFragmentBillRefundDetailBinding;
import com.sylalin.dessert.pojo.AlipayInfoV2;
import com.sylalin.dessert.pojo.SylaLinPayRequestParam;
import com.sylalin.dessert.pojo.TransactionBill;
import com.sylalin.dessert.pojo.WxPayInfo;
import com.sylalin.dessert.pojo.YLCParams;
import com.sylalin.dessert.sale.SaleViewModel;
import com.sylalin.dessert.widget.NumberInputDialogFragment;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.http.GCD;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.Log;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BillRefundDetailDialogFragment extends BaseDialogFragment implements BillRefundSaleFlowAdapter.Listener {
    /**
     * Set in onAttach and set again in onCreateView. Serves as the context for every alert, toast,
     * progress view and gateway request built here.
     */
    AppCompatActivity mActivity;

    DialogFragmentBillRefundDetailBinding binding;

    /**
     * Read from the fragment arguments in onCreateView. Its saleFlows carry the per-line
     * willReturnQty that the quantity callbacks edit and that makeReturnSaleFlows reads.
     * onReturnAll overwrites those quantities in place.
     */
    TransactionBill mTransactionBill;
    /**
     * Holds the signed total last computed by displayReturnInfo. It is negative whenever any
     * quantity is selected.
     */
    private double mRefundAmount;
    /**
     * Handshake flag between the worker loops and the main-thread refund. The worker sets it
     * before dispatching each refund. makeReturnPayFlow, the early exits of the gateway methods,
     * the cancel choices and the catch in refund clear it. The worker waits while it stays true.
     */
    private boolean mInRefund = false;
    /**
     * Volatile because the worker thread reads it after each wait while the main thread writes it.
     * The cancel choices and the catch in refund set it. Each worker run resets it to false before
     * starting.
     */
    private volatile boolean mRefundCancelled = false;

    /**
     * Replaced each time a progress view is shown. The callback that follows dismisses whichever
     * view is current at that moment.
     */
    private ProgressFragment mProgressFragment;

    /**
     * Obtained from the activity's ViewModelProvider, so the bill and sale flows written here are
     * the same instance the rest of the activity sees.
     */
    private SaleViewModel saleViewModel;

    /**
     * Passes the transaction through the argument Bundle so that onCreateView can read it back
     * under the same "transactionBill" key.
     */
    public static BillRefundDetailDialogFragment newInstance(TransactionBill transactionBill) {
        Bundle args = new Bundle();
        args.putParcelable("transactionBill", transactionBill);

        BillRefundDetailDialogFragment fragment = new BillRefundDetailDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onDestroy() {
        // saleWay is set to 1 only by the refund paths below. When the dialog goes away with the
        // shared bill still in that state, the bill and the VMPay flows are cleared so the next
        // sale starts empty.
        if (saleViewModel.getSaleBillLiveData().getValue().saleWay == 1) {
            saleViewModel.resetSaleBill();
            VMPay.shareInstance().clearPayFlows();
        }
        super.onDestroy();
    }

    @SuppressLint("CheckResult")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Theme, frame ratio and bottom gravity are applied before inflation so that the dialog
        // window is already shaped when the content appears.
        setupTheme();
        setFrameRatio(1, 0.618);

        setCancelable(true);

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }

        binding = DialogFragmentBillRefundDetailBinding.inflate(inflater);

        mActivity = (AppCompatActivity) getActivity();
        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);

        Bundle args = getArguments();
        if (args != null) {
            mTransactionBill = args.getParcelable("transactionBill");
        }

        // The list, the total and the button handlers are set up when the main looper first goes
        // idle. Returning false removes the handler, so this block runs only once per view
        // creation.
        Looper.myQueue().addIdleHandler(() -> {
            binding.theSaleFlowRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            // The adapter shares the transaction's SaleFlow objects. The listener callbacks below
            // change those objects directly and only ask the adapter to redraw.
            mSaleFlowAdapter = new BillRefundSaleFlowAdapter(mActivity, mTransactionBill.saleFlows);
            mSaleFlowAdapter.setListener(this);
            binding.theSaleFlowRecyclerView.setAdapter(mSaleFlowAdapter);

            displayReturnInfo();

            // throttleFirst drops further taps within 600 ms of one that was accepted, so a double
            // tap cannot start two refund runs.
            RxView.clicks(binding.theRefundButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe((v) -> onReturn());
            RxView.clicks(binding.theRefundAllButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe((v) -> onReturnAll());

            return false;
        });

        return binding.getRoot();
    }

    /**
     * Built inside the idle handler. The item callbacks and the cancel choice of onReturnAll
     * assume this has already run.
     */
    BillRefundSaleFlowAdapter mSaleFlowAdapter;

    @Override
    public void onDecItemQty(int position, SaleFlow saleFlow) {
        // The check for at least 1 keeps the selected quantity from going below zero through this
        // button. Each change is followed by a redraw and a new total.
        if (saleFlow.willReturnQty >= 1) {
            saleFlow.willReturnQty -= 1;

            mSaleFlowAdapter.notifyDataSetChanged();
            displayReturnInfo();
        }
    }

    @Override
    public void onAddItemQty(int position, SaleFlow saleFlow) {
        // The cap is the quantity not yet returned. For example, with qty 5 and returnQty 2, at
        // most 3 can be selected, and the fourth tap does nothing.
        if ((saleFlow.willReturnQty + 1) <= (saleFlow.qty - saleFlow.returnQty)) {
            saleFlow.willReturnQty += 1;

            mSaleFlowAdapter.notifyDataSetChanged();

            displayReturnInfo();
        }
    }

    @Override
    public void onSetItemQty(int position, SaleFlow saleFlow) {
        // The number-pad callback parses the entered text and accepts it only if it does not
        // exceed qty minus returnQty. A larger value shows a toast and leaves the selection
        // unchanged.
        NumberInputDialogFragment dialogFragment = NumberInputDialogFragment.newInstance(Gravity.NO_GRAVITY, "\u9000\u8d27\u6570\u91cf", new AsyncCompleteBlockWithParcelable<String>() {
                    @Override
                    public void onComplete(boolean status, String result, String data) {
                        if (status) {
                            double value = ExtFunc.parseDouble(result);
                            if (value > (saleFlow.qty - saleFlow.returnQty)) {
                                Toasty.info(mActivity, "\u9000\u8d27\u6570\u91cf\u4e0d\u80fd\u5927\u4e8e\u53ef\u9000\u6570\u91cf", Toast.LENGTH_SHORT, true).show();
                            } else {
                                saleFlow.willReturnQty = value;
                                mSaleFlowAdapter.notifyDataSetChanged();
                                displayReturnInfo();
                            }
                        }
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    // The callback is passed as a Parcelable but has no state, so nothing is
                    // written to the parcel.
                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                    }
                }
        );
        dialogFragment.show(getChildFragmentManager(), null);
    }

    /**
     * Computes the signed refund total for the selected quantities. When the bill has an ODD pay
     * flow, each unit price is reduced by the share ODD makes up of saleMoney. Example: saleMoney
     * 100 and ODD payAmt 5 give a rate of 0.05, so 2 units at 10 add 2 × (10 − 0.5) = 19, and the
     * total shown is −19.
     */
    private void displayReturnInfo() {
        PayFlow odd = null;
        for (PayFlow payFlow : mTransactionBill.payFlows) {
            // Only the first ODD flow found is used. Later ones are ignored.
            if (payFlow.paymentCode.equalsIgnoreCase("ODD")) {
                odd = payFlow;
                break;
            }
        }

        SaleBill saleBill = mTransactionBill.saleBill;

        double drTotal = 0.0;
        // Without an ODD flow or a sale bill, each line contributes willReturnQty × price.
        if (odd != null && saleBill != null) {
            double oddRate = odd.payAmt / saleBill.saleMoney;

            for (SaleFlow saleFlow : mTransactionBill.saleFlows) {
                drTotal += saleFlow.willReturnQty * (saleFlow.price - saleFlow.price * oddRate);
            }
        } else {
            for (SaleFlow saleFlow : mTransactionBill.saleFlows) {
                drTotal += saleFlow.willReturnQty * saleFlow.price;
            }
        }

        // The total is negated so that it shows as money going out.
        drTotal = drTotal * (-1);

        mRefundAmount = drTotal;

        binding.theAmountTextView.setText(String.format("\uffe5%s", ExtFunc.formatDoubleValue(drTotal)));
    }

    /**
     * Partial return. After the eligibility checks, it builds the return bill from the selected
     * quantities and then either records a cash flow for nothing owed, refunds a single payment,
     * or splits the refund across payments in their original order.
     */
    private void onReturn() {
        // The try covers only the bill-number check. An exception there, for instance from a null
        // sale bill, is printed, and the return continues past this check.
        try {
            // 判断小票的支付方式，如果存在非余额支付的情况，不能单笔退货
            if (mTransactionBill.saleBill.billNo.startsWith("SY")) {
                for (PayFlow payFlow : mTransactionBill.payFlows) {
                    if (!payFlow.paymentCode.equalsIgnoreCase("SAV")) {
                        SylalinAlertDialog.show(mActivity,
                                "\u5b58\u5728\u7ebf\u4e0a\u79fb\u52a8\u652f\u4ed8\u7684\u8ba2\u5355\u4e0d\u80fd\u6309\u5355\u9000\u8d27",
                                "\u8bf7\u4f7f\u7528\u76f4\u63a5\u9000\u8d27\u529f\u80fd");
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 如果存在次卡消费不能按单退货
        boolean hasMangPrice = false;
        // A single line with discountType 6 blocks the whole partial return.
        for (SaleFlow saleFlow : mTransactionBill.saleFlows) {
            if (saleFlow.discountType == 6) {
                hasMangPrice = true;
                break;
            }
        }
        if (hasMangPrice) {
            SylalinAlertDialog.show(mActivity,
                    "\u5f53\u524d\u9500\u552e\u5355\u5b58\u5728\u6b21\u5361\u6d88\u8d39\u4e0d\u80fd\u6309\u5355\u9000\u8d27",
                    "\u8bf7\u8fd4\u56de\u9500\u552e\u754c\u9762\u76f4\u63a5\u9000\u8d27");
            return;
        }

        // 清空 VM
        saleViewModel.resetSaleBill();

        // 记录销售单类型
        saleViewModel.setSaleWay(1);

        // 产生销售流水文件
        makeReturnSaleFlows();

        // 初始化
        VMPay.shareInstance().init(1, false);

        List<Payment> payments = new ArrayList<>();
        List<PayFlow> payFlows = new ArrayList<>();

        // Only flows with payFlag 0 are collected. payments and payFlows are appended together, so
        // index i in one matches index i in the other. One unknown payment code stops the whole
        // return.
        for (PayFlow payFlow : mTransactionBill.payFlows) {
            // 跳过非销售支付流水
            if (payFlow.payFlag != 0) {
                continue;
            }
            Payment payment = DbBase.getPayment(payFlow.paymentCode);
            if (payment == null) {
                SylalinAlertDialog.show(mActivity, "\u4ed8\u6b3e\u65b9\u5f0f\u4e0d\u5b8c\u6574", "\u8bf7\u4e0b\u4f20\u6570\u636e\u540e\u518d\u8bd5");
                return;
            }

            payments.add(payment);
            payFlows.add(payFlow);
        }

        PayFlow odd = null;
        for (PayFlow payFlow : mTransactionBill.payFlows) {
            if (payFlow.paymentCode.equalsIgnoreCase("ODD")) {
                odd = payFlow;
                break;
            }
        }

        SaleBill saleBill = mTransactionBill.saleBill;

        // Rebuilds the ODD share of the selected lines as its own flow. Example: an ODD rate of
        // 0.05 with 2 units at 10 gives −1.00, which is added to VMPay under the ODD payment
        // before any refund.
        double drNoPayTotal = 0.0;

        if (odd != null && saleBill != null) {
            double oddRate = odd.payAmt / saleBill.saleMoney;

            for (SaleFlow saleFlow : mTransactionBill.saleFlows) {
                drNoPayTotal += saleFlow.willReturnQty * saleFlow.price * oddRate * -1;
            }
        }

        // Rounding to 2 decimals first means that tiny leftovers from floating-point arithmetic do
        // not create an ODD flow.
        drNoPayTotal = ExtFunc.round(drNoPayTotal, 2);
        if (drNoPayTotal != 0) {
            VMPay.shareInstance().addPayFlow(1, drNoPayTotal,
                    0, "", "", "", DbBase.getPayment("ODD"), "");
        }

        // 如果实际订单金额是0，无需支付直接写流水退款，不需要让用户选择支付方式退款，无论原订单支付了什么一律按现金退款
        if (VMPay.shareInstance().getCurrentNeedPayAmount() == 0) {
            String paymentCode = "CAS";
            makeReturnPayFlow(paymentCode, 0, "");
            return;
        }

        // 付款方式不止一种，且应退金额不小于第一笔付款金额时，按付款顺序逐笔退款
        if ((payments.size() != 1) && (VMPay.shareInstance().getCurrentNeedPayAmount() >= payFlows.get(0).payAmt)) {
            double needPayAmount = VMPay.shareInstance().getCurrentNeedPayAmount();
            double accAmount = 0.0;
            List<Double> refundAmounts = new ArrayList<>();
            for (PayFlow payFlow : payFlows) {
                double payAmount = 0.0;

                if (accAmount + payFlow.payAmt < needPayAmount) {
                    refundAmounts.add(payFlow.payAmt);
                    payAmount = payFlow.payAmt;
                } else {
                    payAmount = needPayAmount - accAmount;
                    refundAmounts.add(payAmount);
                }

                accAmount += payAmount;
                if (accAmount >= needPayAmount) {
                    break;
                }
            }

            StringBuilder sb = new StringBuilder();
            sb.append("\u5c06\u6309\u4ee5\u4e0b\u987a\u5e8f\u9010\u7b14\u9000\u6b3e\n");
            // Walks refundAmounts rather than payments, so the confirmation lists only the
            // payments that will actually be refunded.
            for (int i = 0; i < refundAmounts.size(); i++) {
                Payment payment = payments.get(i);
                double refundAmount = refundAmounts.get(i);

                sb.append(payment.name);
                sb.append(": ");
                sb.append(ExtFunc.formatDoubleValueEx(refundAmount));
                sb.append("\t");
            }

            // With no cancel action given, declining leaves the return lines already written to
            // the view model. onDestroy clears them when the dialog closes.
            SylalinAlertDialog.choice(mActivity,
                    "\u9000\u6b3e\u786e\u8ba4",
                    sb.toString(),
                    "\u53d6\u6d88",
                    null,
                    "\u5f00\u59cb\u9000\u6b3e",
                    () -> GCD.dispatch_async_in_thread(() -> {
                        try {
                            mRefundCancelled = false;
                            for (int i = 0; i < refundAmounts.size(); i++) {
                                final Payment target = payments.get(i);
                                final double refundAmount = refundAmounts.get(i);
                                final PayFlow payFlow = payFlows.get(i);

                                mInRefund = true;

                                GCD.dispatch_async_in_main_thread(() -> refund(target, payFlow, false, refundAmount));

                                while (true) {
                                    Thread.sleep(200);
                                    if (!mInRefund) break;
                                }
                                // A cancel choice or a failure inside refund ends the run. Later
                                // payments are not refunded and nothing is settled here.
                                if (mRefundCancelled) return;
                            }

                            // If every split refund recorded a flow and VMPay still reports an
                            // amount owed, settlement is forced with shouldShowProgressBar true,
                            // because the per-flow settleRefund(false) calls upload only when
                            // nothing is owed.
                            if (VMPay.shareInstance().getCurrentNeedPayAmount() > 0 && VMPay.shareInstance().getPayFlows().size() == refundAmounts.size()) {
                                settleRefund(true);
                            }
                        } catch (Exception ex) {
                            // Only an interruption of the sleep or an exception from the shown
                            // calls reaches here. Failures inside the posted refund are handled by
                            // refund itself.
                            ex.printStackTrace();
                            SylalinAlertDialog.show(mActivity,
                                    "\u9000\u8d27\u5931\u8d25",
                                    ExtFunc.getExceptionTrace(ex));
                        }
                    })
            );
        } else {
            // A single payment, or a first payment that alone covers the amount owed. The whole
            // amount owed goes to payments.get(0), and no worker thread is used.
            Payment payment = payments.get(0);
            double drPayTotal = VMPay.shareInstance().getCurrentNeedPayAmount();
            SylalinAlertDialog.choice(mActivity,
                    "\u9000\u6b3e\u786e\u8ba4",
                    "\u5e94\u9000\u91d1\u989d\uff1a" + ExtFunc.formatDoubleValueEx(drPayTotal) + "\u5143",
                    "\u53d6\u6d88",
                    null,
                    "\u5f00\u59cb\u9000\u6b3e",
                    () -> refund(payment, payFlows.get(0), false, VMPay.shareInstance().getCurrentNeedPayAmount()));
        }
    }

    /**
     * Full return. Every line is selected at its full qty, cash payments are merged into one flow,
     * and each collected payment is refunded in order through a worker thread. Payment flows with
     * payFlag 2 reduce the refund for their payment code.
     */
    private void onReturnAll() {
        try {
            // 判断小票的支付方式，如果存在非余额支付的情况，不能单笔退货
            if (mTransactionBill.saleBill.billNo.startsWith("SY")) {
                for (PayFlow payFlow : mTransactionBill.payFlows) {
                    if (!payFlow.paymentCode.equalsIgnoreCase("SAV")) {
                        SylalinAlertDialog.show(mActivity,
                                "\u5b58\u5728\u7ebf\u4e0a\u79fb\u52a8\u652f\u4ed8\u7684\u8ba2\u5355\u4e0d\u80fd\u6309\u5355\u9000\u8d27",
                                "\u8bf7\u4f7f\u7528\u76f4\u63a5\u9000\u8d27\u529f\u80fd");
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // An empty line list ends here before any shared state is touched.
        if (mTransactionBill.saleFlows.size() == 0) {
            SylalinAlertDialog.show(mActivity, "\u4e0d\u5b58\u5728\u53ef\u9000\u8d27\u5546\u54c1", null);
            return;
        }

        // 如果有退货数量，不能全退
        for (SaleFlow saleFlow : mTransactionBill.saleFlows) {
            if (saleFlow.returnQty > 0) {
                SylalinAlertDialog.show(mActivity, "\u5df2\u5b58\u5728\u9000\u8d27\u8bb0\u5f55\uff0c\u4e0d\u80fd\u4f7f\u7528\u5168\u9000\u529f\u80fd", null);
                return;
            } else {
                if (saleFlow.discountType == 6) {
                    SylalinAlertDialog.show(mActivity,
                            "\u5f53\u524d\u9500\u552e\u5355\u5b58\u5728\u6b21\u5361\u6d88\u8d39\u4e0d\u80fd\u6309\u5355\u9000\u8d27",
                            "\u8bf7\u8fd4\u56de\u9500\u552e\u754c\u9762\u76f4\u63a5\u9000\u8d27");
                    return;
                }
            }
        }

        // 如果存在次卡消费不能按单退货
        boolean hasMangPrice = false;
        for (SaleFlow saleFlow : mTransactionBill.saleFlows) {
            if (saleFlow.discountType == 6) {
                hasMangPrice = true;
                break;
            }
        }
        if (hasMangPrice) {
            SylalinAlertDialog.show(mActivity,
                    "\u5f53\u524d\u9500\u552e\u5355\u5b58\u5728\u6b21\u5361\u6d88\u8d39\u4e0d\u80fd\u6309\u5355\u9000\u8d27",
                    "\u8bf7\u8fd4\u56de\u9500\u552e\u754c\u9762\u76f4\u63a5\u9000\u8d27");
            return;
        }
        // 全部商品按原数量退货
        for (SaleFlow saleFlow : mTransactionBill.saleFlows) {
            saleFlow.willReturnQty = saleFlow.qty;
        }

        // 清空 VM
        saleViewModel.resetSaleBill();

        // 记录销售单类型
        saleViewModel.setSaleWay(1);

        // 产生销售流水文件，用于上传
        makeReturnSaleFlows();

        // 对应付款方式退款
        // 初始化
        VMPay.shareInstance().init(1, false);

        List<Payment> payments = new ArrayList<>();
        List<PayFlow> payFlows = new ArrayList<>();

        for (PayFlow payFlow : mTransactionBill.payFlows) {
            // 跳过非销售支付流水
            if (payFlow.payFlag != 0) {
                continue;
            }
            Payment payment = DbBase.getPayment(payFlow.paymentCode);
            if (payment == null) {
                SylalinAlertDialog.show(mActivity, "\u4ed8\u6b3e\u65b9\u5f0f\u4e0d\u5b8c\u6574", "\u8bf7\u4e0b\u4f20\u6570\u636e\u540e\u518d\u8bd5");
                return;
            }

            // Example: CAS flows of 20 and 15 give one copied CAS flow of 35. The original 15 flow
            // is not added, and it is not included in the index pairing of payments and payFlows.
            if (payFlow.paymentCode.equalsIgnoreCase("CAS")) {
                boolean added = false;
                // 在支付流水记录中查找是否存在现金支付的记录，存在的话就相加
                for (PayFlow accPayFlow : payFlows) {
                    if (accPayFlow.paymentCode.equalsIgnoreCase("CAS")) {
                        accPayFlow.payAmt += payFlow.payAmt;
                        added = true;
                        break;
                    }
                }
                // 如果不存在，就添加到退款流水记录中（复制一份，相加时不改动原单的支付流水）
                if (!added) {
                    payments.add(payment);
                    payFlows.add(new Gson().fromJson(new Gson().toJson(payFlow), PayFlow.class));
                }
            } else {
                payments.add(payment);
                // Non-cash flows are stored by reference. Later code reads these objects but does
                // not change them.
                payFlows.add(payFlow);
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("\u5c06\u6309\u4ee5\u4e0b\u987a\u5e8f\u9010\u7b14\u9000\u6b3e\n");
        // The amounts in the confirmation are computed the same way as in the worker below.
        // Example: SAV payAmt 100 with a payFlag 2 SAV flow of −40 shows 60. Only the first
        // matching payFlag 2 flow per code is subtracted.
        for (int i = 0; i < payFlows.size(); i++) {
            Payment payment = payments.get(i);
            double refundAmount = payFlows.get(i).payAmt;

            // 如果存在 挂单支付的记录，全部退货时要剔除已支付的金额
            for (PayFlow payFlow : mTransactionBill.payFlows) {
                if (payFlow.paymentCode.equalsIgnoreCase(payFlows.get(i).paymentCode)
                        && payFlow.payFlag == 2) {
                    refundAmount -= Math.abs(payFlow.payAmt);
                    break;
                }
            }

            sb.append(payment.name);
            sb.append(": ");
            sb.append(ExtFunc.formatDoubleValueEx(refundAmount));
            sb.append("\t");
        }

        SylalinAlertDialog.choice(mActivity, "\u9000\u6b3e\u786e\u8ba4",
                sb.toString(),
                "\u53d6\u6d88",
                () -> {
                    // 清除已选中的退货数量
                    for (SaleFlow saleFlow : mTransactionBill.saleFlows) {
                        saleFlow.willReturnQty = 0;
                    }
                    mSaleFlowAdapter.notifyDataSetChanged();
                    displayReturnInfo();
                },
                "\u5f00\u59cb\u9000\u6b3e",
                () -> GCD.dispatch_async_in_thread(() -> {
                    try {
                        mRefundCancelled = false;
                        PayFlow odd = null;
                        for (PayFlow payFlow : mTransactionBill.payFlows) {
                            if (payFlow.paymentCode.equalsIgnoreCase("ODD")) {
                                odd = payFlow;
                                break;
                            }
                        }
                        // The whole original ODD amount is added with its sign reversed before any
                        // payment is refunded.
                        if (odd != null) {
                            VMPay.shareInstance().addPayFlow(1, -1 * odd.payAmt,
                                    0, "", "", "", DbBase.getPayment("ODD"), "");
                        }

                        for (int i = 0; i < payFlows.size(); i++) {
                            final Payment target = payments.get(i);
                            final PayFlow payFlow = payFlows.get(i);

                            // This precomputed amount is passed to refund, but with
                            // retryFromPayFlow true refund works it out again from payFlow in the
                            // same way.
                            double refundAmount = payFlow.payAmt;
                            // 如果存在 挂单支付的记录，全部退货时要剔除已支付的金额
                            for (PayFlow flow : mTransactionBill.payFlows) {
                                if (flow.paymentCode.equalsIgnoreCase(payFlows.get(i).paymentCode)
                                        && flow.payFlag == 2) {
                                    refundAmount -= Math.abs(flow.payAmt);
                                    break;
                                }
                            }
                            final double finalRefundAmount = refundAmount;

                            mInRefund = true;
                            // retryFromPayFlow is true here. As a result, refund uses the original
                            // payScore for SCO, and a gateway failure offers only retry or
                            // continue, with no cancel.
                            GCD.dispatch_async_in_main_thread(() -> refund(target, payFlow, true, finalRefundAmount));

                            while (true) {
                                TimeUnit.MILLISECONDS.sleep(200);
                                if (!mInRefund) break;
                            }
                            if (mRefundCancelled) return;
                        }

                        // 所有退款完成后仍有未退金额时，直接结算
                        if (VMPay.shareInstance().getCurrentNeedPayAmount() > 0 && VMPay.shareInstance().getPayFlows().size() == payFlows.size()) {
                            settleRefund(true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        SylalinAlertDialog.show(mActivity, "\u9000\u8d27\u5931\u8d25", ExtFunc.getExceptionTrace(ex));
                    }
                }));
    }

    /**
     * Runs on the main thread for one payment. It works out the amount and the points to return,
     * then records a flow directly for local payment codes or passes the work to the gateway
     * method for the code. On a thrown exception it sets the cancel flag and releases the waiting
     * worker.
     */
    private void refund(Payment payment, PayFlow payFlow, boolean retryFromPayFlow, double refundAmount) {
        try {
            if (retryFromPayFlow) {
                refundAmount = payFlow.payAmt;
            }
            // 如果存在 挂单支付的记录，全部退货时要剔除已支付的金额
            if (retryFromPayFlow) {
                for (PayFlow flow : mTransactionBill.payFlows) {
                    if (flow.paymentCode.equalsIgnoreCase(payFlow.paymentCode)
                            && flow.payFlag == 2) {
                        refundAmount -= Math.abs(flow.payAmt);
                        break;
                    }
                }
            }

            // 退回的积分：部分退款按退款金额折算，全退退回原支付的积分
            int payScore = retryFromPayFlow
                    ? payFlow.payScore
                    : (int) (GCFunc.getExchangeScoreForPaying() * refundAmount / GCFunc.getExchangeScoreWorthAmount());

            String paymentCode = payment.code;
            String payCardNo = payFlow.payCardNo;

            switch (paymentCode) {
                // These codes and the default case record a flow at once with no card number. SAV
                // keeps the original card number with 0 points, and SCO keeps it with the computed
                // points.
                case "CAS":
                case "CRD":
                case "TMC":
                    makeReturnPayFlow(paymentCode, refundAmount, "");
                    break;
                case "SAV":
                    makeReturnPayFlow(paymentCode, refundAmount, 0, payCardNo);
                    break;
                case "SCO":
                    makeReturnPayFlow(paymentCode, refundAmount, payScore, payCardNo);
                    break;
                // The gateway methods return before the refund finishes. They record the flow, or
                // clear mInRefund, later from their own callbacks.
                case "WX":
                    wxRefund(payFlow, retryFromPayFlow, refundAmount);
                    break;
                case "ZFB":
                    alipayRefund(payFlow, retryFromPayFlow, refundAmount);
                    break;
                case "SXP":
                case "SXP_WX":
                case "SXP_ALI":
                    // 思迅 Pay
                    sylalinPayRefund(payFlow, retryFromPayFlow, refundAmount);
                    break;
                case "YLP":
                case "YLP_WX":
                case "YLP_ALI":
                case "YLP_UNIONPAY":
                    // 银联支付
                    ylcRefund(payFlow, retryFromPayFlow, refundAmount);
                    break;
                default:
                    makeReturnPayFlow(paymentCode, refundAmount, "");
                    break;
            }

            Log.debug("refund done");
        } catch (Exception ex) {
            ex.printStackTrace();
            // Setting both flags stops a waiting worker loop, which then returns without settling.
            mRefundCancelled = true;
            mInRefund = false;
            SylalinAlertDialog.show(mActivity, "\u9000\u8d27\u5931\u8d25", ExtFunc.getExceptionTrace(ex));
        }
    }

    /**
     * Writes the return lines into the shared view model. Each line with a positive selection is
     * cloned, renumbered from 1, given the selected qty and the current bill number, and its
     * amount is rounded to 2 decimals. Backup sale flows in the database are cleared first.
     */
    private void makeReturnSaleFlows() {
        DbSale.clearBackupSaleFlows();

        int rowNo = 1;
        for (SaleFlow s : mTransactionBill.saleFlows) {
            if (s.willReturnQty > 0) {
                SaleFlow retSaleFlow = (SaleFlow) s.clone();
                retSaleFlow.rowNo = rowNo;
                retSaleFlow.qty = s.willReturnQty;
                retSaleFlow.amount = ExtFunc.round(retSaleFlow.price * retSaleFlow.qty, 2);

                // 新的退货单
                retSaleFlow.billNo = BillNoUtil.getCurrentBillNo();

                // 重新计算提成
                double payPerQty = s.salesmanAmt / s.qty;
                double saleManAmt = ExtFunc.round(payPerQty * retSaleFlow.qty, 2);
                retSaleFlow.salesmanAmt = saleManAmt * (-1);

                // 保存
                saleViewModel.addSaleFlow(retSaleFlow);

                rowNo++;
            }
        }
    }

    /**
     * Records one return flow with no points. Clearing mInRefund releases the waiting worker.
     * settleRefund(false) uploads only if VMPay reports nothing more owed.
     */
    private void makeReturnPayFlow(String paymentCode, double amount, String payCardNo) {
        Payment payment = DbBase.getPayment(paymentCode);
        VMPay.shareInstance().addPayFlow(0, amount,
                0, payCardNo, "", "", payment, "");

        mInRefund = false;
        settleRefund(false);
    }

    /**
     * Same as the overload above, but it keeps the points returned, as used for SCO.
     */
    private void makeReturnPayFlow(String paymentCode, double amount, int payScore, String payCardNo) {
        Payment payment = DbBase.getPayment(paymentCode);
        VMPay.shareInstance().addPayFlow(0, amount,
                payScore, payCardNo, "", "", payment, "");

        mInRefund = false;
        settleRefund(false);
    }

    /**
     * Synchronized because both the worker thread (forced) and the main thread (after each flow)
     * can call it. It does nothing unless forced or unless VMPay reports an amount of zero or
     * less.
     */
    synchronized private void settleRefund(boolean shouldShowProgressBar) {
        if (VMPay.shareInstance().getCurrentNeedPayAmount() <= 0 || shouldShowProgressBar) {
            // 保存退货单的原单及会员信息
            SaleBill saleBill = saleViewModel.getSaleBillLiveData().getValue();
            SaleBill srcSaleBill = mTransactionBill.saleBill;

            try {
                // hexId is parsed as base 16. For example, "1A" gives 26. A bad value keeps the
                // previous sourceBillId and settlement continues.
                saleBill.sourceBillId = Integer.parseInt(srcSaleBill.hexId, 16);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
            saleBill.sourceHexId = srcSaleBill.hexId;
            saleBill.sourceBillNo = srcSaleBill.billNo;
            saleBill.memberId = srcSaleBill.memberId;
            saleBill.hexMemberId = srcSaleBill.hexMemberId;
            saleBill.memberCode = srcSaleBill.memberCode;
            saleBill.saleManId = srcSaleBill.saleManId;
            saleBill.saleWay = 1;
            // The bill is saved with its source link, member and salesman details before the
            // upload, so the stored return always points at the original bill.
            DbSale.updateSaleBill(saleBill);

            mProgressFragment = ProgressFragment.show(mActivity, "\u8bf7\u7a0d\u540e...");
            VMPay.shareInstance().upload(mActivity, false, new VMPay.UploadListener() {
                @Override
                public void onSuccess(String msgToDisplay) {
                    // On success, event 21 is posted and the dialog closes. On failure an alert is
                    // shown and the dialog stays open.
                    mProgressFragment.dismissAllowingStateLoss();

                    GlobalEvent.post(21, null);
                    dismissAllowingStateLoss();
                }

                @Override
                public void onFailure(String msgToDisplay) {
                    mProgressFragment.dismissAllowingStateLoss();

                    SylalinAlertDialog.show(mActivity, "\u9000\u8d27\u5931\u8d25", msgToDisplay);
                }

                @Override
                public void onPrint() {
                    mProgressFragment.setMessage("\u6b63\u5728\u6253\u5370\u5c0f\u7968...");
                }
            });
        }
    }

    /**
     * Requires the original payOrderNo. A missing order number or a null request model clears
     * mInRefund without setting the cancel flag, so a waiting worker goes on to the next payment
     * with no flow recorded for this one.
     */
    private void alipayRefund(PayFlow payFlow, boolean retryFromPayFlow, double refundAmount) {
        if (TextUtils.isEmpty(payFlow.payOrderNo)) {
            SylalinAlertDialog.show(mActivity, "\u6570\u636e\u5f02\u5e38",
                    "\u539f\u652f\u4ed8\u51ed\u8bc1\u672a\u4e0b\u4f20\u5230\u672c\u5730\uff0c\u65e0\u6cd5\u4f7f\u7528\u652f\u4ed8\u5b9d\u9000\u6b3e");
            mInRefund = false;
            return;
        }
        AlipayInfoV2 alipayInfoV2 = VMAliPay.makeRefundRequestModel(
                mActivity,
                BillNoUtil.getCurrentBillNo(),
                refundAmount,
                payFlow.payOrderNo);
        if (alipayInfoV2 == null) {
            SylalinAlertDialog.show(mActivity, "\u53c2\u6570\u5f02\u5e38", "\u65e0\u6cd5\u4f7f\u7528\u652f\u4ed8\u5b9d\u9000\u6b3e\uff0c\u8bf7\u68c0\u67e5\u652f\u4ed8\u5b9d\u53c2\u6570\u662f\u5426\u8bbe\u7f6e\u6b63\u786e");
            mInRefund = false;
            return;
        }

        mProgressFragment = ProgressFragment.show(mActivity, "\u6b63\u5728\u9000\u6b3e\u5230\u652f\u4ed8\u5b9d...");
        // The request carries the current bill number, the refund amount and the original order
        // number. Success records the flow, which may settle the bill.
        VMAliPay.refund(alipayInfoV2, (resultCode, alipayTradePayResponse, msgToDisplay) -> {
            mProgressFragment.dismissAllowingStateLoss();

            if (resultCode != VMAliPay.ResultCode.SUCCESS) {
                // On the full-return path, failure offers only retry or continue. Continue records
                // the flow as if the refund had succeeded.
                if (retryFromPayFlow) {
                    SylalinAlertDialog.choice(mActivity,
                            "\u9000\u6b3e\u5230\u652f\u4ed8\u5b9d\u5931\u8d25",
                            msgToDisplay + "\n\u5982\u679c\u662f\u7f51\u7edc\u5f02\u5e38\u9020\u6210\u7684\u9519\u8bef\uff0c\u5fc5\u987b\u4e0e\u987e\u5ba2\u6838\u5b9e\u9000\u6b3e\u662f\u5426\u6210\u529f\uff0c\u987e\u5ba2\u672a\u6536\u5230\u9000\u6b3e\u8bf7\u9009\u62e9[\u91cd\u8bd5]\uff0c\u5df2\u6536\u5230\u9000\u6b3e\u8bf7\u9009\u62e9[\u7ee7\u7eed]",
                            "\u91cd\u8bd5",
                            () -> alipayRefund(payFlow, true, refundAmount),
                            "\u7ee7\u7eed",
                            () -> makeReturnPayFlow(payFlow.paymentCode, refundAmount, payFlow.payCardNo)
                    );
                } else {
                    // On the partial path, cancel stops the worker, clears mInRefund and
                    // reinitialises VMPay, which drops the flows recorded so far in this run.
                    SylalinAlertDialog.three(mActivity,
                            "\u9000\u6b3e\u5230\u652f\u4ed8\u5b9d\u5931\u8d25",
                            msgToDisplay + "\n\u5982\u679c\u662f\u7f51\u7edc\u5f02\u5e38\u9020\u6210\u7684\u9519\u8bef\uff0c\u5fc5\u987b\u4e0e\u987e\u5ba2\u6838\u5b9e\u9000\u6b3e\u662f\u5426\u6210\u529f\uff0c\u987e\u5ba2\u672a\u6536\u5230\u9000\u6b3e\u8bf7\u9009\u62e9[\u91cd\u8bd5]\uff0c\u5df2\u6536\u5230\u9000\u6b3e\u8bf7\u9009\u62e9[\u7ee7\u7eed]",
                            "\u53d6\u6d88",
                            () -> {
                                mRefundCancelled = true;
                                mInRefund = false;
                                VMPay.shareInstance().init(1, false);
                            },
                            "\u91cd\u8bd5",
                            () -> alipayRefund(payFlow, false, refundAmount),
                            "\u7ee7\u7eed",
                            () -> makeReturnPayFlow(payFlow.paymentCode, refundAmount, payFlow.payCardNo)
                    );
                }
            } else {
                makeReturnPayFlow(payFlow.paymentCode, refundAmount, payFlow.payCardNo);
            }
        });
    }

    /**
     * Same flow as alipayRefund: it needs payOrderNo, builds the request from the current bill
     * number, and offers retry/continue on failure, plus cancel on the partial path.
     */
    private void wxRefund(PayFlow payFlow, boolean retryFromPayFlow, double refundAmount) {
        if (TextUtils.isEmpty(payFlow.payOrderNo)) {
            SylalinAlertDialog.show(mActivity, "\u6570\u636e\u5f02\u5e38",
                    "\u539f\u652f\u4ed8\u51ed\u8bc1\u672a\u4e0b\u4f20\u5230\u672c\u5730\uff0c\u65e0\u6cd5\u4f7f\u7528\u5fae\u4fe1\u9000\u6b3e");
            mInRefund = false;
            return;
        }
        WxPayInfo wxPayInfo = VMWxPay.makeRefundRequestModel(
                mActivity,
                BillNoUtil.getCurrentBillNo(),
                refundAmount,
                payFlow.payOrderNo);
        if (wxPayInfo == null) {
            SylalinAlertDialog.show(mActivity, "\u53c2\u6570\u5f02\u5e38", "\u65e0\u6cd5\u4f7f\u7528\u5fae\u4fe1\u9000\u6b3e\uff0c\u8bf7\u68c0\u67e5\u5fae\u4fe1\u53c2\u6570\u662f\u5426\u8bbe\u7f6e\u6b63\u786e");
            mInRefund = false;
            return;
        }

        mProgressFragment = ProgressFragment.show(mActivity, "\u6b63\u5728\u9000\u6b3e\u5230\u5fae\u4fe1...");
        VMWxPay.refund(wxPayInfo, (resultCode, wxPayReturnInfo, msgToDisplay) -> {
            mProgressFragment.dismissAllowingStateLoss();

            if (resultCode != VMWxPay.ResultCode.SUCCESS) {
                if (retryFromPayFlow) {
                    SylalinAlertDialog.choice(mActivity,
                            "\u9000\u6b3e\u5230\u5fae\u4fe1\u5931\u8d25",
                            msgToDisplay + "\n\u5982\u679c\u662f\u7f51\u7edc\u5f02\u5e38\u9020\u6210\u7684\u9519\u8bef\uff0c\u5fc5\u987b\u4e0e\u987e\u5ba2\u6838\u5b9e\u9000\u6b3e\u662f\u5426\u6210\u529f\uff0c\u987e\u5ba2\u672a\u6536\u5230\u9000\u6b3e\u8bf7\u9009\u62e9[\u91cd\u8bd5]\uff0c\u5df2\u6536\u5230\u9000\u6b3e\u8bf7\u9009\u62e9[\u7ee7\u7eed]",
                            "\u91cd\u8bd5",
                            () -> wxRefund(payFlow, true, refundAmount),
                            "\u7ee7\u7eed",
                            () -> makeReturnPayFlow(payFlow.paymentCode, refundAmount, payFlow.payCardNo)
                    );
                } else {
                    SylalinAlertDialog.three(mActivity,
                            "\u9000\u6b3e\u5230\u5fae\u4fe1\u5931\u8d25",
                            msgToDisplay + "\n\u5982\u679c\u662f\u7f51\u7edc\u5f02\u5e38\u9020\u6210\u7684\u9519\u8bef\uff0c\u5fc5\u987b\u4e0e\u987e\u5ba2\u6838\u5b9e\u9000\u6b3e\u662f\u5426\u6210\u529f\uff0c\u987e\u5ba2\u672a\u6536\u5230\u9000\u6b3e\u8bf7\u9009\u62e9[\u91cd\u8bd5]\uff0c\u5df2\u6536\u5230\u9000\u6b3e\u8bf7\u9009\u62e9[\u7ee7\u7eed]",
                            "\u53d6\u6d88",
                            () -> {
                                mRefundCancelled = true;
                                mInRefund = false;
                                VMPay.shareInstance().init(1, false);
                            },
                            "\u91cd\u8bd5",
                            () -> wxRefund(payFlow, false, refundAmount),
                            "\u7ee7\u7eed",
                            () -> makeReturnPayFlow(payFlow.paymentCode, refundAmount, payFlow.payCardNo)
                    );
                }
            } else {
                makeReturnPayFlow(payFlow.paymentCode, refundAmount, payFlow.payCardNo);
            }
        });
    }

    private void sylalinPayRefund(PayFlow payFlow, boolean retryFromPayFlow, double refundAmount) {
        // The card number carries a prefix that decides the owner. Example: "ALI_123" becomes
        // owner ALI and number "123" by dropping 4 characters, and "WX_456" drops 3. Any other
        // value is treated as UNIONPAY and its first 9 characters are dropped.
        if (TextUtils.isEmpty(payFlow.payCardNo)) {
            SylalinAlertDialog.show(mActivity, "\u6570\u636e\u5f02\u5e38",
                    "\u539f\u652f\u4ed8\u51ed\u8bc1\u672a\u4e0b\u4f20\u5230\u672c\u5730\uff0c\u65e0\u6cd5\u4f7f\u7528\u601d\u8fc5Pay\u9000\u6b3e");
            mInRefund = false;
            return;
        }
        String sylalinPayCardOwner = "ALI";
        String sylalinPayCardNo = "";
        if (payFlow.payCardNo.startsWith("ALI")) {
            sylalinPayCardOwner = "ALI";
            sylalinPayCardNo = payFlow.payCardNo.substring(4);
        } else if (payFlow.payCardNo.startsWith("WX")) {
            sylalinPayCardOwner = "WX";
            sylalinPayCardNo = payFlow.payCardNo.substring(3);
        } else {
            sylalinPayCardOwner = "UNIONPAY";
            sylalinPayCardNo = payFlow.payCardNo.substring(9);
        }

        // Besides the refund amount, the request carries the original payAmt and the source bill's
        // operDate along with the parsed owner and number.
        SylaLinPayRequestParam sylalinPayRequestParam = VMSylaLinPay.makeRefundRequestParam(
                mActivity,
                BillNoUtil.getCurrentBillNo(),
                refundAmount,
                payFlow.payAmt,
                sylalinPayCardOwner,
                sylalinPayCardNo,
                mTransactionBill.saleBill.operDate);
        if (sylalinPayRequestParam == null) {
            SylalinAlertDialog.show(mActivity, "\u53c2\u6570\u5f02\u5e38", "\u65e0\u6cd5\u4f7f\u7528\u601d\u8fc5Pay\u9000\u6b3e\uff0c\u8bf7\u68c0\u67e5\u601d\u8fc5Pay\u53c2\u6570\u662f\u5426\u8bbe\u7f6e\u6b63\u786e");
            mInRefund = false;
            return;
        }

        mProgressFragment = ProgressFragment.show(mActivity, "\u6b63\u5728\u9000\u6b3e...");
        VMSylaLinPay.refund(sylalinPayRequestParam, (resultCode, sylalinPayResponse, msgToDisplay) -> {
            mProgressFragment.dismissAllowingStateLoss();

            if (resultCode != VMSylaLinPay.ResultCode.SUCCESS) {
                if (retryFromPayFlow) {
                    SylalinAlertDialog.choice(mActivity,
                            "\u9000\u6b3e\u5931\u8d25",
                            msgToDisplay + "\n\u5982\u679c\u662f\u7f51\u7edc\u5f02\u5e38\u9020\u6210\u7684\u9519\u8bef\uff0c\u5fc5\u987b\u4e0e\u987e\u5ba2\u6838\u5b9e\u9000\u6b3e\u662f\u5426\u6210\u529f\uff0c\u987e\u5ba2\u672a\u6536\u5230\u9000\u6b3e\u8bf7\u9009\u62e9[\u91cd\u8bd5]\uff0c\u5df2\u6536\u5230\u9000\u6b3e\u8bf7\u9009\u62e9[\u7ee7\u7eed]",
                            "\u91cd\u8bd5",
                            () -> sylalinPayRefund(payFlow, true, refundAmount),
                            "\u7ee7\u7eed",
                            () -> makeReturnPayFlow(payFlow.paymentCode, refundAmount, payFlow.payCardNo)
                    );
                } else {
                    SylalinAlertDialog.three(mActivity,
                            "\u9000\u6b3e\u5931\u8d25",
                            msgToDisplay + "\n\u5982\u679c\u662f\u7f51\u7edc\u5f02\u5e38\u9020\u6210\u7684\u9519\u8bef\uff0c\u5fc5\u987b\u4e0e\u987e\u5ba2\u6838\u5b9e\u9000\u6b3e\u662f\u5426\u6210\u529f\uff0c\u987e\u5ba2\u672a\u6536\u5230\u9000\u6b3e\u8bf7\u9009\u62e9[\u91cd\u8bd5]\uff0c\u5df2\u6536\u5230\u9000\u6b3e\u8bf7\u9009\u62e9[\u7ee7\u7eed]",
                            "\u53d6\u6d88",
                            () -> {
                                mRefundCancelled = true;
                                mInRefund = false;
                                VMPay.shareInstance().init(1, false);
                            },
                            "\u91cd\u8bd5",
                            () -> sylalinPayRefund(payFlow, false, refundAmount),
                            "\u7ee7\u7eed",
                            () -> makeReturnPayFlow(payFlow.paymentCode, refundAmount, payFlow.payCardNo)
                    );
                }
            } else {
                makeReturnPayFlow(payFlow.paymentCode, refundAmount, payFlow.payCardNo);
            }
        });
    }

    /**
     * The card number is parsed the same way as in sylalinPayRefund. Unlike the other gateways, a
     * failure here always offers cancel, retry and continue, whichever path started it.
     */
    private void ylcRefund(PayFlow payFlow, boolean retryFromPayFlow, double refundAmount) {
        if (TextUtils.isEmpty(payFlow.payCardNo)) {
            SylalinAlertDialog.show(mActivity, "\u6570\u636e\u5f02\u5e38",
                    "\u539f\u652f\u4ed8\u51ed\u8bc1\u672a\u4e0b\u4f20\u5230\u672c\u5730\uff0c\u65e0\u6cd5\u4f7f\u7528\u601d\u8fc5Pay\u9000\u6b3e");
            mInRefund = false;
            return;
        }
        String cardOwner = "ALI";
        String cardNo = "";
        if (payFlow.payCardNo.startsWith("ALI")) {
            cardOwner = "ALI";
            cardNo = payFlow.payCardNo.substring(4);
        } else if (payFlow.payCardNo.startsWith("WX")) {
            cardOwner = "WX";
            cardNo = payFlow.payCardNo.substring(3);
        } else {
            cardOwner = "UNIONPAY";
            cardNo = payFlow.payCardNo.substring(9);
        }

        YLCParams ylcParams = VMYLCPay.makeRefundRequestParam(
                mActivity,
                BillNoUtil.getCurrentBillNo(),
                refundAmount,
                payFlow.payAmt,
                cardOwner,
                cardNo,
                mTransactionBill.saleBill.operDate);
        if (ylcParams == null) {
            SylalinAlertDialog.show(mActivity, "\u53c2\u6570\u5f02\u5e38", "\u65e0\u6cd5\u4f7f\u7528\u94f6\u8054\u652f\u4ed8\u9000\u6b3e\uff0c\u8bf7\u68c0\u67e5\u7b2c\u4e09\u65b9\u94f6\u8054\u53c2\u6570\u662f\u5426\u8bbe\u7f6e\u6b63\u786e");
            mInRefund = false;
            return;
        }

        mProgressFragment = ProgressFragment.show(mActivity, "\u6b63\u5728\u9000\u6b3e...");
        VMYLCPay.refund(ylcParams, (resultCode, ylcPayResponse, msgToDisplay) -> {
            mProgressFragment.dismissAllowingStateLoss();

            if (resultCode != VMYLCPay.ResultCode.SUCCESS) {
                SylalinAlertDialog.three(mActivity,
                        "\u9000\u6b3e\u5931\u8d25",
                        msgToDisplay + "\n\u8bf7\u4e0e\u987e\u5ba2\u6838\u5b9e\u9000\u6b3e\u662f\u5426\u6210\u529f\uff0c\u987e\u5ba2\u672a\u6536\u5230\u9000\u6b3e\u8bf7\u9009\u62e9[\u91cd\u8bd5]\uff0c\u5df2\u6536\u5230\u9000\u6b3e\u8bf7\u9009\u62e9[\u7ee7\u7eed]\n\u8bf7\u4e25\u683c\u6309\u7167\u63d0\u793a\u64cd\u4f5c\uff0c\u987e\u5ba2\u6ca1\u6709\u6536\u5230\u9000\u6b3e\uff0c\u5fc5\u987b\u91cd\u8bd5\u6216\u53d6\u6d88\uff01",
                        "\u53d6\u6d88",
                        () -> {
                            mRefundCancelled = true;
                            mInRefund = false;
                            VMPay.shareInstance().init(1, false);
                        },
                        "\u91cd\u8bd5",
                        () -> ylcRefund(payFlow, false, refundAmount),
                        "\u7ee7\u7eed",
                        () -> {
                            DbLog.writeLog("\u6309\u5355\u9000\u8d27",
                                    BillNoUtil.getCurrentBillNo(),
                                    "\u9000\u6b3e\u7ed3\u679c\u65e0\u6cd5\u786e\u8ba4\u65f6\uff0c\u7528\u6237\u9009\u62e9\u4e86\u7ee7\u7eed");
                            makeReturnPayFlow(payFlow.paymentCode, refundAmount, payFlow.payCardNo);
                        }
                );
            } else {
                makeReturnPayFlow(payFlow.paymentCode, refundAmount, payFlow.payCardNo);
            }
        });
    }
}
