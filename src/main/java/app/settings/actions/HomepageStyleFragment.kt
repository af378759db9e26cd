package app.settings.actions

import alook.browser.PrivacyActivity
import alook.browser.R
import alook.browser.getStringRes
import alook.browser.showPrivacyAgreement
import alook.browser.theme.ThemeColors
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import app.settings.ItemType
import app.settings.RunAtRow
import app.settings.SettingsAdapter
import app.settings.SettingsFragment
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The home page style choice: the modern home page (the new layout, first row) or the classic
 * one. OK hands the choice to [resultListener] (the first run) or [onStyleChanged] (the settings);
 * where the agreement must be accepted first, its check box comes before OK.
 */
class HomepageStyleFragment : SettingsFragment() {
    /** The chosen style: true for the modern home page (row 0). */
    @JvmField
    var darkMode = BrowserPrefs.isNewLayoutEnabled()
    var resultListener: ((Boolean) -> Unit)? = null
    var onStyleChanged: ((Boolean) -> Unit)? by ::resultListener
    @JvmField
    var privacyCheckBox: CompoundButton? = null

    override fun createAdapter(): SettingsAdapter = StyleAdapter()

    /** Makes [name] inside [text] a link to the agreement, or to the privacy policy if [privacy]. */
    fun linkPrivacyText(name: String, text: String, ssb: SpannableString, privacy: Boolean) {
        val start = text.indexOf(name)
        if (start < 0) return
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                widget.context.startActivity(
                    AnkoInternals.createIntent(widget.context, PrivacyActivity::class.java, arrayOf("privacy" to privacy))
                )
            }
        }, start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Row 0 chooses the modern style, row 1 the classic one. */
    fun select(position: Int) {
        if (darkMode == (position == 0)) return
        darkMode = position == 0
        getRecyclerView().adapter?.notifyDataSetChanged()
        (getRecyclerView().layoutManager as? LinearLayoutManager)?.scrollToPosition(position)
    }

    inner class StyleAdapter : SettingsAdapter(this@HomepageStyleFragment, items) {
        private val agreementRow get() = showPrivacyAgreement && resultListener != null

        override fun getItemCount() = if (agreementRow) 4 else 3

        override fun getItemViewType(position: Int) = when (position) {
            0, 1 -> ItemType.Label.ordinal
            2 -> if (agreementRow) ItemType.Switch.ordinal else ItemType.Button.ordinal
            else -> ItemType.Button.ordinal
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType != ItemType.Switch.ordinal) return RunAtRow.create(parent, viewType)
            val box = CheckBox(parent.context)
            box.text = getStringRes(R.string.privacy_agreement)
            box.setTextColor(ThemeColors.disabledTextColor)
            box.setPadding(0, 0, 0, box.context.dip(8))
            privacyCheckBox = box
            return object : RecyclerView.ViewHolder(box) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder !is RunAtRow) return
            if (position < 2) {
                holder.titleView.setText(if (position == 0) R.string.homepage_style_modern else R.string.homepage_style_classic)
                holder.titleView.setTextColor(ThemeColors.disabledTextColor)
                holder.valueView.text = if (darkMode == (position == 0)) "✓" else ""
                holder.rowView.setOnClickListener { select(position) }
            } else {
                holder.titleView.setText(android.R.string.ok)
                holder.titleView.setTextColor(ThemeColors.accentColor)
                // Until the agreement is accepted (its box ticked), OK does nothing.
                holder.rowView.setOnClickListener {
                    if (!agreementRow || privacyCheckBox?.isChecked == true) resultListener?.invoke(darkMode)
                }
            }
        }
    }

    companion object {
        /** The row chosen when nothing is stored: the modern style. */
        const val defaultIndex = 0
    }
}
