package alook.browser

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View

/** The layer-size helper under the reader's name. */
object DrawableLayers {
    fun setLayerSize(drawable: Drawable, maxSize: Int, layers: LayerDrawable, index: Int, width: Int) =
        LayerSizer.fitLayerSize(drawable, maxSize, layers, index, width)
}

/** The floating video's height changed; the reader leaves room for it. */
class VideoSizeChangeEvent(val height: Int)

fun md5Hex(text: String): String = UrlUtils.md5Hex(text)

/**
 * A reader background code (1 light ... 7 kraft paper) as the colour scheme of its page: 0 the
 * tiled papers (parchment, kraft), 1 light, 2 sepia, 3 green, 4 black, 5 dark grey.
 */
fun Int.mapToTheme(): Int = when (this) {
    2, 7 -> 0
    3 -> 2
    4 -> 3
    5 -> 4
    6 -> 5
    else -> 1
}

/** Screen values the reader settings use. */
val screenPixelHeight: Int get() = Dimens.getScreenHeight()
/** Simplified/traditional conversion is offered in Chinese only. */
val showAutoConvert: Boolean get() = AppUtils.isChineseLanguage

/** Shown when [show], else gone. */
fun View.showIf(show: Boolean) = ViewUtils.setVisibleOrGone(this, !show)
