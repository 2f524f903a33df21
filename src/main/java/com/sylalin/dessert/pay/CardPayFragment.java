/*
 * Lets a cashier pay part or all of an amount from a member's stored-value card. A member can be
 * looked up from typed input, a global scan event, an NFC tag or the RF card reader. Every lookup
 * path goes through onScanSuccess, which queries the member, shows it and pushes it into the
 * activity-scoped SaleViewModel; the ViewModel's member LiveData then reads the amount still due
 * from VMPay and prefills the pay field. onPay validates the card and the amount, optionally
 * verifies a password remotely, and posts a PayResult as GlobalEvent code 19. NFC dispatch and the
 * RF read service follow onResume and onPause, while the subscriptions are released in onDestroy.
 */
package com.sylalin.dessert.pay;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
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
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.databinding.FragmentCardPayBinding;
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

public class CardPayFragment extends BaseFragment implements TextView.OnEditorActionListener, RFCardControl.RFCardDelegate {

    FragmentCardPayBinding binding;
    String mTag;
    /**
     * Member currently shown; it starts as the ViewModel's member and is replaced by every
     * successful lookup.
     */
    private MemberInfo mMemberInfo;
    /**
     * Upper limit for one payment; it starts from the arguments and is overwritten from VMPay each
     * time the member LiveData emits a non-null value.
     */
    private double mPayAmount;
    private boolean mCalculatePrice = true;
    /**
     * True when the sale already had a member when the view was created; onScanSuccess uses it to
     * decide whether re-finding the same member is still pushed to the ViewModel.
     */
    private boolean mAlreadyExistsVip = false;
    private NfcCardControl mNfcCardControl;

    private Disposable mGlobalDisposable;
    private Disposable mNfcDisposable;

    /**
     * onCreateView reads these arguments back, so the fragment must be built through this factory;
     * with the plain constructor getArguments() returns null.
     */
    public static CardPayFragment newInstance(String tag, double payAmount, boolean calculatePrice) {
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putDouble("payAmount", payAmount);
        args.putBoolean("calculatePrice", calculatePrice);
        CardPayFragment fragment = new CardPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    SaleViewModel saleViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCardPayBinding.inflate(inflater);
        Bundle args = getArguments();
        mTag = args.getString("tag");
        mPayAmount = args.getDouble("payAmount");
        mCalculatePrice = args.getBoolean("calculatePrice");
        // Scoped to the activity, so member and bill state are shared with the sale screen rather
        // than owned by this fragment.
        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);
        mMemberInfo = saleViewModel.getMemberInfoLiveData().getValue();
        mAlreadyExistsVip = mMemberInfo != null;
        // Setup that needs the view lifecycle owner is deferred until the main thread's queue is
        // next idle; returning false removes the handler, so it runs once. Exceptions are only
        // printed, so a failure part way leaves the later listeners unset.
        Looper.myQueue().addIdleHandler(() -> {
            try {
                saleViewModel.getMemberInfoLiveData().observe(getViewLifecycleOwner(), info -> {
                    if (info != null) {
                        double saleAmount = ExtFunc.parseDouble(info.savingRemainAmt);
                        VMPay.shareInstance().oddChange();
                        mPayAmount = VMPay.shareInstance().getCurrentNeedPayAmount();
                        // Prefills the smaller of card balance and amount due: balance 50 and due
                        // 30 gives 30; balance 20 and due 30 gives 20.
                        binding.theAmountEditText.setText(saleAmount > mPayAmount ? ExtFunc.formatDoubleValue(mPayAmount) : ExtFunc.formatDoubleValue(saleAmount));
                        binding.theAmountEditText.setSelection(binding.theAmountEditText.getText().length());
                        if (mPayAmount < 0d) {
                            SylalinAlertDialog.show(getActivity(), "计算会员促销后应收金额小于0", null);
                        }
                    }
                });

                // throttleFirst drops repeat clicks within 600 ms, so a double tap starts one
                // lookup or one payment, not two.
                RxView.clicks(binding.theSearchImageView).throttleFirst(600, TimeUnit.MILLISECONDS)
                        .subscribe(unit -> onScanSuccess(binding.theInputEditText.getText().toString()));
                RxView.clicks(binding.theConfirmButton).throttleFirst(600, TimeUnit.MILLISECONDS)
                        .subscribe(unit -> onPay());


                binding.theInputEditText.setOnEditorActionListener(this);
                // Typing is allowed only when GCFunc.isSavingKeyboardEnabled() is true; the scan
                // and card paths still fill the field through setText.
                binding.theInputEditText.setEnabled(GCFunc.isSavingKeyboardEnabled());

                // Global events with code 2 or 22 carry a code string that is treated like typed
                // input, and both are ignored while this fragment is not visible. Code 2 casts the
                // data to CharSequence and code 22 to String before display.
                mGlobalDisposable = GlobalEvent.addObserve(e -> {
                    if (e.code == 2) {
                        if (isVisible()) {
                            binding.theInputEditText.setText((CharSequence) e.data);
                            binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                            onScanSuccess((String) e.data);
                        }
                    } else if (e.code == 22) {
                        if (isVisible()) {
                            binding.theInputEditText.setText((String) e.data);
                            binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                            onScanSuccess((String) e.data);
                        }
                    }
                });

                // Code 0 carries the read data, which is trimmed for display but passed untrimmed
                // to onScanSuccess; codes 1 and 2 show read-failure alerts. Unlike the global
                // observer, this one does not check isVisible.
                mNfcDisposable = NfcReaderState.addObserve(e -> {
                    if (e.code == 0) {
                        if (!TextUtils.isEmpty(e.data)) {
                            binding.theInputEditText.setText(e.data.trim());
                            binding.theInputEditText.setSelection(e.data.trim().length());
                            onScanSuccess(e.data);
                        }
                    } else if (e.code == 1) {
                        SylalinAlertDialog.show(getActivity(), "读卡失败", "数据读取失败");
                    } else if (e.code == 2) {
                        SylalinAlertDialog.show(getActivity(), "读卡失败", "密码校验失败");
                    }
                });

                // A member already on the sale is shown at once; if the bill has a non-empty
                // wechatMallSheetNo, the input is disabled so the member cannot be swapped.
                if (mMemberInfo != null) {
                    binding.theInputEditText.setText(mMemberInfo.code);
                    binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                    showVipInfo();
                    if (!TextUtils.isEmpty(((SaleBill) saleViewModel.getSaleBillLiveData().getValue()).wechatMallSheetNo)) {
                        binding.theInputEditText.setEnabled(false);
                    }
                }

                binding.theInputEditText.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        });

        // 初始化NfcCardControl并注册nfc
        mNfcCardControl = NfcCardControl.newInstance(mActivity, "READ", getClass().getSimpleName()).registerNfc();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Foreground dispatch and the RF read service run only while the fragment is resumed;
        // onPause stops both in the same order.
        if (mNfcCardControl != null) {
            mNfcCardControl.enableForegroundDispatch();
        }

        // 开启读卡服务
        RFCardReadService.shareInstance().startReadCard(mActivity, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNfcCardControl != null) {
            mNfcCardControl.disableForegroundDispatch();
        }

        // 关闭读卡服务
        RFCardReadService.shareInstance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the observers added in the idle handler, and they stay active until the
        // fragment itself is destroyed.
        GlobalEvent.removeObserve(mGlobalDisposable);
        NfcReaderState.removeObserve(mNfcDisposable);

        if (mNfcCardControl != null) {
            mNfcCardControl.unregisterNfc();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // With a KeyEvent only ACTION_DOWN counts, so one Enter or search press triggers one
        // lookup, not one for down and one for up. Returning false lets the field's default
        // handling go on.
        if (keyEvent != null) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    onScanSuccess(binding.theInputEditText.getText().toString());
                }
            }
        } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onScanSuccess(binding.theInputEditText.getText().toString());
        }
        return false;
    }

    /**
     * Shared lookup for every input source; an empty code stops here with an alert before any
     * network call.
     */
    private void onScanSuccess(String code) {
        if (TextUtils.isEmpty(code)) {
            SylalinAlertDialog.show(mActivity, "请输入查询条件", null);
            return;
        }
        ProgressFragment progress = ProgressFragment.show(mActivity, "请稍候...");
        VMVip.queryVipInfo(code, (success, dao, msg) -> {
            // The progress dialog is dismissed first, whatever the outcome.
            progress.dismissAllowingStateLoss();
            if (!success) {
                SylalinAlertDialog.show(mActivity, "会员查询失败", msg);
            } else {
                // With a non-empty wechatMallSheetNo, a different member ID is refused and the
                // previous member is put back into the field and the panel.
                if (!TextUtils.isEmpty(((SaleBill) saleViewModel.getSaleBillLiveData().getValue()).wechatMallSheetNo)) {
                    if (mMemberInfo != null && mMemberInfo.ID != dao.ID) {
                        SylalinAlertDialog.confirm(mActivity, "微订单结账不允许更改会员", null, "确定", () -> {
                            binding.theInputEditText.setText(mMemberInfo.code);
                            binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                            showVipInfo();
                        });
                        return;
                    }
                }
                // False only when the found member has the same ID as the one shown; a first
                // lookup always counts as a change.
                boolean isChanged;
                if (mMemberInfo != null && mMemberInfo.ID == dao.ID) {
                    isChanged = false;
                } else {
                    isChanged = true;
                }
                mMemberInfo = dao;
                showVipInfo();
                // Example: no member at start and mCalculatePrice true, so any found member is
                // set. Member A at start and A scanned again: isChanged is false and
                // mAlreadyExistsVip is true, so the ViewModel is left untouched. Bills with a
                // sheet number always use setMemberInfoWithoutPromotion.
                if (TextUtils.isEmpty(((SaleBill) saleViewModel.getSaleBillLiveData().getValue()).wechatMallSheetNo)) {
                    if (isChanged || (!mAlreadyExistsVip && mCalculatePrice)) {
                        saleViewModel.setMemberInfo(mMemberInfo);
                    }
                } else {
                    saleViewModel.setMemberInfoWithoutPromotion(mMemberInfo);
                }
            }
        });
    }

    /**
     * Fills the member panel and makes it and the confirm button visible; a null balance shows 0
     * and a missing category shows a fixed placeholder.
     */
    private void showVipInfo() {
        if (null == mMemberInfo) {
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
    }

    /**
     * Checks run in order and the first failure stops with its alert. Example with 30 due and a
     * balance of 20: input 25 passes the due check but fails the balance check; input 0 fails the
     * greater-than-zero check.
     */
    private void onPay() {
        if (null == mMemberInfo) {
            SylalinAlertDialog.show(mActivity, "请先查询会员", null);
            return;
        }
        // The category's isSaving flag must equal "Y" and status must equal "0", both compared
        // case-insensitively.
        if (mMemberInfo.category == null || !mMemberInfo.category.isSaving.equalsIgnoreCase("Y")) {
            SylalinAlertDialog.show(mActivity, "没有储值功能的会员卡不能用于付款", null);
            return;
        }
        if (!mMemberInfo.status.equalsIgnoreCase("0")) {
            SylalinAlertDialog.show(mActivity, "非正常状态的会员卡不能用于付款", null);
            return;
        }
        String inputAmount = binding.theAmountEditText.getText().toString();
        double payAmount = ExtFunc.parseDouble(inputAmount);
        if (TextUtils.isEmpty(inputAmount)) {
            SylalinAlertDialog.show(mActivity, "付款金额输入有误", null);
            return;
        }
        if (payAmount > mPayAmount) {
            SylalinAlertDialog.show(mActivity, "付款金额不能大于应收金额", null);
            return;
        }
        if (payAmount <= 0d) {
            SylalinAlertDialog.show(mActivity, "付款金额不能小于等于0", null);
            return;
        }
        if (payAmount > ExtFunc.parseDouble(mMemberInfo.savingRemainAmt)) {
            SylalinAlertDialog.show(mActivity, "付款金额不能大于会员卡余额", null);
            return;
        }
        // With a password, VMVip.checkMember verifies it together with the amount before the
        // result is posted; a failure shows the message and posts nothing.
        if (mMemberInfo.hasPassword) {
            String password = binding.thePasswordEditText.getText().toString();
            ProgressFragment progress = ProgressFragment.show(mActivity, "请稍候...");
            VMVip.checkMember(mMemberInfo.ID, 0, 0, password, payAmount, 0d, (success, data, msg) -> {
                progress.dismissAllowingStateLoss();
                if (!success) {
                    SylalinAlertDialog.show(mActivity, "支付失败", msg);
                } else {
                    PayResult payResult = new PayResult();
                    payResult.tag = mTag;
                    payResult.memberInfo = mMemberInfo;
                    payResult.payAmount = payAmount;
                    GlobalEvent.post(19, payResult);
                }
            });
        } else {
            // 无储值密码 直接返回支付结果
            PayResult payResult = new PayResult();
            payResult.tag = mTag;
            payResult.memberInfo = mMemberInfo;
            payResult.payAmount = payAmount;
            GlobalEvent.post(19, payResult);
        }

    }

    /**
     * 刷卡回调
     */
    @Override
    public void onReadCardComplete(boolean success, String data, String msg) {
        if (isVisible()) {
            if (success) {
                binding.theInputEditText.setText(data.trim());
                binding.theInputEditText.setSelection(data.trim().length());
                onScanSuccess(data);
            } else {
                Toasty.info(mActivity, "读卡失败：" + msg + "，请重试", Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    /**
     * Payload of GlobalEvent code 19; tag echoes the tag given to newInstance, so the listener can
     * tell which payment this is.
     */
    public static class PayResult {
        public String tag;
        public MemberInfo memberInfo;
        public double payAmount;
    }

}
