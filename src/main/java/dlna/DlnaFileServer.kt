package dlna

import fi.iki.elonen.SimpleWebServer
import fi.iki.elonen.WebServerPlugin
import java.io.File

/** The file server a TV fetches local files from: SimpleWebServer, with its plugin registry. */
class DlnaFileServer(host: String?, port: Int, roots: List<File>, quiet: Boolean, cors: String?) :
    SimpleWebServer(host, port, roots, quiet, cors) {
    companion object {
        /** Serves the MIME type through the plugin and initialises it with the options. */
        fun register(type: String, engine: WebServerPlugin, options: Map<String, String?>) =
            registerPluginForMimeType(null, type, engine, options)
    }
}
