/*
 * Shows a two-level list of link groups built entirely in code. The fragment's view is an
 * ExpandableListView whose adapter reads the `groups` field on each call, so headers and link rows
 * follow whatever list that field holds when the view asks. Headers are SiteGroupHeaderView
 * objects told whether they are expanded, and links are plain text rows. A click on a link goes to
 * a ChildClickListener given this fragment.
 */
package app.home

import alook.browser.Dimens
import alook.browser.theme.ThemeColors
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView

/**
 * The link-directory page of the home pager: groups of sites, each opening to its links. A chosen
 * link goes to host (see ChildClickListener).
 */
class SiteNavFragment : NavigatorFragmentBase() {
    /**
     * Empty until assigned; the positions the list view passes index straight into this list and
     * into each group's items.
     */
    @JvmField
    var groups: List<NavigatorGroup> = emptyList()
    /**
     * Assigned only in onCreateView, so reading it before the view exists throws, as lateinit
     * does.
     */
    lateinit var navigationList: ExpandableListView

    private inner class GroupsAdapter : BaseExpandableListAdapter() {
        override fun getGroupCount() = groups.size
        override fun getChildrenCount(groupPosition: Int) = groups[groupPosition].items.size
        override fun getGroup(groupPosition: Int) = groups[groupPosition]
        override fun getChild(groupPosition: Int, childPosition: Int) = groups[groupPosition].items[childPosition]
        /**
         * Ids are just positions, which is why hasStableIds is false; for example, child 0 of
         * group 2 and child 0 of group 3 both get child id 0.
         */
        override fun getGroupId(groupPosition: Int) = groupPosition.toLong()
        override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()
        override fun hasStableIds() = false
        override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
            val group = groups[groupPosition]
            // A recycled header is reused when it is one, or else a new one is built; bind runs on
            // both paths, so a reused header gets this group's title, subtitle, colour and
            // expanded state.
            val header = convertView as? SiteGroupHeaderView ?: SiteGroupHeaderView(parent.context, true)
            header.bind(group.title, group.subTitle, group.color, isExpanded)
            return header
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
            val item = groups[groupPosition].items[childPosition]
            // Only a new row gets its layout, gravity, text size and padding; a recycled TextView
            // already has them, so each bind sets just the text and colour.
            val row = convertView as? TextView ?: TextView(parent.context).apply {
                // Full width (-1 is MATCH_PARENT) and a fixed 40 dp height.
                layoutParams = AbsListView.LayoutParams(-1, Dimens.dpToPx(40))
                gravity = Gravity.CENTER_VERTICAL
                textSize = 13f
                setPaddingRelative(Dimens.dpToPx(33), 0, Dimens.dpToPx(21), 0)
            }
            // A link without a title shows its address.
            row.text = item.title ?: item.url
            // A link without its own colour takes the theme's primary text colour; setting it on
            // every bind keeps a reused row from showing a previous link's colour.
            row.setTextColor(item.color ?: ThemeColors.primaryTextColor)
            return row
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no attached context, no view is made and navigationList stays unassigned.
        val context = context ?: return null
        navigationList = ExpandableListView(context).apply {
            // Removes the default expand arrow; the header shows its own expanded state through
            // bind.
            setGroupIndicator(null)
            divider = null
            setBackgroundColor(ThemeColors.pressedColor)
            setAdapter(GroupsAdapter())
            setOnChildClickListener(ChildClickListener(this@SiteNavFragment))
        }
        return navigationList
    }

    companion object {
        /** The site directory's version in the remote configuration (its "SiteVersion"). */
        @JvmField
        var siteConfigVersion: String? = null
    }
}
