/*
 * Builds a one-row find bar with a cancel label at the start, a rounded autocomplete field, and a
 * match counter drawn inside the field's end. Up and down arrows sit at the end, and a one-pixel
 * line runs along the top. Every text change and every commit pass the field's text to
 * commitCallback, so that callback must be set before the user types. The cancel label and both
 * arrows get listeners that receive the bar itself.
 */
package app.ui

import org.jetbrains.anko._FrameLayout
import alook.browser.Dimens
import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.ebook.ActivityActionClickListener
import alook.browser.ebook.BookIndexClickListener
import alook.browser.ebook.MenuClickListener
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals
import alook.browser.theme.DrawableFactory
import alook.browser.theme.ThemeColors
import alook.browser.theme.WindowHelper
import org.jetbrains.anko.dip
import mozilla.components.ui.autocomplete.InlineAutocompleteEditText as AutocompleteEditText

internal class FindBar(ctx: Context) : _FrameLayout(ctx) {
   var editText: EditText

   /**
    * Starts as "0/0", and nothing in this class changes it again.
    */
   var matchTextView: TextView

   lateinit var preCallback: () -> Unit
   lateinit var nextCallback: () -> Unit


   companion object {
      const val defaultValue = 0
   }

   lateinit var cancelCallback: () -> Unit

   lateinit var commitCallback: (String) -> Unit

   init {
      setBackgroundColor(ThemeColors.primaryTextColor)

      val baseContext = AnkoInternals.getContext(this)
      val themedContext = AnkoInternals.wrapContextIfNeeded(baseContext, defaultValue)
      val cancelButton = TextView(themedContext)
      cancelButton.apply {
         textSize = 16.0f
         // 17 is Gravity.CENTER, which centers the label in its 63 dp, full-height cell.
         gravity = 17
         setTextColor(ThemeColors.buttonBackgroundColor)
         ViewUtils.setSelectableBorderlessBackground(this)
         setOnClickListener(MenuClickListener(4, this@FindBar))
         setText(R.string.cancel)
         AnkoInternals.addView(this@FindBar, this)
      }

      val cancelWidth = ctx.dip(63)
      FrameLayout.LayoutParams(cancelWidth, -1).also { cancelButton.setLayoutParams(it) }

      // The field is the only child built with a theme other than 0, so it is the only one that
      // can get a wrapped context.
      val previewTheme = WindowHelper.getDragPreviewTheme()
      val baseContext2 = AnkoInternals.getContext(this)
      val themedContext2 = AnkoInternals.wrapContextIfNeeded(baseContext2, previewTheme)
      val autocompleteEditText = AutocompleteEditText(themedContext2)


      val searchInputHeight = 32
      autocompleteEditText.apply {
         textSize = 14.5f
         // Focusing the field selects its text, so typing replaces the previous query.
         setSelectAllOnFocus(true)
         setTextColor(ThemeColors.disabledTextColor)
         setHintTextColor(-6381922)
         imeOptions = 318767106
         setSingleLine(true)
         setImportantForAutofill(2)
         val surfaceColor = ThemeColors.surfaceColor
         val radius = context.dip(8)
         val drawable = DrawableFactory.createRoundedRect(surfaceColor, radius)
         background = drawable
         setHint(R.string.search)
         val spacing = Dimens.SIZE_8DP
         // The end padding of four SIZE_8DP keeps the typed text clear of the match counter laid
         // over the field's end.
         setPaddingRelative(spacing, 0, spacing * 4, 0)
         // A commit sends the current text again, so the same string can reach commitCallback
         // twice.
         setOnTextChangeListener { text, _ -> commitCallback.invoke(text) }
         setOnCommitListener { commitCallback.invoke(autocompleteEditText.text.toString()) }
         AnkoInternals.addView(this@FindBar, autocompleteEditText)

         val searchWidth = -1
         val searchHeight = ctx.dip(searchInputHeight)
         val searchParams = FrameLayout.LayoutParams(searchWidth, searchHeight)
         val gravity = 16
         searchParams.gravity = gravity
         // This start margin equals the cancel label's 63 dp width, so the field starts where the
         // label ends.
         searchParams.setMarginStart(ctx.dip(63))
         val extraSpacing = Dimens.mainSizeOffset * 2
         // The end margin is exactly the space the two arrows fill. The down arrow takes SIZE_8DP
         // plus one mainSizeOffset from the end, and the up arrow takes the next mainSizeOffset.
         searchParams.setMarginEnd(spacing + extraSpacing)
         setLayoutParams(searchParams)
      }
      editText = autocompleteEditText

      val baseContext3 = AnkoInternals.getContext(this)
      val themedContext3 = AnkoInternals.wrapContextIfNeeded(baseContext3, defaultValue)
      matchTextView = TextView(themedContext3).apply {
         val matchTextSize = 14.5f
         ViewUtils.setTextSize(this, matchTextSize)
         setTextColor(ThemeColors.tabTextColor)
         setText("0/0")
         AnkoInternals.addView(this@FindBar, this)
         val defaultWidth = -2
         val defaultHeight = -2
         val matchViewParams = FrameLayout.LayoutParams(defaultWidth, defaultHeight)
         val gravity = 8388629
         matchViewParams.gravity = gravity
         val marginEnd = Dimens.mainSizeOffset * 2
         val marginSpacing = Dimens.SIZE_8DP * 2
         // The counter's end sits one SIZE_8DP inside the field's end edge. For example, with
         // mainSizeOffset 40 px and SIZE_8DP 8 px, the field ends 88 px from the bar's end and the
         // counter ends 96 px from it.
         matchViewParams.setMarginEnd(marginEnd + marginSpacing)
         matchViewParams.also { setLayoutParams(it) }
      }

      val baseContext4 = AnkoInternals.getContext(this)
      val themedContext4 = AnkoInternals.wrapContextIfNeeded(baseContext4, defaultValue)
      val arrowUpButton = ImageButton(themedContext4)
      arrowUpButton.apply {
         setImageResource(R.drawable.arrow_up)
         ViewUtils.setSelectableBorderlessBackground(this)
         setImageTintList(ColorStateList.valueOf(ThemeColors.buttonBackgroundColor))
         setOnClickListener(ActivityActionClickListener(this@FindBar, 2))
         AnkoInternals.addView(this@FindBar, this)

         val arrowButtonSize = Dimens.mainSizeOffset
         val arrowButtonParams = FrameLayout.LayoutParams(arrowButtonSize, -1)
         arrowButtonParams.gravity = 8388613
         // This margin puts the up arrow directly before the down arrow, which sits SIZE_8DP from
         // the end.
         arrowButtonParams.setMarginEnd(Dimens.mainSizeOffset + Dimens.SIZE_8DP)
         arrowButtonParams.also { setLayoutParams(it) }
      }

      val baseContext5 = AnkoInternals.getContext(this)
      val themedContext5 = AnkoInternals.wrapContextIfNeeded(baseContext5, defaultValue)
      val arrowDownButton = ImageButton(themedContext5)
      arrowDownButton.apply {
         setImageResource(R.drawable.arrow_down)
         ViewUtils.setSelectableBorderlessBackground(this)
         setImageTintList(ColorStateList.valueOf(ThemeColors.buttonBackgroundColor))
         setOnClickListener(BookIndexClickListener(this@FindBar, 1))
         AnkoInternals.addView(this@FindBar, this)
         val arrowButtonSize = Dimens.mainSizeOffset
         val arrowDownParams = FrameLayout.LayoutParams(arrowButtonSize, -1)
         arrowDownParams.gravity = 8388613
         val endMargin = Dimens.SIZE_8DP
         arrowDownParams.setMarginEnd(endMargin)
         arrowDownParams.also { setLayoutParams(it) }
      }

      val baseContext6 = AnkoInternals.getContext(this)
      val themedContext6 = AnkoInternals.wrapContextIfNeeded(baseContext6, defaultValue)
      val divider = View(themedContext6)
      divider.apply {
         setBackgroundColor(ThemeColors.secondaryTextColor)
         AnkoInternals.addView(this@FindBar, this)

         val dividerWidth = -1
         // The height is 1 raw pixel, not dp. With no gravity set, the line sits at the top of the
         // bar.
         val dividerHeight = 1
         val dividerParams = FrameLayout.LayoutParams(dividerWidth, dividerHeight)
         dividerParams.also { setLayoutParams(it) }
      }
   }
}
