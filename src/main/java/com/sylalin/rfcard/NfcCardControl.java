/*
 * Reads, writes or clears a member card number in one block of a MIFARE Classic card through the
 * phone's NFC. registerNfc creates a broadcast PendingIntent and a receiver for an action built
 * from the package name and the tag. enableForegroundDispatch then sends discovered tags to that
 * receiver. The receiver takes the current mode and runs onTag through
 * GCD.dispatch_async_in_thread, and the outcome reaches NfcReaderState as a code and a text.
 * Expected order: registerNfc, then enable and disable dispatch while the page is in front, then
 * unregisterNfc.
 */
package com.sylalin.rfcard;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.text.TextUtils;

import com.sylalin.dessert.ApplicationEx;
import com.sylalin.http.GCD;
import com.sylalin.util.Log;

/**
 * 手机NFC读写会员卡（M1卡第2扇区第0块，密码同 RFCardControl）
 * 前台分发的标签以广播送到本对象，页面无需处理 onNewIntent
 */
public class NfcCardControl {
    private static final int SECTOR = 2;
    /**
     * Static, so the mode is shared by every instance; newInstance and setMode both overwrite it.
     * Any value other than WRITE or CLEAR, null included, reads.
     */
    private static String sMode = "READ";

    private final Activity mActivity;
    private final NfcAdapter mNfcAdapter;
    private final String mAction;
    /**
     * Read only in WRITE mode; if it is still null then, onTag fails and posts the failure code.
     */
    private String mCardNo;
    private PendingIntent mPendingIntent;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {
                // The mode is captured when the broadcast arrives, so a later setMode does not
                // change a card already being handled.
                String mode = sMode;
                GCD.dispatch_async_in_thread(() -> onTag(tag, mode));
            }
        }
    };

    private NfcCardControl(Activity activity, String tag) {
        this.mActivity = activity;
        this.mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        this.mAction = activity.getPackageName() + ".NFC_TAG." + tag;
    }

    public static NfcCardControl newInstance(Activity activity, String mode, String tag) {
        setMode(mode);
        return new NfcCardControl(activity, tag);
    }

    public static void setMode(String mode) {
        sMode = mode;
    }

    public void setCardNo(String cardNo) {
        this.mCardNo = cardNo;
    }

    /**
     * 设备不支持NFC时返回 null
     */
    public NfcCardControl registerNfc() {
        if (this.mNfcAdapter == null) {
            return null;
        }
        Intent intent = new Intent(this.mAction).setPackage(this.mActivity.getPackageName());
        // FLAG_MUTABLE is needed because the NFC service adds the tag to this intent as an extra;
        // an immutable intent would reach the receiver without EXTRA_TAG.
        this.mPendingIntent = PendingIntent.getBroadcast(this.mActivity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        this.mActivity.registerReceiver(this.mReceiver, new IntentFilter(this.mAction));
        return this;
    }

    public void unregisterNfc() {
        try {
            this.mActivity.unregisterReceiver(this.mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enableForegroundDispatch() {
        try {
            // Null filters and tech lists dispatch every tag; Android requires the activity to be
            // resumed when this is called.
            this.mNfcAdapter.enableForegroundDispatch(this.mActivity, this.mPendingIntent, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disableForegroundDispatch() {
        try {
            this.mNfcAdapter.disableForegroundDispatch(this.mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTag(Tag tag, String mode) {
        // 状态码：读 0/1/2，写 3/4/5，清 6/7/8（成功/失败/密码校验失败）
        int base = "WRITE".equals(mode) ? NfcReaderState.Code.WRITE_SUCCESS
                : "CLEAR".equals(mode) ? NfcReaderState.Code.CLEAR_SUCCESS : NfcReaderState.Code.READ_SUCCESS;
        MifareClassic card = MifareClassic.get(tag);
        if (card == null) {
            post(base + 1, "不是M1卡");
            return;
        }
        try {
            card.connect();
            if (!card.authenticateSectorWithKeyA(SECTOR, cardPassword())) {
                post(base + 2, null);
                return;
            }
            // On cards with four-block sectors, sector 2 starts at block 8, and only that block is
            // read or written.
            int block = card.sectorToBlock(SECTOR);
            if (base == NfcReaderState.Code.READ_SUCCESS) {
                post(base, parseCardNo(card.readBlock(block)));
            } else {
                // Starts as 16 zero bytes. CLEAR writes it as is; WRITE overwrites the front with
                // the card number's bytes, cut to 16 and zero-filled after a shorter number.
                byte[] data = new byte[MifareClassic.BLOCK_SIZE];
                if (base == NfcReaderState.Code.WRITE_SUCCESS) {
                    byte[] cardNo = this.mCardNo.getBytes();
                    System.arraycopy(cardNo, 0, data, 0, Math.min(cardNo.length, data.length));
                }
                card.writeBlock(block, data);
                post(base, base == NfcReaderState.Code.WRITE_SUCCESS ? this.mCardNo : null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            post(base + 1, e.getMessage());
        } finally {
            try {
                card.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static byte[] cardPassword() {
        String password = ApplicationEx.getLibUtil().GetUserData("RFRWPASS");
        if (password == null || TextUtils.isEmpty(password.trim())) {
            password = "FFFFFFFFFFFF";
        }
        // A 12-character value is passed to RFCardControl.hexStr2Bytes; any other length is used
        // as its raw bytes in the default charset.
        return password.length() == 12 ? RFCardControl.hexStr2Bytes(password) : password.getBytes();
    }

    private static String parseCardNo(byte[] data) {
        // 与 SunmiCardControl 相同：跳过开头的 0x00 与第二字节的 0x10，到 0x00 为止
        int first = 0;
        // 00 10 31 32 33 00 gives first = 2 and the text 123, while 00 31 00 gives first = 1;
        // reading stops at a zero byte or at the end of the block.
        if (data[0] == 0x00) ++first;
        if (data[1] == 0x10) ++first;
        int last = first;
        while (last < data.length && data[last] != 0x00) {
            ++last;
        }
        return new String(data, first, last - first);
    }

    private static void post(int code, String data) {
        Log.debug("NFC读写卡：" + code + " " + data);
        GCD.dispatch_async_in_main_thread(() -> NfcReaderState.post(code, data));
    }
}
