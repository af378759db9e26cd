/*
 * Applies a chosen icon URL with setCustomIcon only when it differs from the string held in the
 * shared ref.
 */
package alook.browser

import kotlin.jvm.internal.Ref

internal class DelayedDismissDialog(
    private val ref: Ref.ObjectRef<String?>,
    private val activity: AddToHomeScreenActivity
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        val url = it
        // A null ref.element never equals the non-null url, so the first pick is always applied.
        if (url != ref.element) {
            activity.setCustomIcon(url)
        }
    }
}
