package gallery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import com.github.piasy.biv.view.BigImageView

/** The size of the picture a gallery page shows, or 0 before it has loaded. */
val BigImageView.intrinsicWidth: Int get() = ssiv?.sWidth ?: 0
val BigImageView.intrinsicHeight: Int get() = ssiv?.sHeight ?: 0

/** The zoom of a gallery page, 1 when it shows no picture yet. */
fun BigImageView.getScale(): Float = ssiv?.scale ?: 1f

/**
 * Moves a gallery page between its place in a [containerWidth] x [containerHeight] gallery and
 * the rectangle an image came from (or back to its place, [animateToTop]), fading the gallery's
 * [background] with it. The shown picture sits at [offsetX], [offsetY] in [toWidth] x
 * [toHeight]; the target rectangle is [fromX], [fromY], [fromWidth] x [fromHeight].
 */
class ImageTransition(val containerWidth: Int, val containerHeight: Int) {
    interface AnimationListener {
        fun onAnimationStart()
        fun onAnimationEnd()
        fun onAnimationUpdate(progress: Float)
    }

    lateinit var view: BigImageView
    var background: Drawable? = null
    var duration = 250L
    var listener: AnimationListener? = null
    var fromX = 0f
    var fromY = 0f
    var fromWidth = 0
    var fromHeight = 0
    var toWidth = containerWidth
    var toHeight = containerHeight
    var offsetX = 0f
    var offsetY = 0f
    var startAlpha = 255
    var hasIntrinsicSize = false
    var kind = 0
    var variant = 0
    private var resetting = false
    private var slideTo: Float? = null

    /** Closes by sliding the page off the top ([fromTop]) or the bottom of the gallery. */
    fun setupFromItem(item: ImageInfo, fromTop: Boolean) {
        slideTo = if (fromTop) -containerHeight.toFloat() else containerHeight.toFloat()
        startAlpha = background?.alpha ?: 255
    }

    /** Puts a dragged page back in its place, the background opaque again. */
    fun animateToTop() {
        resetting = true
        startAlpha = background?.alpha ?: 255
    }

    fun start() {
        val page = view
        val startX = page.translationX
        val startY = page.translationY
        val startWidth = page.layoutParams?.width ?: containerWidth
        val startHeight = page.layoutParams?.height ?: containerHeight
        val scale = if (toWidth > 0 && fromWidth > 0) fromWidth.toFloat() / toWidth else 1f
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration)
        animator.addUpdateListener {
            val t = it.animatedValue as Float
            val slide = slideTo
            when {
                resetting -> {
                    page.translationX = startX * (1 - t)
                    page.translationY = startY * (1 - t)
                    page.layoutParams?.let { lp ->
                        if (lp.width > 0) lp.width = (startWidth + (containerWidth - startWidth) * t).toInt()
                        if (lp.height > 0) lp.height = (startHeight + (containerHeight - startHeight) * t).toInt()
                        page.requestLayout()
                    }
                    background?.alpha = (startAlpha + (255 - startAlpha) * t).toInt()
                }
                slide != null -> {
                    page.translationY = startY + (slide - startY) * t
                    background?.alpha = (startAlpha * (1 - t)).toInt()
                }
                else -> {
                    // The shown picture shrinks from its place onto the rectangle it came from.
                    page.pivotX = offsetX
                    page.pivotY = offsetY
                    page.scaleX = 1 + (scale - 1) * t
                    page.scaleY = page.scaleX
                    page.translationX = startX + (fromX - offsetX - startX) * t
                    page.translationY = startY + (fromY - offsetY - startY) * t
                    background?.alpha = (startAlpha * (1 - t)).toInt()
                }
            }
            listener?.onAnimationUpdate(t)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                listener?.onAnimationStart()
            }

            override fun onAnimationEnd(animation: Animator) {
                listener?.onAnimationEnd()
            }
        })
        animator.start()
    }
}
