// Stand-in for Anko's padding and background properties (org.jetbrains.anko.CustomViewPropertiesKt,
// not served).
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View
import org.jetbrains.anko.internals.AnkoInternals

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) { background = v }

/**
 * Anko marks the padding, horizontalPadding and verticalPadding getters deprecated at error level,
 * so a read there fails to compile; here it compiles and calls AnkoInternals.noGetter().
 */
var View.padding: Int
    get() = AnkoInternals.noGetter()
    set(v) = setPadding(v, v, v, v)

var View.horizontalPadding: Int
    get() = AnkoInternals.noGetter()
    set(v) = setPadding(v, paddingTop, v, paddingBottom)

var View.verticalPadding: Int
    get() = AnkoInternals.noGetter()
    set(v) = setPadding(paddingLeft, v, paddingRight, v)

var View.leftPadding: Int
    get() = paddingLeft
    set(v) = setPadding(v, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(v) = setPadding(paddingLeft, v, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(v) = setPadding(paddingLeft, paddingTop, v, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(v) = setPadding(paddingLeft, paddingTop, paddingRight, v)
