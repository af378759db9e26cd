package app.ui.util

import alook.browser.UrlUtils

/** Asset files as text (the simplified/traditional tables). */
object AssetUtils {
    @JvmStatic fun readAsset(path: String): String = UrlUtils.readAssetText(path)
}
