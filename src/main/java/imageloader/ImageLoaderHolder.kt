package imageloader

import alook.browser.AppUtils
import android.content.Context
import com.github.piasy.biv.BigImageViewer
import glideloader.GlideImageLoader

/**
 * Holds the one image loader of the app; creating it also hands it to BigImageViewer, whose pages
 * in the image gallery load through it.
 */
class ImageLoaderHolder(val loader: GlideImageLoader) {
    init {
        BigImageViewer.initialize(loader)
    }

    companion object {
        @JvmField
        var instance: ImageLoaderHolder? = null

        val context: Context get() = AppUtils.appContext

        /** The shared holder, created on first use. */
        @JvmStatic
        fun shared(): ImageLoaderHolder = instance ?: ImageLoaderHolder(GlideImageLoader(context)).also { instance = it }
    }
}
