/*
 * Bottom-anchored cart dialog that lists the current bill's rows from the activity-scoped
 * SaleViewModel. From it the operator can clear the cart, or remove, present, discount or reprice
 * the row selected in ShoppingCartSaleFlowAdapter. The adapter owns the selection index; each
 * action reads it, checks it against the row list, then calls into the view model, while quantity
 * taps in rows come back through the Listener callbacks. Discounting, repricing and presenting
 * first check a grant on the current operator and, when it is missing, open an authorization
 * dialog before running. Each change of the row list redraws all rows and recomputes the quantity
 * and amount totals from the database.
 */
package com.sylalin.dessert.sale;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.Operator;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.databinding.DialogFragmentShoppingCartBinding;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.http.DispatchTask;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.SylalinAlertDialog;

import java.util.concurrent.TimeUnit;

/**
 * Implements the adapter's Listener so row-level taps arrive here; binding, adapter and view model
 * are fields so the click handlers and totals can reach them.
 */
public class ShoppingCartDialogFragment extends BaseDialogFragment implements ShoppingCartSaleFlowAdapter.Listener {

    AppCompatActivity mActivity;
    DialogFragmentShoppingCartBinding binding;
    ShoppingCartSaleFlowAdapter mSaleFlowAdapter;

    SaleViewModel saleViewModel;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onCreateView assigns this again from getActivity(); both casts expect an
        // AppCompatActivity host.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView (@NonNull LayoutInflater inflater,
                              @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState){

        setupTheme();

        setFrameRatio(1, 0.68);
        setCancelable(true);

        // Anchors the dialog's window to the bottom edge of the screen; the null check skips this
        // if the dialog has no window.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }

        binding = DialogFragmentShoppingCartBinding.inflate(inflater);

        mActivity = (AppCompatActivity) getActivity();
        // Scoped to the activity, not the fragment, so this dialog shares the bill, rows, member
        // and operator state with the screen that opened it.
        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);

        binding.theSaleFlowRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter gets the bill and the row list as they are at this moment; it reads saleWay
        // from the bill and draws rows from the list.
        mSaleFlowAdapter = new ShoppingCartSaleFlowAdapter(mActivity, saleViewModel.getSaleBillLiveData().getValue(), saleViewModel.getSaleFlowLiveData().getValue());
        mSaleFlowAdapter.setListener(this);
        binding.theSaleFlowRecyclerView.setAdapter(mSaleFlowAdapter);

        // Observing with the view lifecycle owner stops these updates once the dialog's view is
        // destroyed.
        saleViewModel.getSaleFlowLiveData().observe(getViewLifecycleOwner(), ignored-> {
            mSaleFlowAdapter.notifyDataSetChanged();

            updateTotalInfoDisplay();
        });

        // throttleFirst lets only the first click in each 600 ms window through, so a double tap
        // cannot run an action twice; every button here has the same guard.
        RxView.clicks(binding.theTextViewClearCart)
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(ignored-> {
                    // Resets the whole bill in the view model and closes the dialog;
                    // dismissAllowingStateLoss still dismisses if the activity state has already
                    // been saved.
                    saleViewModel.resetSaleBill();

                    dismissAllowingStateLoss();
                });

        RxView.clicks(binding.theRemoveButton)
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(ignored-> onRemove());

        RxView.clicks(binding.thePresentButton)
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(ignored-> onPresent());

        RxView.clicks(binding.theDiscountButton)
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(ignored-> onDiscount());

        RxView.clicks(binding.theChangePriceButton)
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(ignored-> onBargainning());

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }   // onResume

    // -----------------------------
    // implement of interface Listener
    @Override
    public void onItemClicked(int position, SaleFlow flow) {

    }

    /**
     * Quantity changes are not applied here: the tapped row is posted as a global event with a
     * code per action (6 decrease, 7 increase, 5 set) for its subscriber to handle.
     */
    @Override
    public void onDecItemQty(int position, SaleFlow flow) {
        GlobalEvent.post(6, flow);
    }

    @Override
    public void onAddItemQty(int position, SaleFlow flow) {
        GlobalEvent.post(7, flow);
    }

    @Override
    public void onSetItemQty(int position, SaleFlow flow) {
        GlobalEvent.post(5, flow);
    }
    // -----------------------------

    private void updateTotalInfoDisplay() {
        // show sale flow total info

        // show qty

        String qtyInfo = "数量：" + ExtFunc.formatDoubleValue4(DbSale.getBillItemQty(saleViewModel.getSaleBillLiveData().getValue().billNo));
        // Both totals are queried from DbSale by the bill number rather than summed from the row
        // list.
        binding.theQtyTextView.setText(qtyInfo);

        // show amount
        String amountInfo = saleViewModel.getSaleBillLiveData().getValue().saleWay == 0 ? "金额：￥" : "金额：￥-";

        // When saleWay is not 0, a minus sign follows the currency symbol so the amount reads as
        // negative.
        amountInfo += ExtFunc.formatDoubleValueEx(DbSale.getBillTotalAmount(saleViewModel.getSaleBillLiveData().getValue().billNo));

        binding.theAmountTextView.setText(amountInfo);
    }

    private void onRemove() {

        // The selection starts at 0 in the adapter; the range check rejects an index past the end,
        // e.g. with 3 rows only 0 to 2 pass and index 3 shows the select-a-row alert.
        int selectedIndex = mSaleFlowAdapter.getSelectedIndex();
        if (selectedIndex >= 0 && selectedIndex <= saleViewModel.getSaleFlowLiveData().getValue().size() - 1) {
            SaleFlow flow = saleViewModel.getSaleFlowLiveData().getValue().get(selectedIndex);
            // Removing sets the row's quantity to 0 through the view model instead of deleting it
            // from the list here.
            saleViewModel.setSaleFlowQty(flow, 0);
        } else {
            SylalinAlertDialog.show(mActivity, "需要选中一行商品才能继续当前操作", null);
        }
    }

    /**
     * The log entry is written before any check, so rejected attempts are logged too.
     */
    private void onDiscount() {
        // discount operate
        DbBase.addOperatorLog("折扣");

        int selectedIndex = mSaleFlowAdapter.getSelectedIndex();
        if (selectedIndex >= 0 && selectedIndex <= saleViewModel.getSaleFlowLiveData().getValue().size() - 1) {
            SaleFlow saleFlow = saleViewModel.getSaleFlowLiveData().getValue().get(selectedIndex);
            // Rows are refused in this order: discountType 6 while member info is loaded,
            // discountType 5 (rows onPresent treats as presented), then discountAble false; each
            // shows its own alert and stops.
            if (saleFlow.discountType == 6 && saleViewModel.getMemberInfoLiveData().getValue() != null) {
                SylalinAlertDialog.show(mActivity, "已使用次卡的商品不能折扣", "请先取消会员");
                return;
            }

            if (saleFlow.discountType == 5) {
                SylalinAlertDialog.show(mActivity, "已赠送商品不能折扣", null);
                return;
            }

            if (!saleFlow.discountAble) {
                SylalinAlertDialog.show(mActivity, "商品不可折扣", null);
                return;
            }

            // get operator
            Operator[] operator = {saleViewModel.getOperator()};
            // The operator sits in a one-element array so the lambda sees a replacement: the task
            // reads operator[0] only when it runs, so after authorization the discount dialog
            // receives the approving operator.
            DispatchTask task = () -> DiscountDialogFragment.newInstance(operator[0], selectedIndex, new AsyncCompleteBlockWithParcelable<Integer>() {
                @Override
                public void onComplete(boolean result, Integer pricePercent, String returnMessage) {
                    // Only a confirmed result applies the returned percentage to the captured row
                    // through discountOne.
                    if (result) {
                        saleViewModel.discountOne(saleFlow, pricePercent);
                    }
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int flags) {}
            }).show(getChildFragmentManager(), null);

            // Grant 2 is required; without it the task is not run now but only after the
            // authorization dialog reports success with the approving operator.
            if (!operator[0].hasGrant(2)) {
                SylalinAlertDialog.choice(mActivity, "你没有折扣权限", "请选择他人授权", "取消", null, "授权", ()-> {
                    EmpowerDialogFragment.newInstance("折扣授权",
                            2,
                            new AsyncCompleteBlockWithParcelable<Operator>() {
                                @Override
                                public void onComplete(boolean result, Operator returnValue, String returnMessage) {
                                    if (result) {
                                        operator[0] = returnValue;
                                        task.execute();
                                    }
                                }

                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel parcel, int flags) {}
                            }).show(getChildFragmentManager(), null);
                });
            } else {
                task.execute();
            }
        } else {
            SylalinAlertDialog.show(mActivity, "需要选中一行商品才能继续当前操作", null);
        }
    }

    private void onBargainning() {
        // Same flow as onDiscount, but with grant 1 and BargainningDialogFragment, which returns a
        // new price instead of a percentage.
        DbBase.addOperatorLog("议价");

        int selectedIndex = mSaleFlowAdapter.getSelectedIndex();
        if (selectedIndex >= 0 && selectedIndex <= saleViewModel.getSaleFlowLiveData().getValue().size() - 1) {
            SaleFlow saleFlow = saleViewModel.getSaleFlowLiveData().getValue().get(selectedIndex);
            if (saleFlow.discountType == 6 && saleViewModel.getMemberInfoLiveData().getValue() != null) {
                SylalinAlertDialog.show(mActivity, "已使用次卡的商品不能议价", "请先取消会员");
                return;
            }

            if (saleFlow.discountType == 5) {
                SylalinAlertDialog.show(mActivity, "已赠送商品不能议价", null);
                return;
            }

            // The permission flag depends on the edition: allowChangePrice when
            // GCFunc.isXyEdition() is true, otherwise discountAble.
            if (GCFunc.isXyEdition() ? !saleFlow.allowChangePrice : !saleFlow.discountAble) {
                SylalinAlertDialog.show(mActivity, "商品不可议价", null);
                return;
            }

            // get operator
            Operator[] operator = {saleViewModel.getOperator()};
            DispatchTask task = () -> BargainningDialogFragment.newInstance(operator[0], selectedIndex, new AsyncCompleteBlockWithParcelable<Double>() {
                @Override
                public void onComplete(boolean result, Double returnValue, String returnMessage) {
                    if (result) {
                        // For item code 99999999 the entered price also overwrites originalPrice
                        // before barginningOne, so its original price becomes the entered price as
                        // well.
                        if (saleFlow.itemCode.equalsIgnoreCase("99999999") ) {
                            saleFlow.originalPrice = returnValue;
                        }

                        saleViewModel.barginningOne(saleFlow, returnValue);
                    }
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int flags) {}
            }).show(getChildFragmentManager(), null);

            if (!operator[0].hasGrant(1)) {
                SylalinAlertDialog.choice(mActivity, "你没有议价权限", "请选择他人授权", "取消", null, "授权", ()-> {
                    EmpowerDialogFragment.newInstance("议价授权",
                            1,
                            new AsyncCompleteBlockWithParcelable<Operator>() {
                                @Override
                                public void onComplete(boolean result, Operator returnValue, String returnMessage) {
                                    if (result) {
                                        operator[0] = returnValue;
                                        task.execute();
                                    }
                                }

                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel parcel, int flags) {}
                            }).show(getChildFragmentManager(), null);
                });
            } else {
                task.execute();
            }
        } else {
            SylalinAlertDialog.show(mActivity, "需要选中一行商品才能继续当前操作", null);
        }
    }

    private void onPresent() {
        // Logs first and, unlike discount and repricing, acts on the row directly without a value
        // dialog.
        DbBase.addOperatorLog("赠送");

        int selectedIndex = mSaleFlowAdapter.getSelectedIndex();
        if (selectedIndex >= 0 && selectedIndex <= saleViewModel.getSaleFlowLiveData().getValue().size() - 1) {
            SaleFlow flow = saleViewModel.getSaleFlowLiveData().getValue().get(selectedIndex);
            if (flow.discountType == 6 && saleViewModel.getMemberInfoLiveData().getValue() != null) {
                SylalinAlertDialog.show(mActivity, "已使用次卡的商品不能赠送", "请先取消会员");
                return;
            }

            // A discountType 5 row counts as already presented, so pressing present again cancels
            // it instead of alerting.
            if (flow.discountType == 5) {
                saleViewModel.cancelSaleFlowPresent(flow);
                return;
            }

            // Same edition switch as repricing, with allowGive in place of allowChangePrice.
            if (GCFunc.isXyEdition() ? !flow.allowGive : !flow.discountAble) {
                SylalinAlertDialog.show(mActivity, "商品不可赠送", null);
                return;
            }

            // Grant 8192 is checked on the current operator; without it the present runs only
            // after the authorization dialog reports success.
            if (!saleViewModel.getOperator().hasGrant(8192)) {
                DispatchTask task = ()-> {
                    saleViewModel.saleFlowPresent(flow);
                };
                SylalinAlertDialog.choice(mActivity, "你没有赠送权限", "请选择他人授权", "取消", null, "授权", ()->{
                    EmpowerDialogFragment.newInstance("赠送授权",
                                    8192, new AsyncCompleteBlockWithParcelable<Operator>() {
                                        @Override
                                        public void onComplete(boolean result, Operator returnValue, String returnMessage) {
                                            if (result) {
                                                task.execute();
                                            }
                                        }

                                        @Override
                                        public int describeContents() {
                                            return 0;
                                        }

                                        @Override
                                        public void writeToParcel(Parcel parcel, int flags) {}
                                    })
                            .show(getChildFragmentManager(), null);
                });
            } else {
                saleViewModel.saleFlowPresent(flow);
            }
        } else {
            SylalinAlertDialog.show(mActivity, "需要选中一行商品才能继续当前操作", null);
        }
    }
}
