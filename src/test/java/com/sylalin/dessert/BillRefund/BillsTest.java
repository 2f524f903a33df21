/*
 * Robolectric UI tests that drive the till through bill refunds, transaction lookup and reupload,
 * the cashier report with hand-over, and the order list of a second tenant. They check both what
 * the screens show and the rows the backend store holds afterwards. Each test logs in through
 * Host, acts on view bindings, and waits on conditions rather than fixed steps: sell adds codes
 * and pays cash, and openRefund opens a refund detail dialog from a list row. Many reads and edits
 * of the backend store are wrapped in its monitor, and tests that change seeded rows put them back
 * in finally blocks. printer opens a loopback socket that collects the printed bytes, so a test
 * can search them after decoding them as GBK.
 */
package com.sylalin.dessert.BillRefund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylalin.dessert.Host;
import com.sylalin.dessert.MainActivity;
import com.sylalin.dessert.R;
import com.sylalin.dessert.TransactionQuery.TransactionBillDetailDialogFragment;
import com.sylalin.dessert.TransactionQuery.TransactionQueryFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.database.DbLocal;
import com.sylalin.dessert.databinding.DialogFragmentBillRefundDetailBinding;
import com.sylalin.dessert.databinding.DialogFragmentDatePickerBinding;
import com.sylalin.dessert.databinding.DialogFragmentDateTimePickerBinding;
import com.sylalin.dessert.databinding.DialogFragmentEmpowerBinding;
import com.sylalin.dessert.databinding.DialogFragmentWechatOrderBinding;
import com.sylalin.dessert.databinding.DialogFragmentWechatOrderDetailBinding;
import com.sylalin.dessert.databinding.FragmentBillDetailBinding;
import com.sylalin.dessert.databinding.FragmentBillRefundBinding;
import com.sylalin.dessert.databinding.FragmentCashierReportBinding;
import com.sylalin.dessert.databinding.FragmentSaleTabBinding;
import com.sylalin.dessert.databinding.FragmentTransactionQueryBinding;
import com.sylalin.dessert.pay.CashPayFragment;
import com.sylalin.dessert.sale.CashierReportFragment;
import com.sylalin.dessert.sale.EmpowerDialogFragment;
import com.sylalin.dessert.sale.WechatOrderDetailDialogFragment;
import com.sylalin.dessert.sale.WechatOrderDialogFragment;
import com.sylalin.dessert.widget.DatePickerDialogFragment;
import com.sylalin.dessert.widget.DateTimePickerDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import backend.Store;

/**
 * Runs under Robolectric, so a test can clear and restore the active network of the shadowed
 * ConnectivityManager and advance the main looper by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    /**
     * Activity returned by the latest login; sell, openRefund and the order helpers reach their
     * views through it, so start or a test's own login must run first.
     */
    private MainActivity main;
    /**
     * Binding over the top fragment's sale tab, taken at login; every login in this class rebinds
     * it, because the old binding belongs to the previous activity.
     */
    private FragmentSaleTabBinding sale;

    /**
     * Logs in to tenant 88888888 as operator 1001; every test on that tenant calls this before it
     * touches a screen.
     */
    private void start() {
        main = Host.login("88888888", "1001", "123456");
        sale = FragmentSaleTabBinding.bind(main.getTopFragment().getView());
    }

    // 搜商品页输入编码回车，结算，现金付款；返回单号
    private String sell(String amount, String cash, String... codes) {
        // Pager page 1 is selected before codes are entered, and there is an idle step after each
        // add. The wait on the total text (for example ￥60.00 for the two codes of the first bill
        // in j34) keeps cash payment from starting until every line is counted; the bill number
        // comes back from Host.payCash.
        sale.viewPager.setCurrentItem(1);
        Host.idle();
        for (String code : codes) {
            Host.add(main, sale, code, null);
            Host.idle();
        }
        Host.waitFor("amount " + amount, () -> amount.equals(sale.theAmountTextView.getText().toString()));
        return Host.payCash(main, sale, cash);
    }

    /**
     * Backend rows for tenant 88888888, the tenant start logs in to.
     */
    private static JsonObject tenant() {
        return Host.backend().store.tenant("88888888");
    }

    /**
     * Looks up an uploaded bill by number while holding the store's monitor; j34 edits the
     * returned row in place to change the pay lines the refund screen later loads.
     */
    private static JsonObject stored(String billNo) {
        synchronized (Host.backend().store) {
            return Store.find(Store.rows(tenant(), "Bills"), "BillNo", billNo);
        }
    }

    /**
     * Scans every bill row for one whose SourceBillNo equals billNo. The loop never stops early,
     * so if several returns point at the same bill the last one in the array wins; null means no
     * return was committed.
     */
    private static JsonObject returnOf(String billNo) {
        synchronized (Host.backend().store) {
            JsonObject found = null;
            for (JsonElement b : Store.rows(tenant(), "Bills")) {
                if (billNo.equals(b.getAsJsonObject().get("SourceBillNo").getAsString())) found = b.getAsJsonObject();
            }
            return found;
        }
    }

    /**
     * Reads one numeric field from the first entry of a flow list whose code field equals code;
     * for example PayFlows, PaymentCode, CAS and PayAmt give the cash amount of a bill.
     */
    private static double flowValue(JsonObject bill, String listKey, String codeKey, String code, String key) {
        for (JsonElement f : bill.getAsJsonArray(listKey)) {
            if (f.getAsJsonObject().get(codeKey).getAsString().equals(code)) return f.getAsJsonObject().get(key).getAsDouble();
        }
        // A missing entry fails the test and puts the whole bill in the message, rather than
        // returning a default that could make an assertion pass.
        throw new AssertionError("no " + code + " in " + bill);
    }

    // 网络打印机：本机端口收到的 ESC/POS 字节
    private static ServerSocket printer(ByteArrayOutputStream got) throws Exception {
        // Port 0 lets the system choose a free loopback port, with a backlog of 5; the chosen port
        // is handed to the app below, so no fixed port has to be free.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Accepts one connection at a time and appends all its bytes to got until the peer closes.
        // When try-with-resources closes the server, accept throws, the catch swallows it, and the
        // isClosed check ends the loop.
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    s.getInputStream().transferTo(got);
                } catch (Exception e) {
                    // 关闭
                }
            }
        });
        // A daemon thread, so a thread still blocked in accept cannot keep the test JVM alive.
        t.setDaemon(true);
        t.start();
        GCFunc.setPrinterEnable(true);
        GCFunc.setPrinter(3);
        GCFunc.setWifiPrinterIP("127.0.0.1");
        GCFunc.setWifiPrinterPort(String.valueOf(server.getLocalPort()));
        return server;
    }

    /**
     * Opens the refund detail dialog for row i of the bill list and returns only once its line
     * list has an adapter, so callers can tap line rows at once.
     */
    private DialogFragmentBillRefundDetailBinding openRefund(FragmentBillRefundBinding refund, int i) {
        Host.pause();
        Host.click(Host.row(refund.billRecyclerView, i).findViewById(R.id.contentLayout));
        // The dialog is not up right after the click, so the test polls for it before binding its
        // view.
        Host.waitFor("the refund detail", () -> Host.find(main, BillRefundDetailDialogFragment.class) != null);
        DialogFragmentBillRefundDetailBinding detail = DialogFragmentBillRefundDetailBinding.bind(Host.find(main, BillRefundDetailDialogFragment.class).getView());
        Host.waitFor("the lines", () -> detail.theSaleFlowRecyclerView.getAdapter() != null);
        return detail;
    }

    @Test
    public void j34RefundByBillPartlyThenWholeCashRefunded() throws Exception {
        start();
        // The first bill is codes 028 and 011 for ￥60.00, split 32 and 28 as the later returns
        // show, paid with 100. The second is code 059 for ￥8.00 paid with 10, leaving 2 in change.
        String first = sell("￥60.00", "100", "6901000000028", "6901000000011");
        String second = sell("￥8.00", "10", "6901000000059");

        Host.drawer(main, "按单退货");
        FragmentBillRefundBinding refund = FragmentBillRefundBinding.bind(Host.find(main, BillRefundFragment.class).getView());
        // 最近销售单
        Host.waitFor("the recent bills", () -> refund.billRecyclerView.getAdapter() != null && refund.billRecyclerView.getAdapter().getItemCount() >= 2);
        // The recent-bill list puts the newest sale first, so the second sale is row 0 and the
        // first sale is row 1.
        assertEquals(second, Host.text(Host.row(refund.billRecyclerView, 0), R.id.billNoTextView));
        assertEquals(first, Host.text(Host.row(refund.billRecyclerView, 1), R.id.billNoTextView));
        // 按单号查询
        refund.theInputEditText.setText(first);
        // Searching by the first bill's number must narrow the list to that one bill, which makes
        // row 0 the first sale for openRefund.
        Host.click(refund.theSearchImageView);
        Host.waitFor("the bill found", () -> refund.billRecyclerView.getAdapter().getItemCount() == 1);

        // 部分退货：第二行草莓蛋糕 1 件，现金退 28
        DialogFragmentBillRefundDetailBinding detail = openRefund(refund, 0);
        // Row 1 of the detail is code 011; one tap on its add button marks one unit to return, so
        // the refund shows ￥-28.
        Host.click(Host.row(detail.theSaleFlowRecyclerView, 1).findViewById(R.id.theAddButton));
        assertEquals("￥-28", detail.theAmountTextView.getText().toString());
        Host.click(detail.theRefundButton);
        // Alert texts in these tests read title, a colon, then the message; answering 开始退款 starts
        // the refund.
        assertEquals("退款确认:应退金额：28.00元", Host.alert(main));
        Host.answer(main, "开始退款");
        Host.waitFor("the refund done", () -> "退货成功:".equals(Host.alert(main)));
        // The committed return must have SaleWay 1, sale money of -28 and a cash pay line of -28,
        // and the 011 line of the source bill must now show ReturnQty 1.
        JsonObject ret = returnOf(first);
        assertNotNull("return bill committed", ret);
        assertEquals(1, ret.get("SaleWay").getAsInt());
        assertEquals(-28, ret.get("SaleMoney").getAsDouble(), 0.001);
        assertEquals(-28, flowValue(ret, "PayFlows", "PaymentCode", "CAS", "PayAmt"), 0.001);
        assertEquals(1, flowValue(stored(first), "SaleFlows", "ItemCode", "6901000000011", "ReturnQty"), 0.001);
        Host.answer(main, "确定");

        // 再退：已退的不能再加，也不能全退
        DialogFragmentBillRefundDetailBinding again = openRefund(refund, 0);
        View line = Host.row(again.theSaleFlowRecyclerView, 1);
        // Row 1 now says one unit was already returned, and its add button leaves the quantity at
        // 0 because the one unit sold is gone.
        assertEquals("退货数量\n已退1", Host.text(line, R.id.refundQtyTagTextView));
        Host.click(line.findViewById(R.id.theAddButton));
        assertEquals("0", Host.text(Host.row(again.theSaleFlowRecyclerView, 1), R.id.theQtyButton));
        Host.click(again.theRefundAllButton);
        // Refund-all is refused once any return exists for the bill.
        assertEquals("已存在退货记录，不能使用全退功能:", Host.alert(main));
        Host.answer(main, "确定");
        // 被拒的全退没有替用户选中第一行
        Host.click(Host.row(again.theSaleFlowRecyclerView, 0).findViewById(R.id.theAddButton));
        // Tapping row 0, code 028, gives ￥-32 on its own, which proves the refused refund-all left
        // no line selected; 32 is the 60 total less the 28 line.
        assertEquals("￥-32", again.theAmountTextView.getText().toString());
        Host.pause();
        // Dismissed without refunding, so the bill list is on top again for the next search.
        Host.find(main, BillRefundDetailDialogFragment.class).dismiss();

        // 全退第二单：另一台收银机上传时现金分了两笔（6 + 4，找零 2）
        synchronized (Host.backend().store) {
            // Rewrites the second bill's stored pay lines as two cash entries of 6 and 4 by
            // copying the first entry, so the cash paid totals 10 on a bill of 8; the refund must
            // still be 8, which is 10 less the 2 change.
            JsonArray pays = stored(second).getAsJsonArray("PayFlows");
            JsonObject part = pays.get(0).getAsJsonObject().deepCopy();
            pays.get(0).getAsJsonObject().addProperty("PayAmt", 6);
            part.addProperty("PayAmt", 4);
            pays.add(part);
        }
        refund.theInputEditText.setText(second);
        Host.pause();
        // 软键盘的搜索键：没有按键事件
        refund.theInputEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search is fired with the IME search action through onEditorAction, the path a soft
        // keyboard takes without a key event; the wait checks that row 0 is the second bill.
        Host.waitFor("the second bill", () -> second.equals(Host.text(Host.row(refund.billRecyclerView, 0), R.id.billNoTextView)));
        DialogFragmentBillRefundDetailBinding whole = openRefund(refund, 0);
        Host.click(whole.theRefundAllButton);
        // Refund-all lists one refund per pay way, in order; cash must come first at 8 even though
        // two cash entries of 6 and 4 are stored.
        assertTrue(Host.alert(main).startsWith("退款确认:将按以下顺序逐笔退款\n现金: 8"));
        // 取消后再全退，应退的现金不变
        Host.answer(main, "取消");
        // Waits 700 ms before pressing refund-all again, as the download tests do between presses;
        // the repeated confirm must still show cash 8 after the cancelled attempt.
        Thread.sleep(700);
        Host.click(whole.theRefundAllButton);
        assertTrue(Host.alert(main), Host.alert(main).startsWith("退款确认:将按以下顺序逐笔退款\n现金: 8"));
        Host.answer(main, "开始退款");
        Host.waitFor("the whole refund done", () -> "退货成功:".equals(Host.alert(main)));
        // The whole return must total -8 in sale money and in cash, and the 059 line of the source
        // bill must show ReturnQty 1.
        JsonObject whole2 = returnOf(second);
        assertEquals(-8, whole2.get("SaleMoney").getAsDouble(), 0.001);
        assertEquals(-8, flowValue(whole2, "PayFlows", "PaymentCode", "CAS", "PayAmt"), 0.001);
        assertEquals(1, flowValue(stored(second), "SaleFlows", "ItemCode", "6901000000059", "ReturnQty"), 0.001);
    }

    @Test
    public void j35TransactionQueryDetailReprintUnderGrantAndReupload() throws Exception {
        // Operator 1001's PosGrant is changed in place on the backend row and restored from grant
        // in finally. Every bit except 64 is set, and the test then expects this operator to be
        // refused a reprint.
        JsonObject operator = Store.find(Store.rows(tenant(), "Operators"), "Code", "1001");
        JsonElement grant = operator.get("PosGrant");
        operator.addProperty("PosGrant", Integer.MAX_VALUE & ~64);
        try {
            start();
            String online = sell("￥28.00", "30", "6901000000011");
            // The active network is saved, cleared for the second sale and then put back; the
            // local copy of that sale is expected at status 1.
            ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            String offline = sell("￥8.00", "8", "6901000000059");
            shadowOf(cm).setActiveNetworkInfo(network);
            assertEquals(1, DbLocal.getSaleBill(offline).status);

            Host.drawer(main, "交易查询");
            FragmentTransactionQueryBinding query = FragmentTransactionQueryBinding.bind(Host.find(main, TransactionQueryFragment.class).getView());
            // With online query off, the list must show this login's two local bills.
            Host.waitFor("the local bills", () -> query.billRecyclerView.getAdapter() != null && query.billRecyclerView.getAdapter().getItemCount() == 2);
            // 本地查询
            query.theInputEditText.setText(offline);
            // Searching by the offline bill's number leaves one row, and its upload label still
            // reads 上传.
            Host.click(query.theSearchImageView);
            assertEquals(1, query.billRecyclerView.getAdapter().getItemCount());
            assertEquals("上传", Host.text(Host.row(query.billRecyclerView, 0), R.id.uploadTextView));
            // 补传离线单
            Host.pause();
            // The upload must put the bill in the backend store, move its local status to 10 and
            // relabel the row 已上传.
            Host.click(Host.row(query.billRecyclerView, 0).findViewById(R.id.uploadTextView));
            Host.waitFor("the upload", () -> "上传成功:".equals(Host.alert(main)));
            Host.answer(main, "确定");
            assertNotNull(stored(offline));
            assertEquals(10, DbLocal.getSaleBill(offline).status);
            assertEquals("已上传", Host.text(Host.row(query.billRecyclerView, 0), R.id.uploadTextView));

            // 在线查询
            query.theOnlineQuerySwitch.setChecked(true);
            // Online query is switched on before searching for the first sale, and its pay info
            // must mention cash.
            query.theInputEditText.setText(online);
            Host.pause();
            query.theInputEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Host.waitFor("the online bill", () -> online.equals(Host.text(Host.row(query.billRecyclerView, 0), R.id.billNoTextView)));
            assertTrue(Host.text(Host.row(query.billRecyclerView, 0), R.id.payInfoTextView).contains("现金"));
            // 明细
            Host.pause();
            // The detail dialog for the online bill must list exactly one line, because one item
            // was sold.
            Host.click(Host.row(query.billRecyclerView, 0).findViewById(R.id.contentLayout));
            Host.waitFor("the bill detail", () -> Host.find(main, TransactionBillDetailDialogFragment.class) != null);
            RecyclerView flows = Host.find(main, TransactionBillDetailDialogFragment.class).getView().findViewById(R.id.theSaleFlowRecyclerView);
            Host.waitFor("the lines", () -> flows.getAdapter() != null && flows.getAdapter().getItemCount() == 1);
            Host.find(main, TransactionBillDetailDialogFragment.class).dismiss();

            // 补打：本人无权限，他人授权
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            // try-with-resources closes the loopback printer after the reprint, which ends its
            // accept loop.
            try (ServerSocket server = printer(got)) {
                Host.pause();
                Host.click(Host.row(query.billRecyclerView, 0).findViewById(R.id.printTextView));
                // Without the grant, the reprint asks for another operator. Operator 1002 with
                // password 222222 authorizes it, and the test passes once the printer bytes,
                // decoded as GBK, contain the bill number.
                assertEquals("你没有补打小票权限:请选择他人授权", Host.alert(main));
                Host.answer(main, "授权");
                DialogFragmentEmpowerBinding empower = DialogFragmentEmpowerBinding.bind(Host.find(main, EmpowerDialogFragment.class).getView());
                empower.theUserEditText.setText("1002");
                empower.thePasswordEditText.setText("222222");
                Host.pause();
                Host.click(empower.theConfirmTextView);
                Host.waitFor("the reprint", () -> new String(got.toByteArray(), Charset.forName("GBK")).contains(online));
            }
        } finally {
            // Puts the saved PosGrant element back even when an assertion fails, so later tests
            // see operator 1001 unchanged.
            operator.add("PosGrant", grant);
        }
    }

    @Test
    public void j36CashierReportShownPrintedAndHandedOver() throws Exception {
        start();
        sell("￥28.00", "50", "6901000000011");
        Host.drawer(main, "收银对账");
        FragmentCashierReportBinding report = FragmentCashierReportBinding.bind(Host.find(main, CashierReportFragment.class).getView());
        // The report screen is ready once the end time is filled in, and the begin time defaults
        // to midnight.
        Host.waitFor("the report screen", () -> report.theEndTimeEditText.getText().length() > 0);
        assertTrue(report.theBeginTimeEditText.getText().toString().endsWith("00:00:00"));
        // 起始时间从选择器设：明年起无交易，再选回今天
        int year = Integer.parseInt(report.theEndTimeEditText.getText().toString().substring(0, 4));
        // year is the first four characters of the end time. The loop picks next year first, where
        // no sale can exist and the report must show 0 transactions, then this year, where the
        // single sale gives 1; shown keeps the last report.
        String shown = "";
        for (int pick : new int[]{year + 1, year}) {
            Host.pause();
            Host.click(report.theBeginTimeEditText);
            DialogFragmentDateTimePickerBinding picker = DialogFragmentDateTimePickerBinding.bind(Host.find(main, DateTimePickerDialogFragment.class).getView());
            // Only the picker's year changes; the month and day stay at the values the picker
            // already shows.
            picker.theDatePicker.updateDate(pick, picker.theDatePicker.getMonth(), picker.theDatePicker.getDayOfMonth());
            Host.click(picker.theConfirmTextView);
            assertTrue(report.theBeginTimeEditText.getText().toString().startsWith(pick + "-"));
            Host.pause();
            Host.click(report.theQueryButton);
            shown = report.theReportTextView.getText().toString();
            assertTrue(shown, shown.contains("交易笔数:" + (pick > year ? 0 : 1)));
        }
        // The final report must contain its title and the cash section, and must not contain [B@,
        // which is what Java's default toString gives for a byte array.
        assertTrue(shown, shown.contains("收银对账单") && shown.contains("***现金"));
        assertFalse(shown, shown.contains("[B@"));

        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // The size of PosAccounts is taken before printing, so the hand-over row can be read at
        // index before and any appended rows can be trimmed in finally.
        JsonArray accounts = Store.rows(tenant(), "PosAccounts");
        int before = accounts.size();
        try (ServerSocket server = printer(got)) {
            Host.pause();
            Host.click(report.thePrintButton);
            // The report goes to the loopback printer first. The hand-over must then finish the
            // activity and append one account row with SaleAmt 28 and PosType M.
            Host.waitFor("the printed report", () -> new String(got.toByteArray(), Charset.forName("GBK")).contains("收银对账单"));
            Host.pause();
            Host.click(report.theHandOverButton);
            Host.waitFor("the hand over", () -> main.isFinishing());
            synchronized (Host.backend().store) {
                assertEquals(before + 1, accounts.size());
                JsonObject account = accounts.get(before).getAsJsonObject();
                assertEquals(28, account.get("SaleAmt").getAsDouble(), 0.001);
                assertEquals("M", account.get("PosType").getAsString());
            }
        } finally {
            // Removes rows appended after before, from the end, while holding the store's monitor,
            // so a failed check still leaves no extra account rows.
            synchronized (Host.backend().store) {
                while (accounts.size() > before) accounts.remove(accounts.size() - 1);
            }
        }
    }

    // 微订单（Xy 版）：按日期查询
    private DialogFragmentWechatOrderBinding wechatOrders() {
        // Opens the order list from the sale tab, sets the begin date with the date picker and
        // searches. DatePicker months are zero-based, so month 0 shows as 01 in the field; the
        // helper requires exactly two orders in range.
        Host.click(sale.theWxOrderTextView);
        Host.waitFor("the orders", () -> Host.find(main, WechatOrderDialogFragment.class) != null);
        DialogFragmentWechatOrderBinding orders = DialogFragmentWechatOrderBinding.bind(Host.find(main, WechatOrderDialogFragment.class).getView());
        Host.pause();
        Host.click(orders.theBeginTimeEditText);
        DialogFragmentDatePickerBinding picker = DialogFragmentDatePickerBinding.bind(Host.find(main, DatePickerDialogFragment.class).getView());
        picker.theDatePicker.updateDate(2026, 0, 1);
        Host.click(picker.theConfirmTextView);
        assertEquals("2026-01-01", orders.theBeginTimeEditText.getText().toString());
        Host.pause();
        Host.click(orders.theSearchImageView);
        Host.waitFor("2 orders", () -> orders.billRecyclerView.getAdapter().getItemCount() == 2);
        return orders;
    }

    /**
     * Scans the list for the row whose third text reads 订单号: followed by billNo, opens its detail
     * dialog and returns its binding; a number not on the list fails the test.
     */
    private DialogFragmentWechatOrderDetailBinding order(DialogFragmentWechatOrderBinding orders, String billNo) {
        for (int i = 0; i < orders.billRecyclerView.getAdapter().getItemCount(); i++) {
            View row = Host.row(orders.billRecyclerView, i);
            if (Host.text(row, R.id.theTextView3).equals("订单号:" + billNo)) {
                Host.pause();
                Host.click(row);
                Host.waitFor("the order", () -> Host.find(main, WechatOrderDetailDialogFragment.class) != null);
                return DialogFragmentWechatOrderDetailBinding.bind(Host.find(main, WechatOrderDetailDialogFragment.class).getView());
            }
        }
        throw new AssertionError("no order " + billNo);
    }

    /**
     * Taps a three-part segmented control at the centre of part index. x is width times
     * (2·index+1)/6, so parts 0, 1 and 2 are hit at one sixth, one half and five sixths of the
     * width; only an ACTION_UP at y 1 is sent, then Host.idle runs.
     */
    private static void segment(View control, int index) {
        control.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, control.getWidth() * (index * 2 + 1) / 6f, 1, 0));
        Host.idle();
    }

    /**
     * Backend rows of tenant 66666666, the shop the order tests log in to.
     */
    private static JsonObject xyShop() {
        return Host.backend().store.tenant("66666666");
    }

    @Test
    public void j37WechatOrdersQueryByDatesAndStatusCancelAndConfirm() {
        // A deep copy of the order rows is put back by replacing the property in finally, which
        // undoes the confirm and cancel changes.
        JsonArray saved = Store.rows(xyShop(), "WechatBills").deepCopy();
        try {
            // Xy 版门店，登录后 MainActivity 启动的 PushService 轮询微订单，首次轮询记下已有的订单
            main = Host.login("66666666", "1001", "123456");
            // Logging in to this tenant replaces main and sale, so the helpers now act on this
            // shop's screens.
            sale = FragmentSaleTabBinding.bind(main.getTopFragment().getView());
            assertEquals("amqp://127.0.0.1", GCFunc.getPushServer());
            // Waits 1.5 s so the first poll has already recorded the existing orders before a new
            // one is added.
            long first = System.currentTimeMillis() + 1500;
            Host.waitFor("the first poll", () -> System.currentTimeMillis() > first);
            // The new order copies the second saved order, with a fresh bill number and the
            // current time as OperDate.
            JsonObject fresh = saved.get(1).getAsJsonObject().deepCopy();
            fresh.addProperty("BillNo", "WX6600000009");
            fresh.addProperty("OperDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            synchronized (Host.backend().store) {
                Store.rows(xyShop(), "WechatBills").add(fresh);
            }
            // 新订单角标：下一次轮询发现新单
            Host.waitFor("the badge", () -> {
                // Each check advances the main looper by 15 s so the next scheduled poll can run,
                // and repeats until the badge reads 1.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
                return "1".equals(sale.theWxOrderNumTextView.getText().toString());
            });
            assertEquals(View.VISIBLE, sale.theWxOrderNumTextView.getVisibility());
            synchronized (Host.backend().store) {
                // The new order is removed again; its current-time OperDate would otherwise fall
                // in the date range and break the two-order count in wechatOrders.
                Store.rows(xyShop(), "WechatBills").remove(fresh);
            }
            DialogFragmentWechatOrderBinding orders = wechatOrders();
            // Row 1 must show the seeded order's delivery way and delivery time.
            assertEquals("取货方式: 送货上门", Host.text(Host.row(orders.billRecyclerView, 1), R.id.theTextView9));
            assertEquals("配送/取货时间: 2026-01-06 17:30", Host.text(Host.row(orders.billRecyclerView, 1), R.id.theTextView12));
            // Before anything is confirmed, filter part 1 keeps both orders and part 2 shows none;
            // part 0 is selected again so order() scans the full list.
            segment(orders.theFilterSegCtl, 1);
            assertEquals(2, orders.billRecyclerView.getAdapter().getItemCount());
            segment(orders.theFilterSegCtl, 2);
            assertEquals(0, orders.billRecyclerView.getAdapter().getItemCount());
            segment(orders.theFilterSegCtl, 0);

            // 已支付的不能撤销，确认完成
            DialogFragmentWechatOrderDetailBinding paid = order(orders, "WX6600000002");
            Host.click(paid.theCancelTextView);
            assertEquals("此订单已支付，不能撤销:", Host.alert(main));
            Host.answer(main, "确定");
            Host.pause();
            Host.click(paid.theConfirmTextView);
            Host.answer(main, "是");
            Host.waitFor("the confirm", () -> "订单确认成功:".equals(Host.alert(main)));
            Host.answer(main, "确定");
            assertEquals(1, Store.find(Store.rows(xyShop(), "WechatBills"), "BillNo", "WX6600000002").get("Status").getAsInt());
            segment(orders.theFilterSegCtl, 2);
            Host.waitFor("1 completed", () -> orders.billRecyclerView.getAdapter().getItemCount() == 1);
            segment(orders.theFilterSegCtl, 0);

            // 未支付的撤销
            DialogFragmentWechatOrderDetailBinding unpaid = order(orders, "WX6600000001");
            Host.click(unpaid.theCancelTextView);
            Host.waitFor("the cancel", () -> "订单撤销成功:".equals(Host.alert(main)));
            Host.answer(main, "确定");
            assertEquals("已撤销", Store.find(Store.rows(xyShop(), "WechatBills"), "BillNo", "WX6600000001").get("StatusName").getAsString());
        } finally {
            xyShop().add("WechatBills", saved);
        }
    }

    // Xy 版门店登录，把未付款的微订单取进销售；返回结算页
    private FragmentBillDetailBinding takeUnpaidOrder() {
        // Logs in to the order shop, opens order WX6600000001 and confirms it; the bill detail
        // screen must then come up with 50.00 to pay.
        main = Host.login("66666666", "1001", "123456");
        sale = FragmentSaleTabBinding.bind(main.getTopFragment().getView());
        DialogFragmentWechatOrderDetailBinding unpaid = order(wechatOrders(), "WX6600000001");
        Host.click(unpaid.theConfirmTextView);
        Host.waitFor("the bill detail", () -> "BillDetailFragment".equals(main.getTopFragment().getTag()));
        FragmentBillDetailBinding detail = FragmentBillDetailBinding.bind(main.getTopFragment().getView());
        Host.waitFor("the order on the bill", () -> "50.00".equals(detail.needPayAmtTextView.getText().toString()));
        return detail;
    }

    @Test
    public void j37UnpaidWechatOrderTakenIntoTheSaleWithItsMemberAndPaid() {
        JsonArray saved = Store.rows(xyShop(), "WechatBills").deepCopy();
        try {
            FragmentBillDetailBinding detail = takeUnpaidOrder();
            // The taken order brings its member onto the bill.
            assertEquals("V0001", detail.vipInfoTextView.getText().toString());
            // 现金收款后订单已完成，不能再收银
            Host.pause();
            // Paying 50 in cash settles the bill. The order must then read as completed and paid,
            // and be the only row under filter part 2.
            Host.click(detail.thePayButton);
            Host.waitFor("the pay screen", () -> Host.find(main, CashPayFragment.class) != null);
            Host.keypad(Host.find(main, CashPayFragment.class), "50");
            Host.paid(main, sale);
            JsonObject order = Store.find(Store.rows(xyShop(), "WechatBills"), "BillNo", "WX6600000001");
            assertEquals("已完成 已支付", order.get("StatusName").getAsString() + " " + order.get("PayStatusName").getAsString());
            DialogFragmentWechatOrderBinding orders = wechatOrders();
            segment(orders.theFilterSegCtl, 2);
            Host.waitFor("the order completed", () -> orders.billRecyclerView.getAdapter().getItemCount() == 1
                    && Host.text(Host.row(orders.billRecyclerView, 0), R.id.theTextView3).equals("订单号:WX6600000001"));
        } finally {
            xyShop().add("WechatBills", saved);
        }
    }

    @Test
    public void j37UnpaidWechatOrderIsNotKeptOfflineOnATillWithoutStoredValuePay() {
        // Both the order rows and the payment rows are copied, so the removed SAV payment and any
        // order change are undone in finally.
        JsonArray bills = Store.rows(xyShop(), "WechatBills").deepCopy();
        JsonArray payments = Store.rows(xyShop(), "Payments").deepCopy();
        try {
            // 收银机上没有储值卡付款方式
            synchronized (Host.backend().store) {
                // SAV is removed before the login inside takeUnpaidOrder, so that till starts
                // without that pay way.
                Store.rows(xyShop(), "Payments").remove(Store.find(Store.rows(xyShop(), "Payments"), "Code", "SAV"));
            }
            FragmentBillDetailBinding detail = takeUnpaidOrder();
            // The bill number is read before paying, so the local database can be checked for it
            // after the refusal.
            String billNo = detail.billNoTextView.getText().toString();
            // 断网：微订单不能转存离线
            shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            Host.pause();
            Host.click(detail.thePayButton);
            Host.waitFor("the pay screen", () -> Host.find(main, CashPayFragment.class) != null);
            Host.keypad(Host.find(main, CashPayFragment.class), "50");
            // With the network off, the cash payment must be refused with a message and no local
            // bill may exist under that number.
            Host.waitFor("the refusal", () -> "结算失败:微订单无法离线销售".equals(Host.alert(main)));
            assertNull(DbLocal.getSaleBill(billNo));
        } finally {
            xyShop().add("WechatBills", bills);
            xyShop().add("Payments", payments);
        }
    }
}
