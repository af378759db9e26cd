/*
 * Parses DER-encoded bytes into an X509Certificate with the platform's X.509 CertificateFactory,
 * fetching a new factory on each call; bytes that are not a valid certificate raise a
 * CertificateException.
 */
package certutil

import java.io.ByteArrayInputStream
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

object CertificateParser {
    /** The X.509 certificate in DER form. */
    @JvmStatic
    @Throws(CertificateException::class, KeyStoreException::class, NoSuchAlgorithmException::class)
    fun parse(der: ByteArray): X509Certificate =
        CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(der)) as X509Certificate
}
