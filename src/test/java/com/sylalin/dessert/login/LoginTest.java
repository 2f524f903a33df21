package com.sylalin.dessert.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.Host;
import com.sylalin.dessert.MainActivity;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.WebApiImpl;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.ActivityLoginBinding;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The agreement box must be checked before the login button does anything. Returns the binding
     * so callers can keep using the same form.
     */
    static ActivityLoginBinding ordinary(LoginActivity activity, String tenant, String user, String password) {
        ActivityLoginBinding binding = ActivityLoginBinding.bind(Host.content(activity));
        Host.check(binding.theAgreeCheckBox);
        binding.theMerchantCodeEditText.setText(tenant);
        binding.theUserEditText.setText(user);
        binding.thePasswordEditText.setText(password);
        Host.click(binding.theLoginButton);
        return binding;
    }

    /**
     * Switches to the quick form before filling it, because the quick fields belong to that form.
     */
    static ActivityLoginBinding quick(LoginActivity activity, String account, String password) {
        ActivityLoginBinding binding = ActivityLoginBinding.bind(Host.content(activity));
        Host.check(binding.theAgreeCheckBox);
        Host.click(binding.theQuickLoginTextView);
        binding.theQuickUserEditText.setText(account);
        binding.theQuickPasswordEditText.setText(password);
        Host.click(binding.theLoginButton);
        return binding;
    }

    static String waitAlert(LoginActivity activity, String title) {
        // String.valueOf turns "no alert yet" (null) into text that never matches a real title, so
        // the wait simply continues.
        Host.waitFor(title, () -> String.valueOf(Host.alert(activity)).startsWith(title));
        return Host.alert(activity);
    }

    static void offline() {
        // With no active network, login takes the offline path against the locally stored
        // operator.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void j02OrdinaryLoginDownloadsAndOpensTheSaleScreen() {
        MainActivity main = Host.login("88888888", "1001", "123456");
        assertEquals("SaleTagFragment", main.getTopFragment().getTag());
        // The item flags come from data downloaded during login, not from anything this test set
        // up.
        assertTrue(DbBase.getItemInfo("6901000000080").isJuicing);
        assertFalse(DbBase.getItemInfo("6901000000080").isDailyClear);
    }

    @Test
    public void j02RefusalsEmptyFieldWrongPasswordExpiredTenant() {
        LoginActivity login = Host.launch();
        ActivityLoginBinding binding = ActivityLoginBinding.bind(Host.content(login));
        // A one-element array, so the lambda can record whether the user field ever gained focus.
        boolean[] asked = {false};
        binding.theUserEditText.setOnFocusChangeListener((v, focused) -> asked[0] |= focused);
        Host.check(binding.theAgreeCheckBox);
        binding.theMerchantCodeEditText.setText("88888888");
        binding.thePasswordEditText.setText("123456");
        // The button stays disabled while the user field is empty. GO on the password field must
        // move focus to that field rather than send a request.
        assertFalse(binding.theLoginButton.isEnabled());
        binding.thePasswordEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        Host.idle();
        assertTrue(asked[0]);
        // No progress or alert fragment was shown, so no login request was made.
        assertTrue(login.getSupportFragmentManager().getFragments().isEmpty());

        ordinary(login, "88888888", "1001", "654321");
        assertEquals("登录失败:密码错误", waitAlert(login, "登录失败"));

        // A fresh activity avoids the alert still showing on the first one.
        LoginActivity expired = Host.launch();
        ordinary(expired, "77777777", "1001", "123456");
        assertEquals("登录失败:商户[77777777]已于2020-12-31到期，请续费后使用", waitAlert(expired, "登录失败"));
        // A refused login must never start the main screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(shadowOf(expired).getNextStartedActivity());
    }

    @Test
    public void j03QuickLoginOpensTheSaleScreen() {
        LoginActivity login = Host.launch();
        quick(login, "13800000003", "333333");
        Host.waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Host.next(login, MainActivity.class);
        assertEquals("SaleTagFragment", main.getTopFragment().getTag());
        assertEquals("1003", DbBase.getUserLoginInfo().operatorCode);
    }

    @Test
    public void j04OfflineLoginWithTheStoredOperator() {
        LoginActivity login = Host.launch();
        // A successful online login first stores the operator and password that offline login
        // checks against.
        Host.login(login, "88888888", "1001", "123456");
        offline();

        ordinary(login, "88888888", "1001", "654321");
        assertEquals("离线登录失败:操作员或密码不正确", Host.alert(login));
        sleepThrottle();
        ordinary(login, "88888888", "1001", "123456");
        assertEquals("SaleTagFragment", Host.next(login, MainActivity.class).getTopFragment().getTag());
    }

    @Test
    public void j04QuickOfflineLoginWithTheStoredPassword() {
        LoginActivity login = Host.launch();
        quick(login, "13800000003", "333333");
        Host.waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Host.next(login, MainActivity.class);
        offline();

        // The quick form and its account are still shown after returning, so only the password is
        // changed.
        ActivityLoginBinding binding = ActivityLoginBinding.bind(Host.content(login));
        binding.theQuickPasswordEditText.setText("123456");
        Host.click(binding.theLoginButton);
        assertEquals("离线登录失败:密码校验失败", Host.alert(login));
        sleepThrottle();
        binding.theQuickPasswordEditText.setText("333333");
        Host.click(binding.theLoginButton);
        assertEquals("SaleTagFragment", Host.next(login, MainActivity.class).getTopFragment().getTag());
    }

    @Test
    public void j05DomainListIsStoredAndSwitchChangesTheChannel() throws Exception {
        LoginActivity login = Host.launch();
        // The domain list is fetched asynchronously after launch.
        Host.waitFor("the domain list", () -> !GCFunc.getAdditionDomains().isEmpty());
        assertEquals("http://localhost:18800/", new JSONArray(GCFunc.getAdditionDomains()).getString(0));
        // Before switching, the primary host is active. Switching moves to the first stored
        // addition domain.
        assertEquals("http://127.0.0.1:18800/", WebApiImpl.getPlatformApi());

        ActivityLoginBinding binding = ActivityLoginBinding.bind(Host.content(login));
        assertEquals(View.VISIBLE, binding.changeDomainTextView.getVisibility());
        Host.click(binding.changeDomainTextView);
        assertEquals("已切换到通道二:", Host.alert(login));
        assertEquals("http://localhost:18800/", WebApiImpl.getPlatformApi());
    }

    @Test
    public void j06AgreementLinksOpenTheBrowserAndMainAsksToReadThePolicy() {
        // Registers a browser for http VIEW intents, so the agreement links resolve to an
        // activity.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // Clears this operator's read record, so the backend reports the privacy policy as unread
        // on the next login.
        Host.backend().store.agreementReads.remove("88888888/1001");

        LoginActivity login = Host.launch();
        ActivityLoginBinding binding = ActivityLoginBinding.bind(Host.content(login));
        Host.click(binding.showBusinessAgreementTextView);
        assertEquals("http://127.0.0.1:18800/agreement/business", browserUrl(login));
        Host.click(binding.showPrivacyAgreementTextView);
        assertEquals("http://127.0.0.1:18800/agreement/privacy", browserUrl(login));

        MainActivity main = Host.login(login, "88888888", "1001", "123456");
        Host.waitFor("the policy question", () -> Host.alert(main) != null);
        assertEquals("隐私政策有更新，请阅读同意:", Host.alert(main));
        // Confirming the policy alert is what opens the privacy page in the browser.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SylalinAlertDialog) Host.click(f.getView().findViewById(R.id.theConfirmButton));
        }
        assertEquals("http://127.0.0.1:18800/agreement/privacy", browserUrl(main));
    }

    @Test
    public void j07NewVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        Host.login("88888888", "1001", "123456");
        LoginActivity login = Host.launch();
        ActivityLoginBinding binding = ActivityLoginBinding.bind(Host.content(login));
        Host.waitFor("the new version", () -> binding.theUpdateVersionTextView.getVisibility() == View.VISIBLE);
        assertTrue(binding.theNewVersionTextView.getText().toString().startsWith(" *** 检测到新版本：3.0.34\n"));

        // Doesn't wait for idle, so the progress fragment can be inspected before the download
        // finishes.
        Host.clickWithoutWaiting(binding.theUpdateVersionTextView);
        login.getSupportFragmentManager().executePendingTransactions();
        // The progress fragment is the only fragment on the login screen at this point.
        ProgressFragment progress = (ProgressFragment) login.getSupportFragmentManager().getFragments().get(0);
        NumberProgressBar bar = progress.getView().findViewById(R.id.theNumberProgressBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Host.waitFor("the installer", () -> shadowOf(login).peekNextStartedActivity() != null);

        Intent install = shadowOf(login).getNextStartedActivity();
        File apk = new File(ApplicationEx.getSdCard(), "dessert/3.0.34.apk");
        assertEquals(100, bar.getProgress());
        // 6 * 1024 = 6144 bytes, the full size served for the new version.
        assertEquals(6 * 1024, apk.length());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is shared through the file provider's content URI, and the read-grant flag lets
        // the installer open it.
        assertEquals(Uri.parse("content://com.sylalin.dessert.fileProvider/external/dessert/3.0.34.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * Consumes the started intent, so the next call sees only the next launch.
     */
    private static String browserUrl(android.app.Activity activity) {
        Host.waitFor("the browser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    // 登录按钮 600ms 内的第二次点击被节流
    private static void sleepThrottle() {
        try {
            // 700 ms leaves a margin over the 600 ms throttle window.
            Thread.sleep(700);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
