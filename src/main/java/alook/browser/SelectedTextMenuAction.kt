/*
 * Shows selected page text in a cancelable dialog with an editable field and copy, translate and
 * share buttons. All three listeners share the Ref holding the EditText. They therefore act on the
 * text as the user has edited it, not on the original selection.
 */
package alook.browser

import android.widget.EditText
import android.widget.LinearLayout
import core.ThemeColors
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.AnkoContext
import dslsupport.ViewBuilderHelper
import kotlin.jvm.internal.Ref

class SelectedTextMenuAction(private val activity: BrowserActivity) : (String) -> Unit {
    override fun invoke(selectedText: String) {
        val builder = DarkTheme.createAlertBuilder(activity, true)
        builder.setCancelable(true)
        val contentEditor = Ref.ObjectRef<EditText?>()
        val contextHolder = AnkoContext.create(activity)
        val layout = _LinearLayout(ViewBuilderHelper.wrapContext(ViewBuilderHelper.contextOf(contextHolder), 0))
        // Orientation 1 is vertical. The -1/-2 parameters mean MATCH_PARENT width and WRAP_CONTENT
        // height.
        layout.setOrientation(1)
        layout.setLayoutParams(LinearLayout.LayoutParams(-1, -2))
        val contentViewContext = ViewBuilderHelper.wrapContext(ViewBuilderHelper.contextOf(layout), 0)
        val contentView = EditText(contentViewContext)
        contentView.setText(selectedText)
        contentView.setTextColor(ThemeColors.disabledTextColor)
        ViewBuilderHelper.addView(layout, contentView)
        val contentViewLayoutParams = LinearLayout.LayoutParams(-1, -2)
        // Margins are 8dp on the left, right and bottom, and 16dp on top.
        Dimens.SIZE_8DP.apply { contentViewLayoutParams.setMargins(this, Dimens.SIZE_16DP, this, this) }
        contentView.setLayoutParams(contentViewLayoutParams)
        contentEditor.element = contentView
        ViewBuilderHelper.addView(contextHolder, layout)
        builder.setView(layout)
        builder.setPositiveButton(R.string.copy, UrlCopyClickListener(activity, contentEditor))
        builder.setNegativeButton(R.string.translate, UrlEditClickListener(activity, contentEditor))
        builder.setNeutralButton(R.string.share, MultiActionDialogListener(0, activity, contentEditor))
        val alertDialog = builder.create()
        // 4 is SOFT_INPUT_STATE_VISIBLE, so the keyboard is requested when the dialog opens.
        alertDialog.getWindow()?.setSoftInputMode(4)
        alertDialog.show()
    }
}
