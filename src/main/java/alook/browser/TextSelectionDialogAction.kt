/*
 * Shows a themed, cancelable dialog with an editable copy of the page's text and buttons to
 * search, translate and copy. With null or empty text it shows the empty-url error instead. The
 * edit field reaches the button listeners through a Ref, which is filled only after the field is
 * built, so the listeners read its text when a button is clicked.
 */
package alook.browser

import alook.browser.theme.ThemeColors
import android.widget.EditText
import android.widget.LinearLayout
import tabs.PageElements
import kotlin.jvm.internal.Ref
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.AnkoContext

/**
 * Action to show text selection dialog with search/translate/copy options
 */
class TextSelectionDialogAction(
    private val activity: BrowserActivity,
    private val tab: PageElements
) : () -> Unit {
    override fun invoke() {
        val text = tab.textContent
        if (text != null && text.isNotEmpty()) {
            val builder = ThemeSelector.createAlertBuilder(activity, true)
            builder.setCancelable(true)
            val editTextRef = Ref.ObjectRef<EditText>()

            val uiContext = AnkoContext.create(activity)
            // Theme id 0 makes the Anko wrapper keep the activity's context unchanged; the edit
            // field below is built the same way.
            val linearLayout = _LinearLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(uiContext), 0))
            linearLayout.orientation = LinearLayout.VERTICAL
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            linearLayout.layoutParams = LinearLayout.LayoutParams(-1, -2)

            val editText = EditText(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(linearLayout), 0))
            editText.setText(text)
            editText.setTextColor(ThemeColors.disabledTextColor)
            AnkoInternals.addView(linearLayout, editText)

            val layoutParams = LinearLayout.LayoutParams(-1, -2)
            val margin = Dimens.SIZE_8DP
            val topMargin = Dimens.SIZE_16DP
            layoutParams.setMargins(margin, topMargin, margin, margin)
            editText.layoutParams = layoutParams
            editTextRef.element = editText

            AnkoInternals.addView(uiContext, linearLayout)
            builder.setView(linearLayout)

            val searchAction = SearchTextAction(activity, editTextRef)
            builder.setPositiveButton(R.string.search, CommitDialogClickListener(searchAction))
            builder.setNegativeButton(R.string.translate, TranslateClickListener(activity, editTextRef))
            builder.setNeutralButton(R.string.copy_freely_in_page, CopyFreelyClickListener(activity))

            val dialog = builder.create()
            // The show listener gets the field, the search action and the dialog, which exists
            // only once create() has run.
            dialog.setOnShowListener(OkDialogAction(editTextRef, searchAction, dialog))
            dialog.show()
        } else {
            activity.showEmptyUrlError()
        }
    }
}
