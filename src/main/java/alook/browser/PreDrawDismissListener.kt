/*
 * A one-time pre-draw listener that snaps the feature view container to an edge, hides the feature
 * view, then unregisters itself.
 */
package alook.browser

class PreDrawDismissListener(private val view: android.view.View, private val observer: android.view.ViewTreeObserver, private val activity: BrowserActivity) : android.view.ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        activity.featureViewContainer.snapToEdge()
        activity.updateFeatureVisibility(false)
        // A ViewTreeObserver that is no longer alive throws on use, so removal falls back to the
        // view's current observer.
        if (observer.isAlive) observer.removeOnPreDrawListener(this) else view.viewTreeObserver.removeOnPreDrawListener(this)
        // Returning true lets the pending draw go ahead.
        return true
    }
}
