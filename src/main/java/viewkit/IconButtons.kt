package viewkit

import android.content.Context
import android.util.AttributeSet
import android.util.helpers.ImageButtonFactory
import android.widget.ImageButton

/** The image-button factory under the name the file list uses. */
object IconButtons {
    fun create(context: Context, attrs: AttributeSet?, imageRes: Int): ImageButton = ImageButtonFactory.createImageButton(context, attrs, imageRes)
}
