/*
 * Callbacks through which download code reports each DownloadTask's lifecycle: start, byte
 * progress, completion, failure with an error text, pause and cancellation.
 */
package alook.browser.download;

import app.data.DownloadTask;

/**
 * 下载监听器接口
 */
public
interface DownloadManagerListener {
    void onDownloadStarted(DownloadTask task);
    void onDownloadProgress(DownloadTask task, long downloadedBytes);
    void onDownloadCompleted(DownloadTask task);
    void onDownloadFailed(DownloadTask task, String error);
    void onDownloadPaused(DownloadTask task);  // 下载暂停
    void onDownloadCancelled(DownloadTask task);  // 下载取消
}
