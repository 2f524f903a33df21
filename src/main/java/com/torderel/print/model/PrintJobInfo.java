/*
 * Groups print items into one job, along with a status callback, a task id and an origin flag.
 * Only the item list goes into the Parcel. The callback, task id and flag are not written, so an
 * unparceled copy has them null or false.
 */
package com.torderel.print.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torderel.print.IPrintJobStatusCallback;

import java.util.ArrayList;
import java.util.List;

public class PrintJobInfo implements Parcelable {
    private IPrintJobStatusCallback mCallback;
    private String mTaskId;
    private boolean isOrigin;

    private List<PrintItemJobInfo> listPrintTask;

    public PrintJobInfo() {
        listPrintTask = new ArrayList<PrintItemJobInfo>();
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes by the caller show up in
     * this job. A null list becomes an empty one.
     */
    public PrintJobInfo(List<PrintItemJobInfo> taskList) {
        if (taskList == null) {
            listPrintTask = new ArrayList<PrintItemJobInfo>();
        } else {
            listPrintTask = taskList;
        }
    }

    public PrintJobInfo(Parcel pl) {
        listPrintTask = new ArrayList<>();
        // Each element is rebuilt through PrintItemJobInfo's own Parcel reading, using its class
        // loader.
        pl.readList(listPrintTask, PrintItemJobInfo.class.getClassLoader());
    }


    /**
     * Returns false for null without touching the list; otherwise returns whatever the list's add
     * returns.
     */
    public boolean addPrintItemJobTask(PrintItemJobInfo pt) {
        if (pt == null) {
            return false;
        }
        return listPrintTask.add(pt);
    }

    /**
     * Returns the live list, not a copy, so edits through it change this job.
     */
    public List<PrintItemJobInfo> getPrintJobItemsTask() {
        return listPrintTask;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(listPrintTask);
    }

    public static final Creator<PrintJobInfo> CREATOR = new Creator<PrintJobInfo>() {
        @Override
        public PrintJobInfo createFromParcel(Parcel source) {
            return new PrintJobInfo(source);
        }

        @Override
        public PrintJobInfo[] newArray(int size) {
            return new PrintJobInfo[size];
        }
    };

    /**
     * 加载回调类实例
     */
    public IPrintJobStatusCallback getCallback() {
        return mCallback;
    }

    public void setCallback(IPrintJobStatusCallback callback) {
        mCallback = callback;
    }

    /**
     * 加载任务 id
     */
    public String getTaskId() {
        return mTaskId;
    }

    public void setTaskId(String taskId) {
        mTaskId = taskId;
    }

    public boolean getIsOrigin() {
        return isOrigin;
    }

    public void setIsOrigin(boolean isOrigin) {
        this.isOrigin = isOrigin;
    }
}
