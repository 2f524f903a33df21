/*
 * Walks the path from sale to committed bill for each payment kind, against the in-memory backend
 * store. start logs in and opens the product search page, detail opens the bill detail, and pay
 * opens the pay screen with its cash page, after which Host.paid finishes the sale. stored, row
 * and payFlow read the committed bill and the tenant's tables. Tests that change shared member or
 * coupon rows deep-copy them first and restore them in finally, so later tests see the seeded
 * values. menu drives the bill detail's popup menu, and scan imitates a scanner broadcast.
 */
package com.sylalin.dessert.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylalin.dessert.Host;
import com.sylalin.dessert.MainActivity;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.BillNoUtil;
import com.sylalin.dessert.database.DbLocal;
import com.sylalin.dessert.databinding.FragmentBillDetailBinding;
import com.sylalin.dessert.databinding.FragmentCardPayBinding;
import com.sylalin.dessert.databinding.FragmentInputVipBinding;
import com.sylalin.dessert.databinding.FragmentPayBinding;
import com.sylalin.dessert.databinding.FragmentSaleTabBinding;
import com.sylalin.dessert.databinding.FragmentScorePayBinding;
import com.sylalin.dessert.databinding.FragmentSettingsBinding;
import com.sylalin.dessert.databinding.FragmentTransactionSettingBinding;
import com.sylalin.dessert.databinding.FragmentUserDefinePayBinding;
import com.sylalin.dessert.databinding.FragmentWsdyhqPayBinding;
import com.sylalin.dessert.databinding.FragmentYhqPayBinding;
import com.sylalin.dessert.databinding.PopItemBillDetailBinding;
import com.sylalin.dessert.sale.BargainningDialogFragment;
import com.sylalin.dessert.sale.DiscountDialogFragment;
import com.sylalin.dessert.service.BillUploadService;
import com.sylalin.dessert.service.BillUploadServiceBinder;
import com.sylalin.dessert.settings.SettingsFragment;
import com.sylalin.dessert.settings.TransactionSettingFragment;
import com.sylalin.dessert.vip.InputVipFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * main and sale are replaced each time start runs, so a test that calls start twice works on
     * the second login from then on.
     */
    private MainActivity main;
    private FragmentSaleTabBinding sale;

    private void start() {
        main = Host.login("88888888", "1001", "123456");
        sale = FragmentSaleTabBinding.bind(main.getTopFragment().getView());
        sale.viewPager.setCurrentItem(1);
        Host.idle();
    }

    // 结算：清单明细页，返回单号
    private FragmentBillDetailBinding detail() {
        Host.click(sale.thePayButton);
        Host.waitFor("the bill detail", () -> "BillDetailFragment".equals(main.getTopFragment().getTag()));
        return FragmentBillDetailBinding.bind(main.getTopFragment().getView());
    }

    private FragmentPayBinding pay(FragmentBillDetailBinding detail) {
        Host.click(detail.thePayButton);
        // The wait also requires the cash page, since cash() looks that page up straight after.
        Host.waitFor("the pay screen", () -> "PayFragment".equals(main.getTopFragment().getTag()) && Host.find(main, CashPayFragment.class) != null);
        return FragmentPayBinding.bind(main.getTopFragment().getView());
    }

    private void cash(String digits) {
        // The digits go to the cash page's keypad as the amount tendered; cash("50") records a 50
        // pay flow.
        Host.keypad(Host.find(main, CashPayFragment.class), digits);
    }

    private static JsonObject tenant() {
        return Host.backend().store.tenant("88888888");
    }

    private static JsonObject stored(String billNo) {
        // Reads of Bills hold the store's lock, the same object the tests lock when they change
        // rows.
        synchronized (Host.backend().store) {
            return Store.find(Store.rows(tenant(), "Bills"), "BillNo", billNo);
        }
    }

    /**
     * Returns the live row, so later assertions on it see changes the backend makes while the test
     * runs.
     */
    private static JsonObject row(String table, String key, String value) {
        return Store.find(Store.rows(tenant(), table), key, value);
    }

    /**
     * Puts each saved property back onto the live row; properties added during the test that the
     * copy lacks stay in place.
     */
    private static void restore(JsonObject row, JsonObject saved) {
        synchronized (Host.backend().store) {
            for (Map.Entry<String, JsonElement> e : saved.entrySet()) row.add(e.getKey(), e.getValue());
        }
    }

    /**
     * Returns the first pay flow with the given payment code, or null when the bill has none.
     */
    private static JsonObject payFlow(JsonObject bill, String code) {
        for (JsonElement p : bill.getAsJsonArray("PayFlows")) {
            if (p.getAsJsonObject().get("PaymentCode").getAsString().equals(code)) return p.getAsJsonObject();
        }
        return null;
    }


    /**
     * The more icon opens a popup, and its content is bound from the latest popup window; any name
     * other than the four checked selects the memo item.
     */
    private void menu(FragmentBillDetailBinding detail, String name) {
        Host.pause();
        Host.click(detail.theMoreImageView);
        PopItemBillDetailBinding items = PopItemBillDetailBinding.bind(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        Host.click(name.equals("会员") ? items.menuVip : name.equals("营业员") ? items.menuSaleMan : name.equals("折扣") ? items.menuDiscount
                : name.equals("议价") ? items.menuBargarnning : items.menuMemo);
    }

    // 扫描枪扫码（商米扫描头广播）
    private void scan(String code) {
        // The scanned code travels in the data extra of this broadcast, imitating a hardware scan.
        main.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", code));
        Host.idle();
    }

    @Test
    public void j23CashPayWithChangeCommitsAndStartsNewBill() {
        start();
        Host.add(main, sale, "6901000000011", "￥28.00");
        FragmentBillDetailBinding detail = detail();
        String billNo = detail.billNoTextView.getText().toString();
        FragmentPayBinding pay = pay(detail);
        assertEquals("应收：28.00", pay.needPayAmtTextView.getText().toString());
        // Tendering 50 against 28.00 leaves 22 in change.
        cash("50");
        Host.paid(main, sale);

        JsonObject bill = stored(billNo);
        assertNotNull("bill committed", bill);
        assertTrue(bill.get("HexId").getAsString().length() > 0);
        assertEquals("6901000000011", bill.getAsJsonArray("SaleFlows").get(0).getAsJsonObject().get("ItemCode").getAsString());
        assertEquals(28, bill.get("SaleMoney").getAsDouble(), 0.001);
        // The change is stored as a second pay flow: 50 received first, then -22 marked with
        // PayFlag 2.
        assertEquals(2, bill.getAsJsonArray("PayFlows").size());
        assertEquals(50, bill.getAsJsonArray("PayFlows").get(0).getAsJsonObject().get("PayAmt").getAsDouble(), 0.001);
        assertEquals(-22, bill.getAsJsonArray("PayFlows").get(1).getAsJsonObject().get("PayAmt").getAsDouble(), 0.001);
        assertEquals(2, bill.getAsJsonArray("PayFlows").get(1).getAsJsonObject().get("PayFlag").getAsInt());
        // Status 10 here, compared with status 1 for the bill kept offline in the next test, shows
        // the bill was committed to the backend.
        assertEquals(10, DbLocal.getSaleBill(billNo).status);
        // A new bill number is in use once the commit is done.
        assertNotEquals(billNo, BillNoUtil.getCurrentBillNo());
    }

    @Test
    public void j23OfflineBillKeptAndUploadedWhenNetworkIsBack() {
        start();
        Host.add(main, sale, "6901000000059", "￥8.00");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the commit stays local; the original network info is kept so it
        // can be put back.
        shadowOf(cm).setActiveNetworkInfo(null);
        FragmentBillDetailBinding detail = detail();
        String billNo = detail.billNoTextView.getText().toString();
        pay(detail);
        cash("10");
        Host.paid(main, sale);
        // Offline, the bill stays local with status 1 and the backend holds no copy.
        assertEquals(1, DbLocal.getSaleBill(billNo).status);
        assertNull(stored(billNo));

        // 网络恢复后，上传服务的定时任务
        shadowOf(cm).setActiveNetworkInfo(network);
        // A one-element array lets the anonymous connection hand the binder back to the test.
        BillUploadServiceBinder[] binder = {null};
        main.bindService(new Intent(main, BillUploadService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = (BillUploadServiceBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Host.idle lets the service bind and the connection callback run before the binder is
        // used.
        Host.idle();
        binder[0].uploadBills();
        assertEquals(10, DbLocal.getSaleBill(billNo).status);
        JsonObject bill = stored(billNo);
        assertNotNull("bill uploaded", bill);
        // Tendering 10 against 8.00 gives -2 in the second pay flow of the uploaded bill.
        assertEquals(-2, bill.getAsJsonArray("PayFlows").get(1).getAsJsonObject().get("PayAmt").getAsDouble(), 0.001);
    }

    @Test
    public void j21BillDetailDiscountBargainMemoSalesManAndMember() {
        start();
        Host.add(main, sale, "6901000000011", "￥28.00");
        Host.add(main, sale, "6901000000028", "￥60.00");
        FragmentBillDetailBinding detail = detail();
        // The 6901000000028 line adds 32.00 to the 28.00 cake, so the bill totals 60.00.
        Host.waitFor("the totals", () -> "60.00".equals(detail.needPayAmtTextView.getText().toString()));
        assertEquals("60.00", detail.totalAmtTextView.getText().toString());

        // 整单八折，再取消
        menu(detail, "折扣");
        // Keypad 80 applies 80 percent to the whole bill: 60.00 becomes 48.00, and the 12.00
        // difference shows as promotion.
        Host.keypad(Host.find(main, DiscountDialogFragment.class), "80");
        Host.waitFor("the discount", () -> "48.00".equals(detail.needPayAmtTextView.getText().toString()));
        assertEquals("12.00", detail.promotionAmtTextView.getText().toString());
        // Asking for a discount again on a bill that already has one offers to cancel it instead.
        menu(detail, "折扣");
        assertEquals(":当前已有整单折扣，是否取消？", Host.alert(main));
        Host.answer(main, "是");
        Host.waitFor("the discount cancelled", () -> "60.00".equals(detail.needPayAmtTextView.getText().toString()));
        // 整单议价
        menu(detail, "议价");
        // The bargain sets the amount due directly to 50.00.
        Host.keypad(Host.find(main, BargainningDialogFragment.class), "50");
        Host.waitFor("the bargain", () -> "50.00".equals(detail.needPayAmtTextView.getText().toString()));
        // 备注
        menu(detail, "备注");
        // The memo dialog's view holds the EditText as its first child.
        AlertDialog memo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(memo).getView()).getChildAt(0)).setText("Amy's 少糖");
        Host.click(memo.getButton(AlertDialog.BUTTON_POSITIVE));
        // 营业员
        menu(detail, "营业员");
        RecyclerView men = main.getTopFragment().getView().findViewById(R.id.payWayRecyclerView);
        Host.idle();
        // The entry at position 1 of the sales staff list is picked, and the committed bill later
        // records SaleManId 2 for it.
        Host.click(men.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.contentLayout));
        Host.waitFor("the sales man", () -> "小李".equals(detail.saleManInfoTextView.getText().toString()));
        // 会员
        menu(detail, "会员");
        // The member is searched, confirm becomes visible once the lookup finishes, and pressing
        // it attaches the member to the bill.
        FragmentInputVipBinding vip = FragmentInputVipBinding.bind(Host.find(main, InputVipFragment.class).getView());
        vip.theInputEditText.setText("M0001");
        Host.click(vip.theSearchImageView);
        Host.waitFor("the member", () -> vip.theConfirmButton.getVisibility() == View.VISIBLE);
        Host.click(vip.theConfirmButton);
        Host.waitFor("the member on the bill", () -> "M0001".equals(detail.vipInfoTextView.getText().toString()));
        // 整单议价不因会员价改变
        assertEquals("50.00", detail.needPayAmtTextView.getText().toString());

        String billNo = detail.billNoTextView.getText().toString();
        pay(detail);
        cash("100");
        Host.paid(main, sale);
        JsonObject bill = stored(billNo);
        assertEquals("Amy's 少糖", bill.get("Memo").getAsString());
        // The memo, the salesman, the member and the bargained 50 all reach the committed bill.
        assertEquals(2, bill.get("SaleManId").getAsInt());
        assertEquals(1, bill.get("MemberId").getAsInt());
        assertEquals(50, bill.get("SaleMoney").getAsDouble(), 0.001);
    }

    @Test
    public void j21XyStockCheckBeforePay() {
        JsonObject tenant = tenant();
        // ProductType and Stocks are saved before being changed. The finally block puts back the
        // old ProductType, removes the added stock row and re-adds the saved stocks.
        JsonElement edition = tenant.get("ProductType");
        JsonObject stock = new JsonObject();
        com.google.gson.JsonArray stocks = Store.rows(tenant, "Stocks").deepCopy();
        try {
            synchronized (Host.backend().store) {
                // 其他测试（盘点审核）可能已写入库存
                while (Store.rows(tenant, "Stocks").size() > 0) Store.rows(tenant, "Stocks").remove(0);
            }
            // ProductType is set to 10 before logging in, so the login already sees the changed
            // value.
            tenant.addProperty("ProductType", 10);
            main = Host.login("88888888", "1001", "123456");
            // 业务设置：库存不足不允许销售
            Host.drawer(main, "系统设置");
            FragmentSettingsBinding.bind(Host.find(main, SettingsFragment.class).getView()).viewPager.setCurrentItem(1);
            View modes = FragmentTransactionSettingBinding.bind(Host.find(main, TransactionSettingFragment.class).getView()).theStockCtlSegmentControl;
            // A single ACTION_UP at 5/6 of the control's width selects the segment there, the one
            // the comment above names as refusing sales on short stock.
            modes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, modes.getWidth() * 5 / 6f, 1, 0));
            Host.drawer(main, "开单销售");
            sale = FragmentSaleTabBinding.bind(main.getTopFragment().getView());
            sale.viewPager.setCurrentItem(1);
            Host.idle();
            Host.add(main, sale, "6901000000011", "￥28.00");
            Host.click(sale.thePayButton);
            // With no Stocks rows, pressing pay brings up an alert naming the short item instead
            // of the bill detail.
            Host.waitFor("the stock check", () -> Host.alert(main) != null);
            assertEquals("以下商品库存不足，不允许销售:草莓蛋糕", Host.alert(main));
            Host.answer(main, "确定");
            // 门店有库存后可结算
            stock.addProperty("BranchId", 1);
            stock.addProperty("ItemCode", "6901000000011");
            stock.addProperty("RemainQty", 5);
            synchronized (Host.backend().store) {
                Store.rows(tenant, "Stocks").add(stock);
            }
            Host.pause();
            Host.click(sale.thePayButton);
            Host.waitFor("the bill detail", () -> "BillDetailFragment".equals(main.getTopFragment().getTag()));
        } finally {
            synchronized (Host.backend().store) {
                tenant.add("ProductType", edition);
                Store.rows(tenant, "Stocks").remove(stock);
                Store.rows(tenant, "Stocks").addAll(stocks);
            }
        }
    }

    @Test
    public void j24StoredValueCardPayChecksPasswordAndMovesBalance() {
        // The member row is shared with other tests, so it is deep-copied here and restored in
        // finally.
        JsonObject member = row("Members", "Code", "M0001");
        JsonObject saved = member.deepCopy();
        try {
            start();
            Host.add(main, sale, "6901000000011", "￥28.00");
            FragmentBillDetailBinding detail = detail();
            String billNo = detail.billNoTextView.getText().toString();
            FragmentPayBinding pay = pay(detail);
            Host.paymentTab(pay, "储值卡");
            FragmentCardPayBinding card = FragmentCardPayBinding.bind(Host.find(main, CardPayFragment.class).getView());
            // Scanning the member code loads that member into the card page.
            scan("M0001");
            // 会员价 25，储值余额足够，全额预填
            Host.waitFor("the member price", () -> "25".equals(card.theAmountEditText.getText().toString()));
            // The page shows the stored balance of 500.
            assertEquals("500", card.amtTextView.getText().toString());
            card.thePasswordEditText.setText("111111");
            // The wrong password is refused with an alert; the correct one entered after that
            // completes the payment.
            Host.click(card.theConfirmButton);
            Host.waitFor("the refusal", () -> Host.alert(main) != null);
            assertEquals("支付失败:会员密码错误", Host.alert(main));
            Host.answer(main, "确定");
            Host.pause();
            card.thePasswordEditText.setText("123456");
            Host.click(card.theConfirmButton);
            Host.paid(main, sale);
            JsonObject bill = stored(billNo);
            assertEquals("M0001", payFlow(bill, "SAV").get("PayCardNo").getAsString());
            assertEquals(25, payFlow(bill, "SAV").get("PayAmt").getAsDouble(), 0.001);
            // After 25 is paid from 500, both the backend member and the local bill hold 475.
            assertEquals(475, member.get("SavingRemainAmt").getAsDouble(), 0.001);
            assertEquals(475, DbLocal.getSaleBill(billNo).savingRemainAmt, 0.001);
        } finally {
            restore(member, saved);
        }
    }

    @Test
    public void j25ScorePayThenCash() {
        JsonObject member = row("Members", "Code", "M0001");
        JsonObject saved = member.deepCopy();
        try {
            start();
            Host.add(main, sale, "6901000000011", "￥28.00");
            FragmentBillDetailBinding detail = detail();
            String billNo = detail.billNoTextView.getText().toString();
            FragmentPayBinding pay = pay(detail);
            Host.paymentTab(pay, "积分");
            FragmentScorePayBinding score = FragmentScorePayBinding.bind(Host.find(main, ScorePayFragment.class).getView());
            scan("M0001");
            Host.waitFor("the member price", () -> "25".equals(score.theAmountEditText.getText().toString()));
            // 100 积分抵 1 元，1200 积分不够抵 25 元
            assertEquals("2500", score.theNeedScoreEditText.getText().toString());
            // Confirming the full 25, which needs 2500 points, is refused with an alert.
            Host.click(score.theConfirmButton);
            assertEquals("会员积分不足:请调整抵付金额", Host.alert(main));
            Host.answer(main, "确定");
            Host.pause();
            // Lowering the amount to 10 cuts the points needed to 1000 and leaves 15.00 of the 25
            // due, paid in cash.
            score.theAmountEditText.setText("10");
            assertEquals("1000", score.theNeedScoreEditText.getText().toString());
            Host.click(score.theConfirmButton);
            Host.waitFor("the score paid", () -> "应收：15.00".equals(pay.needPayAmtTextView.getText().toString()));
            Host.paymentTab(pay, "现金");
            cash("15");
            Host.paid(main, sale);
            JsonObject bill = stored(billNo);
            assertEquals(1000, payFlow(bill, "SCO").get("PayScore").getAsInt());
            assertEquals(10, payFlow(bill, "SCO").get("PayAmt").getAsDouble(), 0.001);
            // 会员积分：扣减抵付积分，加本单积分（单据带回销售后积分）
            assertEquals(bill.get("RemainScore").getAsDouble(), member.get("RemainScore").getAsDouble(), 0.001);
            // The member ends with 1200 less the 1000 spent plus whatever this bill earns, so the
            // result lies above 200 and below 1200.
            assertTrue(member.get("RemainScore").getAsDouble() > 200 && member.get("RemainScore").getAsDouble() < 1200);
        } finally {
            restore(member, saved);
        }
    }

    @Test
    public void j26CouponPayByMemberAndByCode() {
        // The coupon row is saved and restored because the test marks it used.
        JsonObject coupon = row("Coupons", "CouponCode", "YHJ0000000002");
        JsonObject saved = coupon.deepCopy();
        try {
            start();
            Host.add(main, sale, "6901000000011", "￥28.00");
            Host.add(main, sale, "6901000000059", "￥36.00");
            FragmentBillDetailBinding detail = detail();
            String billNo = detail.billNoTextView.getText().toString();
            FragmentPayBinding pay = pay(detail);
            Host.paymentTab(pay, "优惠券");
            FragmentYhqPayBinding yhq = FragmentYhqPayBinding.bind(Host.find(main, YhqPayFragment.class).getView());
            // 会员的券
            yhq.theSearchVipEditText.setText("M0001");
            Host.click(yhq.theQueryVipImageView);
            // Querying by member lists exactly one coupon for that member.
            Host.waitFor("the member's coupons", () -> yhq.theItemListView.getCount() == 1);
            assertEquals("满20减5元代金券", yhq.theItemListView.getAdapter().getItem(0).toString());
            // 按券号：蛋糕类八折券，草莓蛋糕会员价 25 折让 5
            Host.pause();
            yhq.theSearchYhqEditText.setText("YHJ0000000002");
            Host.click(yhq.theQueryYhqImageView);
            Host.waitFor("the coupon", () -> yhq.theItemListView.getCount() == 1 && "蛋糕类八折券".equals(yhq.theItemListView.getAdapter().getItem(0).toString()));
            // Clicking the coupon found by its code prefills 5 as the amount it covers.
            shadowOf(yhq.theItemListView).performItemClick(0);
            assertEquals("5", yhq.thePayAmountEditText.getText().toString());
            Host.click(yhq.theConfirmButton);
            // Paying 5 by coupon leaves 27.00 due, which is then taken in cash.
            Host.waitFor("the coupon paid", () -> "应收：27.00".equals(pay.needPayAmtTextView.getText().toString()));
            Host.paymentTab(pay, "现金");
            cash("27");
            Host.paid(main, sale);
            JsonObject bill = stored(billNo);
            assertEquals("YHJ0000000002", payFlow(bill, "YHJ").get("PayCardNo").getAsString());
            // The backend marks the coupon used, and after a fresh login a new bill can no longer
            // query it.
            assertEquals(1, coupon.get("UseFlag").getAsInt());
            // 已用的券不能再用
            start();
            Host.add(main, sale, "6901000000011", "￥28.00");
            FragmentPayBinding pay2 = pay(detail());
            Host.paymentTab(pay2, "优惠券");
            FragmentYhqPayBinding yhq2 = FragmentYhqPayBinding.bind(Host.find(main, YhqPayFragment.class).getView());
            yhq2.theSearchYhqEditText.setText("YHJ0000000002");
            Host.click(yhq2.theQueryYhqImageView);
            Host.waitFor("the refusal", () -> Host.alert(main) != null);
            assertEquals("优惠券查询失败:优惠券已使用", Host.alert(main));
        } finally {
            restore(coupon, saved);
        }
    }

    @Test
    public void j27WechatMallCouponUsedAtCommit() {
        // This mall coupon row uses lower-case keys; it is saved and restored because the commit
        // marks it used.
        JsonObject coupon = row("WechatMallCoupons", "coupon_code", "WSD0000000001");
        JsonObject saved = coupon.deepCopy();
        try {
            start();
            Host.add(main, sale, "6901000000011", "￥28.00");
            FragmentBillDetailBinding detail = detail();
            String billNo = detail.billNoTextView.getText().toString();
            FragmentPayBinding pay = pay(detail);
            Host.paymentTab(pay, "微商店优惠券");
            FragmentWsdyhqPayBinding wsd = FragmentWsdyhqPayBinding.bind(Host.find(main, WsdYHQPayFragment.class).getView());
            wsd.theSearchYhqEditText.setText("WSD0000000001");
            Host.click(wsd.theQueryYhqButton);
            Host.waitFor("the coupon", () -> "微商城满20减6元券".equals(wsd.theCouponNameTextView.getText().toString()));
            // The coupon covers 6, leaving 22.00 of the 28.00 to pay in cash.
            assertEquals("6", wsd.thePayAmountEditText.getText().toString());
            Host.click(wsd.theConfirmButton);
            Host.waitFor("the coupon paid", () -> "应收：22.00".equals(pay.needPayAmtTextView.getText().toString()));
            Host.paymentTab(pay, "现金");
            cash("22");
            Host.paid(main, sale);
            JsonObject bill = stored(billNo);
            // The pay flow stores the coupon code as PayOrderNo and 301 as PayCardNo, and the
            // coupon row records its use along with this bill's number.
            assertEquals("WSD0000000001", payFlow(bill, "WSDYHQ").get("PayOrderNo").getAsString());
            assertEquals("301", payFlow(bill, "WSDYHQ").get("PayCardNo").getAsString());
            assertEquals("1", coupon.get("useflag").getAsString());
            assertEquals(billNo, coupon.get("useorderno").getAsString());
        } finally {
            restore(coupon, saved);
        }
    }

    @Test
    public void j28UserDefinedPaymentWithVoucherNo() {
        start();
        Host.add(main, sale, "6901000000011", "￥28.00");
        FragmentBillDetailBinding detail = detail();
        String billNo = detail.billNoTextView.getText().toString();
        FragmentPayBinding pay = pay(detail);
        Host.paymentTab(pay, "美团券");
        FragmentUserDefinePayBinding other = FragmentUserDefinePayBinding.bind(Host.find(main, UserDefinePayFragment.class).getView());
        // The user-defined tab opens with the full 28 already filled in.
        assertEquals("28", other.theAmountEditText.getText().toString());
        other.theMemoEditText.setText("8800123456");
        Host.click(other.theConfirmButton);
        Host.paid(main, sale);
        // The voucher number typed into the memo field ends up in both PayCardNo and Memo of that
        // pay flow.
        JsonObject flow = payFlow(stored(billNo), "MTQ");
        assertEquals(28, flow.get("PayAmt").getAsDouble(), 0.001);
        assertEquals("8800123456", flow.get("PayCardNo").getAsString());
        assertEquals("8800123456", flow.get("Memo").getAsString());
    }
}
