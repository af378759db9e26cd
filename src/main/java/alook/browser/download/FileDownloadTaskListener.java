/*
 * Reports a DownloadTask starting or failing; failures carry an error string.
 */
package alook.browser.download;

import app.data.DownloadTask;

/**
 * 用于监听任务生命周期事件的监听器
 */
public interface FileDownloadTaskListener {
    void onTaskStarted(DownloadTask task);
    void onTaskFailed(DownloadTask task, String error);
}
