/*
 * Carries a task id and status as two ints across an Android Parcel, written and read back in that
 * order. The id is an int here, while PrintJobInfo holds its task id as a String. Both fields are
 * set only by the constructors, since there are no setters.
 */
package com.torderel.print.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintJobStatusResponse implements Parcelable {
    private int taskId;
    private int taskStatus;

    public PrintJobStatusResponse(int taskId, int taskStatus) {
        this.taskId = taskId;
        this.taskStatus = taskStatus;
    }

    public PrintJobStatusResponse(Parcel pl) {
        taskId = pl.readInt();
        taskStatus = pl.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeInt(taskStatus);
    }

    public static final Creator<PrintJobStatusResponse> CREATOR = new Creator<PrintJobStatusResponse>() {
        @Override
        public PrintJobStatusResponse createFromParcel(Parcel source) {
            return new PrintJobStatusResponse(source);
        }

        @Override
        public PrintJobStatusResponse[] newArray(int size) {
            return new PrintJobStatusResponse[size];
        }
    };

    public int getTaskId() {
        return taskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void readFromParcel(Parcel dest) {
    }
}
