// Stand-in for Anko's view builders and their factories (org.jetbrains.anko, not served): each
// builder makes the view with its factory and adds it through ankoView.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView

object `$$Anko$Factories$Sdk15View` {
    val EDIT_TEXT = { ctx: Context -> EditText(ctx) }
    val IMAGE_BUTTON = { ctx: Context -> ImageButton(ctx) }
    val IMAGE_VIEW = { ctx: Context -> ImageView(ctx) }
    val TEXT_VIEW = { ctx: Context -> TextView(ctx) }
    val VIEW = { ctx: Context -> View(ctx) }
}

object `$$Anko$Factories$Sdk15ViewGroup` {
    val FRAME_LAYOUT = { ctx: Context -> _FrameLayout(ctx) }
    val LINEAR_LAYOUT = { ctx: Context -> _LinearLayout(ctx) }
    val RELATIVE_LAYOUT = { ctx: Context -> _RelativeLayout(ctx) }
}

object `$$Anko$Factories$CustomViews` {
    val VERTICAL_LAYOUT_FACTORY = { ctx: Context -> _LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL } }
}

/**
 * Every builder here needs an init block; Anko also offers each one without init, and text views
 * with a text argument or a theme.
 */
inline fun ViewManager.view(init: View.() -> Unit): View =
    ankoView(`$$Anko$Factories$Sdk15View`.VIEW, 0, init)

inline fun ViewManager.textView(init: TextView.() -> Unit): TextView =
    ankoView(`$$Anko$Factories$Sdk15View`.TEXT_VIEW, 0, init)

inline fun ViewManager.editText(init: EditText.() -> Unit): EditText =
    ankoView(`$$Anko$Factories$Sdk15View`.EDIT_TEXT, 0, init)

inline fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView =
    ankoView(`$$Anko$Factories$Sdk15View`.IMAGE_VIEW, 0, init)

inline fun ViewManager.imageButton(init: ImageButton.() -> Unit): ImageButton =
    ankoView(`$$Anko$Factories$Sdk15View`.IMAGE_BUTTON, 0, init)

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit): _FrameLayout =
    ankoView(`$$Anko$Factories$Sdk15ViewGroup`.FRAME_LAYOUT, 0, init)

inline fun Context.frameLayout(init: _FrameLayout.() -> Unit): _FrameLayout =
    ankoView(`$$Anko$Factories$Sdk15ViewGroup`.FRAME_LAYOUT, 0, init)

inline fun Activity.frameLayout(init: _FrameLayout.() -> Unit): _FrameLayout =
    ankoView(`$$Anko$Factories$Sdk15ViewGroup`.FRAME_LAYOUT, 0, init)

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): _LinearLayout =
    ankoView(`$$Anko$Factories$Sdk15ViewGroup`.LINEAR_LAYOUT, 0, init)

inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): _LinearLayout =
    ankoView(`$$Anko$Factories$CustomViews`.VERTICAL_LAYOUT_FACTORY, 0, init)

inline fun Activity.verticalLayout(init: _LinearLayout.() -> Unit): _LinearLayout =
    ankoView(`$$Anko$Factories$CustomViews`.VERTICAL_LAYOUT_FACTORY, 0, init)
