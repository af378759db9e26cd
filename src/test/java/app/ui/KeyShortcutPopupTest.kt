/*
 * Checks that KeyShortcutPopup lists its shortcut groups and remembers the last expanded group in
 * the "lastKeyGroup" preference, so a new popup reopens that group and collapsing it clears the
 * memory.
 */
package app.ui

import alook.browser.AppUtils
import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeyShortcutPopupTest {
    /**
     * Takes the one ExpandableListView among the direct children of the popup's content view;
     * single() throws if there is none or more than one.
     */
    private fun listView(popup: KeyShortcutPopup): ExpandableListView {
        val root = popup.contentView as ViewGroup
        return (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<ExpandableListView>().single()
    }

    @Test
    fun listsTheShortcutGroupsAndReopensTheLastOpenOne() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Points the app-wide context and preferences at this activity, so the popup reads and
        // writes a private "keys" preferences file.
        AppUtils.appContext = activity.application
        AppUtils.defaultPrefs = activity.getSharedPreferences("keys", Context.MODE_PRIVATE)
        val anchor = View(activity).also { activity.setContentView(it) }

        val popup = KeyShortcutPopup(anchor)
        assertEquals(listOf("Page", "Video"), popup.groups.take(2).map { it.title })
        assertEquals("Ctrl + Shift + Up", popup.groups[0].items[0].title)
        listView(popup).expandGroup(1)
        assertEquals(1, AppUtils.getInt2("lastKeyGroup", -1))

        val again = listView(KeyShortcutPopup(anchor))
        assertTrue(again.isGroupExpanded(1))
        again.collapseGroup(1)
        // -1 is both the expected value and the default given to getInt2, so this passes whether
        // collapsing removed the key or stored -1.
        assertEquals(-1, AppUtils.getInt2("lastKeyGroup", -1))
        assertFalse(listView(KeyShortcutPopup(anchor)).isGroupExpanded(1))
    }
}
