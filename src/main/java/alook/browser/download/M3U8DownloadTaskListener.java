/*
 * Reports playlist parsing and a failed segment, with error text, per DownloadTask.
 */
package alook.browser.download;

import app.data.DownloadTask;

public interface M3U8DownloadTaskListener {
    void onPlaylistParsed(DownloadTask task);  // M3U8解析完成
    void onSegmentFailed(DownloadTask task, String error);
}
