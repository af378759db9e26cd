package tabs

import alook.browser.mainActivity
import android.content.Context
import kotlin.jvm.internal.Lambda

/** Hides the image gallery button of the main activity. */
object UiThreadAction : Lambda<Unit>(1), (Context) -> Unit {
    override fun invoke(context: Context) {
        // The context is unused; without a main activity nothing happens.
        mainActivity?.setImageGalleryButtonVisible(false)
    }
}
