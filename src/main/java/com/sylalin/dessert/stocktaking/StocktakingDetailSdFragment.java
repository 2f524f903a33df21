/*
 * Shows one stocktaking bill, picked by list position from an activity-scoped
 * StocktakingSdViewModel, and lets the user add, adjust and remove its detail rows and save,
 * approve, delete or re-enable editing. Text from the input box, the search button and global scan
 * events goes to onScanSuccess. A single match is added through addStocktakingItem; several
 * matches fill a popup whose pick returns in onSelectItemInfo. Rows can change only while
 * bill.status is negative, and status 1 also blocks enabling edits, deleting and approving. Save,
 * delete and approve run in the view model and report back through LoadingState, which initObserve
 * subscribes to once the main thread goes idle and onDestroy unsubscribes from.
 */
package com.sylalin.dessert.stocktaking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.common.LoadingState;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.StocktakingBillSd;
import com.sylalin.dessert.dao.StocktakingDetail;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.databinding.FragmentStocktakingDetailSdBinding;
import com.sylalin.dessert.widget.CameraScanActivity;
import com.sylalin.dessert.widget.CameraScanDialogFragment;
import com.sylalin.http.GCD;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import es.dmoral.toasty.Toasty;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the editor-action listener for the input box, the row listener for the detail adapter
 * and the selection listener for the search popup, so those callbacks all land in this fragment.
 */
public class StocktakingDetailSdFragment extends BaseFragment implements TextView.OnEditorActionListener, StocktakingDetailSdAdapter.Listener, SelectItemInfoAdapter.Listener
{
    /**
     * Obtained with the activity as owner, so the bill list and detail list are the same instances
     * that other fragments of that activity see.
     */
    StocktakingSdViewModel viewModel;

    /**
     * The position is an index into the view model's bill list; onCreateView reads it back to pick
     * the bill shown here.
     */
    public static StocktakingDetailSdFragment newInstance(int position)
    {
        Bundle args = new Bundle();
        args.putInt("position", position);
        StocktakingDetailSdFragment fragment = new StocktakingDetailSdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    FragmentStocktakingDetailSdBinding binding;

    /**
     * Taken directly from the shared bill list, so field changes made here, such as memo, act on
     * the object held by the view model.
     */
    private StocktakingBillSd bill;
    /**
     * Backing list for mSelectItemInfoAdapter. It is cleared and refilled in place, so the adapter
     * built once in onCreateView shows each new set of results.
     */
    private ArrayList<ItemInfo> mSearchResults = new ArrayList<>();
    //商品搜索结果 弹出窗口
    private ListPopupWindow mSearchResultListPopupWindow;
    //商品搜索结果 适配器
    private SelectItemInfoAdapter mSelectItemInfoAdapter;
    /**
     * Replaced each time a LoadingState event with code 2 arrives and dismissed by the next event
     * of the same model with any other code.
     */
    private ProgressFragment mProgressFragment;
    //数据加载状态回调
    private Disposable mLoadingStateDisposable;
    /**
     * 全局事件回调
     */
    private Disposable mGlobalEventDisposable;
    private StocktakingDetailSdAdapter detailAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        binding = FragmentStocktakingDetailSdBinding.inflate(inflater);

        // throttleFirst(600 ms) passes the first click and drops any others within the next 600
        // ms, so a double tap pops back only once; the other buttons use the same guard.
        RxView.clicks(binding.theCancelImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(o -> mActivity.navigationPopBack());
        //共享数据
        viewModel = new ViewModelProvider(mActivity).get(StocktakingSdViewModel.class);

        final int position = getArguments().getInt("position");
        // Assumes the bill list is already loaded and that position is inside it; otherwise this
        // lookup throws before the view is built.
        bill = viewModel.getStocktakingBillLiveData().getValue().get(position);

        /**
         * 搜索按钮
         */
        RxView.clicks(binding.theSearchImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(
                (v) -> onScanSuccess(binding.theInputEditText.getText().toString(), false)
        );

        //弹出 【编辑】及【删除单】 菜单
        RxView.clicks(binding.theMenuImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(
                o -> onShowMenu()
        );
        //保存按钮
        RxView.clicks(binding.theSaveButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(
                (v) -> onSave()
        );
        //审核按钮
        RxView.clicks(binding.theApproveButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(
                (v) -> onApprove()
        );

        binding.theInputEditText.setOnEditorActionListener(this);

        //初始化扫描按钮，有摄像头时显示
        if (ExtFunc.hasCamera(mActivity))
        {
            binding.theScanImageView.setVisibility(View.VISIBLE);
            RxView.clicks(binding.theScanImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(
                    (v) -> onCameraScan()
            );
        }
        else
        {
            binding.theScanImageView.setVisibility(View.GONE);
        }

        // A tap on the memo shows a warning toast only when bill.status >= 0. Tapping does nothing
        // extra while editing is enabled.
        binding.theMemoEditText.setOnClickListener((v) -> {
            if (bill.status >= 0)
            {
                Toasty.warning(mActivity, "未启用编辑", Toast.LENGTH_SHORT).show();
            }

        });

        // The adapter is given the detail list present now; the observer below only asks it to
        // redraw that list when the LiveData fires.
        detailAdapter = new StocktakingDetailSdAdapter(mActivity, viewModel.getStocktakingDetailLiveData().getValue());
        detailAdapter.setListener(this);
        binding.theItemRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        binding.theItemRecyclerView.setFocusable(false);
        binding.theItemRecyclerView.setAdapter(detailAdapter);
        viewModel.getStocktakingDetailLiveData().observe(getViewLifecycleOwner(), (list) -> {
            detailAdapter.notifyDataSetChanged();
        });

        binding.titleTextView.setText(bill.sheetNo);
        binding.theMemoEditText.setText(bill.memo);

        // Tapping the title toggles the bill info panel between shown and gone.
        RxView.clicks(binding.theTitleLayout).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(
                (v) -> {
                    if (binding.theBillInfoLayout.getVisibility() == View.VISIBLE)
                    {
                        binding.theBillInfoLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        binding.theBillInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
        );

        mSelectItemInfoAdapter = new SelectItemInfoAdapter(mActivity, mSearchResults);
        mSelectItemInfoAdapter.setListener(this);

        //主线程空闲时再注册观察者
        Looper.myQueue().addIdleHandler(() -> {
            initObserve();
            return false;
        });

        return binding.getRoot();
    }

    @SuppressLint("CheckResult")
    private void initObserve()
    {
        // Each LoadingState model is handled as one operation, judged by its messages: 6 loads
        // details, 7 saves, 8 deletes and 9 approves. Code 2 opens a progress dialog. Any other
        // code closes it, and -1 shows state.message as the failure text.
        mLoadingStateDisposable = LoadingState.addObserve((state) -> {
            if (state.model == 6)
            {
                if (state.code == 2)
                {
                    mProgressFragment = ProgressFragment.show(mActivity, "正在查询盘点单明细...");
                }
                else
                {
                    mProgressFragment.dismissAllowingStateLoss();
                }
            }
            else if (state.model == 7)
            {
                if (state.code == 2)
                {
                    mProgressFragment = ProgressFragment.show(mActivity, "正在保存...");
                }
                else
                {
                    mProgressFragment.dismissAllowingStateLoss();
                    if (state.code == -1)
                    {
                        SylalinAlertDialog.show(mActivity, "保存失败", state.message);
                    }
                    else
                    {
                        // Re-reads bill.sheetNo after a successful save so the title shows
                        // whatever number the bill holds now.
                        binding.titleTextView.setText(bill.sheetNo);
                        SylalinAlertDialog.show(mActivity, "保存成功", null);
                    }
                }
            }
            else if (state.model == 8)
            {
                if (state.code == 2)
                {
                    mProgressFragment = ProgressFragment.show(mActivity, "正在删除...");

                }
                else
                {
                    mProgressFragment.dismissAllowingStateLoss();
                    if (state.code == -1)
                    {
                        SylalinAlertDialog.show(mActivity, "删除失败", state.message);
                    }
                    else
                    {
                        // After a delete or approval succeeds, the only button of the confirm
                        // dialog pops this screen, because the bill can no longer be edited here.
                        SylalinAlertDialog.confirm(mActivity, "删除成功", null, "退出", () -> {
                            mActivity.navigationPopBack();
                        });
                    }
                }
            }
            else if (state.model == 9)
            {
                if (state.code == 2)
                {
                    mProgressFragment = ProgressFragment.show(mActivity, "正在审核...");

                }
                else
                {
                    mProgressFragment.dismissAllowingStateLoss();
                    if (state.code == -1)
                    {
                        SylalinAlertDialog.show(mActivity, "审核失败", state.message);
                    }
                    else
                    {
                        SylalinAlertDialog.confirm(mActivity, "审核成功", null, "退出", () -> {
                            mActivity.navigationPopBack();
                        });
                    }
                }
            }

        });
        // GlobalEvent is shared app-wide. Codes 22 and 2 both copy the event text into the input
        // box, move the cursor to the end and run a lookup marked as coming from a scanner. The
        // isVisible check keeps a hidden instance from acting on the event.
        mGlobalEventDisposable = GlobalEvent.addObserve((event) -> {
            if (event.code == 22)
            {
                if (isVisible())
                {
                    binding.theInputEditText.setText((String) event.data);
                    binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                    this.onScanSuccess((String) event.data, true);
                }
            }
            else if (event.code == 2)
            {
                if (isVisible())
                {
                    binding.theInputEditText.setText((CharSequence) event.data);
                    binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                    this.onScanSuccess((String) event.data, true);
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        mActivity.navigationPopBack();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Focus returns to the input box on each resume, so keyboard-wedge scanners type into it
        // without a tap.
        binding.theInputEditText.requestFocus();
    }

    @Override
    public void onPause()
    {
        // While editing is enabled, the memo text is copied into the bill and written through the
        // view model, so leaving the screen keeps it.
        if (bill.status < 0)
        {
            bill.memo = binding.theMemoEditText.getText().toString();
            viewModel.updateStocktakingBill(bill);
        }
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            if (null != mSearchResultListPopupWindow && mSearchResultListPopupWindow.isShowing())
                mSearchResultListPopupWindow.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Drops both subscriptions made in initObserve so events are no longer sent to this
        // destroyed fragment.
        LoadingState.removeObserve(mLoadingStateDisposable);
        GlobalEvent.removeObserve(mGlobalEventDisposable);
    }


    /**
     * 输入框 回车事件
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
    {
        if (keyEvent != null)
        {
            // With a hardware key event, only ACTION_DOWN counts, so one Enter press runs one
            // search and not a second on key-up. With no key event, from a soft keyboard action,
            // only IME_ACTION_SEARCH triggers. Returning false leaves the default editor handling
            // in place.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (actionId == EditorInfo.IME_ACTION_SEARCH || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))
            {
                ExtFunc.hideKeyboard(binding.theInputEditText);
                onScanSuccess(binding.theInputEditText.getText().toString(), false);
            }
        }
        else if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            ExtFunc.hideKeyboard(binding.theInputEditText);
            onScanSuccess(binding.theInputEditText.getText().toString(), false);
        }
        return false;
    }


    /**
     * 扫描输入查询商品成功，添加到商品盘点单中
     */
    private void onScanSuccess(String keyword, boolean isFromScanner)
    {

        // Any bill with status >= 0 is read-only here, so no item query is made until editing is
        // enabled from the menu.
        if (bill.status >= 0)
        {
            SylalinAlertDialog.show(mActivity, "未启用编辑", "请在右上角更多功能菜单中启用编辑后再录入商品");
            return;
        }
        // isFromScanner is passed through unchanged: true for global scan events, false for typed
        // or search-button input.
        viewModel.queryStocktakingItemInfo(keyword, isFromScanner, (success, itemInfos, msg) -> {
            if (!success)
            {
                SylalinAlertDialog.show(mActivity, "商品查询失败", msg);
            }
            else
            {
                if (itemInfos.size() > 0)
                {
                    if (itemInfos.size() == 1)
                    {
                        //查询到一条数据，直接添加当前单据
                        viewModel.queryItemStock(itemInfos.get(0), (success1, itemStock, msg1) -> {
                            addStocktakingItem(itemInfos.get(0));
                        });
                    }
                    else
                    {
                        //查询到多条数据，弹出选择列表
                        mSearchResults.clear();
                        mSearchResults.addAll(itemInfos);
                        // A new popup is built for each multi-result search and anchored to the
                        // input box at its width. The shared adapter supplies rows from
                        // mSearchResults.
                        mSearchResultListPopupWindow = new ListPopupWindow(mActivity);
                        mSearchResultListPopupWindow.setWidth(binding.theInputEditText.getWidth());
                        mSearchResultListPopupWindow.setAnchorView(binding.theInputEditText);
                        mSearchResultListPopupWindow.setModal(false);
                        mSearchResultListPopupWindow.setAdapter(mSelectItemInfoAdapter);
                        // Under 5 results the popup wraps its content. From 5 up it is fixed at
                        // 60% of screen height; for example, 1920 px tall gives (int)(1920 * 0.6)
                        // = 1152 px.
                        if (mSearchResults.size() < 5)
                        {
                            mSearchResultListPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
                        }
                        else
                        {
                            DisplayMetrics dm = new DisplayMetrics();
                            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                            mSearchResultListPopupWindow.setHeight((int) (dm.heightPixels * 0.6));
                        }
                        mSearchResultListPopupWindow.show();
                    }
                }
                else
                {
                    //没有查询到数据
                    Toasty.warning(mActivity, "查询无数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 扫描查询后添加到盘点单
     */

    private void addStocktakingItem(ItemInfo itemInfo)
    {
        // The box is cleared first, so the next scan starts empty even when the item is rejected
        // below.
        binding.theInputEditText.setText("");
        // Item types P and D, compared without case, are refused with a dialog and never reach the
        // detail list.
        if (itemInfo.itemType.equalsIgnoreCase("P") || itemInfo.itemType.equalsIgnoreCase("D"))
        {
            SylalinAlertDialog.show(mActivity, null, "套装组合、服务类商品不支持盘点");
            return;
        }
        // A negative index means no row has this itemCode yet. An existing row is reused, so
        // scanning the same code twice raises one row rather than adding a duplicate.
        int index = viewModel.getStocktakingDetailIndex(itemInfo.itemCode);
        if (index < 0)
        {
            try
            {
                // The 500-row limit is checked only before adding a new row; items already on the
                // bill can still be counted. If the check throws, the trace is printed and the add
                // goes ahead.
                if (viewModel.getStocktakingDetailLiveData().getValue().size() >= 500)
                {
                    SylalinAlertDialog.show(mActivity, "温馨提示", "一个盘点单最多支持录入500行\n还没有录入的商品请创建新的盘点单进行盘点\n创建新的盘点单前注意保存当前盘点单");
                    return;
                }
            }
            catch (Exception ignored)
            {
                ignored.printStackTrace();
            }
            viewModel.addStocktakingDetail(bill, itemInfo);
            // The new row's index is taken as the last position, so this relies on
            // addStocktakingDetail appending at the end of the list.
            index = viewModel.getStocktakingDetailLiveData().getValue().size() - 1;
        }
        detailAdapter.setCurrentSelectIndex(index);
        binding.theItemRecyclerView.scrollToPosition(index);
        // Mode 0 opens the quantity dialog for the row and mode 1 adds one to its count. Any other
        // value only selects and scrolls to the row.
        int qtyScanByOne = GCFunc.getStocktakingQtyInputMode();
        if (qtyScanByOne == 0)
        {
            //弹出数量输入框
            try
            {
                StocktakingDetail detail = viewModel.getStocktakingDetailLiveData().getValue().get(index);
                StocktakingSetQtyDialogFragment.newInstance(detail).show(getChildFragmentManager(), null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (qtyScanByOne == 1)
        {
            //扫码枪输入方式一次只录入一件
            viewModel.increaseStocktakingDetail(index);
        }
    }

    /**
     * 商品列表项 点击
     */
    @Override
    public void onItemClicked(int index, StocktakingDetail item)
    {
        if (bill.status >= 0)
        {
            SylalinAlertDialog.show(mActivity, "未启用编辑", "请在右上角更多功能菜单中启用编辑后再录入商品");
            return;
        }
        try
        {
            // Opens the quantity dialog for the tapped row; a failure to show it is printed and
            // ignored.
            StocktakingSetQtyDialogFragment.newInstance(item).show(getChildFragmentManager(), null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 数量+1
     */
    @Override
    public void onAddQty(int index, StocktakingDetail item)
    {
        if (bill.status >= 0)
        {
            SylalinAlertDialog.show(mActivity, "未启用编辑", "请在右上角更多功能菜单中启用编辑后再录入商品");
            return;
        }
        viewModel.increaseStocktakingDetail(index);
    }

    /**
     * 数量-1
     */

    @Override
    public void onDecQty(int position, StocktakingDetail detail)
    {
        if (bill.status >= 0)
        {
            SylalinAlertDialog.show(mActivity, "未启用编辑", "请在右上角更多功能菜单中启用编辑后再录入商品");
            return;
        }
        if (detail.checkQty - 1 < 0)
            Toasty.warning(mActivity, "数量不能减到负值", Toast.LENGTH_SHORT).show();
        viewModel.decreaseStocktakingDetail(position);
    }

    /**
     * 删除
     */

    @Override
    public void onDelete(int position, StocktakingDetail detail)
    {
        if (bill.status >= 0)
        {
            SylalinAlertDialog.show(mActivity, "未启用编辑", "请在右上角更多功能菜单中启用编辑后再录入商品");
            return;
        }
        // The row is removed by its object, not by the adapter position passed in.
        viewModel.removeStocktakingDetail(detail);
    }

    /**
     * 打开右上角菜单
     */
    private void onShowMenu()
    {
        // Menu choices are matched by their exact label text: one enables editing, the other
        // deletes the bill.
        StocktakingPopupWindow popupWindow = new StocktakingPopupWindow(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setListener((item) -> {
            if (item.equals("编辑"))
            {
                // Only status 1 is refused here. Status 0 and negative bills both go through the
                // local write below.
                if (bill.status == 1)
                {
                    SylalinAlertDialog.show(mActivity, "已审核的盘点单不能编辑", null);
                }
                else
                {
                    ProgressFragment progressFragment = ProgressFragment.show(mActivity, "正在将数据写入本地...");
                    // The bill and all current detail rows are written on a background thread.
                    // Only after both writes does the main thread close the progress dialog and
                    // show the success toast, so the toast never appears before the data is
                    // stored.
                    GCD.dispatch_async_in_thread(() -> {
                        //修改盘点单，启用编辑
                        viewModel.addStocktakingBill(bill);
                        //把当前明细数据写入本地
                        DbSale.addStocktakingDetails(viewModel.getStocktakingDetailLiveData().getValue());
                        GCD.dispatch_async_in_main_thread(() -> {
                            progressFragment.dismissAllowingStateLoss();
                            Toasty.success(mActivity, "已启用编辑", Toast.LENGTH_SHORT).show();
                        });
                    });
                }
            }
            else if (item.equals("删单"))
            {
                if (bill.status == 1)
                {
                    SylalinAlertDialog.show(mActivity, "已审核盘点单不能删除", null);
                }
                else
                {
                    // Deletion runs only after confirmation; its progress and result arrive
                    // through the LoadingState model 8 branch.
                    SylalinAlertDialog.choice(mActivity, "删除盘点单？", null, "取消", null, "删除", () -> viewModel.delete(bill));
                }
            }
        });
        popupWindow.showAsDropDown(binding.theMenuImageView);
    }

    /**
     * 点击下拉框选择商品
     *
     * @param position 点击的列表索引
     * @param itemInfo 选中对象
     */
    @Override
    public void onSelectItemInfo(int position, ItemInfo itemInfo)
    {
        // The popup is closed before the stock query, so a second pick cannot be made while the
        // item is being added.
        mSearchResultListPopupWindow.dismiss();
        //查询库存后add到盘点单
        viewModel.queryItemStock(itemInfo, (success, itemStock, msg) -> {
            addStocktakingItem(itemInfo);
        });
    }

    /**
     * 点击【保存】
     */
    private void onSave()
    {
        // For an editable bill the memo is stored first. Status 0 and 1 then only get a dialog;
        // any other status asks before calling viewModel.save.
        if (bill.status < 0)
        {
            bill.memo = binding.theMemoEditText.getText().toString();
            viewModel.updateStocktakingBill(bill);
        }
        if (bill.status == 0)
        {
            SylalinAlertDialog.show(mActivity, null, "当前盘点单未启用编辑，不需要保存");
        }
        else if (bill.status == 1)
        {
            SylalinAlertDialog.show(mActivity, null, "当前盘点单已审核，保存操作无效");
        }
        else
        {
            SylalinAlertDialog.choice(mActivity, "保存盘点单？", null, "取消", null, "保存", () -> viewModel.save(bill));
        }
    }

    /**
     * 点击【审核】
     */
    private void onApprove()
    {
        if (bill.status == 1)
        {
            SylalinAlertDialog.show(mActivity, null, "盘点单已经审核，不能再次审核");
        }
        else if (bill.sheetNo.contains("TMP"))
        {
            SylalinAlertDialog.show(mActivity, null, "盘点单未保存到后台，不能审核");
        }
        else
        {
            // A negative status here means local edits exist. The user can approve without saving
            // them, and those edits are not sent with the approval.
            if (bill.status < 0)
            {
                SylalinAlertDialog.choice(mActivity, "存在未保存的数据", "不保存直接审核？", "取消", null, "审核", () -> viewModel.approve(bill));
            }
            else
            {
                SylalinAlertDialog.choice(mActivity, "审核盘点单？", null, "取消", null, "审核", () -> viewModel.approve(bill));
            }
        }
    }

    private void onCameraScan()
    {
        // The setting picks the scanner: a dialog fragment shown over this screen or a separate
        // activity. No scan result is read back in this method.
        boolean userZxing = ExtFunc.useZxingBarcodeScanning();
        if (userZxing)
        {
            CameraScanDialogFragment cameraScanDialogFragment = new CameraScanDialogFragment();
            cameraScanDialogFragment.show(this.getChildFragmentManager(), null);
        }
        else
        {
            Intent intent = new Intent(mActivity, CameraScanActivity.class);
            startActivity(intent);
        }
    }
}
