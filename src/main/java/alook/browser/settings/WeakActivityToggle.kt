package alook.browser.settings

import java.lang.ref.WeakReference

/**
 * Holds the screen weakly, so a late result neither keeps it alive nor touches it.
 */
class WeakActivityToggle(private val reference: WeakReference<BrowserSettingActivity>) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // The settings screen may already be gone when the result arrives
        val activity = reference.get()
        if (activity != null) {
            applySearchAtBottom(activity, it)
        }
    }

}
