/*
 * Abstract receiver for three download events: a bare URL, a full download start with headers,
 * content length, metadata characters and post data, and a blob download.
 */
package app.bridge;

import com.torbelix.xwalk.refactor.XWalkBlobDownload;

/**
 * Receives download requests.
 *
 */
public abstract class DownloadCallback {
    public abstract void onUrl(String url);
    public abstract void onDownloadStart(String url, String userAgent, String contentDisposition,
                                         String mimetype, String referer, String cookies,
                                         long contentLength, char[] metadata, String header,
                                         String headerDesc, byte[] postData);
    public abstract void onBlobDownload(XWalkBlobDownload download);
}
