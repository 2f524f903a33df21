/*
 * Runs the login screen, which offers two modes: merchant code plus user plus password, or a quick
 * account plus password. It restores the last mode and user names from the local database and
 * enables the login button only while the active mode's fields are filled. With a network, a login
 * goes to LoginViewModel, and progress comes back through a LoadingState observer in stages 1, 2
 * and 3; each finished stage starts the next view-model call until MainActivity opens. Without a
 * network, a local check against the stored login info runs instead. Each resume also fetches the
 * agreement links, checks for a newer app version (offering an APK download and install) and
 * refreshes the extra domain list.
 */
package com.sylalin.dessert.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.MainActivity;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.LoadingState;
import com.sylalin.dessert.common.WebApiImpl;
import com.sylalin.dessert.dao.Operator;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.ActivityLoginBinding;
import com.sylalin.dessert.pojo.CheckVersionResponse;
import com.sylalin.http.DispatchTask;
import com.sylalin.http.Http;
import com.sylalin.util.AES;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.Log;
import com.sylalin.util.NetworkChangeReceiver;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;
import com.sylalin.util.SoftKeyboardStateHelper;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the editor-action and focus listener for both password fields, so the keyboard's go
 * action starts a login and focusing a password scrolls the form up.
 */
public class LoginActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnFocusChangeListener {
    ActivityLoginBinding binding;
    LoginViewModel loginViewModel;

    /**
     * Handle returned by LoadingState.addObserve, kept so onDestroy can remove this observer.
     */
    private Disposable mLoadingStateDisposable;
    /**
     * Progress dialog shared by the login stages: it is created at the start of stage 1, updated
     * by later stages and dismissed on failure or completion. It stays null until stage 1 starts,
     * which is why every later use checks it.
     */
    private ProgressFragment mProgressFragment;
    /**
     * Last accepted version-check result; downloadApk reads its url, version and fileLength. It
     * stays null until a check succeeds and passes the review filter.
     */
    private CheckVersionResponse mCheckVersionResponse;
    /**
     * Agreement links filled in by getAgreementLink; an empty or null value means they still have
     * to be fetched.
     */
    private String privacyUrl, businessUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before the content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Only the not-yet-granted permissions are asked for; setup continues at once because
        // requestPermissions does not wait for the user's answer.
        requestPermission();

        // init restores inputs and attaches the watchers, initEvent binds the clicks and
        // initObserve subscribes to login stages. The view model is assigned at the end of
        // onCreate, and these handlers reach it only when they later run.
        init();
        initEvent();
        initObserve();

        // The channel switch link keeps its space but is hidden when the platform API address
        // contains "test", and shown otherwise.
        if (WebApiImpl.getPlatformApi().contains("test"))
            binding.changeDomainTextView.setVisibility(View.INVISIBLE);
        else binding.changeDomainTextView.setVisibility(View.VISIBLE);
        binding.theAgreeCheckBox.setChecked(GCFunc.isAgreeCheckBoxOn());
        // Every change is written through GCFunc, and onLogin and onQuickLogin read the agreement
        // state back from GCFunc, not from this view.
        binding.theAgreeCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            GCFunc.setAgreeCheckBoxOn(isChecked);
        });

        // Each tap moves to another channel through WebApiImpl.changeDomain and shows the returned
        // number in Chinese numerals. throttleFirst drops repeat taps within 600 ms, the same
        // throttle used by every click binding here.
        RxView.clicks(binding.changeDomainTextView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(o -> {
            String s = "已切换到通道" + ExtFunc.getChineseNumber(WebApiImpl.changeDomain());
            SylalinAlertDialog.show(this, s, null);
        });

        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The links are fetched silently (no progress, index 0 opens nothing) only while either
        // one is missing, so later resumes skip the request once both are known.
        if (TextUtils.isEmpty(businessUrl) || TextUtils.isEmpty(privacyUrl)) {
            getAgreementLink(false, 0);
        }

        // These run on every resume, not only at creation, so coming back from MainActivity or
        // another app checks the version and domains again.
        onCheckVersion();
        getValidDomain();

        ApplicationEx.resetProductType();

        // The same call is made again after a successful network login in initObserve.
        LoginViewModel.D_S_J_L_S_M_R(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this removal, a destroyed activity would keep receiving stage updates and
        // touching its dead views.
        LoadingState.removeObserve(mLoadingStateDisposable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // 请求运行时权限
    private void requestPermission() {
        // Runtime permission checks exist only from API 23; older versions grant at install time,
        // so nothing is asked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.CAMERA);
            // BLUETOOTH_CONNECT is a runtime permission only from API 31, so it is checked only
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                    permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
            // Nothing is requested when all permissions are held. For example, on API 31 with the
            // camera already granted, arr holds the two storage permissions and BLUETOOTH_CONNECT.
            if (permissions.size() > 0) {
                String[] arr = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++)
                    arr[i] = permissions.get(i);
                requestPermissions(arr, 0);
            }
        }
    }

    private void init() {
        // For example, app version 2.3.1 shows as "测试平台 v2.3.1" on a test platform and as "v2.3.1"
        // on any other.
        String version = String.format("%s%s", WebApiImpl.getPlatformApi().contains("test") ? "测试平台 v" : "v", ExtFunc.getAppVersion(this));
        binding.theVersionTextView.setText(version);

        // One shared watcher on all five inputs recomputes the button state and may regroup the
        // merchant code on a change in any of them.
        binding.theMerchantCodeEditText.addTextChangedListener(mTextWatcher);
        binding.theUserEditText.addTextChangedListener(mTextWatcher);
        binding.thePasswordEditText.addTextChangedListener(mTextWatcher);
        binding.theQuickUserEditText.addTextChangedListener(mTextWatcher);
        binding.theQuickPasswordEditText.addTextChangedListener(mTextWatcher);

        binding.thePasswordEditText.setOnEditorActionListener(this);
        binding.theQuickPasswordEditText.setOnEditorActionListener(this);
        binding.thePasswordEditText.setOnFocusChangeListener(this);
        binding.theQuickPasswordEditText.setOnFocusChangeListener(this);

        // 记住登录模式
        UserLoginInfo uli = DbBase.getUserLoginInfo();
        // With no stored login info, the ordinary mode becomes the default.
        if (uli != null) {
            // recentLoginMode 1 restores ordinary mode and any other value restores quick mode.
            // Only names and the merchant code come back; focus goes to the matching password
            // field.
            if (uli.recentLoginMode == 1) {
                binding.theOrdinaryLoginTextView.setSelected(true);

                binding.theMerchantCodeEditText.setText(uli.tenantCode);
                binding.theUserEditText.setText(uli.ordinaryLoginUser);

                binding.thePasswordEditText.requestFocus();
            } else {
                binding.theQuickLoginTextView.setSelected(true);
                binding.theOrdinaryLoginTextView.setSelected(false);

                binding.theOrdinaryLoginLayout.setVisibility(View.GONE);
                binding.theQuickLoginLayout.setVisibility(View.VISIBLE);

                binding.theQuickUserEditText.setText(uli.quickLoginUser);
                binding.theQuickPasswordEditText.requestFocus();
            }
            // Waits 200 ms so the layout has settled before scrolling the form up 96 px, the same
            // offset the keyboard and focus handlers use.
            mHandler.postDelayed(() -> {
                binding.theContentScrollView.smoothScrollTo(0, 96);
            }, 200);
        } else {
            binding.theOrdinaryLoginTextView.setSelected(true);
            binding.theQuickLoginTextView.setSelected(false);

            binding.theQuickLoginLayout.setVisibility(View.GONE);
            binding.theOrdinaryLoginLayout.setVisibility(View.VISIBLE);
        }

        // Groups the merchant field once after restoring; a code of four characters or fewer is
        // left as it is.
        AdjustMerchantCodeDisplay();

        // 监听软键盘
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        // When the keyboard opens, the form scrolls up only if a password field has focus; when it
        // closes, the form always scrolls back to the top.
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                if (binding.theQuickPasswordEditText.hasFocus() || binding.thePasswordEditText.hasFocus()) {
                    binding.theContentScrollView.smoothScrollTo(0, 96);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                binding.theContentScrollView.smoothScrollTo(0, 0);
            }
        });
    }

    private void initEvent() {
        // The selected state of the ordinary tab picks the login path; onEditorAction and
        // checkInput use the same test.
        RxView.clicks(binding.theLoginButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (binding.theOrdinaryLoginTextView.isSelected()) onLogin();
            else onQuickLogin();
        });

        // Switching tabs reruns checkInput because the button's enabled state depends on the
        // fields of the visible mode.
        RxView.clicks(binding.theOrdinaryLoginTextView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(o -> {
            binding.theOrdinaryLoginTextView.setSelected(true);
            binding.theQuickLoginTextView.setSelected(false);

            binding.theQuickLoginLayout.setVisibility(View.GONE);
            binding.theOrdinaryLoginLayout.setVisibility(View.VISIBLE);

            checkInput();
        });

        RxView.clicks(binding.theQuickLoginTextView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(o -> {
            binding.theQuickLoginTextView.setSelected(true);
            binding.theOrdinaryLoginTextView.setSelected(false);

            binding.theOrdinaryLoginLayout.setVisibility(View.GONE);
            binding.theQuickLoginLayout.setVisibility(View.VISIBLE);

            checkInput();
        });

        RxView.clicks(binding.theUpdateVersionTextView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(o -> {
            downloadApk();
        });

        // The eye button's selected state tracks whether the password is shown; the caret is then
        // put at the end of the text after the input type changes.
        RxView.clicks(binding.theOrdinaryEyeButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(o -> {
            binding.theOrdinaryEyeButton.setSelected(!binding.theOrdinaryEyeButton.isSelected());
            if (binding.theOrdinaryEyeButton.isSelected()) {
                binding.theOrdinaryEyeButton.setImageResource(R.mipmap.ic_eye_close);
                binding.thePasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                binding.theOrdinaryEyeButton.setImageResource(R.mipmap.ic_eye);
                binding.thePasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            binding.thePasswordEditText.setSelection(binding.thePasswordEditText.getText().length());
        });

        // The same show/hide toggle, for the quick-login password field.
        RxView.clicks(binding.theQuickEyeButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(o -> {
            binding.theQuickEyeButton.setSelected(!binding.theQuickEyeButton.isSelected());
            if (binding.theQuickEyeButton.isSelected()) {
                binding.theQuickEyeButton.setImageResource(R.mipmap.ic_eye_close);
                binding.theQuickPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                binding.theQuickEyeButton.setImageResource(R.mipmap.ic_eye);
                binding.theQuickPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            binding.theQuickPasswordEditText.setSelection(binding.theQuickPasswordEditText.getText().length());
        });

        // A link not known yet is fetched with a progress dialog; index 1 makes that fetch open
        // the business link once it arrives, and the privacy handler uses index 2.
        RxView.clicks(binding.showBusinessAgreementTextView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (!TextUtils.isEmpty(businessUrl)) openAgreementExplorer(businessUrl);
            else getAgreementLink(true, 1);
        });

        RxView.clicks(binding.showPrivacyAgreementTextView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (!TextUtils.isEmpty(privacyUrl)) openAgreementExplorer(privacyUrl);
            else getAgreementLink(true, 2);
        });

        // 备案号
        RxView.clicks(binding.tvBeiAn).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(o -> {
            // Opens the page in whatever app handles VIEW intents; a failure such as having no
            // handler is only logged.
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://beian.miit.gov.cn/");
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void initObserve() {
        // Each state has a model (stage 1, 2 or 3), a code (2 for in progress, -1 for failure, any
        // other value for stage done) and a message. A finished stage 1 calls fetchClientInfo,
        // stage 2 calls downloadData, and stage 3 clears the passwords and opens MainActivity.
        mLoadingStateDisposable = LoadingState.addObserve(state -> {
            if (state.model == 1) {
                if (state.code == 2) {
                    String msg = "正在检查网络环境...";
                    // The dialog is created only here; stages 2 and 3 only update or dismiss it.
                    mProgressFragment = ProgressFragment.show(this, msg);
                } else if (state.code == -1) {
                    if (mProgressFragment != null) mProgressFragment.dismissAllowingStateLoss();
                    SylalinAlertDialog.show(this, "登录失败", state.message);
                } else {
                    DbBase.getUserLoginInfo();
                    loginViewModel.fetchClientInfo();
                }
            } else if (state.model == 2) {
                if (state.code == 2) {
                    String msg = "正在验证用户信息...";
                    if (mProgressFragment != null) mProgressFragment.setMessage(msg);
                } else if (state.code == -1) {
                    if (mProgressFragment != null) mProgressFragment.dismissAllowingStateLoss();
                    SylalinAlertDialog.show(this, "登录失败", state.message);
                } else loginViewModel.downloadData();
            } else if (state.model == 3) {
                if (state.code == 2) {
                    // During stage 3, the state's own message becomes the dialog text.
                    if (mProgressFragment != null) mProgressFragment.setMessage(state.message);
                } else {
                    if (mProgressFragment != null) mProgressFragment.dismissAllowingStateLoss();
                    if (state.code == -1) {
                        SylalinAlertDialog.show(this, "登录失败", state.message);
                    } else {
                        // 此处是下载完成了
                        binding.thePasswordEditText.setText("");
                        // Both password fields are cleared before MainActivity starts, so coming
                        // back to this screen does not show the old password.
                        binding.theQuickPasswordEditText.setText("");

                        startActivity(MainActivity.class);
                        LoginViewModel.D_S_J_L_S_M_R(this);
                    }
                }
            }
        });
    }

    /**
     * A non-negative progress value goes on to fetchClientInfo; a negative one only closes the
     * progress dialog.
     */
    private void handleProgress(double progress) {
        if (progress >= 0) {
            loginViewModel.fetchClientInfo();
        } else {
            if (mProgressFragment != null) mProgressFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Only tests that the active mode's fields are non-empty, and spaces count here. onLogin
     * strips spaces before its own checks, so a password of one space enables the button, but
     * onLogin then only focuses the password field.
     */
    private void checkInput() {
        boolean ok;
        if (binding.theOrdinaryLoginTextView.isSelected()) {
            ok = binding.theMerchantCodeEditText.getText().length() > 0 && binding.theUserEditText.getText().length() > 0 && binding.thePasswordEditText.getText().length() > 0;
        } else {
            ok = binding.theQuickUserEditText.getText().length() > 0 && binding.theQuickPasswordEditText.getText().length() > 0;
        }
        binding.theLoginButton.setEnabled(ok);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        // Text captured before each edit, so afterTextChanged can tell growth from deletion.
        private String textBefore;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textBefore = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkInput();
            // Regrouping runs only when the text grew; otherwise deleting a group space, e.g.
            // "1234 5678" to "12345678", would put the space straight back. It fires for edits in
            // any of the five fields.
            if (textBefore.length() < editable.length()) AdjustMerchantCodeDisplay();
        }
    };

    // 输入过程中调整商户号的显示格式
    private void AdjustMerchantCodeDisplay() {
        try {
            // Existing spaces are removed first so a regroup does not double them.
            String tenantCode = binding.theMerchantCodeEditText.getText().toString().replace(" ", "");
            if (tenantCode.length() > 4) {
                // The watcher is detached while the text is rewritten; otherwise setText would
                // call afterTextChanged and recurse into this method.
                binding.theMerchantCodeEditText.removeTextChangedListener(mTextWatcher);
                StringBuilder strBui = new StringBuilder(tenantCode);
                // 将输入的文本按每4个字符增加一个空格
                for (int i = 4; i < strBui.length(); i += 5) {
                    // i steps by 5 because each insert shifts the rest by one. For example,
                    // "123456789" gets spaces at 4 and then 9, giving "1234 5678 9".
                    strBui.insert(i, ' ');
                }
                binding.theMerchantCodeEditText.setText(strBui.toString());
                // The caret is put at the end after the text is replaced, and the watcher is then
                // attached again.
                binding.theMerchantCodeEditText.setSelection(binding.theMerchantCodeEditText.getText().length());
                binding.theMerchantCodeEditText.addTextChangedListener(mTextWatcher);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int keyId, KeyEvent keyEvent) {
        // Only the IME go action starts a login; returning false leaves the default handling in
        // place.
        if (keyId == EditorInfo.IME_ACTION_GO) {
            if (binding.theOrdinaryLoginTextView.isSelected()) onLogin();
            else onQuickLogin();
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Focusing either password scrolls up 96 px smoothly; losing focus jumps back to the top
        // without animation.
        if (view == binding.thePasswordEditText || view == binding.theQuickPasswordEditText) {
            if (b) binding.theContentScrollView.smoothScrollTo(0, 96);
            else binding.theContentScrollView.scrollTo(0, 0);
        }
    }

    private void onLogin() {
        // Checks run in order: agreement first, then each field, stopping at the first empty one
        // and focusing it.
        if (!GCFunc.isAgreeCheckBoxOn()) {
            SylalinAlertDialog.show(this, "请同意用户协议和隐私政策", null);
            return;
        }
        ExtFunc.hideKeyboard(getWindow().getDecorView());

        // Spaces are removed from all three values, so a displayed merchant code "1234 5678" is
        // used as "12345678", and spaces typed into the password are dropped too.
        String tenantCode = binding.theMerchantCodeEditText.getText().toString().replace(" ", "");
        String loginName = binding.theUserEditText.getText().toString().replace(" ", "");
        String password = binding.thePasswordEditText.getText().toString().replace(" ", "");

        if (TextUtils.isEmpty(tenantCode)) {
            binding.theMerchantCodeEditText.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(loginName)) {
            binding.theUserEditText.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            binding.thePasswordEditText.requestFocus();
            return;
        }

        // The offline check is built here but runs only without a network. It needs stored info,
        // the same merchant code ignoring case, and an operator whose stored password equals MD5
        // of P1(password), also compared ignoring case. On success it clears the password and
        // opens MainActivity.
        DispatchTask task = () -> {
            UserLoginInfo uli = DbBase.getUserLoginInfo();
            Operator operator = DbBase.getOperator(loginName);
            if (uli == null) {
                SylalinAlertDialog.show(this, "离线登录失败", "登录信息不存在，无法离线使用");
                return;
            }
            if (!uli.tenantCode.equalsIgnoreCase(tenantCode)) {
                SylalinAlertDialog.show(this, "离线登录失败", "本次登录的商户号与上次登录的商户号不同，无法离线使用");
                return;
            }
            if (operator == null || !operator.password.equalsIgnoreCase(ExtFunc.MD5(ApplicationEx.getLibUtil().P1(password)))) {
                SylalinAlertDialog.show(this, "离线登录失败", "操作员或密码不正确");
                return;
            }
            // ok
            binding.thePasswordEditText.setText("");
            startActivity(MainActivity.class);
        };

        if (!NetworkChangeReceiver.isNetworkAvailable(this)) {
            task.execute();
            return;
        }

        // With a network, the view model does the login and reports back through the LoadingState
        // observer set up in initObserve.
        loginViewModel.onLogin(tenantCode, loginName, password);
    }

    private void onQuickLogin() {
        if (!GCFunc.isAgreeCheckBoxOn()) {
            SylalinAlertDialog.show(this, "请同意用户协议和隐私政策", null);
            return;
        }

        // Spaces are stripped as in onLogin, and an empty field gets focus instead of a login.
        String loginName = binding.theQuickUserEditText.getText().toString().replace(" ", "");
        String password = binding.theQuickPasswordEditText.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(loginName)) {
            binding.theQuickUserEditText.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            binding.theQuickPasswordEditText.requestFocus();
            return;
        }

        // Offline quick check: the stored quick user must match ignoring case, and the stored
        // quickLoginPassword, decrypted by AES with the key from P(), must equal the typed
        // password ignoring case. Any decryption exception counts as a mismatch.
        DispatchTask task = () -> {
            UserLoginInfo uli = DbBase.getUserLoginInfo();
            if (uli == null) {
                SylalinAlertDialog.show(this, "离线登录失败", "登录信息不存在，无法离线使用");
                return;
            }
            if (!uli.quickLoginUser.equalsIgnoreCase(loginName)) {
                SylalinAlertDialog.show(this, "离线登录失败", "快捷登录帐号不存在本地或与上次登录的帐号不同，无法离线使用");
                return;
            }
            try {
                String decryptedPassword = AES.decrypt(ApplicationEx.getLibUtil().P(), uli.quickLoginPassword);
                if (!decryptedPassword.equalsIgnoreCase(password)) {
                    SylalinAlertDialog.show(this, "离线登录失败", "密码校验失败");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                SylalinAlertDialog.show(this, "离线登录失败", "密码校验失败");
                return;
            }
            binding.theQuickPasswordEditText.setText("");
            startActivity(MainActivity.class);
        };

        if (!NetworkChangeReceiver.isNetworkAvailable(this)) {
            // 无网络时进行离线登录
            task.execute();
            return;
        }

        // The view model runs the quick login online and reports through the same LoadingState
        // stages as onLogin.
        loginViewModel.onQuickLogin(loginName, password);
    }

    private void onCheckVersion() {
        // A failed check is ignored without a message, and the update views keep their previous
        // state.
        LoginRepository.checkAppVersion((success, response, msg) -> {
            if (success) {
                try {
                    // 审核期间仅对指定商户提示新版本
                    if (response.inReview) {
                        UserLoginInfo uli = DbBase.getUserLoginInfo();
                        // Returning here leaves mCheckVersionResponse and the update views as they
                        // were.
                        if (!uli.tenantCode.equalsIgnoreCase("88324074")
                                && !uli.tenantCode.equalsIgnoreCase("82000000")
                                && !uli.tenantCode.equalsIgnoreCase("81000000")
                        ) return;
                    }

                    mCheckVersionResponse = response;
                    String newVersion = response.version;
                    String currVersion = ExtFunc.getAppVersion(LoginActivity.this);

                    // Compares versions by padding each dotted part to three digits and comparing
                    // the strings. For example, "1.10.2" becomes "001010002" and beats "1.9.12",
                    // which becomes "001009012".
                    String[] arrNew = newVersion.split("\\.");
                    String[] arrCurr = currVersion.split("\\.");

                    StringBuilder newPadded = new StringBuilder();
                    StringBuilder currPadded = new StringBuilder();
                    for (String token : arrNew) newPadded.append(String.format("%03d", ExtFunc.parseInt(token)));
                    for (String token : arrCurr) currPadded.append(String.format("%03d", ExtFunc.parseInt(token)));
                    if (newPadded.toString().compareTo(currPadded.toString()) > 0) {
                        // The text is cleared first, then filled with a header line naming the new
                        // version followed by the response message.
                        binding.theNewVersionTextView.setText("");
                        binding.theNewVersionTextView.append(" *** 检测到新版本：" + newVersion + "\n");
                        binding.theNewVersionTextView.append(response.message);
                        binding.theNewVersionTextView.setVisibility(View.VISIBLE);
                        binding.theUpdateVersionTextView.setVisibility(View.VISIBLE);
                    } else {
                        binding.theNewVersionTextView.setVisibility(View.GONE);
                        binding.theUpdateVersionTextView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void downloadApk() {
        // With no version result there is no download URL, so the user is offered a refresh that
        // runs onCheckVersion again.
        if (mCheckVersionResponse == null) {
            SylalinAlertDialog.confirm(this, "数据异常", null, "刷新", this::onCheckVersion);
            return;
        }

        ProgressFragment progressFragment = ProgressFragment.newInstance("正在下传安装包...", true, false);
        progressFragment.setProgress(0);
        progressFragment.show(getSupportFragmentManager(), null);

        // The result callback first closes the dialog; on failure the user can retry, which calls
        // downloadApk again.
        Http.asyncGet(mCheckVersionResponse.url, (success, resultStream, msg) -> {
            progressFragment.dismissAllowingStateLoss();
            if (!success) {
                SylalinAlertDialog.choice(this, "下载安装包失败", msg, "取消", null, "重试", this::downloadApk);
                return;
            }

            try {
                File sdCard = ApplicationEx.getSdCard();
                File dessertDir = new File(sdCard, "dessert");
                // If the directory exists, old .apk files are deleted before saving; a failure
                // there is only logged and the download continues.
                if (!dessertDir.exists()) dessertDir.mkdir();
                else {
                    try {
                        // 删除旧的安装包
                        File[] files = dessertDir.listFiles((dir, name) -> name.endsWith(".apk"));
                        for (File file : files) file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 防止目录穿越, 譬如 version="../../something"
                if (mCheckVersionResponse.version.contains("../")) return;

                // Saved as "<version>.apk". After a one-second pause, an install intent is built
                // for the file of that name under the "dessert" directory on the SD card.
                ExtFunc.saveFileToDataDir(mCheckVersionResponse.version + ".apk", resultStream.toByteArray());
                Thread.sleep(1000);

                File file = new File(sdCard + "/dessert", mCheckVersionResponse.version + ".apk");
                Intent intent = new Intent(Intent.ACTION_VIEW);

                // From API 24, file URIs can't be handed to other apps, so the file goes through
                // the FileProvider with a read grant. Older versions use the file URI directly
                // with FLAG_ACTIVITY_NEW_TASK.
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(this, "com.sylalin.dessert.fileProvider", file);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                SylalinAlertDialog.show(this, "APK安装失败", e.getLocalizedMessage());
            }
        }, (progress) -> {
            // Turns bytes received into a percentage of fileLength from the version response; for
            // example, 2,500,000 of 10,000,000 bytes gives 25.
            int p = (int) ((((double) progress) / mCheckVersionResponse.fileLength) * 100.00);
            progressFragment.setProgress(p);
        });
    }

    /**
     * index 0 only stores the links, 1 opens the business link and 2 opens the privacy link after
     * the fetch. A failure message appears only when showProgress is true.
     */
    private void getAgreementLink(boolean showProgress, int index) {
        ProgressFragment progressFragment = showProgress ? ProgressFragment.show(this, "请稍后...") : null;
        String requestUrl = WebApiImpl.getPlatformApi() + "platform/api/Agreement/GetAgreementLink?IsReturnConfigLink=true";
        Http.asyncGet(requestUrl, (success, resultStream, msg) -> {
            if (showProgress && progressFragment != null) progressFragment.dismissAllowingStateLoss();
            if (!success) {
                if (showProgress && progressFragment != null) {
                    SylalinAlertDialog.show(this, "获取连接失败，请重试", msg);
                }
                return;
            }

            try {
                // The response is read as UTF-8 JSON; the links come from its Data object, and a
                // missing key becomes an empty string.
                String receiveStr = new String(resultStream.toByteArray(), StandardCharsets.UTF_8);
                JSONObject jResponse = new JSONObject(receiveStr).getJSONObject("Data");
                privacyUrl = jResponse.optString("PrivacyUrl", "");
                businessUrl = jResponse.optString("BusinessUrl", "");
                Log.debug("AgreementUrls: " + jResponse.toString());

                if (index == 1) openAgreementExplorer(businessUrl);
                else if (index == 2) openAgreementExplorer(privacyUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, (progress) -> {
        });
    }

    private void openAgreementExplorer(String url) {
        Log.debug("url: " + url);
        if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;
        // Checks that a browser exists before building the intent; if starting the intent still
        // fails, the same hint is shown.
        if (!ExtFunc.existsExplorer(this)) {
            SylalinAlertDialog.show(this, "未检测到浏览器", "请安装浏览器后查看");
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            SylalinAlertDialog.show(this, "打开失败", "请检查是否已安装浏览器");
        }
    }

    /**
     * A non-empty Data array is stored as JSON text and an empty one clears the stored list;
     * either way WebApiImpl then reloads the extra domains. A failed request or a parse error
     * leaves the stored list untouched.
     */
    private void getValidDomain() {
        String requestUrl = WebApiImpl.getPlatformApi() + "platform/api/Domain/GetDomainList";
        Http.asyncGet(requestUrl, (success, resultStream, msg) -> {
            if (!success) return;
            try {
                String receiveStr = new String(resultStream.toByteArray(), StandardCharsets.UTF_8);
                Log.debug("getValidDomain receiveStr: " + receiveStr);

                JSONObject jResponse = new JSONObject(receiveStr);
                JSONArray jDomains = jResponse.getJSONArray("Data");
                if (jDomains.length() > 0) {
                    GCFunc.setAdditionDomains(jDomains.toString());
                    WebApiImpl.setupAdditionDomains();
                } else {
                    Log.debug("clear domains...");
                    GCFunc.setAdditionDomains("");
                    WebApiImpl.setupAdditionDomains();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, (progress) -> {
        });
    }
}
