/*
 * A checkout fragment that reads a customer's payment code, starts a trade for a fixed amount and
 * reports the outcome. The code arrives from the camera scanner, from a GlobalEvent with code 22,
 * or from typed input, and every route ends in onConfirm. createTrans picks a pay way from the
 * code's first digit and hands off to one of four create methods. Each create method builds a
 * request model on a worker thread and sends it. A pending answer starts a poll loop that waits 3
 * seconds between queries, and a success posts a PayResult as GlobalEvent code 11. The fields
 * mPayWay, mQueryTimes, the request models and mProgressFragment carry state from creation into
 * polling, and inTransProgress keeps a second trade from starting until the current one ends.
 */
package com.sylalin.dessert.pay;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.jakewharton.rxbinding4.view.RxView;
import com.king.zxing.CameraScan;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.DefaultCameraScan;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.king.zxing.config.CameraConfig;
import com.sylalin.dessert.ArtificialVM.VMAliPay;
import com.sylalin.dessert.ArtificialVM.VMSylaLinPay;
import com.sylalin.dessert.ArtificialVM.VMWxPay;
import com.sylalin.dessert.ArtificialVM.VMYLCPay;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.BillNoUtil;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.database.DbLog;
import com.sylalin.dessert.databinding.FragmentMobilePayBinding;
import com.sylalin.dessert.pojo.AlipayInfoV2;
import com.sylalin.dessert.pojo.SylaLinPayParam;
import com.sylalin.dessert.pojo.SylaLinPayRequestParam;
import com.sylalin.dessert.pojo.WxPayInfo;
import com.sylalin.dessert.pojo.YLCParams;
import com.sylalin.dessert.pojo.YLCPayDecodeInfo;
import com.sylalin.dessert.pojo.YLCQueryDecodeInfo;
import com.sylalin.http.GCD;
import com.sylalin.util.AES;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.Log;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;
import com.sylalin.util.SoundPoolPlayer;

import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Both listener interfaces feed the same confirm path: a keyboard or scanner Enter comes through
 * onEditorAction, and a decoded camera frame comes through onScanResultCallback.
 */
public class MobilePayFragment extends BaseFragment implements TextView.OnEditorActionListener, CameraScan.OnScanResultCallback {

    /**
     * Inflated in onCreateView, so any code that touches views must run after that call.
     */
    FragmentMobilePayBinding binding;

    /**
     * The argument keys written here must match the keys initData reads back. The tag is passed
     * through unchanged into PayResult.tag, so a caller can match a posted result to its request.
     * isUnionPay sends every payment code to the YLC path.
     */
    public static MobilePayFragment newInstance(String tag, double payAmount, String itemJsonStr, boolean isUnionPay) {
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putDouble("payAmount", payAmount);
        args.putString("itemJsonStr", itemJsonStr);
        args.putBoolean("isUnionPay", isUnionPay);

        MobilePayFragment fragment = new MobilePayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copied from the fragment arguments in initData; mPayAmount is the amount sent to every
     * channel and reported back in PayResult.
     */
    private String mTag;
    private double mPayAmount;
    private String mItemJsonStr;
    /**
     * Set to true in initData when SylaLinPayParam.getInstance() is non-null and never set back to
     * false. When mIsUnionPay is false, it decides whether codes starting with 6 are accepted and
     * which backend is used.
     */
    private boolean mSylaLinPayEnable = false;

    /**
     * The models are kept after creation because each query method passes the same object back to
     * queryTransState for the trade it is polling.
     */
    private AlipayInfoV2 mAlipayInfoV2;
    private WxPayInfo mWxPayInfo;
    private SylaLinPayRequestParam mSylaLinPayRequestParam;

    /**
     * Written by createTrans and read later by queryTransResult and the settle path, so it must
     * not change while a trade is being polled.
     */
    private String mPayWay;

    /**
     * Poll counter. It is set to 1 before the first query and post-incremented when the progress
     * message is shown, so the first query displays 1 and leaves the counter at 2 when the answer
     * arrives.
     */
    private int mQueryTimes = 0;
    CameraScan mCameraScan;
    /**
     * Flipped only by torch(); the flash button passes its inverse, so each tap toggles the light.
     */
    boolean isTorchOn = false;

    /**
     * Loaded from GCFunc in onCreateView; a value of 1 keeps the camera off and shows the manual
     * input layout.
     */
    int d5700ScanMode = 0;

    private ProgressFragment mProgressFragment;

    /**
     * Plays the alert sound after a camera scan, because the scanner's own beep and vibration are
     * switched off.
     */
    private SoundPoolPlayer mMusicPlayer;

    private boolean mIsUnionPay = false;

    /**
     * Guard flag that blocks a second trade. The setter is synchronized on the fragment, the same
     * monitor createTrans holds, so a clear from a worker thread or callback can't interleave with
     * createTrans's check-and-set.
     */
    private boolean inTransProgress = false;
    private synchronized void setInTransProgress(boolean busy) {
        try {
            inTransProgress = busy;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the root is returned at the end of this method.
        binding = FragmentMobilePayBinding.inflate(inflater);

        // mActivity must be set before initData, the camera check and any dialog, since all of
        // them use it.
        mActivity = (BaseActivity) getActivity();

        d5700ScanMode = GCFunc.getD5700ScanMode();

        // Clearing the flag here means a freshly created view never starts out blocked.
        initData();
        setInTransProgress(false);

        // A tap removes one character and a long press clears the whole field.
        RxView.clicks(binding.theDeleteImageView).subscribe(unit -> onBackspaceClicked());
        RxView.longClicks(binding.theDeleteImageView).subscribe(unit -> onBackspaceLongClicked());

        // Routes IME actions and hardware Enter keys to onEditorAction.
        binding.theInputEditText.setOnEditorActionListener(this);

        // No camera, a UNISOC brand device or scan mode 1 switches the screen to manual entry.
        // startCamera and stopCamera test the same three conditions, so all three checks must be
        // changed together.
        if (!ExtFunc.hasCamera(mActivity) || Build.BRAND.equalsIgnoreCase("UNISOC") || d5700ScanMode == 1) {
            binding.theInputLayout.setVisibility(View.VISIBLE);
            binding.squareLayout.setVisibility(View.GONE);
        }

        // Event 22 carries a code string. It is accepted only while the fragment is visible: the
        // text goes into the field, the cursor moves to the end and the code is confirmed at once.
        // The subscription is removed again in onDestroy.
        disposable = GlobalEvent.addObserve(event -> {
            if (event.code == 22) {
                if (isVisible()) {
                    binding.theInputEditText.setText((String) event.data);
                    binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                    onConfirm();
                }
            }
        });

        // Decodes all supported formats across the whole frame, with the scan area at full ratio
        // and no offsets.
        DecodeConfig config = new DecodeConfig();
        config.setHints(DecodeFormatManager.ALL_HINTS)
                .setFullAreaScan(true)
                .setAreaRectRatio((float) 1.0)
                .setAreaRectVerticalOffset(0)
                .setAreaRectHorizontalOffset(0);

        // The scanner is bound to this fragment and the preview view, uses touch zoom rather than
        // auto zoom, and reports results to onScanResultCallback. The two lux values are the dark
        // and bright light thresholds the library applies to the bound flashlight view.
        mCameraScan = new DefaultCameraScan(this, binding.previewView);
        mCameraScan.setPlayBeep(false)
                .setVibrate(false)
                .setCameraConfig(new CameraConfig())
                .setNeedAutoZoom(false)
                .setNeedTouchZoom(true)
                .setDarkLightLux(45)
                .setBrightLightLux(100)
                .bindFlashlightView(binding.flashModeImageView)
                .setOnScanResultCallback(this)
                .setAnalyzer(new MultiFormatAnalyzer(config))
                .setAnalyzeImage(true);

        // Created once per view and used only in onScanResultCallback.
        mMusicPlayer = new SoundPoolPlayer(mActivity);

        // throttleFirst drops any tap within 600 ms of the last accepted one, so a fast double tap
        // toggles the torch only once.
        RxView.clicks(binding.flashModeImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> torch(!isTorchOn));

        return binding.getRoot();
    }

    /**
     * The event-bus subscription from onCreateView, kept so onDestroy can remove it.
     */
    private Disposable disposable;

    @Override
    public void onResume() {
        super.onResume();
        // The camera is started on every resume and stopped on every pause, so it is never held
        // while the fragment is in the background.
        startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the observer stops code-22 events from reaching a destroyed view. stopCamera is
        // called again in case the camera is still running at this point.
        GlobalEvent.removeObserve(disposable);
        stopCamera();
    }

    private void startCamera() {
        if (ExtFunc.hasCamera(mActivity) && !Build.BRAND.equalsIgnoreCase("UNISOC") && d5700ScanMode != 1) {
            // Camera start runs under the fragment's monitor. Exceptions are printed and not
            // passed on, so a failed start leaves the manual field as the only input route.
            synchronized (this) {
                try {
                    if (mActivity != null) {
                        mCameraScan.startCamera();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without a camera, the input field gets focus after 500 ms so typed or scanner text
            // lands there.
            mHanlder.postDelayed(() -> binding.theInputEditText.requestFocus(), 500);
        }
    }

    private void torch(boolean enable) {
        // The icon shows the opposite of the new state: turning the torch on shows the flash-off
        // image.
        mCameraScan.enableTorch(enable);
        if (enable) {
            binding.flashModeImageView.setImageResource(R.mipmap.ic_flash_off);
        } else {
            binding.flashModeImageView.setImageResource(R.mipmap.ic_flash_on);
        }
        isTorchOn = enable;
    }

    private void stopCamera() {
        // The guard matches startCamera, so stop is never called on a scanner that was never
        // started.
        if (ExtFunc.hasCamera(mActivity) && !Build.BRAND.equalsIgnoreCase("UNISOC") && d5700ScanMode != 1) {
            synchronized (this) {
                try {
                    mCameraScan.stopCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {
        // The arguments must be non-null, so the fragment has to be created through newInstance.
        Bundle args = getArguments();

        mTag = args.getString("tag");
        mPayAmount = args.getDouble("payAmount");
        mItemJsonStr = args.getString("itemJsonStr");
        // Defaults to false when the key is absent.
        mIsUnionPay = args.getBoolean("isUnionPay", false);

        SylaLinPayParam param = SylaLinPayParam.getInstance();
        if (param != null) {
            mSylaLinPayEnable = true;
        }
    }

    private void onBackspaceClicked() {
        // Editable.delete removes the last character. For example "1234" becomes "123", and the
        // cursor is put back at position 3 after setText.
        Editable str = binding.theInputEditText.getText();
        if (str.length() > 0) {
            str.delete(str.length() - 1, str.length());
            binding.theInputEditText.setText(str);
            binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
        }
    }

    private void onBackspaceLongClicked() {
        binding.theInputEditText.setText("");
    }

    public void onConfirm() {
        // Public, so other callers can also confirm whatever is in the field.
        String authCode = binding.theInputEditText.getText().toString();
        // An empty field shows the prompt to scan a code and starts no trade.
        if (TextUtils.isEmpty(authCode)) {
            SylalinAlertDialog.show(mActivity, "请扫描支付宝或微信付款码", null);
            return;
        }

        createTrans(authCode);
    }

    /**
     * Synchronized with setInTransProgress. A call made while a trade is in progress returns
     * silently, which drops duplicate confirms from rapid scans. The flag is set before
     * classification, and each rejection path clears it again.
     */
    private synchronized void createTrans(String authCode) {
        if (inTransProgress) return;
        setInTransProgress(true);

        // 判断付款码
        if (mIsUnionPay){
            // The same table applies in each mode: a leading 1 means WeChat Pay, 2 or 3 means
            // Alipay, and 6 means UnionPay, which is accepted only in the YLP and SXP modes. For
            // example, "62…" in union-pay mode becomes YLP_UNIONPAY.
            if (authCode.startsWith("1")) {
                mPayWay = "YLP_WX";
            } else if (authCode.startsWith("2") || authCode.startsWith("3")) {
                mPayWay = "YLP_ALI";
            } else if (authCode.startsWith("6")) {
                mPayWay = "YLP_UNIONPAY";
            } else {
                SylalinAlertDialog.show(mActivity, "无法识别的付款码，请输入支付宝、微信或云闪付付款码", null);
                setInTransProgress(false);
                return;
            }
        }else {
            if (mSylaLinPayEnable){
                if (authCode.startsWith("1")) {
                    mPayWay = "SXP_WX";
                } else if (authCode.startsWith("2") || authCode.startsWith("3")) {
                    mPayWay = "SXP_ALI";
                } else if (authCode.startsWith("6")) {
                    mPayWay = "SXP_UNIONPAY";
                } else {
                    SylalinAlertDialog.show(mActivity, "无法识别的付款码，请输入支付宝、微信或云闪付付款码", null);
                    setInTransProgress(false);
                    return;
                }
            }else {
                // In the plain mode only 1, 2 and 3 are accepted, so a code such as "62…" is
                // rejected here.
                if (authCode.startsWith("1")) {
                    mPayWay = "WX";
                } else if (authCode.startsWith("2") || authCode.startsWith("3")) {
                    mPayWay = "ZFB";
                } else {
                    SylalinAlertDialog.show(mActivity, "无法识别的付款码，请输入支付宝或微信付款码", null);
                    setInTransProgress(false);
                    return;
                }
            }
        }

        // ZFB and WX go straight to their own creators. Every prefixed way falls through to
        // default, where mIsUnionPay alone chooses between the YLC backend and the SylaLin
        // backend.
        switch (mPayWay) {
            case "ZFB":
                createTransZFB(authCode);
                break;
            case "WX":
                createTransWX(authCode);
                break;
            case "SXP_WX":
            case "SXP_ALI":
            case "SXP_UNIONPAY":
            case "YLP_WX":
            case "YLP_ALI":
            case "YLP_UNIONPAY":

            default:
                if (mIsUnionPay){
                    createTransYLC(authCode);
                }else {
                    createTransSylalinPay(authCode);
                }
                break;
        }
    }

    /**
     * Shows the progress dialog on the calling thread, then builds and sends the request through
     * GCD on a worker thread. A null model means the backend's Alipay settings are missing, and
     * that error is shown on the main thread. The callback ends with FAILED or SUCCESS, or moves
     * into polling for any other code.
     */
    private void createTransZFB(String authCode) {
        try {
            mProgressFragment = ProgressFragment.show(mActivity, "正在创建交易单...");

            GCD.dispatch_async_in_thread(() -> {
                // The bill number is read again from BillNoUtil by the query methods for their log
                // lines.
                String billNo = BillNoUtil.getCurrentBillNo();

                mAlipayInfoV2 = VMAliPay.makePayRequestModel(mActivity,
                        billNo,
                        mPayAmount,
                        mPayAmount,
                        0.00,
                        mItemJsonStr,
                        authCode,
                        "",
                        "");
                if (mAlipayInfoV2 == null) {
                    GCD.dispatch_async_in_main_thread(() -> {
                        mProgressFragment.dismissAllowingStateLoss();
                        SylalinAlertDialog.show(mActivity, "创建交易单失败", "后台未正确配置支付宝参数");
                    });
                    setInTransProgress(false);
                    return;
                }

                // Logged before sending, so the request parameters are recorded even if the call
                // never returns.
                DbLog.writeLog("支付宝", billNo, "创建交易，参数：" + mAlipayInfoV2.toJson());

                VMAliPay.createTrans(mAlipayInfoV2, (code, details, errMessage) -> {
                    // A detached fragment only clears the busy flag and does no UI work.
                    if (isDetached()) {
                        setInTransProgress(false);
                        return;
                    }

                    if (code == VMAliPay.ResultCode.FAILED) {
                        DbLog.writeLog("支付宝", billNo, "交易失败，原因：" + errMessage);

                        mProgressFragment.dismissAllowingStateLoss();
                        SylalinAlertDialog.show(mActivity, "创建交易单失败", errMessage);
                        setInTransProgress(false);
                    } else if (code == VMAliPay.ResultCode.SUCCESS) {
                        DbLog.writeLog("支付宝", billNo, "交易成功，out_trade_no：" + details.out_trade_no + " trade_no:" + details.trade_no);

                        mProgressFragment.dismissAllowingStateLoss();
                        // The create response carries no payment time here, so an empty trade time
                        // is reported. The query path uses send_pay_date instead.
                        onPaySuccess(details.trade_no, details.out_trade_no, "");
                        setInTransProgress(false);
                    } else {
                        DbLog.writeLog("支付宝", billNo, "等待用户支付：" + errMessage);

                        // Restarting at 1 makes the first poll display "1" and gives the loop its
                        // full query budget.
                        mQueryTimes = 1;
                        queryTransResult();
                    }
                });
            });
        } catch (Exception e) {
            e.printStackTrace();

            mProgressFragment.dismissAllowingStateLoss();
            SylalinAlertDialog.show(mActivity, "创建交易单失败", e.getLocalizedMessage());
            setInTransProgress(false);
        }
    }

    /**
     * Follows the same steps as the Alipay creator. Here out_trade_no comes from the request
     * model, the trade number from transaction_id, and the trade time from the device clock.
     */
    private void createTransWX(String authCode) {
        try {
            mProgressFragment = ProgressFragment.show(mActivity, "正在创建交易单...");

            GCD.dispatch_async_in_thread(() -> {
                String billNo = BillNoUtil.getCurrentBillNo();

                mWxPayInfo = VMWxPay.makePayRequestModel(mActivity,
                        billNo,
                        mPayAmount,
                        authCode,
                        "",
                        "",
                        "",
                        mItemJsonStr);
                if (mWxPayInfo == null) {
                    GCD.dispatch_async_in_main_thread(() -> {
                        mProgressFragment.dismissAllowingStateLoss();
                        SylalinAlertDialog.show(mActivity, "创建交易单失败", "后台未正确配置微信支付参数");
                    });
                    setInTransProgress(false);
                    return;
                }

                DbLog.writeLog("微信支付", billNo, "创建交易，参数：" + mWxPayInfo.toJson());

                VMWxPay.createTrans(mWxPayInfo, (code, returnInfo, errMsg) -> {
                    if (isDetached()) {
                        setInTransProgress(false);
                        return;
                    }

                    if (code == VMWxPay.ResultCode.FAILED) {
                        DbLog.writeLog("微信支付", billNo, "交易失败，原因：" + errMsg);

                        mProgressFragment.dismissAllowingStateLoss();
                        SylalinAlertDialog.show(mActivity, "创建交易单失败", errMsg);
                        setInTransProgress(false);
                    } else if (code == VMWxPay.ResultCode.SUCCESS) {
                        DbLog.writeLog("微信支付", billNo, "交易成功，out_trade_no：" + mWxPayInfo.out_trade_no + " trade_no:" + returnInfo.transaction_id);

                        mProgressFragment.dismissAllowingStateLoss();
                        onPaySuccess(returnInfo.transaction_id, mWxPayInfo.out_trade_no, ExtFunc.getDateStr(new Date(),"yyyy-MM-dd HH:mm:ss"));
                        setInTransProgress(false);
                    } else {
                        DbLog.writeLog("微信支付", billNo, "等待用户支付：" + errMsg);

                        mQueryTimes = 1;
                        queryTransResult();
                    }
                });
            });
        } catch (Exception e) {
            e.printStackTrace();

            mProgressFragment.dismissAllowingStateLoss();
            SylalinAlertDialog.show(mActivity, "创建交易单失败", e.getLocalizedMessage());
            setInTransProgress(false);
        }
    }

    /**
     * Follows the same steps as the other creators for the SylaLin backend, which reports its
     * trade time from the device clock on a direct success.
     */
    private void createTransSylalinPay(String authCode) {
        try {
            mProgressFragment = ProgressFragment.show(mActivity, "正在创建交易单...");

            GCD.dispatch_async_in_thread(() -> {
                String billNo = BillNoUtil.getCurrentBillNo();

                // Defaults to ALI, which covers the codes starting with 2 or 3. Those are the only
                // other codes createTrans lets through to this method.
                String payWay = "ALI";
                if (authCode.startsWith("1")) {
                    payWay = "WX";
                } else if (authCode.startsWith("6")) {
                    payWay = "UNIONPAY";
                }

                mSylaLinPayRequestParam = VMSylaLinPay.makePayRequestParam(mActivity,
                        billNo,
                        mPayAmount,
                        payWay,
                        mItemJsonStr,
                        authCode);
                if (mSylaLinPayRequestParam == null) {
                    GCD.dispatch_async_in_main_thread(() -> {
                        mProgressFragment.dismissAllowingStateLoss();
                        SylalinAlertDialog.show(mActivity, "创建交易单失败", "后台未正确配置思迅Pay参数");
                    });
                    setInTransProgress(false);
                    return;
                }

                DbLog.writeLog("思迅Pay", billNo, "创建交易，参数：" + mSylaLinPayRequestParam.toJson());

                VMSylaLinPay.createTrans(mSylaLinPayRequestParam, (code, details, errMsg) -> {
                    if (isDetached()) {
                        setInTransProgress(false);
                        return;
                    }

                    if (code == VMSylaLinPay.ResultCode.FAILED) {
                        DbLog.writeLog("思迅Pay", billNo, "交易失败，原因：" + errMsg);

                        mProgressFragment.dismissAllowingStateLoss();
                        SylalinAlertDialog.show(mActivity, "创建交易单失败", errMsg);
                        setInTransProgress(false);
                    } else if (code == VMSylaLinPay.ResultCode.SUCCESS) {
                        DbLog.writeLog("思迅Pay", billNo, "交易成功，out_trade_no：" + details.out_trade_no + " trade_no:" + details.trade_no);

                        mProgressFragment.dismissAllowingStateLoss();
                        onPaySuccess(details.trade_no, details.out_trade_no, ExtFunc.getDateStr(new Date(),"yyyy-MM-dd HH:mm:ss"));
                        setInTransProgress(false);
                    } else {
                        DbLog.writeLog("思迅Pay", billNo, "等待用户支付：" + errMsg);

                        mQueryTimes = 1;
                        queryTransResult();
                    }
                });
            });
        } catch (Exception e) {
            e.printStackTrace();

            mProgressFragment.dismissAllowingStateLoss();
            SylalinAlertDialog.show(mActivity, "创建交易单失败", e.getLocalizedMessage());
            setInTransProgress(false);
        }
    }

    /**
     * Mirrors the switch in createTrans and relies on mPayWay and mIsUnionPay being unchanged
     * since the trade was created. It is also called from the sleep threads to start the next
     * poll.
     */
    private void queryTransResult() {
        switch (mPayWay) {
            case "WX":
                queryTransResultWX();
                break;
            case "ZFB":
                queryTransResultZFB();
                break;
            case "SXP_WX":
            case "SXP_ALI":
            case "SXP_UNIONPAY":
            case "YLP_WX":
            case "YLP_ALI":
            case "YLP_UNIONPAY":
            default:
                if (mIsUnionPay){
                    queryTransYLC();
                }else {
                    queryTransResultSylalinPay();
                }
                break;
        }
    }

    /**
     * A visible progress dialog is reused; otherwise a new one is shown. Each query displays the
     * counter and then increments it.
     */
    private void queryTransResultZFB() {
        if (mProgressFragment == null || !mProgressFragment.isVisible()) {
            mProgressFragment = ProgressFragment.show(mActivity, "请稍候...");
        }
        mProgressFragment.setMessage(String.format("正在查询支付结果，第%d次查询", mQueryTimes++));

        VMAliPay.queryTransState(mAlipayInfoV2, (code, details, errMessage) -> {
            // Same detach guard as creation: only the flag is cleared.
            if (isDetached()) {
                setInTransProgress(false);
                return;
            }

            try {
                if (code == VMAliPay.ResultCode.FAILED) {
                    DbLog.writeLog("支付宝", BillNoUtil.getCurrentBillNo(), "交易失败，原因：" + errMessage);

                    mProgressFragment.dismissAllowingStateLoss();
                    SylalinAlertDialog.show(mActivity, "交易失败", errMessage);
                    setInTransProgress(false);
                } else if (code == VMAliPay.ResultCode.SUCCESS) {
                    mProgressFragment.dismissAllowingStateLoss();

                    DbLog.writeLog("支付宝", BillNoUtil.getCurrentBillNo(), "交易成功，out_trade_no：" + details.out_trade_no + " trade_no:" + details.trade_no);

                    // On a query success the trade time is taken from send_pay_date in the
                    // response.
                    onPaySuccess(details.trade_no, details.out_trade_no, details.send_pay_date);
                    setInTransProgress(false);
                } else {
                    // Worked example: the query showing 10 leaves the counter at 11, and 11 > 10
                    // opens the choice dialog. That gives 10 queries and 9 waits of 3 seconds per
                    // round.
                    if (mQueryTimes > 10) {
                        mProgressFragment.dismissAllowingStateLoss();
                        // Cancel only clears the busy flag, leaving the trade unresolved. Continue
                        // resets the counter and polls again through this method directly.
                        SylalinAlertDialog.choice(mActivity, "交易失败",
                                "未能查询到交易结果",
                                "取消",
                                () -> setInTransProgress(false),
                                "继续查询",
                                () -> {
                                    mQueryTimes = 1;
                                    queryTransResultZFB();
                                });
                    } else {
                        // The wait runs on a new thread so that neither the callback thread nor
                        // the UI thread sleeps.
                        new Thread(() -> {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            queryTransResult();
                        }).start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Inner try so that a logging failure can't stop the dialog from closing or the
                // flag from clearing.
                try {
                    DbLog.writeLog("支付宝", BillNoUtil.getCurrentBillNo(), "交易失败，原因：" + e.getLocalizedMessage());
                } catch (Exception ex) {
                    //ignored
                }

                mProgressFragment.dismissAllowingStateLoss();
                SylalinAlertDialog.show(mActivity, "交易失败", e.getLocalizedMessage());
                setInTransProgress(false);
            }
        });
    }

    /**
     * Polls WeChat Pay the same way as queryTransResultZFB and reports the trade time from the
     * device clock.
     */
    private void queryTransResultWX() {
        if (mProgressFragment == null || !mProgressFragment.isVisible()) {
            mProgressFragment = ProgressFragment.show(mActivity, "请稍候...");
        }
        mProgressFragment.setMessage(String.format("正在查询支付结果，第%d次查询", mQueryTimes++));

        VMWxPay.queryTransState(mWxPayInfo, (code, details, errMessage) -> {
            if (isDetached()) {
                setInTransProgress(false);
                return;
            }

            try {
                if (code == VMWxPay.ResultCode.FAILED) {
                    DbLog.writeLog("微信支付", BillNoUtil.getCurrentBillNo(), "交易失败，原因：" + errMessage);

                    mProgressFragment.dismissAllowingStateLoss();
                    SylalinAlertDialog.show(mActivity, "交易失败", errMessage);
                    setInTransProgress(false);
                } else if (code == VMWxPay.ResultCode.SUCCESS) {
                    DbLog.writeLog("微信支付", BillNoUtil.getCurrentBillNo(), "交易成功，out_trade_no：" + mWxPayInfo.out_trade_no + " trade_no:" + details.transaction_id);

                    mProgressFragment.dismissAllowingStateLoss();
                    onPaySuccess(details.transaction_id, mWxPayInfo.out_trade_no, ExtFunc.getDateStr(new Date(),"yyyy-MM-dd HH:mm:ss"));
                    setInTransProgress(false);
                } else {
                    // The counter also advances here, so each pending answer moves it by two.
                    // Traced from 1, the queries display 1, 3, 5, 7, 9 and 11, and the sixth
                    // pending answer (12 > 10) opens the choice dialog.
                    if (mQueryTimes++ > 10) {
                        mProgressFragment.dismissAllowingStateLoss();
                        SylalinAlertDialog.choice(mActivity, "交易失败",
                                "未能查询到交易结果",
                                "取消",
                                () -> setInTransProgress(false),
                                "继续查询",
                                () -> {
                                    mQueryTimes = 1;
                                    queryTransResult();
                                });
                    } else {
                        // The retry calls queryTransResultWX directly, while the continue button
                        // re-dispatches through queryTransResult.
                        new Thread(() -> {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            queryTransResultWX();
                        }).start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                DbLog.writeLog("微信支付", BillNoUtil.getCurrentBillNo(), "交易失败，原因：" + e.getLocalizedMessage());

                mProgressFragment.dismissAllowingStateLoss();
                SylalinAlertDialog.show(mActivity, "交易失败", e.getLocalizedMessage());
                setInTransProgress(false);
            }
        });
    }

    /**
     * Polls the SylaLin backend with the same structure and 10-query limit as the Alipay loop; a
     * success reports details.trade_time.
     */
    private void queryTransResultSylalinPay() {
        if (mProgressFragment == null || !mProgressFragment.isVisible()) {
            mProgressFragment = ProgressFragment.show(mActivity, "请稍候...");
        }
        mProgressFragment.setMessage(String.format("正在查询支付结果，第%d次查询", mQueryTimes++));

        VMSylaLinPay.queryTransState(mSylaLinPayRequestParam, (code, details, errMessage) -> {
            if (isDetached()) {
                setInTransProgress(false);
                return;
            }

            try {
                // The counter has already been incremented, so mQueryTimes - 1 is the number just
                // shown. A FAILED answer to the first query (1 > 1 is false) falls into the
                // pending branch and is retried. From the second query on, FAILED ends the trade.
                if (code == VMSylaLinPay.ResultCode.FAILED && mQueryTimes - 1 > 1) {
                    DbLog.writeLog("思迅Pay", BillNoUtil.getCurrentBillNo(), "交易失败，原因：" + errMessage);

                    mProgressFragment.dismissAllowingStateLoss();
                    SylalinAlertDialog.show(mActivity, "交易失败", errMessage);
                    setInTransProgress(false);
                } else if (code == VMSylaLinPay.ResultCode.SUCCESS) {
                    DbLog.writeLog("思迅Pay", BillNoUtil.getCurrentBillNo(), "交易成功，out_trade_no：" + details.out_trade_no + " trade_no:" + details.trade_no);

                    mProgressFragment.dismissAllowingStateLoss();
                    onPaySuccess(details.trade_no, details.out_trade_no, details.trade_time);
                    setInTransProgress(false);
                } else {
                    if (mQueryTimes > 10) {
                        mProgressFragment.dismissAllowingStateLoss();
                        SylalinAlertDialog.choice(mActivity, "交易失败",
                                "未能查询到交易结果",
                                "取消",
                                () -> setInTransProgress(false),
                                "继续查询",
                                () -> {
                                    mQueryTimes = 1;
                                    queryTransResult();
                                });
                    } else {
                        new Thread(() -> {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            queryTransResultSylalinPay();
                        }).start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    DbLog.writeLog("思迅Pay", BillNoUtil.getCurrentBillNo(), "交易失败，原因：" + e.getLocalizedMessage());
                } catch (Exception ex) {
                    //ignored
                }

                mProgressFragment.dismissAllowingStateLoss();
                SylalinAlertDialog.show(mActivity, "交易失败", e.getLocalizedMessage());
                setInTransProgress(false);
            }
        });
    }

    /**
     * Holds httpParams, which is sent on creation, and the ylcRsa k and v values used to
     * AES-decrypt every response. The whole object is passed to queryTransState.
     */
    private YLCParams mYlcParam;

    /**
     * The progress dialog is shown before the try block here. A SUCCESS at transport level still
     * needs the decrypted body to decide the outcome.
     */
    private void createTransYLC(String authCode) {
        mProgressFragment = ProgressFragment.show(mActivity, "正在创建交易单...");

        try {
            GCD.dispatch_async_in_thread(() -> {
                String billNo = BillNoUtil.getCurrentBillNo();

                // Same short pay-way mapping as the SylaLin creator: 1 is WX, 6 is UNIONPAY, and
                // anything else is ALI.
                String payWay = "ALI";
                if (authCode.startsWith("1")) {
                    payWay = "WX";
                } else if (authCode.startsWith("6")) {
                    payWay = "UNIONPAY";
                }

                mYlcParam = VMYLCPay.makePayRequestParam(mActivity,
                        billNo,
                        mPayAmount,
                        payWay,
                        mItemJsonStr,
                        authCode);
                if (mYlcParam == null) {
                    GCD.dispatch_async_in_main_thread(() -> {
                        mProgressFragment.dismissAllowingStateLoss();
                        SylalinAlertDialog.show(mActivity, "创建交易单失败", "后台未正确配置第三方银联参数");
                    });
                    setInTransProgress(false);
                    return;
                }

                DbLog.writeLog("第三方银联", billNo, "创建交易，参数：" + new Gson().toJson(mYlcParam));

                VMYLCPay.createTrans(mYlcParam.httpParams, (code, info, errMessage) -> {
                    if (isDetached()) {
                        setInTransProgress(false);
                        return;
                    }

                    if (code == VMYLCPay.ResultCode.FAILED) {
                        DbLog.writeLog("第三方银联", billNo, "交易失败，原因：" + errMessage);

                        mProgressFragment.dismissAllowingStateLoss();
                        SylalinAlertDialog.show(mActivity, "创建交易单失败", errMessage);
                        setInTransProgress(false);
                    } else if (code == VMYLCPay.ResultCode.SUCCESS) {
                        // The response body is AES-decrypted with the k and v from mYlcParam, then
                        // parsed into YLCPayDecodeInfo, whose code field chooses the branch.
                        String decodeStr = AES.decrypt(info.rsp_aes_data, mYlcParam.ylcRsa.k, mYlcParam.ylcRsa.v);
                        Log.debug("YLC response: " + decodeStr);

                        YLCPayDecodeInfo details = new Gson().fromJson(decodeStr, YLCPayDecodeInfo.class);
                        if (details.code.equalsIgnoreCase("SUCCESS")) {
                            DbLog.writeLog("第三方银联", billNo, "交易成功，out_trade_no：" + details.out_trade_no + " trade_no:" + details.trade_no);

                            mProgressFragment.dismissAllowingStateLoss();
                            // The fourth argument is total_amount minus receipt_amount. For
                            // example, "10.00" and "8.50" give 1.50.
                            onPaySuccessYLC(details.trade_no,
                                    details.out_trade_no,
                                    ExtFunc.getDateStr(new Date(),"yyyy-MM-dd HH:mm:ss"),
                                    ExtFunc.parseDouble(details.total_amount) - ExtFunc.parseDouble(details.receipt_amount),
                                    "");
                            setInTransProgress(false);
                        } else if (details.code.equalsIgnoreCase("WAIT_BUYER_PAY")) {
                            DbLog.writeLog("第三方银联", billNo, "等待用户支付：" + errMessage);

                            mQueryTimes = 1;
                            queryTransResult();
                        } else {
                            DbLog.writeLog("第三方银联", billNo, "交易失败，原因：" + info.msg);

                            mProgressFragment.dismissAllowingStateLoss();
                            SylalinAlertDialog.show(mActivity, "创建交易单失败", info.msg);
                            setInTransProgress(false);
                        }
                    } else {
                        // Any transport code other than FAILED or SUCCESS also leads into polling.
                        DbLog.writeLog("第三方银联", billNo, "等待用户支付：" + errMessage);

                        mQueryTimes = 1;
                        queryTransResult();
                    }
                });
            });
        } catch (Exception e) {
            e.printStackTrace();

            mProgressFragment.dismissAllowingStateLoss();
            SylalinAlertDialog.show(mActivity, "创建交易单失败", e.getLocalizedMessage());
            setInTransProgress(false);
        }
    }

    /**
     * Polls the YLC backend. A SUCCESS response is decrypted as in createTransYLC but parsed as
     * YLCQueryDecodeInfo. Any decrypted code other than SUCCESS ends the trade, so WAIT_BUYER_PAY
     * is not retried on this path.
     */
    private void queryTransYLC() {
        if (mProgressFragment == null || !mProgressFragment.isVisible()) {
            mProgressFragment = ProgressFragment.show(mActivity, "请稍候...");
        }
        mProgressFragment.setMessage(String.format("正在查询支付结果，第%d次查询", mQueryTimes++));

        VMYLCPay.queryTransState(mYlcParam, (code, info, errMessage) -> {
            if (isDetached()) {
                setInTransProgress(false);
                return;
            }

            try {
                // As in the SylaLin loop, a FAILED answer to the first query is retried and not
                // reported.
                if (code == VMYLCPay.ResultCode.FAILED && mQueryTimes - 1 > 1) {
                    DbLog.writeLog("第三方银联", BillNoUtil.getCurrentBillNo(), "交易失败，原因：" + errMessage);

                    mProgressFragment.dismissAllowingStateLoss();
                    SylalinAlertDialog.show(mActivity, "交易失败", errMessage);
                    setInTransProgress(false);
                } else if (code == VMYLCPay.ResultCode.SUCCESS) {
                    String decodeStr = AES.decrypt(info.rsp_aes_data, mYlcParam.ylcRsa.k, mYlcParam.ylcRsa.v);
                    Log.debug("YLC response: " + decodeStr);
                    YLCQueryDecodeInfo details = new Gson().fromJson(decodeStr, YLCQueryDecodeInfo.class);
                    if (details.code.equalsIgnoreCase("SUCCESS")) {
                        DbLog.writeLog("第三方银联", BillNoUtil.getCurrentBillNo(), "交易成功，out_trade_no：" + details.out_trade_no + " trade_no:" + details.trade_no);

                        mProgressFragment.dismissAllowingStateLoss();
                        onPaySuccessYLC(details.trade_no, details.out_trade_no, details.trade_time, ExtFunc.parseDouble(details.total_amount) - ExtFunc.parseDouble(details.receipt_amount), "");
                        setInTransProgress(false);
                    } else {
                        DbLog.writeLog("第三方银联", BillNoUtil.getCurrentBillNo(), "交易失败，原因：" + info.msg);

                        mProgressFragment.dismissAllowingStateLoss();
                        SylalinAlertDialog.show(mActivity, "查询交易结果失败", info.msg);
                        setInTransProgress(false);
                    }
                } else {
                    // A PROGRESS answer allows 10 queries, while any other unresolved answer,
                    // including a first-query FAILED, allows 3. Traced: with non-PROGRESS answers
                    // the counter reads 2, 3 and then 4 > 3, so the third answer opens the choice
                    // dialog.
                    int queryLimit = 3;
                    if (code == VMYLCPay.ResultCode.PROGRESS) {
                        queryLimit = 10;
                    }

                    if (mQueryTimes > queryLimit) {
                        mProgressFragment.dismissAllowingStateLoss();
                        SylalinAlertDialog.choice(mActivity, "交易失败",
                                "未能查询到交易结果",
                                "取消",
                                () -> setInTransProgress(false),
                                "继续查询",
                                () -> {
                                    mQueryTimes = 1;
                                    queryTransResult();
                                });
                    } else {
                        new Thread(() -> {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            queryTransYLC();
                        }).start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    DbLog.writeLog("第三方银联", BillNoUtil.getCurrentBillNo(), "交易失败，原因：" + e.getLocalizedMessage());
                } catch (Exception ex) {
                    //ignored
                }

                mProgressFragment.dismissAllowingStateLoss();
                SylalinAlertDialog.show(mActivity, "查询交易结果失败", e.getLocalizedMessage());
                setInTransProgress(false);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event means an IME action; otherwise only the key-down half of Enter is handled,
        // so one key press confirms only once.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                onConfirm();
                // Returns false on both paths, so the default editor handling still runs.
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onScanResultCallback(Result result) {
        // Stopping first means no further frames are decoded while the trade runs. The camera
        // stays stopped until onResume starts it again.
        stopCamera();
        mMusicPlayer.playAlert();
        // The decoded text goes into the field because onConfirm reads the code from there.
        binding.theInputEditText.setText(result.getText());
        onConfirm();
        return true;
    }

    /**
     * Reports success with the current mPayWay and the full mPayAmount.
     */
    private void onPaySuccess(String transactionId, String out_trade_no, String trade_time) {
        settleAfterMobilePay(mPayWay, mPayAmount, transactionId, out_trade_no, trade_time);
    }

    /**
     * Sends the YLC result through the same settle path, so its PayResult has the same fields as
     * the other channels.
     */
    private void onPaySuccessYLC(String transactionId, String out_trade_no, String trade_time, double discountAmount, String remark) {
        settleAfterMobilePay(mPayWay, mPayAmount, transactionId, out_trade_no, trade_time);
    }

    /**
     * The payload posted with event code 11. tradeTime may be an empty string, as on a direct
     * Alipay creation success.
     */
    public static class PayResult {
        public String tag;
        public String payWay;
        public double payAmount;
        public String tradeNo;
        public String outTradeNo;
        public String tradeTime;
    }

    /**
     * Code 11 is the result channel, separate from the code-22 input event; a listener gets the
     * outcome only through this post.
     */
    private void settleAfterMobilePay(String payWay, double payAmount, String tradeNo, String outTradeNo, String tradeTime) {
        PayResult result = new PayResult();
        result.tag = mTag;
        result.payWay = payWay;
        result.tradeNo = tradeNo;
        result.outTradeNo = outTradeNo;
        result.tradeTime = tradeTime;
        result.payAmount = payAmount;

        GlobalEvent.post(11, result);
    }
}
