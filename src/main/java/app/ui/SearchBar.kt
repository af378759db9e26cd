/*
 * Builds a search field: a single-line EditText with a search IME action inside a rounded frame,
 * plus a clear button at its end. Each text change shows or hides the clear button, adjusts the
 * field's end padding and passes the new text to textChangeListener. The editor action goes to an
 * EditTextEnterActionListener built with the field and this bar. The bar itself can take focus in
 * touch mode.
 */
package app.ui

import alook.browser.Dimens
import alook.browser.R
import alook.browser.ViewUtils
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.internals.AnkoInternals
import alook.browser.theme.DrawableFactory
import alook.browser.theme.ThemeColors
import org.jetbrains.anko.dip

@SuppressLint("ViewConstructor")
class SearchBar(context: Context) : _FrameLayout(context) {
    val inputView: EditText
    val clearButton: ImageButton

    companion object {
        /**
         * Zero padding value used throughout the layout code.
         */
        const val NONE = 0;
    }

    init {
        setBackgroundColor(ThemeColors.primaryTextColor)
        setFocusable(View.FOCUSABLE)
        isFocusableInTouchMode = true
        lateinit var input: EditText
        val searchFrame = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
        // The rounded rect is inset 6dp at top and bottom, so inside the 44dp-high frame the
        // visible box is 32dp tall.
        searchFrame.background = InsetDrawable(
            DrawableFactory.createRoundedRect(
                ThemeColors.shadowColor,
                searchFrame.context.dip(6)
            ),
            0,
            searchFrame.context.dip(6),
            0,
            searchFrame.context.dip(6)
        )
        searchFrame.setPadding(NONE, NONE, NONE, NONE)
        val text = EditText(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(searchFrame), 0))
        text.hint = Dimens.getStringRes(R.string.search)
        text.setTextColor(ThemeColors.disabledTextColor)
        text.setHintTextColor(ThemeColors.dividerColor)
        text.textSize = 15F
        text.background = null
        text.isSingleLine = true
        // Shows the search key as the action and turns off the fullscreen extract editor in
        // landscape.
        text.imeOptions = EditorInfo.IME_ACTION_SEARCH or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        text.setPaddingRelative(Dimens.SIZE_8DP, NONE, Dimens.SIZE_8DP, NONE)
        text.setOnEditorActionListener(EditTextEnterActionListener(text, this@SearchBar))
        AnkoInternals.addView(searchFrame, text)
        text.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        input = text
        val button = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(searchFrame), 0))
        button.background = null
        ViewUtils.setVisibleOrGone(button, true)
        button.setImageResource(R.drawable.ic_clear)
        button.scaleType = ImageView.ScaleType.CENTER
        button.setColorFilter(ThemeColors.subtitleColor)
        button.contentDescription = Dimens.getStringRes(R.string.clear)
        ViewUtils.setSelectableBorderlessBackground(button)
        // Clearing the text fires the watcher, which hides the button and passes an empty string
        // to textChangeListener.
        button.setOnClickListener { input.setText("") }
        AnkoInternals.addView(searchFrame, button)
        // The button is 44dp wide, matching the end padding the watcher gives the field while it
        // has text, so typed text does not run under it.
        val buttonParams = FrameLayout.LayoutParams(Dimens.SIZE_44DP, MATCH_PARENT)
        buttonParams.gravity = Gravity.END
        button.layoutParams = buttonParams
        AnkoInternals.addView(this, searchFrame)
        val frameParams = FrameLayout.LayoutParams(MATCH_PARENT, Dimens.SIZE_44DP)
        frameParams.gravity = Gravity.CENTER_VERTICAL
        frameParams.marginStart = Dimens.SIZE_8DP
        frameParams.marginEnd = Dimens.SIZE_8DP
        searchFrame.layoutParams = frameParams
        inputView = input
        clearButton = button
        // Registered after inputView and clearButton are assigned, because the watcher reads both.
        inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val isEmpty = s.isNullOrEmpty()
                // Empty text makes the button invisible but keeps its space. The end padding
                // switches between 8dp and 44dp.
                ViewUtils.setVisibleOrInvisible(clearButton, !isEmpty)
                // Leave room for the clear button while there is text
                inputView.setPaddingRelative(
                    Dimens.SIZE_8DP,
                    NONE,
                    if (isEmpty) Dimens.SIZE_8DP else Dimens.SIZE_44DP,
                    NONE
                )
                // Runs on every change, including programmatic setText.
                textChangeListener?.invoke(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Initialised after the init block, so it is null until a caller assigns it; the watcher
     * checks it on each change.
     */
    @JvmField
    var textChangeListener: ((String) -> Unit)? = null
    @JvmField
    var commitListener: ((String) -> Unit)? = null

    // The setters under the names the screens call.
    fun setTextChangeListener(listener: ((String) -> Unit)?) {
        textChangeListener = listener
    }

    fun setCommitListener(listener: ((String) -> Unit)?) {
        commitListener = listener
    }
}
