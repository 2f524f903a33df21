/*
 * Runs a camera scanning screen that turns each decoded barcode into a sale action. A RemoteView
 * scans continuously inside a centred box, and a suspend flag lets only one decode through until
 * it is cleared. addSaleFlow resolves the barcode by item code, by self code, as a price-only
 * entry, or through the view model's fresh code parser. It then posts the item over GlobalEvent,
 * lists it, or shows an error or a cloud item-creation prompt. The list is backed by
 * mSearchResults and redraws when the shared SaleViewModel's sale flow LiveData changes. Its
 * quantity buttons open MultipleRowItemCartDialogFragment for items with several rows.
 */
package com.sylalin.dessert.sale;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.hms.hmsscankit.RemoteView;
import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMReact;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.ActivitySaleCameraBinding;
import com.sylalin.dessert.pojo.ItemCreateResponse;
import com.sylalin.dessert.widget.NumberInputDialogFragment;
import com.sylalin.dessert.widget.WeightInputDialogFragment;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.Log;
import com.sylalin.util.NetworkChangeReceiver;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;
import com.sylalin.util.SoundPoolPlayer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SaleCameraActivity extends BaseActivity implements ItemInfoAdapter.Listener {
    ActivitySaleCameraBinding binding;
    Disposable disposable;
    SaleViewModel saleViewModel;

    /**
     * Both sizes are in dp and are converted to pixels with the screen density in onCreate.
     */
    final int SCAN_FRAME_SIZE = 300;
    final int SCAN_FRAME_MARGIN_TOP = 64;

    private RemoteView remoteView;
    private SoundPoolPlayer mMusicPlayer;

    private final ArrayList<ItemInfo> mSearchResults = new ArrayList<>();

    ItemInfoAdapter itemInfoAdapter;

    public Handler mHanlder = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySaleCameraBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        mMusicPlayer = new SoundPoolPlayer(this);

        // For example, density 3 and width 1080 px give frameSize 900 and topMargin 192, so the
        // box spans x 90 to 990 and y 192 to 1092.
        float desity = getResources().getDisplayMetrics().density;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int frameSize = (int) (SCAN_FRAME_SIZE * desity);
        int topMargin = (int) (SCAN_FRAME_MARGIN_TOP * desity);

        Rect rect = new Rect();
        rect.left = screenWidth / 2 - frameSize / 2;
        rect.right = screenWidth / 2 + frameSize / 2;
        rect.top = topMargin;
        rect.bottom = topMargin + frameSize;

        // Continuous scanning keeps invoking the callback for every decode, which is why
        // isSuspendDecode gates the handling below.
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setContinuouslyScan(true).setFormat(0).build();
        remoteView.setOnResultCallback(result -> {
            // Null, empty or blank results are ignored, and only the first result is used.
            if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                Log.debug("barcode: " + result[0].getOriginalValue());

                // While suspended, every further decode is dropped. Most paths in addSaleFlow that
                // keep the screen open clear the flag 1000 ms later.
                if (isSuspendDecode == false) {
                    mMusicPlayer.playAlert();

                    suspendDecode();
                    addSaleFlow(result[0].getOriginalValue(), true);
                }
            }
        });
        // RemoteView needs the saved state here and the lifecycle forwarding in onStart through
        // onDestroy below.
        remoteView.onCreate(savedInstanceState);
        // -1 is MATCH_PARENT in both directions, so the preview fills the layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        binding.previewLayout.addView(remoteView, params);

        RxView.clicks(binding.theCancelImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe((unit) -> {
                    finish();
                });

        // The factory returns SaleViewModel.shareInstance(), and later lookups on this activity,
        // including the one in MultipleRowItemCartDialogFragment, get that same instance.
        SaleViewModelFactory factory = new SaleViewModelFactory(SaleViewModel.shareInstance());
        saleViewModel = new ViewModelProvider(this, factory).get(SaleViewModel.class);

        binding.itemInfoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds mSearchResults by reference, so every update below clears and refills
        // it in place before notifying.
        itemInfoAdapter = new ItemInfoAdapter(this, mSearchResults);
        itemInfoAdapter.setListener(this);
        binding.itemInfoRecyclerView.setAdapter(itemInfoAdapter);

        // The emitted value is unused; any sale flow change just redraws the result rows.
        saleViewModel.getSaleFlowLiveData().observe(this, (operation) -> {
            itemInfoAdapter.notifyDataSetChanged();
        });

        // On code 23 the event data is cast to ItemCreateResponse, and the created item's code is
        // fed back into addSaleFlow as if it had been scanned. Events are skipped once the
        // activity is finishing, and the subscription is disposed in onDestroy.
        disposable = GlobalEvent.addObserve((event) -> {
            if (event.code == 23) {
                if (!isFinishing()) {
                    ItemCreateResponse rsp = (ItemCreateResponse) event.data;
                    addSaleFlow(rsp.createdItem.itemCode, true);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        remoteView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        remoteView.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        remoteView.onStop();
    }

    @Override
    public void onItemClicked(int position, ItemInfo item) {
        // Posts code 4 with the ItemInfo, the same code addSaleFlow posts for a found item.
        GlobalEvent.post(4, item);
    }

    @Override
    public void onDecItemQty(int position, ItemInfo item) {
        // measureFlag must be non-null here. Items flagged Z, in either case, get an alert and no
        // change.
        if (item.measureFlag.equalsIgnoreCase("Z")) {
            SylalinAlertDialog.show(this, null, "称重商品不支持修改数量");
            return;
        }

        // With more than one row for the item, the user picks a row in the dialog. With one row or
        // none, findSaleFlowInArray returns the row or null, and null does nothing.
        int r = saleViewModel.getItemRowCountInArray(item);
        if (r > 1) {
            MultipleRowItemCartDialogFragment dialogFragment = MultipleRowItemCartDialogFragment.newInstance(item);
            dialogFragment.show(getSupportFragmentManager(), null);
        } else {
            SaleFlow saleFlow = saleViewModel.findSaleFlowInArray(item);
            if (saleFlow != null) {
                GlobalEvent.post(6, saleFlow);
            }
        }
    }

    @Override
    public void onAddItemQty(int position, ItemInfo item) {
        if (item.measureFlag.equalsIgnoreCase("Z")) {
            SylalinAlertDialog.show(this, null, "称重商品不支持修改数量");
            return;
        }

        int r = saleViewModel.getItemRowCountInArray(item);
        if (r > 1) {
            MultipleRowItemCartDialogFragment dialogFragment = MultipleRowItemCartDialogFragment.newInstance(item);
            dialogFragment.show(getSupportFragmentManager(), null);
        } else {
            // Unlike the decrement path, this uses findSaleFlowInArrayEx. When no row is found it
            // falls back to posting code 4 with the ItemInfo.
            SaleFlow saleFlow = saleViewModel.findSaleFlowInArrayEx(item);
            if (saleFlow != null) {
                GlobalEvent.post(7, saleFlow);
            } else {
                GlobalEvent.post(4, item);
            }
        }
    }

    @Override
    public void onSetItemQty(int position, ItemInfo item) {
        if (item.measureFlag.equalsIgnoreCase("Z")) {
            SylalinAlertDialog.show(this, null, "称重商品不支持修改数量");
            return;
        }

        int r = saleViewModel.getItemRowCountInArray(item);
        if (r > 1) {
            MultipleRowItemCartDialogFragment dialogFragment = MultipleRowItemCartDialogFragment.newInstance(item);
            dialogFragment.show(getSupportFragmentManager(), null);
        } else {
            SaleFlow saleFlow = saleViewModel.findSaleFlowInArray(item);
            if (saleFlow != null) {
                // A single row goes straight to the quantity input dialog.
                onSetSaleFlowQty(saleFlow);
            }
        }
    }

    /**
     * Set on each accepted decode and cleared only through resumeDecode.
     */
    boolean isSuspendDecode = false;

    private void suspendDecode() {
        isSuspendDecode = true;
    }

    private void resumeDecode() {
        isSuspendDecode = false;
    }

    private void addSaleFlow(String barcode, boolean showErrorDialog) {
        // When there is no member and the configuration requires one before sale, the method
        // alerts, re-enables decoding after 1000 ms and adds nothing.
        if (saleViewModel.getMemberInfoLiveData().getValue() == null && GCFunc.isMustScanMemCardBeforeSale()) {
            SylalinAlertDialog.show(this, "输入会员后才能进行销售", "配置参数可在[设置-业务设置]中更改");

            mHanlder.postDelayed(() -> {
                if (!isFinishing()) {
                    resumeDecode();
                }
            }, 1000);
            return;
        }

        // Lookup order: item code first, then self code. One self-code match is used as if found
        // by code. Several matches are listed for the user to pick, and processing stops there.
        // Zero matches fall through.
        ItemInfo itemInfo = DbBase.getItemInfo(barcode);
        if (itemInfo == null) {
            ArrayList<ItemInfo> items = DbBase.getItemInfosWithSelfCode(barcode);
            if (items.size() == 1) {
                itemInfo = items.get(0);
            } else if (items.size() > 0) {
                mSearchResults.clear();
                mSearchResults.addAll(items);
                itemInfoAdapter.notifyDataSetChanged();

                mHanlder.postDelayed(() -> {
                    if (!isFinishing()) {
                        resumeDecode();
                    }
                }, 1000);
                return;
            }
        }

        if (itemInfo == null) {//执行无码商品策略
            // The price-only path needs the config flag, a numeric barcode and fewer than 5
            // characters. For example, "12.5" and "8" pass the length check, while "12345" goes to
            // parseFreshCode.
            if (GCFunc.isAllowPriceSale() && ExtFunc.isNumberDecimal(barcode) && barcode.length() < 5) {
                double price = ExtFunc.parseDouble(barcode);
                // A leading zero is rejected unless there is a decimal point, so "0.5" is accepted
                // and "05" falls through. The price must also be above 0 and no more than the
                // configured maximum.
                if ((!barcode.startsWith("0") || barcode.contains(".")) && price > 0 && price <= GCFunc.maxPriceSaleValue()) {
                    // Uses the stored item with code 99999999, or an in-memory one with that code
                    // when the database has none. Its salePrice is then set to the scanned price.
                    ItemInfo priceItem = DbBase.getItemInfo("99999999");
                    if (priceItem == null) {
                        priceItem = new ItemInfo();
                        priceItem.itemCode = "99999999";
                        priceItem.itemName = "无码商品";
                    }

                    priceItem.salePrice = price;
                    mSearchResults.clear();
                    mSearchResults.add(priceItem);
                    itemInfoAdapter.notifyDataSetChanged();

                    GlobalEvent.post(4, priceItem);

                    mHanlder.postDelayed(() -> {
                        if (!isFinishing()) {
                            resumeDecode();
                        }
                    }, 1000);
                    return;
                }
            }

            // On success the callback's saleFlow is cast to SaleFlow, and its item is listed. The
            // list stays empty if that item code is not in the database.
            saleViewModel.parseFreshCode(barcode, (success, saleFlow, errorMessage) -> {
                if (success) {
                    mSearchResults.clear();
                    ItemInfo flowItemInfo = DbBase.getItemInfo(((SaleFlow) saleFlow).itemCode);
                    if (flowItemInfo != null) {
                        mSearchResults.add(flowItemInfo);
                    }

                    itemInfoAdapter.notifyDataSetChanged();

                    mHanlder.postDelayed(() -> {
                        if (!isFinishing()) {
                            resumeDecode();
                        }
                    }, 1000);
                } else {
                    // On failure the user gets a cloud creation prompt when the config allows it,
                    // otherwise a plain alert. Decoding resumes after 1000 ms whatever the user
                    // answers.
                    if (showErrorDialog) {
                        if (GCFunc.isAutoNoneBarcodeSale()) {
                            SylalinAlertDialog.choice(this, "不存在编码为[" + barcode + "]的商品", "是否从云端建档？", "取消", null, "商品建档", () -> onCloudItemQuery(barcode));
                        } else {
                            SylalinAlertDialog.show(this, "不存在编码为[" + barcode + "]的商品", null);
                        }
                        mHanlder.postDelayed(() -> {
                            if (!isFinishing()) {
                                resumeDecode();
                            }
                        }, 1000);
                    }
                }
            });
        } else {
            // A found item replaces the list contents and is posted with code 4.
            mSearchResults.clear();
            mSearchResults.add(itemInfo);
            itemInfoAdapter.notifyDataSetChanged();

            GlobalEvent.post(4, itemInfo);

            // A zero sale price or measureFlag Z closes the screen instead of resuming, so
            // decoding stays suspended until it closes.
            if (itemInfo.salePrice == 0 || itemInfo.measureFlag.equalsIgnoreCase("Z")) {
                finish();
            } else {
                mHanlder.postDelayed(() -> {
                    if (!isFinishing()) {
                        resumeDecode();
                    }
                }, 1000);
            }
        }
    }

    private void onCloudItemQuery(String itemCode) {
        // Offline, the user only gets an alert and no query is sent.
        if (!NetworkChangeReceiver.isNetworkAvailable(this)) {
            SylalinAlertDialog.show(this, "离线销售时无法建档", null);
            return;
        }

        // The progress dialog is dismissed first in the callback, on success and failure alike.
        ProgressFragment fragment = ProgressFragment.show(this, "请稍后...");

        VMReact.queryCloudItem(itemCode, (success, rsp, errorMessage) -> {
            fragment.dismissAllowingStateLoss();

            // Success with a createdItem opens the add dialog with that response. Otherwise the
            // failure prompt offers manual creation with a null response.
            if (success && rsp.createdItem != null) {
                onBuildItemInfo(rsp, itemCode);
            } else {
                SylalinAlertDialog.choice(this,
                        "在云端查询商品失败",
                        errorMessage,
                        "取消", null,
                        "手动建档", () -> onBuildItemInfo(null, itemCode)
                );
            }

        });
    }

    private void onBuildItemInfo(ItemCreateResponse rsp, String itemCode) {
        // rsp is null on the manual creation path.
        ItemAddDialogFragment addDialogFragment = ItemAddDialogFragment.newInstance(true, rsp, itemCode);
        addDialogFragment.show(getSupportFragmentManager(), null);
    }

    public void onSetSaleFlowQty(SaleFlow saleFlow) {
        if (saleFlow == null) {
            return;
        }

        // A freshBit of 0 asks for a number. Any other value opens the weight dialog with the
        // stored ItemInfo, which may be null, and uses the qty of the SaleFlow it returns.
        if (saleFlow.freshBit == 0) {
            // The callback is handed over as an AsyncCompleteBlockWithParcelable whose
            // writeToParcel writes nothing and whose describeContents returns 0.
            NumberInputDialogFragment numberInputDialogFragment = NumberInputDialogFragment.newInstance(0, "输入数量", new AsyncCompleteBlockWithParcelable<String>() {
                @Override
                public void onComplete(boolean success, String s, String e) {
                    if (success) {
                        // The entered text is converted with ExtFunc.parseDouble before the range
                        // check in setSaleFlowQty.
                        double v = ExtFunc.parseDouble(s);
                        setSaleFlowQty(saleFlow, v);
                    }
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int flags) {
                }
            });
            numberInputDialogFragment.show(getSupportFragmentManager(), null);
        } else {
            ItemInfo itemInfo = DbBase.getItemInfo(saleFlow.itemCode);
            WeightInputDialogFragment dialogFragment = WeightInputDialogFragment.newInstance(itemInfo, new AsyncCompleteBlockWithParcelable<SaleFlow>() {
                @Override
                public void onComplete(boolean success, SaleFlow newSaleFlow, String e) {
                    if (success) {
                        double v = newSaleFlow.qty;
                        if (saleFlow != null) {
                            setSaleFlowQty(saleFlow, v);
                        }
                    }
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int flags) {
                }
            });
            dialogFragment.show(getSupportFragmentManager(), null);
        }
    }

    private void setSaleFlowQty(SaleFlow saleFlow, double v) {
        // Rows with discountType 6 keep their quantity while a member is set, and the alert tells
        // the user to cancel the member first.
        if (saleFlow.discountType == 6 && saleViewModel.getMemberInfoLiveData().getValue() != null) {
            SylalinAlertDialog.show(this, "已使用次卡的商品不能修改数量", "请先取消会员");
        } else {
            // Values above 100000 are rejected, and 100000 itself is allowed. Zero and negative
            // values are passed on to the view model unchecked.
            if (v > 100000) {
                SylalinAlertDialog.show(this, "数量不能大于100000", null);
                return;
            }

            saleViewModel.setSaleFlowQty(saleFlow, v);
        }
    }
}
