package alook.browser.theme

import android.graphics.drawable.Drawable

// DrawableFactory's helpers under the names Kotlin callers use.
fun Drawable.createRippleDrawable() = DrawableFactory.createRippleDrawable(this)

fun createRoundedRect(color: Int, radius: Int) = DrawableFactory.createRoundedRect(color, radius)
