package alook.browser

import android.view.Window

// Dimens' sizes and helpers as top-level names, for the gallery view and BaseBrowserActivity.
val SIZE_2DP: Int get() = Dimens.SIZE_2DP
val density: Float get() = Dimens.density()
val screenWidth: Int get() = Dimens.screenWidth()
fun dpToPx(dp: Int): Int = Dimens.dpToPx(dp)
fun postDelayed2(delay: Long, block: () -> Unit) = Dimens.postDelayed2(delay, block)
fun Window.setLightNavigationBar(light: Boolean) = Dimens.setLightNavigationBar(this, light)
fun Window.setLightStatusBar(light: Boolean) = Dimens.setLightStatusBar(this, light)
