/*
 * Translates selected text into the preferred target language and shows it in an alert dialog.
 * show closes any earlier dialog, disables Copy, splits the text into sentences and calls
 * sendBatch for the first batch. sendBatch sends up to 24 sentences and 6,000 characters, handing
 * UiUpdateCallback the texts, start index, shared end index and results list. pendingJob holds the
 * current call so dismiss can cancel it.
 */
package app.translate

import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.DarkTheme
import alook.browser.Dimens
import android.os.Handler
import android.os.Looper
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import okhttp3.Call

class TranslateDialog(val activity: BrowserActivity) {
    @JvmField var dialog: AlertDialog? = null
    @JvmField var pendingJob: Call? = null

    /**
     * Also cancels a call still in flight, so a late response has no call left to follow it.
     */
    fun dismiss() {
        dialog?.dismiss()
        pendingJob?.let { (it as Call).cancel() }
        pendingJob = null
    }

    /**
     * Shows the translation of text in a dialog: Copy is enabled once every part has arrived, and
     * Retry shows when a part fails.
     */
    fun show(text: String) {
        dismiss()
        val progress = TextView(activity)
        progress.setTextIsSelectable(true)
        val pad = Dimens.dpToPxF(20f)
        progress.setPadding(pad, pad, pad, pad)
        val scroll = ScrollView(activity)
        scroll.addView(progress)
        val builder = DarkTheme.createAlertBuilder(activity, true)
        builder.setTitle(R.string.translate)
        builder.setView(scroll)
        builder.setPositiveButton(R.string.copy, ResultDialogClickListener(0, this, progress))
        builder.setNeutralButton(R.string.retry, null)
        builder.setNegativeButton(R.string.close, null)
        builder.setOnDismissListener(OwnerDismissListener(this))
        val shown = builder.show()
        dialog = shown
        // -1 is the positive (Copy) button; it stays disabled until the callback enables it.
        shown.getButton(-1).isEnabled = false
        sendBatch(0, this, Handler(Looper.getMainLooper()), progress, shown, TranslationPrefs.getTargetLanguage(),
            ArrayList(), TranslationTextUtils.splitSentences(text))
    }

    companion object {
        @JvmStatic
        fun sendBatch(
            startIndex: Int,
            outer: TranslateDialog,
            mainHandler: Handler,
            progress: TextView,
            dialog: AlertDialog,
            targetLang: String,
            results: ArrayList<String>,
            texts: List<String>
        ) {
            progress.setText(R.string.page_translation_working)
            // -3 is the neutral (Retry) button and 8 is View.GONE, hiding Retry while a batch is
            // in flight.
            dialog.getButton(-3).visibility = 8
            // Shared with the callback, which continues from where this batch ends.
            val endIndex = Ref.IntRef()
            endIndex.element = startIndex
            var total = 0
            // A sentence is added only if the running total stays within 6,000 characters.
            // Example: lengths 3000, 2500 and 1000 from index 0 stop with endIndex 2, since the
            // third would make 6500.
            while (endIndex.element < texts.size && texts[endIndex.element].length + total <= 6000) {
                // Caps a batch at 24 sentences.
                if (endIndex.element - startIndex >= 24) {
                    break
                }
                total += texts[endIndex.element].length
                endIndex.element++
            }
            outer.pendingJob = TranslationClient.translate(
                targetLang,
                texts.subList(startIndex, endIndex.element),
                UiUpdateCallback(
                    mainHandler,
                    outer,
                    dialog,
                    progress,
                    results,
                    endIndex,
                    texts,
                    startIndex,
                    targetLang,
                )
            )
        }
    }
}
