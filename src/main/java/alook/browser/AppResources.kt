package alook.browser

/** The app's string resources, for Java callers (the ad-block update label). */
object AppResources {
    @JvmStatic fun getString(resId: Int): String = getStringRes(resId)
}
