package alook.browser

import android.app.Activity
import android.net.Uri
import android.view.View
import com.kaopiz.kprogresshud.KProgressHUD
import java.io.File

// Sizes and view helpers under the top-level names the settings screens import.
val SIZE_8DP: Int get() = Dimens.SIZE_8DP
val SIZE_30DP: Int get() = Dimens.SIZE_30DP
val dp48: Int get() = Dimens.dp(48)
val mainSizeOffset: Int get() = Dimens.mainSizeOffset
val minButtonWidth: Int get() = Dimens.minButtonWidth
fun View.applyClickBackground() = ViewUtils.setSelectableBackground(this)
/** On screen: visible itself and every parent, and attached. */
fun View.isDisplayed(): Boolean = isShown
/** A short message, as a hint of what to do next. */
fun Activity.showHint(message: Int) = ViewUtils.showMessage(this, getString(message))
/** A spinning progress overlay with [message], whatever [style] the caller names. */
fun Activity.showProgressHud(style: Int, message: Int): KProgressHUD = ViewUtils.showProgress(this, message)
fun Activity.showProgressWithStyle(style: Int, message: Int): KProgressHUD = ViewUtils.showProgress(this, message)
/** The file as a content Uri that other apps (the cropper) may read and write. */
fun File.contentUri(): Uri = ViewUtils.fileToUri(this)
val SIZE_44DP: Int get() = Dimens.SIZE_44DP
fun View.setSelectableBorderlessBackground() = ViewUtils.setSelectableBorderlessBackground(this)
/** The text of an asset file (the agreement, the privacy policy). */
fun readAssetText(path: String): String = UrlUtils.readAssetText(path)
