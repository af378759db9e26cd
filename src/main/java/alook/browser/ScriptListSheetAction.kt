/*
 * Shows or refreshes the user-script menu for a tab once an async result (a list of PageGroup)
 * arrives. Stale results are dropped unless the tab is current, the JSON's requestID matches
 * activity.requestIdCounter and activity.lastTab is this tab. If activity.toolbarController
 * already serves the same documentID, its rows are refilled. Otherwise the old menu is dismissed
 * and a new UserScriptMenu is built. It appears as a PopupWindow on tablets and as a bottom-sheet
 * dialog on phones, and is stored back into toolbarController.
 */
package alook.browser

import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.widget.NestedScrollView
import app.data.PageGroup
import app.browser.menu.WeakListenerDialog
import org.json.JSONObject
import app.notifications.WebsiteScope
import tabs.BrowserTab
import tabs.TabManager
import alook.browser.theme.DrawableFactory
import theme.ThemeColors
import app.userscript.DismissListener
import app.userscript.MaxHeightLinearLayout
import app.userscript.UserScriptMenu
import app.userscript.showPopup
import org.jetbrains.anko.dip

internal class ScriptListSheetAction(
    private val tab: BrowserTab,
    private val activity: BrowserActivity,
    private val json: JSONObject
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        // Unchecked cast: a non-List value throws here, while element types are not checked.
        @Suppress("UNCHECKED_CAST") val list = value as List<PageGroup>
        // Results for a tab that is no longer in front are discarded.
        if (tab !== TabManager.getCurrentTab()) return
        // A missing requestID reads as -1. A result from an older request, or for another tab, is
        // ignored.
        if (json.optInt("requestID", -1) != this.activity.requestIdCounter || this.activity.lastTab !== tab) return
        val sd = this.activity
        // Falls back to the menu button when no custom view holder is present.
        val anchorView = sd.customViewHolder ?: sd.menuBtn
        val documentId = json.optString("documentID")
        val menu = sd.toolbarController
        // For the same document, the existing menu is refilled in place, not rebuilt.
        if (menu != null && menu.documentId == documentId) {
            menu.populateMenu(list, json)
        } else {
            menu?.dismiss()
            val webView = tab.webView
            // Without a web view or a committed URL, it returns here; the old menu is already
            // dismissed and nothing new is shown.
            val lastCommittedUrl = webView?.getLastCommittedUrl() ?: return
            val scope = WebsiteScope.getFromAddress(lastCommittedUrl)
            val siteKey = if (scope != null) scope.siteKey else null
            // The site key prefers WebsiteScope and otherwise uses the lowercased host. For
            // example, a host of Example.COM gives example.com; a null host gives an empty key.
            val calculatedSiteKey = siteKey ?: UrlUtils.parseUri(lastCommittedUrl).host.orEmpty().lowercase()
            val newMenu = UserScriptMenu(
                sd, anchorView, documentId, calculatedSiteKey,
                SiteSettingAction(calculatedSiteKey),
                RunScriptUuidCallback(sd, tab),
                RunScriptAction(tab, documentId),
                SendMenuTargetsScript(sd, tab, documentId),
                OpenUuidAction(sd),
                RefreshTabAction(tab),
                ClearWebViewAction(sd),
                ClearReferencesAction(sd)
            )
            val host = newMenu.activity
            // The menu's back handler is registered before anything is shown.
            host.backHandlers.add(newMenu.backHandler)
            // The background colour is chosen by dark mode.
            val backgroundColor = if (AppUtils.isDarkMode) -15131874 else -1
            val container = MaxHeightLinearLayout(host, newMenu)
            // Vertical orientation.
            container.orientation = 1
            container.setPadding(
                host.dip(22), host.dip(10),
                host.dip(22), host.dip(12)
            )
            container.clipToOutline = true
            // Tablets get a stroked rectangle rounded on all corners for the popup; phones get a
            // top-rounded sheet background.
            container.background = if (AppUtils.isTablet) {
                DrawableFactory.createStrokedRoundRect(
                    backgroundColor,
                    host.dip(1),
                    if (AppUtils.isDarkMode) -14078411 else -1183502,
                    host.dip(16)
                )
            } else {
                DrawableFactory.createTopRoundedDrawable(ThemeColors.sheetBackground, host.dip(24))
            }
            // The drag handle is added only in the bottom-sheet layout.
            if (!AppUtils.isTablet) {
                // Drag handle on top of the bottom sheet
                val handle = View(host)
                handle.background = DrawableFactory.createRoundedRect(ThemeColors.dragHandle, host.dip(2))
                handle.alpha = 0.3f
                val handleParams = LinearLayout.LayoutParams(host.dip(30), host.dip(3))
                handleParams.gravity = 1
                handleParams.bottomMargin = host.dip(12)
                container.addView(handle, handleParams)
            }
            val title = host.getString(R.string.javascript_extensions)
            // Title text is 18 on tablets and 20 on phones.
            val titleView = newMenu.createTextView(title, if (AppUtils.isTablet) 18.0f else 20.0f)
            titleView.typeface = Typeface.create("sans-serif-medium", 0)
            // Full width (-1), 48dp high.
            container.addView(titleView, LinearLayout.LayoutParams(-1, host.dip(48)))
            val scrollView = NestedScrollView(host, null)
            scrollView.isVerticalScrollBarEnabled = false
            val listLayout = LinearLayout(host)
            listLayout.orientation = 1
            // Stored on the menu ahead of the populateMenu call below.
            newMenu.listLayout = listLayout
            scrollView.addView(listLayout)
            // Height wrap (-2) with weight 1 gives the scroll area the space between the title and
            // the manage button.
            container.addView(scrollView, LinearLayout.LayoutParams(-1, -2, 1.0f))
            val manageText = host.getString(R.string.userscript_manage)
            val manageView = newMenu.createTextView(manageText, 14.0f)
            manageView.gravity = 17
            manageView.isFocusable = true
            manageView.background = DrawableFactory.createRippleDrawable(
                DrawableFactory.createRoundedRect(
                    if (AppUtils.isDarkMode) -13617602 else -1183501,
                    host.dip(14)
                )
            )
            // The manage button dismisses the menu and then calls onCancel on it.
            manageView.setOnClickListener { newMenu.dismiss(); newMenu.onCancel() }
            val manageParams = LinearLayout.LayoutParams(-1, host.dip(48))
            manageParams.topMargin = host.dip(12)
            container.addView(manageView, manageParams)
            newMenu.populateMenu(list, json)
            if (AppUtils.isTablet) {
                val rect = Rect()
                newMenu.anchorView.getWindowVisibleDisplayFrame(rect)
                // Width is the visible frame minus 28dp, capped at 340dp. For example, a 400dp
                // frame gives 340dp and a 300dp frame gives 272dp.
                val width = Math.min(rect.width() - host.dip(28), host.dip(340))
                val window = PopupWindow(container, width, -2)
                val constantState = container.background.constantState
                // The popup gets its own copy of the container background; the !! throws if that
                // drawable has no constant state.
                window.setBackgroundDrawable(constantState!!.newDrawable())
                window.isOutsideTouchable = true
                window.isFocusable = true
                window.elevation = UiUtils.popupElevation
                window.setOnDismissListener(DismissListener(newMenu))
                newMenu.popupWindow = window
                newMenu.showPopup()
            } else {
                val dialog = WeakListenerDialog(host, 0)
                dialog.setContentView(container)
                dialog.setOnDismissListener(newMenu.dismissListener)
                dialog.show()
                // The !! throws if the dialog has no design_bottom_sheet view; its background is
                // made transparent so the container's rounded drawable shows.
                val sheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
                sheet!!.background = ColorDrawable(0)
                // State 3 opens the sheet fully expanded, and skipCollapsed keeps it from stopping
                // half-collapsed when dragged down.
                dialog.getBehavior().setState(3)
                dialog.getBehavior().skipCollapsed = true
                val window = dialog.window
                UiUtils.setupWindow(window!!)
                newMenu.bottomSheet = dialog
            }
            // Stored so the next result for the same documentID refills this menu.
            sd.toolbarController = newMenu
        }
    }
}
