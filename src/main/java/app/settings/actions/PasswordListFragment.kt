/*
 * Settings screen listing saved logins behind a device-credential check, with search and a
 * per-entry action menu. onResume asks for the lock-screen credential once per fragment instance,
 * and onActivityResult either loads the list or leaves the screen. It also reshapes the host
 * activity's two toolbar buttons into search controls. ToolbarRestoreAction, stored as
 * onPauseCallback, undoes that reshaping. The Realm results go through filterPasswords into the
 * adapter, and searchQuery is fed from either the adapter's text callback or the overlay
 * SearchBar.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.ebook.MenuClickListener
import alook.browser.settings.BrowserSettingActivity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import app.data.SavedLogin
import io.realm.RealmResults
import app.settings.SettingsAdapter
import app.settings.SettingsFragment
import app.settings.SwitchItem
import alook.browser.theme.ThemeColors
import app.ui.BottomSheetMenu
import app.ui.SearchBar
import keyboard.KeyboardUtils

class PasswordListFragment : SettingsFragment() {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Live Realm results for all saved logins. This stays null until reloadPasswords runs, which
     * happens only after the credential check passes.
     */
    private var passwords: RealmResults<SavedLogin>? = null
    /**
     * The last filtered snapshot, mirrored into the adapter's items3.
     */
    private var filteredPasswords: List<SavedLogin> = emptyList()
    private lateinit var adapter: PasswordListAdapter
    @JvmField var searchQuery = ""
    @JvmField var searchBar: SearchBar? = null
    /** Whether the search bar is open (the bar's toggle button flips it). */
    @JvmField var isDeleteConfirmed = false
    /**
     * Set once the user confirms the device credential, or when the device has no secure lock.
     * Later resumes then reload directly without asking again.
     */
    private var keyguardAuthenticated = false
    /**
     * Request code matched in onActivityResult to recognise the credential-confirmation result.
     */
    private val keyguardRequestCode = 9201

    override fun onResume() {
        super.onResume()
        if (!keyguardAuthenticated) {
            val ctx = activity
            if (ctx != null) {
                val km = ctx.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
                // A device without a secure lock screen, or with no KeyguardManager, skips the
                // prompt and shows the list right away.
                if (km?.isKeyguardSecure == true) {
                    val intent = km.createConfirmDeviceCredentialIntent(
                        getString(R.string.authentication_required), ""
                    )
                    // A null intent from createConfirmDeviceCredentialIntent is treated as already
                    // authenticated rather than blocking the screen.
                    if (intent != null) {
                        startActivityForResult(intent, keyguardRequestCode)
                    } else {
                        keyguardAuthenticated = true
                        reloadPasswords()
                    }
                } else {
                    keyguardAuthenticated = true
                    reloadPasswords()
                }
            }
        } else {
            reloadPasswords()
        }

        // The toolbar changes below apply only when the fragment is hosted by
        // BrowserSettingActivity.
        val activity = activity as? BrowserSettingActivity ?: return
        ViewUtils.setVisibleOrGone(activity.getRightAddButton(), false)
        val addParams = activity.getRightAddButton().layoutParams as? MarginLayoutParams
        addParams?.let {
            it.width = Dimens.SIZE_44DP
            activity.getRightAddButton().layoutParams = it
        }
        // The add button opens the search bar instead of adding an entry.
        activity.getRightAddButton().setOnClickListener {
            setSearchBarVisible(true)
        }

        ViewUtils.setVisibleOrGone(activity.getRightActionButton(), false)
        activity.getRightActionButton().text = ""
        activity.getRightActionButton().setPadding(0, 0, 0, 0)
        // mutate() keeps the size and tint from changing the drawable shared through resources.
        // The icon is 40dp inside a 44dp-wide button.
        val searchDrawable: Drawable = requireContext().resources.getDrawable(R.drawable.ic_action_search, null).mutate()
        searchDrawable.setBounds(0, 0, Dimens.dpToPx(40), Dimens.dpToPx(40))
        searchDrawable.setTint(ThemeColors.tooltipColor)
        activity.getRightActionButton().setCompoundDrawables(searchDrawable, null, null, null)
        activity.getRightActionButton().compoundDrawablePadding = 0
        val params = activity.getRightActionButton().layoutParams as? MarginLayoutParams
        params?.let {
            it.width = Dimens.SIZE_44DP
            // The end margin of 44dp plus 8dp places this button beside the 44dp add button
            // instead of overlapping it.
            it.marginEnd = Dimens.SIZE_44DP + Dimens.SIZE_8DP
            activity.getRightActionButton().layoutParams = it
        }
        activity.getRightActionButton().setOnClickListener(MenuClickListener(3, this))

        // This restores the toolbar on pause. The buttons are shared with other settings pages, so
        // leaving them as search controls would carry over.
        this.onPauseCallback = ToolbarRestoreAction(activity, this)
    }

    /**
     * Reverses the toolbar changes from onResume: listeners are cleared, the action button width
     * goes back to wrap-content (-2) with an 8dp end margin, the add button returns to
     * mainSizeOffset width, and the search bar is closed.
     */
    class ToolbarRestoreAction(
        private val activity: BrowserSettingActivity,
        private val owner: PasswordListFragment
    ) : Function0<Unit> {
        override fun invoke() {
            activity.getRightAddButton().setOnClickListener(null)
            ViewUtils.setVisibleOrGone(activity.getRightAddButton(), true)
            activity.getRightActionButton().setOnClickListener(null)
            activity.getRightActionButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            val actionParams = activity.getRightActionButton().layoutParams as? MarginLayoutParams
            actionParams?.let {
                it.width = -2
                it.marginEnd = Dimens.SIZE_8DP
                activity.getRightActionButton().layoutParams = it
            }
            val addParams = activity.getRightAddButton().layoutParams as? MarginLayoutParams
            addParams?.let {
                it.width = Dimens.mainSizeOffset
                activity.getRightAddButton().layoutParams = it
            }
            ViewUtils.setVisibleOrGone(activity.getRightActionButton(), true)
            owner.setSearchBarVisible(false)
        }
    }

    override fun createAdapter(): SettingsAdapter {
        val adapter = PasswordListAdapter(this, items)
        // Typing in the adapter's own text field updates the shared query and refilters at once.
        adapter.onTextChangeCallback = { text ->
            searchQuery = text
            filterPasswords()
        }
        this.adapter = adapter
        return adapter
    }

    /**
     * Rebuilds filteredPasswords from passwords and searchQuery. Null or empty results give an
     * empty list, and a blank query keeps every entry. Otherwise an entry stays if its hostname or
     * username contains the trimmed query, ignoring case: the query "ab" keeps username "xAbc" but
     * drops "xyz".
     */
    fun filterPasswords() {
        val all = passwords
        val query = searchQuery.trim().toString()
        val filtered: List<SavedLogin> = when {
            all.isNullOrEmpty() -> emptyList()
            query.isEmpty() -> all.toList()
            else -> {
                val result = ArrayList<SavedLogin>()
                for (item in all) {
                    if (item.hostname.contains(query, true) ||
                        item.username.contains(query, true)
                    ) {
                        result.add(item)
                    }
                }
                result
            }
        }
        filteredPasswords = filtered
        // Calls made before createAdapter has run would hit the uninitialised lateinit, so in that
        // case only the snapshot is updated.
        if (::adapter.isInitialized) {
            adapter.items3 = filtered
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Rebuilds the rows: first the login-manager switch, then the saved logins. passwords must be
     * assigned before filterPasswords runs, because the filter reads it.
     */
    fun reloadPasswords() {
        clearItems()

        addItem(
            SwitchItem(
                R.string.disable_login_password_manager,
                BrowserPrefs.isLoginManagerDisabled(),
                onCheckedChange = DisableLoginManagerSetter
            )
        )

        val realm = AppUtils.getDefaultRealm()
        val results = realm.where(SavedLogin::class.java)
        results.sort("hostname")
        val list = results.findAll()
        // Keeping the RealmResults lets later searches refilter without querying Realm again.
        passwords = list
        filterPasswords()
        adapter.showAddRow = false
        adapter.notifyDataSetChanged()
        updateList()
    }

    fun showItemMenu(anchor: FrameLayout, savedLogin: SavedLogin) {
        // Without an attached activity, no menu is shown.
        val ctx = activity ?: return
        val menu = BottomSheetMenu.Builder.ofView(anchor, ctx)
        menu.title = savedLogin.hostname
        menu.addItem(R.string.edit, onClick = EditEntryAction(savedLogin, this, ctx))
        // Copy username is offered only when the entry has a username.
        if (savedLogin.username.isNotEmpty()) {
            menu.addItem(R.string.copy_username, onClick = ShowSettingInfoAction(ctx, savedLogin))
        }
        menu.addItem(R.string.copy_url, onClick = ShowSettingDetailAction(ctx, savedLogin))
        menu.addItem(R.string.view_password, onClick = ShowPasswordDialog(ctx, savedLogin))
        menu.addItem(
            R.string.delete, true,
            onClick = DeletePasswordAction(this, savedLogin)
        )
        menu.showPopup()
    }

    /**
     * Shows or hides a search bar overlaid above the settings container. It does nothing unless
     * the host is BrowserSettingActivity and the container has a ViewGroup parent.
     */
    fun setSearchBarVisible(visible: Boolean) {
        val ctx = activity as? BrowserSettingActivity ?: return
        val container = ctx.findViewById<View>(R.id.settings_fragment_container) ?: return
        val parent = container.parent as? ViewGroup ?: return

        if (visible) {
            // The bar is created and added to the parent only on first use, then reused. It is
            // full width (-1), 48dp tall and sits below the mainSizeOffset toolbar.
            if (searchBar == null) {
                val bar = SearchBar(ctx)
                bar.id = R.id.file_fragment_search_bar
                bar.setTextChangeListener { text ->
                    val trimmed = text.trim().toString()
                    // Refiltering happens only when the trimmed text differs from the current
                    // query, so whitespace-only edits cause no work.
                    if (trimmed != searchQuery) {
                        searchQuery = trimmed
                        filterPasswords()
                    }
                }
                searchBar = bar
                val barParams = FrameLayout.LayoutParams(-1, Dimens.SIZE_48DP_ALIAS)
                barParams.topMargin = Dimens.mainSizeOffset
                parent.addView(bar, barParams)
            }

            searchBar?.let { ViewUtils.setVisibleOrGone(it, false) }
            searchBar?.let { bar ->
                ViewUtils.setVisibleOrGone(bar, false)
                // Every opening starts with empty text, and focus plus the keyboard go to the
                // input.
                bar.inputView.setText("")
                bar.inputView.requestFocus()
                KeyboardUtils.showKeyboard(bar.inputView)
            }

            // The container is pushed down by the bar's height so the list is not hidden under the
            // overlay.
            val containerParams = container.layoutParams as? MarginLayoutParams
            containerParams?.let {
                it.topMargin = Dimens.mainSizeOffset + Dimens.SIZE_48DP_ALIAS
                container.layoutParams = it
            }
        } else {
            // Clearing the text fires the text listener, which resets searchQuery if it was
            // non-empty.
            searchBar?.let { bar ->
                KeyboardUtils.hideKeyboard(bar)
                bar.inputView?.setText("")
            }
            searchBar?.let { ViewUtils.setVisibleOrGone(it, true) }

            val containerParams = container.layoutParams as? MarginLayoutParams
            containerParams?.let {
                it.topMargin = Dimens.mainSizeOffset
                container.layoutParams = it
            }

            // With an empty query, the full list is restored even if the listener did not
            // refilter.
            if (searchQuery.isEmpty()) {
                filterPasswords()
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes are ignored here.
        if (requestCode == keyguardRequestCode) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                keyguardAuthenticated = true
                reloadPasswords()
            } else {
                // Any result other than RESULT_OK leaves the screen, so the saved logins are never
                // listed without confirmation.
                activity?.onBackPressed()
            }
        }
    }
}
