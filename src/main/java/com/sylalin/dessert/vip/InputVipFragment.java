/*
 * Looks up a member, shows the member's details and time-card count, and attaches the member to
 * the sale ViewModel the activity shares. A query code can come from the input box (search icon,
 * keyboard search or Enter), from GlobalEvent codes 2 and 22, from NFC state 0, or from the RF
 * reader callback. Each of these paths calls onScanSuccess, which fetches the member through
 * VMVip, then the time cards through VMTimeCards, saves the cards in DbBase and renders them with
 * showVipInfo. mMemberInfo is the shared state: queries and events from the recharge, score and
 * time-card screens set it, and onConfirm, the menu and the time-card view read it. The readers
 * are switched on in onResume and onHiddenChanged and off in onPause, and the observers are
 * dropped in onDestroy.
 */
package com.sylalin.dessert.vip;

import android.content.Intent;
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

import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProvider;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMTimeCards;
import com.sylalin.dessert.ArtificialVM.VMVip;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.FragmentInputVipBinding;
import com.sylalin.dessert.sale.SaleViewModel;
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
 * 会员录入：查询会员（输入、扫码、刷卡），确认后设为当前单据会员；更多菜单进入会员注册、维护、充值、积分调整、次卡
 */
public class InputVipFragment extends BaseFragment implements TextView.OnEditorActionListener, RFCardControl.RFCardDelegate {
    /**
     * Assigned on each onCreateView and used by every handler below.
     */
    FragmentInputVipBinding binding;
    SaleViewModel saleViewModel;
    /**
     * The member from the latest lookup or from a returning screen's event; it stays null until
     * the first successful query.
     */
    private MemberInfo mMemberInfo;
    /**
     * Subscriptions to the global event bus and the NFC state stream, created in the idle handler
     * and released in onDestroy.
     */
    private Disposable mGlobalDisposable, mNfcDisposable;
    private NfcCardControl mNfcCardControl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentInputVipBinding.inflate(inflater);
        // Scoped to the activity, not the fragment, so the member set in onConfirm is visible to
        // the other screens of that activity.
        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);
        // Wiring waits until the main thread's message queue goes idle, so onCreateView returns
        // the view first; returning false at the end removes the handler after its single run.
        Looper.myQueue().addIdleHandler(() -> {
            try {
                if (!ExtFunc.hasCamera(mActivity)) {
                    binding.theScanImageView.setVisibility(View.GONE);
                }
                // throttleFirst keeps only the first tap in each 600 ms window, so a double tap
                // does not pop back or query twice.
                RxView.clicks(binding.theCancelImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(v -> mActivity.navigationPopBack());
                RxView.clicks(binding.theSearchImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(v -> onScanSuccess(binding.theInputEditText.getText().toString()));
                RxView.clicks(binding.theConfirmButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(v -> onConfirm());
                RxView.clicks(binding.theMoreImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(v -> showVipMenu());
                RxView.clicks(binding.timeCardLayout).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(v -> onShowTimeCards());
                // Picks a scanner dialog or a separate scan activity, depending on
                // ExtFunc.useZxingBarcodeScanning.
                RxView.clicks(binding.theScanImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(v -> {
                    if (ExtFunc.useZxingBarcodeScanning()) {
                        new CameraScanDialogFragment().show(getChildFragmentManager(), null);
                    } else {
                        startActivity(new Intent(mActivity, CameraScanActivity.class));
                    }
                });
                binding.theInputEditText.setOnEditorActionListener(this);

                // Codes 2 and 22 carry a string that is put into the box and queried, but only
                // while this fragment is visible; codes 15, 16 and 17 replace mMemberInfo with the
                // event's member whether or not the fragment is visible.
                mGlobalDisposable = GlobalEvent.addObserve(event -> {
                    if ((event.code == 2 || event.code == 22) && isVisible()) {
                        binding.theInputEditText.setText((String) event.data);
                        binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                        onScanSuccess((String) event.data);
                    } else if (event.code == 15 || event.code == 16) {
                        // 充值、积分调整后刷新会员信息
                        mMemberInfo = (MemberInfo) event.data;
                        showVipInfo();
                    } else if (event.code == 17) {
                        // 购买次卡后重新查询次卡
                        mMemberInfo = (MemberInfo) event.data;
                        // Passes null because no progress dialog is open here; queryTimeCards
                        // dismisses only a non-null one.
                        queryTimeCards(null);
                    }
                });

                // State 0 with non-empty data fills the box and runs a query, and empty data is
                // ignored; states 1 and 2 only show a read-failure alert, each with its own
                // message.
                mNfcDisposable = NfcReaderState.addObserve(state -> {
                    if (state.code == 0) {
                        if (!TextUtils.isEmpty(state.data)) {
                            binding.theInputEditText.setText(state.data.trim());
                            binding.theInputEditText.setSelection(state.data.trim().length());
                            onScanSuccess(state.data);
                        }
                    } else if (state.code == 1) {
                        SylalinAlertDialog.show(getActivity(), "读卡失败", "数据读取失败");
                    } else if (state.code == 2) {
                        SylalinAlertDialog.show(getActivity(), "读卡失败", "密码校验失败");
                    }
                });

                binding.theInputEditText.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        });

        // Registered once per created view, with this class's simple name passed as the tag, and
        // unregistered in onDestroy.
        mNfcCardControl = NfcCardControl.newInstance(mActivity, "READ", getClass().getSimpleName()).registerNfc();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both readers restart on every resume and onPause stops them, so cards are read only
        // while the fragment is in the foreground.
        if (mNfcCardControl != null)
            mNfcCardControl.enableForegroundDispatch();
        RFCardReadService.shareInstance().startReadCard(mActivity, this);
    }

    // 从会员注册、维护页返回时不会 onResume：重新开启读卡
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to shown restarts reading; hiding leaves the readers running until
        // onPause.
        if (!hidden) {
            if (mNfcCardControl != null)
                mNfcCardControl.enableForegroundDispatch();
            RFCardReadService.shareInstance().startReadCard(mActivity, this);
        }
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
        GlobalEvent.removeObserve(mGlobalDisposable);
        NfcReaderState.removeObserve(mNfcDisposable);
        if (mNfcCardControl != null)
            mNfcCardControl.unregisterNfc();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Fires on the keyboard search action, where event is null, or on an Enter key-down. A
        // hardware Enter press therefore queries once, because its ACTION_UP event fails the first
        // test. Returning false leaves the EditText's default handling in place.
        if ((event == null || KeyEvent.ACTION_DOWN == event.getAction()) && (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            onScanSuccess(binding.theInputEditText.getText().toString());
        }
        return false;
    }

    private void onScanSuccess(String code) {
        // Empty or null input shows a prompt and makes no server call.
        if (TextUtils.isEmpty(code)) {
            SylalinAlertDialog.show(mActivity, "请输入查询条件", null);
            return;
        }
        // The progress dialog is closed here on failure; on success it is passed on, and
        // queryTimeCards closes it once the second request returns.
        ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍候...");
        VMVip.queryVipInfo(code, (success, data, resultMessage) -> {
            if (!success) {
                progressFragment.dismissAllowingStateLoss();
                SylalinAlertDialog.show(getActivity(), "会员查询失败", resultMessage);
            } else {
                // The member is stored before the time-card query, because that query reads
                // mMemberInfo both for the request and for the DbBase key.
                mMemberInfo = data;
                queryTimeCards(progressFragment);
            }
        });
    }

    // 查询会员次卡并存到本地，销售时按本地次卡抵扣
    private void queryTimeCards(ProgressFragment progressFragment) {
        VMTimeCards.queryTimeCards(mMemberInfo, (success, cardItems, message) -> {
            if (progressFragment != null)
                progressFragment.dismissAllowingStateLoss();
            if (success) {
                // Saves a new ArrayList copy of the returned cards under the member ID.
                DbBase.addTimeCards(mMemberInfo.ID, new ArrayList<>(cardItems));
            } else {
                Toasty.info(mActivity, "次卡查询失败：" + message, Toast.LENGTH_SHORT, true).show();
            }
            // Runs on both outcomes, so the member details still appear when the time-card query
            // fails.
            showVipInfo();
        });
    }

    private void showVipInfo() {
        if (mMemberInfo == null)
            return;

        binding.cardNoTextView.setText(ExtFunc.setEmptyIfNull(mMemberInfo.cardNo));
        binding.vipNoTextView.setText(ExtFunc.flatVipCodeStrCenter2Start(mMemberInfo.code));
        binding.phoneTextView.setText(ExtFunc.flatVipCodeStrCenter2Start(mMemberInfo.phone));
        // savingRemainAmt is a string: null shows 0, and any other value is parsed, then formatted
        // the same way as the score.
        binding.amtTextView.setText(mMemberInfo.savingRemainAmt == null ? "0" : ExtFunc.formatDoubleValue(ExtFunc.parseDouble(mMemberInfo.savingRemainAmt)));
        binding.scoreTextView.setText(ExtFunc.formatDoubleValue(mMemberInfo.remainScore));
        // With no category, the name shows the unknown text and the amount and score rows keep
        // whatever visibility they already had.
        if (mMemberInfo.category != null) {
            binding.categoryTextView.setText(mMemberInfo.category.name);
            binding.amountLayout.setVisibility("Y".equalsIgnoreCase(mMemberInfo.category.isSaving) ? View.VISIBLE : View.GONE);
            binding.scoreLayout.setVisibility("Y".equalsIgnoreCase(mMemberInfo.category.isCountScore) ? View.VISIBLE : View.GONE);
        } else {
            binding.categoryTextView.setText("未知");
        }
        binding.statusTextView.setText(mMemberInfo.statusString());
        binding.vipNameTextView.setText(ExtFunc.flatVipCodeStrCenter2Start(mMemberInfo.name));
        binding.timeCardTextView.setText(String.valueOf(mMemberInfo.cardNum));
        // The details and the confirm button become visible only after a member has been rendered.
        binding.contentScrollView.setVisibility(View.VISIBLE);
        binding.theConfirmButton.setVisibility(View.VISIBLE);
    }

    private void onConfirm() {
        if (mMemberInfo == null) {
            SylalinAlertDialog.show(mActivity, "请先查询会员", null);
            return;
        }
        // Only a status equal to the string "0" is accepted; any other value, null included, is
        // refused with the status text.
        if (!"0".equals(mMemberInfo.status)) {
            SylalinAlertDialog.show(mActivity, "非正常状态的会员卡不能使用", mMemberInfo.statusString());
            return;
        }
        // Sets the member on the activity-scoped ViewModel before popping back, so the screen
        // underneath finds it.
        saleViewModel.setMemberInfo(mMemberInfo);
        mActivity.navigationPopBack();
    }

    private void onShowTimeCards() {
        if (mMemberInfo == null) {
            SylalinAlertDialog.show(mActivity, "请先查询会员", null);
            return;
        }
        mActivity.navigationAdd(TimeCardDetailFragment.newInstance(mMemberInfo));
    }

    private void showVipMenu() {
        // Items are matched by their title text, so each case label must equal the string added
        // above it.
        PopupMenu menu = new PopupMenu(mActivity, binding.theMoreImageView);
        menu.getMenu().add("会员注册");
        menu.getMenu().add("会员维护");
        menu.getMenu().add("会员充值");
        menu.getMenu().add("积分调整");
        menu.getMenu().add("次卡");
        menu.setOnMenuItemClickListener(item -> {
            switch (item.getTitle().toString()) {
                case "会员注册":
                    // Registration opens the form with null and false, while maintenance opens the
                    // same fragment with the current member and true.
                    mActivity.navigationAdd(VipAddFragment.newInstance(null, false));
                    break;
                case "会员维护":
                    mActivity.navigationAdd(VipAddFragment.newInstance(mMemberInfo, true));
                    break;
                case "会员充值":
                    mActivity.navigationAdd(VipChargeFragment.newInstance(mMemberInfo));
                    break;
                case "积分调整":
                    mActivity.navigationAdd(VipModifyScoreFragment.newInstance(mMemberInfo));
                    break;
                case "次卡":
                    onShowTimeCards();
                    break;
            }
            return true;
        });
        menu.show();
    }

    @Override
    public void onReadCardComplete(boolean success, String data, String message) {
        // Results arrive only while the fragment is visible and are dropped otherwise. On success
        // the trimmed value fills the box and the query runs; on failure a short toast asks the
        // user to retry.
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
