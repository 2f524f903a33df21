/*
 * Checks the pages under 系统设置 in the main drawer. These are user info with password change, the
 * member-before-sale switch, printer settings, scale-label settings, the about page and the system
 * log. Each test logs in through Host, opens a tab with settings(), changes values on the page and
 * reads them back through GCFunc, PrintItemFormat, the sale view model or a new login. The
 * password test is the one that changes backend data, and it restores the password in a finally
 * block.
 */
package com.sylalin.dessert.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.sylalin.dessert.Host;
import com.sylalin.dessert.MainActivity;
import com.sylalin.dessert.common.BillNoUtil;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.PrintItemFormat;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbLog;
import com.sylalin.dessert.databinding.ActivityLoginBinding;
import com.sylalin.dessert.databinding.FragmentAboutBinding;
import com.sylalin.dessert.databinding.FragmentFreshCodeSettingsBinding;
import com.sylalin.dessert.databinding.FragmentPrinterSettingBinding;
import com.sylalin.dessert.databinding.FragmentSaleSearchBinding;
import com.sylalin.dessert.databinding.FragmentSaleTabBinding;
import com.sylalin.dessert.databinding.FragmentSettingsBinding;
import com.sylalin.dessert.databinding.FragmentSystemLogBinding;
import com.sylalin.dessert.databinding.FragmentTransactionSettingBinding;
import com.sylalin.dessert.databinding.FragmentUserInfoBinding;
import com.sylalin.dessert.login.LoginActivity;
import com.sylalin.dessert.sale.SaleSearchFragment;
import com.sylalin.dessert.sale.SaleViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** Lets animations, page scrolls and layout passes run their course. */
    private static void settle() {
        // One second of shadow time on the main looper only, with no Host.idle(); steps that wait
        // on other work use Host.waitFor instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens 系统设置 from the drawer and taps the tab; returns the view of its page. */
    private static View settings(MainActivity main, int tab, Class<? extends Fragment> page) {
        Host.drawer(main, "系统设置");
        Fragment settings = main.getTopFragment();
        Host.click(FragmentSettingsBinding.bind(settings.getView()).tabLayout.getTabAt(tab).view);
        settle();
        for (Fragment f : settings.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.isResumed()) return f.getView();
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    /**
     * Host.alert text is the title, a colon and the message, as in "没有录入商品不需要结算:" when the message
     * is empty.
     */
    private static String payAlert(MainActivity main) {
        Host.click(FragmentSaleTabBinding.bind(main.getTopFragment().getView()).thePayButton);
        return Host.alert(main);
    }

    @Test
    public void j40UserInfoAndPasswordChange() {
        // Fetched before login so the finally block can put back 123456 even when an assertion
        // fails midway, keeping other tests' logins valid.
        JsonObject operator = Store.find(Store.rows(Host.backend().store.tenant("88888888"), "Operators"), "Code", "1001");
        try {
            MainActivity main = Host.login("88888888", "1001", "123456");
            FragmentUserInfoBinding b = FragmentUserInfoBinding.bind(settings(main, 0, UserInfoFragment.class));
            assertEquals("甜心烘焙", b.theTenantNameTextView.getText().toString());
            assertEquals("永久使用", b.theValidDateTextView.getText().toString());
            assertEquals("店长（1001）", b.theUserNameTextView.getText().toString());

            Host.click(b.theModifyPasswordTextView);
            assertEquals(View.VISIBLE, b.theModifyPasswordLayout.getVisibility());
            b.theOriginPwdEditText.setText("123456");
            b.theNewPwdEditText.setText("654321");
            b.theConfirmPwdEditText.setText("654321");
            Host.click(b.theConfirmModifyPasswordTextView);
            // The change is answered asynchronously; waiting for any alert first keeps the
            // startsWith check from reading null.
            Host.waitFor("the password reply", () -> Host.alert(main) != null);
            assertTrue(Host.alert(main), Host.alert(main).startsWith("密码修改成功"));

            // A fresh login screen must refuse the old password, proving the change reached the
            // backend, while the new password must reach the sale page.
            LoginActivity login = Host.launch();
            ActivityLoginBinding lb = ActivityLoginBinding.bind(Host.content(login));
            Host.check(lb.theAgreeCheckBox);
            lb.theMerchantCodeEditText.setText("88888888");
            lb.theUserEditText.setText("1001");
            lb.thePasswordEditText.setText("123456");
            Host.click(lb.theLoginButton);
            Host.waitFor("the refusal", () -> Host.alert(login) != null);
            assertEquals("登录失败:密码错误", Host.alert(login));
            assertEquals("SaleTagFragment", Host.login("88888888", "1001", "654321").getTopFragment().getTag());
        } finally {
            operator.addProperty("Password", "123456");
        }
    }

    /**
     * With an empty cart, pay first reports nothing to settle. With the member switch on, the same
     * empty cart gets the member message, so the member rule is checked before the empty-cart
     * rule.
     */
    @Test
    public void j41MemberRequiredBeforeSaleStopsThePay() {
        MainActivity main = Host.login("88888888", "1001", "123456");
        assertEquals("没有录入商品不需要结算:", payAlert(main));

        FragmentTransactionSettingBinding b = FragmentTransactionSettingBinding.bind(settings(main, 1, TransactionSettingFragment.class));
        assertFalse(b.theScanMemCardBeforeSaleButton.isChecked());
        b.theScanMemCardBeforeSaleButton.toggle();
        settle();
        // Read right after the toggle and one settle, so the switch takes effect without a save
        // step.
        assertTrue(GCFunc.isMustScanMemCardBeforeSale());

        Host.drawer(main, "开单销售");
        assertEquals("输入会员后才能进行销售:配置参数可在[设置-业务设置]中更改", payAlert(main));
    }

    @Test
    public void j42PrinterSettingsAreStoredAndShownAgain() {
        // Enabled adapter with one bonded device named BT-58打印机, so the picker dialog has one item
        // at index 0.
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("BT-58打印机");
        shadowOf(adapter).setBondedDevices(Set.of(device));

        MainActivity main = Host.login("88888888", "1001", "123456");
        FragmentPrinterSettingBinding b = FragmentPrinterSettingBinding.bind(settings(main, 2, PrinterSettingFragment.class));
        // Position 2 shows the bluetooth layout and position 3 the network layout;
        // GCFunc.getPrinter later returns 3, the same number as the position.
        b.thePrinterTypeSpinner.setSelection(2);
        settle();
        assertEquals(View.VISIBLE, b.layoutBluetouchSetting.getVisibility());
        Host.click(b.theBlueTouchPrinterTextView);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        Host.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("BT-58打印机", GCFunc.getBluetoothPrinterName());

        b.thePrinterTypeSpinner.setSelection(3);
        settle();
        assertEquals(View.VISIBLE, b.layoutNetworkPrinterSetting.getVisibility());
        b.theNetPrinterIpEditText.setText("127.0.0.1");
        b.theNetPrinterPortEditText.setText("9101");
        // Paper width position 1 reads back as 48 characters, shown as "80mm - 48字符", and
        // print-count position 2 reads back as 3 copies.
        b.thePrinterPaperWidthSpinner.setSelection(1);
        b.thePrintTimesSpinner.setSelection(2);
        settle();
        b.thePrintItemNoSwitch.toggle();
        // The box's starting state is recorded first; both the format record and the reopened box
        // must end up opposite to it.
        boolean wide = b.theW2CheckBox.isChecked();
        Host.click(b.theW2CheckBox);
        settle();

        // Values are checked after leaving through the drawer and again on a newly opened printer
        // tab, covering both the stored values and the page's reload of them.
        Host.drawer(main, "开单销售");
        assertEquals(3, GCFunc.getPrinter());
        assertEquals("127.0.0.1", GCFunc.getWifiPrinterIP());
        assertEquals("9101", GCFunc.getWifiPrinterPort());
        assertEquals(48, GCFunc.getPrinterPaperWidth());
        assertEquals(3, GCFunc.getBillPrintCount());
        assertTrue(GCFunc.isPrintItemNo());
        assertNotEquals(wide, PrintItemFormat.GET("PrintFormatSaleFlow").w);

        b = FragmentPrinterSettingBinding.bind(settings(main, 2, PrinterSettingFragment.class));
        assertEquals(3, b.thePrinterTypeSpinner.getSelectedItemPosition());
        assertEquals("127.0.0.1", b.theNetPrinterIpEditText.getText().toString());
        assertEquals("9101", b.theNetPrinterPortEditText.getText().toString());
        assertEquals("BT-58打印机", b.theBlueTouchPrinterTextView.getText().toString());
        assertEquals("80mm - 48字符", b.thePrinterPaperWidthSpinner.getSelectedItem());
        assertEquals("3", b.thePrintTimesSpinner.getSelectedItem());
        assertTrue(b.thePrintItemNoSwitch.isChecked());
        assertNotEquals(wide, b.theW2CheckBox.isChecked());
    }

    /**
     * The default sample 2212345111118 reads 金额 111.11. Identifier 21, the 13-digit weight layout
     * and balance position 2 change the prefix to 21 and the label to 重量, with the same digits.
     */
    @Test
    public void j43FreshCodeSettingsChangeTheSampleAndTheScaleParsing() {
        MainActivity main = Host.login("88888888", "1001", "123456");
        FragmentFreshCodeSettingsBinding b = FragmentFreshCodeSettingsBinding.bind(settings(main, 3, FreshCodeSettingsFragment.class));
        assertEquals("2212345111118", b.theSampleTextView.getText().toString());
        assertEquals("金额 111.11", b.theAmountTextView.getText().toString());
        b.theScaleIdentifierEditText.setText("21");
        Host.click(b.theRadioButtonBarcode13BitWeight);
        b.theWeightBalanceSpinner.setSelection(2);
        settle();
        assertEquals("2112345111118", b.theSampleTextView.getText().toString());
        assertEquals("重量 111.11", b.theAmountTextView.getText().toString());

        Host.drawer(main, "开单销售");
        Fragment sale = main.getTopFragment();
        Host.click(FragmentSaleTabBinding.bind(sale.getView()).tabLayout.getTabAt(1).view);
        settle();
        // get() throws if the sale page has not yet created its search child.
        Fragment search = sale.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof SaleSearchFragment).findFirst().get();
        FragmentSaleSearchBinding s = FragmentSaleSearchBinding.bind(search.getView());
        // Under the new settings this code gives item 10001 at weight 1.25, and amount 50.0 is
        // 1.25 × 40.
        s.theInputEditText.setText("2110001001250");
        Host.click(s.theSearchImageView);
        // Rows are read from the activity-scoped SaleViewModel; the search finishes
        // asynchronously, hence the wait.
        SaleViewModel vm = new ViewModelProvider(main).get(SaleViewModel.class);
        Host.waitFor("the weighed row", () -> !vm.getSaleFlowLiveData().getValue().isEmpty());
        SaleFlow flow = vm.getSaleFlowLiveData().getValue().get(0);
        assertEquals("10001", flow.itemCode);
        assertEquals(1.25, flow.qty, 0.0001);
        assertEquals(50.0, flow.amount, 0.001);
    }

    @Test
    public void j44AboutShowsTheVersionAndTheSystemLogListsDbLog() {
        MainActivity main = Host.login("88888888", "1001", "123456");
        // Written right after login so the system log's first item is this entry, containing the
        // action and ending with a newline and the message.
        DbLog.writeLog("结算", BillNoUtil.getCurrentBillNo(), "现金支付");
        assertEquals("版本：v3.0.33", FragmentAboutBinding.bind(settings(main, 4, AboutFragment.class)).theVersionTextView.getText().toString());

        FragmentSystemLogBinding b = FragmentSystemLogBinding.bind(settings(main, 5, SystemLogFragment.class));
        String first = b.theItemListView.getAdapter().getItem(0).toString();
        assertTrue(first, first.contains("结算") && first.endsWith("\n现金支付"));
        assertEquals("KB", b.theSuffixTextView.getText().toString());

        // 发送数据：四个数据库文件经 FileProvider 分享
        Host.click(b.theSendDataButton);
        // The click starts a chooser; the send intent itself sits in the chooser's EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(4, files.size());
        // The fourth URI is the DbLog database file under the databases path of the FileProvider
        // authority.
        assertEquals("content://com.sylalin.dessert.fileProvider/databases/" + new File(DbLog.getDatabasePath(main)).getName(), files.get(3).toString());
    }
}
