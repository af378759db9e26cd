/*
 * Mutable holder for a download's URL, user agent, MIME type and content disposition, with no
 * behavior.
 */
package app.bridge;

public final class DownloadInfo {

    public String url;
    public String userAgent;
    public String mimeType;
    public String contentDisposition;
}
