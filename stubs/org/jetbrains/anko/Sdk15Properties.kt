// Stand-in for Anko's setter-only view properties (org.jetbrains.anko.Sdk15PropertiesKt, not
// served): each setter calls the Android setter of the same name.
package org.jetbrains.anko

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Anko marks each of these getters deprecated at error level, so reading one fails to compile
 * there; here a read compiles and calls AnkoInternals.noGetter().
 */
var View.backgroundColor: Int
    get() = AnkoInternals.noGetter()
    set(v) = setBackgroundColor(v)

var TextView.textColor: Int
    get() = AnkoInternals.noGetter()
    set(v) = setTextColor(v)

var TextView.hintTextColor: Int
    get() = AnkoInternals.noGetter()
    set(v) = setHintTextColor(v)

var TextView.textResource: Int
    get() = AnkoInternals.noGetter()
    set(v) = setText(v)

var TextView.singleLine: Boolean
    get() = AnkoInternals.noGetter()
    set(v) = setSingleLine(v)

var ImageView.imageResource: Int
    get() = AnkoInternals.noGetter()
    set(v) = setImageResource(v)

var ImageView.imageBitmap: Bitmap?
    get() = AnkoInternals.noGetter()
    set(v) = setImageBitmap(v)
