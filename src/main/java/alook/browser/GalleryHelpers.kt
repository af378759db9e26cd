package alook.browser

import alook.browser.video.VideoPlayerView
import android.app.Activity
import android.content.Context
import android.view.Window
import android.widget.ImageView
import app.file.getMimeType
import com.kaopiz.kprogresshud.KProgressHUD
import java.io.File

// Dimens' sizes and helpers as top-level names, for the gallery view and BaseBrowserActivity.
val SIZE_2DP: Int get() = Dimens.SIZE_2DP
val density: Float get() = Dimens.density()
val screenWidth: Int get() = Dimens.screenWidth()
fun dpToPx(dp: Int): Int = Dimens.dpToPx(dp)
fun postDelayed2(delay: Long, block: () -> Unit) = Dimens.postDelayed2(delay, block)
fun Window.setLightNavigationBar(light: Boolean) = Dimens.setLightNavigationBar(this, light)
fun Window.setLightStatusBar(light: Boolean) = Dimens.setLightStatusBar(this, light)

// ViewUtils', UrlUtils' and the file types' helpers under the extension names BaseBrowserActivity calls.
fun Activity.showDefaultProgress(messageRes: Int? = null): KProgressHUD = ViewUtils.showDefaultProgress(this, messageRes)
fun Activity.showProgress(messageRes: Int): KProgressHUD = ViewUtils.showProgress(this, messageRes)
fun Context.showErrorResId(errorText: Int) = ViewUtils.showErrorResId(this, errorText)
fun Int.getStringRes(): String = Dimens.getStringRes(this)
fun String.truncateToUrlLength(): String = UrlUtils.truncateToUrlLength(this)
val File.mimeType: String get() = getMimeType()
/** The file's extension in lower case ("apk"). */
fun File.readLowerCaseText(): String = ViewUtils.readLowerCaseText(this)
/** A playback position in seconds as the player's time text (01:05, 1:00:05). */
fun Int.formatSize(): String = VideoPlayerView.formatTime(this)
fun RedDotView.setShowDot(show: Boolean) { showDot = show }
/** The day image, or [nightRes] in night mode. */
fun ImageView.setImageDrawableForRtl(res: Int, nightRes: Int) = setImageResource(if (DarkTheme.isNightMode()) nightRes else res)
fun truncateUtf8Bytes(maxBytes: Int, value: String): String = UrlUtils.truncateUtf8Bytes(maxBytes, value)
fun guessDownloadFileName(url: String, contentDisposition: String?, mimeType: String?, suggestedName: String): String =
    Dimens.guessDownloadFileName(url, contentDisposition, mimeType, suggestedName)

