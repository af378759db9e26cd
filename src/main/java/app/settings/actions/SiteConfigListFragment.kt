/*
 * Lists the non-default per-site settings from the default Realm, sorted by domain, and lets the
 * user add, edit and delete them. onCreateView loads configs and builds the recycler view and an
 * empty-state layout. SiteConfigAdapter reads configs from the fragment on every bind. Edits go
 * through showSiteConfigInput and deletes through removeSiteConfig. Both end in reloadData, which
 * rebuilds configs, sets the empty view and notifies the adapter.
 */
package app.settings.actions

import J.N
import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.R
import alook.browser.UrlUtils
import alook.browser.ViewUtils
import alook.browser.theme.ThemeColors
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._FrameLayout
import app.data.SiteSettings
import org.jetbrains.anko.internals.AnkoInternals
import app.notifications.WebsiteScope
import app.notifications.WebsiteSettingsBuilder
import app.settings.SettingBaseActivity
import app.settings.SettingsFragment
import app.ui.ShortcutViewHolder
import app.ui.showMultiFieldDialog
import app.widgets.CustomRecyclerView
import io.realm.RealmObject

/**
 * Lists the saved per-site settings.
 */
class SiteConfigListFragment : SettingsFragment() {
    /**
     * Static, so the row's long-press handler can call it with the fragment passed in.
     */
    companion object {
        @JvmStatic
        fun removeSiteConfig(fragment: SiteConfigListFragment, config: SiteSettings) {
            // The domain is read before deleting, because a deleted managed Realm object can no
            // longer be read.
            val siteKey = config.getDomain()
            // Unmanaged or already-deleted objects skip the transaction, and the list is only
            // refreshed.
            if (RealmObject.isManaged(config) && RealmObject.isValid(config)) {
                AppUtils.getDefaultRealm().executeTransaction(DeleteSiteConfigTransaction(config))
                if (AppUtils.isNativeReady) {
                    // The native call is made only when AppUtils.isNativeReady, using the domain
                    // captured earlier.
                    N._V_IO(0, 31, siteKey)
                }
                fragment.reloadData()
            } else {
                fragment.reloadData()
            }
        }
    }

    /**
     * Set only in onCreateView when a parent context exists, so reloadData needs that to have
     * happened first.
     */
    private lateinit var emptyView: _LinearLayout

    /**
     * Current rows for the adapter; it is replaced whole on every reload and never changed in
     * place.
     */
    private lateinit var configs: List<SiteSettings>

    fun showSiteConfigInput(config: SiteSettings?) {
        val context = activity ?: return
        // Prefills the dialog fields; both values are null when adding a new config.
        val values = listOf(config?.getDomain(), config?.getDisplayName())
        val title = Dimens.getStringRes(R.string.input_hostname)
        val hintText = Dimens.getStringRes(R.string.input_hostname_hint)
        showMultiFieldDialog(
            context,
            values,
            title,
            listOf(R.string.input_hostname, R.string.name),
            true,
            hintText
        ) { texts ->
            val text = texts[0].text.toString().trim()
            // Full URLs and bare host names are parsed differently
            val scope = if (text.contains("://")) {
                WebsiteScope.fromUrl(text)
            } else {
                WebsiteScope.fromHost(text)
            }
            val host = scope?.host
            // Input with no host, or whose parsed URI carries user info, falls through to the
            // invalid-URL message.
            if (host != null && UrlUtils.parseUri(text).userInfo == null) {
                val oldHost = config?.getDomain()
                val existing = app.data.findSiteConfig(host)
                // The host changed, or the config is new with oldHost null, and another
                // non-default config already owns it. For example, renaming a.com to b.com while
                // b.com exists opens b.com's settings instead of overwriting them.
                if (oldHost != host && existing != null && !existing.isDefault()) {
                    // This cast assumes the hosting activity is a SettingBaseActivity; reloadData
                    // is the callback for when that screen finishes.
                    val settingActivity = activity as SettingBaseActivity
                    WebsiteSettingsBuilder.show(settingActivity, host, existing.getDisplayName(), false, true, ::reloadData)
                } else {
                    val edited: SiteSettings
                    if (config != null) {
                        // copyFromRealm gives an unmanaged copy, so it can be edited outside a
                        // transaction.
                        edited = AppUtils.getDefaultRealm().copyFromRealm(config)
                    } else {
                        edited = SiteSettings()
                        edited.isCustom = true
                    }
                    // executeTransaction runs synchronously, so the following reload sees the
                    // saved row.
                    AppUtils.getDefaultRealm().executeTransaction(SaveSiteConfigTransaction(config, host, edited, texts))
                    reloadData()
                }
            } else {
                // Activity is read again because the dialog callback can run after the fragment
                // has detached.
                val current = activity
                if (current != null) {
                    ViewUtils.showMessage(current, Dimens.getStringRes(R.string.invalid_url))
                }
            }
        }
    }

    fun reloadData() {
        val results = AppUtils.getDefaultRealm().where(SiteSettings::class.java).findAll()
        val filtered = ArrayList<SiteSettings>()
        for (config in results) {
            // Default entries are never listed. The rest are sorted by domain, so "b.com", "a.com"
            // becomes "a.com", "b.com".
            if (!config.isDefault()) {
                filtered.add(config)
            }
        }
        val sorted = filtered.sortedBy { it.getDomain() }
        this.configs = sorted
        ViewUtils.setVisibleOrGone(emptyView, sorted.isNotEmpty())
        // The adapter reads configs directly, so a full data-set notification is enough to refresh
        // it.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // configs must be filled before the adapter is attached, since getItemCount reads it at
        // once.
        val results = AppUtils.getDefaultRealm().where(SiteSettings::class.java).findAll()
        val filtered = ArrayList<SiteSettings>()
        for (config in results) {
            if (!config.isDefault()) {
                filtered.add(config)
            }
        }
        this.configs = filtered.sortedBy { it.getDomain() }
        // Without a parent context the superclass view is returned and emptyView stays unassigned.
        val context = parent?.context
        if (context != null) {
            val outContainer = _FrameLayout(AnkoInternals.wrapContextIfNeeded(context, 0))
            outContainer.setBackgroundColor(ThemeColors.getToolbarColor())

            val list = CustomRecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(outContainer), 0))
            list.layoutManager = LinearLayoutManager(list.context, LinearLayoutManager.VERTICAL, false)
            recyclerView = list
            list.adapter = SiteConfigAdapter()
            AnkoInternals.addView(outContainer, list)
            // -1 is MATCH_PARENT, so the list fills the frame.
            list.layoutParams = FrameLayout.LayoutParams(-1, -1)
            recyclerView = list

            // Shown only while there are no site settings
            val emptyLayout = _LinearLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(outContainer), 0))
            emptyLayout.orientation = LinearLayout.VERTICAL
            ViewUtils.setVisibleOrGone(emptyLayout, configs.isNotEmpty())
            emptyLayout.gravity = Gravity.CENTER_HORIZONTAL

            val emptyImageView = ImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(emptyLayout), 0))
            emptyImageView.setImageResource(R.drawable.urlbar_shield)
            AnkoInternals.addView(emptyLayout, emptyImageView)
            emptyImageView.layoutParams = LinearLayout.LayoutParams(-1, -1)

            val emptyTextView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(emptyLayout), 0), null)
            emptyTextView.setText(R.string.click_green_shield_in_the_upper_left_corner_to_site_setttings_)
            emptyTextView.setTextColor(ThemeColors.getDividerColor())
            emptyTextView.gravity = Gravity.CENTER
            val padVal = Dimens.SIZE_16DP
            emptyTextView.setPadding(padVal, 0, padVal, 0)
            AnkoInternals.addView(emptyLayout, emptyTextView)
            val textParams = LinearLayout.LayoutParams(-1, -2)
            textParams.topMargin = Dimens.SIZE_8DP
            emptyTextView.layoutParams = textParams

            AnkoInternals.addView(outContainer, emptyLayout)
            // -2 is WRAP_CONTENT, so the empty layout is centred in the frame and lifted by the
            // 16dp bottom margin.
            val emptyParams = FrameLayout.LayoutParams(-2, -2)
            emptyParams.gravity = Gravity.CENTER
            emptyParams.bottomMargin = padVal
            emptyLayout.layoutParams = emptyParams
            emptyView = emptyLayout

            AnkoInternals.addView(context, outContainer)
            return outContainer
        }
        return super.onCreateView(inflater, parent, savedInstanceState)
    }

    /**
     * Inner class, so every bind reads the fragment's current configs.
     */
    inner class SiteConfigAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = configs.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = holder as ShortcutViewHolder
            val config = configs[position]
            row.itemView.setBackgroundColor(ThemeColors.getItemBackgroundColor())
            row.titleView.text = config.getDomain()
            val name = config.getDisplayName()
            // An empty display name shows the untitled string instead.
            row.subtitleView.text = if (name.isEmpty()) Dimens.getStringRes(R.string.untitle) else name
            row.setAccessoryImage(R.drawable.ic_detail_info)
            // Listeners are set again on every bind, because recycled holders would otherwise act
            // on the config of an earlier row.
            row.accessoryView.setOnClickListener(SiteConfigAccessoryClickListener(this@SiteConfigListFragment, config))
            row.contentView.setOnClickListener(SiteConfigContentClickListener(this@SiteConfigListFragment, config))
            row.actionView.setOnClickListener(SiteConfigActionClickListener(this@SiteConfigListFragment, config))
            // The menu has a single delete entry, so any selection removes this row's config.
            ViewUtils.setLongClickMenu(row.contentView, listOf(R.string.delete)) { _: Int ->
                removeSiteConfig(this@SiteConfigListFragment, config)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ShortcutViewHolder.create(parent, true, true)
        }
    }
}
