package app.bridge;

/** A certificate error of a page load: its URL, the error and the certificate. */
public final class SslErrorInfo {
    public final String url;
    public final int error;
    public final byte[] certificate;

    public SslErrorInfo(String url, int error, byte[] certificate) {
        this.url = url;
        this.error = error;
        this.certificate = certificate;
    }

    public String getUrl() {
        return url;
    }

    /** The android.net.http.SslError code of the error. */
    public int getPrimaryError() {
        return error;
    }
}
