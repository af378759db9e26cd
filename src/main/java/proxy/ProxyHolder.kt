package proxy

import android.content.Context

/** The application context, for the engine's proxy settings; App sets it at start. */
object ProxyHolder {
    @JvmStatic var context: Context? = null
}
