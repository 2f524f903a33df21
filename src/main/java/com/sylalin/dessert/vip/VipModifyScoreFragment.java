/*
 * Lets an operator look up a member and add points to or subtract points from that member's
 * balance. A member comes from the fragment arguments or from a lookup code. The code can be typed
 * and sent with the search button or the Enter/search key, scanned by camera and posted as a
 * global event, read over NFC, or read by the RF card reader service. Each lookup path goes
 * through onScanSuccess, which queries the member and stores it in mMemberInfo before showVipInfo
 * displays it. onModifyScore needs that stored member: it sends the change, may print a receipt in
 * the background, then updates the local balance and broadcasts it. Card readers are switched on
 * in onResume and off in onPause.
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

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMVip;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.CardItem;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.databinding.FragmentVipModifyScoreBinding;
import com.sylalin.dessert.pojo.VipChargeRule;
import com.sylalin.dessert.widget.CameraScanActivity;
import com.sylalin.dessert.widget.CameraScanDialogFragment;
import com.sylalin.http.GCD;
import com.sylalin.printer.PrinterUtils;
import com.sylalin.printer.WifiPrinter;
import com.sylalin.printer.bt.BtPrinter;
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

public class VipModifyScoreFragment extends BaseFragment implements TextView.OnEditorActionListener, RFCardControl.RFCardDelegate {
    /**
     * Created in onCreateView and used for every view access, including by callbacks that run
     * later.
     */
    FragmentVipModifyScoreBinding binding;
    /**
     * The member being edited. It is null until the arguments supply one or a lookup succeeds, and
     * onModifyScore refuses to run while it is null.
     */
    private MemberInfo mMemberInfo;
    /**
     * Subscriptions made inside the idle handler and released in onDestroy.
     */
    private Disposable mGlobalDisposable, mNfcDisposable;
    private NfcCardControl mNfcCardControl;
    private ArrayList<CardItem> mTimeCards = new ArrayList<>();
    private ArrayList<VipChargeRule> mVipChargeRules = new ArrayList<>();

    /**
     * Stores the member under the "memberInfo" key that onCreateView reads back. A null item
     * leaves the form hidden until a lookup succeeds.
     */
    public static VipModifyScoreFragment newInstance(MemberInfo item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("memberInfo", item);
        VipModifyScoreFragment fragment = new VipModifyScoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentVipModifyScoreBinding.inflate(inflater);
        mMemberInfo = getArguments().getParcelable("memberInfo");
        // The wiring runs once, on the main looper's first idle pass, because returning false
        // removes the idle handler. If an exception is thrown, it is printed and the wiring after
        // the throw is skipped.
        Looper.myQueue().addIdleHandler(() -> {
            try {
                // 检查有没摄像头，没有的话要将扫描按钮隐藏掉
                if (!ExtFunc.hasCamera(mActivity)) {
                    binding.theScanImageView.setVisibility(View.GONE);
                }
                // 返回按钮
                RxView.clicks(binding.theCancelImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(empty -> mActivity.navigationPopBack());

                // 查询
                RxView.clicks(binding.theSearchImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(empty -> onScanSuccess(binding.theInputEditText.getText().toString()));

                // 积分充减
                RxView.clicks(binding.theConfirmButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(empty -> onModifyScore());

                // 扫码
                RxView.clicks(binding.theScanImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(empty -> {
                    if (ExtFunc.useZxingBarcodeScanning()) {
                        new CameraScanDialogFragment().show(getChildFragmentManager(), null);
                    } else
                        startActivity(new Intent(mActivity, CameraScanActivity.class));
                });

                binding.theInputEditText.setOnEditorActionListener(this);

                // Codes 2 and 22 are handled only while this fragment is visible. Both put the
                // received string in the input, move the cursor to its end and start a lookup.
                mGlobalDisposable = GlobalEvent.addObserve(event -> {
                    if (isVisible() && event.code == 2) {
                        binding.theInputEditText.setText((CharSequence) event.data);
                        binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                        onScanSuccess((String) event.data);
                    } else if (event.code == 22 && isVisible()) {
                        binding.theInputEditText.setText((String) event.data);
                        binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                        onScanSuccess((String) event.data);
                    }
                });

                // Code 0 with non-empty data shows the trimmed value in the input and starts a
                // lookup with the read data. Codes 1 and 2 show the read-failure and
                // password-check-failure dialogs.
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

                // When a member is passed in, the form is filled straight from that data without a
                // new query.
                if (mMemberInfo != null) {
                    binding.theInputEditText.setText(mMemberInfo.code);
                    binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                    showVipInfo();
                }

                binding.theInputEditText.requestFocus();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        });

        // NFC is registered here, outside the idle handler, so onResume can enable foreground
        // dispatch right after creation. onDestroy unregisters it.
        mNfcCardControl = NfcCardControl.newInstance(mActivity, "READ", getClass().getSimpleName()).registerNfc();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNfcCardControl != null)
            mNfcCardControl.enableForegroundDispatch();
        // This fragment is passed as the delegate, so card results arrive in onReadCardComplete.
        // onPause stops the service again.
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
        GlobalEvent.removeObserve(mGlobalDisposable);
        NfcReaderState.removeObserve(mNfcDisposable);
        if (mNfcCardControl != null)
            mNfcCardControl.unregisterNfc();
    }

    @Override
    public void onBackPressed() {
        mActivity.navigationPopBack();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Fires for the soft keyboard's search action (event is null) or for the key-down of a
        // hardware Enter. A physical Enter press sends both down and up, so it triggers only one
        // lookup. Returning false lets the widget continue its default handling.
        if ((event == null || KeyEvent.ACTION_DOWN == event.getAction()) && (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            String code = binding.theInputEditText.getText().toString();
            onScanSuccess(code);
        }
        return false;
    }

    private void onScanSuccess(String code) {
        // A blank code stops here with a prompt and sends no query.
        if (TextUtils.isEmpty(code)) {
            SylalinAlertDialog.show(mActivity, "请输入查询条件", null);
            return;
        }
        ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍候...");
        // The progress dialog is dismissed in the callback whatever the outcome. On success the
        // returned member replaces mMemberInfo, so later score changes apply to the most recent
        // lookup.
        VMVip.queryVipInfo(code, (success, data, resultMessage) -> {
            progressFragment.dismissAllowingStateLoss();
            if (!success) {
                SylalinAlertDialog.show(getActivity(), "会员查询失败", resultMessage);
            } else {
                mMemberInfo = data;
                showVipInfo();
            }
        });
    }

    private void showVipInfo() {
        if (mMemberInfo == null)
            return;

        // Code, phone and name pass through flatVipCodeStrCenter2Start before display. A null
        // savingRemainAmt shows "0" instead of being parsed.
        binding.cardNoTextView.setText(ExtFunc.setEmptyIfNull(mMemberInfo.cardNo));
        binding.vipNoTextView.setText(ExtFunc.flatVipCodeStrCenter2Start(mMemberInfo.code));
        binding.phoneTextView.setText(ExtFunc.flatVipCodeStrCenter2Start(mMemberInfo.phone));
        binding.amtTextView.setText(mMemberInfo.savingRemainAmt == null ? "0" : ExtFunc.formatDoubleValue(ExtFunc.parseDouble(mMemberInfo.savingRemainAmt)));
        binding.scoreTextView.setText(ExtFunc.formatDoubleValue(mMemberInfo.remainScore));
        if (mMemberInfo.category != null)
            binding.categoryTextView.setText(mMemberInfo.category.name);
        else
            binding.categoryTextView.setText("未知");

        binding.statusTextView.setText(mMemberInfo.statusString());
        binding.vipNameTextView.setText(ExtFunc.flatVipCodeStrCenter2Start(mMemberInfo.name));

        // The details and the confirm button stay hidden until a member has been shown.
        binding.contentScrollView.setVisibility(View.VISIBLE);
        binding.theConfirmButton.setVisibility(View.VISIBLE);
    }

    private void onModifyScore() {
        if (mMemberInfo == null) {
            SylalinAlertDialog.show(getActivity(), "请先查询会员", null);
            return;
        }

        // Any input that parses to 0 is rejected. Non-zero values of either sign pass, and a
        // negative value lowers the balance when it is added further down.
        double score = ExtFunc.parseDouble(binding.theScoreEditText.getText().toString());
        if (score == 0) {
            SylalinAlertDialog.show(getActivity(), "请输入充减积分", null);
            return;
        }
        String memo = binding.theMemoEditText.getText().toString();
        ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍后...");
        VMVip.memberScoreModify(mMemberInfo, score, memo, (success, data, resultMessage) -> {
            progressFragment.dismissAllowingStateLoss();
            if (!success) {
                SylalinAlertDialog.show(getActivity(), "积分充减失败", resultMessage);
            } else {
                // A receipt is attempted only when getPrinter returns non-zero and printing is
                // enabled. The success path continues without waiting for the printer.
                if (GCFunc.getPrinter() != 0 && GCFunc.isPrinterEnable()) {
                    // Captured before the local balance is changed below, because printing happens
                    // later on another thread and must show the value before the change. For
                    // example, with old 100 and score -30 the receipt gets 100 and -30, while the
                    // screen moves to 70.
                    double old = mMemberInfo.remainScore;
                    PrinterUtils.initPrinter(getActivity(), (success1, printer, resultMessage1) -> {
                        if (success1 && printer != null) {
                            // Printing runs off the main thread. Wi-Fi and Bluetooth printers are
                            // closed after each receipt; other printer types are left open.
                            GCD.dispatch_async_in_thread(() -> {
                                //打印
                                printer.printVipScoreModifyInfo(score, old, mMemberInfo.code);

                                if (printer instanceof WifiPrinter || printer instanceof BtPrinter) {
                                    printer.Close();
                                }
                            });
                        }
                    });
                }
                // The local balance is adjusted by the same amount instead of querying the member
                // again. The view is then refreshed and the updated member is posted as event 16.
                mMemberInfo.remainScore += score;
                showVipInfo();
                GlobalEvent.post(16, mMemberInfo);
                SylalinAlertDialog.show(getActivity(), "积分充减成功", null);
            }

        });
    }

    @Override
    public void onReadCardComplete(boolean success, String cardNo, String message) {
        // Results are ignored while the fragment is hidden. A successful read is shown trimmed and
        // looked up; a failure shows a short toast with the reader's message.
        if (isVisible()) {
            if (success) {
                binding.theInputEditText.setText(cardNo.trim());
                binding.theInputEditText.setSelection(cardNo.trim().length());
                onScanSuccess(cardNo);
            } else {
                Toasty.info(mActivity, "读卡失败：" + message + "，请重试", Toast.LENGTH_SHORT, true).show();
            }
        }
    }
}
