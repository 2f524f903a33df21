/*
 * Lets a cashier pay part of a sale with a member's points. The amount due comes from the fragment
 * arguments, and member state is shared with the activity-scoped SaleViewModel. A member can be
 * found by typed input, by scanner events, by NFC or by the RF card reader, and each of these
 * paths ends in onScanSuccess. That method queries VMVip, stores the result in mMemberInfo and may
 * pass it on to the view model. The amount field drives the required-points field through amount ×
 * exchangeScoreForPaying ÷ exchangeScoreWorthAmount, using the member's rates in the Xy edition
 * and global rates otherwise. onPay validates the input and posts a PayResult as GlobalEvent code
 * 20.
 */
package com.sylalin.dessert.pay;

import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMPay;
import com.sylalin.dessert.ArtificialVM.VMVip;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.databinding.FragmentScorePayBinding;
import com.sylalin.dessert.sale.SaleViewModel;
import com.sylalin.rfcard.NfcCardControl;
import com.sylalin.rfcard.NfcReaderState;
import com.sylalin.rfcard.RFCardControl;
import com.sylalin.rfcard.RFCardReadService;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import es.dmoral.toasty.Toasty;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 积分付款
 */
public class ScorePayFragment extends BaseFragment implements TextView.OnEditorActionListener, TextWatcher, RFCardControl.RFCardDelegate {
    FragmentScorePayBinding binding;
    SaleViewModel saleViewModel;
    /**
     * Amount still owed and the upper limit for the payment in onPay. It starts from the arguments
     * and is replaced by VMPay's current need-pay amount whenever the member LiveData emits a
     * non-null member.
     */
    private double mPayAmount;
    /**
     * When false, onScanSuccess never hands a found member to the view model through
     * setMemberInfo.
     */
    private boolean mCalculatePrice = true;//计算会员价
    private NfcCardControl mNfcCardControl;

    private Disposable mGlobalDisposable;
    private Disposable mNfcDisposable;
    /**
     * Copied unchanged into PayResult.tag so the receiver of event 20 can tell which caller opened
     * this fragment.
     */
    String mTag;
    private MemberInfo mMemberInfo;
    /**
     * True when the view model already held a member at creation. Used with newVip to decide
     * whether a scanned member is pushed to the view model.
     */
    private boolean mAlreadyExistsVip = false;

    /**
     * Stores tag, amount and price flag in the arguments. No "memberInfo" entry is written here.
     */
    public static ScorePayFragment newInstance(String tag, double payAmount, boolean calculatePrice) {
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putDouble("payAmount", payAmount);
        args.putBoolean("calculatePrice", calculatePrice);
        ScorePayFragment fragment = new ScorePayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = FragmentScorePayBinding.inflate(inflater);
        // Whatever this reads is overwritten a few lines below by the view model's member, so the
        // view model is the effective source.
        mMemberInfo = getArguments().getParcelable("memberInfo");
        mTag = getArguments().getString("tag");
        mPayAmount = getArguments().getDouble("payAmount");
        mCalculatePrice = getArguments().getBoolean("calculatePrice");

        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);
        mMemberInfo = saleViewModel.getMemberInfoLiveData().getValue();
        mAlreadyExistsVip = mMemberInfo != null;
        // Setup is deferred until the main queue is idle, after onCreateView has returned, so the
        // view lifecycle owner exists. Returning false at the end removes the handler, so it runs
        // once.
        Looper.myQueue().addIdleHandler(() -> {
            try {
                // On each non-null member, VMPay recomputes the change, and the amount and points
                // fields are refilled from the new amount due.
                saleViewModel.getMemberInfoLiveData().observe(getViewLifecycleOwner(), memInfo -> {
                    if (null != memInfo) {
                        VMPay.shareInstance().oddChange();
                        mPayAmount = VMPay.shareInstance().getCurrentNeedPayAmount();
                        binding.theAmountEditText.setText(ExtFunc.formatDoubleValue(mPayAmount));

                        double needScore;
                        if (GCFunc.isXyEdition()) {
                            // Example: an amount of 10 with exchangeScoreForPaying 100 and
                            // exchangeScoreWorthAmount 1 gives 10 × 100 ÷ 1 = 1000 points.
                            needScore = mPayAmount * mMemberInfo.exchangeScoreForPaying;
                            needScore /= mMemberInfo.exchangeScoreWorthAmount;
                        } else {
                            needScore = mPayAmount * GCFunc.getExchangeScoreForPaying();
                            needScore /= GCFunc.getExchangeScoreWorthAmount();
                        }
                        binding.theNeedScoreEditText.setText(ExtFunc.formatDoubleValue(needScore));
                        binding.theAmountEditText.setSelection(binding.theAmountEditText.getText().length());

                        // A negative amount after member promotions only raises an alert. The
                        // fields are still filled.
                        if (mPayAmount < 0) {
                            SylalinAlertDialog.show(getActivity(), "计算会员促销后应收金额小于0", null);
                        }
                    }
                });

                // Fills the points field once before any LiveData emission, using the member's
                // rates only if the Xy edition has a member.
                double needScore;
                if (GCFunc.isXyEdition()) {
                    if (mMemberInfo != null) {
                        needScore = mPayAmount * mMemberInfo.exchangeScoreForPaying;
                        needScore /= mMemberInfo.exchangeScoreWorthAmount;
                    } else {
                        needScore = mPayAmount * GCFunc.getExchangeScoreForPaying();
                        needScore /= GCFunc.getExchangeScoreWorthAmount();
                    }
                    binding.theNeedScoreEditText.setText(ExtFunc.formatDoubleValue(needScore));
                } else {
                    // Only the non-Xy branch has its own handler. It shows a rule-setup alert
                    // instead of falling through to the outer catch, which only prints.
                    try {
                        needScore = mPayAmount * GCFunc.getExchangeScoreForPaying();
                        needScore /= GCFunc.getExchangeScoreWorthAmount();
                        binding.theNeedScoreEditText.setText(ExtFunc.formatDoubleValue(needScore));
                    } catch (Exception e) {
                        e.printStackTrace();
                        SylalinAlertDialog.show(mActivity, "积分付款规则设置有误", "继续使用积分付款可能出现未预料的错误");
                    }
                }

                // The watcher is attached after the initial points value is set. Later
                // programmatic amount changes, such as the observer's setText, trigger
                // afterTextChanged.
                binding.theAmountEditText.addTextChangedListener(this);
                // throttleFirst drops clicks within 600 ms of an accepted click, so rapid taps
                // cannot launch duplicate queries or post duplicate payments.
                RxView.clicks(binding.theSearchImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(v -> onScanSuccess(binding.theInputEditText.getText().toString()));
                RxView.clicks(binding.theConfirmButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> onPay());
                binding.theInputEditText.setOnEditorActionListener(this);
                // Turns keyboard entry on or off per setting. Scanner and card paths still fill
                // the field programmatically.
                binding.theInputEditText.setEnabled(GCFunc.isMemberKeyboardEnabled());

                // Event codes 2 and 22 both carry a lookup string. They are handled only while the
                // fragment is visible, so hidden instances ignore them.
                mGlobalDisposable = GlobalEvent.addObserve(event -> {
                    if (isVisible()) {
                        if (event.code == 2) {
                            binding.theInputEditText.setText((CharSequence) event.data);
                            binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                            onScanSuccess((String) event.data);
                        } else if (event.code == 22 && isVisible()) {
                            binding.theInputEditText.setText((String) event.data);
                            binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                            onScanSuccess((String) event.data);
                        }
                    }
                });

                // NFC results: code 0 carries card data and runs a lookup if it is not empty,
                // while codes 1 and 2 report read and password failures. Unlike the global events,
                // these are not gated on visibility.
                mNfcDisposable = NfcReaderState.addObserve(event -> {
                    if (event.code == 0) {
                        if (!TextUtils.isEmpty(event.data)) {
                            binding.theInputEditText.setText(event.data.trim());
                            binding.theInputEditText.setSelection(event.data.trim().length());
                            onScanSuccess(event.data);
                        }
                    } else if (event.code == 1) {
                        SylalinAlertDialog.show(getActivity(), "读卡失败", "数据读取失败");
                    } else if (event.code == 2) {
                        SylalinAlertDialog.show(getActivity(), "读卡失败", "密码校验失败");
                    }
                });

                // Prefills the member already on the sale. When the bill has a WeChat mall sheet
                // number, the input is locked so the member cannot be changed.
                if (mMemberInfo != null) {
                    binding.theInputEditText.setText(mMemberInfo.code);
                    binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                    showVipInfo();

                    if (!TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo)) {
                        binding.theInputEditText.setEnabled(false);
                    }
                }
                binding.theInputEditText.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        });

        // Registration happens once here. Foreground dispatch is switched on and off by onResume
        // and onPause, and unregistration happens in onDestroy.
        mNfcCardControl = NfcCardControl.newInstance(mActivity, "READ", getClass().getSimpleName()).registerNfc();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNfcCardControl != null) {
            mNfcCardControl.enableForegroundDispatch();
        }

        // Starts the RF reader with this fragment as delegate, so results arrive in
        // onReadCardComplete.
        RFCardReadService.shareInstance().startReadCard(mActivity, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNfcCardControl != null) {
            mNfcCardControl.disableForegroundDispatch();
        }
        // Stopping both readers while paused keeps card reads from reaching a fragment that is not
        // in front.
        RFCardReadService.shareInstance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observers are disposed only here, so they outlive the view until the fragment itself is
        // destroyed.
        GlobalEvent.removeObserve(mGlobalDisposable);
        NfcReaderState.removeObserve(mNfcDisposable);
        if (mNfcCardControl != null) {
            mNfcCardControl.unregisterNfc();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                onScanSuccess(binding.theInputEditText.getText().toString());
            }
        }

        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Looks up a member and adopts it, subject to the mall-order rule. The progress dialog is
     * dismissed in the callback on both success and failure.
     */
    private void onScanSuccess(String data) {
        if (TextUtils.isEmpty(data)) {
            SylalinAlertDialog.show(mActivity, "请输入查询条件", null);
            return;
        }
        ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍候...");
        VMVip.queryVipInfo(data, (flag, item, err) -> {
            progressFragment.dismissAllowingStateLoss();
            if (!flag) {
                SylalinAlertDialog.show(getActivity(), "会员查询失败", err);
            } else {
                if (!TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo)) {
                    // On a WeChat mall bill, a different member is refused and the field and info
                    // panel are restored to the current member. An unchanged ID passes through.
                    if (mMemberInfo != null && mMemberInfo.ID != item.ID) {
                        SylalinAlertDialog.confirm(mActivity, "微订单结账不允许更改会员", null, "确定", () -> {
                            binding.theInputEditText.setText(mMemberInfo.code);
                            binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                            showVipInfo();
                        });
                        return;
                    }
                }

                boolean newVip = true;
                // newVip stays true when there was no member before or the ID differs.
                if (mMemberInfo != null && mMemberInfo.ID == item.ID) {
                    newVip = false;
                }

                mMemberInfo = item;
                showVipInfo();

                if (TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo)) {
                    // Example: a member existed at creation and the same ID is scanned again, so
                    // newVip is false and mAlreadyExistsVip is true, and nothing is pushed.
                    // Scanning a different ID pushes it, provided mCalculatePrice is true.
                    if ((newVip || !mAlreadyExistsVip) && mCalculatePrice) {
                        saleViewModel.setMemberInfo(mMemberInfo);
                    }
                } else {
                    // A mall bill always receives the member through the method that skips
                    // promotions, whether or not mCalculatePrice is set.
                    saleViewModel.setMemberInfoWithoutPromotion(mMemberInfo);
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            double needScore;
            String money = binding.theAmountEditText.getText().toString();
            if (GCFunc.isXyEdition()) {
                if (mMemberInfo != null) {
                    needScore = ExtFunc.parseDouble(money) * mMemberInfo.exchangeScoreForPaying;
                    needScore /= mMemberInfo.exchangeScoreWorthAmount;
                } else {
                    needScore = ExtFunc.parseDouble(money) * GCFunc.getExchangeScoreForPaying();
                    needScore /= GCFunc.getExchangeScoreWorthAmount();
                }
                binding.theNeedScoreEditText.setText(ExtFunc.formatDoubleValue(needScore));
            } else {
                needScore = ExtFunc.parseDouble(money) * GCFunc.getExchangeScoreForPaying();
                needScore /= GCFunc.getExchangeScoreWorthAmount();
                binding.theNeedScoreEditText.setText(ExtFunc.formatDoubleValue(needScore));
            }
        } catch (Exception e) {
            e.printStackTrace();
            SylalinAlertDialog.show(mActivity, "积分付款规则设置有误", "继续使用积分付款可能出现未预料的错误");
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The details panel and confirm button become visible only here, so payment is offered only
     * after a member has been loaded.
     */
    private void showVipInfo() {
        if (mMemberInfo == null) {
            return;
        }

        binding.cardNoTextView.setText(ExtFunc.setEmptyIfNull(mMemberInfo.cardNo));
        binding.vipNoTextView.setText(ExtFunc.flatVipCodeStrCenter2Start(mMemberInfo.code));
        binding.phoneTextView.setText(ExtFunc.flatVipCodeStrCenter2Start(mMemberInfo.phone));
        binding.amtTextView.setText(mMemberInfo.savingRemainAmt == null ? "0" : ExtFunc.formatDoubleValue(ExtFunc.parseDouble(mMemberInfo.savingRemainAmt)));
        binding.scoreTextView.setText(ExtFunc.formatDoubleValue(mMemberInfo.remainScore));
        if (mMemberInfo.category != null) {
            binding.categoryTextView.setText(mMemberInfo.category.name);
        } else {
            binding.categoryTextView.setText("未知");
        }
        binding.statusTextView.setText(mMemberInfo.statusString());

        binding.vipNameTextView.setText(ExtFunc.flatVipCodeStrCenter2Start(mMemberInfo.name));
        binding.contentScrollView.setVisibility(View.VISIBLE);
        binding.theConfirmButton.setVisibility(View.VISIBLE);

        // In the Xy edition the points are recalculated with the new member's own rates. The alert
        // warns early if this member cannot pay by points, and onPay repeats the same check.
        if (GCFunc.isXyEdition() && mMemberInfo != null) {
            double needScore = ExtFunc.parseDouble(binding.theAmountEditText.getText().toString()) * mMemberInfo.exchangeScoreForPaying;
            needScore /= mMemberInfo.exchangeScoreWorthAmount;
            binding.theNeedScoreEditText.setText(ExtFunc.formatDoubleValue(needScore));

            if (!mMemberInfo.isPaidByScore) {
                SylalinAlertDialog.show(getActivity(), "当前会员不支持积分付款或未设置抵用规则", null);
            }
        }
    }

    /**
     * Checks run in order: member present, points payment allowed (Xy only), card status "0",
     * amount range, then points balance. The first failure shows an alert and stops.
     */
    private void onPay() {
        if (mMemberInfo == null) {
            SylalinAlertDialog.show(getActivity(), "请先查询会员", null);
            return;
        }

        if (GCFunc.isXyEdition() && !mMemberInfo.isPaidByScore) {
            SylalinAlertDialog.show(getActivity(), "当前会员不支持积分付款或未设置抵用规则", null);
            return;
        }

        if (!mMemberInfo.status.equalsIgnoreCase("0")) {
            SylalinAlertDialog.show(getActivity(), "非正常状态的会员卡不能用于付款", null);
            return;
        }

        String sPayAmt = binding.theAmountEditText.getText().toString();
        double payAmount = ExtFunc.parseDouble(sPayAmt);
        // The accepted range is 0 < amount ≤ mPayAmount. Example: with 50 owed, 60 and 0 are
        // refused and 30 passes.
        if (TextUtils.isEmpty(sPayAmt)) {
            SylalinAlertDialog.show(getActivity(), "抵付金额输入有误", null);
            return;
        } else if (payAmount > mPayAmount) {
            SylalinAlertDialog.show(getActivity(), "抵付金额不能大于应收金额", null);
            return;
        } else if (payAmount <= 0) {
            SylalinAlertDialog.show(getActivity(), "抵付金额不能小于等于0", null);
            return;
        }

        double payScore;
        if (GCFunc.isXyEdition()) {
            payScore = payAmount * mMemberInfo.exchangeScoreForPaying;
            payScore /= mMemberInfo.exchangeScoreWorthAmount;
        } else {
            payScore = payAmount * GCFunc.getExchangeScoreForPaying();
            payScore /= GCFunc.getExchangeScoreWorthAmount();
        }

        // Example: with rates 100 and 1, paying 30 needs 3000 points, so a remainScore of 2500 is
        // refused.
        if (payScore > mMemberInfo.remainScore) {
            SylalinAlertDialog.show(getActivity(), "会员积分不足", "请调整抵付金额");
            return;
        }

        PayResult result = new PayResult();
        result.tag = mTag;
        result.memberInfo = mMemberInfo;
        result.payAmount = payAmount;
        result.payScore = payScore;
        // Event 20 hands the result to whatever observes GlobalEvent. The fragment itself does not
        // close or reset here.
        GlobalEvent.post(20, result);
    }

    @Override
    public void onReadCardComplete(boolean flag, String cardNo, String err) {
        if (isVisible()) {
            if (flag) {
                binding.theInputEditText.setText(cardNo.trim());
                binding.theInputEditText.setSelection(cardNo.trim().length());
                onScanSuccess(cardNo);
            } else {
                Toasty.info(mActivity, "读卡失败：" + err + "，请重试", Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    /**
     * Payload of GlobalEvent code 20, holding the caller tag, the chosen member, the amount paid
     * and the points it costs.
     */
    public static class PayResult {
        public String tag;
        public MemberInfo memberInfo;
        public double payAmount;
        public double payScore;
    }
}
