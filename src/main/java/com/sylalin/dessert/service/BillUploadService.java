/*
 * Bound service that gives every client the same BillUploadServiceBinder and stops that binder's
 * upload thread when the service is destroyed.
 */
package com.sylalin.dessert.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 离线销售单后台上传服务
 */
public class BillUploadService extends Service {
    private final BillUploadServiceBinder mBinder = new BillUploadServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return this.mBinder;
    }

    @Override
    public void onDestroy() {
        // Interrupts the upload loop so its thread does not outlive the service.
        this.mBinder.stop();
        super.onDestroy();
    }
}
