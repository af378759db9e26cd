/*
 * Popup listing keyboard shortcuts read from the keycode.txt asset, grouped into collapsible
 * sections. The constructor parses the text into groups and builds a KeyDismissLayout root that
 * closes this popup on keys. It then adds two headings and an ExpandableListView fed by the inner
 * adapter, and sizes the window from the screen. The adapter reads the shared groups list on every
 * call, creates each cell once and finds the cell's parts again by tag.
 */
package app.ui

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.UrlUtils
import alook.browser.ViewUtils
import alook.browser.theme.ThemeColors
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.internals.AnkoInternals
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import java.lang.ref.WeakReference

@SuppressLint("SetTextI18n")
class KeyShortcutPopup(anchor: View) : ExpandableListOwner(anchor), Dismissible {
    /**
     * This list is filled once in init, and each group holds a title and a non-empty list of
     * items.
     */
    internal var groups = ArrayList<ShortcutGroup>()

    init {
        val content = UrlUtils.readAssetText("keycode.txt")
        groups.clear()
        val lines = content.split("\n")
        var currentTitle = ""
        var currentItems = ArrayList<ShortcutItem>()
        for (rawLine in lines) {
            val line = rawLine.trim()
            // A line starting with ## closes the running group, which is kept only if it has a
            // title and at least one item. It then starts a new group titled by the text between
            // the first two ## marks, so "##Tabs##" and "##Tabs" both give Tabs; that title is not
            // trimmed.
            if (line.startsWith("##")) {
                if (currentTitle.isNotEmpty() && currentItems.size > 0) {
                    groups.add(
                        ShortcutGroup(
                            currentTitle,
                            currentItems
                        )
                    )
                }
                val parts = line.split("##")
                if (parts.size > 1) {
                    currentTitle = parts[1]
                    currentItems = ArrayList()
                }
            } else {
                // Other lines are split on |, so "A | B" gives title A and detail B, "A" alone
                // gives a null detail, and any further fields are ignored. Blank lines and lines
                // with an empty first field are skipped. Items before the first header collect
                // under an empty title and are never kept.
                val parts = line.split("|")
                val title = parts[0].trim()
                if (title.isEmpty()) continue
                val subTitle = if (parts.getOrNull(1) != null) parts[1].trim() else null
                currentItems.add(ShortcutItem(title, subTitle))
            }
        }
        // This flushes the last group, since no header follows it.
        if (currentTitle.isNotEmpty() && currentItems.size > 0) {
            groups.add(ShortcutGroup(currentTitle, currentItems))
        }

        val context = anchor.context
        // The layout gets a weak reference to this popup, so it can dismiss the popup on keys
        // without keeping it alive.
        val RECEIVER_VISIBLE = KeyDismissLayout(WeakReference(this), AnkoInternals.wrapContextIfNeeded(context, 0))
        RECEIVER_VISIBLE.layoutParams = LinearLayout.LayoutParams(-1, -1)
        ViewUtils.setRoundedBackground(RECEIVER_VISIBLE, ThemeColors.primaryTextColor, Dimens.cornerRadius)
        val margin = Dimens.marginLarge
        TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(RECEIVER_VISIBLE), 0)).apply {
            text = "键盘快捷键"
            textSize = 16f
            setTextColor(ThemeColors.disabledTextColor)
            ViewUtils.setThickStroke(this)
            AnkoInternals.addView(RECEIVER_VISIBLE, this)
            layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
                topMargin = margin
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
        TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(RECEIVER_VISIBLE), 0)).apply {
            text = "长按 Alt 键显示快捷键列表"
            textSize = 14f
            setTextColor(ThemeColors.dividerColor)
            ViewUtils.setThinStroke(this)
            AnkoInternals.addView(RECEIVER_VISIBLE, this)
            layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                setMargins(margin, Dimens.marginSmall, margin, margin)
            }
        }
        ExpandableListView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(RECEIVER_VISIBLE), 0)).apply {
            setBackgroundColor(ThemeColors.pressedColor)
            setGroupIndicator(null)
            setDividerHeight(0)
            // The adapter is an inner class, so it reads this popup's groups directly.
            setAdapter(ShortcutListAdapter())
            setOnGroupExpandListener(GroupExpandListener(this@KeyShortcutPopup))
            setOnGroupCollapseListener(GroupCollapseListener(this@KeyShortcutPopup))
            // This reopens the group index stored under lastGroupKey; the default of -1 means no
            // group is reopened.
            if (AppUtils.getInt2(lastGroupKey, -1) >= 0) {
                this.expandGroup(AppUtils.getInt2(lastGroupKey, -1))
            }
            AnkoInternals.addView(RECEIVER_VISIBLE, this)
        }

        AnkoInternals.addView(context, RECEIVER_VISIBLE)
        setContentView(RECEIVER_VISIBLE)
        // Width is 95% of the screen when dark mode is off and 80% when it is on, so a 1080 px
        // wide screen gives 1026 or 864 px. Height is 90% of the screen height either way.
        width = (Dimens.screenWidth() * (if (!AppUtils.darkMode) 0.95 else 0.8)).toInt()
        height = (Dimens.screenHeight() * 0.9).toInt()
        isOutsideTouchable = true
        // The popup is focusable so the window takes key events, which the KeyDismissLayout root
        // must receive.
        isFocusable = true
        elevation = Dimens.popupElevation
    }

    inner class ShortcutListAdapter : BaseExpandableListAdapter() {
        private val indent = Dimens.dpToPx(20)

        /**
         * Builds one row: a single-line title inset by one indent for groups and two for children,
         * a detail aligned to the end, and a 2 px bottom separator that shares the title's inset.
         * Only group rows get a selectable background.
         */
        fun createCell(parent: ViewGroup, group: Boolean): _FrameLayout {
            val context = parent.context
            val cell = _FrameLayout(AnkoInternals.wrapContextIfNeeded(context, 0))
            cell.layoutParams = FrameLayout.LayoutParams(
                -1,
                if (!AppUtils.darkMode) Dimens.defaultRowHeight else Dimens.rowHeight
            )
            if (group) ViewUtils.setSelectableBackground(cell)
            TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(cell), 0)).apply {
                textSize = 15f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                // The tags title, detail and sep are how getChildView and getGroupView find these
                // parts again in reused cells.
                setTag("title")
                ViewUtils.setThinStroke(this)
                setTextColor(ThemeColors.scrollbarColor)
                AnkoInternals.addView(cell, this)
                layoutParams = FrameLayout.LayoutParams(-2, -2).apply {
                    setMarginStart(if (!group) indent * 2 else indent)
                    gravity = Gravity.CENTER_VERTICAL
                }
            }
            TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(cell), 0)).apply {
                textSize = 15f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(ThemeColors.indicatorColor)
                setTag("detail")
                AnkoInternals.addView(cell, this)
                layoutParams = FrameLayout.LayoutParams(-2, -2).apply {
                    gravity = Gravity.CENTER_VERTICAL or Gravity.END
                    setMarginEnd(indent)
                }
            }
            View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(cell), 0)).apply {
                setBackgroundColor(ThemeColors.overlayColor)
                setTag("sep")
                AnkoInternals.addView(cell, this)
                layoutParams = FrameLayout.LayoutParams(-1, 2).apply {
                    gravity = Gravity.BOTTOM
                    setMarginStart(if (!group) indent * 2 else indent)
                }
            }
            AnkoInternals.addView(context, cell)
            return cell
        }

        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            return groups[groupPosition].items[childPosition]
        }

        /**
         * The id joins the two indices as decimal text, so group 2, child 5 gives "25", which is
         * read as 25.
         */
        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return ("" + groupPosition + childPosition).toLong()
        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            // parent is needed only when no cell is reused, and a null subTitle leaves the detail
            // empty.
            val view = (convertView ?: createCell(parent!!, false))
            val item = groups[groupPosition].items[childPosition]
            (view.findViewWithTag<View>("title") as TextView).text = item.title
            (view.findViewWithTag<View>("detail") as TextView).text = item.subTitle
            val v = view.findViewWithTag<View>("sep")
            v.setBackgroundColor(ThemeColors.overlayColor)
            return view
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return groups[groupPosition].items.size
        }

        override fun getGroup(groupPosition: Int): Any {
            return groups[groupPosition]
        }

        override fun getGroupCount(): Int {
            return groups.size
        }

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            val view = (convertView ?: createCell(parent!!, true))
            // A position past the end of the list returns the cell unchanged.
            if (groupPosition < groups.size) {
                val group = groups[groupPosition]
                (view.findViewWithTag<View>("title") as TextView).text = group.title
                (view.findViewWithTag<View>("detail") as TextView).text = ""
                val v = view.findViewWithTag<View>("sep")
                v.setBackgroundColor(ThemeColors.overlayColor)
            }
            return view
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }
    }
}
