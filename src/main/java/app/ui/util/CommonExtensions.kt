/*
 * Top-level functions and extensions that forward view visibility, text styling, messages, files,
 * fragment transactions and Realm lookups to ViewUtils, DensityUtils, AppUtils and the platform,
 * so callers reach them under these names. Most calls pass their arguments straight through.
 * setStrokeWidth2, setNormalStyle, getTrimmedText and the record functions do their own work. The
 * Realm functions query AppUtils.defaultRealm, and updateDownloadModel changes the task inside a
 * transaction.
 */
package app.ui.util

import alook.browser.AppUtils
import alook.browser.ViewUtils
import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.data.DownloadTask
import app.data.RecentSites
import app.data.Site
import util.DensityUtils
import java.io.File

// View, message and record helpers for the callers that name them here (Java: CommonExtensionsKt).

fun isVisible(view: View): Boolean = ViewUtils.isVisible(view)

fun setGone(view: View, gone: Boolean) = ViewUtils.setGone(view, gone)

fun setGoneOrVisible(view: View, gone: Boolean) = ViewUtils.setVisibleOrGone(view, gone)

fun setVisibleOrHidden(view: View, visible: Boolean) = ViewUtils.setVisibleOrInvisible(view, visible)

/**
 * This extension and the top-level setVisibleOrHidden would both compile to
 * setVisibleOrHidden(View, boolean) in CommonExtensionsKt, so the JVM name keeps them apart and
 * Java calls this one assignVisibleOrHidden.
 */
@JvmName("assignVisibleOrHidden")
fun View.setVisibleOrHidden(visible: Boolean) = ViewUtils.setVisibleOrInvisible(this, visible)

fun View.removeFromParent() = ViewUtils.removeFromParent(this)

fun setSelectableBorderlessBackground(view: View) = ViewUtils.setSelectableBorderlessBackground(view)

fun applySelectableBackground(view: View) = ViewUtils.setSelectableBackground(view)

/** Rounds the view's corners by [radius] dp. */
fun setRoundCorners(view: View, radius: Int) = ViewUtils.setCornerRadius(view, DensityUtils.dip(view.context, radius))

fun performHaptic(view: View) = ViewUtils.performHapticFeedbackIfEnabled(view)

// Text: sizes are in sp; strokes thicken the glyphs (thin 0.4, medium 0.6, thick 0.8 px).
fun setTextSizeValue(view: TextView, size: Float) = ViewUtils.setTextSize(view, size)

fun setTextSizeSp(view: TextView, size: Float) = ViewUtils.setTextSize(view, size)

fun setScaledTextSize(view: TextView, size: Float) = ViewUtils.setTextSize(view, size)

fun setThinStroke(view: TextView) = ViewUtils.setThinStroke(view)

/**
 * Medium has no ViewUtils call of its own, so it goes through setStrokeWidth2 with 0.6 px.
 */
fun setMediumStroke(view: TextView) = view.setStrokeWidth2(0.6f)

fun setBoldMediumStroke(view: TextView) = ViewUtils.setThickStroke(view)

fun TextView.setStrokeWidth2(width: Float) {
    // FILL_AND_STROKE draws an outline around each filled glyph, so the width thickens every
    // stroke; under plain FILL the width would have no effect.
    paint.style = Paint.Style.FILL_AND_STROKE
    paint.strokeWidth = width
    // Changing the paint does not redraw the view on its own.
    invalidate()
}

fun TextView.setEllipsizeEnd() = ViewUtils.setEllipsizeEnd(this)

fun setBoldStyle(view: TextView) = ViewUtils.applyTypeface(view)

fun setNormalStyle(view: TextView) {
    // Only the typeface is reset; a stroke set by the functions above stays on the paint.
    view.typeface = Typeface.DEFAULT
}

/**
 * An empty field, or one holding only spaces, gives an empty string.
 */
fun getTrimmedText(editText: EditText): String = editText.text.toString().trim()

fun toLowerCaseText(text: String): String = ViewUtils.toLowerCaseText(text)

fun getClipboardText(): String? = ViewUtils.getClipboardText()

/**
 * The string is looked up through the application context, so it works without an activity; an
 * unknown id throws Resources.NotFoundException.
 */
fun Int.getStringRes(): String = AppUtils.appContext.getString(this)

// Messages.
fun showFailToastRes(context: Context, message: Int) = ViewUtils.showErrorResId(context, message)

fun Context.showSuccessToast(message: Int) = ViewUtils.showSuccessMessage(this, message)

// Files and screens.
fun File.toFileUri(): Uri = Uri.fromFile(this)

fun uniqueFile(dir: File, name: String): File = ViewUtils.uniqueFile(dir, name)

fun pickImage(activity: Activity, requestCode: Int) = ViewUtils.pickImage(activity, requestCode)

fun beginSlideOrFadeTransaction(manager: FragmentManager, backward: Boolean): FragmentTransaction =
    ViewUtils.createAnimatedTransaction(manager, backward)

// Records.
fun findItemByUuid(uuid: String): Site? =
    AppUtils.defaultRealm.where(Site::class.java).equalTo("uuid", uuid).findFirst()

/**
 * This is the same lookup as findItemByUuid, over RecentSites records: the first one with that
 * uuid, or null.
 */
fun findDownloadByUuid(uuid: String): RecentSites? =
    AppUtils.defaultRealm.where(RecentSites::class.java).equalTo("uuid", uuid).findFirst()

/** Marks a download finished with the file it was saved to. */
fun updateDownloadModel(task: DownloadTask, file: File) {
    // Realm writes must run in a transaction; executeTransaction commits the block, or cancels it
    // when the block throws.
    AppUtils.defaultRealm.executeTransaction {
        task.file = file
        // Size and progress both take the file's length, so the task reads as fully loaded; a
        // missing file gives 0 for both.
        task.size = file.length()
        task.progressBytes = file.length()
        task.completed = true
        task.updateTime = System.currentTimeMillis()
    }
}

/** The site's icon when it has one, else its letter avatar on [defaultIcon]. */
fun Site.loadFaviconWithDefaults(imageView: ImageView, defaultIcon: TextView, radius: Int) {
    ViewUtils.setImageOrAvatar(radius, this, imageView, defaultIcon)
}

/** The Java callers' form, with the left-out arguments in [mask] (bit 2: [radius]). */
@JvmName("loadFaviconWithDefaults\$default")
fun loadFaviconWithDefaultsFrom(site: Site, imageView: ImageView, defaultIcon: TextView, radius: Int, mask: Int, marker: Any?) =
    site.loadFaviconWithDefaults(imageView, defaultIcon, if ((mask and 4) != 0) 0 else radius)
