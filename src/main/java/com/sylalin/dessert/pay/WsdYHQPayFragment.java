/*
 * Lets a sale be paid, in part or in full, with a shop coupon. A code can come from the text
 * field, the keyboard search or Enter key, the query button, or a global event with code 2. The
 * code is checked remotely by VMWxShop, then checkCoupon applies local rules: used flag, time
 * window, branch, item or category scope and minimum spend. A coupon that passes is kept in
 * mCouponInfo and shown. Confirm then posts a PayResult as global event 25, with an amount capped
 * at the smaller of what is owed and the coupon's discount.
 */
package com.sylalin.dessert.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.common.collect.Collections2;
import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMPay;
import com.sylalin.dessert.ArtificialVM.VMWxShop;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.dao.WxShopCouponInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.FragmentWsdyhqPayBinding;
import com.sylalin.dessert.sale.SaleViewModel;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class WsdYHQPayFragment extends BaseFragment implements TextView.OnEditorActionListener {

    /**
     * The amount and tag are stored under "payAmount" and "tag" and read back in onCreateView. The
     * tag is copied into PayResult so whoever receives event 25 can match the result to the
     * request.
     */
    public static WsdYHQPayFragment newInstance(double payAmount, String tag) {
        Bundle bundle = new Bundle();
        bundle.putDouble("payAmount", payAmount);
        bundle.putString("tag", tag);

        WsdYHQPayFragment fragment = new WsdYHQPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    FragmentWsdyhqPayBinding binding;
    SaleViewModel saleViewModel;
    BaseActivity mActivity;
    /**
     * Set only at the end of a fully passed checkCoupon; while null, onConfirm refuses to pay.
     */
    WxShopCouponInfo mCouponInfo;
    /**
     * Starts as the argument value and is replaced whenever the member info LiveData emits a
     * non-null member.
     */
    private double mPayAmount;
    private String mTag;
    private Disposable mGlobalDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWsdyhqPayBinding.inflate(inflater);

        mActivity = (BaseActivity) getActivity();
        mPayAmount = getArguments().getDouble("payAmount");
        mTag = getArguments().getString("tag");

        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);
        // When a member is set, VMPay.shareInstance().oddChange() runs first and then the owed
        // amount is re-read, so later coupon checks and onConfirm cap against the new value. The
        // amount already shown in the pay field is not rewritten here.
        saleViewModel.getMemberInfoLiveData().observe(getViewLifecycleOwner(), item -> {
            if (item != null) {
                VMPay.shareInstance().oddChange();
                mPayAmount = VMPay.shareInstance().getCurrentNeedPayAmount();
            }
        });

        initView();

        // event code 2 carries a scanned coupon code
        mGlobalDisposable = GlobalEvent.addObserve(event -> {
            // isVisible() keeps a hidden instance from reacting to code events and starting a
            // query nobody sees.
            if (event.code == 2 && isVisible()) {
                binding.theSearchYhqEditText.setText((CharSequence) event.data);
                // The cursor is moved to the end of the inserted code before the query starts.
                binding.theSearchYhqEditText.setSelection(binding.theSearchYhqEditText.getText().length());

                onQueryCouponByCode();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // The global observer is removed in onDestroy, so it stays registered while the view is
        // recreated and relies on the isVisible check meanwhile.
        GlobalEvent.removeObserve(mGlobalDisposable);
        super.onDestroy();
    }

    private void initView() {
        // throttleFirst drops any further taps within 600 ms of the first, so a double tap cannot
        // post two payments or start two lookups.
        RxView.clicks(binding.theConfirmButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(item -> onConfirm());

        RxView.clicks(binding.theQueryYhqButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(item -> onQueryCouponByCode());

        binding.theSearchYhqEditText.setOnEditorActionListener(this);
    }

    private void onQueryCouponByCode() {
        String couponCode = binding.theSearchYhqEditText.getText().toString();
        // An empty field sends no request and just gives the field focus again.
        if (TextUtils.isEmpty(couponCode)) {
            binding.theSearchYhqEditText.requestFocus();
            return;
        }

        ProgressFragment pf = ProgressFragment.show(mActivity, "请稍候...");
        // The current sale lines go to the remote check. The callback dismisses the progress
        // dialog and restores focus before reporting, so the next code can be entered straight
        // away whatever the result.
        VMWxShop.validateCouponByCode(couponCode, saleViewModel.getSaleFlowLiveData().getValue(), (success, data, error) -> {
            pf.dismissAllowingStateLoss();
            binding.theSearchYhqEditText.requestFocus();
            if (!success) {
                SylalinAlertDialog.show(getActivity(), "优惠券不存在或不可用", error);
            } else {
                checkCoupon(data);
            }
        });
    }

    /**
     * Checks run in a fixed order and the first failure shows a dialog and returns, leaving any
     * coupon accepted earlier in mCouponInfo untouched.
     */
    private void checkCoupon(WxShopCouponInfo couponInfo) {
        UserLoginInfo userLoginInfo = DbBase.getUserLoginInfo();

        if (couponInfo.useflag.equalsIgnoreCase("1")) {
            SylalinAlertDialog.show(mActivity, "优惠券已使用", null);
            return;
        }

        String now = ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        // Replacing 'T' gives the timestamps the same "yyyy-MM-dd HH:mm:ss" layout as now, so
        // comparing the strings gives the same order as comparing the times.
        if (couponInfo.starttime.replace('T', ' ').compareTo(now) > 0) {
            SylalinAlertDialog.show(mActivity, "优惠券还未到使用开始时间", null);
            return;
        }

        if (couponInfo.endtime.replace('T', ' ').compareTo(now) < 0) {
            SylalinAlertDialog.show(mActivity, "优惠券已过期", null);
            return;
        }

        // The branch rule is skipped when the list is empty or no login info is stored. A list
        // "A,B" accepts a login branch "B" and rejects "C".
        if (!TextUtils.isEmpty(couponInfo.branchtypes) && userLoginInfo != null) {
            String[] tokens = couponInfo.branchtypes.split(",");
            ArrayList<String> list = new ArrayList<>(Arrays.asList(tokens));
            if (!list.contains(userLoginInfo.branchCode)) {
                SylalinAlertDialog.show(mActivity, "优惠券门店不适用", null);
                return;
            }
        }
        if (!TextUtils.isEmpty(couponInfo.itemsingletypes) && !couponInfo.itemselected.equalsIgnoreCase("3")) {
            String[] tokens = couponInfo.itemsingletypes.split(",");
            ArrayList<String> list = new ArrayList<>(Arrays.asList(tokens));
            Collection<SaleFlow> items = Collections2.filter(saleViewModel.getSaleFlowLiveData().getValue(), item -> list.contains(item.itemCode));
            if (items.size() == 0) {
                SylalinAlertDialog.show(mActivity, "优惠券商品不适用", null);
                return;
            }
            double fullAmount = 0d;
            for (SaleFlow item : items) {
                fullAmount += item.originalPrice * item.qty;
            }
            if (fullAmount < couponInfo.fullmoney) {
                SylalinAlertDialog.show(mActivity, "优惠券不适用", "指定商品金额未满" + ExtFunc.formatDoubleValue(couponInfo.fullmoney) + "元");
                return;
            }
        }
        if (!TextUtils.isEmpty(couponInfo.itemtypes)) {
            String[] tokens = couponInfo.itemtypes.split(",");
            ArrayList<String> list = new ArrayList<>(Arrays.asList(tokens));
            // Each line's categoryId is mapped to a category code through DbBase before matching
            // against itemtypes. The minimum spend is measured the same way as the item rule.
            Collection<SaleFlow> items = Collections2.filter(saleViewModel.getSaleFlowLiveData().getValue(), item -> list.contains(DbBase.getCategoryCode(item.categoryId)));
            if (items.size() == 0) {
                SylalinAlertDialog.show(mActivity, "优惠券商品不适用", null);
                return;
            }
            double fullAmount = 0d;
            for (SaleFlow item : items) {
                fullAmount += item.originalPrice * item.qty;
            }
            if (fullAmount < couponInfo.fullmoney) {
                SylalinAlertDialog.show(mActivity, "优惠券不适用", "指定类别商品金额未满" + ExtFunc.formatDoubleValue(couponInfo.fullmoney) + "元");
                return;
            }
        }

        // The same fullmoney threshold is then checked against every sale line, whether or not a
        // scope rule applied.
        double fullAmount = 0d;
        ArrayList<SaleFlow> items = saleViewModel.getSaleFlowLiveData().getValue();
        for (SaleFlow item : items) {
            fullAmount += item.originalPrice * item.qty;
        }
        if (fullAmount < couponInfo.fullmoney) {
            SylalinAlertDialog.show(mActivity, "优惠券不适用", "订单金额未满" + ExtFunc.formatDoubleValue(couponInfo.fullmoney) + "元");
            return;
        }

        mCouponInfo = couponInfo;
        // The amount shown is the smaller of the owed amount and the discount. With 30 owed and a
        // discount of 50, it shows 30.
        binding.thePayAmountEditText.setText(ExtFunc.formatDoubleValue(Math.min(mPayAmount, mCouponInfo.discountmoney)));
        binding.theCouponNameTextView.setText(mCouponInfo.vouchername);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
        // IME actions arrive with a null event. For a hardware Enter only ACTION_DOWN counts, so
        // one key press queries once. Returning false leaves the default editor handling in place.
        if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) &&
                (i == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            ExtFunc.hideKeyboard(getView());
            onQueryCouponByCode();
        }

        return false;
    }

    private void onConfirm() {
        if (mCouponInfo == null) {
            SylalinAlertDialog.show(mActivity, "未输入可用的优惠券", null);
            return;
        }

        PayResult result = new PayResult();
        result.tag = mTag;
        result.payAmount = Math.min(mPayAmount, mCouponInfo.discountmoney);
        result.couponInfo = mCouponInfo;
        // The fragment does not close itself; whoever observes event 25 handles the PayResult.
        GlobalEvent.post(25, result);
    }

    /**
     * payAmount is already capped; couponInfo is package-private, unlike the other two fields.
     */
    public static class PayResult {
        public double payAmount;
        public String tag;
        WxShopCouponInfo couponInfo;
    }
}
