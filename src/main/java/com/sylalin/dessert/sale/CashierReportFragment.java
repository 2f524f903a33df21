/*
 * Lets the cashier choose a time range, loads a cashier report for that range from the local
 * database, and renders it as text in the screen's report view through a VirtualPrinter. The
 * loaded report is kept in mCashierReport, so onQuery must run before printing or handing over;
 * both refuse to act while it is null. Printing sends the same report to the configured printer on
 * a background thread. Hand-over stores the current time as the last hand-over time, uploads a
 * checkout request built from the report, and then resets the shared sale bill and finishes the
 * activity. Button wiring is deferred to an idle handler that runs after the view is returned.
 */
package com.sylalin.dessert.sale;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMReact;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.Operator;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbLocal;
import com.sylalin.dessert.databinding.FragmentCashierReportBinding;
import com.sylalin.dessert.pojo.CashierCheckoutRequest;
import com.sylalin.dessert.pojo.CashierReport;
import com.sylalin.dessert.widget.DateTimePickerDialogFragment;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.http.GCD;
import com.sylalin.printer.PrinterUtils;
import com.sylalin.printer.VirtualPrinter;
import com.sylalin.printer.WifiPrinter;
import com.sylalin.printer.bt.BtPrinter;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.NetworkChangeReceiver;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CashierReportFragment extends BaseFragment {
    /**
     * Both the formatting and the parsing of the two time fields use this pattern, so text in
     * those fields must match it for the pickers and the hand-over request to parse it.
     */
    private static final String TIME_FMT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Set in onCreateView and read by initView and every click handler.
     */
    FragmentCashierReportBinding binding;
    /**
     * 业务模型
     */
    private SaleViewModel saleViewModel;

    /**
     * Null until onQuery runs and replaced by each later query; onPrint and onHandOver both stop
     * with an alert while it is null.
     */
    private CashierReport mCashierReport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCashierReportBinding.inflate(getLayoutInflater());
        final LinearLayout layout = binding.getRoot();

        // The view model is scoped to the activity, so this fragment shares the same SaleViewModel
        // instance with other fragments of that activity.
        mActivity = (BaseActivity) getActivity();
        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);

        // The idle handler runs once, when the main looper's queue next goes idle; returning false
        // removes it. By then onCreateView has returned and binding is set.
        Looper.myQueue().addIdleHandler(() -> {
            initView();
            return false;
        });

        return layout;
    }

    protected void initView() {
        // Lets a long report scroll inside the text view instead of being cut off.
        binding.theReportTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/simsun.ttf");
        binding.theReportTextView.setTypeface(typeface);

        // throttleFirst lets only the first click in each 600 ms window through, so a double tap
        // does not print or hand over twice.
        RxView.clicks(binding.thePrintButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(o -> onPrint());

        RxView.clicks(binding.theHandOverButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(o -> onHandOver(false));

        RxView.clicks(binding.theBeginTimeEditText)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(o -> onSetBeginTime());

        RxView.clicks(binding.theEndTimeEditText)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(o -> onSetEndTime());

        RxView.clicks(binding.theQueryButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(o -> onQuery());

        // Posts global event 1 with no payload.
        RxView.clicks(binding.theMenuImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(o -> GlobalEvent.post(1, null));

        // 起始时间
        binding.theBeginTimeEditText.setText(GCFunc.getLastHandOverTime());
        // 当前时间
        binding.theEndTimeEditText.setText(
                ExtFunc.getDateStr(new Date(), TIME_FMT));
    }

    /**
     * The checks run in order: a report must exist, printing must be enabled, and a printer must
     * be configured (a value of 0 means none); only then is the printer initialised
     * asynchronously.
     */
    private void onPrint() {
        if (mCashierReport == null) {
            SylalinAlertDialog.show(getActivity(), "请先查询对账单", null);
            return;
        }

        if (!GCFunc.isPrinterEnable()) {
            SylalinAlertDialog.show(getActivity(), "打印机已禁用",
                    "请选中销售界面右上角[打印机]按钮启用打印机");
            return;
        }

        if (GCFunc.getPrinter() == 0) {
            SylalinAlertDialog.show(getActivity(), "未设置打印机", null);
            return;
        }

        // When initialisation reports failure or gives no printer, the callback does nothing.
        PrinterUtils.initPrinter(getActivity(), (ok, pPrinter, errMsg) -> {
            if (ok && pPrinter != null) {
                GCD.dispatch_async_in_thread(() -> {
                    pPrinter.printCashierReport(mCashierReport);
                    // Wi-Fi and Bluetooth printers are closed after each print; other printer
                    // types are left open.
                    if (pPrinter instanceof WifiPrinter || pPrinter instanceof BtPrinter) {
                        pPrinter.Close();
                    }
                });
            }
        });
    }

    /**
     * isOffline is true only on the second pass, after the user confirmed offline hand-over in the
     * choice dialog, which skips the network check.
     */
    private void onHandOver(boolean isOffline) {
        if (mCashierReport == null) {
            SylalinAlertDialog.show(getActivity(), "请先查询对账单", null);
            return;
        }

        if (!isOffline && !NetworkChangeReceiver.isNetworkAvailable(mActivity)) {
            SylalinAlertDialog.choice(getActivity(),
                    "当前为离线状态",
                    "离线交班会导致后台没有交班记录，请选择是否继续",
                    "取消", null, "交班", () -> onHandOver(true));
            return;
        }

        // Written before the upload, so the time is stored even if the upload later fails;
        // initView uses it as the default begin time next time.
        GCFunc.setLastHandOverTime(ExtFunc.getDateStr(new Date(), TIME_FMT));
        UserLoginInfo userLoginInfo = DbBase.getUserLoginInfo();
        // 先上传服务器
        CashierCheckoutRequest request = new CashierCheckoutRequest();
        // When no operator matches the login code, operId keeps its default value.
        final Operator operator = DbBase.getOperator(userLoginInfo.operatorCode);
        if (operator != null) {
            request.operId = operator.ID;
        }
        // If the first time fails to parse, the exception is logged and endTime is never
        // attempted, so both fields may be left unset.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_FMT);
            request.startTime = sdf.parse(mCashierReport.firstItemTime);
            request.endTime = sdf.parse(mCashierReport.lastItemTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        request.operDate = new Date();
        request.saleAmt = mCashierReport.totalSaleAmount;
        request.handAmt = mCashierReport.handOverAmount;

        final ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍后...");
        // The callback ignores the success flag: the bill is reset and the activity finished
        // whether or not the upload succeeded.
        VMReact.uploadCashierCheckoutData(request, (success, data, message) -> {
            progressFragment.dismissAllowingStateLoss();
            // 清空当前单据
            saleViewModel.resetSaleBill();
            // 关闭当前窗口
            mActivity.finish();
        });
    }

    /**
     * Seeds the picker with only the hour, minute and second of the current field text; the date
     * part is not passed. If the text does not parse, the exception is logged and no picker opens.
     */
    private void onSetBeginTime() {
        try {
            String timeStr = binding.theBeginTimeEditText.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_FMT);
            Date date = sdf.parse(timeStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            DateTimePickerDialogFragment
                    .newInstance(calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            calendar.get(Calendar.SECOND),
                            new AsyncCompleteBlockWithParcelable<Date>() {
                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel dest, int flags) {

                                }

                                // Only a successful pick overwrites the field, formatted back with
                                // TIME_FMT.
                                @Override
                                public void onComplete(boolean success, Date date, String errmsg) {
                                    if (success) {
                                        binding.theBeginTimeEditText.setText(
                                                ExtFunc.getDateStr(date, TIME_FMT));
                                    }
                                }
                            })
                    .show(getChildFragmentManager(), null);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works the same way as onSetBeginTime, but reads and writes the end-time field.
     */
    private void onSetEndTime() {
        try {
            String timeStr = binding.theEndTimeEditText.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_FMT);
            Date date = sdf.parse(timeStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            DateTimePickerDialogFragment
                    .newInstance(calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            calendar.get(Calendar.SECOND),
                            new AsyncCompleteBlockWithParcelable<Date>() {
                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel dest, int flags) {

                                }

                                @Override
                                public void onComplete(boolean success, Date date, String errmsg) {
                                    if (success) {
                                        binding.theEndTimeEditText.setText(
                                                ExtFunc.getDateStr(date, TIME_FMT));
                                    }
                                }
                            })
                    .show(getChildFragmentManager(), null);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The two field strings are passed as typed, with no check that begin is before end. The
     * result is kept for print and hand-over and rendered into the text view.
     */
    private void onQuery() {
        binding.theReportTextView.setText("");
        String beginTime = binding.theBeginTimeEditText.getText().toString();
        String endTime = binding.theEndTimeEditText.getText().toString();
        mCashierReport = DbLocal.getCashierReport(beginTime, endTime);
        new VirtualPrinter(getActivity(), binding.theReportTextView)
                .printCashierReport(mCashierReport);
    }
}
