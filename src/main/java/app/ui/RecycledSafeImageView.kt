/*
 * Image view that skips drawing while its drawable is a BitmapDrawable with a recycled bitmap,
 * since drawing one throws.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable

open class RecycledSafeImageView(context : Context) : androidx.appcompat.widget.AppCompatImageView(context, null) {
    final override fun onDraw(canvas : Canvas) {
        if ((this.drawable as? BitmapDrawable)?.bitmap?.isRecycled == true) return
        super.onDraw(canvas)
    }
}
