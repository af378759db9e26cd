package gallery

/** Once the gallery has closed, opens what it was opened for (the page's image list). */
class GalleryCloseCallback(private val gallery: GalleryView) : ImageTransition.AnimationListener {
    override fun onAnimationStart() {}

    override fun onAnimationEnd() = gallery.openCollection()

    override fun onAnimationUpdate(progress: Float) {}
}
