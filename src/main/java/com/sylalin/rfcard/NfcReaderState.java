/*
 * Carries a result code and an optional data string over the shared RxBus event bus. post wraps
 * the pair in a new instance and publishes it. addObserve subscribes a consumer to every published
 * instance of this class. The Disposable it returns is what removeObserve hands back to the bus to
 * unregister.
 */
package com.sylalin.rfcard;

import com.sylalin.dessert.common.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class NfcReaderState {
    public interface Code {
        int READ_SUCCESS = 0x00;
        int READ_FAILURE = 0x01;
        int VERIFY_FAILURE = 0x02;
        int WRITE_SUCCESS = 0x03;
        int WRITE_FAILURE = 0x04;
        int WRITE_VERIFY_FAILURE = 0x05;
        int CLEAR_SUCCESS = 0x06;
        int CLEAR_FAILURE = 0x07;
        int CLEAR_VERIFY_FAILURE = 0x08;
    }

    public int code;
    public String data;

    public NfcReaderState(int code, String data) {
        this.code = code;
        this.data = data;
    }




    public static void post(int code, String data) {
        RxBus.getInstance().post(new NfcReaderState(code, data));
    }

    /**
     * Keep the returned Disposable: it is the only handle removeObserve accepts to stop delivery
     * to this consumer.
     */
    public static Disposable addObserve(Consumer<NfcReaderState> consumer) {
        return RxBus.getInstance()
                .toObservable(NfcReaderState.class)
                .map(nfcReaderState -> nfcReaderState)
                .subscribe(consumer);
    }

    public static void removeObserve(Disposable disposable) {
        RxBus.getInstance().unregister(disposable);

    }
}
