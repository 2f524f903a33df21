/*
 * Writes a card number to an NFC card, or clears the card, depending on the mode extra, and shows
 * each outcome in a dialog. NfcCardControl is created and registered in onCreate, has foreground
 * dispatch between onResume and onPause, and is unregistered in onDestroy. The shared NFC mode is
 * set to this page's mode on resume and reset to READ on pause. Outcomes arrive through an
 * NfcReaderState observer, which is removed in onDestroy.
 */
package com.sylalin.dessert.vip;

import android.os.Bundle;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.databinding.ActivityNfcWriteCardBinding;
import com.sylalin.rfcard.NfcCardControl;
import com.sylalin.rfcard.NfcReaderState;
import com.sylalin.util.SylalinAlertDialog;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * NFC写卡/清卡：extras mode = "WRITE"（写入 cardNo）或 "CLEAR"
 */
public class NfcWriteCardActivity extends BaseActivity {
    /**
     * Indexed by the state code minus WRITE_SUCCESS, so the six entries must follow the code order
     * from WRITE_SUCCESS to CLEAR_VERIFY_FAILURE.
     */
    private static final String[] RESULT_MESSAGES = {"写卡成功", "写卡失败", "写卡密码校验失败",
            "清卡成功", "清卡失败", "清卡密码校验失败"};

    private ActivityNfcWriteCardBinding binding;
    private NfcCardControl mNfcCardControl;
    private Disposable mNfcDisposable;
    private String mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityNfcWriteCardBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());

        this.mMode = getIntent().getStringExtra("mode");
        this.mNfcCardControl = NfcCardControl.newInstance(this, this.mMode, getClass().getSimpleName()).registerNfc();
        // A null control means the device has no NFC. The page stays open to show the dialog, and
        // each lifecycle method skips the control.
        if (this.mNfcCardControl == null) {
            SylalinAlertDialog.show(this, "当前设备不支持NFC", null);
        } else {
            this.mNfcCardControl.setCardNo(getIntent().getStringExtra("cardNo"));
        }

        this.mNfcDisposable = NfcReaderState.addObserve(state -> {
            // Only write and clear outcomes are shown; other reader states are ignored. For
            // example, WRITE_SUCCESS + 3 selects the fourth message, the clear-success text.
            if (state.code >= NfcReaderState.Code.WRITE_SUCCESS && state.code <= NfcReaderState.Code.CLEAR_VERIFY_FAILURE) {
                SylalinAlertDialog.show(this, RESULT_MESSAGES[state.code - NfcReaderState.Code.WRITE_SUCCESS], state.data);
            }
        });

        RxView.clicks(this.binding.theExitButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(Void -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume, because onPause switches the shared mode back to READ.
        NfcCardControl.setMode(this.mMode);
        if (this.mNfcCardControl != null) {
            this.mNfcCardControl.enableForegroundDispatch();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mNfcCardControl != null) {
            this.mNfcCardControl.disableForegroundDispatch();
        }
        // 离开本页后其它页面的NFC回到读卡
        NfcCardControl.setMode("READ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NfcReaderState.removeObserve(this.mNfcDisposable);
        if (this.mNfcCardControl != null) {
            this.mNfcCardControl.unregisterNfc();
        }
    }
}
