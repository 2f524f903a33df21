/*
 * Drives the till app end to end under Robolectric to check that refunding a whole or partial bill
 * returns each payment the way it was taken, and that the backend's GatewayTrades and member rows
 * agree afterwards. Each test logs in through checkout, which leaves the pay screen open on a
 * fresh bill, then pays on one or more payment tabs and waits for the next empty bill. It then
 * refunds through openRefund or refundWhole and reads the backend store. The main and sale fields
 * are set by checkout and read by every later helper, so checkout must run first.
 */
package com.sylalin.dessert.BillRefund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylalin.dessert.Host;
import com.sylalin.dessert.MainActivity;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.databinding.DialogFragmentBillRefundDetailBinding;
import com.sylalin.dessert.databinding.FragmentBillDetailBinding;
import com.sylalin.dessert.databinding.FragmentBillRefundBinding;
import com.sylalin.dessert.databinding.FragmentCardPayBinding;
import com.sylalin.dessert.databinding.FragmentPayBinding;
import com.sylalin.dessert.databinding.FragmentSaleTabBinding;
import com.sylalin.dessert.databinding.FragmentScorePayBinding;
import com.sylalin.dessert.pay.CardPayFragment;
import com.sylalin.dessert.pay.CashPayFragment;
import com.sylalin.dessert.pay.MobilePayFragment;
import com.sylalin.dessert.pay.ScorePayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class RefundPaymentsTest {
    private MainActivity main;
    private FragmentSaleTabBinding sale;

    // 扫描枪扫会员码（商米扫描头广播）
    private void scan(String code) {
        // Host.idle runs the main looper so the registered receiver handles the broadcast before
        // the caller polls the screen.
        main.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", code));
        Host.idle();
    }

    /**
     * Returns the first PayFlows entry whose PaymentCode matches, and fails the test with the
     * whole bill in the message when none does.
     */
    private static JsonObject flow(JsonObject bill, String code) {
        for (JsonElement p : bill.getAsJsonArray("PayFlows")) {
            if (p.getAsJsonObject().get("PaymentCode").getAsString().equals(code)) return p.getAsJsonObject();
        }
        throw new AssertionError("no " + code + " in " + bill);
    }

    // 从开始登录，搜商品页加商品，打开付款页，返回单号
    private String checkout(String amount, String... codes) {
        // Host.login relaunches the app and ends what the previous run left running, so calling
        // checkout again in a loop starts from a clean screen stack each time.
        main = Host.login("88888888", "1001", "123456");
        sale = FragmentSaleTabBinding.bind(main.getTopFragment().getView());
        sale.viewPager.setCurrentItem(1);
        Host.idle();
        for (String code : codes) Host.add(main, sale, code, null);
        // The total is compared as formatted text, e.g. "￥28.00" for one cake at its list price.
        Host.waitFor("amount " + amount, () -> amount.equals(sale.theAmountTextView.getText().toString()));
        Host.click(sale.thePayButton);
        Host.waitFor("the bill detail", () -> "BillDetailFragment".equals(main.getTopFragment().getTag()));
        FragmentBillDetailBinding detail = FragmentBillDetailBinding.bind(main.getTopFragment().getView());
        String billNo = detail.billNoTextView.getText().toString();
        Host.click(detail.thePayButton);
        // Besides the PayFragment tag, the test waits until a CashPayFragment exists, so the
        // payment tabs are built before paymentTab looks for them.
        Host.waitFor("the pay screen", () -> "PayFragment".equals(main.getTopFragment().getTag()) && Host.find(main, CashPayFragment.class) != null);
        return billNo;
    }

    // 按单退货：搜出原单，打开退货明细
    private DialogFragmentBillRefundDetailBinding openRefund(String billNo) {
        Host.drawer(main, "按单退货");
        FragmentBillRefundBinding refund = FragmentBillRefundBinding.bind(Host.find(main, BillRefundFragment.class).getView());
        // Waits for the recent-bills list to load first, so the search result that follows is not
        // overwritten by that first load.
        Host.waitFor("the recent bills", () -> refund.billRecyclerView.getAdapter() != null && refund.billRecyclerView.getAdapter().getItemCount() >= 1);
        refund.theInputEditText.setText(billNo);
        Host.click(refund.theSearchImageView);
        Host.waitFor("the bill found", () -> refund.billRecyclerView.getAdapter().getItemCount() == 1);
        // Host.pause sleeps past the 600 ms click debounce, since the search tap just before would
        // otherwise swallow the row tap.
        Host.pause();
        Host.click(Host.row(refund.billRecyclerView, 0).findViewById(R.id.contentLayout));
        Host.waitFor("the refund detail", () -> Host.find(main, BillRefundDetailDialogFragment.class) != null);
        DialogFragmentBillRefundDetailBinding whole = DialogFragmentBillRefundDetailBinding.bind(Host.find(main, BillRefundDetailDialogFragment.class).getView());
        Host.waitFor("the lines", () -> whole.theSaleFlowRecyclerView.getAdapter() != null);
        return whole;
    }

    // 全退，确认退款顺序，返回提交的退货单
    private JsonObject refundWhole(String billNo, String order, double total) {
        Host.click(openRefund(billNo).theRefundAllButton);
        // Host.alert joins title and message with a colon, and the order lists each payment as
        // "name: amount" followed by a tab, in the order the refunds will run.
        assertEquals("退款确认:将按以下顺序逐笔退款\n" + order, Host.alert(main));
        Host.answer(main, "开始退款");
        Host.waitFor("the refund done", () -> "退货成功:".equals(Host.alert(main)));
        Host.answer(main, "确定");
        JsonObject ret = null;
        // Scans every stored bill and keeps the last one whose SourceBillNo is the refunded bill,
        // which is the return bill just committed.
        for (JsonElement b : Store.rows(Host.backend().store.tenant("88888888"), "Bills")) {
            if (billNo.equals(b.getAsJsonObject().get("SourceBillNo").getAsString())) ret = b.getAsJsonObject();
        }
        assertNotNull("return bill committed", ret);
        assertEquals(1, ret.get("SaleWay").getAsInt());
        // The total is negative, e.g. -25 when a 28 cake sold at the 25 member price is returned
        // whole.
        assertEquals(total, ret.get("SaleMoney").getAsDouble(), 0.001);
        return ret;
    }

    private static JsonObject trade(String authCode) {
        // Looks up the gateway trade by AuthCode, which is the payment code posted to the pay
        // screen.
        return Store.find(Store.rows(Host.backend().store.tenant("88888888"), "GatewayTrades"), "AuthCode", authCode);
    }

    @Test
    public void j34WholeRefundByBillReturnsStoredValueScoreAndWechat() {
        JsonObject tenant = Host.backend().store.tenant("88888888");
        JsonObject settings = tenant.getAsJsonObject("Settings");
        JsonElement sissPay = settings.get("SissPayCode");
        JsonObject member = Store.find(Store.rows(tenant, "Members"), "Code", "M0001");
        // Keeps a deep copy of the member so the finally block can put back the balances that the
        // payments and refunds change.
        JsonObject saved = member.deepCopy();
        try {
            // 空思迅Pay商户号：扫码付直连微信
            settings.addProperty("SissPayCode", "");
            // 草莓蛋糕：原价 28，会员价 25
            String billNo = checkout("￥28.00", "6901000000011");
            FragmentPayBinding pay = FragmentPayBinding.bind(main.getTopFragment().getView());
            // 积分抵 5 元（500 积分）
            Host.paymentTab(pay, "积分");
            FragmentScorePayBinding score = FragmentScorePayBinding.bind(Host.find(main, ScorePayFragment.class).getView());
            scan("M0001");
            // Scanning the member on the score tab fills in the whole amount due at the member
            // price, 25. Typing 5 then leaves 20 due.
            Host.waitFor("the member", () -> "25".equals(score.theAmountEditText.getText().toString()));
            score.theAmountEditText.setText("5");
            Host.click(score.theConfirmButton);
            Host.waitFor("the score paid", () -> "应收：20.00".equals(pay.needPayAmtTextView.getText().toString()));
            // 储值卡付 8 元
            Host.paymentTab(pay, "储值卡");
            FragmentCardPayBinding card = FragmentCardPayBinding.bind(Host.find(main, CardPayFragment.class).getView());
            scan("M0001");
            // The card tab offers the remainder, 20. Paying 8 of it leaves 12 for the scan
            // payment.
            Host.waitFor("the card", () -> "20".equals(card.theAmountEditText.getText().toString()));
            card.theAmountEditText.setText("8");
            card.thePasswordEditText.setText("123456");
            Host.click(card.theConfirmButton);
            Host.waitFor("the card paid", () -> "应收：12.00".equals(pay.needPayAmtTextView.getText().toString()));
            // 余下 12 元微信付款码
            Host.paymentTab(pay, "扫码付");
            Host.findShowing(main, MobilePayFragment.class);
            // Delivers the payment code through GlobalEvent as a scanner would. The same code is
            // the AuthCode checked in GatewayTrades.
            GlobalEvent.post(22, "134567890123450034");
            Host.paid(main, sale);
            JsonObject trade = trade("134567890123450034");
            assertEquals("PAID", trade.get("Status").getAsString());
            // The stored-value payment must have taken exactly 8 off the card balance.
            assertEquals(saved.get("SavingRemainAmt").getAsDouble() - 8, member.get("SavingRemainAmt").getAsDouble(), 0.001);

            // 按单退货，全退：每笔按原方式退回
            JsonObject ret = refundWhole(billNo, "积分: 5.00\t储值卡: 8.00\t微信: 12.00\t", -25);
            assertEquals(-500, flow(ret, "SCO").get("PayScore").getAsInt());
            assertEquals(-8, flow(ret, "SAV").get("PayAmt").getAsDouble(), 0.001);
            assertEquals(-12, flow(ret, "WX").get("PayAmt").getAsDouble(), 0.001);
            assertEquals("REFUND", trade.get("Status").getAsString());
            assertEquals("12.00", trade.get("RefundAmount").getAsString());
            // After the refunds, both the card balance and the points must be back at their saved
            // values.
            assertEquals(saved.get("SavingRemainAmt").getAsDouble(), member.get("SavingRemainAmt").getAsDouble(), 0.001);
            assertEquals(saved.get("RemainScore").getAsDouble(), member.get("RemainScore").getAsDouble(), 0.001);
        } finally {
            // Writes every saved field back while holding the store's monitor, like any other code
            // that synchronizes on the store.
            synchronized (Host.backend().store) {
                for (Map.Entry<String, JsonElement> e : saved.entrySet()) member.add(e.getKey(), e.getValue());
            }
            // Puts back the original SissPayCode element, whatever it held before the test.
            settings.add("SissPayCode", sissPay);
        }
    }

    @Test
    public void j34WholeRefundThroughAlipaySylalinPayAndUnionPay() {
        // {思迅Pay 商户号（空则直连支付宝）, 付款页, 付款码, 退款顺序}
        String[][] cases = {
                {"", "扫码付", "284567890123450041", "支付宝: 12.00\t"},
                {"SP88888888", "扫码付", "134567890123450042", "思迅Pay微信: 12.00\t"},
                {"SP88888888", "银联云", "6212345678901230043", "银联云云闪付: 12.00\t"},
        };
        JsonObject settings = Host.backend().store.tenant("88888888").getAsJsonObject("Settings");
        try {
            // Each case checks out a fresh 12 bill, pays it on the given tab with the given code,
            // refunds it whole and expects the gateway trade to show the full 12 refunded.
            for (String[] c : cases) {
                settings.addProperty("SissPayCode", c[0]);
                String billNo = checkout("￥12.00", "6902000000003");
                Host.paymentTab(FragmentPayBinding.bind(main.getTopFragment().getView()), c[1]);
                Host.findShowing(main, MobilePayFragment.class);
                GlobalEvent.post(22, c[2]);
                Host.paid(main, sale);
                assertEquals("PAID", trade(c[2]).get("Status").getAsString());
                refundWhole(billNo, c[3], -12);
                // The expected order string is the assertion message, so a failure names the case.
                assertEquals(c[3], "REFUND", trade(c[2]).get("Status").getAsString());
                assertEquals(12, trade(c[2]).get("RefundAmount").getAsDouble(), 0.001);
            }
        } finally {
            // Afterwards the setting is left at SP88888888, whatever it held before the test.
            settings.addProperty("SissPayCode", "SP88888888");
        }
    }

    @Test
    public void j34TwoPartialReturnsOfAWechatBillAddUpAtTheGateway() {
        JsonObject settings = Host.backend().store.tenant("88888888").getAsJsonObject("Settings");
        try {
            settings.addProperty("SissPayCode", "");
            // Two items make up 21: 10 for the latte and 11 for the cappuccino.
            String billNo = checkout("￥21.00", "6902000000001", "6902000000002");
            Host.paymentTab(FragmentPayBinding.bind(main.getTopFragment().getView()), "扫码付");
            Host.findShowing(main, MobilePayFragment.class);
            GlobalEvent.post(22, "134567890123450051");
            Host.paid(main, sale);
            // 先退拿铁 10 元，再退卡布奇诺 11 元
            for (int line = 0; line < 2; line++) {
                // The refund dialog is opened again for each line, so the first pass returns row 0
                // and the second returns row 1.
                DialogFragmentBillRefundDetailBinding detail = openRefund(billNo);
                Host.click(Host.row(detail.theSaleFlowRecyclerView, line).findViewById(R.id.theAddButton));
                Host.click(detail.theRefundButton);
                Host.answer(main, "开始退款");
                Host.waitFor("the refund done", () -> "退货成功:".equals(Host.alert(main)));
                Host.answer(main, "确定");
            }
            assertEquals("REFUND", trade("134567890123450051").get("Status").getAsString());
            // Both partial refunds land on the one gateway trade: 10 + 11 gives a RefundAmount of
            // 21, equal to the whole payment.
            assertEquals(21, trade("134567890123450051").get("RefundAmount").getAsDouble(), 0.001);
        } finally {
            settings.addProperty("SissPayCode", "SP88888888");
        }
    }
}
