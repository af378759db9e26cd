/*
 * Gathers app-wide helpers in one singleton: pixel sizes from the display density, download
 * file-name guessing, download request headers, main-thread posting and system-bar styling. The
 * dp-based fields are converted once, when the object is initialized, through dpToPx, which
 * multiplies by getDensity and rounds. Fields built from earlier fields depend on declaration
 * order. guessDownloadFileName tries a fixed chain of sources: an encoded filename* parameter, a
 * plain filename parameter, the caller's suggested name, URLUtil guesses, then a MIME-type
 * extension, ending with a hash of the URL. The window helpers read and rewrite bits of the decor
 * view's system UI visibility.
 */
package alook.browser

import android.os.Handler
import android.view.Window
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import java.util.HashMap
import java.util.regex.Pattern
import ui.BaseController
import ui.ThemeColors
import alook.browser.theme.WindowHelper
import util.ImageSizeUtils

/**
 * 浏览器轻量工具（Dimens），含尺寸、下载文件名、请求头、系统栏样式等。
 */
object Dimens {
    /** The engine's cookie store, through which the download requests get their cookies. */
    @JvmStatic val ioHelper: alook.browser.theme.IoHelper.Companion get() = alook.browser.theme.IoHelper

    /**
     * Kept as a float and not rounded, unlike the SIZE_ fields: at density 2.0 it is 29.0.
     */
    @JvmField
    val TEXT_SIZE_14_5 = 14.5f * getDensity()
    /**
     * The SIZE_ values are pixel counts fixed when Dimens is first initialized, so a later change
     * of display density is not picked up. Example: 16dp at density 2.625 gives 42.0, so SIZE_16DP
     * is 42.
     */
    @JvmField
    val SIZE_111DP = 111.dpToPx()
    @JvmField
    val SIZE_112DP = 112.dpToPx()
    @JvmField
    val SIZE_12DP = 12.dpToPx()
    @JvmField
    val SIZE_14DP = 14.dpToPx()
    @JvmField
    val SIZE_16DP = 16.dpToPx()
    @JvmField
    val SIZE_20DP = 20.dpToPx()
    @JvmField
    val SIZE_28DP = 28.dpToPx()
    @JvmField
    val SIZE_2DP = 2.dpToPx()
    @JvmField
    val SIZE_30DP = 30.dpToPx()
    @JvmField
    val SIZE_3DP = 3.dpToPx()
    @JvmField
    val SIZE_44DP = 44.dpToPx()
    @JvmField
    val SIZE_48DP = 48.dpToPx()
    @JvmField
    val SIZE_4DP = 4.dpToPx()
    @JvmField
    val SIZE_51DP = 51.dpToPx()
    @JvmField
    val SIZE_52DP = 52.dpToPx()
    @JvmField
    val SIZE_57DP = 57.dpToPx()
    @JvmField
    val SIZE_58DP = 58.dpToPx()
    @JvmField
    val SIZE_5DP = 5.dpToPx()
    @JvmField
    val SIZE_6DP = 6.dpToPx()
    @JvmField
    var mainSizeOffset = 0
    @JvmField
    val SIZE_8DP = 8.dpToPx()
    @JvmField
    val SIZE_10DP = 10.dpToPx()
    /**
     * Converted by its own dpToPx call, so it equals SIZE_12DP without sharing it; the _ALIAS
     * fields further down reuse the earlier field instead.
     */
    @JvmField
    val SIZE_12DP_ALIAS = 12.dpToPx()
    @JvmField
    val SIZE_2DP_ALIAS = 2.dpToPx()
    @JvmField
    val SIZE_48DP_ALIAS = SIZE_48DP
    @JvmField
    val SIZE_8DP_ALIAS = SIZE_8DP
    @JvmField
    val SIZE_414DP = 414.dpToPx()
    @JvmField
    val SIZE_44DP_ALIAS = SIZE_44DP
    @JvmField
    val SIZE_74DP = 74.dpToPx()
    /**
     * Chosen once from AppContext.darkMode at initialization; switching the mode afterwards does
     * not change it.
     */
    @JvmField
    val SIZE_DEFAULT: Int =
        if (AppContext.darkMode) SIZE_16DP else SIZE_14DP
    /**
     * 44dp and 4dp are each rounded on their own before adding, so the sum can differ by a pixel
     * from a direct 48dp conversion.
     */
    @JvmField
    val SIZE_SUM: Int = SIZE_44DP_ALIAS + SIZE_4DP
    /**
     * Shared mutable state starting at null, 0 or false; Dimens never assigns appController or the
     * vars below, and it reads only toolbarSize, in bottomBarHeight.
     */
    @JvmField
    var appController: BaseController? = null
    /** The cookie store under the name the downloads screen uses. */
    val cookieManager get() = ioHelper
    @JvmField
    var densityScale = 0f
    @JvmField
    var lastSizeSample = 0
    @JvmField
    var menuSize = 0
    @JvmField
    var statusFlagEnabled = false
    @JvmField
    var tabSize = 0
    @JvmField
    var toolbarSize = 0
    /** The soft keyboard is taken as shown when the screen's content is this much shorter than its window. */
    @JvmField
    val keyboardThreshold = 100.dpToPx()

    /**
     * Reads the density from the application's display metrics on each call; the fields above
     * capture it only once.
     */
    @JvmStatic
    fun getDensity(): Float {
        val metrics = AppContext.getAppContext()
            .getResources().getDisplayMetrics()
        return metrics.density
    }

    /**
     * Tries name sources in order and returns at the first that yields a usable name; the result
     * is never empty because the last fallback hashes the URL.
     */
    fun guessDownloadFileName(
        url: String,
        contentDisposition: String?,
        mimeType: String?,
        suggestedName: String
    ): String {
        if (!contentDisposition.isNullOrEmpty()) {
            for (part in contentDisposition.split(";")) {
                // For a part like filename*=UTF-8''na%C3%AFve.txt, splitting on the apostrophe
                // gives three pieces, and the last, na%C3%AFve.txt, is the URL-encoded name. It is
                // returned only if it still has an extension after decoding and cleaning;
                // otherwise the loop moves on to the next part.
                if (part.contains("filename*=")) {
                    // filename*= 的最后一段为编码后的文件名
                    val segments = part.split("'")
                    val encoded = segments.lastOrNull()
                    val decoded = if (encoded != null) cleanFileName(
                        UrlUtils.urlDecode(encoded.replace("\"", ""))
                    ) else null
                    if (!decoded.isNullOrEmpty() && UrlUtils.getFileExtension(decoded).isNotEmpty()) {
                        return decoded
                    }
                }
            }
        }

        var fileName = ""
        // The pattern needs = right after filename and optional spaces, so it skips filename*=
        // parts. For attachment; filename="a b.pdf" group 1 is a b.pdf, and for attachment;
        // filename=report.csv group 2 gives report.csv after trimming.
        val fnMatcher = if (!contentDisposition.isNullOrEmpty())
            Pattern.compile(
                "(?:^|;)\\s*filename\\s*=\\s*(?:\"([^\"]*)\"|([^;]*))",
                Pattern.CASE_INSENSITIVE
            ).matcher(contentDisposition)
        else null
        if (fnMatcher != null && fnMatcher.find()) {
            val quoted = fnMatcher.group(1)
            fileName = if (quoted != null) quoted else fnMatcher.group(2).trim()
        }

        // The suggested name is sanitized and cut to at most 240 UTF-8 bytes. A name made only of
        // dots, such as .., is dropped, and so is an empty one, because the loop then leaves
        // allDots true.
        var cleanSuggested = UrlUtils.truncateUtf8Bytes(
            240, UrlUtils.sanitizeFileName(suggestedName)
        )
        var allDots = true
        for (ch in cleanSuggested) {
            if (ch != '.') {
                allDots = false
                break
            }
        }
        if (allDots) {
            cleanSuggested = ""
        }

        // The suggested name is used only when the header gave none; useSuggested then keeps it
        // from being replaced by URL guesses or URL-decoded again.
        var useSuggested = false
        if (fileName.isEmpty() && cleanSuggested.isNotEmpty()) {
            fileName = cleanSuggested
            useSuggested = true
        }

        // With no name yet, Android's URLUtil guesses one from the URL and header, first without
        // the MIME type.
        if (fileName.isEmpty()) {
            fileName = URLUtil.guessFileName(url, contentDisposition, null as String?)
        }
        val extension = UrlUtils.getFileExtension(fileName)
        // A missing or bin extension gets a second URLUtil guess that also sees the MIME type,
        // unless the caller's name is in use.
        if (extension.isEmpty() || extension == "bin") {
            if (!useSuggested) {
                fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
            }
        }

        // Header and URL names are decoded and cleaned here; a suggested name was already
        // sanitized above.
        var param = if (useSuggested) fileName else cleanFileName(UrlUtils.urlDecode(fileName))
        // This is the extension of fileName before decoding. If it is empty or bin, the MIME
        // type's extension is appended: data with application/pdf becomes data.pdf. A null or
        // unknown MIME type adds nothing.
        val decoded = UrlUtils.getFileExtension(fileName)
        if (decoded.isEmpty() || decoded == "bin") {
            val mimeTypeMap = MimeTypeMap.getSingleton()
            val safeMime = mimeType ?: ""
            val ext = mimeTypeMap.getExtensionFromMimeType(safeMime)
            val mimeExt = if (ext != null) ext else ""
            if (mimeExt.isNotEmpty()) {
                param = param + "." + mimeExt
            }
        }
        // Cleaning can empty the name, for example a header name made only of dots; the hex digest
        // from UrlUtils.md5Hex of the URL plus .bin then keeps the result non-empty.
        if (param.isEmpty()) {
            param = UrlUtils.md5Hex(url) + ".bin"
        }
        return param
    }

    /**
     * Returns an empty string for a name that is empty or only dots after sanitizing, so callers
     * treat it as no name.
     */
    private fun cleanFileName(name: String): String {
        val cleaned = UrlUtils.sanitizeFileName(name)
        return if (cleaned.all { it == '.' }) "" else cleaned
    }

    /**
     * An empty suggestion is dropped by the all-dots check, so only the header, URL and MIME type
     * decide the name.
     */
    fun guessFileNameSimple(url: String, contentDisposition: String?, mimeType: String?): String {
        return guessDownloadFileName(url, contentDisposition, mimeType, "")
    }

    /**
     * Cookie is set only when origin is null or empty. It then comes from the first of
     * cookieSource, referer and referer2 that passes NonEmptyStringPredicate and for which
     * UrlResolver.resolve returns non-null, and only if that value is non-empty.
     */
    fun buildRequestHeaders(
        userAgent: String?,
        referer: String?,
        origin: String?,
        cookieSource: String?,
        referer2: String?
    ): HashMap<String, String> {
        val map = HashMap<String, String>()
        map.put("Accept", "*/*")
        if (!userAgent.isNullOrEmpty()) {
            map.put("User-Agent", userAgent)
        }
        if (!origin.isNullOrEmpty()) {
            map.put("Origin", origin)
        } else {
            val candidates = sequenceOf(cookieSource, referer, referer2)
                .filterNotNull()
                .filter { NonEmptyStringPredicate.test(it) }
            // The sequence is lazy, so resolve is called only until the first non-null result.
            val firstCandidate = candidates.mapNotNull { UrlResolver.resolve(it) }
                .firstOrNull()
            if (!firstCandidate.isNullOrEmpty()) {
                map.put("Cookie", firstCandidate)
            }
        }
        // Referer is added whether or not Origin was, and comes from the referer argument alone.
        if (!referer.isNullOrEmpty()) {
            map.put("Referer", referer)
        }
        return map
    }

    @JvmStatic
    fun postDelayed2(delay: Long, block: () -> Unit) {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, and the block runs on that same thread. postDelayed below always uses the main
        // handler instead.
        val handler = Handler()
        handler.postDelayed(
            { block() },
            delay
        )
    }

    fun postToMainThread(block: () -> Unit) {
        // Uses AppContext.mainHandler; the top-level postToMainThread at the end of the file posts
        // through AppUtils.mainHandler instead.
        val handler = AppContext.mainHandler
        handler.post { block() }
    }

    /**
     * Multiplies by the current density and rounds through ImageSizeUtils.roundToInt. The JvmName
     * keeps this member extension's JVM signature apart from the static dpToPx(Int) overload.
     */
    @JvmName("intDpToPx") fun Int.dpToPx(): Int {
        return ImageSizeUtils.roundToInt(getDensity() * this)
    }

    fun dpToPxF(dp: Float): Int {
        return ImageSizeUtils.roundToInt(getDensity() * dp)
    }

    @JvmStatic fun getStringRes(resId: Int): String {
        val context = AppContext.getAppContext()
        return context.getString(resId)
    }

    fun setStatusBarLaidOut(window: Window?, visible: Boolean) {
        if (window == null) return
        val decorView = window.getDecorView()
        if (decorView == null) return
        // visible = true clears bit 0x10 and false sets it, keeping the other bits; 0x10 is the
        // same flag setLightNavigationBar toggles.
        val visibility = decorView.getSystemUiVisibility()
        val newVisibility = if (visible) {
            visibility and 0x10.inv()
        } else {
            visibility or 0x10
        }
        decorView.setSystemUiVisibility(newVisibility)
    }

    fun setNavigationBarLaidOut(window: Window?, visible: Boolean) {
        if (window == null) return
        val decorView = window.getDecorView()
        if (decorView == null) return
        val visibility = decorView.getSystemUiVisibility()
        val newVisibility = if (visible) {
            // 8192 is 0x2000, the flag setLightStatusBar toggles; visible = true clears it.
            visibility and 8192.inv()
        } else {
            visibility or 8192
        }
        decorView.setSystemUiVisibility(newVisibility)
    }

    /**
     * Colors the navigation bar, then through setStatusBarLaidOut clears bit 0x10 when
     * DarkTheme.isDarkOnly() is true and sets it otherwise.
     */
    fun toolbarBackgroundColor(window: Window) {
        window.setNavigationBarColor(ThemeColors.primaryTextColor)
        setStatusBarLaidOut(window, DarkTheme.isDarkOnly())
    }

    /**
     * Read anew on each call from the default display of the WindowManager that WindowHelper
     * returns, in pixels.
     */
    fun getScreenHeight(): Int {
        val context = AppContext.getAppContext()
        val wm =
            WindowHelper.getWindowManager(context)
        val display = wm.getDefaultDisplay()
        return display.getHeight()
    }

    fun getScreenWidth(): Int {
        val context = AppContext.getAppContext()
        val wm =
            WindowHelper.getWindowManager(context)
        val display = wm.getDefaultDisplay()
        return display.getWidth()
    }

    // Sizes the screens lay out with; like the SIZE_ fields, converted once with the density then.
    @JvmField val spacing = SIZE_8DP
    @JvmField val smallSpacing = SIZE_4DP
    @JvmField val tinySpacing = SIZE_2DP
    @JvmField val itemSpacing = SIZE_8DP
    @JvmField val lineSpacing = SIZE_4DP
    @JvmField val sideMargin = SIZE_16DP
    @JvmField val horizontalMargin = SIZE_16DP
    @JvmField val defaultSideMargin = SIZE_16DP
    @JvmField val edgeMargin = SIZE_16DP
    @JvmField val marginLarge = SIZE_16DP
    @JvmField val smallMargin = SIZE_12DP
    @JvmField val marginSmall = SIZE_8DP
    @JvmField val paddingLarge = SIZE_16DP
    @JvmField val horizontalPadding = SIZE_12DP
    @JvmField val smallPadding = SIZE_4DP
    @JvmField val emptyPadding = SIZE_16DP
    @JvmField val buttonPadding = SIZE_8DP
    @JvmField val buttonMargin = SIZE_8DP
    @JvmField val addButtonMargin = SIZE_8DP
    @JvmField val navButtonMargin = SIZE_8DP
    @JvmField val navigationItemMarginEnd = SIZE_8DP
    @JvmField val iconMarginStart = SIZE_16DP
    @JvmField val textMarginStart = SIZE_16DP
    @JvmField val textBlockOffset = SIZE_4DP
    @JvmField val barHeight = SIZE_44DP
    @JvmField val toolbarHeight = SIZE_44DP
    @JvmField val searchBarHeight = SIZE_44DP
    @JvmField val navBarHeight = SIZE_48DP
    @JvmField val controlSize = SIZE_44DP
    @JvmField val rowHeight = SIZE_48DP
    @JvmField val cellHeight = SIZE_48DP
    @JvmField val defaultRowHeight = SIZE_48DP
    @JvmField val minRowHeight = SIZE_44DP
    @JvmField val buttonMinWidth = SIZE_48DP
    @JvmField val minButtonWidth = SIZE_48DP
    @JvmField val minItemWidth = SIZE_48DP
    @JvmField val buttonWidth = SIZE_44DP
    @JvmField val iconButtonWidth = SIZE_44DP
    @JvmField val swipeButtonWidth = SIZE_74DP
    @JvmField val deleteButtonWidth = SIZE_74DP
    @JvmField val iconSize = SIZE_52DP
    @JvmField val smallIconSize = SIZE_20DP
    @JvmField val CORNER_RADIUS = SIZE_10DP
    @JvmField val cornerRadius = SIZE_10DP
    @JvmField val ELEVATION = SIZE_4DP.toFloat()
    @JvmField val popupElevation = SIZE_8DP.toFloat()
    @JvmField val fadeDistance = SIZE_44DP.toFloat()
    /**
     * One raw pixel, not converted from dp.
     */
    @JvmField val hairline = 1
    @JvmField val readerTopExtra = SIZE_44DP
    @JvmField val readerBottomExtra = SIZE_44DP
    @JvmField val floatingButtonWidth = SIZE_112DP
    @JvmField val floatingButtonHeight = SIZE_74DP
    @JvmField val floatingBottomOffset = SIZE_58DP
    /**
     * Read from ViewConfiguration once, at initialization, in device pixels.
     */
    @JvmField val touchSlop = android.view.ViewConfiguration.get(AppContext.getAppContext()).scaledTouchSlop

    @JvmStatic fun getSpacing() = spacing
    @JvmStatic fun getSectionSpacing() = SIZE_16DP
    @JvmStatic fun margin() = sideMargin
    @JvmStatic fun getMargin() = sideMargin
    @JvmStatic fun getSideMargin() = sideMargin
    @JvmStatic fun getSideMarginWide() = SIZE_20DP
    @JvmStatic fun getHorizontalMargin() = horizontalMargin
    @JvmStatic fun getStartMargin() = sideMargin
    @JvmStatic fun getEndMargin() = sideMargin
    @JvmStatic fun getInnerMargin() = smallMargin
    @JvmStatic fun getDialogPadding() = SIZE_20DP
    @JvmStatic fun buttonPadding() = buttonPadding
    @JvmStatic fun getButtonSize() = controlSize
    @JvmStatic fun getControlSize() = controlSize
    @JvmStatic fun getIconSize() = SIZE_28DP
    @JvmStatic fun getToolbarHeight() = toolbarHeight
    @JvmStatic fun getActionBarHeight() = SIZE_48DP
    @JvmStatic fun tabBarHeight() = SIZE_44DP
    @JvmStatic fun tabBarBottomMargin() = 0
    /**
     * Returns the mutable toolbarSize, so unlike its neighbours this value can change between
     * calls.
     */
    @JvmStatic fun bottomBarHeight() = toolbarSize
    @JvmStatic fun getSegmentHeight() = SIZE_30DP
    @JvmStatic fun itemHeight() = rowHeight
    @JvmStatic fun getRowHeight() = rowHeight
    @JvmStatic fun getStatusBarHeight(): Int = ViewUtils.statusBarHeight(AppContext.getAppContext())
    /**
     * Recomputed on each read, not cached.
     */
    @JvmStatic val statusBarHeight: Int @JvmName("statusBarHeightValue") get() = getStatusBarHeight()
    @JvmStatic fun density(): Float = getDensity()
    /**
     * Both overloads round the converted value: 10 at density 1.5 gives 15, and 2.5f at density
     * 2.0 gives 5.
     */
    @JvmStatic fun dpToPx(dp: Int): Int = dp.dpToPx()
    @JvmStatic fun dpToPx(dp: Float): Int = dpToPxF(dp)
    @JvmStatic fun dp(dp: Int): Int = dp.dpToPx()
    /**
     * Math.round rounds halves up: 1.5dp at density 3.0 gives 4.5, returned as 5.
     */
    @JvmStatic fun roundDpToPx(dp: Float): Int = Math.round(dp * getDensity())
    @JvmStatic fun screenWidth(): Int = getScreenWidth()
    @JvmStatic fun screenHeight(): Int = getScreenHeight()
    @JvmStatic fun getString(resId: Int): String = getStringRes(resId)
    @JvmStatic fun string(resId: Int): String = getStringRes(resId)
    /** Flags for a PendingIntent that the system may not change. */
    @JvmStatic fun pendingIntentFlags(): Int =
        android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE

    // The main thread.
    @JvmStatic fun post(block: () -> Unit) { AppContext.mainHandler.post { block() } }
    /**
     * Always posts on the main handler, whatever thread calls it; runDelayed is the same call.
     */
    @JvmStatic fun postDelayed(delay: Long, block: () -> Unit) { AppContext.mainHandler.postDelayed({ block() }, delay) }
    @JvmStatic fun runDelayed(delay: Long, block: () -> Unit) = postDelayed(delay, block)

    // System bars: "light" bars have dark icons.
    @JvmStatic fun setLightStatusBar(window: Window, light: Boolean) = setSystemUiFlag(window, 0x2000, light)
    @JvmStatic fun setLightNavigationBar(window: Window, light: Boolean) = setSystemUiFlag(window, 0x10, light)
    /**
     * Sets or clears one bit and keeps the rest: with visibility 0x2010 and flag 0x10, on gives
     * 0x2010 and off gives 0x2000.
     */
    private fun setSystemUiFlag(window: Window, flag: Int, on: Boolean) {
        val decorView = window.decorView
        decorView.systemUiVisibility = if (on) decorView.systemUiVisibility or flag else decorView.systemUiVisibility and flag.inv()
    }
    /**
     * Colors the navigation bar and turns on the light flag, for dark icons, whenever no dark
     * theme is active.
     */
    @JvmStatic fun applyNavigationBarStyle(window: Window) {
        window.navigationBarColor = ThemeColors.primaryTextColor
        setLightNavigationBar(window, !DarkTheme.isDarkAny)
    }
    /** Lays a popup window out above the content, with its elevation. */
    @JvmStatic fun setupWindow(window: Window) {
        // The transparent background leaves only the window's content visible.
        window.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        window.setElevation(popupElevation)
    }
}
/**
 * Posts through AppUtils.mainHandler, not the AppContext handler that Dimens.postToMainThread
 * uses, and returns post's Boolean result.
 */
fun postToMainThread(block: () -> Unit) = AppUtils.mainHandler.post { block() }

/** The navigation bar of a sheet's window follows the theme (Dimens.applyNavigationBarStyle). */
fun Window.applyNavigationBarStyle() = Dimens.applyNavigationBarStyle(this)
