package app.translate

import java.util.concurrent.TimeUnit
import org.json.JSONArray
import q6.f_2
import va.l_2
import va.s_2
import va.u_2
import va.v_2
import va.x_2
import va.y_2
import wa.c_2

@JvmField
val clientBuilder: v_2 = run {
    // At most two translation requests at a time, also per host
    val dispatcher = l_2()
    synchronized(dispatcher) {
        dispatcher.a = 2
    }
    dispatcher.c()
    synchronized(dispatcher) {
        dispatcher.b = 2
    }
    dispatcher.c()
    val builder = v_2.b_2()
    builder.a = dispatcher
    // Requests on this client use a 25-second timeout.
    builder.v = c_2.d(25L, TimeUnit.SECONDS)
    v_2(builder)
}

/**
 * The texts go out as one POST. The callback gets either all translations in order or an error
 * message.
 */
fun translate(target: String, texts: List<String>, callback: (List<String>?, String?) -> Unit): x_2 {
    val url = s_2.l("https://edge.microsoft.com/translate/translatetext")!!
    val urlBuilder = url.k()
    urlBuilder.a("to", target)
    urlBuilder.a("isEnterpriseClient", "false")
    val builtUrl = urlBuilder.b()
    val request = y_2.a_2()
    request.e(builtUrl)
    // The body is a JSON array of the texts, such as ["Hi","Bye"].
    val body = JSONArray(texts)
    var mediaType: u_2? = null
    try {
        mediaType = u_2.a("application/json; charset=utf-8")
    } catch (e: IllegalArgumentException) {
        // Send without a media type
    }

    val bodyString = body.toString()
    val bodyObject = f_2.c(mediaType, bodyString)
    request.b("POST", bodyObject)
    val built = request.a()
    val call = x_2.e(clientBuilder, built, false)
    call.b(TranslationCallback(target, texts, callback))
    return call
}
