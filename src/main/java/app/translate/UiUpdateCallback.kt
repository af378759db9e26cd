/*
 * Adapts a translation result or error to the UI side. Each invocation wraps the outcome, together
 * with the dialog, chunk texts, end holder, earlier translations, request id and language, in a
 * TranslationResultTask. That task is posted to handler, so it runs on the handler's thread rather
 * than the network thread that called invoke.
 */
package app.translate

import android.os.Handler
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

public class UiUpdateCallback(
    private val handler: Handler,
    private val state: TranslateDialog,
    private val dialog: AlertDialog,
    private val textView: TextView,
    private val texts: ArrayList<String>,
    private val endHolder: Ref.IntRef,
    private val translations: List<String>,
    private val requestId: Int,
    private val language: String
) : (List<String>?, String?) -> Unit {

    override fun invoke(translatedResults: List<String>?, errorMessage: String?) {
        handler.post(
            TranslationResultTask(
                state, dialog, translatedResults, textView, texts,
                endHolder, translations, requestId, language, handler
            )
        )
    }
}
