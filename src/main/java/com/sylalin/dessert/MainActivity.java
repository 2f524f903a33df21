/*
 * Hosts the sales screen. A drawer menu fed by MainNavAdapter lets the operator swap the single
 * content fragment. onCreate also sets up the shared SaleViewModel, the upload and push services,
 * two scanner broadcast receivers and, on Sunmi finance hardware, the pay SDK. Menu taps reach
 * onClickNavItem, which checks the operator's grant for guarded entries; without it, an
 * EmpowerDialogFragment lets another operator authorise before the fragment opens. A GlobalEvent
 * with code 1 toggles the drawer, and what onCreate and initService set up is released in
 * onDestroy.
 */
package com.sylalin.dessert;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.sylalin.dessert.ArtificialVM.Agreement;
import com.sylalin.dessert.BillRefund.BillRefundFragment;
import com.sylalin.dessert.TransactionQuery.TransactionQueryFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.Operator;
import com.sylalin.dessert.databinding.ActivityMainBinding;
import com.sylalin.dessert.pojo.MainNavItem;
import com.sylalin.dessert.sale.CashierReportFragment;
import com.sylalin.dessert.sale.DownloadFragment;
import com.sylalin.dessert.sale.EmpowerDialogFragment;
import com.sylalin.dessert.sale.SaleTagFragment;
import com.sylalin.dessert.sale.SaleViewModel;
import com.sylalin.dessert.sale.SaleViewModelFactory;
import com.sylalin.dessert.service.BillUploadService;
import com.sylalin.dessert.service.BillUploadServiceBinder;
import com.sylalin.dessert.service.PushService;
import com.sylalin.dessert.settings.SettingsFragment;
import com.sylalin.dessert.stocktaking.StocktakingSdFragment;
import com.sylalin.dessert.stocktakingPro.StocktakingProFragment;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.Log;
import com.sylalin.util.SylalinAlertDialog;

import es.dmoral.toasty.Toasty;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Objects;

import sunmi.paylib.SunmiPayKernel;

/**
 * Implements MainNavAdapter.Listener so the drawer adapter calls onClickNavItem on each menu tap.
 */
public class MainActivity extends BaseActivity implements MainNavAdapter.Listener {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // View
    ActivityMainBinding binding;
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // viewModel
    private SaleViewModel saleViewModel;
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Var

    private ServiceConnection mBillUploadConn;
    /**
     * onClickNavItem dispatches on each entry's name string, so an entry whose name matches no
     * case label only closes the drawer.
     */
    ArrayList<MainNavItem> mMainNavItems = MainNavItem.list();
    /**
     * Kept so onDestroy can pass the same subscription to GlobalEvent.removeObserve.
     */
    Disposable eventDisposable;
    /**
     * Created only when WtkScanner.isEnable() is true; onResume and onPause test it for null
     * before binding or unbinding.
     */
    WtkScanner mWtkScanner;
    /**
     * Set only on Sunmi-branded finance devices, and only if getInstance returned non-null;
     * onDestroy calls destroyPaySDK only when it is set.
     */
    private SunmiPayKernel mSMPayKernel;
    /**
     * Registered in onCreate for the "android.scanner.scan" action and unregistered in onDestroy.
     */
    UniSocReceiver mUniSocReceiver;
    /**
     * Registered in onCreate for the Sunmi scan action and unregistered in onDestroy.
     */
    SunmiScanReceiver mSunmiScanReceiver;
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Init

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.debug(this.getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);
        this.binding = ActivityMainBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        // With SOFT_INPUT_ADJUST_NOTHING the window is neither resized nor panned when the soft
        // keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // min menu width
        int minwidth = (int)(this.getResources().getDisplayMetrics().widthPixels * .8d);
        // The menu takes 80% of the screen width, e.g. at least 864 px on a 1080 px wide display.
        this.binding.menuLayout.setMinimumWidth(minwidth);
        this.binding.menuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is handed this activity's list and this activity as listener, so its taps
        // come back to onClickNavItem.
        MainNavAdapter adapter = new MainNavAdapter(this, this.mMainNavItems);
        adapter.setListener(this);
        this.binding.menuRecyclerView.setAdapter(adapter);
        // fragments
        this.navigationClear();
        // Starts from an empty stack with the sale screen as the only fragment; onBackPressed
        // treats the "SaleTagFragment" tag as the home screen.
        this.navigationAdd(new SaleTagFragment());
        // init vm
        SaleViewModelFactory factory = new SaleViewModelFactory(SaleViewModel.shareInstance());
        // The factory is given SaleViewModel.shareInstance(); initData runs before any menu
        // handler reads the operator or sale flow from the model.
        this.saleViewModel = new ViewModelProvider(this, factory).get(SaleViewModel.class);
        this.saleViewModel.initData();
        // Only event code 1 is handled: it closes the drawer when open and opens it otherwise;
        // other codes are ignored.
        this.eventDisposable = GlobalEvent.addObserve(event -> {
            if (event.code == 1) {
                if (binding.drawerLayout.isOpen()) {
                    binding.drawerLayout.close();
                } else {
                    binding.drawerLayout.open();
                }
            }
        });
        this.initService();
        try {
            // Reads free space on the external storage root; any exception is only printed, and
            // the low-space warning is then skipped.
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            long blockSize = statFs.getBlockSizeLong();
            long availableBlocks = statFs.getAvailableBlocksLong();
            // 获取系统可用空间大小
            double availableSpace = availableBlocks * blockSize / 1024d / 1024d;
            Log.debug("可用存储空间：" + ExtFunc.formatDoubleValue(availableSpace) + "MB");
            // Free space in MB is available blocks × block size / 1024 / 1024; 51200 blocks of
            // 4096 bytes give exactly 200, which is not below 200, so no warning appears.
            if (availableSpace < 200) {
                Toasty.warning(this, "系统可用存储空间小于200M，请注意清除其他应用产生的数据", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 隐私政策检查
        if (ExtFunc.existsExplorer(this)) {
            // The agreement check runs only when a browser exists, since its dialog opens the
            // policy link in one.
            this.checkAgreement();
        }
        // 广播
        IntentFilter intentFilterItron = new IntentFilter();
        intentFilterItron.addAction("android.scanner.scan"); // 设置接收广播的类型
        this.mUniSocReceiver = new UniSocReceiver();
        // Both receivers registered here must stay paired with the unregisterReceiver calls in
        // onDestroy.
        registerReceiver(this.mUniSocReceiver, intentFilterItron); // 注册接收广播
        // 商米
        IntentFilter intentFilterSunmi = new IntentFilter();
        intentFilterSunmi.addAction("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED"); // 设置接收广播的类型
        this.mSunmiScanReceiver = new SunmiScanReceiver();
        registerReceiver(this.mSunmiScanReceiver, intentFilterSunmi);
    }

    @SuppressLint("WrongConstant")
    private void initService() {
        // The upload service is both started and bound with BIND_AUTO_CREATE; a started service
        // keeps running after unbinding until it is stopped.
        Intent intentBillUpload = new Intent(this, BillUploadService.class);
        this.startService(intentBillUpload);
        this.mBillUploadConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast straight to BillUploadServiceBinder, so the service's onBind
                // must return that type or this cast throws.
                BillUploadServiceBinder serviceBinder = (BillUploadServiceBinder) service;
                // The listener only logs uploads and failures; run() is called after setListener
                // so the run reports to this listener.
                serviceBinder.setListener(new BillUploadServiceBinder.Listener() {
                    @Override
                    public void onUploading(String pkid) {
                        Log.debug("uploading sale bill " + pkid);
                    }

                    @Override
                    public void onUploadFailed(String pkid, String reason) {
                        Log.debug("upload sale bill " + pkid + " failed: " + reason);
                    }
                });
                serviceBinder.run();
            }

            // Nothing happens on disconnection; the binder is not stored anywhere.
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        this.bindService(intentBillUpload, this.mBillUploadConn, this.BIND_AUTO_CREATE);
        // The push service is not started when the device model string contains "x86".
        if (!android.os.Build.MODEL.contains("x86")) {
            Intent intentPush = new Intent(this, PushService.class);
            this.startService(intentPush);
        }
        if (WtkScanner.isEnable()) {
            this.mWtkScanner = new WtkScanner();
        }
        // Both the case-insensitive "SUNMI" brand and GCFunc.isSunmiFinanceDevice() must hold;
        // mSMPayKernelConnectCallback receives the connection.
        if (android.os.Build.BRAND.equalsIgnoreCase("SUNMI") && GCFunc.isSunmiFinanceDevice()) {
            this.mSMPayKernel = SunmiPayKernel.getInstance();
            if (this.mSMPayKernel != null) {
                this.mSMPayKernel.initPaySDK(this, this.mSMPayKernelConnectCallback);
            }
        }
    }

    @Override
    protected void onResume() {
        Log.debug(this.getClass().getSimpleName() + " onResume");
        super.onResume();
        // The scanner is bound on each resume and unbound on each pause, so its binding follows
        // the activity in the foreground.
        if (this.mWtkScanner != null) {
            this.mWtkScanner.bindService(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mWtkScanner != null) {
            this.mWtkScanner.unbindService(this);
        }
    }

    @Override
    protected void onDestroy() {
        Log.debug(this.getClass().getSimpleName() + " onDestroy");
        super.onDestroy();
        // Clears the fragment stack and drops the GlobalEvent observer before releasing services.
        this.navigationClear();
        GlobalEvent.removeObserve(this.eventDisposable);
        // All teardown shares one try block: an exception at any step skips the remaining steps
        // and is only printed.
        try {
            this.unbindService(this.mBillUploadConn);
            // Drops Glide's in-memory image cache along with the activity.
            Glide.get(this).clearMemory();
            if (WtkScanner.isEnable()) {
                this.mWtkScanner.unbindService(this);
            }
            if (this.mSMPayKernel != null) {
                this.mSMPayKernel.destroyPaySDK();
            }
            this.unregisterReceiver(this.mUniSocReceiver);
            this.unregisterReceiver(this.mSunmiScanReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        Log.debug("onLowMemory...");
        // 释放内存缓存
        Glide.get(this).clearMemory();
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.debug("onTrimMemory...");
        // Clears Glide's cache for TRIM_MEMORY_RUNNING_LOW and every higher level, such as UI
        // hidden or background; RUNNING_MODERATE is below it and keeps the cache.
        if (level >= TRIM_MEMORY_RUNNING_LOW) {
            Log.debug("Glide clearMemory");
            Glide.get(this).clearMemory();
        }
        super.onTrimMemory(level);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // interface MainNavAdapter.Listener

    @SuppressLint("CheckResult")
    @Override
    public void onClickNavItem(int mainNavItemIndex, MainNavItem mainNavItem) {
        // The drawer closes first for every entry, including ones that only show a dialog.
        this.binding.drawerLayout.close();
        // Stays null for entries that show a dialog or need authorisation; only a non-null
        // fragment is navigated to after the switch.
        BaseFragment fragment = null;
        // Matches on the entry's display name; unmatched names do nothing beyond closing the
        // drawer.
        switch (mainNavItem.name) {
            case "开单销售" -> fragment = new SaleTagFragment();
            case "交易查询" -> {
                // Without grant 8 a choice dialog appears; "授权" opens EmpowerDialogFragment with
                // the same grant, and on success its callback navigates itself, because this
                // method has already returned with fragment null.
                if (!this.saleViewModel.getOperator().hasGrant(8)) {
                    SylalinAlertDialog.choice(this, "你没有交易查询权限", "请选择他人授权", "取消", () -> {

                    }, "授权", () -> {
                        EmpowerDialogFragment
                                .newInstance("交易查询授权", 8, new AsyncCompleteBlockWithParcelable<Operator>() {
                                    @Override
                                    public void onComplete(boolean isSuccess, Operator operator, String text) {
                                        if (isSuccess) {
                                            navigationReplace(new TransactionQueryFragment());
                                        }
                                    }

                                    @Override
                                    public int describeContents() {
                                        return 0;
                                    }

                                    @Override
                                    public void writeToParcel(Parcel dest, int flags) {
                                    }
                                })
                                .show(getSupportFragmentManager(), null);
                    });
                } else {
                    fragment = new TransactionQueryFragment();
                }
            }
            case "按单退货" -> {
                // Bill refund is refused while the current sale flow holds any item;
                // requireNonNull throws if the live data holds no list yet.
                var list = this.saleViewModel.getSaleFlowLiveData().getValue();
                if (Objects.requireNonNull(list).size() > 0) {
                    SylalinAlertDialog.show(this, "已存在商品销售不能按单退货", null);
                    // Returns before the final navigation, leaving the current fragment in place.
                    return;
                }
                // Same authorisation pattern as above, with grant 16 and the refund fragment.
                if (!this.saleViewModel.getOperator().hasGrant(16)) {
                    SylalinAlertDialog.choice(this, "你没有按单退货权限", "请选择他人授权", "取消", () -> {

                    }, "授权", () -> {
                        EmpowerDialogFragment
                                .newInstance("按单退货授权", 16, new AsyncCompleteBlockWithParcelable<Operator>() {
                                    @Override
                                    public void onComplete(boolean isSuccess, Operator operator, String text) {
                                        if (isSuccess) {
                                            navigationReplace(new BillRefundFragment());
                                        }
                                    }

                                    @Override
                                    public int describeContents() {
                                        return 0;
                                    }

                                    @Override
                                    public void writeToParcel(Parcel dest, int flags) {
                                    }
                                })
                                .show(getSupportFragmentManager(), null);
                    });
                } else {
                    fragment = new BillRefundFragment();
                }
            }
            case "收银对账" -> {
                // Same pattern with grant 512 and the cashier report fragment.
                if (!this.saleViewModel.getOperator().hasGrant(512)) {
                    SylalinAlertDialog.choice(this, "你没有收银对账权限", "请选择他人授权", "取消", () -> {

                    }, "授权", () -> {
                        EmpowerDialogFragment
                                .newInstance("收银对账授权", 512, new AsyncCompleteBlockWithParcelable<Operator>() {
                                    @Override
                                    public void onComplete(boolean isSuccess, Operator operator, String text) {
                                        if (isSuccess) {
                                            navigationReplace(new CashierReportFragment());
                                        }
                                    }

                                    @Override
                                    public int describeContents() {
                                        return 0;
                                    }

                                    @Override
                                    public void writeToParcel(Parcel dest, int flags) {
                                    }
                                })
                                .show(getSupportFragmentManager(), null);
                    });
                } else {
                    fragment = new CashierReportFragment();
                }
            }
            case "库存盘点" -> {
                // Stocktaking needs no grant; GCFunc.isXyEdition() picks between the two
                // stocktaking fragments.
                if (!GCFunc.isXyEdition()) {
                    fragment = new StocktakingSdFragment();
                } else {
                    fragment = new StocktakingProFragment();
                }
            }
            case "数据下传" -> fragment = new DownloadFragment();
            case "系统设置" -> {
                // Same pattern with grant 2048 and the settings fragment.
                if (!this.saleViewModel.getOperator().hasGrant(2048)) {
                    SylalinAlertDialog.choice(this, "你没有系统设置权限", "请选择他人授权", "取消", () -> {

                    }, "授权", () -> {
                        EmpowerDialogFragment
                                .newInstance("系统设置授权", 2048, new AsyncCompleteBlockWithParcelable<Operator>() {
                                    @Override
                                    public void onComplete(boolean isSuccess, Operator operator, String text) {
                                        if (isSuccess) {
                                            navigationReplace(new SettingsFragment());
                                        }
                                    }

                                    @Override
                                    public int describeContents() {
                                        return 0;
                                    }

                                    @Override
                                    public void writeToParcel(Parcel dest, int flags) {
                                    }
                                })
                                .show(getSupportFragmentManager(), null);
                    });
                } else {
                    fragment = new SettingsFragment();
                }
            }
            // Logout asks for confirmation; "是" finishes the activity and fragment stays null.
            case "退出登录" -> SylalinAlertDialog.ask(this, null, "退出销售返回登录界面？", "否", null, "是", () -> {
                this.finish();
            });
        }
        if (fragment != null) {
            this.navigationReplace(fragment);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 扫码按钮
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_F9) {
            // Only the first ACTION_DOWN of F9 (repeat count 0) starts a scan and consumes the
            // event, so holding the key does not rescan; otherwise default dispatch runs.
            if (event.getRepeatCount() == 0) {
                if (WtkScanner.isEnable()) {
                    this.mWtkScanner.startScan();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // With more than one fragment, the top fragment handles back; with one that is not the
        // sale screen, the sale screen replaces it; on the sale screen, the logout confirmation
        // appears.
        if (this.getFragmentCount() > 1) {
            this.getTopFragment().onBackPressed();
        } else {
            if (!this.getTopFragment().getTag().equalsIgnoreCase("SaleTagFragment")) {
                this.navigationReplace(new SaleTagFragment());
            } else {
                SylalinAlertDialog.ask(this, null, "退出销售返回登录界面？", "否", null, "是", () -> {
                    this.finish();
                });
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // function

    private void checkAgreement() {
        // The prompt appears only when the query succeeds and IsRead is false; failures show
        // nothing.
        Agreement.AgreementLogQuery(this, (isSuccess, agreementLogQueryData, errMsg) -> {
            if (isSuccess && agreementLogQueryData.IsRead == false) {
                SylalinAlertDialog.confirm(this, "隐私政策有更新，请阅读同意", null, "确定", () -> {
                    if (!agreementLogQueryData.Link.startsWith("http://") && !agreementLogQueryData.Link.startsWith("https://")) {
                        agreementLogQueryData.Link = "http://" + agreementLogQueryData.Link;
                    }
                    // The browser is checked again when the button is pressed, not only at
                    // onCreate.
                    if (!ExtFunc.existsExplorer(this)) {
                        SylalinAlertDialog.show(this, "未检测到浏览器", "请安装浏览器后查看");
                    } else {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri uri = Uri.parse(agreementLogQueryData.Link);
                            intent.setData(uri);
                            this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            SylalinAlertDialog.show(this, "打开失败", "请检查是否已安装浏览器");
                        }
                    }
                });
            }
        });
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // event

    private SunmiPayKernel.ConnectCallback mSMPayKernelConnectCallback = new SunmiPayKernel.ConnectCallback() {

        @Override
        public void onConnectPaySDK() {
            try {
                // On connection the SDK's card-reading handle is published on ApplicationEx's
                // static field; any exception is only printed.
                ApplicationEx.mReadCardOptV2 = mSMPayKernel.mReadCardOptV2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Disconnection leaves the static card-reading handle as it was.
        @Override
        public void onDisconnectPaySDK() {
        }
    };
}
