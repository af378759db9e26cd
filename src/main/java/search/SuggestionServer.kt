package search

import alook.browser.AppUtils
import util.CommonUtils
import java.net.HttpURLConnection
import java.net.URL

/**
 * The engines' suggestion servers can be pointed elsewhere with the setting suggestServerAddress
 * ("host:port", e.g. a server on this machine): the request keeps its path and query and goes to
 * http://host:port. Unset, it goes to the engine's own server.
 */
fun CommonUtils.suggestServer(url: URL): URL {
    val address = AppUtils.getDefaultPrefs().getString("suggestServerAddress", null)
    if (address.isNullOrEmpty()) return url
    return URL("http://$address${url.file}")
}

/** The body of the reply, read as text in the charset it names (UTF-8 when it names none). */
fun CommonUtils.readResponse(connection: HttpURLConnection): String {
    val name = connection.contentType?.substringAfter("charset=", "")?.substringBefore(';')?.trim()
    return connection.inputStream.use { it.readBytes().toString(charset(name?.ifEmpty { null } ?: "UTF-8")) }
}
