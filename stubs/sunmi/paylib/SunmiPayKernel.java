// Stand-in for the Sunmi pay kernel (sunmi.paylib.SunmiPayKernel): connects the device's card reader.
package sunmi.paylib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;

public class SunmiPayKernel {
    private static final SunmiPayKernel INSTANCE = new SunmiPayKernel();
    private final ReadCardOptV2 mReader = new ReadCardOptV2();
    public ReadCardOptV2 mReadCardOptV2;

    public static SunmiPayKernel getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores context and posts the connect callback instead of binding the real pay service.
     */
    public void initPaySDK(Context context, ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            this.mReadCardOptV2 = this.mReader;
            callback.onConnectPaySDK();
        });
    }

    public void destroyPaySDK() {
        this.mReadCardOptV2 = null;
    }

    public interface ConnectCallback {
        void onConnectPaySDK();

        void onDisconnectPaySDK();
    }
}
