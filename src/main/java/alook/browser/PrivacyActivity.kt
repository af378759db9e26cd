/*
 * Shows the privacy policy or the user agreement, read from an asset file, below a custom
 * navigation bar. The boolean "privacy" extra picks which one is shown, and the same choice drives
 * both the title and the asset. Both the back button and the done text close the activity. One
 * section of the text is bolded when its start and end markers are found.
 */
package alook.browser

import android.graphics.Typeface
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.text.style.StyleSpan
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import kotlin.math.min
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import theme.ThemeColors
import app.ui.NavigationBarView

class PrivacyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to the agreement when the extra is missing.
        val isPrivacy = intent.getBooleanExtra("privacy", false)
        verticalLayout {
            ankoView({ NavigationBarView(it, false, false) }, theme = 0) {
                val imageButton = ankoView({
                    ImageButton(it, null).apply { setImageResource(R.drawable.ic_action_back) }
                }, theme = 0) {
                    val backDrawable = drawable
                    val size = dip(40)
                    // Wrapping the icon in a one-layer LayerDrawable caps it at 40dp on each side
                    // and centres it. For example, an icon wider than 40dp is drawn at 40dp, while
                    // a smaller one keeps its size.
                    val layerDrawable = LayerDrawable(arrayOf(backDrawable))
                    layerDrawable.setLayerSize(
                        0,
                        min(backDrawable.intrinsicWidth, size),
                        min(backDrawable.intrinsicHeight, size)
                    )
                    layerDrawable.setLayerGravity(0, Gravity.CENTER)
                    setImageDrawable(layerDrawable)
                    scaleType = ImageView.ScaleType.CENTER
                    imageTintList = ThemeColors.createColorStateList(
                        ThemeColors.tooltipColor,
                        ThemeColors.disabledTextColor,
                        ThemeColors.menuColor
                    )
                    // With no padding, this keeps the back button at least 44dp wide as a touch
                    // target.
                    minimumWidth = SIZE_44DP
                    setSelectableBorderlessBackground()
                    setPadding(0, 0, 0, 0)
                    setOnClickListener { finish() }
                }
                // The button is mainSizeOffset wide, as tall as the bar, and sits 8dp in from the
                // start edge.
                imageButton.layoutParams = FrameLayout.LayoutParams(mainSizeOffset, matchParent).apply {
                    marginStart = SIZE_8DP
                }

                val title = getStringRes(if (isPrivacy) R.string.privacy else R.string.agreement)
                val titleView = ankoView({ TextView(it, null) }, theme = 0) {
                    text = title
                    setTextColor(ThemeColors.disabledTextColor)
                    textSize = 17f
                    setTypeface(typeface, Typeface.BOLD)
                    ellipsize = TextUtils.TruncateAt.END
                    gravity = Gravity.CENTER
                }
                // The 80dp margins on both sides keep the centred title clear of the back button
                // and the done text. A long title is ellipsized at the end.
                titleView.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                    gravity = Gravity.CENTER
                    setMargins(dip(80), 0, dip(80), 0)
                }

                // The done label is read from the app context. The null check means a missing
                // label leaves the view's text empty.
                val doneText = getAppContext().getString(R.string.done)
                val doneView = ankoView({ TextView(it, null) }, theme = 0) {
                    if (doneText != null) {
                        text = doneText
                    }
                    gravity = Gravity.CENTER
                    textSize = 15f
                    setSingleLine(true)
                    setTextColor(
                        ThemeColors.createColorStateList(
                            ThemeColors.tooltipColor,
                            ThemeColors.disabledTextColor,
                            ThemeColors.menuColor
                        )
                    )
                    minimumWidth = SIZE_44DP
                    setPadding(dip(12), 0, dip(12), 0)
                    setSelectableBorderlessBackground()
                    setOnClickListener { finish() }
                }
                // Done sits at the end edge of the bar, 8dp in, and its width follows its label.
                doneView.layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply {
                    gravity = Gravity.END
                    marginEnd = SIZE_8DP
                }

            }.lparams(width = matchParent, height = mainSizeOffset)

            textView {
                // The bold span runs from the start of the data-collection heading up to, but not
                // including, the device-permissions heading. It is set only when both markers are
                // found; otherwise the text is shown plain.
                val text1 = readAssetText(if (isPrivacy) "privacy.txt" else "agreement.txt")
                val beginIndex = text1.indexOf("Alook浏览器会收集哪些用户数据：")
                val endIndex = text1.indexOf("【设备敏感权限使用说明】")
                val styledText = SpannableStringBuilder(text1)
                if (beginIndex != -1 && endIndex != -1) {
                    styledText.setSpan(
                        StyleSpan(Typeface.BOLD),
                        beginIndex,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                text = styledText
                setPadding(SIZE_8DP, SIZE_8DP, SIZE_8DP, 0)
                setTextColor(ThemeColors.disabledTextColor)
                // The TextView scrolls by itself through ScrollingMovementMethod, since it fills
                // the remaining height and has no scroll container.
                movementMethod = ScrollingMovementMethod()
            }.lparams(matchParent, matchParent)
        }
    }

    /**
     * A constant 0, exposed to Java as a static field.
     */
    companion object {
        @JvmField
        val spacing: Int = 0
    }
}
