package app.settings.actions

import alook.browser.AppUtils
import org.jetbrains.anko.AnkoAsyncContext
import com.bumptech.glide.Glide

/**
 * Run through AsyncExecutor.execute, so the Glide call happens inside the given AnkoAsyncContext.
 */
internal object ClearImageCache : Function1<AnkoAsyncContext<*>, Unit> {
    override fun invoke(scope: AnkoAsyncContext<*>) {
        // Disk cache must be cleared off the main thread
        Glide.get(AppUtils.appContext).clearDiskCache()
    }
}
