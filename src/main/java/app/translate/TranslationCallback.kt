package app.translate

import java.io.IOException
import org.json.JSONArray
import util.TimeUtils
import va.a0_2
import va.d_2
import va.e_2

class TranslationCallback(
    val targetLanguage: String,
    val sourceTexts: List<String>,
    val callback: (List<String>?, String?) -> Unit
) : e_2 {

    override fun onFailure(call: d_2, error: IOException) {
        callback(null, error.message)
    }

    override fun onResponse(call: d_2, response: a0_2) {
        // The response is closed on every path, including thrown errors.
        response.use {
            try {
                if (!response.J()) {
                    throw IOException("HTTP ${response.c}")
                }
                val body = response.g!!
                val root = JSONArray(body.h0())
                // One result is required per source text, in the same order as the texts.
                if (root.length() != sourceTexts.size) {
                    throw IOException("Translation count mismatch")
                }
                val translations = TimeUtils.indicesOf(sourceTexts).map { idx ->
                    val itemObj = root.getJSONObject(idx)
                    val innerArr = itemObj.getJSONArray("translations")
                    val subset = (0 until innerArr.length()).map { innerArr.getJSONObject(it) }
                    // first() throws when no entry has the target language (compared ignoring
                    // case), and the catch below reports that.
                    val targetEntry = subset.first { it.getString("to").equals(targetLanguage, ignoreCase = true) }
                    targetEntry.getString("text")
                }
                // A single blank translation fails the whole batch.
                if (translations.any { it.isBlank() }) {
                    throw IOException("Empty translation")
                }
                callback(translations, null)
            } catch (e: Exception) {
                // Every failure yields null results and the exception's message, which may itself
                // be null.
                callback(null, e.message)
            }
        }
    }
}
