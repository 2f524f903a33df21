/*
 * Abstract base for card reader backends. The constructor loads the card key from user data
 * "RFRWPASS", and subclasses supply open, close, auth, readBlock and writeBlock. Read results go
 * back through RFCardDelegate. The volatile flags let a background reading thread see changes made
 * by other threads. The static helpers turn hex text into bytes, for example to build the card
 * key.
 */
package com.sylalin.rfcard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sylalin.dessert.ApplicationEx;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.util.Log;

import java.nio.ByteBuffer;

public abstract class RFCardControl {
    public interface ReadWriteState {
        int NONE = 0x00;
        int READ = 0x01;
        int WRITE = 0x02;
    }

    protected Context mContext;


    protected volatile boolean mDeviceOpen = false;
    protected volatile int mReadWriteState = ReadWriteState.NONE;
    protected String mCardPassword;


    public RFCardControl(Context context) {
        mContext = context;
        mCardPassword = ApplicationEx.getLibUtil().GetUserData("RFRWPASS");
        // An empty or whitespace-only stored password is replaced by the default key of twelve hex
        // F digits, which hexStr2Bytes turns into six 0xFF bytes.
        if (TextUtils.isEmpty(mCardPassword.trim())) {
            mCardPassword = "FFFFFFFFFFFF";
        }
        Log.debug("rfcard password loaded");
    }

    public RFCardDelegate mDelegate = null;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public interface RFCardDelegate {
        void onReadCardComplete(boolean success, String value, String errorMsg);
    }

    public boolean isDeviceOpen() {
        return mDeviceOpen;
    }


    public abstract boolean open();

    public abstract boolean close();

    public abstract boolean auth(int sector, int block);

    public abstract void readBlock(int sector, int block, RFCardDelegate delegate);

    public abstract void writeBlock(int sector, int block, String value, AsyncCompleteBlock<?> block2);

    /**
     * The base version does nothing and never invokes the callback, so only a subclass override
     * can report a clear.
     */
    public void clearBlock(int sector, int block, AsyncCompleteBlock<?> callback) {

    }


    /**
     * Maps one hex digit of either case to 0..15, for example 'b' and 'B' both give 11; any other
     * character throws.
     */
    protected static int valueFromHex(char c) throws Exception {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }

        throw new Exception("failed to convert hex.");
    }

    /**
     * Parses hex digit pairs, with optional spaces before each pair, into a buffer of maxLen
     * bytes; for example "1A 2b" gives 0x1A, 0x2B. The returned array is always maxLen long, with
     * unused trailing bytes left at zero, and more than maxLen pairs overflows the buffer.
     */
    protected static byte[] bytesFromHex(String hex, int maxLen) throws Throwable {
        ByteBuffer buffer = ByteBuffer.allocate(maxLen);

        char[] input = hex.toCharArray();

        for (int i = 0; i < input.length; i++) {
            char ch0 = input[i];
            if (ch0 == ' ') {
                continue;
            }

            // Consumes the pair's second digit here, so the loop increment moves on to the next
            // pair; an odd digit count throws instead of dropping the last digit.
            i++;
            if (i >= input.length) {
                throw new Exception("failed to convert hex string.");
            }

            char ch1 = input[i];

            int x = valueFromHex(ch0);
            int y = valueFromHex(ch1);

            // The first digit is the high nibble: '1','A' gives 1 * 16 + 10 = 26 = 0x1A.
            byte b = (byte) (y + x * 16);
            buffer.put(b);
        }


        if (buffer.hasArray()) {
            return buffer.array();
        }

        return null;
    }

    /**
     * Converts separator-free hex text, two characters per output byte, into an array of length /
     * 2 bytes; for example "FFFFFFFFFFFF" gives six 0xFF bytes. The input is expected to have even
     * length.
     */
    public static byte[] hexStr2Bytes(String src) {

        src = src.toLowerCase();

        //处理值初始化
        int m = 0;
        int length = src.length(); //计算长度
        byte[] ret = new byte[length / 2]; //分配存储空间

        for (int i = 0; i < length; i++) {
            // i counts output bytes while m advances two characters per byte; for 12 characters
            // the loop stops after writing 6 bytes, when m reaches 12.
            if (m > src.length() - 1) {
                break;
            }

            // Character.digit yields the nibble value, so the first character fills the high four
            // bits and the second the low four.
            ret[i] = (byte) ((Character.digit(src.charAt(m), 16) & 0xFF) << 4
                    | Character.digit(src.charAt(m + 1), 16) & 0xFF);
            m += 2;
        }
        return ret;
    }
}
