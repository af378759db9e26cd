/*
 * Draws a centered row of small round dots, one per page, where the current page's dot uses its
 * own drawable. All unselected dots share one ShapeDrawable and the selected dot uses another, so
 * changing a paint color recolors every dot of that kind at once. updateColors picks grays from
 * night mode, the wallpaper preference (only when home is true) or the system dark setting, then
 * re-runs the currentPage setter. Setting currentPage, or calling showPage from Java, swaps which
 * dot gets the selected drawable.
 */
package app.ui

import alook.browser.DarkTheme
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import app.settings.actions.BrowserPrefs
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.dip

class PageIndicator(pageCount : Int, ctx : Context, val home : Boolean) : _LinearLayout(ctx) {
    private val selectedDot : ShapeDrawable
    private val unselectedDot : ShapeDrawable
    /**
     * Dots in page order, so a dot's index is its page number.
     */
    private val dots = ArrayList<View>()

    /**
     * A value outside 0 until pageCount leaves every dot unselected.
     */
    var currentPage : Int = 0
        set(value) {
            field = value
            for (i in 0 until dots.size) {
                if(currentPage == i) dots[i].background = selectedDot
                else dots[i].background = unselectedDot
            }
        }

    init {
        // Corner radii of 100 are far larger than the 5dp dot, so each square dot is drawn fully
        // rounded.
        val roundRectShape = RoundRectShape(floatArrayOf(100f, 100f, 100f, 100f, 100f, 100f, 100f, 100f), null,null)
        selectedDot = ShapeDrawable(roundRectShape)
        unselectedDot = ShapeDrawable(roundRectShape)
        unselectedDot.paint.style = Paint.Style.FILL
        selectedDot.paint.style = Paint.Style.FILL
        gravity = Gravity.CENTER

        for(index in 0 until pageCount) {
            val dot = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)).apply dot@{
                AnkoInternals.addView(this@PageIndicator, this@dot)
                // Each dot is 5dp square with 5dp margins on every side, so it takes 15dp of row
                // width.
                layoutParams = LinearLayout.LayoutParams((this@PageIndicator.context).dip(5), (this@PageIndicator.context).dip(5)).apply {
                    setMargins((this@PageIndicator.context).dip(5), (this@PageIndicator.context).dip(5), (this@PageIndicator.context).dip(5), (this@PageIndicator.context).dip(5))
                }
            }

            dots.add(dot)
        }
        // Also applies the initial selection to page 0 through the currentPage setter.
        updateColors()
    }

    fun updateColors() {
        // Night mode wins first; otherwise the light branch is chosen by the wallpaper preference
        // on the home screen with a wallpaper, or by the system not being dark elsewhere.
        unselectedDot.paint.color = when {
            DarkTheme.isNightMode -> 0xFF313131.toInt()
            (if(home && BrowserPrefs.hasWallpaper()) BrowserPrefs.whiteIconTextForWallpaper else !DarkTheme.isSystemDark) -> 0xFFDCDCDC.toInt()
            else -> 0xFF545454.toInt()
        }
        selectedDot.paint.color = when {
            DarkTheme.isNightMode -> 0xFF414141.toInt()
            (if(home && BrowserPrefs.hasWallpaper()) BrowserPrefs.whiteIconTextForWallpaper else !DarkTheme.isSystemDark) -> 0xFFC5C5C5.toInt()
            else -> 0xFF7D7D7D.toInt()
        }
        // Self-assignment runs the setter, which re-assigns every dot's background.
        currentPage = currentPage
    }

    /**
     * Renamed for Java so it does not clash with the property's own generated setCurrentPage
     * setter.
     */
    @JvmName("showPage")
    fun setCurrentPage(page: Int) {
        currentPage = page
    }
}
