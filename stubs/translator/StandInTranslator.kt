// A plain stand-in for the text translation service on this machine (127.0.0.1): it takes the
// service's POST of a JSON array of texts with the target language in "to", and answers in the
// service's format, one {"translations":[{"text":...,"to":...}]} per text in order. It has no
// dictionary: each text comes back as sent, prefixed with the target language ("[fr] Hello").
// The app reaches it through the setting "translationServer" (its url).
package translator

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.json.JSONArray
import org.json.JSONObject

class StandInTranslator : AutoCloseable {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url get() = "http://127.0.0.1:${http.address.port}/translate/translatetext"

    init {
        http.createContext("/translate/translatetext") { ex ->
            val to = ex.requestURI.rawQuery.orEmpty().split('&')
                .firstOrNull { it.startsWith("to=") }?.substringAfter('=').orEmpty()
            val texts = try {
                JSONArray(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            } catch (e: Exception) {
                null
            }
            val answer = JSONArray()
            if (texts != null && ex.requestMethod == "POST" && to.isNotEmpty()) {
                for (i in 0 until texts.length()) {
                    val item = JSONObject().put("text", "[$to] " + texts.getString(i)).put("to", to)
                    answer.put(JSONObject().put("translations", JSONArray().put(item)))
                }
            }
            val body = answer.toString().toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(if (texts == null || to.isEmpty()) 400 else 200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
    }

    override fun close() = http.stop(0)
}
