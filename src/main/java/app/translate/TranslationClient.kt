/*
 * Sends translation requests over one shared OkHttpClient that allows at most two requests in
 * flight and gives each call 25 seconds end to end. translate posts the texts as a JSON array of
 * strings to the configured server, with the target language as the "to" query parameter. It
 * enqueues the call with a TranslationCallback that parses the reply. The Call is returned so the
 * caller can cancel it; results arrive only through callback.
 */
package app.translate

import java.util.concurrent.TimeUnit
import org.json.JSONArray
import okhttp3.Call
import okhttp3.Dispatcher
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import alook.browser.AppContext

object TranslationClient {

@JvmField
val clientBuilder: OkHttpClient = run {
    // At most two translation requests at a time, also per host
    val dispatcher = Dispatcher()
    synchronized(dispatcher) {
        dispatcher.maxRequests = 2
    }
    synchronized(dispatcher) {
        dispatcher.maxRequestsPerHost = 2
    }
    val builder = OkHttpClient.Builder()
    builder.dispatcher(dispatcher)
    // callTimeout bounds the whole call, from connecting through reading the body, not each phase
    // on its own.
    builder.callTimeout(25L, TimeUnit.SECONDS)
    builder.build()
}

fun translate(target: String, texts: List<String>, callback: (List<String>?, String?) -> Unit): Call {
    // The setting "translationServer" points the requests at another server of this format
    val url = AppContext.getDefaultPrefs().getString("translationServer", "https://edge.microsoft.com/translate/translatetext")!!.toHttpUrlOrNull()!!
    val urlBuilder = url.newBuilder()
    urlBuilder.addQueryParameter("to", target)
    urlBuilder.addQueryParameter("isEnterpriseClient", "false")
    val builtUrl = urlBuilder.build()
    val request = Request.Builder()
    request.url(builtUrl)
    // For example, texts ["Hi", "Bye"] become the body ["Hi","Bye"], and the reply must hold two
    // entries in the same order.
    val body = JSONArray(texts)
    var mediaType: MediaType? = null
    try {
        mediaType = "application/json; charset=utf-8".toMediaType()
    } catch (e: IllegalArgumentException) {
        // Send without a media type
    }

    val bodyString = body.toString()
    val bodyObject = bodyString.toRequestBody(mediaType)
    request.method("POST", bodyObject)
    val built = request.build()
    val call = clientBuilder.newCall(built)
    // enqueue returns at once, and the request waits in the dispatcher if two are already running.
    call.enqueue(TranslationCallback(target, texts, callback))
    return call
}
}
