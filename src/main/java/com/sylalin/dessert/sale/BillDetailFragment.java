/*
 * Shows the detail screen for the current sale bill. It lists the items and shows the bill number,
 * member and salesperson, plus the total, promotion, amount-due and change figures, all read from
 * the SaleViewModel and PayViewModel held by the hosting activity. Setup waits for an idle
 * handler, and after that LiveData observers redraw the header and totals whenever the bill,
 * member or item list changes. A drop-down menu leads to member, salesperson, discount, bargaining
 * and memo actions. Discount and bargaining are refused for WeChat-confirmed orders or once a
 * payment exists, and another operator can authorize them when the current one lacks the grant.
 */
package com.sylalin.dessert.sale;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.BillNoUtil;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.Operator;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.databinding.FragmentBillDetailBinding;
import com.sylalin.dessert.pay.PayFragment;
import com.sylalin.dessert.pay.PayViewModel;
import com.sylalin.dessert.vip.InputVipFragment;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.http.DispatchTask;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.SylalinAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BillDetailFragment extends BaseFragment {
    FragmentBillDetailBinding binding;

    private SaleViewModel saleViewModel;
    private PayViewModel payViewModel;
    private BillDetailAdapter billDetailAdapter;

    /**
     * Copy of the bill's item rows, read from the database just before a discount or bargain
     * dialog opens. Cancelling an existing whole-bill discount hands a copy of it to
     * cancelDiscountBill and then empties it. The discount path always refreshes it, while the
     * bargain path only fills it when it is empty, so a bargain made after a discount keeps the
     * rows from before the discount.
     */
    private final ArrayList<SaleFlow> mBackupSaleFlows = new ArrayList<>();
    // 是否允许重复打折
    private boolean mIsDiscountRepeatable = false;
    // 是否微单确认订单
    private boolean mIsWechatOrder = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once when the fragment is created. The same flag goes to discountBill and
        // barginningBill. When it is false, bargaining also needs an item with discountType 0.
        mIsDiscountRepeatable = GCFunc.isDiscountRepeat();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBillDetailBinding.inflate(inflater);

        mActivity = (BaseActivity) getActivity();
        // Both view models are scoped to the activity rather than this fragment, so their state
        // outlives this screen and is the instance any other fragment of the same activity
        // receives.
        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);
        payViewModel = new ViewModelProvider(mActivity).get(PayViewModel.class);
        // PayViewModel is set up with the bill's saleWay here, before showPayInfo reads any of its
        // amounts.
        payViewModel.init(saleViewModel.getSaleBillLiveData().getValue().saleWay);

        // 当单据已提交订单确认时，单据编号不为空
        mIsWechatOrder = !TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo);

        // saleWay 为 1 时为退款
        if (saleViewModel.getSaleBillLiveData().getValue().saleWay == 1) {
            binding.thePayButton.setText("退款");
        }
        // 清空之前的单据备注
        saleViewModel.setMemo("");

        // The real setup runs only when the main thread's message queue goes idle, after this view
        // has been returned. Until then no observers exist and billDetailAdapter is still null.
        // Returning false removes the handler, so setup runs once per view creation.
        Looper.myQueue().addIdleHandler(() -> {
            init();
            initObserver();
            showBillInfo();
            showPayInfo();

            return false;
        });

        return binding.getRoot();
    }

    /**
     * Observers follow the view lifecycle, so they stop when the view is destroyed. Once the owner
     * is started they receive the current value, which redraws the screen again right after the
     * idle setup.
     */
    private void initObserver() {
        // 订单信息发生改变时更新显示
        saleViewModel.getSaleBillLiveData().observe(getViewLifecycleOwner(), newBill -> {
            showBillInfo();
            showPayInfo();
        });

        saleViewModel.getMemberInfoLiveData().observe(getViewLifecycleOwner(), memberInfo -> {
            // 会员信息不为空显示会员信息
            showBillInfo();
        });

        // 订单商品发生改变时更新显示
        saleViewModel.getSaleFlowLiveData().observe(getViewLifecycleOwner(), newFlows -> {
            // 刷新商品列表及底部价格信息
            billDetailAdapter.notifyDataSetChanged();
            // Totals come from PayViewModel, so they are read again after any change to the item
            // list.
            showPayInfo();
        });
    }

    /**
     * Throttling with throttleFirst lets the first click through and drops further clicks within
     * 600 ms, so a double tap opens a single PayFragment or menu.
     */
    private void init() {
        // 设置销售列表
        binding.theSaleFlowRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // 初始化销售详情列表
        billDetailAdapter = new BillDetailAdapter(
                mActivity,
                saleViewModel.getSaleBillLiveData().getValue(),
                saleViewModel.getSaleFlowLiveData().getValue()
        );
        // The adapter is built with the bill and item list values present at this moment. The
        // item-list observer only calls notifyDataSetChanged and never hands the adapter a
        // different list object.
        binding.theSaleFlowRecyclerView.setAdapter(billDetailAdapter);

        // 退出当前页面
        RxView.clicks(binding.theCancelImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> popBackToSale());

        // 更多按钮
        RxView.clicks(binding.theMoreImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> onShowMenu());

        // 收款按钮
        RxView.clicks(binding.thePayButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> onPay());
    }

    /**
     * Called at setup and from both the bill and member observers, so each branch sets visibility
     * explicitly rather than relying on the layout's default.
     */
    private void showBillInfo() {
        // 显示当前订单单号
        binding.billNoTextView.setText(saleViewModel.getSaleBillLiveData().getValue().billNo);

        // 会员信息不为空显示会员信息
        if (saleViewModel.getMemberInfoLiveData().getValue() != null) {
            binding.vipInfoTextView.setText(saleViewModel.getMemberInfoLiveData().getValue().code);
            binding.vipInfoLayout.setVisibility(View.VISIBLE);
        } else {
            binding.vipInfoLayout.setVisibility(View.GONE);
        }

        // 营业员模块显示
        if (!TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().saleManName)) {
            binding.saleManInfoTextView.setText(saleViewModel.getSaleBillLiveData().getValue().saleManName);
            binding.saleManInfoLayout.setVisibility(View.VISIBLE);
        } else {
            binding.saleManInfoLayout.setVisibility(View.GONE);
        }
    }

    private void showPayInfo() {
        // saleWay 1 marks a refund, so total, promotion and amount due are shown negated: a total
        // of 25.00 is displayed as -25.00. The change amount is never multiplied by the sign.
        int symbol = saleViewModel.getSaleBillLiveData().getValue().saleWay == 1 ? -1 : 1;

        // 显示合计、优惠、应收金额
        binding.totalAmtTextView.setText(ExtFunc.formatDoubleValueEx(payViewModel.getSrcTotalAmount() * symbol));
        binding.promotionAmtTextView.setText(ExtFunc.formatDoubleValueEx(payViewModel.getPromotionAmount() * symbol));
        binding.needPayAmtTextView.setText(ExtFunc.formatDoubleValueEx(payViewModel.getCurrentNeedPayAmount() * symbol));
        binding.oddChgTextView.setText(ExtFunc.formatDoubleValueEx(payViewModel.getOddAmt()));
    }

    private void onPay() {
        mActivity.navigationAdd(new PayFragment());
    }

    /**
     * 点击更多按钮弹出清单更多菜单列表
     */
    private void onShowMenu() {
        // A value of -2 matches ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes itself to
        // its menu content.
        BillDetailMenuPopupWindow popupWindow = new BillDetailMenuPopupWindow(mActivity, -2, -2);
        popupWindow.setListener(title -> {
            // The cases must match the exact title strings sent by BillDetailMenuPopupWindow. Any
            // other title matches no case and does nothing.
            switch (title) {
                case "议价":
                    onBargainning();
                    break;
                case "折扣":
                    onDiscount();
                    break;
                case "营业员":
                    inputSaleMan();
                    break;
                case "会员":
                    inputVipInfo();
                    break;
                case "备注":
                    onSetMemo();
                    break;
            }
        });
        popupWindow.showAsDropDown(binding.theMoreImageView);
    }

    /**
     * 会员信息输入
     * 在微信确认订单时不可更改
     */
    private void inputVipInfo() {
        if (mIsWechatOrder) {
            SylalinAlertDialog.show(mActivity, "微订单确认不支持更改会员", null);
        } else {
            // An attached member is removed only after the user confirms. setMemberInfo(null) then
            // fires the member observer, which hides the member row.
            if (saleViewModel.getMemberInfoLiveData().getValue() != null) {
                SylalinAlertDialog.ask(mActivity, "取消会员？", null, "否", null, "是",
                        () -> saleViewModel.setMemberInfo(null));
            } else {
                mActivity.navigationAdd(new InputVipFragment());
            }
        }
    }

    /**
     * 营业员信息输入
     */
    private void inputSaleMan() {
        // A saleManId above 0 means a salesperson is set and offers to cancel it. Zero or a
        // negative value opens the picker instead.
        if (saleViewModel.getSaleBillLiveData().getValue().saleManId > 0) {
            SylalinAlertDialog.ask(mActivity, "取消营业员？", null, "否", null, "是",
                    () -> saleViewModel.setSaleMan(null));
        } else {
            mActivity.navigationAdd(new SelectSaleManFragment());
        }
    }

    /**
     * 折扣弹窗
     */
    private void onDiscount() {
        // 微信确认订单时不可进行折扣
        if (mIsWechatOrder) {
            SylalinAlertDialog.show(mActivity, "微订单确认不支持折扣", null);
        } else {
            // The attempt is logged before the payment and item checks, so a refused discount is
            // still recorded.
            DbBase.addOperatorLog("整单折扣");
            // 当存在付款记录时，该订单不可折扣
            if (payViewModel.existsPayFlow()) {
                SylalinAlertDialog.show(mActivity, "已存在付款记录，不可折扣", null);
                return;
            }

            boolean hasDiscountableItem = false;
            boolean hasGlobalDiscount = false;
            // The loop does not stop early because both flags are gathered in a single pass over
            // every row.
            for (SaleFlow saleFlow : saleViewModel.getSaleFlowLiveData().getValue()) {
                if (saleFlow.discountAble) {
                    hasDiscountableItem = true;
                }

                // discountType 为 4 时为整单折扣
                if (saleFlow.discountType == 4) {
                    hasGlobalDiscount = true;
                }
            }

            // 已存在整单折扣，则提示取消
            if (hasGlobalDiscount) {
                // When a whole-bill discount already exists, this menu entry acts as an undo.
                // Confirming restores the saved rows, and neither answer opens the discount
                // dialog.
                SylalinAlertDialog.choice(
                        mActivity,
                        null,
                        "当前已有整单折扣，是否取消？",
                        "否",
                        () -> {
                        },
                        "是",
                        () -> {
                            // A copy is passed so that clearing the backup right afterwards cannot
                            // empty the list given to cancelDiscountBill.
                            ArrayList<SaleFlow> saleFlows = new ArrayList<>(mBackupSaleFlows);
                            saleViewModel.cancelDiscountBill(saleFlows);
                            mBackupSaleFlows.clear();
                        }
                );

                return;
            }

            if (!hasDiscountableItem) {
                SylalinAlertDialog.show(mActivity, "商品列表中不存在可折扣的商品", null);
                return;
            }

            // A one-element array lets the authorization callback swap in a different operator for
            // the task below, since a lambda can only capture effectively final locals.
            final Operator[] operator = {saleViewModel.getOperator()};
            DispatchTask discountTask = () -> {
                // 备份折扣前订单流水
                mBackupSaleFlows.clear();
                // The snapshot is reloaded by the current bill number every time, so it holds the
                // rows as they stood before this discount.
                mBackupSaleFlows.addAll(DbSale.getSaleFlows(BillNoUtil.getCurrentBillNo()));

                DiscountDialogFragment.newInstance(
                        operator[0],
                        new AsyncCompleteBlockWithParcelable<Integer>() {
                            @Override
                            public void onComplete(boolean success, Integer discount, String error) {
                                if (success) {
                                    saleViewModel.discountBill(discount, mIsDiscountRepeatable);
                                }
                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel parcel, int flags) {
                            }
                        }
                ).show(getChildFragmentManager(), null);
            };

            // 权限 4 为折扣权限
            if (!operator[0].hasGrant(4)) {
                // Without grant 4, the user may ask someone else to authorize. On success, the
                // authorizing operator replaces operator[0] and the same task runs, so the dialog
                // opens for that operator. Cancelling or a failed authorization leaves the bill
                // unchanged.
                SylalinAlertDialog.choice(
                        mActivity,
                        "你没有折扣权限",
                        "请选择他人授权",
                        "取消",
                        null,
                        "授权",
                        () -> EmpowerDialogFragment.newInstance(
                                "折扣授权",
                                4,
                                new AsyncCompleteBlockWithParcelable<Operator>() {
                                    @Override
                                    public void onComplete(boolean success, Operator out, String error) {
                                        if (success) {
                                            operator[0] = out;
                                            discountTask.execute();
                                        }
                                    }

                                    @Override
                                    public int describeContents() {
                                        return 0;
                                    }

                                    @Override
                                    public void writeToParcel(Parcel parcel, int flags) {
                                    }
                                }
                        ).show(getChildFragmentManager(), null)
                );
            } else {
                discountTask.execute();
            }
        }
    }

    /**
     * 议价操作
     */
    private void onBargainning() {
        // 微信确认订单时不可进行议价
        if (mIsWechatOrder) {
            SylalinAlertDialog.show(mActivity, "微订单确认不支持议价", null);
        } else {
            DbBase.addOperatorLog("整单议价");

            // 当存在付款记录时，该订单不可议价
            if (payViewModel.existsPayFlow()) {
                SylalinAlertDialog.show(mActivity, "已存在付款记录，不可议价", null);
                return;
            }

            // 若不允许重复打折，则判断条件限制
            if (!mIsDiscountRepeatable) {
                // This check runs only when repeat discounting is off. At least one row must be
                // price-changeable and have discountType 0. The editable flag depends on the
                // edition: allowChangePrice when isXyEdition is true, otherwise discountAble. With
                // repeat discounting on, the dialog opens without any item check.
                boolean existsBargainItem = false;
                for (SaleFlow saleFlow : saleViewModel.getSaleFlowLiveData().getValue()) {
                    if ((GCFunc.isXyEdition() ? saleFlow.allowChangePrice : saleFlow.discountAble) && (saleFlow.discountType == 0)) {
                        existsBargainItem = true;
                        break;
                    }
                }

                if (!existsBargainItem) {
                    SylalinAlertDialog.show(mActivity, "商品列表中不存在可议价的商品", null);
                    return;
                }
            }

            final Operator[] operator = {saleViewModel.getOperator()};
            DispatchTask bargainningTask = () -> {
                // Unlike the discount path, an existing backup is kept. After a discount and then
                // a bargain, the saved rows still come from before the discount.
                if (mBackupSaleFlows.size() == 0) {
                    mBackupSaleFlows.addAll(DbSale.getSaleFlows(BillNoUtil.getCurrentBillNo()));
                }

                BargainningDialogFragment.newInstance(
                        operator[0],
                        new AsyncCompleteBlockWithParcelable<Double>() {
                            @Override
                            public void onComplete(boolean success, Double price, String error) {
                                if (success) {
                                    saleViewModel.barginningBill(price, mIsDiscountRepeatable);
                                }
                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel parcel, int flags) {
                            }
                        }
                ).show(getChildFragmentManager(), null);
            };

            // 权限 1 为议价权限
            if (!operator[0].hasGrant(1)) {
                // Same authorization flow as discounting, but checked and requested with grant 1.
                SylalinAlertDialog.choice(
                        mActivity,
                        "你没有议价权限",
                        "请选择他人授权",
                        "取消",
                        null,
                        "授权",
                        () -> EmpowerDialogFragment.newInstance(
                                "议价授权",
                                1,
                                new AsyncCompleteBlockWithParcelable<Operator>() {
                                    @Override
                                    public void onComplete(boolean success, Operator out, String error) {
                                        if (success) {
                                            operator[0] = out;
                                            bargainningTask.execute();
                                        }
                                    }

                                    @Override
                                    public int describeContents() {
                                        return 0;
                                    }

                                    @Override
                                    public void writeToParcel(Parcel parcel, int flags) {
                                    }
                                }
                        ).show(getChildFragmentManager(), null)
                );
            } else {
                bargainningTask.execute();
            }
        }
    }

    /**
     * 订单备注弹窗
     */
    private void onSetMemo() {
        // The input is prefilled with the current memo. The memo is stored only when the callback
        // flag is false, and any other result leaves it unchanged. Every new view of this screen
        // clears the memo in onCreateView.
        SylalinAlertDialog.showInputDialog(mActivity, "请输入订单备注", saleViewModel.getSaleBillLiveData().getValue().memo,
                32,
                (b, text) -> {
                    if (!b) {
                        saleViewModel.setMemo(text);
                    }
                });
    }

    private void popBackToSale() {
        // WeChat orders ask for confirmation because leaving resets the whole sale bill. Other
        // bills are left intact. Both paths post the same global event before popping back.
        if (!TextUtils.isEmpty(saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo)) {
            SylalinAlertDialog.choice(
                    mActivity,
                    "微订单支付时退出将会清除所有数据",
                    "是否仍然退出？",
                    "否",
                    null,
                    "是",
                    () -> {
                        saleViewModel.resetSaleBill();
                        GlobalEvent.post(3, null);
                        mActivity.navigationPopBack();
                    }
            );
        } else {
            GlobalEvent.post(3, null);
            mActivity.navigationPopBack();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back button goes through the same path as the close icon, including the
        // WeChat-order confirmation.
        popBackToSale();
    }
}
