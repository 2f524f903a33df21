/*
 * Uploads local sale bills with status 1 on a background thread, one pass every 60 seconds, and
 * reports each attempt to a listener. run starts the loop at most once until stop is called, and
 * stop interrupts the loop. uploadBills can also be called directly for a single pass. setListener
 * has to be called before any pass runs, because uploadBills calls the listener without checking
 * it.
 */
package com.sylalin.dessert.service;

import android.os.Binder;

import com.sylalin.dessert.ArtificialVM.VMTransaction;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.database.DbLocal;

import java.util.concurrent.TimeUnit;

/**
 * 定时上传本地离线销售单（status 1），处理结果同交易查询中的手工上传
 */
public class BillUploadServiceBinder extends Binder {
    private static final int INTERVAL_SECONDS = 60;

    public interface Listener {
        void onUploading(String pkid);

        void onUploadFailed(String pkid, String reason);
    }

    private Listener mListener;
    private Thread mThread;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Synchronized with stop, so a call while a thread exists does nothing, and a call after stop
     * starts a new thread.
     */
    public synchronized void run() {
        if (this.mThread != null) {
            return;
        }
        this.mThread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                uploadBills();
                try {
                    // An interrupt during the sleep ends the thread through the catch. An
                    // interrupt during uploadBills sets the flag, and the loop then ends after
                    // that pass finishes.
                    TimeUnit.SECONDS.sleep(INTERVAL_SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "BillUpload");
        this.mThread.start();
    }

    synchronized void stop() {
        if (this.mThread != null) {
            this.mThread.interrupt();
            this.mThread = null;
        }
    }

    public void uploadBills() {
        for (SaleBill bill : DbLocal.getSaleBills(1)) {
            this.mListener.onUploading(bill.billNo);
            StringBuilder errorMsg = new StringBuilder();
            int result = VMTransaction.upload(bill, DbLocal.getSaleFlows(bill.billNo), DbLocal.getPayFlows(bill.billNo), errorMsg);
            // Result 1 leaves the bill at status 1, so the next pass tries it again.
            if (result == 1) {
                this.mListener.onUploadFailed(bill.billNo, errorMsg.toString());
                continue;
            }
            // 0 已上传；-1 单据有错误无法上传（65535）
            SaleBill localBill = DbLocal.getSaleBill(bill.billNo);
            localBill.status = result == 0 ? 10 : 65535;
            DbLocal.updateSaleBill(localBill);
            if (result == -1) {
                this.mListener.onUploadFailed(bill.billNo, errorMsg.toString());
            }
        }
    }
}
