// Stand-in for Mozilla's inline-autocomplete field (mozilla.components.ui.autocomplete, not
// served): an EditText that asks its filter listener for a completion as the user types, shows the
// completion after the typed text under AUTOCOMPLETE_SPAN, drops it on delete, keeps it when the
// cursor moves, and reports Enter to its commit listener. The app's SearchFragment applies the
// completions it finds through the public state below.
package mozilla.components.ui.autocomplete

import android.content.Context
import android.text.Editable
import android.text.NoCopySpan
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.BackgroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

open class InlineAutocompleteEditText @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(ctx, attrs, defStyleAttr) {

    // The completed text, and what turns it into the value to commit (null: the text itself).
    class AutocompleteResult(val text: String, val textFormatter: ((String) -> String)?) {
        val isEmpty: Boolean get() = text.isEmpty()
        val length: Int get() = text.length
    }

    companion object {
        @JvmField
        val AUTOCOMPLETE_SPAN = NoCopySpan.Concrete()
    }

    var autocompleteResult = AutocompleteResult("", null)
    // True while a completion is being written into the text, so the watcher ignores that edit.
    var settingAutoComplete = false
    // True when the last edit was a deletion: a completion that arrives for it is not shown.
    var discardAutoCompleteResult = false
    var autoCompleteSpans: Array<Any>? = null
    private var prefixLength = 0
    private var ready = false
    private var onFilterListener: ((String, InlineAutocompleteEditText?) -> Unit)? = null
    private var onCommitListener: (() -> Unit)? = null
    private var onTextChangeListener: ((String, String) -> Unit)? = null

    val nonAutocompleteText: String
        get() = nonAutocompleteText(text)

    /** The typed text, without the completion shown after it. */
    val originalText: String
        get() = nonAutocompleteText(text)

    init {
        autoCompleteSpans = arrayOf(AUTOCOMPLETE_SPAN, BackgroundColorSpan(highlightColor))
        addTextChangedListener(Watcher())
        setOnKeyListener { _, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    if (event.action == KeyEvent.ACTION_DOWN) onCommitListener?.invoke()
                    true
                }
                KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_FORWARD_DEL ->
                    event.action == KeyEvent.ACTION_DOWN && removeAutocomplete(text)
                else -> false
            }
        }
        ready = true
    }

    fun setOnFilterListener(listener: (String, InlineAutocompleteEditText?) -> Unit) {
        onFilterListener = listener
    }

    fun setOnCommitListener(listener: () -> Unit) {
        onCommitListener = listener
    }

    fun setOnTextChangeListener(listener: (String, String) -> Unit) {
        onTextChangeListener = listener
    }

    private fun nonAutocompleteText(text: Editable?): String {
        if (text == null) return ""
        val start = text.getSpanStart(AUTOCOMPLETE_SPAN)
        return if (start < 0) text.toString() else TextUtils.substring(text, 0, start)
    }

    private fun removeAutocomplete(text: Editable?): Boolean {
        val start = text?.getSpanStart(AUTOCOMPLETE_SPAN) ?: -1
        if (start < 0) return false
        settingAutoComplete = true
        text!!.delete(start, text.length)
        autocompleteResult = AutocompleteResult("", null)
        isCursorVisible = true
        settingAutoComplete = false
        return true
    }

    // Keeps the completed text as typed text.
    private fun commitAutocomplete(text: Editable?): Boolean {
        if (text == null || text.getSpanStart(AUTOCOMPLETE_SPAN) < 0) return false
        settingAutoComplete = true
        autoCompleteSpans?.forEach { text.removeSpan(it) }
        prefixLength = text.length
        isCursorVisible = true
        settingAutoComplete = false
        onTextChangeListener?.invoke(text.toString(), text.toString())
        return true
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        val text = if (ready) text else null
        val start = text?.getSpanStart(AUTOCOMPLETE_SPAN) ?: -1
        // A cursor moved off the start of the completion takes the completion as typed.
        if (!settingAutoComplete && start >= 0 && (selStart != start || selEnd != start)) commitAutocomplete(text)
        super.onSelectionChanged(selStart, selEnd)
    }

    private inner class Watcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(editable: Editable) {
            if (!ready || settingAutoComplete) return
            val typed = nonAutocompleteText(editable)
            // Only text that grew asks for a completion; a deletion drops the shown one.
            val doAutocomplete = typed.isNotEmpty() && typed.length > prefixLength
            prefixLength = typed.length
            if (!doAutocomplete) {
                removeAutocomplete(editable)
                // A completion shown for earlier text no longer applies to what is typed now.
                autocompleteResult = AutocompleteResult("", null)
            }
            discardAutoCompleteResult = !doAutocomplete
            onFilterListener?.invoke(typed, if (doAutocomplete) this@InlineAutocompleteEditText else null)
            onTextChangeListener?.invoke(typed, editable.toString())
        }
    }
}
