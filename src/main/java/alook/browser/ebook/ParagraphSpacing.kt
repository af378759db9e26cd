/*
 * Builds the text shown in a TextView, giving extra space after each paragraph. The spacing
 * preference is turned into pixels and a span is attached to every newline character. At layout
 * time each span adds that many pixels below the line that ends with its newline.
 */
package alook.browser.ebook

import alook.browser.AppContext
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LineHeightSpan
import android.widget.TextView

object ParagraphSpacing {
    /**
     * Adds the configured paragraph space after every line break of the content.
     */
    @JvmStatic
    fun applyParagraphSpacing(content: String, view: TextView): CharSequence {
        val prefs = AppContext.defaultPrefs
        val space =
            prefs.getInt("bookParagraphSpace", 10) * view.resources.displayMetrics.density
        if (space != 0f && content.contains('\n')) {
            val spannableText = SpannableString(content)
            // The spacing is divided by the line spacing multiplier. For example, a preference of
            // 10 at density 2 gives 20 px, and with a multiplier of 1.25 that becomes 16 px.
            val lineHeightPx = (space / view.lineSpacingMultiplier).toInt()
            for (i in 0 until content.length) {
                if (content[i] == '\n') {
                    spannableText.setSpan(
                        ParagraphSpacingSpan(lineHeightPx),
                        i,
                        i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            return spannableText
        } else {
            // With zero spacing or no newline, the plain string is returned and no spans are
            // built.
            return content
        }
    }

    class ParagraphSpacingSpan(private val spacing: Int) : LineHeightSpan {
        override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spanstartv: Int,
            lineHeight: Int,
            fm: Paint.FontMetricsInt
        ) {
            // Only the line that ends exactly at this span's newline grows, so wrapped lines
            // inside a paragraph keep their normal height.
            if (end == (text as Spanned).getSpanEnd(this)) {
                fm.descent += spacing
                fm.bottom += spacing
            }
        }
    }
}
