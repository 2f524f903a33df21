/*
 * Shows the log rows in a list and offers three actions: clear them, share the whole log as text,
 * and share four local database files as attachments. onCreateView inflates the view and attaches
 * the adapter. The click subscriptions and the first load wait for an idle handler, which runs
 * once the main queue is empty. loadLogs refills the list behind the adapter and shows the file
 * size of the log database.
 */
package com.sylalin.dessert.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.core.content.FileProvider;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.R;
import com.sylalin.dessert.dao.SysLog;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbLocal;
import com.sylalin.dessert.database.DbLog;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.databinding.FragmentSystemLogBinding;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.SylalinAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 系统日志：列出 t_sys_log 中的日志，可清空、发送；发送数据分享本机数据库文件
 */
public class SystemLogFragment extends BaseFragment {
    FragmentSystemLogBinding binding;
    /**
     * The adapter holds this same list, so loadLogs clears and refills it in place instead of
     * replacing it.
     */
    private final ArrayList<String> mLogs = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSystemLogBinding.inflate(inflater);
        mAdapter = new ArrayAdapter<>(mActivity, R.layout.simple_list_item_user, mLogs);
        binding.theItemListView.setAdapter(mAdapter);
        // Returning false removes the idle handler, so the subscriptions are set up and the first
        // load runs only once for each created view.
        Looper.myQueue().addIdleHandler(() -> {
            // throttleFirst drops clicks that come within 600 ms of a handled one, which prevents
            // stacked dialogs or share sheets.
            RxView.clicks(binding.theDeleteButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(v ->
                    SylalinAlertDialog.ask(mActivity, "清空系统日志？", null, "否", null, "是", () -> {
                        DbLog.clearLog();
                        loadLogs();
                    }));
            RxView.clicks(binding.theSendButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(v -> onSendLog());
            RxView.clicks(binding.theSendDataButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(v -> onSendData());
            loadLogs();
            return false;
        });
        return binding.getRoot();
    }

    private void loadLogs() {
        mLogs.clear();
        for (SysLog log : DbLog.getLogs()) {
            // Each entry has two lines: time, operator and bill number (empty when null), then the
            // log text.
            mLogs.add(String.format("%s %s %s\n%s", log.opertime, log.opername, ExtFunc.setEmptyIfNull(log.billno), log.operlog));
        }
        mAdapter.notifyDataSetChanged();
        // Size in KB. From 1024 KB upward it is shown in MB, so a 2560 KB file displays 2560 /
        // 1024 = 2.5 with the MB suffix.
        double size = new File(DbLog.getDatabasePath(mActivity)).length() / 1024.0;
        binding.theSizeTextView.setText(ExtFunc.formatDoubleValue(size >= 1024 ? size / 1024 : size));
        binding.theSuffixTextView.setText(size >= 1024 ? "MB" : "KB");
    }

    private void onSendLog() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "系统日志");
        intent.putExtra(Intent.EXTRA_TEXT, DbLog.getAllLog());
        startActivity(Intent.createChooser(intent, "发送日志"));
    }

    private void onSendData() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : new String[]{DbBase.getDatabasePath(mActivity), DbSale.getDatabasePath(mActivity), DbLocal.getDatabasePath(mActivity), DbLog.getDatabasePath(mActivity)}) {
            // Each file is shared through the app's FileProvider authority, and that provider's
            // configured paths must include these database locations.
            uris.add(FileProvider.getUriForFile(mActivity, "com.sylalin.dessert.fileProvider", new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_SUBJECT, "系统数据");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Lets the receiving app read the content URIs it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "发送数据"));
    }
}
