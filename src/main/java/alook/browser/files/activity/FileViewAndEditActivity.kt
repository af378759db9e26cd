/*
 * Shows one file, either rendered as HTML through webView or as plain text in an EditText, and
 * lets the user switch into an edit mode and write the text back. onCreate reads the "file" and
 * "edit" extras, builds the navigation bar, editor, optional webView, spinner and status line,
 * then starts a webView load or a background text read. Reads and writes run on the single-thread
 * executor and post their outcome through mainHandler, so the state flags are only changed on the
 * main thread. After any flag change, updateViews derives every view's visibility and enabled
 * state from those flags.
 */
package alook.browser.files.activity

import alook.browser.AppUtils
import alook.browser.BaseBrowserActivity
import alook.browser.Dimens
import alook.browser.LayerSizer
import alook.browser.R
import alook.browser.TextButtonStyler
import alook.browser.setSelectableBackground
import alook.browser.showIf
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.kaopiz.kprogresshud.SpinView
import com.torbelix.xwalk.refactor.e_2
import com.torbelix.xwalk.refactor.f_2
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import android.util.helpers.ButtonStyler
import android.util.helpers.ImageButtonFactory
import android.util.helpers.TextStyleApplier
import helpers.TextViewStyler
import keyboard.KeyboardUtils
import org.jetbrains.anko._FrameLayout
import app.ui.NavigationBarView
import app.file.FileReadException
import app.file.TextContent
import textfile.isHtmlFile
import textfile.readToStringIfSafe
import alook.browser.theme.ThemeColors
import java.io.File
import java.nio.charset.CharacterCodingException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlin.math.min

class FileViewAndEditActivity : BaseBrowserActivity() {

    /**
     * Carries executor results back to the UI thread; onDestroy drops its pending callbacks so
     * late results never touch a destroyed screen.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single thread, so a read and a later save run one after the other instead of at the same
     * time on the same file.
     */
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Seeded from the "edit" extra; set by the Edit click and cleared only by exitEditMode.
     */
    @JvmField var editing = false
    private lateinit var loadingView: SpinView
    private lateinit var statusView: TextView
    private lateinit var backButton: ImageButton
    /**
     * Created only when the file is HTML, so it stays null for other files; onDestroy clears it
     * again.
     */
    @JvmField var webView: f_2? = null
    private lateinit var cancelButton: TextView
    private lateinit var editOrSaveActionButton: TextView
    lateinit var textView: EditText
    private lateinit var file: File
    /**
     * Latest background read, kept so onDestroy can cancel it; saves are not tracked here.
     */
    @JvmField var loadTask: Future<*>? = null

    /**
     * Last text read or saved; while null the editor stays disabled and, outside web mode, Save
     * stays off.
     */
    @JvmField var loadedContent: TextContent? = null

    /**
     * True from the start of a background read until its result is posted; drives the spinner
     * outside web mode.
     */
    private var contentLoading = false

    /**
     * Description of the last failed read, shown under the retry prompt; reset at the start of
     * every read.
     */
    private var loadError: String? = null

    /**
     * Page-load state reported by webView's client callbacks; used only in web mode.
     */
    private var loading = false

    private var loadFailed = false

    /**
     * True between a Save click and its posted result; it blocks Back, Cancel and a second Save.
     */
    @JvmField var saving = false

    /**
     * Stays true until the first loadInWebView, so a file opened in edit mode gets its page loaded
     * the first time edit mode is left.
     */
    private var preferWebView = true

    /**
     * During a save Back is swallowed; in edit mode it leaves edit mode instead of closing the
     * screen.
     */
    override fun handleBackPressed() {
        if (saving) {
            return
        }
        if (editing) {
            exitEditMode()
        } else {
            super.handleBackPressed()
        }
    }

    /**
     * Puts loadedContent back into the editor, so unsaved edits are dropped; after a save,
     * loadedContent already holds the saved text.
     */
    private fun exitEditMode() {
        editing = false
        textView.clearFocus()
        KeyboardUtils.hideKeyboard(textView)
        textView.setText(loadedContent?.text)
        updateViews()
        // webView exists here because onCreate builds it under the same isHtmlFile test.
        if (file.isHtmlFile()) {
            if (preferWebView) loadInWebView()
            webView!!.u()
        }
    }

    /**
     * Derives all view state from the flags. Example: an HTML file, not editing, page still
     * loading gives isWebMode true, so the spinner follows loading, the editor is hidden and Edit
     * stays enabled. A text file whose read failed with "x" shows the retry prompt, a newline and
     * "x".
     */
    fun updateViews() {
        val isHtmlFile = file.isHtmlFile()
        val isWebMode = isHtmlFile && !editing
        editOrSaveActionButton.setText(if (editing) R.string.save else R.string.edit)
        // In web mode Edit is allowed before any text is loaded, because entering edit mode starts
        // the read.
        editOrSaveActionButton.isEnabled = !contentLoading && !saving && (isWebMode || loadedContent != null)
        backButton.showIf(!editing)
        cancelButton.showIf(editing)
        cancelButton.isEnabled = !saving
        webView?.showIf(isWebMode)
        textView.showIf(!isWebMode)
        // Until a read succeeds the editor can't be used, so an empty or partial text can't be
        // edited and saved over the file.
        textView.isEnabled = (loadedContent != null)
        textView.isFocusable = (editing && loadedContent != null)
        textView.isFocusableInTouchMode = (editing && loadedContent != null)
        // The spinner follows the page load in web mode and the read or save otherwise.
        loadingView.showIf(if (isWebMode) loading else (contentLoading || saving))
        val message: String? = if (isWebMode) {
            if (loadFailed) getString(R.string.failed_to_load_click_to_try_again) else null
        } else {
            // A null loadError yields a null message, which hides the status line.
            loadError?.let { getString(R.string.failed_to_load_click_to_try_again) + "\n" + it }
        }
        statusView.text = message
        statusView.showIf(message != null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skips building the screen when the base class has already decided to finish.
        if (isFinishing) {
            return
        }

        // A missing "file" extra makes this cast throw; "edit" defaults to view mode.
        file = intent.getSerializableExtra("file") as File
        editing = intent.getBooleanExtra("edit", false)

        val root = _FrameLayout(AnkoInternals.wrapContextIfNeeded(this, 0))
        root.apply {
            setBackgroundColor(ThemeColors.toolbarColor)

            val navigationBar = NavigationBarView(
                AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0), false, false
            )
            navigationBar.apply {
                ImageButtonFactory.createImageButton(
                    AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(navigationBar), 0),
                    null,
                    R.drawable.ic_action_back
                ).apply {
                    val icon = drawable
                    // The returned size bounds the icon layer: it is drawn at most that wide and
                    // centred in the button.
                    val size = ButtonStyler.styleButton(this, "context", 40)
                    val layers = arrayOf(icon)
                    val layerDrawable = LayerDrawable(layers)
                    LayerSizer.sizeLayer(icon, size, layerDrawable, 0, min(icon.intrinsicWidth, size))
                    layerDrawable.setLayerGravity(0, Gravity.CENTER)
                    setImageDrawable(layerDrawable)

                    scaleType = ImageView.ScaleType.CENTER
                    imageTintList = ThemeColors.colorStateList(
                        ThemeColors.dropdownShadowColor,
                        ThemeColors.dividerColor,
                        ThemeColors.progressColor
                    )

                    minimumWidth = Dimens.SIZE_44DP
                    setSelectableBackground()
                    setPadding(0, 0, 0, 0)

                    setOnClickListener {
                        // Goes through the dispatcher so the rules in handleBackPressed apply to
                        // this button too.
                        onBackPressedDispatcher.onBackPressed()
                    }
                    AnkoInternals.addView(navigationBar, this)
                    layoutParams = FrameLayout.LayoutParams(Dimens.mainSizeOffset, Dimens.mainSizeOffset).apply {
                        marginStart = Dimens.SIZE_8DP
                        gravity = Gravity.BOTTOM
                    }
                    backButton = this
                }

                val cancelLabel = AppUtils.appContext().getString(R.string.cancel)
                TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(navigationBar), 0), null).apply {
                    if (cancelLabel != null) {
                        text = cancelLabel
                    }
                    TextStyleApplier.applyTextStyle(this, Gravity.CENTER, 15f, true)
                    val startPadding = TextButtonStyler.styleTextButton(
                        ThemeColors.dropdownShadowColor,
                        ThemeColors.dividerColor,
                        ThemeColors.progressColor,
                        this,
                        Dimens.SIZE_44DP,
                        "context",
                        12
                    )

                    setPadding(
                        startPadding, 0, context.dip(12), 0
                    )

                    setSelectableBackground()

                    setOnClickListener {
                        // Cancel closes the screen without saving; updateViews shows it only in
                        // edit mode and disables it during a save.
                        finish()
                    }

                    AnkoInternals.addView(navigationBar, this)
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        marginStart = Dimens.SIZE_8DP
                    }
                    cancelButton = this
                }

                TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(navigationBar), 0), null).apply {
                    text = file.name
                    TextViewStyler.styleText(this, ThemeColors.dividerColor, 17f, 1)
                    ellipsize = TextUtils.TruncateAt.END
                    gravity = Gravity.CENTER

                    AnkoInternals.addView(navigationBar, this)
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Dimens.mainSizeOffset
                    ).apply {
                        gravity = Gravity.BOTTOM
                        // The 80dp side margins keep the centred title clear of the buttons at
                        // both ends.
                        setMargins(
                            navigationBar.context.dip(80),
                            0,
                            navigationBar.context.dip(80),
                            0
                        )
                    }
                }

                val editLabel = AppUtils.appContext().getString(R.string.edit)
                TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(navigationBar), 0), null).apply {
                    if (editLabel != null) {
                        text = editLabel
                    }
                    TextStyleApplier.applyTextStyle(this, Gravity.CENTER, 15f, true)
                    val startPadding = TextButtonStyler.styleTextButton(
                        ThemeColors.dropdownShadowColor,
                        ThemeColors.dividerColor,
                        ThemeColors.progressColor,
                        this,
                        Dimens.SIZE_44DP,
                        "context",
                        12
                    )

                    setPadding(
                        startPadding, 0, context.dip(12), 0
                    )

                    setSelectableBackground()

                    setOnClickListener {
                        if (saving) {
                            return@setOnClickListener
                        }

                        // Entering edit mode: for HTML, text is read only if no read has succeeded
                        // and none is running.
                        if (!editing) {
                            editing = true
                            updateViews()
                            // The editor isn't focusable until content exists, so loadContentAsync
                            // calls focusEditor again once the read succeeds.
                            focusEditor()
                            if (file.isHtmlFile()) {
                                webView?.s()
                                if (loadedContent == null && !contentLoading) loadContentAsync()
                            }
                        } else {
                            // Without loaded text there is nothing to save, so the click does
                            // nothing.
                            val content = loadedContent ?: return@setOnClickListener
                            saving = true
                            updateViews()
                            // The text is captured on the main thread before the write is handed
                            // to the executor.
                            val text = textView.text.toString()
                            content.saveContentAsync(executor, mainHandler, text, {
                                saving = false
                                // loadedContent is updated first, so exitEditMode refills the
                                // editor with the saved text rather than the old text.
                                loadedContent = content.copy(text = text)
                                exitEditMode()
                            }, {
                                // describeError runs while saving is still true, so an encoding
                                // error gets the save wording instead of the read wording.
                                val message = describeError(it)
                                saving = false
                                updateViews()
                                Toast.makeText(this@FileViewAndEditActivity, message, Toast.LENGTH_SHORT).show()
                            })
                        }
                    }

                    AnkoInternals.addView(navigationBar, this)
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        marginEnd = Dimens.SIZE_8DP
                        gravity = Gravity.END
                    }
                    editOrSaveActionButton = this
                }
            }

            AnkoInternals.addView(root, navigationBar)
            navigationBar.layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.mainSizeOffset)

            EditText(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)).apply {
                setTextColor(ThemeColors.dividerColor)
                // The framework doesn't restore the editor's text; it always comes from reading
                // the file.
                isSaveEnabled = false
                // Kept read-only until updateViews enables focus in edit mode.
                isFocusableInTouchMode = false
                gravity = Gravity.TOP or Gravity.START
                isVerticalScrollBarEnabled = true
                background = null
                AnkoInternals.addView(root, this)
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    topMargin = Dimens.mainSizeOffset
                }

                textView = this
            }

            if (file.isHtmlFile()) {
                f_2(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)).apply {
                    setUIClient(object : e_2(this) {
                        override fun n(view: f_2) {
                            // Marks a page load as started and clears any earlier failure, which
                            // shows the spinner.
                            loading = true
                            loadFailed = false
                            updateViews()
                        }

                        override fun o(view: f_2, url: String?, status: e_2.c_2) {
                            loading = false
                            // Only a FAILED status shows the retry prompt; any other status just
                            // hides the spinner.
                            loadFailed = (status == e_2.c_2.FAILED)
                            updateViews()
                        }
                    })

                    AnkoInternals.addView(root, this)
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        topMargin = Dimens.mainSizeOffset
                    }
                    webView = this
                }
            }

            SpinView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)).apply {
                AnkoInternals.addView(root, this)
                layoutParams = FrameLayout.LayoutParams(
                    root.context.dip(31),
                    root.context.dip(31)
                ).apply {
                    gravity = Gravity.CENTER
                    // A bottom margin equal to the bar height lifts the spinner by that amount.
                    bottomMargin = Dimens.mainSizeOffset
                }
                loadingView = this
            }

            TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)).apply {
                setTextColor(ThemeColors.statusTextColor)
                gravity = Gravity.CENTER
                setPadding(Dimens.SIZE_8DP, Dimens.SIZE_8DP, Dimens.SIZE_8DP, Dimens.SIZE_8DP)

                // Tapping the status line retries whichever load fits the current mode.
                setOnClickListener {
                    if (file.isHtmlFile() && !editing) {
                        loadInWebView()
                    } else {
                        loadContentAsync()
                    }
                }

                AnkoInternals.addView(root, this)
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                    topMargin = Dimens.mainSizeOffset
                }

                statusView = this
            }
        }
        AnkoInternals.addView(this, root)
        rootView = root

        updateViews()
        // HTML files start in web mode unless opened for editing; everything else is read as text.
        if (file.isHtmlFile() && !editing) {
            loadInWebView()
        } else {
            loadContentAsync()
        }
    }

    private fun loadInWebView() {
        // Clearing preferWebView here stops exitEditMode from loading the page a second time.
        preferWebView = false
        loadFailed = false
        // loading is set before the request so the spinner shows at once rather than after the
        // first callback.
        loading = true
        updateViews()

        webView!!.q(file.toURI().toString())
    }

    override fun onDestroy() {
        // Cancelling with interrupt, shutting down the executor and then clearing the handler
        // queue keeps background results from reaching views after this point.
        loadTask?.cancel(true)
        executor.shutdownNow()
        mainHandler.removeCallbacksAndMessages(null)
        webView?.g()
        webView = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Picks the same webView call the Edit click uses in edit mode, and the one exitEditMode
        // uses otherwise.
        if (editing) {
            webView?.s()
        } else {
            webView?.u()
        }
    }

    override fun onStop() {
        super.onStop()
        webView?.s()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // focusEditor gives up without window focus, so regaining focus in edit mode retries it,
        // provided text is loaded and the editor lacks focus.
        if (hasFocus && editing && loadedContent != null) {
            if (!textView.hasFocus()) {
                focusEditor()
            }
        }
    }

    fun focusEditor() {
        // Asking for the keyboard without window focus would not take, so this returns and relies
        // on onWindowFocusChanged.
        if (!hasWindowFocus()) {
            return
        }
        textView.requestFocus()
        KeyboardUtils.showKeyboard(textView)
    }

    fun loadContentAsync() {
        // Flags are set and the views refreshed before submitting, so the spinner shows and old
        // errors vanish at once.
        contentLoading = true
        loadError = null
        updateViews()
        loadTask = executor.submit(Runnable {
            try {
                // Runs on the executor; a FileReadException from here is reported by describeError
                // as a too-large file.
                val content = file.readToStringIfSafe()
                mainHandler.post {
                    loadedContent = content
                    // The editor text is set before contentLoading drops, so updateViews enables
                    // it with the content already in place.
                    textView.setText(content.text)
                    contentLoading = false
                    updateViews()
                    if (editing) {
                        focusEditor()
                    }
                }
            } catch (e: Exception) {
                // Any read failure ends up as loadError, which shows the status line with the
                // retry prompt.
                mainHandler.post {
                    contentLoading = false
                    loadError = describeError(e)
                    updateViews()
                }
            }
        })
    }

    /** The Save click's write, run on [executor] (SaveTextTask): then leaves edit mode, or shows why it failed. */
    fun saveText(content: TextContent, text: String) {
        try {
            textio.TextFiles.writeText(file, content, text)
            // Same order as the Save click: loadedContent is updated before exitEditMode refills
            // the editor.
            mainHandler.post { saving = false; loadedContent = content.copy(text = text); exitEditMode() }
        } catch (e: Exception) {
            mainHandler.post {
                // describeError runs before saving is cleared, so encoding errors get the save
                // wording.
                val message = describeError(e)
                saving = false
                updateViews()
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Writes [text] to the file in this content's charset (with its byte order mark) on [executor];
     * [onSaved] or [onFailed] then runs on [handler]'s thread.
     */
    private fun TextContent.saveContentAsync(executor: ExecutorService, handler: Handler, text: String, onSaved: () -> Unit, onFailed: (Exception) -> Unit) {
        val content = this
        // The write runs on the executor thread; only the posted callbacks touch views.
        executor.submit {
            try {
                textio.TextFiles.writeText(file, content, text)
                // Once the activity is destroyed the callback is skipped, so no view is touched
                // after teardown.
                handler.post { if (!isDestroyed) onSaved() }
            } catch (e: Exception) {
                handler.post { if (!isDestroyed) onFailed(e) }
            }
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0

        /**
         * Maps an exception to a message: FileReadException means too large,
         * CharacterCodingException gets save or read wording depending on saving at call time, and
         * anything else uses its own message.
         */
        private fun FileViewAndEditActivity.describeError(error: Exception): String {
            return if (error is FileReadException) {
                getString(R.string.file_text_too_large)
            } else if (error is CharacterCodingException) {
                getString(if (saving) R.string.file_encoding_save_failed else R.string.file_encoding_read_failed)
            } else {
                // Falls back to a generic text when the exception has no localized message.
                error.localizedMessage ?: getString(R.string.unknown_error)
            }
        }
    }
}
