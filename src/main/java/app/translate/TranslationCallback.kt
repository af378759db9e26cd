/*
 * Parses the translation server's reply to one batch of texts and reports the outcome through
 * callback on OkHttp's calling thread. On success the callback gets one translated string per
 * source text, in source order, and a null message. On any transport, HTTP, parsing or content
 * error it gets null and the error message instead.
 */
package app.translate

import java.io.IOException
import org.json.JSONArray
import okhttp3.Response
import okhttp3.Call
import okhttp3.Callback

class TranslationCallback(
    val targetLanguage: String,
    val sourceTexts: List<String>,
    val callback: (List<String>?, String?) -> Unit
) : Callback {

    override fun onFailure(call: Call, error: IOException) {
        callback(null, error.message)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response body on every path, including the exceptions thrown below.
        response.use {
            try {
                if (!response.isSuccessful) {
                    throw IOException("HTTP ${response.code}")
                }
                val body = response.body!!
                val root = JSONArray(body.string())
                // Results are matched to sources by index, so a reply with a different number of
                // entries cannot be lined up and is rejected.
                if (root.length() != sourceTexts.size) {
                    throw IOException("Translation count mismatch")
                }
                val translations = sourceTexts.indices.map { idx ->
                    val itemObj = root.getJSONObject(idx)
                    val innerArr = itemObj.getJSONArray("translations")
                    val subset = (0 until innerArr.length()).map { innerArr.getJSONObject(it) }
                    // Picks the entry whose "to" matches targetLanguage ignoring case. If none
                    // matches, first throws NoSuchElementException, which reaches the catch below.
                    val targetEntry = subset.first { it.getString("to").equals(targetLanguage, ignoreCase = true) }
                    targetEntry.getString("text")
                }
                if (translations.any { it.isBlank() }) {
                    throw IOException("Empty translation")
                }
                callback(translations, null)
            } catch (e: Exception) {
                callback(null, e.message)
            }
        }
    }
}
