/*
 * Builds and shows the user script menu for the current site, inside either a bottom sheet or a
 * popup window. The caller opens a container and sets bottomSheet or popupWindow and listLayout.
 * populateMenu then fills listLayout from stored PageGroup rows and a JSON event describing each
 * script's state and registered commands, and repositions the popup. Every user action leaves
 * through the constructor callbacks. dismiss closes whichever container is set and reset clears
 * all per-show state, reporting onDismissed only when a container was still set. showPopup
 * registers a layout listener that keeps the popup placed; reset removes it.
 */
package app.userscript

import alook.browser.BrowserActivity
import alook.browser.AppUtils
import alook.browser.R
import app.data.PageGroup
import app.data.siteSettingsFor
import app.browser.menu.WeakListenerDialog
import android.widget.Switch as SettingSwitch
import alook.browser.theme.DrawableFactory
import alook.browser.theme.ThemeColors
import org.jetbrains.anko.dip
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import org.json.JSONArray
import org.json.JSONObject

/** 当前站点脚本菜单弹窗。 */
class UserScriptMenu(
    @JvmField val activity: BrowserActivity,
    val anchorView: View,
    val siteName: String,
    val siteHost: String,
    @JvmField val onEnabledChanged: (Boolean) -> Unit,
    @JvmField val onScriptRun: (String, Boolean) -> Unit,
    val onMenuSelected: (String) -> Unit,
    val onRunMenus: (JSONArray, Boolean) -> Unit,
    @JvmField val onItemSelected: (String) -> Unit,
    val onRefresh: () -> Unit,
    val onCancel: () -> Unit,
    val onDismissed: () -> Unit,
) {
    /**
     * A non-null value here or in popupWindow makes backHandler consume the back key and makes
     * reset() report onDismissed.
     */
    var bottomSheet: WeakListenerDialog? = null
    /**
     * While null, positionPopup() returns without doing anything.
     */
    var popupWindow: PopupWindow? = null
    /**
     * Container that populateMenu() rebuilds; while null, populateMenu() returns at once.
     */
    var listLayout: LinearLayout? = null
    /**
     * Script ids in the order last shown; kept across repopulations so rows keep their places
     * after a switch changes enabled state, and cleared by reset().
     */
    var scriptOrder: List<String> = emptyList()
    val dismissListener = ScriptDialogDismissListener(this)
    /** The page's document the menu was built for. */
    val documentId get() = siteName
    /** Registered with the activity so the back key closes the menu. */
    val backHandler: () -> Boolean = { (bottomSheet != null || popupWindow != null).also { dismiss() } }
    /**
     * One instance is kept so the remove in reset() matches the add in showPopup().
     */
    val globalLayoutListener = ScriptDialogLayoutListener(this)
    /**
     * Rounded button with a ripple and an 11dp corner in the subtle text color, used for refresh
     * and command buttons.
     */
    fun createButton(text: String, onClick: () -> Unit) = createTextView(text, 15f).apply {
            gravity = Gravity.CENTER
            background = DrawableFactory.createRippleDrawable(
                DrawableFactory.createRoundedRect(
                    ThemeColors.subtleTextColor, activity.dip(11)
                )
            )
            setOnClickListener { onClick() }
        }

    /**
     * Because reset() reports onDismissed only while a container is set, calling dismiss() again
     * does not report twice.
     */
    fun dismiss() {
        bottomSheet?.dismiss()
        popupWindow?.dismiss()
        reset()
    }

    /**
     * Base for every label in the menu; callers override the color and gravity where needed.
     */
    fun createTextView(text: String, size: Float) = TextView(activity).apply {
        this.text = text
        textSize = size
        setTextColor(ThemeColors.disabledTextColor)
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Right-aligns the popup with the anchor and keeps it 14dp inside the visible frame, so the
     * popup width must fit in that frame less 28dp or coerceIn throws. Content is measured at the
     * popup width with a height capped at the larger free space. Example at 1dp = 1px: anchor at
     * y=700, height 48, frame 0..1000 gives belowY=756, aboveSpace=692, belowSpace=230; content
     * 400 high does not fit below, so y=max(8, 700-400-8)=292.
     */
    fun positionPopup() {
        val popup = popupWindow ?: return
        val visible = Rect()
        anchorView.getWindowVisibleDisplayFrame(visible)
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val belowY = location[1] + anchorView.height + activity.dip(8)
        val aboveSpace = location[1] - visible.top - activity.dip(8)
        val belowSpace = visible.bottom - belowY - activity.dip(14)
        popup.contentView.measure(
            View.MeasureSpec.makeMeasureSpec(popup.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(
                maxOf(aboveSpace, belowSpace), View.MeasureSpec.AT_MOST
            )
        )
        val height = popup.contentView.measuredHeight
        val x = (location[0] + anchorView.width - popup.width).coerceIn(
            visible.left + activity.dip(14),
            visible.right - popup.width - activity.dip(14)
        )
        var y = belowY
        if (belowSpace < height) {
            y = maxOf(
                visible.top + activity.dip(8),
                location[1] - height - activity.dip(8)
            )
        }
        // The height is fixed to the measured value so update() and showAtLocation() use the
        // capped size.
        popup.height = height
        // The first call shows the window at absolute screen coordinates; later calls, such as
        // those from the layout listener, only move and resize it.
        if (popup.isShowing) popup.update(x, y, popup.width, height)
        else popup.showAtLocation(anchorView, Gravity.TOP or Gravity.LEFT, x, y)
    }

    fun reset() {
        // Read before the fields are cleared, so onDismissed fires once per shown container.
        val hadDialog = bottomSheet != null || popupWindow != null
        activity.layoutListeners.remove(globalLayoutListener)
        bottomSheet = null
        popupWindow = null
        listLayout = null
        scriptOrder = emptyList()
        if (hadDialog) onDismissed()
    }

    /**
     * The event holds "scripts" (status objects keyed by "uuid") and "menus" (commands keyed by
     * "scriptID"). Only rows whose id appears in scripts are listed.
     */
    fun populateMenu(rows: List<PageGroup>, event: JSONObject) {
        val root = listLayout ?: return
        // Clearing first lets repeated calls replace the list instead of appending to it.
        root.removeAllViews()
        val siteScriptSettings = siteSettingsFor(siteHost)
        root.addView(LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = activity.dip(64)
            addView(LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                addView(createTextView(activity.getString(R.string.page_translation_site), 12f).apply {
                    setTextColor(ThemeColors.dividerColor)
                })
                addView(createTextView(siteHost, 14f))
            }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            addView(SettingSwitch(activity).apply {
                // The site switch is on unless the override is exactly "false"; when scripts are
                // not allowed the switch is shown but disabled.
                isChecked = siteScriptSettings.overrideFor("content.userScripts.enabled") != "false"
                isEnabled = siteScriptSettings.scriptsAllowed
                contentDescription = activity.getString(R.string.javascript_extensions)
                setOnCheckedChangeListener { _, checked -> onEnabledChanged(checked) }
            })
        })
        if (!siteScriptSettings.scriptsAllowed) {
            root.addView(createTextView(activity.getString(R.string.userscript_js_disabled), 13f))
        }
        root.addView(View(activity).apply { setBackgroundColor(ThemeColors.iconColor) }, LinearLayout.LayoutParams(
                MATCH_PARENT, 2
            ))
        // A missing array is treated as empty, which leads to the no-extension hint.
        val scripts = event.optJSONArray("scripts") ?: JSONArray()
        // With duplicate uuids, the last object wins.
        val scriptsByUuid = (0 until scripts.length()).associate {
            scripts.getJSONObject(it).getString("uuid") to scripts.getJSONObject(it)
        }
        val menuArray = event.optJSONArray("menus") ?: JSONArray()
        val menus = (0 until menuArray.length()).map { menuArray.getJSONObject(it) }
        val storedOrderIndex = scriptOrder.withIndex().associate { it.value to it.index }
        // Ids already in scriptOrder keep their stored index and new ids go last; ties put enabled
        // scripts first. Example: scriptOrder [b, a] with rows a, b and an enabled c gives b, a,
        // c.
        val sortedRows = rows.filter { scriptsByUuid.containsKey(it.id) }.sortedWith(
            compareBy<PageGroup> { storedOrderIndex[it.id] ?: Int.MAX_VALUE }.thenByDescending { it.enabled })
        scriptOrder = sortedRows.map { it.id }
        // This hint is the only content after the site header and divider.
        if (sortedRows.isEmpty()) {
            root.addView(
                createTextView(activity.getString(R.string.no_active_extension_hint), 14f).apply {
                    gravity = Gravity.CENTER
                    setTextColor(ThemeColors.dividerColor)
                },
                LinearLayout.LayoutParams(MATCH_PARENT, activity.dip(100))
            )
        }
        for (script in sortedRows) {
            val parsed = ScriptMetadata.parse(script.source)
            val scriptObj = scriptsByUuid[script.id]
            val commands = menus.filter { it.optString("scriptID") == script.id }
            root.addView(LinearLayout(activity).apply {
                gravity = Gravity.CENTER_VERTICAL
                // Rows are shorter in dark mode: 56dp instead of 64dp.
                minimumHeight = activity.dip(if (AppUtils.isDarkMode) 56 else 64)
                addView(ImageView(activity).apply {
                    setImageResource(R.drawable.ic_user_scripts)
                    // The bundled icon stays unless the metadata yields an icon URL, which Glide
                    // then loads over it.
                    parsed.iconUrl(script.url)?.let {
                        Glide.with(activity).load(it).fitCenter().into(this)
                    }
                }, LinearLayout.LayoutParams(
                    activity.dip(28), activity.dip(28)
                ).apply { marginEnd = activity.dip(11) })
                addView(
                    createTextView(parsed.displayName(), 15f),
                    LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
                )
                addView(SettingSwitch(activity).apply {
                    isChecked = script.enabled
                    contentDescription = activity.getString(R.string.userscript_enabled)
                    setOnCheckedChangeListener { _, checked -> onScriptRun(script.id, checked) }
                })
                background = RippleDrawable(
                    ColorStateList.valueOf(0xFFC2C2C2.toInt()),
                    null,
                    ColorDrawable(Color.WHITE)
                )
                setOnClickListener { onItemSelected(script.id) }
            })
            // scriptObj is non-null here, since sortedRows only holds ids found in scriptsByUuid.
            // An error message replaces the refresh button, because addView returns Unit and so
            // skips the elvis branch.
            scriptObj?.optString("error")?.takeIf { it.isNotEmpty() }?.let {
                root.addView(createTextView(it, 13f).apply { setTextColor(Color.RED) })
            } ?: scriptObj!!.let { obj ->
                // true: reload to run the script, false: reload to disable it, null: no button
                val refreshToRun = if (!obj.getBoolean("available")) {
                    // An unavailable script offers a disable reload only if it already executed.
                    // An available one offers a run reload only when it matched, is not a
                    // context-menu script, and is neither active nor pending.
                    if (obj.getBoolean("executed")) false else null
                } else if (obj.getBoolean("matched") && obj.getString("runAt") != "context-menu"
                        && !obj.getBoolean("active") && !obj.getBoolean("pending")) true else null
                if (refreshToRun != null) root.addView(
                    createButton(
                        activity.getString(
                            if (refreshToRun) R.string.userscript_refresh_run else R.string.userscript_refresh_disable
                        )
                    ) {
                        // The menu closes before the page refresh is requested.
                        dismiss()
                        onRefresh()
                    },
                    LinearLayout.LayoutParams(MATCH_PARENT, activity.dip(44))
                        .apply { bottomMargin = activity.dip(8) }
                )
            }
            // The metadata's runAt decides this button, while the refresh check above uses the
            // event's runAt.
            if (parsed.runAt == "context-menu" && scriptObj!!.getBoolean("matched")) {
                root.addView(
                    createTextView(activity.getString(R.string.userscript_run), 14f).apply {
                        gravity = Gravity.CENTER
                        background = DrawableFactory.createRippleDrawable(
                            DrawableFactory.createRoundedRect(
                                ThemeColors.accentColor, activity.dip(11)
                            )
                        )
                        setTextColor(Color.WHITE)
                        // A missing "available" key counts as available; the disabled button is
                        // dimmed to 40%.
                        isEnabled = script.enabled && scriptObj.optBoolean("available", true)
                        alpha = if (isEnabled) 1f else 0.4f
                        setOnClickListener { dismiss(); onMenuSelected(script.id) }
                    },
                    LinearLayout.LayoutParams(MATCH_PARENT, activity.dip(44))
                        .apply { bottomMargin = activity.dip(12) }
                )
            }
            // Commands whose name, title and accessKey all match collapse into one button. That
            // button sends every matching instanceID/id pair, so a command registered twice still
            // shows once.
            commands.groupBy { listOf(it.optString("name"), it.optString("title"), it.optString("accessKey")) }
                .values.forEach { group ->
                    root.addView(
                        createButton(group.first().optString("title")) {
                            // autoClose defaults to true and is read from the first command in the
                            // group only.
                            if (group.first().optBoolean("autoClose", true)) dismiss()
                            onRunMenus(
                                JSONArray(group.map {
                                    JSONObject().put("instanceID", it.getString("instanceID")).put("id", it.getString("id"))
                                }),
                                group.first().optBoolean("autoClose", true)
                            )
                        },
                        LinearLayout.LayoutParams(MATCH_PARENT, activity.dip(44))
                            .apply { bottomMargin = activity.dip(8) }
                    )
                }
            // A divider follows each script block, including the last one.
            root.addView(
                View(activity).apply { setBackgroundColor(ThemeColors.iconColor) },
                LinearLayout.LayoutParams(MATCH_PARENT, 2)
            )
        }
        // The content height changed, so the popup is measured and placed again.
        positionPopup()
    }

}

/** Shows the tablet popup under its anchor and keeps it placed there as the window's layout changes. */
fun UserScriptMenu.showPopup() {
    // Registered before the first placement so that later layouts of the window keep the popup
    // placed.
    activity.layoutListeners.add(globalLayoutListener)
    positionPopup()
}

/** Places the popup again after each layout of the window. */
class ScriptDialogLayoutListener(private val menu: UserScriptMenu) : android.view.ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() = menu.positionPopup()
}

/**
 * The dismiss listener type is this alias.
 */
typealias ScriptDialogDismissListener = DismissListener2
