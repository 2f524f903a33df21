/*
 * Polls once a minute on the main looper for today's WeChat orders and posts GlobalEvent 31 for
 * each order whose bill number it has not seen before. The first successful response only fills
 * the known set, so orders that already exist at start-up are not announced. The set and the
 * seeded flag persist for the life of the service. When no push server is configured, polling
 * never starts and the service stops itself.
 */
package com.sylalin.dessert.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.sylalin.dessert.ArtificialVM.VMWeiXinOrder;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.pojo.WeiXinOrder;
import com.sylalin.util.ExtFunc;

import java.util.Date;
import java.util.HashSet;

/**
 * 微订单通知：原版经推送服务器（pushServer）接收，此处改为定时查询当天微订单，发现新单时发出 GlobalEvent 31
 */
public class PushService extends Service {
    private static final long INTERVAL_MILLIS = 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final HashSet<String> mKnownBillNos = new HashSet<>();
    private boolean mSeeded = false;

    private final Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            String today = ExtFunc.getDateStr(new Date(), "yyyy-MM-dd");
            VMWeiXinOrder.queryWeiXinOrder("", today, today, (success, orders, message) -> {
                if (!success) {
                    return;
                }
                for (WeiXinOrder order : orders) {
                    // add returns false for a bill number it already holds, so each number raises
                    // at most one event. Until the first successful response, numbers are recorded
                    // without any event.
                    if (mKnownBillNos.add(order.billNo) && mSeeded) {
                        GlobalEvent.post(31, order);
                    }
                }
                mSeeded = true;
            });
            // The next poll is scheduled whatever the query returns, so a failed query is simply
            // retried a minute later.
            mHandler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // 未配置推送服务器的商户不接收微订单通知
        if (TextUtils.isEmpty(GCFunc.getPushServer())) {
            stopSelf();
            return;
        }
        this.mHandler.post(this.mPollTask);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removes any queued poll so the loop ends with the service.
        this.mHandler.removeCallbacks(this.mPollTask);
        super.onDestroy();
    }
}
