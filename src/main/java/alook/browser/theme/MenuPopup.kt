/*
 * Builds and shows a horizontal row of text items inside a PopupWindow, with a triangle arrow view
 * aimed at an anchor point either below the row or above it. setAnchor or setAnchorWithOffset must
 * run before show: it stores the labels, callback and anchor point, and clears the cached window
 * and sizes. show builds the layout only when no window is cached, measures the row and the arrow
 * to size the window, shifts the arrow so it still points at the anchor near screen edges, and
 * places the window relative to the screen center. The item backgrounds and text colors are built
 * once in init from the style fields declared above it.
 */
package alook.browser.theme

import alook.browser.ViewUtils
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * When isAbove is true, the row sits above the arrow and the window opens above the anchor point;
 * otherwise both are flipped below it.
 */
class MenuPopup(
    val context: Context,
    val isAbove: Boolean
) {

    /**
     * Null means the next show must build a new layout and window; setAnchor sets it back to null.
     */
    var mPopupWindow: PopupWindow? = null
    /**
     * menus and anchorView are lateinit, so calling show before setAnchor throws
     * UninitializedPropertyAccessException.
     */
    lateinit var menus: List<String>
    var mCallBack: IntCallback? = null
    lateinit var anchorView: View
    /**
     * Screen coordinates, in pixels, of the point the arrow aims at and the window is placed
     * around.
     */
    var anchorX = 0f
    var anchorY = 0f
    /**
     * Window size in pixels; zero means not measured yet, and show measures it only while it is
     * zero.
     */
    var menuWidth = 0
    var menuHeight = 0
    /**
     * These end up holding the arrow view's width and height, not an item's; setAnchor never
     * resets them, so they are measured once per instance.
     */
    var itemHeight = 0
    var itemWidth = 0
    /**
     * Same value as containerColor, so the arrow's fill matches the row background.
     */
    val shadowColor = -0x19000000
    /**
     * Both screen sizes are lazy, so they are read once and cached; a later rotation is not
     * reflected in them.
     */
    val screenWidth by lazy {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        displayMetrics.widthPixels
    }
    val screenHeight by lazy {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        displayMetrics.heightPixels
    }

    /**
     * One arrow view per popup, reused by every rebuild, which is why show detaches it from any
     * previous parent before adding it again.
     */
    val arrowViewProvider = lazy {
        ImageView(context).apply {
            setImageDrawable(
                TriangleDrawable(
                    shadowColor, this@MenuPopup, dpToPx(16f).toFloat(), dpToPx(8f).toFloat()
                )
            )
        }
    }

    /**
     * Held in pixels and applied with COMPLEX_UNIT_PX in show, so it is not scaled a second time.
     */
    var textSize: Float = dpToPx(14.5f).toFloat()
    var paddingLeft = dpToPx(15f)
    var paddingTop = dpToPx(12f)

    var paddingRight = dpToPx(15f)

    var paddingBottom = dpToPx(12f)
    /**
     * pressedColor, cornerRadius and the text colors are read only in init, so changing them after
     * construction does not change the drawables already built.
     */
    var containerColor = -0x19000000
    var pressedColor = -0x18888889

    var cornerRadius = dpToPx(8f).toFloat()

    var containerBackground: GradientDrawable

    var firstItemBackground: StateListDrawable

    var lastItemBackground: StateListDrawable

    var singleItemBackground: StateListDrawable

    var normalTextColor = -0x1
    var pressedTextColor = -0x1
    var dividerColor = -0x65000001
    var dividerWidth = dpToPx(0.5f)

    var dividerHeight = dpToPx(20f)
    var textColors: ColorStateList


    /**
     * Property initializers run top to bottom before this block, so the colors and radius used
     * here are the values declared above.
     */
    init {
        val firstItemPressedBackground = GradientDrawable().apply {
            setColor(pressedColor)
            // cornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left; only the left corners are rounded, because the first item is the
            // leftmost in the horizontal row.
            cornerRadii = floatArrayOf(
                this@MenuPopup.cornerRadius, this@MenuPopup.cornerRadius,
                0f, 0f,
                0f, 0f,
                this@MenuPopup.cornerRadius, this@MenuPopup.cornerRadius
            )
        }
        val firstItemNormalBackground = GradientDrawable().apply {
            setColor(Color.TRANSPARENT)
            cornerRadii = floatArrayOf(
                this@MenuPopup.cornerRadius, this@MenuPopup.cornerRadius,  // top left
                0f, 0f,  // top right
                0f, 0f,  // bottom right
                this@MenuPopup.cornerRadius, this@MenuPopup.cornerRadius // bottom left
            )
        }
        // A StateListDrawable uses the first state that matches, so the pressed entry must come
        // before the empty catch-all.
        firstItemBackground = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), firstItemPressedBackground)
            addState(intArrayOf(), firstItemNormalBackground)
        }

        // The last item is the rightmost, so only its right-hand corners are rounded.
        val lastItemPressedBackground = GradientDrawable().apply {
            setColor(pressedColor)
            cornerRadii = floatArrayOf(
                0f, 0f,  // top left
                this@MenuPopup.cornerRadius, this@MenuPopup.cornerRadius,  // top right
                this@MenuPopup.cornerRadius, this@MenuPopup.cornerRadius,  // bottom right
                0f, 0f // bottom left
            )
        }
        val lastItemNormalBackground = GradientDrawable().apply {
            setColor(Color.TRANSPARENT)
            cornerRadii = floatArrayOf(
                0f, 0f,  // top left
                this@MenuPopup.cornerRadius, this@MenuPopup.cornerRadius,  // top right
                this@MenuPopup.cornerRadius, this@MenuPopup.cornerRadius,  // bottom right
                0f, 0f // bottom left
            )
        }
        lastItemBackground = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), lastItemPressedBackground)
            addState(intArrayOf(), lastItemNormalBackground)
        }

        // Single item background with all corners rounded
        val singleItemPressedBackground = GradientDrawable().apply {
            setColor(pressedColor)
            this.cornerRadius = this@MenuPopup.cornerRadius
        }
        val singleItemNormalBackground = GradientDrawable().apply {
            setColor(Color.TRANSPARENT)
            this.cornerRadius = this@MenuPopup.cornerRadius
        }
        singleItemBackground = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), singleItemPressedBackground)
            addState(intArrayOf(), singleItemNormalBackground)
        }

        // The whole row has all four corners rounded; each item background only draws its pressed
        // highlight inside that shape.
        containerBackground = GradientDrawable().apply {
            setColor(containerColor)
            cornerRadius = this@MenuPopup.cornerRadius
        }
        // As with the drawables, the pressed entry comes first so the empty set does not match
        // before it.
        textColors = ColorStateList(
            arrayOf<IntArray>(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
            intArrayOf(pressedTextColor, normalTextColor)
        )
    }

    /**
     * Picks the anchor's horizontal center and a point one fifth of the way down from its top. For
     * example, a 60×50 view at screen (100, 400) gives anchorX 130 and anchorY 410. Clearing
     * mPopupWindow only drops the reference; a window already on screen is not dismissed here.
     */
    fun setAnchor(anchorView: View, menus: ArrayList<String>, listener: IntCallback) {
        val location = intArrayOf(0, 0)
        this.anchorView = anchorView
        this.menus = menus
        this.mCallBack = listener
        this.mPopupWindow = null
        this.menuWidth = 0
        this.menuHeight = 0
        anchorView.getLocationOnScreen(location)
        this.anchorX = (location[0] + this.anchorView.width / 2).toFloat()
        this.anchorY = (location[1] + this.anchorView.height / 5).toFloat()
    }

    /**
     * The offset replaces the computed anchor point only when both x and y are given; if either is
     * null, the point from setAnchor stays.
     */
    fun setAnchorWithOffset(
        anchorView: View,
        menus: ArrayList<String>,
        listener: IntCallback,
        x: Float?,
        y: Float?
    ) {
        setAnchor(anchorView, menus, listener)
        if (x != null && y != null) {
            this.anchorX = x
            this.anchorY = y
        }
    }

    /**
     * The result is truncated toward zero, so at density 1.5 a value of 14.5dp gives 21.75, which
     * becomes 21px.
     */
    fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ).toInt()
    }

    fun getArrowView(): View {
        return arrowViewProvider.value
    }

    /**
     * The cached window is kept after dismissing, so a later show reuses it without rebuilding.
     */
    fun dismiss() {
        if ((context is Activity) && (context as Activity).isFinishing) {
            return
        }
        if (mPopupWindow != null && mPopupWindow!!.isShowing) {
            mPopupWindow!!.dismiss()
        }
    }

    /**
     * Building is skipped when a window is cached; the arrow offset and the placement run on every
     * call.
     */
    fun show() {
        if ((context is Activity) && (context as Activity).isFinishing) {
            return
        }
        if (mPopupWindow == null) {
            val mainLayout = LinearLayout(context)
            mainLayout.layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            mainLayout.orientation = LinearLayout.VERTICAL
            (if (getArrowView().layoutParams == null) LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ) else getArrowView().layoutParams as LinearLayout.LayoutParams).apply {
                // Centers the arrow in the vertical column; translationX later moves it sideways
                // from that center.
                gravity = Gravity.CENTER
                getArrowView().layoutParams = this
            }
            // Remove arrow view from its parent if it's already added
            (getArrowView().parent as? ViewGroup)?.removeView(getArrowView())

            val contentLayout = LinearLayout(context)
            contentLayout.layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            contentLayout.orientation = LinearLayout.HORIZONTAL
            contentLayout.background = containerBackground

            // The vertical order decides which side the arrow points from: with isAbove the row
            // comes first and the arrow hangs below it.
            if (isAbove) {
                mainLayout.addView(contentLayout)
                mainLayout.addView(getArrowView())
            } else {
                mainLayout.addView(getArrowView())
                mainLayout.addView(contentLayout)
            }

            for (i in menus.indices) {
                val textView = TextView(context)
                textView.setTextColor(textColors)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                ViewUtils.setThinStroke(textView)
                textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                textView.isClickable = true
                // Each item gets its own listener bound to its index i in menus.
                textView.setOnClickListener(ItemClickListener(this, i))
                textView.text = menus[i]

                // The background depends on position in the row. With three items, index 0 gets
                // the left-rounded drawable, index 2 the right-rounded one, and index 1 a
                // square-cornered one. A single item gets all corners rounded.
                if (menus.size > 1 && i == 0) {
                    textView.background = firstItemBackground
                } else if (menus.size > 1 && i == menus.size - 1) {
                    textView.background = lastItemBackground
                } else if (menus.size == 1) {
                    textView.background = singleItemBackground
                } else {
                    // Middle items get a new, uncornered drawable for each item instead of a
                    // shared field.
                    val normalBackground = StateListDrawable().apply {
                        val pressedDrawable = GradientDrawable().apply {
                            setColor(pressedColor)
                        }
                        val normalDrawable = GradientDrawable().apply {
                            setColor(Color.TRANSPARENT)
                        }
                        addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
                        addState(intArrayOf(), normalDrawable)
                    }
                    textView.background = normalBackground
                }
                contentLayout.addView(textView)

                // Add divider between items
                if (menus.size > 1 && i != menus.size - 1) {
                    val divider = View(context)
                    val dividerParams =
                        LinearLayout.LayoutParams(dividerWidth, dividerHeight)
                    dividerParams.gravity = Gravity.CENTER
                    divider.layoutParams = dividerParams
                    divider.setBackgroundColor(dividerColor)
                    contentLayout.addView(divider)
                }

                // The arrow's explicit layout width is used if it is positive; WRAP_CONTENT is
                // negative, so the arrow is measured unconstrained instead. Because the check is
                // on zero, only the first loop pass does the work, and an empty menus list leaves
                // both values at zero.
                if (itemWidth == 0) itemWidth = (getArrowView().layoutParams.width.takeIf {
                    it > 0
                } ?: run {
                    getArrowView().measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    getArrowView().measuredWidth
                })
                if (itemHeight == 0) itemHeight = (getArrowView().layoutParams.height.takeIf {
                    it > 0
                } ?: run {
                    getArrowView().measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    getArrowView().measuredHeight
                })
            }
            // Measured only while zero; setAnchor resets them so a rebuild measures the new menus.
            if (menuWidth == 0) {
                contentLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                menuWidth = contentLayout.measuredWidth
            }
            if (menuHeight == 0) {
                contentLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                // The window has to hold both the row and the arrow, so the arrow's height is
                // added to the row's measured height.
                menuHeight = contentLayout.measuredHeight + itemHeight
            }
            // Passing true makes the window focusable. Setting a non-null background lets touches
            // outside the window and the back key dismiss it.
            mPopupWindow = PopupWindow(mainLayout, menuWidth, menuHeight, true)
            mPopupWindow!!.isTouchable = true
            mPopupWindow!!.setBackgroundDrawable(BitmapDrawable())
        }

        // Adjust arrow position
        if (anchorX < menuWidth / 2f) {
            if (anchorX < itemWidth / 2f + cornerRadius) {
                getArrowView().translationX =
                    itemWidth / 2f + cornerRadius - menuWidth / 2f
            } else {
                getArrowView().translationX =
                    anchorX - menuWidth / 2f
            }
        } else if (screenWidth - anchorX < menuWidth / 2f) {
            if (screenWidth - anchorX < itemWidth / 2f + cornerRadius) {
                getArrowView().translationX =
                    menuWidth / 2f - itemWidth / 2f - cornerRadius
            } else {
                getArrowView().translationX =
                    menuWidth / 2f - (screenWidth - anchorX)
            }
        } else {
            getArrowView().translationX = 0f
        }

        // With Gravity.CENTER the offsets are measured from the screen center. For example, with
        // screenHeight 2000, anchorY 1000, menuHeight 140 and arrow height 20, the above case
        // gives a y offset of −90, so the window's bottom lands 20px above the anchor; the below
        // case gives +90.
        if (mPopupWindow != null && !mPopupWindow!!.isShowing) {
            if (isAbove) {
                mPopupWindow!!.showAtLocation(
                    anchorView,
                    Gravity.CENTER,
                    anchorX.toInt() - screenWidth / 2,
                    anchorY.toInt() - screenHeight / 2 - menuHeight / 2 - itemHeight
                )
            } else {
                mPopupWindow!!.showAtLocation(
                    anchorView,
                    Gravity.CENTER,
                    anchorX.toInt() - screenWidth / 2,
                    anchorY.toInt() - screenHeight / 2 + menuHeight / 2 + itemHeight
                )
            }
        }
    }
}
