/*
 * Builds a bottom menu bar for picking a page element and hiding it, laid out in a RelativeLayout.
 * The left side holds image buttons: previous at the left, a vertical column of parent, origin and
 * drop-down beside it, then drop-right beside that column. The right side holds a column of text
 * buttons (hide preview, undo preview, confirm) with reset placed beside confirm. Each click goes
 * to a listener object that receives this menu, and hideElement passes a callback built on this
 * menu to the web view. Both lateinit callbacks must be assigned before any code reads them.
 */
package app.ui

import alook.browser.ActionClickListener
import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.Dimens
import alook.browser.ElementHidingCallback
import alook.browser.DropRightButtonClickListener
import alook.browser.R
import alook.browser.TaggedMenuClickListener
import alook.browser.TextViewStyler
import alook.browser.ViewClickListener
import alook.browser.ViewUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.util.helpers.ImageButtonFactory
import org.jetbrains.anko.AnkoException
import org.jetbrains.anko._RelativeLayout
import app.settings.actions.MenuDropDownClickListener
import app.settings.actions.MenuDropLeftClickListener
import android.util.helpers.TextStyleApplier
import alook.browser.theme.ThemeColors
import app.ui.listeners.CloseButtonClickListener
import app.ui.listeners.UndoPreviewClickListener
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import com.torbelix.xwalk.refactor.f_2

/**
 * Menu for picking an element of the web page and hiding it.
 */
class ElementHidingMenu(ctx: BrowserActivity, val webView: f_2, path: String) : _RelativeLayout(ctx) {
    companion object {
        const val DEFAULT_FLAGS = 0
    }


    /**
     * Reading either callback before it is assigned throws UninitializedPropertyAccessException,
     * so the owner must set both right after constructing the menu.
     */
    lateinit var elementHidingMenuClose: () -> Unit
    lateinit var elementHidingMenuConfirmHiding: (String) -> Unit

    /**
     * Every assignment goes through this setter, so savedPath follows path. Writing savedPath
     * directly (it is a public Java field) lets the two differ until path is set again.
     */
    var path = ""
        set(path) {
            field = path
            savedPath = path
        }
    @JvmField var savedPath = ""

    /**
     * Hands the given path to the web view's h method, together with an ElementHidingCallback that
     * holds this menu.
     */
    fun hideElement(elementPath: String) {
        webView.h(ElementHidingCallback(this), elementPath)
    }

    init {
        // Inside init the bare name path means the constructor parameter, so this.path is
        // required. The assignment goes through the setter, so savedPath starts with the same
        // value.
        this.path = path
        // Being clickable makes the menu consume taps that land between its buttons.
        isClickable = true
        setBackgroundColor(ThemeColors.primaryTextColor)

        // draw the separator
        View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)).apply {
            setBackgroundColor(ThemeColors.secondaryTextColor)

            // The separator has no layout rules, so it sits at the top edge. It spans the full
            // width and is 1 pixel high, because RelativeLayout.LayoutParams takes its sizes in
            // pixels.
            AnkoInternals.addView(this@ElementHidingMenu, this)
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1)
        }

        // Pixel sizes from Dimens: sizeX for the square image buttons and for the height of the
        // text buttons, size1_3X for the close button and the text styling, size4X for the
        // margins.
        val sizeX = Dimens.SIZE_48DP
        val size1_3X = Dimens.SIZE_44DP
        val size4X = Dimens.SIZE_8DP

        // set the previous element button
        val prev = (ImageButtonFactory.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)) as ImageButton).apply {
            // The id must be set before the next views are laid out, because they use it as a
            // RelativeLayout.RIGHT_OF anchor.
            id = R.id.adblock_previous_btn
            ViewUtils.setSelectableBorderlessBackground(this)
            setOnClickListener(MenuDropLeftClickListener(this@ElementHidingMenu, 1))
            setImageResource(R.drawable.ic_adblock_dropleft)

            AnkoInternals.addView(this@ElementHidingMenu, this)
            layoutParams = RelativeLayout.LayoutParams(sizeX, sizeX).apply {
                leftMargin = size4X
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
        }
        val previousBtnId = prev.id
        // RelativeLayout rules cannot refer to a view without an id, so construction fails right
        // away with AnkoException rather than producing a broken layout.
        if (previousBtnId == View.NO_ID) throw AnkoException("Id is not set for $prev")

        // set the parent button
        val parent = (ImageButtonFactory.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)) as ImageButton).apply {
            id = R.id.adblock_parent_btn
            ViewUtils.setSelectableBorderlessBackground(this)
            // This is the only image button whose listener takes the menu without a number.
            setOnClickListener(ParentClickListener(this@ElementHidingMenu))
            setImageResource(R.drawable.ic_adblock_dropup)

            AnkoInternals.addView(this@ElementHidingMenu, this)
            // There is no vertical rule, so topMargin puts this button at the top of the column
            // right of the previous button. The origin and drop-down buttons share that column at
            // the centre and at the bottom.
            layoutParams = RelativeLayout.LayoutParams(sizeX, sizeX).apply {
                leftMargin = size4X
                topMargin = size4X
                addRule(RelativeLayout.RIGHT_OF, previousBtnId)
            }
        }
        val parentBtnId = parent.id
        // The drop-right button below is anchored right of this id, so it needs the same guard.
        if (parentBtnId == View.NO_ID) throw AnkoException("Id is not set for $parent")

        // set the original button
        (ImageButtonFactory.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)) as ImageButton).apply {
            ViewUtils.setSelectableBorderlessBackground(this)
            setOnClickListener(ViewClickListener(this@ElementHidingMenu, 1))
            setImageResource(R.drawable.ic_adblock_origin)

            AnkoInternals.addView(this@ElementHidingMenu, this)
            // Same column as the parent button, centred vertically.
            layoutParams = RelativeLayout.LayoutParams(sizeX, sizeX).apply {
                leftMargin = size4X
                addRule(RelativeLayout.RIGHT_OF, previousBtnId)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
        }

        // set the drop-down button
        (ImageButtonFactory.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)) as ImageButton).apply {
            ViewUtils.setSelectableBorderlessBackground(this)
            setOnClickListener(MenuDropDownClickListener(1, this@ElementHidingMenu))
            setImageResource(R.drawable.ic_adblock_dropdown)

            AnkoInternals.addView(this@ElementHidingMenu, this)
            // Same column, held to the bottom edge by ALIGN_PARENT_BOTTOM and bottomMargin.
            layoutParams = RelativeLayout.LayoutParams(sizeX, sizeX).apply {
                leftMargin = size4X
                bottomMargin = size4X
                addRule(RelativeLayout.RIGHT_OF, previousBtnId)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
        }

        // set the drop-right button
        (ImageButtonFactory.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)) as ImageButton).apply {
            ViewUtils.setSelectableBorderlessBackground(this)
            setOnClickListener(DropRightButtonClickListener(3, this@ElementHidingMenu))
            setImageResource(R.drawable.ic_adblock_dropright)

            AnkoInternals.addView(this@ElementHidingMenu, this)
            // Placed right of the parent button's column, so it comes after the three stacked
            // buttons and is centred vertically.
            layoutParams = RelativeLayout.LayoutParams(sizeX, sizeX).apply {
                leftMargin = size4X
                addRule(RelativeLayout.RIGHT_OF, parentBtnId)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
        }

        // set the close button
        (ImageButtonFactory.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)) as ImageButton).apply {
            ViewUtils.setSelectableBorderlessBackground(this)
            setOnClickListener(CloseButtonClickListener(this@ElementHidingMenu, 1))
            setImageResource(R.drawable.ic_ios_close_outline)

            AnkoInternals.addView(this@ElementHidingMenu, this)
            // No rules are given, so RelativeLayout puts the close button at the top-left corner
            // at 44dp square.
            layoutParams = RelativeLayout.LayoutParams(size1_3X, size1_3X)
        }

        // Preview feature
        val previewBtnWidth = context.dip(100)

        // set hide preview button
        TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), null).apply {
            // The label is read from the application context, so it follows that context's locale
            // rather than the activity's.
            text = AppUtils.getAppContext().getString(R.string.preview_hide)
            TextStyleApplier.applyTextStyle(this, Gravity.CENTER, 15f, true)
            // The value returned by styleTextView becomes the left padding. The right padding is a
            // fixed 12dp and there is no vertical padding.
            val padding = TextViewStyler.styleTextView(
                ThemeColors.tooltipColor,
                ThemeColors.disabledTextColor,
                ThemeColors.menuColor,
                this, size1_3X, "context", 12)
            setPadding(padding, 0, context.dip(12),
                0)

            ViewUtils.setSelectableBorderlessBackground(this)
            ViewUtils.setCornerRadius(this, 17f)
            setOnClickListener(ActionClickListener(3, this@ElementHidingMenu))

            AnkoInternals.addView(this@ElementHidingMenu, this)
            // Top-right slot of the right-hand column, set in from the top and right edges by
            // size4X.
            layoutParams = RelativeLayout.LayoutParams(previewBtnWidth, sizeX).apply {
                rightMargin = size4X
                topMargin = size4X
                addRule(RelativeLayout.ALIGN_PARENT_END)
            }
        }

        // set undo preview button
        TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), null).apply {
            text = AppUtils.getAppContext().getString(R.string.undo_preview)
            TextStyleApplier.applyTextStyle(this, Gravity.CENTER, 15f, true)
            val padding = TextViewStyler.styleTextView(
                ThemeColors.tooltipColor,
                ThemeColors.disabledTextColor,
                ThemeColors.menuColor,
                this, size1_3X, "context", 12)
            setPadding(padding, 0, context.dip(12),
                0)

            ViewUtils.setSelectableBorderlessBackground(this)
            ViewUtils.setCornerRadius(this, 17f)
            setOnClickListener(UndoPreviewClickListener(this@ElementHidingMenu, 1))

            AnkoInternals.addView(this@ElementHidingMenu, this)
            // Middle-right slot: centred vertically at the end edge.
            layoutParams = RelativeLayout.LayoutParams(previewBtnWidth, sizeX).apply {
                rightMargin = size4X
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.ALIGN_PARENT_END)
            }
        }

        // set confirm button
        val confirmBtn = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), null).apply {
            text = AppUtils.getAppContext().getString(R.string.confirm_hide)
            TextStyleApplier.applyTextStyle(this, Gravity.CENTER, 15f, true)
            val padding = TextViewStyler.styleTextView(
                ThemeColors.tooltipColor,
                ThemeColors.disabledTextColor,
                ThemeColors.menuColor,
                this, size1_3X, "context", 12)
            setPadding(padding, 0, context.dip(12),
                0)

            ViewUtils.setSelectableBorderlessBackground(this)
            ViewUtils.setCornerRadius(this, 17f)
            // The id is needed so that the reset button can be placed LEFT_OF this view.
            id = R.id.adblock_confirm_btn
            setOnClickListener(TaggedMenuClickListener(this@ElementHidingMenu, 1))

            AnkoInternals.addView(this@ElementHidingMenu, this)
            // Bottom-right slot: aligned to the bottom and end edges with size4X margins.
            layoutParams = RelativeLayout.LayoutParams(previewBtnWidth, sizeX).apply {
                rightMargin = size4X
                bottomMargin = size4X
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_END)
            }
        }

        // the reset button is placed left of the confirm button
        val confirmBtnId = confirmBtn.id
        // The reset button's LEFT_OF rule needs a valid id, so a missing one fails here.
        if (confirmBtnId == View.NO_ID) throw AnkoException("Id is not set for $confirmBtn")

        // set reset button
        TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), null).apply {
            text = AppUtils.getAppContext().getString(R.string.reset_mark)
            TextStyleApplier.applyTextStyle(this, Gravity.CENTER, 15f, true)
            val padding = TextViewStyler.styleTextView(
                ThemeColors.tooltipColor,
                ThemeColors.disabledTextColor,
                ThemeColors.menuColor,
                this, size1_3X, "context", 12)
            setPadding(padding, 0, context.dip(12),
                0)

            ViewUtils.setSelectableBorderlessBackground(this)
            ViewUtils.setCornerRadius(this, 17f)
            // This listener takes only the menu, like the parent button's.
            setOnClickListener(ResetMarkClickListener(this@ElementHidingMenu))

            AnkoInternals.addView(this@ElementHidingMenu, this)
            // This button has no right margin, so its right edge sits right at confirm's left
            // edge. It shares confirm's bottom alignment and bottomMargin, so the two line up on
            // one row.
            layoutParams = RelativeLayout.LayoutParams(previewBtnWidth, sizeX).apply {
                bottomMargin = size4X
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.LEFT_OF, confirmBtnId)
            }
        }
    }
}
