/*
 * Builds a dark bar with three image buttons placed around its center and a text button at each
 * end. Each child is built on the toolbar's context, added to the toolbar, and only then given
 * FrameLayout params, which replace the ones addView assigned. Each click listener is handed the
 * toolbar itself. The five lateinit callbacks are never called in this class, so they must be
 * assigned before any code reads them, or Kotlin throws UninitializedPropertyAccessException.
 */
package app.ui

import org.jetbrains.anko._FrameLayout
import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.Dimens
import alook.browser.NavClickListener
import alook.browser.NavigationClickListener
import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.ebook.ChapterNavClickListener
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals
import alook.browser.filelist.ActionClickListener
import alook.browser.filelist.SwitchClickListener
import android.util.helpers.TextStyleApplier
import alook.browser.theme.ThemeColors
import org.jetbrains.anko.dip

internal class BottomToolbar(activity: BrowserActivity) : _FrameLayout(activity) {
   companion object {
      /**
       * Passed as the theme to wrapContextIfNeeded. Anko wraps a context only for a nonzero theme,
       * so every child here is built on the toolbar's own context.
       */
      const val defaultValue = 0
   }

   /**
    * Like the other four callbacks, this must be assigned by the owner after construction.
    */
   lateinit var quitCallback: () -> Unit

   lateinit var backCallback: () -> Unit

   lateinit var refreshCallback: () -> Unit

   lateinit var forwardCallback: () -> Unit

   lateinit var doneCallback: () -> Unit

   init {
      setBackgroundColor(Color.rgb(38, 38, 38))

      val baseContext = AnkoInternals.getContext(this)
      val themedContext = AnkoInternals.wrapContextIfNeeded(baseContext, defaultValue)
      val refreshButton = ImageButton(themedContext)
      // -1 as an ARGB int is opaque white, and all three image buttons get this same tint.
      val whiteTint = ColorStateList.valueOf(-1)
      refreshButton.setImageTintList(whiteTint)
      ViewUtils.setSelectableBorderlessBackground(refreshButton)
      refreshButton.setOnClickListener(NavigationClickListener(this@BottomToolbar, 2))
      refreshButton.setImageResource(R.drawable.bottom_refresh)
      AnkoInternals.addView(this@BottomToolbar, refreshButton)
      val navButtonWidth = Dimens.mainSizeOffset
      // The button is one mainSizeOffset wide and the full bar height, and gravity 17 centers it.
      // This makes the refresh button the anchor for the back and forward buttons.
      val navLayoutParams = FrameLayout.LayoutParams(navButtonWidth, -1)
      navLayoutParams.gravity = 17
      refreshButton.setLayoutParams(navLayoutParams)

      ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), defaultValue)).apply {
         setImageTintList(ColorStateList.valueOf(-1))
         ViewUtils.setSelectableBorderlessBackground(this)
         setOnClickListener(NavClickListener(this@BottomToolbar, 2))
         setImageResource(R.drawable.bottom_back)
         AnkoInternals.addView(this@BottomToolbar, this)

         val width = Dimens.mainSizeOffset
         val layoutParams = FrameLayout.LayoutParams(width, -1)
         layoutParams.gravity = 17
         // With centered gravity, FrameLayout shifts a child by its start margin minus its end
         // margin, so this moves the back button one mainSizeOffset toward the start. If
         // mainSizeOffset were 48 px, the back button's center would sit 48 px before the refresh
         // button's center, so the two buttons touch edge to edge.
         layoutParams.setMarginEnd(Dimens.mainSizeOffset)
         this.setLayoutParams(layoutParams)
      }

      val baseContext2 = AnkoInternals.getContext(this)
      val themedContext2 = AnkoInternals.wrapContextIfNeeded(baseContext2, defaultValue)
      val forwardButton = ImageButton(themedContext2)

      // The forward button's width is -2 (WRAP_CONTENT), not mainSizeOffset. Its start margin
      // shifts it one mainSizeOffset toward the end from the center.
      val setupForwardButton = {
         forwardButton.setImageTintList(ColorStateList.valueOf(-1))
         ViewUtils.setSelectableBorderlessBackground(forwardButton)
         forwardButton.setOnClickListener(ChapterNavClickListener(2, this@BottomToolbar))
         forwardButton.setImageResource(R.drawable.bottom_forward)
         AnkoInternals.addView(this@BottomToolbar, forwardButton)
         val layoutParams = FrameLayout.LayoutParams(-2, -1)
         layoutParams.gravity = 17
         val marginStart = Dimens.mainSizeOffset
         layoutParams.setMarginStart(marginStart)
         forwardButton.setLayoutParams(layoutParams)
      }
      setupForwardButton()

      val text: String? = AppUtils.getAppContext().getString(R.string.exit_fullscreen)
      val baseContext3 = AnkoInternals.getContext(this)
      val themedContext3 = AnkoInternals.wrapContextIfNeeded(baseContext3, defaultValue)
      TextView(themedContext3, null as AttributeSet?).apply {
         if (text != null) {
            setText(text)
         }
         TextStyleApplier.applyTextStyle(this, 17, 15.0f, true)
         ViewUtils.setTextSize(this, 17.5f)
         ViewUtils.setThinStroke(this)
         setTextColor(ThemeColors.createColorStateList(-1, -8553091, -8553091))
         // Each text button is at least SIZE_44DP wide and has 12 dp of padding on both sides and
         // none above or below.
         setMinimumWidth(Dimens.SIZE_44DP)
         val horizontalPadding = context.dip(12)
         val verticalPadding = 0
         setPadding(horizontalPadding, verticalPadding, context.dip(12), 0)
         ViewUtils.setSelectableBorderlessBackground(this)
         setOnClickListener(SwitchClickListener(1, this@BottomToolbar))
         AnkoInternals.addView(this@BottomToolbar, this)
         val wrapContentSize = -2
         val matchParentSize = -1
         // No gravity is set, so FrameLayout puts this label at the start, SIZE_16DP in from the
         // edge.
         val layoutParams = FrameLayout.LayoutParams(wrapContentSize, matchParentSize)
         val leftMargin = Dimens.SIZE_16DP
         layoutParams.setMarginStart(leftMargin)
         setLayoutParams(layoutParams)
      }

      val string: String? = AppUtils.getAppContext().getString(R.string.done)
      val baseContext4 = AnkoInternals.getContext(this)
      val themedContext4 = AnkoInternals.wrapContextIfNeeded(baseContext4, defaultValue)
      val doneTextView = TextView(themedContext4, null as AttributeSet?)
      doneTextView.apply {
         if (string != null) {
            setText(string)
         }
         TextStyleApplier.applyTextStyle(this, 17, 15.0f, true)
         ViewUtils.setTextSize(this, 17.5f)
         ViewUtils.setThinStroke(this)
         setTextColor(ThemeColors.createColorStateList(-1, -8553091, -8553091))
         setMinimumWidth(Dimens.SIZE_44DP)
         val horizontalPadding = context.dip(12)
         val verticalPadding = 0
         setPadding(horizontalPadding, verticalPadding, context.dip(12), 0)
         ViewUtils.setSelectableBorderlessBackground(this)
         setOnClickListener(ActionClickListener(1, this@BottomToolbar))
         AnkoInternals.addView(this@BottomToolbar, this)
         val layoutParams = FrameLayout.LayoutParams(-2, -1)
         // 8388613 is Gravity.END, so this label mirrors the exit label on the other side with the
         // same SIZE_16DP inset.
         layoutParams.gravity = 8388613
         layoutParams.setMarginEnd(Dimens.SIZE_16DP)
         setLayoutParams(layoutParams)
      }
   }
}
