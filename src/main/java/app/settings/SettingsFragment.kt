/*
 * Hosts a settings page as a vertical RecyclerView over its items list. Pages fill items through
 * addTitle, addItem and addHeader, which insert empty header and footer rows to keep sections
 * bracketed. The view is then created with an adapter from createAdapter, and later edits are
 * shown by calling updateList or its aliases. Pause, resume and destroy each forward to an
 * optional callback.
 */
package app.settings

import alook.browser.theme.ThemeColors
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.recyclerview.v7._RecyclerView

open class SettingsFragment : Fragment() {

    /**
     * The JvmName avoids a JVM clash between this property's getter and the getRecyclerView()
     * function; the property is set in onCreateView, and reading it earlier throws.
     */
    @get:JvmName("recyclerViewValue") lateinit var recyclerView: RecyclerView
    var onPauseCallback: (() -> Unit)? = null
    var onResumeCallback: (() -> Unit)? = null
    var defaultTitle = ""
    /**
     * Handed by reference to the adapter, so it is the list the rows read and the input rows write
     * to.
     */
    var items = ArrayList<SettingsItem>()

    override fun onPause() {
        super.onPause()
        onPauseCallback?.invoke()
    }

    override fun onResume() {
        super.onResume()
        onResumeCallback?.invoke()
    }

    /**
     * Despite its name, appends a FooterItem, which closes a section.
     */
    fun addHeader(title: Any) {
        items.add(FooterItem(title))
    }

    /**
     * Adds an empty footer before the new header unless the list is empty or already ends with a
     * footer. E.g. addItem(a) then addTitle("X") gives Header(""), a, Footer(""), Header("X").
     */
    fun addTitle(title: Any) {
        val last = items.lastOrNull()
        if (last != null && last !is FooterItem) addHeader("")
        items.add(HeaderItem(title))
    }

    fun addItem(item: SettingsItem) {
        // The first item of an empty page gets an untitled header in front of it.
        if (items.isEmpty()) addTitle("")
        items.add(item)
    }

    open fun createAdapter(): SettingsAdapter = SettingsAdapter(this, items)

    fun getRecyclerView(): RecyclerView = recyclerView

    fun clearItems() = items.clear()

    open fun updateList() {
        // Does nothing if no SettingsAdapter is attached; setting the adapter again makes the
        // RecyclerView drop its current rows and bind every row anew.
        val adapter = getRecyclerView().adapter as? SettingsAdapter ?: return
        adapter.items = items
        getRecyclerView().adapter = adapter
    }

    /** The page title under the name the settings pages set it by. */
    var title: String
        get() = defaultTitle
        set(value) { defaultTitle = value }

    /** Runs once when the page is closed (popped off the back stack or with its screen). */
    var onResult: (() -> Unit)? = null

    fun reloadItems() = updateList()

    fun notifyDataChanged() = updateList()

    fun recyclerView(): RecyclerView = getRecyclerView()

    /**
     * onResult runs after the fragment's own teardown and is then cleared, so each callback that
     * is set fires at most once.
     */
    override fun onDestroy() {
        super.onDestroy()
        onResult?.invoke()
        onResult = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns no view when there is no container to take a context from.
        val context = container?.context ?: return null
        return _RecyclerView(context).apply {
            recyclerView = this
            setBackgroundColor(ThemeColors.subtleTextColor)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = createAdapter()
            AnkoInternals.addView(AnkoContextImpl(context, context, false), this)
        }
    }
}
