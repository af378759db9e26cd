package app.settings.actions

import alook.browser.AppUtils
import app.action.AsyncScope
import com.bumptech.glide.Glide
import kotlin.jvm.functions.Function1

/**
 * Run through AsyncExecutor.execute, so the Glide call happens inside the given AsyncScope.
 */
internal object ClearImageCache : Function1<AsyncScope, Unit> {
    override fun invoke(scope: AsyncScope) {
        // Disk cache must be cleared off the main thread
        Glide.get(AppUtils.appContext).clearDiskCache()
    }
}
