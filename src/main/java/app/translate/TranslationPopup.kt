package app.translate

import alook.browser.AppContext
import alook.browser.BrowserActivity
import alook.browser.DarkTheme
import alook.browser.Dimens
import alook.browser.R
import alook.browser.theme.SupportedLanguages
import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView

/**
 * The page translation panel of a tab: its state with translate, retry, stop and show original;
 * the language to translate into; the display (translation only, or original and translation) for
 * every site and for this one; always translate this site.
 */
class TranslationPopup(val activity: BrowserActivity, val pageTranslator: PageTranslator?, val siteHost: String) {
    enum class TranslateMode { Translation, Languages, Methods }

    @JvmField var mode = TranslateMode.Translation
    /** Told when the display of this site has changed. */
    var callback: (() -> Unit)? = null
    var dialog: Dialog? = null
    private val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    private val stopObserver = LifecycleStopObserver(this)

    fun show() {
        val panel = DarkTheme.createAlertBuilder(activity, true).setView(ScrollView(activity).apply { addView(content) }).create()
        panel.setOnKeyListener(DialogKeyListener(this))
        panel.setOnDismissListener(PanelDismissListener(this))
        activity.lifecycle.addObserver(stopObserver)
        dialog = panel
        current = this
        refresh()
        panel.show()
    }

    fun refresh() {
        content.removeAllViews()
        val translator = pageTranslator
        when (mode) {
            TranslateMode.Translation -> {
                addText(R.string.page_translation_title, 18f)
                if (translator != null) {
                    addText(when (translator.getStatus()) {
                        PageTranslator.Status.Off -> R.string.page_translation_site
                        PageTranslator.Status.Ready -> R.string.page_translation_done
                        PageTranslator.Status.Working -> R.string.page_translation_working
                        PageTranslator.Status.Stopped -> R.string.page_translation_stopped
                        PageTranslator.Status.Partial -> R.string.page_translation_partial
                        PageTranslator.Status.Unavailable -> R.string.page_translation_unavailable
                    }, 14f)
                    val status = translator.getStatus()
                    when (status) {
                        PageTranslator.Status.Off, PageTranslator.Status.Stopped ->
                            addButton(R.string.translate) { TranslationStateAction(false, translator, this, false, false).invoke() }
                        PageTranslator.Status.Working -> addButton(R.string.page_translation_stop) { TranslationStateAction(false, translator, this, true, false).invoke() }
                        PageTranslator.Status.Partial, PageTranslator.Status.Unavailable ->
                            addButton(R.string.retry) { TranslationStateAction(true, translator, this, false, false).invoke() }
                        PageTranslator.Status.Ready -> {}
                    }
                    if (status != PageTranslator.Status.Off) addButton(R.string.page_translation_original) { ResumeTranslationAction(translator, this).invoke() }
                    addSwitch(R.string.page_translation_always, app.data.findSiteConfig(siteHost)?.getOverride("translation.siteAction") == "always",
                        { TranslationToggleAction(translator, this).invoke(it) })
                    addSwitch(R.string.page_translation_bilingual, TranslationPrefs.getTranslationMode() == "immersive", ImmersiveModeListener(translator))
                }
                addButton(R.string.page_translation_language) { LanguagesAction(this).invoke() }
                addButton(R.string.page_translation_display) { MethodsModeAction(this).invoke() }
            }
            TranslateMode.Languages -> {
                addButton(R.string.page_translation_language) { back() }
                for (name in SupportedLanguages.LANGUAGES.keys) {
                    addButton(name) {
                        AppContext.putString("userSetTranslateLan", name)
                        if (translator?.running == true) translator.enableTranslation(false)
                        back()
                    }
                }
            }
            TranslateMode.Methods -> {
                addButton(R.string.page_translation_display) { back() }
                addButton(R.string.default_str) { TranslateHostAction(this, null).invoke() }
                addButton(R.string.page_translation_only) { TranslateHostAction(this, "replace").invoke() }
                addButton(R.string.page_translation_bilingual) { TranslateHostAction(this, "immersive").invoke() }
            }
        }
    }

    private fun back() {
        mode = TranslateMode.Translation
        refresh()
    }

    /** Back goes from the language and display lists to the panel. */
    fun handleBackKey(event: KeyEvent): Boolean {
        if (event.keyCode != KeyEvent.KEYCODE_BACK || mode == TranslateMode.Translation) return false
        if (event.action == KeyEvent.ACTION_UP) back()
        return true
    }

    fun dismissAll() {
        dialog?.dismiss()
    }

    /** The panel has closed. */
    fun reset() {
        activity.lifecycle.removeObserver(stopObserver)
        dialog = null
        mode = TranslateMode.Translation
        if (current === this) current = null
    }

    private fun addText(text: Int, size: Float) {
        val view = TextView(activity)
        view.setText(text)
        view.textSize = size
        view.setPadding(Dimens.dpToPxF(16f), Dimens.dpToPxF(8f), Dimens.dpToPxF(16f), Dimens.dpToPxF(8f))
        content.addView(view)
    }

    private fun addButton(text: Any, action: () -> Unit) {
        val button = Button(activity)
        if (text is Int) button.setText(text) else button.text = text.toString()
        button.isAllCaps = false
        button.setOnClickListener { action() }
        content.addView(button)
    }

    private fun addSwitch(text: Int, checked: Boolean, block: (Boolean) -> Unit) {
        val row = Switch(activity)
        row.setText(text)
        row.isChecked = checked
        row.accessibilityDelegate = SwitchAccessibilityDelegate()
        row.setPadding(Dimens.dpToPxF(16f), Dimens.dpToPxF(8f), Dimens.dpToPxF(16f), Dimens.dpToPxF(8f))
        row.setOnCheckedChangeListener(CheckedChangeListener(block, this))
        content.addView(row, LinearLayout.LayoutParams(-1, -2))
        row.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
    }

    companion object {
        /** The panel on the screen, if any. */
        var current: TranslationPopup? = null

        /** Opens the panel for the translator of a tab (null when there is no page). */
        fun show(activity: BrowserActivity, translator: PageTranslator?): TranslationPopup {
            val popup = TranslationPopup(activity, translator, translator?.currentHost() ?: "")
            popup.show()
            return popup
        }
    }
}

/** Redraws the translation state of a tab: its open panel. */
fun BrowserActivity.invalidateHeader(tab: tabs.BrowserTab) {
    TranslationPopup.current?.takeIf { it.pageTranslator?.tab === tab }?.refresh()
}
