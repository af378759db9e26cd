package tabs

import app.bridge.SslErrorInfo
import java.util.UUID

/** A certificate error of a tab, identified by a random token. */
data class TabCertificateError(
    val error: SslErrorInfo,
    val token: String = UUID.randomUUID().toString()
) {
    val sslError: SslErrorInfo get() = error
    val certificateToken: String get() = token
}
