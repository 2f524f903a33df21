/*
 * Lets the cashier apply a coupon to the amount due on the current sale. The tag, the amount and
 * the calculatePrice flag come from the arguments that newInstance builds. A member can be found
 * from typed text, scanner events (GlobalEvent codes 2 and 22), the NFC reader state stream or the
 * RF card reader, and each path ends in onSearchVip, which then loads that member's coupons. A
 * coupon can also be checked by its code. Either way the results refill mCouponInfos and mItems in
 * step, so one adapter select index points at the same coupon in both. Confirming posts a
 * PayResult as GlobalEvent 24, and observers and readers are started and stopped across
 * onCreateView, onResume, onPause and onDestroy.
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
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMPay;
import com.sylalin.dessert.ArtificialVM.VMVip;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.CouponInfo;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.databinding.FragmentYhqPayBinding;
import com.sylalin.dessert.sale.SaleViewModel;
import com.sylalin.rfcard.NfcCardControl;
import com.sylalin.rfcard.NfcReaderState;
import com.sylalin.rfcard.RFCardControl;
import com.sylalin.rfcard.RFCardReadService;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.GeneralItemCheckAdapter;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import es.dmoral.toasty.Toasty;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class YhqPayFragment extends BaseFragment implements
        TextView.OnEditorActionListener, AdapterView.OnItemClickListener, RFCardControl.RFCardDelegate {
    /**
     * Payload of GlobalEvent 24, where payAmount is the smaller of the coupon's amount and
     * mPayAmount.
     */
    public static class PayResult {
        public String tag;
        public double payAmount;
        public MemberInfo memberInfo;
        public CouponInfo couponInfo;//优惠券
    }

    /**
     * Set only when the idle handler runs and removed in onDestroy.
     */
    private Disposable mGlobalDisposable;

    String mTag;

    /**
     * Overwritten from the arguments in onCreateView, so the default only matters if that key is
     * absent. When false, a member found by search is not written into the sale through
     * setMemberInfo.
     */
    private boolean mCalculatePrice = true;//是否计算会员优惠价格
    private Disposable mNfcDisposable;
    private NfcCardControl mNfcCardControl;

    //新建一个实例
    public static YhqPayFragment newInstance(String tag, double payAmount, boolean calculatePrice) {
        // These keys must match the ones onCreateView reads back, and onCreateView calls
        // getArguments() without a null check, so the fragment has to be built here.
        YhqPayFragment fragment = new YhqPayFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putDouble("payAmount", payAmount);
        args.putBoolean("calculatePrice", calculatePrice);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Set from the sale's member at view creation and never updated after that. When true, a later
     * search does not replace the sale's member outside the mall-order path.
     */
    private boolean mAlreadyExistsVip = false;

    FragmentYhqPayBinding binding;

    /**
     * Parallel to mItems, so index i in both lists refers to one coupon.
     */
    ArrayList<CouponInfo> mCouponInfos = new ArrayList<>();
    ArrayList<String> mItems = new ArrayList<>();

    GeneralItemCheckAdapter mGeneralItemAdapter;
    private MemberInfo mMemberInfo;

    SaleViewModel saleViewModel;
    /**
     * Starts as the argument value and is replaced by VMPay's current need-pay amount each time a
     * non-null member is emitted. It caps every coupon deduction.
     */
    private double mPayAmount;

    //Inflates the views in the Fragment
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentYhqPayBinding.inflate(inflater);
        mTag = getArguments().getString("tag");
        mPayAmount = getArguments().getDouble("payAmount");
        mCalculatePrice = getArguments().getBoolean("calculatePrice");

        // Scoped to the activity, so member, sale bill and sale flow are shared with the screen
        // that opened this fragment.
        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);

        //是否已经存在会员
        mMemberInfo = saleViewModel.getMemberInfoLiveData().getValue();
        mAlreadyExistsVip = mMemberInfo != null;

        mGeneralItemAdapter = new GeneralItemCheckAdapter(mActivity, mItems);
        binding.theItemListView.setAdapter(mGeneralItemAdapter);
        binding.theItemListView.setOnItemClickListener(this);

        //在主线程空闲时执行下面的UI操作
        Looper.myQueue().addIdleHandler(() -> {
            // The handler runs once the main queue is idle, and returning false removes it, so
            // this setup runs once. If any step throws, the exception is only printed, and the
            // listeners after that step stay unattached.
            try {
                //1.实时监控会员变化，更新应付金额
                saleViewModel.getMemberInfoLiveData().observe(getViewLifecycleOwner(), memberInfo -> {
                    //如果找到会员
                    if (memberInfo != null) {
                        // The field shows the smaller of the member's savingRemainAmt and the
                        // amount due. For example, a balance of 30 against 45.5 due shows 30, and
                        // a balance of 80 shows 45.5.
                        double savingRemainAmtN = ExtFunc.parseDouble(memberInfo.savingRemainAmt);
                        //反计算会员降价
                        VMPay.shareInstance().oddChange();
                        // Read after oddChange, so the coupon cap uses the amount VMPay holds
                        // after that call.
                        mPayAmount = VMPay.shareInstance().getCurrentNeedPayAmount();

                        binding.thePayAmountEditText.setText(savingRemainAmtN > mPayAmount ? ExtFunc.formatDoubleValue(mPayAmount) : ExtFunc.formatDoubleValue(savingRemainAmtN));
                        binding.thePayAmountEditText.setSelection(binding.thePayAmountEditText.getText().length());

                        // A negative amount only raises an alert, and the value has already been
                        // written to the field.
                        if (mPayAmount < 0)
                            SylalinAlertDialog.show(getActivity(), "计算会员促销后应收金额小于0", null);
                    }
                });

                //2.添加查询会员按键事件
                RxView.clicks(binding.theQueryVipImageView)
                        .throttleFirst(600, TimeUnit.MILLISECONDS)
                        .subscribe(unit -> onSearchVip(binding.theSearchVipEditText.getText().toString()));

                RxView.clicks(binding.theQueryYhqImageView)
                        .throttleFirst(600, TimeUnit.MILLISECONDS)
                        .subscribe(unit -> onQueryCouponByCode());

                // throttleFirst drops taps within 600 ms of the first one, so a burst of taps
                // posts at most one payment event.
                RxView.clicks(binding.theConfirmButton)
                        .throttleFirst(600, TimeUnit.MILLISECONDS)
                        .subscribe(unit -> onPay());

                binding.theSearchVipEditText.setOnEditorActionListener(this);
                binding.theSearchYhqEditText.setOnEditorActionListener(this);

                //3.监控扫描枪
                mGlobalDisposable = GlobalEvent.addObserve(globalEvent -> {
                    // Codes 2 and 22 are handled the same way. A scan goes to the coupon query if
                    // the coupon field has focus and to member search otherwise. Scans are ignored
                    // while the fragment is hidden. The data is cast to CharSequence and to
                    // String, so it must be a String.
                    if (globalEvent.code == 2) {
                        if (isVisible()) {
                            //如果优惠券Tag有焦点
                            if (binding.theSearchYhqEditText.hasFocus()) {
                                //输入优惠券单号
                                binding.theSearchYhqEditText.setText((CharSequence) globalEvent.data);
                                binding.theSearchYhqEditText.setSelection(binding.theSearchYhqEditText.getText().length());
                                onQueryCouponByCode();
                            } else {
                                binding.theSearchVipEditText.setText((CharSequence) globalEvent.data);
                                binding.theSearchVipEditText.setSelection(binding.theSearchVipEditText.getText().length());
                                onSearchVip((String) globalEvent.data);
                            }
                        }
                    } else if (globalEvent.code == 22) {
                        if (isVisible()) {
                            if (binding.theSearchYhqEditText.hasFocus()) {
                                binding.theSearchYhqEditText.setText((CharSequence) globalEvent.data);
                                binding.theSearchYhqEditText.setSelection(binding.theSearchYhqEditText.getText().length());
                                onQueryCouponByCode();
                            } else {
                                binding.theSearchVipEditText.setText((CharSequence) globalEvent.data);
                                binding.theSearchVipEditText.setSelection(binding.theSearchVipEditText.getText().length());
                                onSearchVip((String) globalEvent.data);
                            }
                        }
                    }
                });

                // Code 0 with non-empty data fills the member field with the trimmed value, while
                // onSearchVip receives the untrimmed data. Codes 1 and 2 show read or password
                // failures, and other codes are ignored.
                mNfcDisposable = com.sylalin.rfcard.NfcReaderState.addObserve(nfcReaderState -> {
                    if (nfcReaderState.code == 0) {
                        if (!TextUtils.isEmpty(nfcReaderState.data)) {
                            binding.theSearchVipEditText.setText(nfcReaderState.data.trim());
                            binding.theSearchVipEditText.setSelection(nfcReaderState.data.trim().length());
                            onSearchVip(nfcReaderState.data);
                        }
                    } else if (nfcReaderState.code == 1) {
                        SylalinAlertDialog.show(getActivity(),
                                "读卡失败", "数据读取失败");
                    } else if (nfcReaderState.code == 2) {
                        SylalinAlertDialog.show(getActivity(),
                                "读卡失败", "密码校验失败");
                    }
                });

                // Prefills the existing member's code. When the sale bill has a wechatMallSheetNo
                // the field is disabled so the member cannot be changed. The sale bill value is
                // dereferenced without a null check.
                if (mMemberInfo != null) {
                    binding.theSearchVipEditText.setText(mMemberInfo.code);
                    binding.theSearchVipEditText.setSelection(binding.theSearchVipEditText.getText().length());

                    if (!TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo))
                        binding.theSearchVipEditText.setEnabled(false);
                }

                // With focus on the member field, scanner input defaults to member search until
                // the user focuses the coupon field.
                binding.theSearchVipEditText.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        });

        // Registered here, switched on and off in onResume and onPause, and unregistered in
        // onDestroy.
        mNfcCardControl = NfcCardControl.newInstance(mActivity, "READ", getClass()
                .getSimpleName()).registerNfc();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mNfcCardControl != null)
            mNfcCardControl.enableForegroundDispatch();

        // Passes this as the delegate, so card results come back through onReadCardComplete until
        // stop() in onPause.
        RFCardReadService.shareInstance().startReadCard(mActivity, this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mNfcCardControl != null)
            mNfcCardControl.disableForegroundDispatch();

        RFCardReadService.shareInstance().stop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs in onDestroy rather than onDestroyView, so both observers outlive the view until
        // the fragment itself is destroyed.
        GlobalEvent.removeObserve(mGlobalDisposable);
        NfcReaderState.removeObserve(mNfcDisposable);
        if (mNfcCardControl != null)
            mNfcCardControl.unregisterNfc();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Triggers on the IME search action when there is no key event or the event is a key-down,
        // or on an Enter key-down. Key-up events are skipped so one Enter press searches once.
        // Returning false leaves the default editor handling in place.
        if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            if (v == binding.theSearchVipEditText) {
                onSearchVip(binding.theSearchVipEditText.getText().toString());
            } else if (v == binding.theSearchYhqEditText) {
                onQueryCouponByCode();
            }
        }

        return false;
    }

    @Override
    public void onReadCardComplete(boolean success, String code, String errorTip) {
        //如果界面可见
        if (isVisible()) {
            //如果读卡成功
            if (success) {
                // The code is trimmed into the field and then read back from it, so the search
                // uses the trimmed value. Results that arrive while the fragment is hidden are
                // dropped.
                binding.theSearchVipEditText.setText(code.trim());
                binding.theSearchVipEditText.setSelection(code.trim().length());
                onSearchVip(binding.theSearchVipEditText.getText().toString());
            } else
                Toasty.info(mActivity, "读卡失败：" + errorTip + "，请重试", Toast.LENGTH_SHORT, true).show();
        }
    }

    private void onSearchVip(String searchKey) {
        // Empty input only alerts, and no query is sent.
        if (TextUtils.isEmpty(searchKey)) {
            SylalinAlertDialog.show(mActivity, "请输入查询条件", null);
            return;
        }

        //查询会员
        ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍候...");
        VMVip.queryVipInfo(searchKey, (success, memberInfo, errorInfo) -> {
            progressFragment.dismissAllowingStateLoss();

            if (!success)
                SylalinAlertDialog.show(getActivity(), "会员查询失败", errorInfo);
            else {
                //小程序结算如果是一个会员，而扫码是另外一个会员
                if (!TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo) && mMemberInfo != null && mMemberInfo.ID != memberInfo.ID) {
                    // For a mall order that already has a member, a result with a different ID is
                    // refused. The confirm restores the old member's code, and no coupons are
                    // queried.
                    SylalinAlertDialog.confirm(mActivity, "微订单结账不允许更改会员", null, "确定", () -> {
                        binding.theSearchVipEditText.setText(mMemberInfo.code);
                        binding.theSearchVipEditText.setSelection(binding.theSearchVipEditText.getText().length());
                    });

                    return;
                }

                // Outside mall orders, the sale's member is set only if there was none at creation
                // and calculatePrice is true. Otherwise the member is used just for the coupon
                // query and the PayResult. Mall orders add the member without promotion.
                mMemberInfo = memberInfo;
                //不是小程序微订单结账
                if (TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo)) {
                    //没有设置过会员，而且参与促销计算
                    if (!mAlreadyExistsVip && mCalculatePrice)
                        saleViewModel.setMemberInfo(mMemberInfo);
                } else {
                    //增加会员，单独计算会员积分，不参与会员促销计算
                    saleViewModel.setMemberInfoWithoutPromotion(mMemberInfo);
                }

                //查询会员优惠券
                //如果已经设置优惠券券号
                VMVip.queryCouponByMember(mMemberInfo.ID, binding.theSearchYhqEditText.getText().toString(), saleViewModel.getSaleFlowLiveData().getValue(), (success2, couponInfos, error2) -> {
                    // The query sends the member ID, the current coupon-field text and the sale
                    // flow. On success the returned list replaces any coupons shown before.
                    progressFragment.dismissAllowingStateLoss();

                    binding.theSearchVipEditText.requestFocus();
                    if (!success2)
                        SylalinAlertDialog.show(getActivity(), "优惠券查询失败", error2);
                    else {
                        mCouponInfos.clear();
                        mCouponInfos.addAll(couponInfos);
                        showYHQDetail();
                    }
                });
            }
        });
    }

    private void onQueryCouponByCode() {
        // An empty code only moves focus to the coupon field, with no alert.
        String couponCode = binding.theSearchYhqEditText.getText().toString();
        if (TextUtils.isEmpty(couponCode)) {
            binding.theSearchYhqEditText.requestFocus();
            return;
        }

        //查询优惠券
        ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍候...");
        // Coupons found by code replace any list loaded from a member search.
        VMVip.validateCouponByCode(couponCode, saleViewModel.getSaleFlowLiveData().getValue(), (success2, couponInfos, error2) -> {
            progressFragment.dismissAllowingStateLoss();

            binding.theSearchYhqEditText.requestFocus();
            if (!success2)
                SylalinAlertDialog.show(getActivity(), "优惠券查询失败", error2);
            else {
                mCouponInfos.clear();
                mCouponInfos.addAll(couponInfos);
                showYHQDetail();
            }
        });
    }

    private void showYHQDetail() {
        // The tip is made visible only when at least one coupon was returned.
        if (mCouponInfos.size() > 0)
            binding.theTipTextView.setVisibility(View.VISIBLE);

        mItems.clear();
        for (CouponInfo couponInfo : mCouponInfos)
            mItems.add(couponInfo.couponName);

        // Resets the selection to -1 so onPay refuses until the user picks again, and an old index
        // cannot point at a different coupon in the new list.
        mGeneralItemAdapter.setSelectIndex(-1);
        mGeneralItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter selection is set before the bounds check, and onPay repeats that check
        // before using it.
        mGeneralItemAdapter.setSelectIndex(position);
        mGeneralItemAdapter.notifyDataSetChanged();

        if (position >= 0 && position < mCouponInfos.size()) {
            CouponInfo couponInfo = mCouponInfos.get(position);
            // Shows the smaller of the coupon amount and the amount due. For example, a coupon of
            // 20 against 15 due shows 15, and against 50 due shows 20.
            binding.thePayAmountEditText.setText(ExtFunc.formatDoubleValue(couponInfo.couponAmount > mPayAmount ? mPayAmount : couponInfo.couponAmount));
        }
    }

    private void onPay() {
        //如果没有选择可用的优惠券
        if (mCouponInfos.size() == 0 || mGeneralItemAdapter.getSelectIndex() < 0 || mGeneralItemAdapter.getSelectIndex() >= mCouponInfos.size()) {
            SylalinAlertDialog.show(mActivity, "未选择可用的优惠券", null);
            return;
        }

        //抵扣金额
        CouponInfo couponInfo = mCouponInfos.get(mGeneralItemAdapter.getSelectIndex());
        final PayResult payResult = new PayResult();
        payResult.tag = mTag;
        // The same cap is recomputed here instead of reading the pay amount field, so editing that
        // field does not change the deduction.
        payResult.payAmount = couponInfo.couponAmount > mPayAmount ? mPayAmount : couponInfo.couponAmount;
        payResult.memberInfo = mMemberInfo;
        payResult.couponInfo = couponInfo;

        // The fragment only posts the result; whatever listens for event 24 acts on it.
        GlobalEvent.post(24, payResult);
    }
}
