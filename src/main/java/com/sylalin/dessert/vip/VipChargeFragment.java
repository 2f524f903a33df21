/*
 * Shows a member top-up screen: the operator finds a member by typed code, camera scan, NFC tag or
 * RF card reader, sees the member's details, enters an amount, and moves on to a payment screen.
 * Every lookup path ends in onScanSuccess, which queries the member and then, when top-up gifts
 * are allowed, loads the charge rules that calPresentAmt uses to fill in the gift amount. Most
 * view wiring and event observers are set up once the main thread is idle. NFC and RF reading are
 * switched on in onResume and off in onPause, and the observers are removed in onDestroy.
 */
package com.sylalin.dessert.vip;

import android.content.Intent;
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

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMVip;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.CardItem;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.databinding.FragmentVipChargeBinding;
import com.sylalin.dessert.pojo.VipChargeRule;
import com.sylalin.dessert.widget.CameraScanActivity;
import com.sylalin.dessert.widget.CameraScanDialogFragment;
import com.sylalin.rfcard.NfcCardControl;
import com.sylalin.rfcard.NfcReaderState;
import com.sylalin.rfcard.RFCardControl;
import com.sylalin.rfcard.RFCardReadService;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import es.dmoral.toasty.Toasty;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Implements the editor-action listener and the RF card delegate so that both the keyboard search
 * key and the RF reader callback feed the same member lookup.
 */
public class VipChargeFragment extends BaseFragment implements TextView.OnEditorActionListener, RFCardControl.RFCardDelegate {
    FragmentVipChargeBinding binding;
    /**
     * Set from the fragment arguments and replaced after each successful lookup or member-change
     * event, then read by showVipInfo, onQueryChargeRule and onCharge.
     */
    private MemberInfo mMemberInfo;
    private ArrayList<CardItem> mTimeCards = new ArrayList<>();
    /**
     * Starts empty, so calPresentAmt does nothing until a rule query succeeds and replaces this
     * list.
     */
    private ArrayList<VipChargeRule> mVipChargeRules = new ArrayList<>();
    private NfcCardControl mNfcCardControl;
    /**
     * Both disposables are created inside the idle handler and released in onDestroy.
     */
    private Disposable mGlobalDisposable;
    private Disposable mNfcDisposable;

    public VipChargeFragment() {
    }

    /**
     * The member may be null, in which case the screen waits for a lookup instead of showing a
     * member.
     */
    public static VipChargeFragment newInstance(MemberInfo info) {
        Bundle args = new Bundle();
        args.putParcelable("memberInfo", info);
        VipChargeFragment fragment = new VipChargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentVipChargeBinding.inflate(inflater);
        mMemberInfo = getArguments().getParcelable("memberInfo");
        // The idle handler returns false, so Android runs it once and then removes it. Any
        // exception thrown inside is printed, and the remaining wiring after that point is
        // skipped.
        Looper.myQueue().addIdleHandler(() -> {
            try {
                if (!ExtFunc.hasCamera(mActivity)) {
                    binding.theScanImageView.setVisibility(View.GONE);
                }
                // throttleFirst passes the first tap and ignores further taps for 600 ms, so a
                // double tap cannot open two dialogs or two payment screens.
                RxView.clicks(binding.theCancelImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(v -> mActivity.navigationPopBack());
                // The search icon looks up whatever text is in the input field, the same as the
                // keyboard search key.
                RxView.clicks(binding.theSearchImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(v -> onScanSuccess(binding.theInputEditText.getText().toString()));
                RxView.clicks(binding.theConfirmButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(v -> onCharge());
                RxView.clicks(binding.theScanImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(v -> {
                    // Scanning opens either a dialog inside this fragment or a separate activity.
                    // The scanned code comes back through the global event observer below, not as
                    // a return value.
                    if (ExtFunc.useZxingBarcodeScanning()) {
                        CameraScanDialogFragment mCameraScanDialogFragment = new CameraScanDialogFragment();
                        mCameraScanDialogFragment.show(getChildFragmentManager(), null);
                    } else {
                        Intent intent = new Intent(mActivity, CameraScanActivity.class);
                        startActivity(intent);
                    }
                });
                binding.theInputEditText.setOnEditorActionListener(this);
                mGlobalDisposable = GlobalEvent.addObserve(event -> {
                    // Events with codes 2 and 22 are handled only while this fragment is visible,
                    // so a scan meant for another screen does not start a lookup here.
                    if (isVisible() && event.code == 2) {
                        binding.theInputEditText.setText((CharSequence) event.data);
                        binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                        onScanSuccess((String) event.data);
                    } else if (event.code == 22) {
                        if (isVisible()) {
                            binding.theInputEditText.setText((String) event.data);
                            binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                            onScanSuccess((String) event.data);
                        }
                    }// 售卡、充值、退卡成功后，会员信息发生变更的，刷新本页面
                    else if (event.code == 15) {
                        mMemberInfo = (MemberInfo) event.data;
                        showVipInfo();
                        SylalinAlertDialog.show(mActivity, "充值成功", null);
                    }
                });
                // Code 0 carries the data read from an NFC tag. Codes 1 and 2 report read
                // failures, each with its own message.
                mNfcDisposable = NfcReaderState.addObserve(state -> {
                    if (state.code == 0) {
                        if (!TextUtils.isEmpty(state.data)) {
                            binding.theInputEditText.setText(state.data.trim());
                            binding.theInputEditText.setSelection(state.data.trim().length());
                            // The trimmed text is shown in the field, but the untrimmed data is
                            // what gets passed to the lookup.
                            onScanSuccess(state.data);
                        }
                    } else if (state.code == 1) {
                        SylalinAlertDialog.show(getActivity(), "读卡失败", "数据读取失败");
                    } else if (state.code == 2) {
                        SylalinAlertDialog.show(getActivity(), "读卡失败", "密码校验失败");
                    }
                });
                // Every edit to the amount recalculates the gift amount, so the gift field follows
                // the typed amount.
                binding.theAmountEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        calPresentAmt();
                    }
                });
                // When the fragment was opened with a member, the charge rules are requested right
                // away, without the gift-allowed check that onScanSuccess applies. calPresentAmt
                // still does nothing if gifts are not allowed.
                if (mMemberInfo != null) {
                    binding.theInputEditText.setText(mMemberInfo.code);
                    binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());   // 光标位置
                    showVipInfo();
                    //增量充值赠送规则 && 请求成功才进行下一步
                    onQueryChargeRule();
                }
                // This setting decides whether the operator may edit the gift amount by hand or
                // only see the computed value.
                if (GCFunc.savingIsGive()) {
                    binding.thePresentAmountEditText.setEnabled(true);
                } else {
                    binding.thePresentAmountEditText.setEnabled(false);
                }
                binding.theInputEditText.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        });
        // NFC is registered once per view here. Foreground dispatch is then turned on and off with
        // the resume and pause callbacks.
        mNfcCardControl = NfcCardControl.newInstance(mActivity, "READ", getClass().getSimpleName()).registerNfc();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNfcCardControl != null) {
            mNfcCardControl.enableForegroundDispatch();
        }
        // The RF reader reports back through onReadCardComplete on this fragment, and only while
        // the fragment is resumed.
        RFCardReadService.shareInstance().startReadCard(mActivity, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNfcCardControl != null) {
            mNfcCardControl.disableForegroundDispatch();
        }
        RFCardReadService.shareInstance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalEvent.removeObserve(mGlobalDisposable);
        NfcReaderState.removeObserve(mNfcDisposable);
        if (mNfcCardControl != null) {
            mNfcCardControl.unregisterNfc();
        }
    }

    @Override
    public void onBackPressed() {
        mActivity.navigationPopBack();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event means the action came from the soft keyboard's action button. Otherwise
        // only key-down is accepted, so one Enter press does not start two lookups. Returning
        // false leaves the default handling in place.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                onScanSuccess(binding.theInputEditText.getText().toString());
            }
        }
        return false;
    }

    /**
     * An empty code shows a prompt and sends no query. Otherwise a progress dialog stays up until
     * the query callback arrives.
     */
    private void onScanSuccess(String code) {
        if (TextUtils.isEmpty(code)) {
            SylalinAlertDialog.show(mActivity, "请输入查询条件", null);
            return;
        }
        ProgressFragment fragment = ProgressFragment.show(mActivity, "请稍候...");
        VMVip.queryVipInfo(code, (success, result, message) -> {
            fragment.dismissAllowingStateLoss();
            if (!success) {
                SylalinAlertDialog.show(getActivity(), "会员查询失败", message);
            } else {
                // On success the returned member replaces the current one, so a later charge goes
                // to the member that was looked up last.
                mMemberInfo = result;
                showVipInfo();
                //增量充值赠送规则 && 请求成功才进行下一步
                if (GCFunc.isAllowOpenMemberTopUpGift()) {
                    onQueryChargeRule();
                }
            }
        });
    }

    /**
     * The details are filled in only when a member exists. The content area and the confirm button
     * are made visible only after that.
     */
    private void showVipInfo() {
        if (mMemberInfo == null) {
            return;
        }
        binding.cardNoTextView.setText(ExtFunc.setEmptyIfNull(mMemberInfo.cardNo));
        binding.vipNoTextView.setText(ExtFunc.flatVipCodeStrCenter2Start(mMemberInfo.code));
        binding.phoneTextView.setText(ExtFunc.flatVipCodeStrCenter2Start(mMemberInfo.phone));
        // A missing saving balance is shown as 0. Otherwise the string is parsed and then
        // formatted.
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
     * Requires mMemberInfo to be non-null, because its ID keys the request. Each caller invokes
     * this only after a member is set.
     */
    private void onQueryChargeRule() {
        ProgressFragment fragment = ProgressFragment.show(mActivity, "请稍候...");
        VMVip.queryVipChargeRule(mMemberInfo.ID, (success, result, message) -> {
            fragment.dismissAllowingStateLoss();
            if (!success) {
                // The retry button calls this method again, so a failed request can be repeated
                // until it succeeds or is cancelled.
                SylalinAlertDialog.choice(getActivity(), "获取会员充值规则失败", message, "取消", null, "重试", this::onQueryChargeRule);
            } else {
                mVipChargeRules = result;
                calPresentAmt();
            }
        });
    }

    private void calPresentAmt() {

        // When gifts are off or no rules are loaded, the method returns without touching the gift
        // field, so a hand-typed gift amount is kept.
        if (!GCFunc.isAllowOpenMemberTopUpGift() || mVipChargeRules.size() <= 0) {
            return;
        }
        // Rules are checked in list order, and the first rule whose payAmount is at most the
        // entered amount wins. Each rule that does not match clears the field, so if none match
        // the field ends up empty.
        for (VipChargeRule rule : mVipChargeRules) {
            double amt = ExtFunc.parseDouble(binding.theAmountEditText.getText().toString());
            if (amt >= rule.payAmount) {
                // A cumulative rule grants its gift once for each whole multiple of payAmount. For
                // example, with payAmount 100 and donateAmount 10, an amount of 250 gives (int)
                // 2.5 = 2, so 20. A non-cumulative rule gives 10 at any amount of 100 or more.
                double increment_amt = rule.isAccumulate ? (int) (amt / rule.payAmount) * rule.donateAmount : rule.donateAmount;
                binding.thePresentAmountEditText.setText(ExtFunc.formatDoubleValue(increment_amt));
                break;
            } else {
                binding.thePresentAmountEditText.setText("");
            }
        }
    }

    /**
     * Checks that a member is present and that the amount is non-empty and not zero, then opens
     * the payment screen.
     */
    private void onCharge() {
        if (mMemberInfo == null) {
            SylalinAlertDialog.show(getActivity(), "请先查询会员", null);
            return;
        }
        // region 校验
        String amount = binding.theAmountEditText.getText().toString();
        String presentAmount = binding.thePresentAmountEditText.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            SylalinAlertDialog.show(getActivity(), "请输入充值金额", null);
            return;
        }
        double payAmount = ExtFunc.parseDouble(amount);
        if (payAmount == 0) {
            SylalinAlertDialog.show(getActivity(), "请输入充值金额", null);
            return;
        }
        // The total credited is the paid amount plus the gift. For example, an amount of 100 with
        // a gift of 10 passes 100 as the amount paid and 110 as the total.
        payAmount += ExtFunc.parseDouble(presentAmount);
        VipPayFragment aFragment = VipPayFragment.newInstance(mMemberInfo, ExtFunc.parseDouble(amount), payAmount);
        mActivity.navigationAdd(aFragment);
    }

    @Override
    public void onReadCardComplete(boolean success, String data, String message) {
        // Card reads that arrive while the fragment is hidden are dropped. A failure shows a short
        // toast instead of a blocking dialog.
        if (isVisible()) {
            if (success) {
                binding.theInputEditText.setText(data.trim());
                binding.theInputEditText.setSelection(data.trim().length());
                onScanSuccess(data);
            } else {
                Toasty.info(mActivity, "读卡失败：" + message + "，请重试", Toast.LENGTH_SHORT, true).show();
            }
        }
    }
}
