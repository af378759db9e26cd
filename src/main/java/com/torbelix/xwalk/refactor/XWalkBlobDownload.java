package com.torbelix.xwalk.refactor;

import java.io.File;

/**
 * A blob: URL the page asked to download, copied by the engine into a temporary file: a is the
 * URL, b the file's path, c the suggested file name, d the MIME type, e the length in bytes.
 * close() deletes the file once the download has been taken or refused.
 */
public final class XWalkBlobDownload {
    public final String a;
    public final String b;
    public final String c;
    public final String d;
    public final long e;

    public XWalkBlobDownload(String url, String path, String suggestedName, String mimeType, long contentLength) {
        this.a = url;
        this.b = path;
        this.c = suggestedName;
        this.d = mimeType;
        this.e = contentLength;
    }

    public String getUrl() {
        return a;
    }

    public String getSuggestedName() {
        return c;
    }

    public String getMimeType() {
        return d;
    }

    public long getContentLength() {
        return e;
    }

    public void close() {
        if (b != null) {
            new File(b).delete();
        }
    }
}
