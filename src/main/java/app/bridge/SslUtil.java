/*
 * Turns DER certificate bytes into an SslCertificate. Null input yields null, and so does any
 * parse failure, which also logs a warning.
 */
package app.bridge;

import android.net.http.SslCertificate;
import android.util.Log;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import certutil.CertificateParser;

/**
 * Contains utility methods for dealing with SSL certificates.
 *
 */
public final class SslUtil {

    public static final HashMap certCache = new HashMap<>();

    public static SslCertificate parseCertificate(byte[] der) {
        if (der == null) {
            return null;
        }
        // All three checked exceptions from parsing are logged the same way and fall through to
        // null, so callers only need to test the result for null.
        try {
            X509Certificate cert = CertificateParser.parse(der);
            return new SslCertificate(cert);
        } catch (CertificateException e) {
            Log.w("SslUtil", "Could not read certificate: " + e);
        } catch (KeyStoreException e) {
            Log.w("SslUtil", "Could not read certificate: " + e);
        } catch (NoSuchAlgorithmException e) {
            Log.w("SslUtil", "Could not read certificate: " + e);
        }
        return null;
    }
}
