/*
 * Builds a confirmation dialog for a user script. In dark mode it shows as a centered popup
 * window; otherwise it shows as an expanded material bottom sheet. Callers fill the vertical
 * container with a header and labeled sections, set optional hooks such as onViewSource or
 * onSubmit, then call show(). show() wraps the container in a scrollable root of capped height,
 * with a title and action buttons. The confirm path, the view-source button and configuration
 * changes share the dismissed flag, so one handler runs onConfirm at most once.
 */
package app.userscript

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.DialogUtils
import alook.browser.R
import alook.browser.theme.DrawableFactory
import alook.browser.theme.ThemeColors
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import kotlin.math.min
import androidx.fragment.app.FragmentActivity
import org.jetbrains.anko.dip
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetDialog(
    @JvmField
    val activity: FragmentActivity,
    val title: String,
    val confirmTextRes: Int,
    val onConfirm: () -> Unit,
    val cancel: () -> Unit,
) {
    /**
     * Set by show() when dark mode is off.
     */
    @JvmField
    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Set by show() in dark mode. dismissPopups() closes whichever of the two windows exists.
     */
    @JvmField
    var popupWindow: PopupWindow? = null
    /**
     * Set to true by confirm, view source or a configuration change. ConfirmHandler checks it
     * before running onConfirm.
     */
    @JvmField
    var dismissed = false
    /**
     * When set before show(), adds a view-source button that closes the dialog and then calls
     * this.
     */
    var onViewSource: (() -> Unit)? = null
    @JvmField
    var onConfigChange: (() -> Unit)? = null
    /**
     * Receives the header and sections. show() places it inside a scroll view.
     */
    @JvmField
    val container = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    val dismissListener = DialogDismissListener(this)
    /**
     * Added to the activity lifecycle each time show() runs.
     */
    @JvmField
    val lifecycleObserver = LifecycleStopObserver(this)
    /** The cancel action under the name the dismiss listeners use. */
    @JvmField
    var onCancel = cancel

    /**
     * Controls whether confirming goes ahead. It receives a ConfirmHandler and must call it with
     * true for onConfirm to run. The default does this at once.
     */
    @JvmField
    var onSubmit: (showErrorAndCall: (Boolean) -> Unit) -> Unit = { it(true) }

    /**
     * The center flag picks the divider color instead of the disabled text color; it does not set
     * the text alignment. Every view starts with 8dp of vertical padding.
     */
    fun createTextView(value: String, size: Float, center: Boolean): TextView {
        return TextView(activity).apply {
            text = value
            textSize = size
            setTextColor(if (center) ThemeColors.dividerColor else ThemeColors.disabledTextColor)
            setPadding(0, activity.dip(8), 0, activity.dip(8))
        }
    }

    /**
     * If bit 2 of ty is set, the size is forced to 14sp. For example, ty 6 gives 14sp, while ty 4
     * keeps the given size.
     */
    fun textWithDefaultSize(t: String, size: Float, ty: Int): TextView {
        return createTextView(
            t,
            if ((ty and 2) != 0) 14f else size,
            false
        )
    }

    /**
     * Adds a caption, then a rounded box holding an optional description and one label/value pair
     * per item.
     */
    fun addSectionWithItems(title: Int, items: List<Pair<Int, String>>, description: String?) {
        container.addView(createTextView(activity.getString(title), 12f, true).apply {
            setPadding(0, activity.dip(14), 0, activity.dip(8))
        })

        val section = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(activity.dip(14), 0, activity.dip(14), 0)
            background = DrawableFactory.createRoundedRect(ThemeColors.subtleTextColor, activity.dip(11))
        }

        description?.let {
            section.addView(createTextView(it, 14f, false).apply {
                setPadding(0, activity.dip(11), 0, activity.dip(11))
            })
        }

        items.forEachIndexed { index, item ->
            val (label, value) = item
            if (index > 0) {
                // Full-width separator placed only between items; its height comes from
                // MiscUtils.getColumnCount().
                section.addView(View(activity).apply { setBackgroundColor(ThemeColors.chipColor) }, LinearLayout.LayoutParams(-1, alook.browser.theme.MiscUtils.getColumnCount()))
            }
            section.addView(createTextView(activity.getString(label), 12f, true).apply {
                setPadding(0, activity.dip(11), 0, activity.dip(5))
            })
            // The 0f size is never used, because ty 6 forces values to 14sp.
            section.addView(textWithDefaultSize(value, 0f, 6).apply {
                setPadding(0, 0, 0, activity.dip(11))
            })
        }

        container.addView(section)
    }

    /**
     * Calling this when neither window exists does nothing. It never changes dismissed.
     */
    fun dismissPopups() {
        bottomSheetDialog?.dismiss()
        popupWindow?.dismiss()
    }

    /**
     * Gravity 17 centers the label. Primary buttons get white text on an accent ripple background;
     * other buttons only get accent-colored text.
     */
    fun createActionButton(title: Int, primary: Boolean, onClick: () -> Unit): TextView {
        return createTextView(activity.getString(title), 14f, false).apply {
            gravity = 17
            minimumHeight = activity.dip(44)
            if (primary) {
                setTextColor(Color.WHITE)
                val shape = DrawableFactory.createRoundedRect(ThemeColors.accentColor, activity.dip(11))
                background = DrawableFactory.createRippleDrawable(shape)
            } else {
                setTextColor(ThemeColors.accentColor)
            }
            setOnClickListener { onClick() }
        }
    }

    /**
     * Adds a row with a 42dp icon and a weighted column that holds the name above an optional
     * subtitle.
     */
    fun addScriptHeader(name: String, subtitle: String, iconUrl: String?) {
        val row = LinearLayout(activity).apply { gravity = 16 }
        val iconView = ImageView(activity).apply { setImageResource(alook.browser.R.drawable.ic_user_scripts) }
        row.addView(iconView, LinearLayout.LayoutParams(activity.dip(42), activity.dip(42)).apply { marginEnd = activity.dip(12) })

        row.addView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(createTextView(name, 18f, false).apply { setPadding(0, 0, 0, 0) })
            if (subtitle.isNotEmpty()) {
                addView(createTextView(subtitle, 12f, true).apply { setPadding(0, activity.dip(3), 0, 0) })
            }
        }, LinearLayout.LayoutParams(0, -2, 1f))
        container.addView(row, LinearLayout.LayoutParams(-1, -2).apply { topMargin = activity.dip(8); bottomMargin = activity.dip(8) })

        // The placeholder icon stays unless iconUrl is given, in which case Glide loads that image
        // into the same view.
        iconUrl?.let { (Glide.with(activity).load(it).fitCenter() as RequestBuilder<*>).into(iconView) }
    }

    fun show() {
        activity.lifecycle.addObserver(lifecycleObserver)
        // The visible frame limits the root's height and, in dark mode, the popup's width.
        val displayFrame = Rect().also { activity.window.decorView.getWindowVisibleDisplayFrame(it) }
        val backgroundColor = if (DialogUtils.isDarkAny()) -15131874 else -1

        val root = object : LinearLayout(activity) {
            // Any configuration change marks the dialog dismissed and closes it before notifying
            // onConfigChange.
            override fun onConfigurationChanged(newConfig: Configuration) {
                super.onConfigurationChanged(newConfig)
                dismissed = true
                dismissPopups()
                onConfigChange?.invoke()
            }

            // Caps the height at the frame height minus 24dp, or at the parent's limit if that is
            // smaller; an unspecified parent mode counts as no limit. For example, a 2000px frame
            // at density 3 caps the height at 1928px. The cap is passed on as an AT_MOST spec.
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    min(displayFrame.height() - activity.dip(24), if (MeasureSpec.getMode(heightMeasureSpec) == 0) Int.MAX_VALUE else MeasureSpec.getSize(heightMeasureSpec)),
                    Int.MIN_VALUE
                ))
            }
        }.apply {
            orientation = LinearLayout.VERTICAL
            // Only the dark-mode popup clips its content to the stroked rounded outline.
            clipToOutline = AppUtils.darkMode
            setPadding(activity.dip(22), activity.dip(12), activity.dip(22), activity.dip(12))
            background = if (AppUtils.darkMode) {
                DrawableFactory.createStrokedRoundRect(backgroundColor, activity.dip(1), if (DialogUtils.isDarkAny()) -14078411 else -1183502, activity.dip(16))
            } else {
                DrawableFactory.createTopRoundedDrawable(ThemeColors.primaryTextColor, activity.dip(24))
            }
        }

        // The drag handle bar appears only in the bottom sheet version.
        if (!AppUtils.darkMode) {
            root.addView(View(activity).apply {
                background = DrawableFactory.createRoundedRect(ThemeColors.dividerColor, activity.dip(2))
                alpha = 0.3f
            }, LinearLayout.LayoutParams(activity.dip(30), activity.dip(3)).apply { gravity = 1 })
        }

        // ty 4 leaves bit 2 clear, so the title keeps 20sp.
        root.addView(textWithDefaultSize(title, 20f, 4).apply {
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        })

        // Weight 1 lets the scrolling content absorb the height cap while the buttons below keep
        // their size.
        root.addView(ScrollView(activity).apply {
            isVerticalScrollBarEnabled = false
            addView(container)
        }, LinearLayout.LayoutParams(-1, -2, 1f))

        onViewSource?.let { sourceHandler ->
            root.addView(createActionButton(R.string.userscript_view_source, false) {
                // Marking the dialog dismissed here means a later confirm cannot run onConfirm.
                dismissed = true
                dismissPopups()
                sourceHandler()
            })
        }
        root.addView(createActionButton(confirmTextRes, true) {
            onSubmit(ConfirmHandler(this))
        })
        root.addView(createActionButton(R.string.cancel, false) {
            // Cancel only closes the window and leaves dismissed false.
            dismissPopups()
        })

        if (AppUtils.darkMode) {
            // The popup width is 400dp or the frame width minus 28dp, whichever is smaller.
            val width = min(activity.dip(400), displayFrame.width() - activity.dip(28))
            popupWindow = PopupWindow(root, width, -2).apply {
                // The popup gets its own drawable built from the root background's constant state.
                setBackgroundDrawable(root.background.constantState!!.newDrawable())
                isOutsideTouchable = true
                isFocusable = true
                elevation = Dimens.ELEVATION
                setOnDismissListener(PopupDismissListener(this@BottomSheetDialog))
                showAtLocation(activity.window.decorView, 17, 0, 0)
            }
        } else {
            bottomSheetDialog = BottomSheetDialog(activity, 0).apply {
                setContentView(root)
                setOnDismissListener(dismissListener)
                show()

                // Clears the sheet container's background so that the root's rounded top shows
                // through.
                findViewById<View>(R.id.design_bottom_sheet)!!.background = ColorDrawable(Color.TRANSPARENT)
                // State 3 opens the sheet fully expanded, and skipCollapsed skips the half-open
                // state when the sheet is dragged down.
                behavior.state = 3
                behavior.skipCollapsed = true
                window!!.let { Dimens.applyNavigationBarStyle(it) }
            }
        }
    }
}
