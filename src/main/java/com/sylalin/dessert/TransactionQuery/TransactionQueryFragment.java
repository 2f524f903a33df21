/*
 * Lists sale bills, lets the operator search them locally or online, and offers per-bill detail,
 * receipt reprint and upload actions. Setup runs in an idle handler: it loads local bills into
 * mBills, the list handed to the adapter, and later queries clear and refill that list before
 * notifying the adapter. The search icon, the keyboard search or Enter key, and a global scan
 * event all lead to onQuery. Reprint and upload first check a grant or the bill status, run the
 * slow work on a worker thread, and report results in alert dialogs.
 */
package com.sylalin.dessert.TransactionQuery;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMReact;
import com.sylalin.dessert.ArtificialVM.VMTransaction;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.Operator;
import com.sylalin.dessert.dao.PayFlow;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbLocal;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.databinding.FragmentTransactionQueryBinding;
import com.sylalin.dessert.pojo.TransactionBill;
import com.sylalin.dessert.sale.EmpowerDialogFragment;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.http.GCD;
import com.sylalin.printer.PrinterUtils;
import com.sylalin.printer.WifiPrinter;
import com.sylalin.printer.bt.BtPrinter;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import es.dmoral.toasty.Toasty;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TransactionQueryFragment extends BaseFragment implements TransactionBillAdapter.Listener, TextView.OnEditorActionListener {
    FragmentTransactionQueryBinding binding;
    TransactionBillAdapter mTransactionBillAdapter;
    /**
     * The same list object given to the adapter; queries clear and refill it instead of assigning
     * a new list, so the adapter keeps seeing current rows.
     */
    ArrayList<TransactionBill> mBills;

    /**
     * Subscription to global events, created inside the idle handler and released in onDestroy.
     */
    private Disposable disposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentTransactionQueryBinding.inflate(inflater);

        mActivity = (BaseActivity) getActivity();
        binding.billRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // Deferred until the main looper is idle, so the view is returned first; mBills and
        // mTransactionBillAdapter stay null until this runs.
        Looper.myQueue().addIdleHandler(() -> {
            // event 1 opens the side menu
            RxView.clicks(binding.theMenuImageView)
                    .throttleFirst(600, TimeUnit.MILLISECONDS)
                    .subscribe(unit -> {
                        GlobalEvent.post(1, null);
                    });

            mBills = DbLocal.querySaleBills("");
            // The progress layout is hidden only after the initial local load has finished.
            binding.theProgressLayout.setVisibility(View.GONE);

            mTransactionBillAdapter = new TransactionBillAdapter(mActivity, mBills);
            mTransactionBillAdapter.setListener(this);
            binding.billRecyclerView.setAdapter(mTransactionBillAdapter);

            RxView.clicks(binding.theSearchImageView)
                    .throttleFirst(600, TimeUnit.MILLISECONDS)
                    .subscribe(unit -> {
                        onQuery();
                    });

            binding.theInputEditText.setOnEditorActionListener(this);

            // event 22 carries a scanned bill number
            disposable = GlobalEvent.addObserve(event -> {
                if (event.code == 22) {
                    // A scan arriving while this fragment is not shown is ignored here.
                    if (isVisible()) {
                        binding.theInputEditText.setText((String) event.data);
                        // Moves the cursor to the end of the scanned text before querying.
                        binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                        onQuery();
                    }
                }
            });

            // Returning false removes the idle handler, so this setup runs only once.
            return false;
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the scan subscription made in the idle handler.
        GlobalEvent.removeObserve(disposable);
    }

    @Override
    public void onSelectBill(int index, TransactionBill bill) {
        TransactionBillDetailDialogFragment.newInstance(bill).show(getChildFragmentManager(), null);
    }

    @Override
    public void onPrintBill(int index, TransactionBill bill) {
        // grant 64: reprint receipt
        if (!Operator.hasGrant(DbBase.getUserLoginInfo().posGrant, 64)) {
            // Without the grant, another operator can authorize; printing happens only if that
            // authorization reports finished.
            SylalinAlertDialog.choice(mActivity,
                    "你没有补打小票权限",
                    "请选择他人授权",
                    "取消",
                    () -> {
                    },
                    "授权",
                    () -> EmpowerDialogFragment.newInstance("补打小票权限授权", 64, new AsyncCompleteBlockWithParcelable<Operator>() {
                        @Override
                        public void onComplete(boolean finished, Operator data, String message) {
                            if (finished) {
                                doPrint(bill);
                            }
                        }

                        // The completion block must also be Parcelable; it holds no fields to
                        // write, so both methods are empty.
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(@NonNull Parcel dest, int flags) {

                        }
                    }).show(getChildFragmentManager(), null));
        } else {
            doPrint(bill);
        }
    }

    private void doPrint(TransactionBill bill) {
        // A printer setting of 0 is treated as no printer configured, and nothing is printed.
        if (GCFunc.getPrinter() == 0) {
            SylalinAlertDialog.show(mActivity, "未设置打印机",null);
            return;
        }

        SaleBill saleBill = bill.saleBill;
        // Sale lines are loaded on demand and stored back on the bill, so later reprints or
        // uploads reuse them.
        if (bill.saleFlows.size() == 0) {
            bill.saleFlows = DbLocal.getSaleFlows(saleBill.billNo);
        }

        ProgressFragment dialog = ProgressFragment.show(mActivity, "正在打印...");
        PrinterUtils.initPrinter(mActivity, (finished, printer, message) -> {
            // The progress dialog is dismissed first, whatever the outcome of the printer
            // initialization.
            dialog.dismissAllowingStateLoss();

            if (!finished) {
                SylalinAlertDialog.show(mActivity, "打印失败", "初始化打印机失败\n" + message);
            } else {
                if (printer == null) {
                    SylalinAlertDialog.show(mActivity, "打印失败", "获取打印机对象失败\n" + message);
                } else {
                    // Printing runs off the main thread; Wi-Fi and Bluetooth printers are closed
                    // after each receipt, while other printer types stay open.
                    GCD.dispatch_async_in_thread(() -> {
                        printer.printSaleBill(saleBill, bill.saleFlows, bill.payFlows, true);
                        if (printer instanceof WifiPrinter || printer instanceof BtPrinter) {
                            printer.Close();
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onUploadBill(int index, TransactionBill bill) {
        onUpload(bill);
    }

    private void onUpload(TransactionBill bill) {
        SaleBill saleBill = bill.saleBill;
        // status 10: already uploaded
        if (saleBill.status == 10) {
            SylalinAlertDialog.show(mActivity, "当前销售单已经上传", null);
            return;
        }

        if (bill.saleFlows.size() == 0) {
            bill.saleFlows = DbLocal.getSaleFlows(saleBill.billNo);
        }

        // Copied into effectively final locals so the worker lambda can use them.
        ArrayList<SaleFlow> saleFlows = bill.saleFlows;
        ArrayList<PayFlow> payFlows = bill.payFlows;
        // Filled by VMTransaction.upload with the reason for a failure and shown in the dialogs
        // below.
        StringBuilder errorMsg = new StringBuilder();

        ProgressFragment progressFragment = ProgressFragment.show(mActivity, "正在上传...");
        GCD.dispatch_async_in_thread(() -> {
            // Result codes as handled here: 1 offers a retry, -1 marks the bill as erroneous, and
            // any other value is treated as success.
            int success = VMTransaction.upload(saleBill, saleFlows, payFlows, errorMsg);
            GCD.dispatch_async_in_main_thread(() -> {
                progressFragment.dismissAllowingStateLoss();
                if (success == 1) {
                    SylalinAlertDialog.choice(mActivity, "上传失败", errorMsg.toString(),
                            "取消", null,
                            "重试",() -> {
                                // Retrying calls onUpload again, which reloads the status check
                                // and starts a fresh upload.
                                onUpload(bill);
                            });
                } else if (success == -1) {
                    SylalinAlertDialog.show(mActivity, "当前销售单存在错误无法上传", errorMsg.toString());
                    // Status 65535 is saved to both the local and sale databases, so the row shows
                    // the error after the adapter refresh.
                    saleBill.status = 65535;
                    DbLocal.updateSaleBill(saleBill);
                    DbSale.updateSaleBill(saleBill);
                    mTransactionBillAdapter.notifyDataSetChanged();
                } else {
                    try {
                        SylalinAlertDialog.show(mActivity, "上传成功", null);

                        // Setting status 10 means a later upload attempt stops at the early
                        // already-uploaded check.
                        saleBill.status = 10;
                        DbLocal.updateSaleBill(saleBill);
                        DbSale.updateSaleBill(saleBill);
                        mTransactionBillAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        });
    }

    private void onQuery() {
        // grant 8: transaction query
        if (!Operator.hasGrant(DbBase.getUserLoginInfo().posGrant, 8)) {
            SylalinAlertDialog.show(mActivity, "你没有交易查询权限", null);
            return;
        }

        ExtFunc.hideKeyboard(getView());

        String input = binding.theInputEditText.getText().toString();
        if (TextUtils.isEmpty(input)) {
            SylalinAlertDialog.show(mActivity, "请输入查询单号", null);
            return;
        }

        if (binding.theOnlineQuerySwitch.isChecked()) {
            binding.theProgressLayout.setVisibility(View.VISIBLE);
            // An online result replaces the whole list with exactly one bill built from the
            // response.
            VMReact.queryTrans(input, (finished, response, errorMessage) -> {
                binding.theProgressLayout.setVisibility(View.GONE);
                if (!finished) {
                    SylalinAlertDialog.show(mActivity, "查询失败", errorMessage);
                } else {
                    mBills.clear();

                    TransactionBill bill = new TransactionBill();
                    bill.saleBill = response.saleBill;
                    bill.payFlows = response.payFlows;
                    bill.saleFlows = response.saleFlows;

                    double totalQty = 0;
                    // The bill quantity is the sum of its line quantities, rounded to two
                    // decimals; for example, lines of 1.5 and 2.25 give 3.75.
                    for (SaleFlow flow : response.saleFlows) {
                        totalQty += flow.qty;
                    }
                    bill.totalQty = ExtFunc.round(totalQty, 2);
                    mBills.add(bill);


                    // Clears the selection because old indexes no longer match the refilled list.
                    mTransactionBillAdapter.setCurrentSelectIndex(-1);
                    mTransactionBillAdapter.notifyDataSetChanged();
                }
            });
        } else {
            mBills.clear();
            // The local search result replaces the list; an empty result shows a short info toast
            // instead of an alert.
            mBills.addAll(DbLocal.querySaleBills(input));
            if (mBills.size() == 0) {
                Toasty.info(mActivity, "查询无数据", Toast.LENGTH_SHORT, true).show();
            }

            mTransactionBillAdapter.setCurrentSelectIndex(-1);
            mTransactionBillAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null when the keyboard action fires; otherwise only ACTION_DOWN is
        // accepted, so a hardware Enter key press queries once instead of on both down and up.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                onQuery();
            }
        }
        // Returning false leaves the default editor handling in place.
        return false;
    }
}
