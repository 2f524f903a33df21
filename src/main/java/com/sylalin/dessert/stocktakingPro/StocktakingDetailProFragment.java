/*
 * Shows and edits the counted lines of one stocktaking bill, taken by list position from a
 * StocktakingViewModel shared with the activity. Item codes arrive from the input field, the
 * search button, camera scanning or global scan events, and all go through onScanSuccess. That
 * method asks the view model to look them up: a single match goes straight to addStocktakingItem,
 * and several matches open a pick list. addStocktakingItem checks the item against the bill's
 * rules and range, adds or selects its detail line, then opens the quantity dialog or adds one.
 * Every edit is gated on bill.status being negative. Results of query, save, delete and audit come
 * back through LoadingState, which initObserve subscribes to once the view is built and onDestroy
 * releases.
 */
package com.sylalin.dessert.stocktakingPro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.common.LoadingState;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.StocktakingBillPro;
import com.sylalin.dessert.dao.StocktakingDetail;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.databinding.FragmentStocktakingDetailProBinding;
import com.sylalin.dessert.pojo.StocktakingBatchNoRequestPro;
import com.sylalin.dessert.stocktaking.SelectItemInfoAdapter;
import com.sylalin.dessert.stocktaking.StocktakingDetailSdAdapter;
import com.sylalin.dessert.stocktaking.StocktakingPopupWindow;
import com.sylalin.dessert.stocktaking.StocktakingSetQtyDialogFragment;
import com.sylalin.dessert.widget.CameraScanActivity;
import com.sylalin.dessert.widget.CameraScanDialogFragment;
import com.sylalin.http.GCD;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import es.dmoral.toasty.Toasty;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Listens to the input field's editor actions, to the row buttons of the detail list, and to picks
 * made in the multi-result popup.
 */
public class StocktakingDetailProFragment extends BaseFragment
        implements TextView.OnEditorActionListener
        , StocktakingDetailSdAdapter.Listener
        , SelectItemInfoAdapter.Listener {

    /**
     * Both subscriptions are created in initObserve and handed back in onDestroy.
     */
    private Disposable mLoadingStateDisposable;
    private Disposable mGlobalEventDisposable;
    /**
     * Holds only the most recent progress dialog; each code-2 loading state replaces it, and the
     * next state of that operation dismisses it.
     */
    private ProgressFragment mProgressFragment;
    /**
     * Scoped to the activity, so this is the same instance that holds the bill list this fragment
     * picks from.
     */
    StocktakingViewModel viewModel;

    FragmentStocktakingDetailProBinding binding;
    /**
     * The list element itself (ArrayList.get returns the reference), so memo and checkDetails
     * written here change the entry inside the view model's list.
     */
    private StocktakingBillPro bill;

    private StocktakingDetailSdAdapter detailAdapter;


    /**
     * Backing list for mSelectItemInfoAdapter, cleared and refilled in place so the one adapter
     * always shows the latest matches.
     */
    private ArrayList<ItemInfo> mSearchResults = new ArrayList<>();
    /**
     * A new popup is built for each multi-match query; onDestroy dismisses the current one if it
     * is showing.
     */
    private ListPopupWindow mSearchResultListPopupWindow;
    private SelectItemInfoAdapter mSelectItemInfoAdapter;

    /**
     * position indexes the view model's bill list and is read back in onCreateView.
     */
    public static StocktakingDetailProFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        StocktakingDetailProFragment fragment = new StocktakingDetailProFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentStocktakingDetailProBinding.inflate(inflater);

        // throttleFirst lets only the first click in each 600 ms window through, so two taps 200
        // ms apart pop back only once.
        RxView.clicks(binding.theCancelImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> mActivity.navigationPopBack());

        viewModel = new ViewModelProvider(mActivity).get(StocktakingViewModel.class);

        // Precondition: the bill list LiveData must already hold a non-null list with an entry at
        // this position.
        int position = getArguments().getInt("position");
        bill = viewModel.getStocktakingBillLiveData().getValue().get(position);

        // The search button sends the typed text as a manual query (scan = false).
        RxView.clicks(binding.theSearchImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(
                        unit -> onScanSuccess(binding.theInputEditText.getText().toString(), false)
                );

        //更多功能菜单
        RxView.clicks(binding.theMenuImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> onShowMenu());
        //保存功能
        RxView.clicks(binding.theSaveButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> onSave());
        binding.theInputEditText.setOnEditorActionListener(this);

        // The camera scan button is offered only on devices that report a camera.
        if (ExtFunc.hasCamera(mActivity)) {
            binding.theScanImageView.setVisibility(View.VISIBLE);
            RxView.clicks(binding.theScanImageView)
                    .throttleFirst(600, TimeUnit.MILLISECONDS)
                    .subscribe(unit -> onCameraScan());
        } else {
            binding.theScanImageView.setVisibility(View.GONE);
        }

        // The adapter gets the detail list held at this moment; the observer below only calls
        // notifyDataSetChanged, so redraws read from this list.
        detailAdapter = new StocktakingDetailSdAdapter(mActivity, viewModel.getStocktakingDetailLiveData().getValue());
        detailAdapter.setListener(this);
        binding.theItemRecyclerView.setFocusable(false);
        binding.theItemRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        binding.theItemRecyclerView.setAdapter(detailAdapter);

        // Tied to the view lifecycle; on each detail change it refreshes the memo and the range
        // panel, then redraws the rows.
        viewModel.getStocktakingDetailLiveData().observe(getViewLifecycleOwner()
                , new Observer<ArrayList<StocktakingDetail>>() {
            @Override
            public void onChanged(@Nullable ArrayList<StocktakingDetail> arrayList) {
                binding.theMemoEditText.setText(bill.memo);
                // Category or brand stocktaking shows the range panel, but the checkDetail branch
                // below decides the final visibility: non-empty JSON forces it visible and empty
                // JSON hides it.
                if (bill.checkRange.contains("类别盘点") || bill.checkRange.contains("品牌盘点")) {
                    binding.theRangeDetailLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.theRangeDetailLayout.setVisibility(View.GONE);
                }

                // The names are joined with a full-width comma, so entries A, B and C read
                // "A，B，C". The parsed entries also replace bill.checkDetails, which
                // addStocktakingItem uses for its range check.
                if (!TextUtils.isEmpty(bill.checkDetail)) {
                    try {
                        binding.theRangeDetailLayout.setVisibility(View.VISIBLE);
                        JSONArray array = new JSONArray(bill.checkDetail);
                        // If the JSON is invalid, JSONException is caught: the panel stays visible
                        // with its old text and checkDetails is left unchanged.
                        ArrayList<StocktakingBatchNoRequestPro.CheckDetail> details = new ArrayList<>(new ArrayList(new Gson().fromJson(array.toString(), new TypeToken<List<StocktakingBatchNoRequestPro.CheckDetail>>() {
                        }.getType())));
                        StringBuilder sb = new StringBuilder();
                        if (details.size() > 0) {
                            sb.append(details.get(0).name);
                        }
                        // The loop starts at 1 so a separator goes only between names, never
                        // before the first.
                        for (int i = 1; i < details.size(); i++) {
                            sb.append("，");
                            sb.append(details.get(i).name);
                        }
                        binding.theRangeDetailTextView.setText(sb.toString());
                        // Clear and addAll keep the same checkDetails list object rather than
                        // swapping in a new one.
                        bill.checkDetails.clear();
                        bill.checkDetails.addAll(details);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    binding.theRangeDetailLayout.setVisibility(View.GONE);
                }

                detailAdapter.notifyDataSetChanged();
            }
        });

        // Header fields are filled once here; the title is refreshed again after a successful
        // save.
        binding.titleTextView.setText(bill.sheetNo);
        binding.theRangeTextView.setText(bill.checkRange);
        binding.theMemoEditText.setText(bill.memo);

        // Tapping the title toggles the bill info panel between shown and gone.
        RxView.clicks(binding.theTitleLayout)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    if (binding.theBillInfoLayout.getVisibility() == View.VISIBLE) {
                        binding.theBillInfoLayout.setVisibility(View.GONE);
                    } else {
                        binding.theBillInfoLayout.setVisibility(View.VISIBLE);
                    }
                });

        mSelectItemInfoAdapter = new SelectItemInfoAdapter(mActivity, mSearchResults);
        mSelectItemInfoAdapter.setListener(this);

        // Runs initObserve once, when the main message queue next goes idle, after the view has
        // been built. Returning false removes the handler so it does not repeat.
        Looper.myQueue().addIdleHandler(() -> {
            initObserve();
            return false;
        });

        binding.theTestImageView.setVisibility(View.GONE);

        return binding.getRoot();
    }

    private void initObserve() {
        // model picks the operation: 6 query details, 7 save, 8 delete, 9 audit. code 2 means it
        // started and shows a progress dialog; any other code dismisses it, with -1 treated as
        // failure and state.message shown.
        mLoadingStateDisposable = LoadingState.addObserve(state -> {
            if (state.model == 6) {
                if (state.code == 2) {
                    mProgressFragment = ProgressFragment.show(mActivity, "正在查询盘点单明细...");
                } else {
                    mProgressFragment.dismissAllowingStateLoss();
                }
            } else if (state.model == 7) {
                if (state.code == 2) {
                    mProgressFragment = ProgressFragment.show(mActivity, "正在保存...");
                } else {
                    mProgressFragment.dismissAllowingStateLoss();
                    if (state.code == -1) {
                        SylalinAlertDialog.show(mActivity, "保存失败", state.message);
                    } else {
                        // On a successful save the title is re-read from bill.sheetNo, so it shows
                        // whatever sheet number the bill holds at that point.
                        binding.titleTextView.setText(bill.sheetNo);
                        SylalinAlertDialog.show(mActivity, "保存成功", null);
                    }
                }
            } else if (state.model == 8) {
                if (state.code == 2) {
                    mProgressFragment = ProgressFragment.show(mActivity, "正在删除...");
                } else {
                    mProgressFragment.dismissAllowingStateLoss();
                    if (state.code == -1) {
                        SylalinAlertDialog.show(mActivity, "删除失败", state.message);
                    } else {
                        // A successful delete or audit offers a single exit button that pops this
                        // screen.
                        SylalinAlertDialog.confirm(mActivity, "删除成功", null, "退出", () -> mActivity.navigationPopBack());
                    }
                }
            } else if (state.model == 9) {
                if (state.code == 2) {
                    mProgressFragment = ProgressFragment.show(mActivity, "正在审核...");
                } else {
                    mProgressFragment.dismissAllowingStateLoss();
                    if (state.code == -1) {
                        SylalinAlertDialog.show(mActivity, "审核失败", state.message);
                    } else {
                        SylalinAlertDialog.confirm(mActivity, "审核成功", null, "退出", () -> mActivity.navigationPopBack());
                    }
                }
            }
        });

        // Codes 22 and 2 are handled the same way. The String in event.data goes into the input
        // field with the cursor at its end, then runs as a scan query (scan = true), but only
        // while this fragment is visible.
        mGlobalEventDisposable = GlobalEvent.addObserve(event -> {
            // 只有处于这个界面的时候才执行扫描事件
            if (event.code == 22) {
                if (this.isVisible()) {
                    binding.theInputEditText.setText((String) event.data);
                    binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                    this.onScanSuccess((String) event.data, true);
                }
            } else if (event.code == 2) {
                if (this.isVisible()) {
                    binding.theInputEditText.setText((String) event.data);
                    binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                    this.onScanSuccess((String) event.data, true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        mActivity.navigationPopBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the input field each time the screen resumes, so typed entry lands
        // there.
        binding.theInputEditText.requestFocus();
    }

    @Override
    public void onPause() {
        // The memo is written back only while the bill is editable (status < 0), matching the gate
        // on every other edit.
        if (bill.status < 0) {
            bill.memo = binding.theMemoEditText.getText().toString();
            viewModel.updateStocktakingBill(bill);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the popup is wrapped in a catch so a failure there cannot stop the two
        // observers from being removed below.
        try {
            if (mSearchResultListPopupWindow != null && mSearchResultListPopupWindow.isShowing()) {
                mSearchResultListPopupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoadingState.removeObserve(mLoadingStateDisposable);
        GlobalEvent.removeObserve(mGlobalEventDisposable);
    }

    /**
     * With a key event, only ACTION_DOWN of a search action or Enter triggers a query, so one key
     * press fires once rather than also on key up. Without an event (soft keyboard), only
     * IME_ACTION_SEARCH does. It returns false so normal editor handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    ExtFunc.hideKeyboard(binding.theInputEditText);
                    onScanSuccess(binding.theInputEditText.getText().toString(), false);
                }
            }
        } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ExtFunc.hideKeyboard(binding.theInputEditText);
            onScanSuccess(binding.theInputEditText.getText().toString(), false);
        }
        return false;
    }

    /**
     * A non-negative status blocks entry with a dialog. Otherwise the callback shows a failure
     * dialog, or a toast for no data, adds a single match directly, or lists several matches in a
     * popup anchored under the input field.
     */
    private void onScanSuccess(String barcode, boolean scan) {
        if (bill.status >= 0) {
            SylalinAlertDialog.show(mActivity, "未启用编辑", "请在右上角更多功能菜单中启用编辑后再录入商品");
        } else {
            viewModel.queryStocktakingItemInfo(barcode, bill, scan, (success, infoList, errorMsg) -> {
                if (!success) {
                    SylalinAlertDialog.show(mActivity, "商品查询失败", errorMsg);
                } else {
                    if (infoList.size() > 0) {
                        if (infoList.size() == 1) {
                            addStocktakingItem(infoList.get(0));
                        } else {
                            mSearchResults.clear();
                            mSearchResults.addAll(infoList);
                            mSearchResultListPopupWindow = new ListPopupWindow(mActivity);
                            mSearchResultListPopupWindow.setWidth(binding.theInputEditText.getWidth());
                            mSearchResultListPopupWindow.setAnchorView(binding.theInputEditText);
                            mSearchResultListPopupWindow.setModal(false);
                            mSearchResultListPopupWindow.setAdapter(mSelectItemInfoAdapter);
                            // Fewer than 5 matches wrap their content; 5 or more are capped at 60%
                            // of the screen height, so a 1920 px display gives 1152 px.
                            if (mSearchResults.size() < 5) {
                                mSearchResultListPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
                            } else {
                                DisplayMetrics outMetrics = new DisplayMetrics();
                                mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                                mSearchResultListPopupWindow.setHeight((int) (outMetrics.heightPixels * 0.6));
                            }
                            mSearchResultListPopupWindow.show();
                        }
                    } else {
                        Toasty.warning(mActivity, "查询无数据").show();
                    }
                }
            });
        }
    }

    private void addStocktakingItem(ItemInfo info) {
        // 保存一次再操作
        bill.memo = binding.theMemoEditText.getText().toString();
        viewModel.updateStocktakingBill(bill);
        binding.theInputEditText.setText("");
        ExtFunc.hideKeyboard(binding.theInputEditText);

        // Items are refused in order: item type P or D, isStock N, then item code 99999999. Each
        // refusal shows a dialog and adds nothing.
        if (info.itemType.equalsIgnoreCase("P") || info.itemType.equalsIgnoreCase("D")) {
            SylalinAlertDialog.show(mActivity, null, "套装组合、服务类商品不支持盘点");
            return;
        } else if (info.isStock.equalsIgnoreCase("N")) {
            SylalinAlertDialog.show(mActivity, null, "商品[" + info.itemName + "]不管理库存，不支持盘点");
            return;
        } else if (info.itemCode.equalsIgnoreCase("99999999")) {
            SylalinAlertDialog.show(mActivity, null, "商品[" + info.itemName + "]不支持盘点");
            return;
        } else if (bill.checkDetails.size() > 0) {
            boolean inRange = true;
            if (bill.checkRange.equalsIgnoreCase("类别盘点")) {
                if (TextUtils.isEmpty(info.categoryCode)) {
                    info.categoryCode = DbBase.getCategoryCode(info.categoryId);
                }
                if (!TextUtils.isEmpty(info.categoryCode)) {
                    inRange = false;
                    for (StocktakingBatchNoRequestPro.CheckDetail checkDetail: bill.checkDetails) {
                        // Prefix match: a category code "0102" is in range for a check detail with
                        // code "01".
                        if (info.categoryCode.startsWith(checkDetail.code)) {
                            inRange = true;
                            break;
                        }
                    }
                }
            } else if (bill.checkRange.equalsIgnoreCase("品牌盘点")) {
                if (TextUtils.isEmpty(info.brandCode)) {
                    info.brandCode = DbBase.getBrandCode(info.brandId);
                }
                if (!TextUtils.isEmpty(info.brandCode)) {
                    inRange = false;
                    for (StocktakingBatchNoRequestPro.CheckDetail checkDetail: bill.checkDetails) {
                        if (info.brandCode.startsWith(checkDetail.code)) {
                            inRange = true;
                            break;
                        }
                    }
                }
            }
            if (!inRange) {
                SylalinAlertDialog.show(mActivity, null, "商品[" + info.itemName + "]不在盘点范围内");
                return;
            }
        }

        // 得到当前数据含有的index
        int index = viewModel.getStocktakingDetailIndex(info.itemCode);
        // 如果小于0, 说明是一个新的明细项
        if (index < 0) {
            try {
                // New lines are capped at 500 per bill. If reading the list size throws, the
                // exception is only logged and the line is still added.
                if (viewModel.getStocktakingDetailLiveData().getValue().size() >= 500) {
                    SylalinAlertDialog.show(mActivity, "温馨提示", "一个盘点单最多支持录入500行\n还没有录入的商品请创建新的盘点单进行盘点\n同一个盘点批号支持创建多个盘点单\n创建新的盘点单前注意保存当前盘点单");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewModel.addStocktakingDetail(bill, info);
            // The new line is taken to be the last one; with 3 lines already, its index is 3.
            index = viewModel.getStocktakingDetailLiveData().getValue().size() - 1;
        }

        // The chosen line is highlighted and scrolled into view before any quantity input.
        detailAdapter.setCurrentSelectIndex(index);
        binding.theItemRecyclerView.scrollToPosition(index);

        //进入对应的录单模式
        int mode = GCFunc.getStocktakingQtyInputMode();
        //如果是模式0点击跳转到数据录入界面
        if (mode == 0) {
            try {
                StocktakingSetQtyDialogFragment.newInstance(viewModel.getStocktakingDetailLiveData().getValue().get(index)).show(getChildFragmentManager(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mode == 1) {
            //自动加1
            viewModel.increaseStocktakingDetail(index);
        }
    }

    @Override
    public void onItemClicked(int index, StocktakingDetail detail) {
        if (bill.status >= 0) {
            SylalinAlertDialog.show(mActivity, "未启用编辑", "请在右上角更多功能菜单中启用编辑后再录入商品");
        } else {
            try {
                // The dialog is opened in a try block, so a failure to show it is only logged.
                StocktakingSetQtyDialogFragment.newInstance(detail).show(getChildFragmentManager(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAddQty(int index, StocktakingDetail detail) {
        if (bill.status >= 0) {
            SylalinAlertDialog.show(mActivity, "未启用编辑", "请在右上角更多功能菜单中启用编辑后再录入商品");
        } else {
            // Adds one to the line at this index through the view model.
            viewModel.increaseStocktakingDetail(index);
        }
    }

    @Override
    public void onDecQty(int index, StocktakingDetail detail) {
        if (bill.status >= 0) {
            SylalinAlertDialog.show(mActivity, "未启用编辑", "请在右上角更多功能菜单中启用编辑后再录入商品");
        } else {
            if (detail.checkQty - 1 < 0) {
                Toasty.warning(mActivity, "数量不能减到负值").show();
            }
            viewModel.decreaseStocktakingDetail(index);
        }
    }

    @Override
    public void onDelete(int index, StocktakingDetail detail) {
        if (bill.status >= 0) {
            SylalinAlertDialog.show(mActivity, "未启用编辑", "请在右上角更多功能菜单中启用编辑后再录入商品");
        } else {
            // The line is removed by its detail object rather than by index.
            viewModel.removeStocktakingDetail(detail);
        }
    }

    /**
     * The menu handles two actions. "删单" (delete) is refused for an audited bill (status 1) and
     * otherwise asks for confirmation, with the result arriving as model 8. "编辑" (edit) is
     * likewise refused for status 1.
     */
    private void onShowMenu() {
        StocktakingPopupWindow popupWindow = new StocktakingPopupWindow(mActivity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setListener(name -> {
            switch (name) {
                case "删单":
                    if (bill.status == 1) {
                        SylalinAlertDialog.show(mActivity, "已审核盘点单不能删除", null);
                    } else {
                        SylalinAlertDialog.choice(mActivity, "删除盘点单？", null, "取消", null, "删除", () -> viewModel.delete(bill));
                    }
                    break;
                case "编辑": {
                    if (bill.status == 1) {
                        SylalinAlertDialog.show(mActivity, "已审核的盘点单不能编辑", null);
                    } else {
                        // Writes the bill and then its current detail list to local storage on a
                        // worker thread. The progress dialog is dismissed and the toast shown back
                        // on the main thread, since both touch the UI.
                        ProgressFragment progressFragment = ProgressFragment.show(mActivity, "正将数据写入本地...");
                        GCD.dispatch_async_in_thread(() -> {
                            viewModel.addStocktakingBill(bill);
                            DbSale.addStocktakingDetails(viewModel.getStocktakingDetailLiveData().getValue());
                            GCD.dispatch_async_in_main_thread(() -> {
                                progressFragment.dismissAllowingStateLoss();
                                Toasty.success(mActivity, "已启用编辑").show();
                            });
                        });
                    }
                } break;
            }
        });
        popupWindow.showAsDropDown(binding.theMenuImageView);
    }

    @Override
    public void onSelectItemInfo(int position, ItemInfo item) {
        // The popup is closed before the picked item goes through the same checks as a
        // single-match result.
        mSearchResultListPopupWindow.dismiss();
        addStocktakingItem(item);
    }

    private void onSave() {
        // Editable bills get their memo stored first. Status 0 (editing not enabled) and status 1
        // (audited) are refused with a message; anything else asks for confirmation and calls
        // viewModel.save, with the outcome reported as model 7 in initObserve.
        if (bill.status < 0) {
            bill.memo = binding.theMemoEditText.getText().toString();
            viewModel.updateStocktakingBill(bill);
        }
        if (bill.status == 0) {
            SylalinAlertDialog.show(mActivity, null, "当前盘点单未启用编辑，不需要保存");
        } else if (bill.status == 1) {
            SylalinAlertDialog.show(mActivity, null, "当前盘点单已审核，保存操作无效");
        } else {
            SylalinAlertDialog.choice(mActivity, "保存盘点单？", null, "取消", null, "保存", () -> viewModel.save(bill));
        }
    }

    private void onCameraScan() {
        // ExtFunc.useZxingBarcodeScanning chooses between an in-screen scanning dialog and a
        // separate scanning activity.
        if (ExtFunc.useZxingBarcodeScanning()) {
            new CameraScanDialogFragment().show(getChildFragmentManager(), null);
        } else {
            startActivity(new Intent(mActivity, CameraScanActivity.class));
        }
    }
}
