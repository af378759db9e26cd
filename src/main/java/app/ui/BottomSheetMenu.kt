/*
 * Collects menu entries in parallel lists and shows them either as a popup window beside an anchor
 * view or as a bottom-sheet dialog fragment. The Builder companion creates instances and turns
 * mask-based calls into addItem calls. showPopup then picks how to present the menu.
 * createContentView builds the header, the item list that ItemAdapter fills by position, and an
 * optional close button. The host activity and anchor are held through weak references, and
 * dismiss closes whichever presentation is open. recyclerView is only set by createContentView, so
 * scrollToSelected relies on that call having happened first.
 */
package app.ui

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.R
import alook.browser.ViewUtils
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.internals.AnkoInternals
import app.text.ColorUtils
import alook.browser.theme.DrawableFactory
import alook.browser.theme.ThemeColors
import org.jetbrains.anko.dip
import app.widgets.CustomRecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference
import kotlin.math.min

class BottomSheetMenu : Dismissible {
    /**
     * Stays null when the builder gets null or an empty string, and createContentView then adds no
     * title view.
     */
    @JvmField
    var title: String? = null
    /**
     * Follows the same rule as title; when set, the title above it loses its 16dp bottom margin.
     */
    @JvmField
    var message: String? = null

    /**
     * Read at the start of each showPopup; if the activity has been collected, showPopup returns
     * without showing anything.
     */
    var hostActivityRef: WeakReference<FragmentActivity>? = null

    /**
     * Set by showPopup on the bottom-sheet path and cleared by dismiss; scrollToSelected reads its
     * dialog.
     */
    var bottomSheet: ShortcutDialogFragment? = null

    /**
     * Set by showPopup on the anchored path; a single showPopup call assigns only one of this and
     * bottomSheet.
     */
    var popupWindow: PopupWindow? = null

    /**
     * May hold null; a null or collected anchor sends showPopup to the bottom-sheet path.
     */
    var anchorRef: WeakReference<View?>? = null

    companion object Builder {
        /**
         * Gives a menu with no header, because create drops the empty strings and leaves title and
         * message null.
         */
        fun ofView(view: View?, activity: FragmentActivity): BottomSheetMenu {
            return create(activity, "", "", view)
        }

        fun ofResources(
            activity: FragmentActivity,
            title: Int? = null,
            message: Int? = null,
            view: View? = null
        ): BottomSheetMenu {
            // Resolves each resource id through the activity; a null id passes through as null.
            return create(
                activity,
                title?.run { activity.getString(this) },
                message?.run { activity.getString(this) },
                view
            )
        }

        fun create(
            activity: FragmentActivity,
            title: String?,
            message: String?,
            view: View?
        ): BottomSheetMenu {
            val instance = BottomSheetMenu()
            instance.anchorRef = WeakReference(view)
            instance.hostActivityRef = WeakReference(activity)
            // Empty and null inputs both leave the field null, so createContentView treats them
            // the same way.
            if (!title.isNullOrEmpty()) {
                instance.title = title
            }
            if (!message.isNullOrEmpty()) {
                instance.message = message
            }
            return instance
        }

        /** The same menu with its title and message as string resources. */
        fun create(activity: FragmentActivity, title: Int?, message: Int? = null, anchorView: View? = null): BottomSheetMenu =
            ofResources(activity, title, message, anchorView)

        /** [mask] has bit 2 set when [message] is left out. */
        fun create(activity: FragmentActivity, title: Int?, message: Int?, anchorView: View?, mask: Int): BottomSheetMenu =
            create(activity, title, if ((mask and 4) != 0) null else message, anchorView)

        /**
         * Forwards unchanged; the two builders below are likewise other names for ofResources and
         * ofView.
         */
        fun createWithTitleRes(activity: FragmentActivity, title: Int?, message: Int?, anchorView: View?, mask: Int): BottomSheetMenu =
            create(activity, title, message, anchorView, mask)

        fun withTitle(activity: FragmentActivity, title: Int): BottomSheetMenu = ofResources(activity, title)

        fun key(view: View?, activity: FragmentActivity): BottomSheetMenu = ofView(view, activity)

        /** Adds an item; [mask] has bit 1 set when [isRed] is left out and bit 2 when [isDisabled] is. */
        @JvmStatic fun addItem(menu: BottomSheetMenu, item: Int, isRed: Boolean, isDisabled: Boolean, listener: ((Int) -> Unit)?, mask: Int) =
            menu.addItem(item, isRed && (mask and 2) == 0, isDisabled && (mask and 4) == 0, listener)

        /**
         * Forwards to addItem, so the same mask rule holds: mask 6 turns off both isRed and
         * isDisabled whatever was passed, mask 2 turns off only isRed, and mask 0 keeps both as
         * given.
         */
        @JvmStatic fun addItemRes(menu: BottomSheetMenu, item: Int, isRed: Boolean, isDisabled: Boolean, listener: ((Int) -> Unit)?, mask: Int) =
            addItem(menu, item, isRed, isDisabled, listener, mask)

        @JvmStatic fun addItemDefault(menu: BottomSheetMenu, item: Int, isRed: Boolean, isDisabled: Boolean, listener: ((Int) -> Unit)?, mask: Int) =
            addItem(menu, item, isRed, isDisabled, listener, mask)

        /** The Java callers' form of [addItem], with a trailing unused marker. */
        @JvmStatic @JvmName("addItemWithDefaults\$default")
        fun addItemWithDefaults(menu: BottomSheetMenu, item: Int, isRed: Boolean, isDisabled: Boolean, listener: ((Int) -> Unit)?, mask: Int, marker: Any?) =
            addItem(menu, item, isRed, isDisabled, listener, mask)

        /**
         * String-item counterpart of addItem with the same mask rule and no resource lookup.
         */
        @JvmStatic fun addTextItem(menu: BottomSheetMenu, item: String, isRed: Boolean, isDisabled: Boolean, listener: ((Int) -> Unit)?, mask: Int) =
            menu.addItem(item, isRed && (mask and 2) == 0, isDisabled && (mask and 4) == 0, listener)
    }

    /** The anchor view and the host activity under the names some callers set them by. */
    var anchor: WeakReference<View?>? by ::anchorRef
    /**
     * Both aliases delegate to the backing references, so reading or assigning anchor or activity
     * touches anchorRef or hostActivityRef themselves.
     */
    var activity: WeakReference<FragmentActivity>? by ::hostActivityRef

    /**
     * With no items added, the menu still shows, with an empty list.
     */
    fun show() = showPopup()

    /**
     * Compared by equality with each item: ItemAdapter highlights matching rows, and
     * scrollToSelected scrolls to the first match.
     */
    var selectedItem: CharSequence? = null

    /**
     * Appends to all four parallel lists together so they keep equal sizes, which ItemAdapter
     * relies on when it indexes them by position. Of listener, action and onClick, the first
     * non-null one is stored; if all are null, a null entry is still added so positions stay
     * aligned.
     */
    fun addItem(
        item: String,
        isRed: Boolean = false,
        isDisabled: Boolean = false,
        listener: ((Int) -> Unit)? = null, action: ((Int) -> Unit)? = null, onClick: ((Int) -> Unit)? = null
    ) {
        items.add(item)
        listeners.add(listener ?: action ?: onClick)
        redFlags.add(isRed)
        disabledFlags.add(isDisabled)
    }

    fun addItem(
        item: Int,
        isRed: Boolean = false,
        isDisabled: Boolean = false,
        listener: ((Int) -> Unit)? = null, action: ((Int) -> Unit)? = null, onClick: ((Int) -> Unit)? = null
    ) {
        // Resolves the text through the application context rather than the host activity, then
        // merges the three callbacks the same way before passing the result on as listener.
        val text = AppUtils.getAppContext().getString(item)
        addItem(text, isRed, isDisabled, listener ?: action ?: onClick)
    }

    /**
     * Assigned by createContentView; since it is lateinit, reading it before then throws.
     */
    lateinit var recyclerView: CustomRecyclerView
    val items = ArrayList<CharSequence>()
    @JvmField val listeners = ArrayList<((Int) -> Unit)?>()
    val redFlags = ArrayList<Boolean>()
    @JvmField val disabledFlags = ArrayList<Boolean>()

    /**
     * When both are set, showPopup places the popup around this point instead of dropping it from
     * the anchor; if either is null, the anchor is used.
     */
    var centerX: Int? = null
    var centerY: Int? = null


    /**
     * Returns null only for a null context. With withCloseButton true, the background rounds only
     * the top corners and a close button that calls dismiss is added below the list. With false,
     * all corners are rounded, which is the form showPopup uses for its popup.
     */
    fun createContentView(context: Context?, withCloseButton: Boolean): KeyDismissLayout? {
        if (context == null) {
            return null
        }

        val themedContext = AnkoInternals.wrapContextIfNeeded(context, 0)
        val rootView = KeyDismissLayout(WeakReference(this), themedContext)
        if (withCloseButton) {
            rootView.background = DrawableFactory.createTopRoundedDrawable(
                ThemeColors.primaryTextColor, Dimens.CORNER_RADIUS
            )
        } else {
            ViewUtils.setRoundedBackground(
                rootView, ThemeColors.primaryTextColor, Dimens.CORNER_RADIUS
            )
        }

        rootView.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

        if (!title.isNullOrEmpty()) {
            val textView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rootView), 0))
            textView.text = title
            textView.textSize = 16F
            textView.setTextColor(ThemeColors.hintTextColor)
            AnkoInternals.addView(rootView, textView)
            val params = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            // The title takes a 16dp bottom margin only when no message follows; otherwise the
            // message's own margins space the header.
            params.setMargins(
                Dimens.SIZE_16DP,
                Dimens.SIZE_8DP,
                Dimens.SIZE_16DP,
                if (message.isNullOrEmpty()) Dimens.SIZE_16DP else 0
            )
            textView.layoutParams = params
        }
        if (!message.isNullOrEmpty()) {
            val textView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rootView), 0))
            textView.text = message
            textView.textSize = 14F
            textView.setTextColor(ThemeColors.dividerColor)
            AnkoInternals.addView(rootView, textView)
            val params = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            params.setMargins(
                Dimens.SIZE_16DP,
                Dimens.SIZE_8DP,
                Dimens.SIZE_16DP,
                Dimens.SIZE_16DP,
            )
            textView.layoutParams = params
        }
        // Top spacer when the sheet has no header text
        if (withCloseButton && title.isNullOrEmpty() && message.isNullOrEmpty()) {
            // Its height equals the corner radius, so the first row starts below the rounded top
            // edge.
            val spacer = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rootView), 0))
            AnkoInternals.addView(rootView, spacer)
            spacer.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, Dimens.CORNER_RADIUS)
        }

        // The adapter reads items and the flag lists at bind time rather than copying them.
        val itemList = CustomRecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rootView), 0))
        itemList.adapter = ItemAdapter()
        itemList.layoutManager = LinearLayoutManager(itemList.context, 1, false)
        AnkoInternals.addView(rootView, itemList)
        itemList.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        recyclerView = itemList
        if (withCloseButton) {
            val closeButton = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rootView), 0))
            ViewUtils.setSelectableBorderlessBackground(closeButton)
            closeButton.scaleType = ImageView.ScaleType.CENTER
            closeButton.setOnClickListener { dismiss() }
            closeButton.setImageResource(R.drawable.ic_action_dismiss)
            AnkoInternals.addView(rootView, closeButton)
            val params = LinearLayout.LayoutParams(
                rootView.context.dip(57), Dimens.mainSizeOffset
            )
            params.gravity = Gravity.CENTER_HORIZONTAL
            closeButton.layoutParams = params
        }

        AnkoInternals.addView(context, rootView)
        return rootView
    }

    inner class ItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder = ShortcutItemViewHolder.create(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ShortcutItemViewHolder
            viewHolder.titleView.text = items[position]
            // Red takes precedence, so an entry that is both red and disabled is drawn red. Here
            // the disabled flag only picks the text colour; every row still gets a click listener
            // below.
            if (redFlags[position]) {
                ColorUtils.setTextColor(viewHolder.titleView, Color.RED)
            } else if (disabledFlags[position]) {
                ColorUtils.setTextColor(viewHolder.titleView, 0xFF9E9E9E.toInt())
            } else {
                ColorUtils.setTextColor(viewHolder.titleView, ThemeColors.disabledTextColor)
            }
            // Rows equal to selectedItem are highlighted; if several entries share that text, each
            // of them is.
            viewHolder.setHighlighted(selectedItem == items[position])
            // A new listener is made on every bind, carrying this menu and the bound position.
            viewHolder.itemView.setOnClickListener(DelayedDismissClickListener(
                this@BottomSheetMenu,
                position
            ))
        }
    }

    /**
     * Closes whichever presentation is open and clears both references, so a second call finds
     * nothing to close.
     */
    override fun dismiss() {
        bottomSheet?.dismiss()
        bottomSheet = null
        popupWindow?.dismiss()
        popupWindow = null
    }

    /**
     * Removes the sheet container's background and sets its behaviour state to 3 when the dialog
     * exists, then scrolls the list. Index 0 needs no scroll, and -1 (from a null or absent
     * selectedItem) is skipped. Uses recyclerView, so createContentView must have run.
     */
    fun scrollToSelected() {
        val sheetLayout = bottomSheet?.dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (sheetLayout != null) {
            sheetLayout.setBackgroundColor(0)
            val behavior = BottomSheetBehavior.from(sheetLayout)
            behavior.state = 3
        }
        val index = items.indexOf(selectedItem)
        if (index > 0) {
            recyclerView.scrollToPosition(index)
        }
    }

    fun showPopup() {
        val activity = hostActivityRef?.get() ?: return
        // Any exception while building or showing is printed and swallowed, so the caller sees no
        // error.
        try {
            val anchor = anchorRef?.get()
            // Anchored popup when enabled and an anchor exists, otherwise a bottom sheet
            if (AppUtils.isDarkMode && anchor != null) {
                val location = intArrayOf(0, 0)
                anchor.getLocationOnScreen(location)
                val viewLeft = location[0]
                val viewTop = location[1]
                // Uses the size of the activity content's first child, falling back to the screen
                // size when that view cannot be found.
                val contentWidth = (activity.findViewById<View?>(android.R.id.content) as? ViewGroup)
                    ?.getChildAt(0)?.width ?: Dimens.getScreenWidth()
                val contentHeight = (activity.findViewById<View?>(android.R.id.content) as? ViewGroup)
                    ?.getChildAt(0)?.height ?: Dimens.getScreenHeight()
                // Open towards the side of the screen the anchor is not on
                val showL = viewLeft < (contentWidth / 2)
                // Takes the smaller of the content width and 288dp; for example, content 1080px
                // wide at density 3 gives min(1080, 864) = 864.
                val maxWidth = min(contentWidth, Dimens.dp(288))
                val rect = Rect()
                anchor.getWindowVisibleDisplayFrame(rect)
                val contentView = createContentView(activity, false)!!
                // Forces the width to maxWidth and caps the height at the visible window frame;
                // the resulting measured height sizes the window.
                contentView.measure(
                    View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rect.height(), View.MeasureSpec.AT_MOST)
                )
                val measuredHeight = contentView.measuredHeight
                val popupWindow = PopupWindow(contentView, maxWidth, measuredHeight).also {
                    this@BottomSheetMenu.popupWindow = it
                }
                popupWindow.isOutsideTouchable = true
                // Being focusable and outside-touchable lets a tap outside the popup or the back
                // key dismiss it.
                popupWindow.isFocusable = true
                popupWindow.elevation = Dimens.TEXT_SIZE_14_5
                val centerX = centerX
                val centerY = centerY
                if (centerX != null && centerY != null) {
                    // With Gravity.CENTER the offsets shift from the centre, and adding half the
                    // popup height puts its top edge at centerY. For example, centerX 540 and
                    // centerY 960 in 1080×1920 content with a 400px popup give offsets 0 and 200,
                    // so the popup's top sits at y 960.
                    val offsetX = centerX - contentWidth / 2
                    val offsetY = centerY - contentHeight / 2 + measuredHeight / 2
                    popupWindow.showAtLocation(anchor, Gravity.CENTER, offsetX, offsetY)
                } else {
                    var yOffset = 0
                    // Not enough room below the anchor: show it above instead
                    if (viewTop + anchor.getHeight() + measuredHeight > rect.bottom) {
                        // With overlapAnchor the popup starts at the anchor's top, so shifting it
                        // up by its own height ends it there. For example, top 1500, anchor height
                        // 100, popup 500 and frame bottom 1900 give 2100 > 1900, so it opens
                        // above.
                        popupWindow.overlapAnchor = true
                        yOffset = -measuredHeight
                    }
                    // For example, viewLeft 100 with content width 1080 lies left of 540, so the
                    // popup aligns to the anchor's start, moved 8dp inward; otherwise it aligns to
                    // the anchor's end, moved 8dp the other way.
                    if (showL) {
                        popupWindow.showAsDropDown(
                            anchor, Dimens.SIZE_8DP, yOffset, Gravity.START
                        )
                    } else {
                        popupWindow.showAsDropDown(
                            anchor, -Dimens.SIZE_8DP, yOffset, Gravity.END
                        )
                    }
                }
                // Posts a ShortcutCloseAction for this menu to the main thread once the popup is
                // showing.
                Dimens.postToMainThread(ShortcutCloseAction(this))
            } else {
                // The fragment gets a weak back-reference to this menu, and bottomSheet is stored
                // before show so dismiss can reach it.
                bottomSheet = ShortcutDialogFragment().also {
                    it.pageRef = WeakReference(this)
                }
                bottomSheet!!.show(activity.supportFragmentManager, "BottomSheetAlert")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
