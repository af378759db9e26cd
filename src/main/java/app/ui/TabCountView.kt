/*
 * Builds the tab switcher button: a full-size image button with a digit badge centered on top of
 * it. updateCount sets the background drawable, the digit images and the badge padding together,
 * based on three count ranges (up to 1, 2–9, 10 and above) and on private mode. A tap calls
 * listener.onTabSwitchDismiss and a long press goes to TabLongClickListener. setPaddingRelative is
 * forwarded to the children and then runs updateCount again, because updateCount owns the badge's
 * top and left padding.
 */
package app.ui

import alook.browser.Dimens
import alook.browser.R
import alook.browser.ViewUtils
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import kotlin.math.floor
import tabs.PrivateMode
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.leftPadding

class TabCountView : _FrameLayout {
    /**
     * When this is null, taps do nothing.
     */
    var listener: TabSwitchListener? = null
    /**
     * The last shown count is stored so setPaddingRelative can redraw the badge.
     */
    private var count = 1
    private val resIdMap: Map<Int, Int>
    private var tabButton: ImageButton
    private var badgeLayout: _LinearLayout //气泡容器
    private lateinit var countImage1: ImageView
    private lateinit var countImage2: ImageView

    constructor(context: Context) : super(context) {
        // Maps each digit 0–9 to its drawable. getValue throws for any key outside this range.
        resIdMap = listOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9).zip(
            listOf(
                R.drawable.icon_0,
                R.drawable.icon_1,
                R.drawable.icon_2,
                R.drawable.icon_3,
                R.drawable.icon_4,
                R.drawable.icon_5,
                R.drawable.icon_6,
                R.drawable.icon_7,
                R.drawable.icon_8,
                R.drawable.icon_9
            )
        ).toMap()

        val button = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
        ViewUtils.applyClickEffect(button)
        button.setOnClickListener { listener?.onTabSwitchDismiss() }  //切换按钮
        button.setOnLongClickListener(TabLongClickListener(this, button))
        button.setImageResource(R.drawable.bottom_tab)
        AnkoInternals.addView(this, button)
        val buttonParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        buttonParams.gravity = Gravity.CENTER
        button.layoutParams = buttonParams
        tabButton = button

        val badge = _LinearLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
        val firstDigit = ImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(badge), 0))
        firstDigit.setImageResource(R.drawable.icon_1)
        AnkoInternals.addView(badge, firstDigit)
        firstDigit.layoutParams = LinearLayout.LayoutParams(-2, -2)
        countImage1 = firstDigit
        val secondDigit = ImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(badge), 0))
        secondDigit.setImageResource(R.drawable.icon_1)
        AnkoInternals.addView(badge, secondDigit)
        secondDigit.layoutParams = LinearLayout.LayoutParams(-2, -2)
        countImage2 = secondDigit
        AnkoInternals.addView(this, badge)
        val badgeParams = FrameLayout.LayoutParams(-2, -2)
        badgeParams.gravity = Gravity.CENTER
        badge.layoutParams = badgeParams
        badgeLayout = badge

        // The view starts by showing one tab.
        updateCount(1)
    }

    fun updateCount(count: Int) {
        this.count = count
        // Top padding is floor(density × 10) + 1; for example, density 3 gives 31 px.
        badgeLayout.setPadding(
            badgeLayout.paddingLeft,
            floor(Dimens.density() * 10).toInt() + 1,
            badgeLayout.paddingRight,
            badgeLayout.paddingBottom
        )
        // The second digit is hidden first and is shown again only for counts from 10 to 99.
        ViewUtils.setGone(countImage2, true)
        when {
            count <= 1 -> {
                tabButton.setImageResource(
                    when {
                        PrivateMode.enabled -> R.drawable.bottom_tab_private
                        else -> R.drawable.bottom_tab
                    }
                )
                countImage1.setImageResource(resIdMap.getValue(count))
                // For example, density 2.75 gives floor(50.875) = 50 px of left padding for the
                // single digit.
                badgeLayout.leftPadding = floor(Dimens.density() * 18.5f).toInt()
            }
            count < 10 -> {
                tabButton.setImageResource(
                    when {
                        PrivateMode.enabled -> R.drawable.bottom_tab_private1
                        else -> R.drawable.bottom_tab1
                    }
                )
                countImage1.setImageResource(resIdMap.getValue(count))
                badgeLayout.leftPadding = Dimens.dpToPx(16.5f)
            }
            else -> {
                tabButton.setImageResource(
                    when {
                        PrivateMode.enabled -> R.drawable.bottom_tab_private2
                        else -> R.drawable.bottom_tab2
                    }
                )
                when {
                    count < 100 -> {
                        ViewUtils.setGone(countImage2, false)
                        // For example, a count of 47 gives first digit 4 (47 / 10) and second
                        // digit 7 (47 % 10).
                        countImage2.setImageResource(resIdMap.getValue(count % 10))
                        countImage1.setImageResource(resIdMap.getValue(count / 10))
                    }
                    else -> {
                        // From 100 up, a single icon_max image replaces the digits, and the second
                        // digit stays hidden.
                        countImage1.setImageResource(R.drawable.icon_max)
                    }
                }
                // Counts of 20 and up get 17dp of left padding; counts from 10 to 19 get 16dp.
                badgeLayout.leftPadding = when {
                    count > 19 -> Dimens.dpToPx(17f)
                    else -> Dimens.dpToPx(16)
                }
            }
        }
    }

    /**
     * Tints all three images with one color, including the second digit while it is hidden.
     */
    fun setColorFilter(color: Int) {
        countImage1.setColorFilter(color)
        countImage2.setColorFilter(color)
        tabButton.setColorFilter(color)
    }

    /**
     * super is not called, so the frame itself keeps no padding. updateCount then overwrites the
     * badge's top and left padding, so only the end and bottom values given here stay on the
     * badge.
     */
    override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
        tabButton.setPaddingRelative(start, top, end, bottom)
        badgeLayout.setPaddingRelative(start, top, end, bottom)
        updateCount(count)
    }

    companion object {
        const val DEFAULT_COUNT = 0
    }

}
