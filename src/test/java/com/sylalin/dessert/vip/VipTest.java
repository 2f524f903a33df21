/*
 * Robolectric tests drive the member screens of the signed-in sales app through its real views and
 * then check the rows that the in-memory backend store holds. vip() logs in and opens member input
 * from the sale menu; search() and more() then lead to each member function. member() and drop()
 * read and delete store rows while holding the store's monitor, and each test puts back what it
 * changed in a finally block. MifareCard stands in for an NFC card as 64 blocks of 16 bytes, and
 * it reaches the app through the NFC adapter's foreground-dispatch intent.
 */
package com.sylalin.dessert.vip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylalin.dessert.Host;
import com.sylalin.dessert.MainActivity;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.databinding.FragmentAddVipBinding;
import com.sylalin.dessert.databinding.FragmentInputVipBinding;
import com.sylalin.dessert.databinding.FragmentSaleTabBinding;
import com.sylalin.dessert.databinding.FragmentVipChargeBinding;
import com.sylalin.dessert.databinding.FragmentVipModifyScoreBinding;
import com.sylalin.dessert.databinding.FragmentVipPayBinding;
import com.sylalin.dessert.databinding.PopItemSaleMenuBinding;
import com.sylalin.dessert.pay.CashPayFragment;
import com.sylalin.dessert.pay.MobilePayFragment;
import com.sylalin.dessert.pay.OtherPayFragment;
import com.sylalin.dessert.pay.UserDefinePayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * Set only by vip(), so each test must call vip() before cash() or any lookup through main.
     */
    private MainActivity main;

    // 销售页菜单“会员”进入会员录入，按会员号查询
    private FragmentInputVipBinding vip(String code) {
        // The first login argument is the same tenant code that tenant() reads from the store.
        // Every call starts a fresh login, so each test begins on the sale tab.
        main = Host.login("88888888", "1001", "123456");
        Host.pause();
        Host.click(FragmentSaleTabBinding.bind(main.getTopFragment().getView()).theMoreImageView);
        // The sale-tab menu opens as a popup window, and Robolectric's application shadow returns
        // the one shown most recently.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Host.click(PopItemSaleMenuBinding.bind(popup.getContentView()).menuVip);
        FragmentInputVipBinding vip = FragmentInputVipBinding.bind(Host.findShowing(main, InputVipFragment.class).getView());
        // Passing null skips the lookup, as the registration test does when it starts from an
        // empty input page.
        if (code != null) search(vip, code);
        return vip;
    }

    private void search(FragmentInputVipBinding vip, String code) {
        vip.theInputEditText.setText(code);
        Host.pause();
        Host.click(vip.theSearchImageView);
        // The confirm button becomes visible only once a member has loaded, so it serves as the
        // signal that the search finished.
        Host.waitFor("the member " + code, () -> vip.theConfirmButton.getVisibility() == View.VISIBLE);
    }

    // ⋯ 菜单
    private void more(FragmentInputVipBinding vip, String name) {
        Host.pause();
        Host.click(vip.theMoreImageView);
        // The menu's list is the first ListView found in a depth-first walk of the newest popup's
        // content.
        ListView list = (ListView) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items match by their toString() text, so name must equal the label exactly.
            if (adapter.getItem(i).toString().equals(name)) {
                // A null view is enough here because the click goes to the list's item-click
                // listener with only the position and id.
                list.performItemClick(null, i, adapter.getItemId(i));
                Host.idle();
                return;
            }
        }
        // Reached only when no item's label matches, so a renamed menu entry fails here.
        throw new AssertionError("no menu item " + name);
    }

    private void cash(String digits) {
        // Types the digits on the cash keypad of whichever CashPayFragment is currently showing.
        Host.keypad(Host.findShowing(main, CashPayFragment.class), digits);
    }

    private static JsonObject tenant() {
        return Host.backend().store.tenant("88888888");
    }

    private static JsonObject member(String code) {
        // Reading under the store's monitor keeps the lookup from running between steps of other
        // code that locks the same store object.
        synchronized (Host.backend().store) {
            return Store.find(Store.rows(tenant(), "Members"), "Code", code);
        }
    }

    /**
     * Deletes every row of table whose key field equals value; a table with no match is left as it
     * is.
     */
    private static void drop(String table, String key, String value) {
        synchronized (Host.backend().store) {
            JsonObject row;
            while ((row = Store.find(Store.rows(tenant(), table), key, value)) != null) Store.rows(tenant(), table).remove(row);
        }
    }

    @Test
    public void j30RegisterMaintainAndWriteClearNfcCard() throws Exception {
        // NFC hardware and the system feature are both switched on so that the write-card activity
        // and the card reader have an adapter to use.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        try {
            FragmentInputVipBinding vip = vip(null);
            more(vip, "会员注册");
            FragmentAddVipBinding add = FragmentAddVipBinding.bind(Host.findShowing(main, VipAddFragment.class).getView());
            assertEquals("会员注册", add.titleTextView.getText().toString());
            add.theVipNoEditText.setText("M0099");
            add.thePhoneEditText.setText("13900000099");
            add.theNameEditText.setText("王五");
            add.theCardNoEditText.setText("C0099");
            // Spinner position 1 and the female radio button are stored as category 2 and sex W,
            // as the combined assertion below checks.
            add.theTypeSpinner.setSelection(1);
            Host.click(add.theFemaleRadioButton);
            Host.click(add.theConfirmButton);
            Host.waitFor("saved", () -> "保存成功:".equals(Host.alert(main)));
            JsonObject saved = member("M0099");
            assertNotNull(saved);
            assertEquals("C0099 13900000099 王五 W 2", saved.get("CardNo").getAsString() + " " + saved.get("Phone").getAsString() + " "
                    + saved.get("Name").getAsString() + " " + saved.get("Sex").getAsString() + " " + saved.get("MemberCategoryId").getAsString());
            assertEquals(0, saved.get("SavingRemainAmt").getAsDouble(), 0);

            // 写卡：新卡贴近手机，前台分发把标签送到写卡页
            MifareCard card = new MifareCard();
            // The card number is set again right before writing, since that field's text is what
            // goes onto the card.
            add.theCardNoEditText.setText("C0099");
            Host.click(add.theWriteCardButton);
            NfcWriteCardActivity write = Host.next(main, NfcWriteCardActivity.class);
            card.tap(write);
            Host.waitFor("card written", () -> "写卡成功:C0099".equals(Host.alert(write)));
            // Write-card success leaves the card number's five ASCII bytes at the start of block
            // 8.
            assertEquals("C0099", new String(card.blocks[8], 0, 5));
            Host.click(write.findViewById(R.id.theExitButton));

            // 会员录入页读卡查出会员，再维护资料
            Host.click(add.theCancelImageView);
            card.tap(main);
            Host.waitFor("member by card", () -> "C0099".equals(vip.cardNoTextView.getText().toString()) && vip.theConfirmButton.getVisibility() == View.VISIBLE);
            more(vip, "会员维护");
            FragmentAddVipBinding modify = FragmentAddVipBinding.bind(Host.findShowing(main, VipAddFragment.class).getView());
            assertEquals("会员维护", modify.titleTextView.getText().toString());
            assertEquals("M0099", modify.theVipNoEditText.getText().toString());
            modify.theNameEditText.setText("王小五");
            modify.thePhoneEditText.setText("13900000098");
            Host.click(modify.theConfirmButton);
            Host.waitFor("maintained", () -> "王小五".equals(member("M0099").get("Name").getAsString()));
            // The same Id after saving shows that maintenance updated the existing row instead of
            // inserting a new member.
            assertEquals(saved.get("Id").getAsLong(), member("M0099").get("Id").getAsLong());
            assertEquals("13900000098", member("M0099").get("Phone").getAsString());

            // 清卡
            Host.click(modify.theClearCardButton);
            NfcWriteCardActivity clear = Host.next(main, NfcWriteCardActivity.class);
            card.tap(clear);
            Host.waitFor("card cleared", () -> "清卡成功:".equals(Host.alert(clear)));
            // Clearing leaves block 8 as sixteen zero bytes.
            assertArrayEquals(new byte[16], card.blocks[8]);
        } finally {
            // Resetting the hardware flag and deleting M0099 keep later tests from seeing NFC
            // enabled or a leftover member.
            ShadowNfcAdapter.setNfcHardwareExists(false);
            drop("Members", "Code", "M0099");
        }
    }

    @Test
    public void j31TopUpWithGiftByCashOtherAndScanPay() throws Exception {
        // The store's Settings object is changed directly, so the gift option takes effect without
        // a backend call and is switched back in finally.
        JsonObject settings = tenant().getAsJsonObject("Settings");
        settings.addProperty("IsAllowOpenMemberTopUpGift", "Y");
        JsonObject m = member("M0002");
        // The starting balance is kept so the finally block can restore it after three top-ups.
        double balance = m.get("SavingRemainAmt").getAsDouble();
        try {
            FragmentInputVipBinding vip = vip("M0002");
            more(vip, "会员充值");
            FragmentVipChargeBinding charge = FragmentVipChargeBinding.bind(Host.findShowing(main, VipChargeFragment.class).getView());
            Host.waitFor("the member", () -> charge.theConfirmButton.getVisibility() == View.VISIBLE);
            // 规则：满100送10（累计）、满500送80、已过期的满50送50
            String[][] cases = {{"250", "20", "CAS"}, {"600", "80", "MTQ"}, {"60", "", "SXP_WX"}};
            double expected = balance;
            for (String[] c : cases) {
                charge.theAmountEditText.setText(c[0]);
                Host.waitFor("gift " + c[1], () -> c[1].equals(charge.thePresentAmountEditText.getText().toString()));
                // 充值单号到秒，同一秒内的第二笔充值被后台拒为重号：如收银员，隔一秒再充
                Thread.sleep(1000);
                Host.click(charge.theConfirmButton);
                FragmentVipPayBinding pay = FragmentVipPayBinding.bind(Host.findShowing(main, VipPayFragment.class).getView());
                // The amount due is shown with two decimals, so 250 becomes "应收：250.00".
                assertEquals("应收：" + c[0] + ".00", pay.needPayAmtTextView.getText().toString());
                if (c[2].equals("CAS")) {
                    cash(c[0]);
                } else if (c[2].equals("MTQ")) {
                    Host.click(pay.otherPayLayout);
                    RecyclerView list = Host.findShowing(main, OtherPayFragment.class).getView().findViewById(R.id.payWayRecyclerView);
                    Host.idle();
                    View item = null;
                    // The loop stops at the first row whose first TextView reads the voucher
                    // label.
                    for (int i = 0; item == null && i < list.getAdapter().getItemCount(); i++) {
                        View row = Host.row(list, i);
                        if (find(row, android.widget.TextView.class) != null
                                && "美团券".contentEquals(((android.widget.TextView) find(row, android.widget.TextView.class)).getText())) item = row;
                    }
                    assertNotNull("美团券 offered", item);
                    Host.click(item.findViewById(R.id.contentLayout));
                    Host.click(Host.findShowing(main, UserDefinePayFragment.class).getView().findViewById(R.id.theConfirmButton));
                } else {
                    Host.click(pay.mobilePayLayout);
                    Host.findShowing(main, MobilePayFragment.class);
                    // Event 22 with a code string is posted while the mobile pay page shows, so
                    // the payment goes ahead without any scanner.
                    GlobalEvent.post(22, "134567890123450021");
                }
                // Success requires both that the pay fragment has left the manager and that the
                // success alert is shown.
                Host.waitFor("topped up by " + c[2], () -> Host.find(main.getSupportFragmentManager(), VipPayFragment.class) == null
                        && "充值成功:".equals(Host.alert(main)));
                // The balance grows by the amount plus the gift, so from a balance b the cases
                // give b+270, then b+950, then b+1010.
                expected += Double.parseDouble(c[0]) + (c[1].isEmpty() ? 0 : Double.parseDouble(c[1]));
                assertEquals(expected, member("M0002").get("SavingRemainAmt").getAsDouble(), 0.001);
                // The charge page shows the balance as a whole number, which matches the int cast
                // only while the balance has no fraction.
                assertEquals(String.valueOf((int) expected), charge.amtTextView.getText().toString());
                JsonObject saving = null;
                // The loop leaves saving set to the last MemberSavings row, which is taken to be
                // the one this top-up just added.
                for (JsonElement s : Store.rows(tenant(), "MemberSavings")) saving = s.getAsJsonObject();
                // Dropping ".0" turns a stored "250.0" into "250" so it can be compared with the
                // typed amount.
                assertEquals(c[0], saving.get("RealAmount").getAsString().replace(".0", ""));
                JsonObject payment = Store.find(Store.rows(tenant(), "Payments"), "Code", c[2]);
                // The saving row must point at the Payments row whose Code matches the case's
                // payment method.
                assertEquals(payment.get("Id").getAsLong(), saving.get("PaymentId").getAsLong());
            }
        } finally {
            settings.addProperty("IsAllowOpenMemberTopUpGift", "N");
            m.addProperty("SavingRemainAmt", balance);
            // Top-up records are deleted by the member's Id, and the balance goes back to its
            // starting value.
            drop("MemberSavings", "MemberId", m.get("Id").getAsString());
        }
    }

    @Test
    public void j32ScoreChange() {
        JsonObject m = member("M0002");
        // A deep copy keeps the original scores, because m is the live store row that the app
        // changes.
        JsonObject before = m.deepCopy();
        try {
            FragmentInputVipBinding vip = vip("M0002");
            more(vip, "积分调整");
            FragmentVipModifyScoreBinding score = FragmentVipModifyScoreBinding.bind(Host.findShowing(main, VipModifyScoreFragment.class).getView());
            Host.waitFor("the member", () -> score.theConfirmButton.getVisibility() == View.VISIBLE);
            score.theScoreEditText.setText("-50");
            score.theMemoEditText.setText("兑换礼品");
            // 未设打印机（printer=0）：按设置不打印小票
            Host.click(score.theConfirmButton);
            Host.waitFor("score changed", () -> "积分充减成功:".equals(Host.alert(main)));
            // Only the remaining score falls by 50; the accumulated score must stay the same.
            assertEquals(before.get("RemainScore").getAsDouble() - 50, member("M0002").get("RemainScore").getAsDouble(), 0);
            assertEquals(before.get("AccountScore").getAsDouble(), member("M0002").get("AccountScore").getAsDouble(), 0);
            assertEquals("250", score.scoreTextView.getText().toString());
            // The member input page behind the dialog shows the new score too, so both views are
            // expected to show 250.
            assertEquals("250", vip.scoreTextView.getText().toString());
        } finally {
            for (String key : new String[]{"RemainScore", "AccountScore"}) m.add(key, before.get(key));
            drop("MemberScoreLogs", "MemberId", m.get("Id").getAsString());
        }
    }

    @Test
    public void j33TimeCardsListedAndOneBought() {
        try {
            FragmentInputVipBinding vip = vip("M0002");
            // The member already has one time card before the purchase.
            Host.waitFor("the member's time cards", () -> "1".equals(vip.timeCardTextView.getText().toString()));
            more(vip, "次卡");
            TimeCardDetailFragment detail = Host.findShowing(main, TimeCardDetailFragment.class);
            RecyclerView cards = detail.getView().findViewById(R.id.recyclerView);
            // The detail list must show exactly that one existing card.
            assertEquals(1, cards.getAdapter().getItemCount());
            Host.click(detail.getView().findViewById(R.id.theBuyButton));
            BuyTimeCardFragment buy = Host.findShowing(main, BuyTimeCardFragment.class);
            RecyclerView shop = buy.getView().findViewById(R.id.recyclerView);
            Host.waitFor("the card shop", () -> shop.getAdapter().getItemCount() == 2);
            // Measuring and laying out the list creates its child views, so getChildAt(1) returns
            // the second card on offer.
            shop.measure(0, 0);
            shop.layout(0, 0, 480, 2000);
            Host.click(shop.getChildAt(1).findViewById(R.id.contentLayout));
            assertEquals("￥120", ((android.widget.TextView) buy.getView().findViewById(R.id.theAmountTextView)).getText().toString());
            Host.click(buy.getView().findViewById(R.id.thePayButton));
            cash("120");
            // The purchase is finished once member input is back on top and its time-card count
            // has gone from 1 to 2.
            Host.waitFor("back at the member", () -> main.getTopFragment() instanceof InputVipFragment && "2".equals(vip.timeCardTextView.getText().toString()));
            JsonObject bought = null;
            for (JsonElement c : Store.rows(tenant(), "MemberTimesCards")) {
                // The new card is the row for member 2 whose Id is not the existing card 1.
                if (c.getAsJsonObject().get("MemberId").getAsLong() == 2 && c.getAsJsonObject().get("Id").getAsLong() != 1) bought = c.getAsJsonObject();
            }
            assertNotNull(bought);
            // The bought card starts with all five of its uses left.
            assertEquals("提拉米苏5次卡 5 5", bought.get("TimesCardName").getAsString() + " " + bought.get("StorageCount").getAsString() + " " + bought.get("RemainCount").getAsString());
            Host.pause();
            Host.click(vip.timeCardLayout);
            assertEquals(2, ((RecyclerView) Host.findShowing(main, TimeCardDetailFragment.class).getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        } finally {
            synchronized (Host.backend().store) {
                JsonObject row;
                while ((row = Store.find(Store.rows(tenant(), "MemberTimesCards"), "TimesCardStorageId", "2")) != null) Store.rows(tenant(), "MemberTimesCards").remove(row);
            }
        }
    }

    // M1 卡：前台分发的标签意图送到 NfcCardControl 监听的广播；卡片按 MIFARE 命令读写扇区块
    private static final class MifareCard {
        /**
         * Sixteen-byte blocks start zeroed, so a new card reads as blank.
         */
        final byte[][] blocks = new byte[64][16];
        final Tag tag;

        MifareCard() throws Exception {
            // INfcTag is a hidden interface, so it is loaded by name and backed by a dynamic
            // proxy.
            Class<?> service = Class.forName("android.nfc.INfcTag");
            Object proxy = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (p, method, args) -> {
                switch (method.getName()) {
                    case "isTagUpToDate":
                    case "isPresent":
                        return true;
                    case "transceive":
                        return transceive((byte[]) args[1]);
                    case "getMaxTransceiveLength":
                        return 253;
                    default:
                        // Other methods get 0 when they return int and false when they return
                        // boolean; any other return type gets null.
                        return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
                }
            });
            Bundle nfcA = new Bundle();
            nfcA.putShort("sak", (short) 0x08);
            nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
            // The tag is built through its hidden constructor with a fixed id, technologies 1 and
            // 8 paired with extras bundles in the same order, and the proxy as its service.
            this.tag = Tag.class.getConstructor(byte[].class, int[].class, Bundle[].class, int.class, long.class, service)
                    .newInstance(new byte[]{1, 2, 3, 4}, new int[]{1, 8}, new Bundle[]{nfcA, new Bundle()}, 1, 1L, proxy);
            // Robolectric 的 ShadowBasicTagTechnology.connect() 只记标志，不像 NFC 服务那样把标签连到所选技术（MIFARE_CLASSIC=8）
            Tag.class.getMethod("setConnectedTechnology", int.class).invoke(this.tag, 8);
        }

        private Object transceive(byte[] cmd) throws Exception {
            byte[] response = new byte[0];
            if ((cmd[0] & 0xff) == 0x30) {
                // Opcode 0x30 returns a copy of the addressed block, so the caller cannot change
                // the stored block through the response.
                response = blocks[cmd[1]].clone();
            } else if ((cmd[0] & 0xff) == 0xA0) {
                // Opcode 0xA0 stores the 16 bytes after the opcode and block number. Any other
                // opcode changes nothing and gets an empty response.
                blocks[cmd[1]] = Arrays.copyOfRange(cmd, 2, 18);
            }
            // Every command is answered with status 0 through the hidden result type.
            return Class.forName("android.nfc.TransceiveResult").getConstructor(int.class, byte[].class).newInstance(0, response);
        }

        // 卡贴近设备：NFC 服务把标签送到最后开启的前台分发
        void tap(android.app.Activity activity) throws Exception {
            // The pending intent that the last foreground dispatch registered is sent with the tag
            // as EXTRA_TAG, and idling lets the activity handle it.
            shadowOf(NfcAdapter.getDefaultAdapter(activity)).getIntent().send(activity, 0, new Intent().putExtra(NfcAdapter.EXTRA_TAG, this.tag));
            Host.idle();
        }
    }

    private static View find(View root, Class<? extends View> cls) {
        // The search is depth-first in pre-order and checks the root itself first, so the first
        // match in layout order is returned.
        if (cls.isInstance(root)) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = find(((android.view.ViewGroup) root).getChildAt(i), cls);
                if (v != null) return v;
            }
        }
        // Returns null when neither root nor any of its descendants is an instance of cls.
        return null;
    }
}
