/*
 * Listener for the opening animation: it moves the gallery to status 1 on start, 2 on each frame
 * and 3 at the end, forwarding each event to an optional wrapped listener after the gallery's own
 * update.
 */
package gallery

import com.github.piasy.biv.view.BigImageView

/**
 * 打开动画的回调：同步更新视图状态，结束时绑定工具栏。
 */
class TransitionCallback(
        private val gallery: GalleryView,
        private val callback: ImageTransition.AnimationListener?,
        closingView: BigImageView,
        position: Int
) : ImageTransition.AnimationListener {
    private val view:BigImageView
    private val position: Int


    init {

        this.view = closingView
        this.position = position
    }

    override fun onAnimationStart() {

        gallery.updateViewStatus(1)
        callback?.onAnimationStart()


    }

    override fun onAnimationEnd() {


        // The toolbar is bound to the page passed at construction before status 3 unlocks the
        // pager.
        gallery.toolbar.bind(view, gallery.items[position].postData, position, gallery.totalCount)

        gallery.updateViewStatus(3)
        callback?.onAnimationEnd()

    }

    override fun onAnimationUpdate(progress: Float) {

        gallery.updateViewStatus(2)
        callback?.onAnimationUpdate(progress)

    }
}
