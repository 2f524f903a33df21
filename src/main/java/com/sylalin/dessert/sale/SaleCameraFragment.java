/*
 * Scans barcodes from a camera preview and turns each decoded text into a sale entry for the
 * shared SaleViewModel. A decode suspends further decoding, beeps and runs addSaleFlow. That
 * method resolves the code against the local item database, a short typed price or the view
 * model's fresh-code parser, fills the result list, posts a GlobalEvent, and in most paths
 * schedules resumeDecode one second later. The camera starts on resume or unhide and stops on
 * pause, hide or view destruction. Row buttons post quantity events, and event code 23 feeds a
 * newly created item back into addSaleFlow.
 */
package com.sylalin.dessert.sale;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.zxing.Result;
import com.jakewharton.rxbinding4.view.RxView;
import com.king.zxing.CameraScan;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.DefaultCameraScan;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.king.zxing.config.CameraConfig;
import com.sylalin.dessert.ArtificialVM.VMReact;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.FragmentSaleCameraBinding;
import com.sylalin.dessert.pojo.ItemCreateResponse;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.NetworkChangeReceiver;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;
import com.sylalin.util.SoundPoolPlayer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SaleCameraFragment extends BaseFragment implements ItemInfoAdapter.Listener, CameraScan.OnScanResultCallback {
    /**
     * Backs the adapter directly: addSaleFlow clears and refills this same list and then calls
     * notifyDataSetChanged to redraw the rows.
     */
    private final ArrayList<ItemInfo> mSearchResults = new ArrayList<>();
    FragmentSaleCameraBinding binding;
    SaleViewModel saleViewModel;
    ItemInfoAdapter itemInfoAdapter;
    CameraScan mCameraScan;
    /**
     * Mirrors the torch state set through torch(); the flash button toggles from this value.
     */
    boolean isTorchOn = false;
    /**
     * While true, onScanResultCallback ignores decodes; set on each accepted scan and cleared by
     * resumeDecode or startCamera.
     */
    boolean isSuspendDecode = false;
    /**
     * Subscription to GlobalEvent made in onCreateView and released in onDestroy.
     */
    Disposable disposable;
    private SoundPoolPlayer mMusicPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSaleCameraBinding.inflate(inflater);

        mActivity = (BaseActivity) getActivity();

        // Scoped to the activity, so the sale flows and member info are the same instance that
        // other fragments of that activity get.
        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);

        binding.itemInfoRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        itemInfoAdapter = new ItemInfoAdapter(mActivity, mSearchResults);
        itemInfoAdapter.setListener(this);
        binding.itemInfoRecyclerView.setAdapter(itemInfoAdapter);

        // Redraws the rows whenever the sale flows change, only while the view is alive.
        saleViewModel.getSaleFlowLiveData().observe(getViewLifecycleOwner(), saleFlows -> itemInfoAdapter.notifyDataSetChanged());

        // Code 23 carries an ItemCreateResponse; only while visible is its created item code run
        // through addSaleFlow as if scanned, with tips on.
        disposable = GlobalEvent.addObserve(event -> {
            if (event.code == 23 && isVisible()) {
                ItemCreateResponse response = (ItemCreateResponse)event.data;
                addSaleFlow(response.createdItem.itemCode, true);
            }
        });

        // throttleFirst passes the first click in each 600 ms window, so a double tap toggles the
        // torch once.
        RxView.clicks(binding.flashModeImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> torch(!isTorchOn));

        // Decode every format in the library's ALL_HINTS over the full frame, with no offset from
        // the centre.
        DecodeConfig decodeConfig = new DecodeConfig();
        decodeConfig.setHints(DecodeFormatManager.ALL_HINTS)
                .setFullAreaScan(true)
                .setAreaRectRatio(1f)
                .setAreaRectVerticalOffset(0)
                .setAreaRectHorizontalOffset(0);
        mCameraScan = new DefaultCameraScan(this, binding.previewView);
        mCameraScan.setPlayBeep(false)//设置是否播放扫描声音
                .setVibrate(false)//设置识别是否震动
                .setCameraConfig(new CameraConfig())
                .setNeedAutoZoom(true)//二维码太小时可自动缩放
                .setNeedTouchZoom(true)//多指触摸滑动对焦

                .setDarkLightLux(45f)//光线很暗时自动开启闪光灯亮度临界值
                .setBrightLightLux(100f)//光线足够明亮时自动关闭闪光灯亮度临界值
                .bindFlashlightView(binding.flashModeImageView)//绑定手电筒开关按钮
                .setOnScanResultCallback(this)
                .setAnalyzer(new MultiFormatAnalyzer(decodeConfig)).setAnalyzeImage(true);//启用图像分析，对于连续扫码和当前帧扫码可关闭，对于点击扫描方式可启用

        mMusicPlayer = new SoundPoolPlayer(mActivity);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        GlobalEvent.removeObserve(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopCamera();
        mCameraScan = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {stopCamera();} else {startCamera();}
    }

    /**
     * Clears any leftover suspension so the first frame after a restart can be decoded; relies on
     * mCameraScan, which onDestroyView sets to null.
     */
    private void startCamera() {
        synchronized (this) {
            if (mActivity != null) {
                isSuspendDecode = false;
                mCameraScan.startCamera();
            }
        }
    }

    private void torch(boolean isTorch) {
        mCameraScan.enableTorch(isTorch);
        if (isTorch) {
            binding.flashModeImageView.setImageResource(R.mipmap.ic_flash_off);
        } else {
            binding.flashModeImageView.setImageResource(R.mipmap.ic_flash_on);
        }
        isTorchOn = isTorch;
    }

    private void suspendDecode() {
        isSuspendDecode = true;
    }

    private void resumeDecode() {
        isSuspendDecode = false;
    }

    /**
     * Exceptions from stopping are printed and swallowed, so onPause, onHiddenChanged and
     * onDestroyView carry on.
     */
    private void stopCamera() {
        synchronized (this) {
            try {
                mCameraScan.stopCamera();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Resolves a code in a fixed order: exact item code, then self code, then a typed price, then
     * the fresh-code parser. The caller has already suspended decoding; each branch that ends the
     * scan posts resumeDecode with a one-second delay so the same barcode is not read again at
     * once.
     */
    private void addSaleFlow(String code, boolean tip) {
        ItemInfo item;
        // Blocks the sale when the setting requires a member and the view model has none yet;
        // decoding resumes after the alert.
        if (saleViewModel.getMemberInfoLiveData().getValue() == null && GCFunc.isMustScanMemCardBeforeSale()) {
            SylalinAlertDialog.show(mActivity, "输入会员后才能进行销售", "配置参数可在[设置-业务设置]中更改");
            mHanlder.postDelayed(() -> {if (isVisible()) {resumeDecode();}}, 1000);
            return;
        }

        item = DbBase.getItemInfo(code);
        if (item == null) {
            // No exact match: a single self-code hit is taken as the item; several are listed for
            // the user to tap, which posts event 4 through onItemClicked; none falls through.
            ArrayList<ItemInfo> items = DbBase.getItemInfosWithSelfCode(code);
            if (items.size() == 1) {
                item = items.get(0);
            } else if (items.size() > 0) {
                mSearchResults.clear();
                mSearchResults.addAll(items);
                itemInfoAdapter.notifyDataSetChanged();

                mHanlder.postDelayed(() -> {if (isVisible()) {resumeDecode();}}, 1000);
                return;
            }
        }

        if (item == null) {
            // Short numeric text is read as a price. Example: "12.5" has four characters and price
            // 12.5, so it sells if 12.5 does not exceed maxPriceSaleValue; "0123" starts with 0
            // without a point and is rejected, while "0.5" passes; "99.99" has five characters and
            // skips this branch.
            if (GCFunc.isAllowPriceSale() && ExtFunc.isNumberDecimal(code) && code.length() < 5) {
                double price = ExtFunc.parseDouble(code);
                if (!((code.startsWith("0") && !code.contains(".")) || price <= 0 || price > GCFunc.maxPriceSaleValue())) {
                    // Uses the stored item with code 99999999 if present, else builds an unsaved
                    // one with that code; either way its sale price is overwritten with the parsed
                    // value.
                    ItemInfo falseItem = DbBase.getItemInfo("99999999");
                    if (falseItem == null) {
                        falseItem = new ItemInfo();
                        falseItem.itemCode = "99999999";
                        falseItem.itemName = "无码商品";
                    }
                    falseItem.salePrice = price;

                    mSearchResults.clear();
                    mSearchResults.add(falseItem);
                    itemInfoAdapter.notifyDataSetChanged();
                    GlobalEvent.post(4, falseItem);

                    mHanlder.postDelayed(() -> {if (isVisible()) {resumeDecode();}}, 1000);
                    return;
                }
            }

            // Asynchronous; when parsing fails, the alert and the resume run only if tip is set,
            // and with cloud creation enabled the user may open onCloudItemQuery.
            saleViewModel.parseFreshCode(code, (code2, msg, result) -> {
                if (!code2) {
                    if (tip) {
                        if (GCFunc.isAutoNoneBarcodeSale()) {
                            SylalinAlertDialog.choice(mActivity, "不存在编码为[" + code + "]的商品", "是否从云端建档？", "取消", null, "商品建档", () -> onCloudItemQuery(code));
                        } else {
                            SylalinAlertDialog.show(mActivity, "不存在编码为[" + code + "]的商品", null);
                        }
                        mHanlder.postDelayed(() -> {if (isVisible()) {resumeDecode();}}, 1000);
                    }
                    return;
                }

                mSearchResults.clear();
                // On success msg is a SaleFlow; its item is shown if the database has it,
                // otherwise the list is left empty.
                ItemInfo pack = DbBase.getItemInfo(((SaleFlow) msg).itemCode);
                if (pack != null) {
                    mSearchResults.add(pack);
                }
                itemInfoAdapter.notifyDataSetChanged();

                mHanlder.postDelayed(() -> {if (isVisible()) {resumeDecode();}}, 1000);
            });
        } else {
            mSearchResults.clear();
            mSearchResults.add(item);
            itemInfoAdapter.notifyDataSetChanged();
            GlobalEvent.post(4, item);

            mHanlder.postDelayed(() -> {if (isVisible()) {resumeDecode();}}, 1000);
        }
    }

    /**
     * Needs the network. Shows a progress dialog while querying, dismisses it in the callback, and
     * opens the item form prefilled from the cloud result, or empty after a failed query if the
     * user chooses manual creation.
     */
    private void onCloudItemQuery(String code) {
        if (!NetworkChangeReceiver.isNetworkAvailable(mActivity)) {
            SylalinAlertDialog.show(mActivity, "离线销售时无法建档", null);
            return;
        }

        ProgressFragment progressDialogFragment = ProgressFragment.show(mActivity, "请稍后...");
        VMReact.queryCloudItem(code, (state, result, msg) -> {
            progressDialogFragment.dismissAllowingStateLoss();

            if (state && result.createdItem != null) {
                onBuildItemInfo(result, code);
            } else {
                SylalinAlertDialog.choice(mActivity, "在云端查询商品失败", msg,"取消", null, "手动建档", () -> onBuildItemInfo(null, code));
            }
        });
    }

    private void onBuildItemInfo(ItemCreateResponse data, String code) {
        ItemAddDialogFragment dialogFragment = ItemAddDialogFragment.newInstance(true, data, code);
        dialogFragment.show(getChildFragmentManager(), null);
    }

    @Override
    public void onItemClicked(int position, ItemInfo model) {
        GlobalEvent.post(4, model);
    }

    /**
     * Weighed items (measure flag Z) reject quantity edits. If the item occupies more than one
     * row, event 26 is posted with the item; otherwise its single flow goes out as event 6.
     */
    @Override
    public void onDecItemQty(int position, ItemInfo model) {
        if (model.measureFlag.equalsIgnoreCase("Z")) {
            SylalinAlertDialog.show(mActivity, null, "称重商品不支持修改数量");
        } else {
            int count = saleViewModel.getItemRowCountInArray(model);
            if (count > 1) {
                GlobalEvent.post(26, model);
            } else {
                SaleFlow flow = saleViewModel.findSaleFlowInArray(model);
                if (flow != null) {
                    GlobalEvent.post(6, flow);
                }
            }
        }
    }

    @Override
    public void onAddItemQty(int position, ItemInfo model) {
        if (model.measureFlag.equalsIgnoreCase("Z")) {
            SylalinAlertDialog.show(mActivity, null, "称重商品不支持修改数量");
        } else {
            int count = saleViewModel.getItemRowCountInArray(model);
            if (count > 1) {
                GlobalEvent.post(26, model);
            } else {
                // Uses the Ex lookup; when it finds no flow, the item itself is posted as event 4
                // instead.
                SaleFlow flow = saleViewModel.findSaleFlowInArrayEx(model);
                if (flow != null) {
                    GlobalEvent.post(7, flow);
                } else {
                    GlobalEvent.post(4, model);
                }
            }
        }
    }

    @Override
    public void onSetItemQty(int position, ItemInfo model) {
        if (model.measureFlag.equalsIgnoreCase("Z")) {
            SylalinAlertDialog.show(mActivity, null, "称重商品不支持修改数量");
        } else {
            int count = saleViewModel.getItemRowCountInArray(model);
            if (count > 1) {
                GlobalEvent.post(26, model);
            } else {
                SaleFlow flow = saleViewModel.findSaleFlowInArray(model);
                if (flow != null) {
                    GlobalEvent.post(5, flow);
                }
            }
        }
    }

    @Override
    public boolean onScanResultCallback(Result result) {
        // Frames that arrive while a previous code is still being handled are dropped; the flag is
        // set before addSaleFlow so its asynchronous branches are covered too.
        if (isSuspendDecode) {
            return true;
        }

        suspendDecode();

        mMusicPlayer.playAlert();

        addSaleFlow(result.getText(), true);

        return true;
    }
}
