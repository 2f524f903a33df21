package com.torderel.print;

/**
 * 打印任务状态回调（PrintJobInfo 持有，本项目中无调用）
 */
public interface IPrintJobStatusCallback {
}
