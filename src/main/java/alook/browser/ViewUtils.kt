/*
 * Gathers the view, text, message, progress, menu, file and record helpers that the screens share,
 * with top-level extensions at the end that forward to them. The visibility setters read their
 * flag in two ways: setVisibleOrGone, setGone and the visibleOrGone, isGone, setVisible and
 * visible extensions take "gone", while ViewUtils.setVisible and the invisible variants take
 * "visible". Toasts are posted through AppUtils.mainHandler with the application context, so any
 * thread may call them. Only one progress HUD is tracked at a time, in progressHud: each show
 * dismisses the one before it, and dismissProgress clears the field only for the HUD that is still
 * current. Long-press menus are built fresh on each press, and each item's id is its index in the
 * list.
 */
package alook.browser

import alook.browser.theme.ThemeColors
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.webkit.MimeTypeMap
import android.graphics.BitmapFactory
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import app.data.Site
import com.bumptech.glide.Glide
import com.kaopiz.kprogresshud.KProgressHUD
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Locale

/**
 * View, message, progress and file helpers shared by the screens.
 */
object ViewUtils {
    // Visibility. setVisibleOrGone and setGone take "gone"; the others take "visible".
    @JvmStatic fun setVisibleOrGone(view: View, gone: Boolean) {
        // Only GONE or VISIBLE are ever set; INVISIBLE, which keeps the layout space, comes only
        // from setVisibleOrInvisible.
        view.visibility = if (gone) View.GONE else View.VISIBLE
    }
    @JvmStatic fun setGone(view: View, gone: Boolean) = setVisibleOrGone(view, gone)
    /**
     * Inverts the flag, so setVisible(view, true) calls setVisibleOrGone(view, false) and the view
     * becomes VISIBLE.
     */
    @JvmStatic fun setVisible(view: View, visible: Boolean) = setVisibleOrGone(view, !visible)
    @JvmStatic fun setVisibleOrInvisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
    /**
     * INVISIBLE and GONE both give false, and the parents' visibility is not checked.
     */
    @JvmStatic fun isVisible(view: View): Boolean = view.visibility == View.VISIBLE
    /**
     * Does nothing when the view has no parent or its parent is not a ViewGroup.
     */
    @JvmStatic fun removeFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }
    /**
     * Reaches only the direct children, so grandchildren keep their own visibility.
     */
    @JvmStatic fun hideChildren(view: View) = forEachChild(view) { it.visibility = View.GONE }
    @JvmStatic fun showAllChildren(view: View) = forEachChild(view) { it.visibility = View.VISIBLE }
    /**
     * Detaches the click, long-click and touch listeners of the direct children only; nested views
     * keep theirs.
     */
    @JvmStatic fun clearChildListeners(group: ViewGroup) = forEachChild(group) {
        it.setOnClickListener(null)
        it.setOnLongClickListener(null)
        it.setOnTouchListener(null)
    }
    /**
     * A view that is not a ViewGroup has no children here, so the action is never called.
     */
    private fun forEachChild(view: View, action: (View) -> Unit) {
        val group = view as? ViewGroup ?: return
        for (i in 0 until group.childCount) action(group.getChildAt(i))
    }
    /**
     * Drops the scroll listeners and the pooled spare views; the adapter and the views on screen
     * stay.
     */
    @JvmStatic fun releaseRecyclerView(recyclerView: RecyclerView) {
        recyclerView.clearOnScrollListeners()
        recyclerView.recycledViewPool.clear()
    }

    // Backgrounds and strokes.
    private fun themeDrawable(view: View, attr: Int) = TypedValue().let {
        // With resolveRefs true, resourceId is filled in when the attribute points at a drawable
        // resource.
        view.context.theme.resolveAttribute(attr, it, true)
        // A resourceId of 0 (attribute missing or not a resource) gives null, and assigning null
        // removes the view's background.
        if (it.resourceId != 0) view.context.getDrawable(it.resourceId) else null
    }
    @JvmStatic fun setSelectableBorderlessBackground(view: View) {
        // The borderless ripple is not clipped to the view's bounds, which suits icon buttons.
        view.background = themeDrawable(view, android.R.attr.selectableItemBackgroundBorderless)
    }
    @JvmStatic fun setSelectableBackground(view: View) {
        view.background = themeDrawable(view, android.R.attr.selectableItemBackground)
    }
    @JvmStatic fun applyRipple(view: View) = setSelectableBorderlessBackground(view)
    @JvmStatic fun applyClickEffect(view: View) = setSelectableBorderlessBackground(view)
    @JvmStatic fun applyItemBackground(view: View) = setSelectableBackground(view)
    @JvmStatic fun applyButtonBackground(view: View) = setSelectableBackground(view)
    /**
     * Replaces any existing background with a flat colour fill; [radius] is in pixels, and any
     * Number (Int or Float) is accepted.
     */
    @JvmStatic fun setRoundedBackground(view: View, color: Int, radius: Number) {
        view.background = GradientDrawable().apply {
            setColor(color)
            cornerRadius = radius.toFloat()
        }
    }
    /**
     * getOutline reads the view's width and height each time the outline is rebuilt, so the
     * rounded rect follows size changes.
     */
    @JvmStatic fun setCornerRadius(view: View, radius: Number) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) =
                outline.setRoundRect(0, 0, v.width, v.height, radius.toFloat())
        }
        // Without clipToOutline the outline would only shape the shadow; with it, the content is
        // clipped to the rounded corners.
        view.clipToOutline = true
    }
    /** Draws the text with a fine outline, a little heavier than regular. */
    @JvmStatic fun setThinStroke(textView: TextView) = setStroke(textView, 0.4f)
    @JvmStatic fun setThickStroke(textView: TextView) = setStroke(textView, 0.8f)
    /**
     * FILL_AND_STROKE widens each glyph by the stroke width in pixels. The setting is kept on the
     * TextView's own paint, so it lasts until something resets it.
     */
    private fun setStroke(textView: TextView, width: Float) {
        textView.paint.style = Paint.Style.FILL_AND_STROKE
        textView.paint.strokeWidth = width
        // Paint changes alone do not trigger a redraw.
        textView.invalidate()
    }

    // Text.
    @JvmStatic fun setTextSize(textView: TextView, sp: Float) = textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
    /**
     * setTextSizeSp, setFontSize and applyTextSize all take sp, the same as setTextSize.
     */
    @JvmStatic fun setTextSizeSp(textView: TextView, sp: Float) = setTextSize(textView, sp)
    @JvmStatic fun setFontSize(textView: TextView, sp: Float) = setTextSize(textView, sp)
    @JvmStatic fun applyTextSize(textView: TextView, sp: Float) = setTextSize(textView, sp)
    @JvmStatic fun setEllipsizeEnd(textView: TextView) {
        textView.ellipsize = TextUtils.TruncateAt.END
    }
    /**
     * A single line is needed for the end ellipsis to cut one line of text; on several lines it
     * would only shorten the last.
     */
    @JvmStatic fun applyEllipsize(textView: TextView) {
        textView.setSingleLine(true)
        setEllipsizeEnd(textView)
    }
    /**
     * Asks for the platform's "sans-serif-medium" family in normal style.
     */
    @JvmStatic fun applyMediumFont(textView: TextView) {
        textView.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }
    @JvmStatic fun applyTypeface(textView: TextView) {
        textView.typeface = Typeface.DEFAULT_BOLD
    }
    @JvmStatic fun styleTitle(textView: TextView) {
        applyMediumFont(textView)
        textView.setTextColor(ThemeColors.primaryTextColor)
    }
    /**
     * The text colour is applied only when the view is a TextView; any other view gets just the
     * background.
     */
    @JvmStatic fun applyItemStyle(view: View) {
        setSelectableBackground(view)
        (view as? TextView)?.setTextColor(ThemeColors.primaryTextColor)
    }
    /** Shows [text] with every case-insensitive occurrence of [query] in the accent colour. */
    @JvmStatic fun highlightQuery(textView: TextView, text: String?, query: String?) {
        // Null text is shown as an empty string.
        val content = text ?: ""
        val spannable = SpannableString(content)
        if (!query.isNullOrEmpty()) {
            // Both strings are lower-cased with Locale.ROOT, so the match ignores case, and the
            // spans are placed at the lower-case offsets on the original text.
            val lower = content.lowercase(Locale.ROOT)
            val needle = query.lowercase(Locale.ROOT)
            // Example: text "Foo foo", query "FOO": the lower-case forms "foo foo" and "foo" match
            // at 0 and 4, giving spans 0..3 and 4..7.
            var start = lower.indexOf(needle)
            while (start >= 0) {
                spannable.setSpan(ForegroundColorSpan(ThemeColors.accentColor), start, start + needle.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The search resumes after the end of the match, so matches never overlap: "aaa"
                // with "aa" gets one span, at 0..2.
                start = lower.indexOf(needle, start + needle.length)
            }
        }
        // Always replaces the text, even when there is nothing to highlight, so earlier spans are
        // dropped.
        textView.text = spannable
    }
    @JvmStatic fun setHighlightedText(textView: TextView, text: String?, query: String?) = highlightQuery(textView, text, query)
    @JvmStatic fun getTextString(editText: EditText): String = editText.text.toString()
    /**
     * Locale.ENGLISH keeps case rules the same on every device locale; a Turkish locale, for
     * example, would map "I" to a dotless i.
     */
    @JvmStatic fun toLowerCaseText(text: String): String = text.lowercase(Locale.ENGLISH)
    /** The file's extension in lower case, "" when it has none. */
    @JvmStatic fun readLowerCaseText(file: File): String = toLowerCaseText(file.extension)
    @JvmStatic fun getExtension(file: File): String = readLowerCaseText(file)
    /**
     * Example: " .MP4 " gives "mp4"; every leading dot is removed, so "..jpg" gives "jpg".
     */
    @JvmStatic fun normalizeSuffix(suffix: String): String = suffix.trim().trimStart('.').lowercase(Locale.ENGLISH)
    /** "zh_CN", "zh-cn" and "ZH-CN" are the same language tag. */
    @JvmStatic fun normalizeLanguage(tag: String?): String = (tag ?: "").trim().replace('_', '-').lowercase(Locale.ENGLISH)

    // Messages. A short toast on the main thread.
    @JvmStatic fun showMessage(context: Context, message: CharSequence?) {
        // A null or empty message shows nothing.
        if (message.isNullOrEmpty()) return
        AppUtils.mainHandler.post { Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show() }
    }
    @JvmStatic fun showErrorResId(activity: Context, errorText: Int) = showMessage(activity, activity.getString(errorText))
    /**
     * A fragment that is not attached has no context, so nothing is shown.
     */
    @JvmStatic fun showErrorResId(fragment: Fragment, errorText: Int) { fragment.context?.let { showErrorResId(it, errorText) } }
    @JvmStatic fun showErrorMessage(activity: Context, message: String?) = showMessage(activity, message)
    @JvmStatic fun showError(activity: Context, message: String?) = showMessage(activity, message)
    @JvmStatic fun showSuccessMessage(activity: Context, message: Int) = showMessage(activity, activity.getString(message))
    @JvmStatic fun showSuccessMessage(fragment: Fragment, message: Int) { fragment.context?.let { showSuccessMessage(it, message) } }
    @JvmStatic fun showLoadingMessage(activity: Context, message: Int) = showMessage(activity, activity.getString(message))
    @JvmStatic fun toast(context: Context, message: Int) = showMessage(context, context.getString(message))
    @JvmStatic fun showToast(context: Context, message: Int) = toast(context, message)
    @JvmStatic fun showToast(context: Context, message: String?) = showMessage(context, message)
    @JvmStatic fun showToastRes(context: Context, message: Int) = toast(context, message)
    /**
     * The platform's "OK" string.
     */
    @JvmStatic val doneMessage: String get() = AppUtils.appContext.getString(android.R.string.ok)
    /** Copies [text] and says so. */
    @JvmStatic fun copyToClipboard(context: Context, text: String?) {
        // Without a clipboard service nothing is copied and no message is shown.
        val clipboard = context.getSystemService(ClipboardManager::class.java) ?: return
        // A null text is copied as an empty string, and the clip has no label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text ?: ""))
        showMessage(context, context.getString(R.string.copied))
    }
    @JvmStatic fun copyHint(context: Context, text: String?) = copyToClipboard(context, text)
    @JvmStatic fun getClipboardText(): String? {
        val clipboard = AppUtils.appContext.getSystemService(ClipboardManager::class.java) ?: return null
        val clip = clipboard.primaryClip ?: return null
        // Only the first item is read, coerced to text (a URI or intent item becomes its text
        // form); an empty clip gives null.
        return if (clip.itemCount > 0) clip.getItemAt(0).coerceToText(AppUtils.appContext)?.toString() else null
    }
    @JvmStatic fun clipboardText(): String? = getClipboardText()

    // Progress: one HUD at a time, kept in progressHud until dismissed.
    @JvmField var progressHud: KProgressHUD? = null
    /**
     * Always 0, so no delay.
     */
    @JvmStatic val defaultProgressDelay: Long = 0L
    @JvmStatic fun showProgress(activity: Activity, message: Int? = null, onCancel: (() -> Unit)? = null): KProgressHUD {
        // Dismissing the old HUD first keeps only one on screen; without it, a HUD shown earlier
        // would stay up and untracked.
        progressHud?.dismiss()
        val hud = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        if (message != null) hud.setLabel(activity.getString(message))
        // The HUD can be cancelled only when there is an onCancel, which then runs on cancel.
        hud.setCancellable(onCancel != null)
        if (onCancel != null) hud.setCancellable { onCancel() }
        // Stored so dismissCurrentProgress and hideProgress can find it later.
        progressHud = hud.show()
        return hud
    }
    /** The same, with the Kotlin default mask: bit 1 leaves [message] out, bit 2 [onCancel]. */
    @JvmStatic fun showProgress(activity: Activity, message: Int?, onCancel: (() -> Unit)?, mask: Int): KProgressHUD =
        showProgress(activity, message.takeIf { mask and 2 == 0 }, onCancel.takeIf { mask and 4 == 0 })
    /**
     * No cancel action, so the HUD cannot be cancelled by the user.
     */
    @JvmStatic fun showDefaultProgress(activity: Activity, messageRes: Int? = null): KProgressHUD = showProgress(activity, messageRes)
    /**
     * A bar HUD running up to [max]; like showProgress, it replaces the tracked HUD.
     */
    @JvmStatic fun showProgressHud(activity: Activity, max: Int): KProgressHUD {
        progressHud?.dismiss()
        val hud = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.BAR_DETERMINATE).setMaxProgress(max)
        progressHud = hud.show()
        return hud
    }
    /**
     * The label is set after the HUD is already showing.
     */
    @JvmStatic fun showProgressWithStyle(activity: Activity, max: Int, message: Int): KProgressHUD =
        showProgressHud(activity, max).setLabel(activity.getString(message))
    @JvmStatic fun showProgressDialog(activity: Activity, message: Int? = null, onCancel: (() -> Unit)? = null): KProgressHUD =
        showProgress(activity, message, onCancel)
    /**
     * [activity] is not read here; any HUD may be passed, null included.
     */
    @JvmStatic fun dismissProgress(activity: Activity?, hud: KProgressHUD?) {
        hud?.dismiss()
        // Cleared only when this is the tracked HUD, so dismissing an older HUD leaves a newer one
        // tracked.
        if (hud === progressHud) progressHud = null
    }
    @JvmStatic fun dismissCurrentProgress(activity: Activity?) = dismissProgress(activity, progressHud)
    /**
     * The HUD is captured now, not when the delay ends: if another HUD is shown within [delay],
     * that newer one stays up and tracked.
     */
    @JvmStatic fun hideProgress(activity: Activity?, delay: Long) {
        val hud = progressHud
        AppUtils.mainHandler.postDelayed({ dismissProgress(activity, hud) }, delay)
    }

    // Menus and long presses.
    @JvmStatic fun addMenuItem(menu: PopupMenu, id: Int, title: Int, checked: Boolean) {
        // Only a checked item is made checkable; the item's order is its id.
        menu.menu.add(Menu.NONE, id, id, title).apply { if (checked) isCheckable = true; isChecked = checked }
    }
    /** A long press on [view] runs [onOpen], then opens a menu of [items]; the chosen index goes to [onItem]. */
    @JvmStatic fun setLongClickMenu(view: View, items: List<Int>, onItem: (Int) -> Unit) = setupContextMenu(view, items, onItem) {}
    /**
     * Like setLongClickMenu: nothing runs before the menu opens.
     */
    @JvmStatic fun setupTouchListener(view: View, items: List<Int>, onItem: (Int) -> Unit) = setLongClickMenu(view, items, onItem)
    /** A long press offers the one action [title]. */
    @JvmStatic fun setupTouchListener(view: View, title: String, onAction: () -> Unit) =
        showMenuOnLongClick(view, listOf(title), {}) { onAction() }
    /**
     * String ids are turned into titles once, when the listener is set, with the view's context.
     */
    @JvmStatic fun setupContextMenu(view: View, items: List<Int>, onItem: (Int) -> Unit, onOpen: () -> Unit) =
        showMenuOnLongClick(view, items.map { view.context.getString(it) }, onOpen, onItem)
    /**
     * Each long press builds a new themed popup. Item ids are indexes, so with items [A, B],
     * tapping B calls onItem(1).
     */
    private fun showMenuOnLongClick(view: View, titles: List<String>, onOpen: () -> Unit, onItem: (Int) -> Unit) {
        view.setOnLongClickListener {
            onOpen()
            val menu = DarkTheme.createPopupMenu(view.context, view)
            titles.forEachIndexed { index, title -> menu.menu.add(Menu.NONE, index, index, title) }
            // Returning true marks the menu click as handled.
            menu.setOnMenuItemClickListener { onItem(it.itemId); true }
            menu.show()
            // Returning true consumes the long press, so the view does not also get a click for
            // it.
            true
        }
    }
    /** A long press on [view] runs [onLongPress], then opens a menu of [items]; a tap stays the view's own. */
    @JvmStatic fun setupTouchAndLongClick(view: View, items: List<Int>, onItem: (Int) -> Unit, onLongPress: () -> Unit) =
        setupContextMenu(view, items, onItem, onLongPress)
    /**
     * The "isHapticFeedback" preference counts as on until it is set; a null view does nothing.
     */
    @JvmStatic fun performHapticFeedbackIfEnabled(view: View?) {
        if (AppUtils.getBoolean2("isHapticFeedback", true)) view?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }
    /**
     * The button is added last to [parent]: as wide as its icon and as tall as the parent (-2
     * wrap, -1 match), with the icon centred and a borderless ripple.
     */
    @JvmStatic fun addImageButton(parent: ViewGroup, icon: Int, listener: View.OnClickListener): ImageButton {
        val button = ImageButton(parent.context)
        button.setImageResource(icon)
        button.scaleType = ImageView.ScaleType.CENTER
        setSelectableBorderlessBackground(button)
        button.setOnClickListener(listener)
        parent.addView(button, FrameLayout.LayoutParams(-2, -1))
        return button
    }
    /**
     * Going backward slides in from the left; any other change fades. The caller adds the
     * fragments and commits.
     */
    @JvmStatic fun createAnimatedTransaction(manager: FragmentManager, backward: Boolean): FragmentTransaction {
        val transaction = manager.beginTransaction()
        if (backward) transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        else transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        return transaction
    }

    // Letter avatars for sites without an icon.
    @JvmStatic fun showLetterAvatar(viewMode: Int, site: Site, imageView: ImageView, captionView: TextView) {
        // INVISIBLE keeps the image's space, so the letter shows in its place without moving the
        // layout.
        imageView.visibility = View.INVISIBLE
        captionView.visibility = View.VISIBLE
        val host = UrlUtils.parseUri(site.url).host?.removePrefix("www.") ?: site.url
        captionView.text = host.take(1).uppercase(Locale.ROOT)
    }
    /** The site's icon (its own or the fetched one) in [imageView], with the letter avatar while there is none. */
    @JvmStatic fun setImageOrAvatar(radius: Int, site: Site, imageView: ImageView, captionView: TextView) {
        // The avatar is shown first, so a failed or slow load still leaves a letter in place.
        setCornerRadius(imageView, radius)
        showLetterAvatar(0, site, imageView, captionView)
        // With no icon url, any pending Glide load into this view is cleared, so a reused row does
        // not get the previous site's icon.
        val icon = site.iconUrl?.takeIf { it.isNotEmpty() } ?: return Glide.with(imageView).clear(imageView)
        Glide.with(imageView).load(icon).listener(ImageLoadListener(0, site, imageView, captionView)).into(imageView)
    }

    // Screen and system.
    @JvmStatic fun statusBarHeight(context: Context): Int {
        // Looks up the platform's own dimen by name; when it is not found, the height is 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
    @JvmStatic var pauseState = false
    /** Keeps the screen on while paused when [keepScreenOn], else lets it turn off. */
    @JvmStatic fun applyPauseState(activity: Activity, keepScreenOn: Boolean) {
        // FLAG_KEEP_SCREEN_ON holds only while this window is showing.
        if (keepScreenOn) activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else clearKeepScreenOn(activity)
    }
    @JvmStatic fun clearKeepScreenOn(activity: Activity) = activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    /** The remote configuration's decoder is not in the tree: see AesText.kt. */
    @JvmStatic fun decryptAes(text: String, userData: Boolean): String = text.decryptAes(userData)
    @JvmStatic fun openAppSettings(activity: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        // A context that is not an activity cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK.
        if (activity !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot see, which is read as
     * not installed.
     */
    @JvmStatic fun isPackageInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
    /** Lets the user pick an image; the result comes back with [requestCode]. */
    @JvmStatic fun pickImage(activity: Activity, requestCode: Int) {
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, requestCode)
    }

    // Files.
    @JvmStatic fun getTempDir(): File = File(AppUtils.appContext.cacheDir, "temp").apply { mkdirs() }
    /**
     * filesDir/TabState; this getter does not create it.
     */
    @JvmStatic val tabStateFile: File get() = File(AppUtils.appContext.filesDir, "TabState")
    /**
     * Creates TabState as a directory when it is missing.
     */
    @JvmStatic fun tabStateDir(): File = tabStateFile.apply { mkdirs() }
    /**
     * The folder is not created.
     */
    @JvmStatic fun childDir(parent: File, name: String): File = File(parent, name)
    /**
     * listFiles gives null when [dir] is not a directory or cannot be read; that becomes an empty
     * list.
     */
    @JvmStatic fun listFilesSafe(dir: File): List<File> = dir.listFiles()?.toList() ?: emptyList()
    /** The entries of [dir], without hidden ones unless [showHidden]. */
    @JvmStatic fun listFilesFiltered(dir: File, showHidden: Boolean): List<File> =
        listFilesSafe(dir).filter { showHidden || !it.name.startsWith(".") }
    /** [name] in [dir], or "name (1).ext", "name (2).ext"... when that is taken. */
    @JvmStatic fun uniqueFile(dir: File, name: String): File {
        // Example: with "a.txt" taken, base "a" and ext ".txt" give "a (1).txt", then "a (2).txt";
        // "a.b.c" keeps "a.b" as its base.
        var file = File(dir, name)
        val base = name.substringBeforeLast('.', name)
        // A name with no dot, or a leading-dot name such as ".bashrc", has no extension, so the
        // number goes at the end: ".bashrc (1)", "noext (1)".
        val ext = if (name.contains('.') && base.isNotEmpty()) "." + name.substringAfterLast('.') else ""
        var i = 1
        // Takes the first free name by checking exists(); i starts at 1 and counts up.
        while (file.exists()) file = File(dir, "${if (base.isEmpty()) name else base} (${i++})$ext")
        return file
    }
    /**
     * FileProvider throws IllegalArgumentException when the file is outside the paths configured
     * for this authority.
     */
    @JvmStatic fun fileToUri(file: File): Uri =
        FileProvider.getUriForFile(AppUtils.appContext, AppUtils.getFileProviderAuthority(), file)
    @JvmStatic fun fileToUriString(file: File): String = Uri.fromFile(file).toString()
    @JvmStatic fun writeObjectToFile(file: File, value: Any?) {
        file.parentFile?.mkdirs()
        // Java serialization: a value that is not Serializable throws, and the exception reaches
        // the caller.
        ObjectOutputStream(file.outputStream()).use { it.writeObject(value) }
    }
    /** The object saved in [file], or null when it is missing or unreadable. */
    @JvmStatic fun readObjectFromFile(file: File): Any? = try {
        // Any failure, whether the file is missing, the data is corrupt or the class does not
        // match, gives null.
        ObjectInputStream(file.inputStream()).use { it.readObject() }
    } catch (e: Exception) {
        null
    }
    /**
     * Copies a downloaded image into [dir] under [name] (or [title] and [index]), lets the media
     * scanner see it unless [skipScan], and returns it with its MIME type (read from the image
     * itself), or null when the copy fails. A [name] that is a URL gives its last path segment.
     */
    @JvmStatic fun saveDownloadedImage(source: File, dir: File, skipScan: Boolean, name: String?, title: String?, index: Int): Pair<File, String>? {
        return try {
            val segment = if (name != null && name.contains("://")) Uri.parse(name).lastPathSegment else name
            // Example: no name, title "Cat", index 2 gives "Cat_2"; index -1 gives "Cat"; no title
            // gives "image".
            var fileName = if (!segment.isNullOrEmpty()) segment else (title?.takeIf { it.isNotEmpty() } ?: "image") +
                (if (index >= 0) "_$index" else "")
            fileName = UrlUtils.sanitizeFileName(fileName)
            // inJustDecodeBounds reads only the image header, enough for the MIME type, without
            // decoding the pixels.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(source.path, options)
            val mimeType = options.outMimeType ?: "image/*"
            // Falls back to the source's extension, then to "jpg", when the MIME type has none.
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: source.extension.ifEmpty { "jpg" }
            // An extension is added only when the name has no dot: "Cat_2" with a PNG header
            // becomes "Cat_2.png", and uniqueFile makes it "Cat_2 (1).png" when that is taken.
            if (!fileName.contains('.')) fileName += ".$extension"
            dir.mkdirs()
            val target = uniqueFile(dir, fileName)
            // The source stays where it is; copyTo writes the copy into the free name.
            source.copyTo(target)
            // Without the scan, the gallery does not list the new file until it rescans on its
            // own.
            if (!skipScan) MediaScannerConnection.scanFile(AppUtils.appContext, arrayOf(target.absolutePath), null, null)
            target to mimeType
        } catch (e: Exception) {
            null
        }
    }

    // History records.
    /** The history record of [url] (records are keyed by the hash of the url). */
    @JvmStatic fun findPageByUrl(url: String): Site? =
        AppUtils.defaultRealm.where(Site::class.java)
            .equalTo("host", UrlUtils.md5Hex(UrlUtils.truncateToUrlLength(url))).findFirst()

    // Download records.
    /** Marks a download finished with [file] as its file. */
    @JvmStatic fun updateRealmWithFile(task: app.data.DownloadTask, file: File) =
        AppUtils.defaultRealm.executeTransaction(DownloadFileTransaction(task, file))
}

// The same helpers as extensions, for the Kotlin callers that use them so.
fun View.setVisibleOrGone(gone: Boolean) = ViewUtils.setVisibleOrGone(this, gone)
/**
 * Both directions read the flag as "gone": the getter is true only for GONE, so INVISIBLE reads as
 * false.
 */
var View.visibleOrGone: Boolean
    /**
     * The JvmName annotations give Java callers their own names for these accessors.
     */
    @JvmName("isVisibleOrGone") get() = visibility == View.GONE
    @JvmName("assignVisibleOrGone") set(gone) = ViewUtils.setVisibleOrGone(this, gone)
var View.visibleOrInvisible: Boolean
    /**
     * True only for VISIBLE, matching the setter's "visible" flag.
     */
    @JvmName("isVisibleOrInvisible") get() = visibility == View.VISIBLE
    @JvmName("assignVisibleOrInvisible") set(visible) = ViewUtils.setVisibleOrInvisible(this, visible)
fun View.setVisibleOrInvisible(visible: Boolean) = ViewUtils.setVisibleOrInvisible(this, visible)
// The Kotlin extensions setVisible and visible take the flag as "gone" (the settings bar hides its
// buttons with visible(true)); ViewUtils.setVisible takes it as "shown".
fun View.setVisible(gone: Boolean) = ViewUtils.setVisibleOrGone(this, gone)
/**
 * Same as setVisible: true hides the view (GONE).
 */
fun View.visible(gone: Boolean) = ViewUtils.setVisibleOrGone(this, gone)
fun View.isVisible(): Boolean = ViewUtils.isVisible(this)
/**
 * Sets the visibility directly, without going through ViewUtils; false always means VISIBLE.
 */
var View.isGone: Boolean
    get() = visibility == View.GONE
    set(gone) { visibility = if (gone) View.GONE else View.VISIBLE }
fun View.removeFromParent() = ViewUtils.removeFromParent(this)
fun View.setSelectableBackground() = ViewUtils.setSelectableBackground(this)
fun View.applyClickEffect() = ViewUtils.applyClickEffect(this)
fun View.setCornerRadius(radius: Number) = ViewUtils.setCornerRadius(this, radius)
fun TextView.highlightQuery(text: String?, query: String?) = ViewUtils.highlightQuery(this, text, query)
fun File.uniqueFile(name: String): File = ViewUtils.uniqueFile(this, name)
val File.fileToUri: Uri get() = ViewUtils.fileToUri(this)
/**
 * Goes through the same hashed "host" key as ViewUtils.findPageByUrl.
 */
fun String.findPageByUrl(): Site? = ViewUtils.findPageByUrl(this)
/** The site whose uuid (its key) is this string. */
fun String.findPageByUuid(): Site? = AppUtils.defaultRealm.where(Site::class.java).equalTo("uuid", this).findFirst()
/**
 * Backward slides in from the left; any other change fades.
 */
fun FragmentManager.createAnimatedTransaction(backward: Boolean): FragmentTransaction =
    ViewUtils.createAnimatedTransaction(this, backward)
/**
 * Looks the string up in this context, then shows it as a short toast on the main thread.
 */
fun Context.toast(message: Int) = ViewUtils.toast(this, message)
/**
 * Top-level forms for callers that have a context but no receiver to extend.
 */
fun showErrorResId(activity: Context, errorText: Int) = ViewUtils.showErrorResId(activity, errorText)
fun showSuccessMessage(activity: Context, message: Int) = ViewUtils.showSuccessMessage(activity, message)
fun showLoadingMessage(activity: Context, message: Int) = ViewUtils.showLoadingMessage(activity, message)
/**
 * Opens this app's system details screen.
 */
fun openAppSettings(activity: Context) = ViewUtils.openAppSettings(activity)
fun View.setBorderlessBackground() = ViewUtils.setSelectableBorderlessBackground(this)
/**
 * A one-item menu: its index is always 0, so [action] runs on any pick.
 */
fun View.setLongClickAction(title: String, action: () -> Unit) = ViewUtils.setupTouchListener(this, title, action)
