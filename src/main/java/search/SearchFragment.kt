/*
 * Runs a search screen: a text field with inline domain completion, a bar of quick-insert and
 * search-engine buttons, and a list showing suggestions, a pending site, a copied link and
 * matching history sites. onCreateView builds every view in code; onViewCreated then sets
 * needsReload so the next onStart fills the field, attaches its listeners and runs the first
 * history query. Each edit reaches onTextChange, which updates the buttons, queries Realm again
 * and schedules a suggestion fetch whose reply arrives through suggestionHandler. The adapter
 * reads the shared fields suggestions, pendingSite, lastCopiedText and sites, and onStop detaches
 * the Realm listeners.
 */
package search

import actions.DelegatingClickListener
import alook.browser.AppUtils
import alook.browser.BrowserClickListener
import alook.browser.DarkTheme
import alook.browser.Dimens
import alook.browser.R
import alook.browser.UrlUtils
import alook.browser.ViewUtils
import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Selection
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.data.Site
import domains.DomainLoaderThread
import domains.DomainMatcher
import io.realm.RealmResults
import io.realm.Sort
import keyboard.KeyboardUtils
import org.jetbrains.anko._LinearLayout
import layout.ColorUtils
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._FrameLayout
import android.widget.HorizontalScrollView
import org.jetbrains.anko._RelativeLayout
import app.bookmarkedit.handlers.SiteClickListener
import app.browser.menu.ClearOrActionClickListener
import app.browser.menu.DismissOrRefreshClickListener
import app.browser.menu.MenuItemOrInsertClickListener
import mozilla.components.ui.autocomplete.InlineAutocompleteEditText
import org.json.JSONArray
import org.json.JSONException
import app.settings.actions.BrowserPrefs
import app.widgets.CustomRecyclerView
import android.util.helpers.TextViewStyler
import app.task.CallbackThread
import alook.browser.theme.DrawableFactory
import alook.browser.theme.ThemeColors
import alook.browser.theme.WindowHelper
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import app.ui.NavigationBarView
import app.ui.RecycledSafeImageView
import app.ui.ShortcutViewHolder
import app.ui.TagChip
import app.ui.TagFlowLayout
import app.ui.showAlert
import io.realm.Case

/**
 * Keeps the screen's state in public fields that the listener classes built here read and write,
 * such as callback, currentQuery, pendingSite and lastCopiedText. The view fields are lateinit and
 * only onCreateView sets them, so onStart, onStop, updateButtons and the adapter must not run
 * before it, or Kotlin throws on the first read.
 */
class SearchFragment : Fragment() {

    companion object {
        /** Read by the Java listeners (a leftover of their lambdas); no meaning of its own. */
        const val ZERO = 0

        /**
         * Completes the field's text in place with a matching domain and stores the result in
         * editText.autocompleteResult, which onCommit later reads. If a completion is already
         * shown, it rewrites the tail from that completion's span start; if not, it appends the
         * missing characters and marks them with the field's autocomplete spans. Nothing happens
         * when editText is null or discardAutoCompleteResult is set.
         */
        @JvmStatic
        fun applyInlineAutocomplete(
            rawText: String,
            editText: InlineAutocompleteEditText?,
            domains: List<DomainMatcher.Domain>
        ) {
            // Look in the given domains first, then in the built-in list
            var result: DomainMatcher.Result? = DomainMatcher.findMatch(rawText, domains)
            if (result == null) {
                result = DomainMatcher.findMatch(rawText, DomainMatcher.domainList)
            }
            // A Result with empty text and an empty URL stands for no match, so the steps below
            // run along one path whether or not a domain was found.
            if (result == null) {
                result = DomainMatcher.Result("", "")
            }
            if (editText != null) {
                val match: DomainMatcher.Result = result
                // The completion shows match.text, and the lambda hands back match.url, so
                // committing this completion yields the URL rather than the text shown (see
                // onCommit).
                val autocompleteResult = InlineAutocompleteEditText.AutocompleteResult(match.text) { match.url }
                // Returns before anything is stored, so the field keeps whatever
                // autocompleteResult it had before.
                if (editText.discardAutoCompleteResult) {
                    return
                }
                // Only an enabled field with a non-empty result and a text buffer is completed.
                // Below, end is the length of the full completed text and length is the length of
                // what the field holds now.
                if (editText.isEnabled && !autocompleteResult.isEmpty && editText.text != null) {
                    val text = editText.text!!
                    val length = text.length
                    val end = autocompleteResult.length
                    // spanStart is -1 when the text has no autocomplete span, that is, when no
                    // completion is shown at the moment.
                    val spanStart = text.getSpanStart(InlineAutocompleteEditText.AUTOCOMPLETE_SPAN)
                    // The result is stored before the prefix checks below, so onCommit sees it
                    // even when those checks return without drawing it.
                    editText.autocompleteResult = autocompleteResult
                    if (spanStart > -1) {
                        // The typed part before the old span must equal the start of the new
                        // result, compared case-sensitively; if it does not, the text is left as
                        // it is.
                        if (!TextUtils.regionMatches(autocompleteResult.text, 0, text, 0, spanStart)) {
                            return
                        }
                        // In both branches, settingAutoComplete is true only between beginBatchEdit and
                        // endBatchEdit, and it is cleared before the batch closes.
                        editText.beginBatchEdit()
                        editText.settingAutoComplete = true
                        // Replaces everything from the span start to the end with the matching
                        // tail of the result. Example: the field holds "goog" with "le.com"
                        // spanned from 4, and the result is "google.com", so end is 10 and
                        // characters 4 to 10 of the result replace 4 to 10 of the text.
                        text.replace(spanStart, length, autocompleteResult.text, spanStart, end)
                        // spanStart equal to end means the typed text already covers the whole
                        // result, so nothing is completed and the cursor is shown again.
                        if (spanStart == end) {
                            editText.isCursorVisible = true
                        }
                        editText.settingAutoComplete = false
                        editText.endBatchEdit()
                    } else {
                        // The result must be longer than the text and must start with it. Example:
                        // text "goo" (length 3) with result "google.com" (end 10) passes; text
                        // "google.com" fails, because end is not greater than length.
                        if (end <= length || !TextUtils.regionMatches(autocompleteResult.text, 0, text, 0, length)) {
                            return
                        }
                        // Spans that touch the end of the text would be moved or stretched by the
                        // append, so their positions and flags are saved first; 256 in the check
                        // below is Spanned.SPAN_COMPOSING.
                        val spans = text.getSpans(length, length, Any::class.java)
                        // These three arrays run parallel to spans. An entry whose flags stay 0
                        // was not saved, and the restore loop skips it.
                        val starts = IntArray(spans.size)
                        val ends = IntArray(spans.size)
                        val flags = IntArray(spans.size)
                        for (i in spans.indices) {
                            val span = spans[i]
                            val spanFlags = text.getSpanFlags(span)
                            // Composing spans and the selection are put back after the append
                            if ((spanFlags and 256) != 0 || span === Selection.SELECTION_START || span === Selection.SELECTION_END) {
                                starts[i] = text.getSpanStart(span)
                                ends[i] = text.getSpanEnd(span)
                                flags[i] = spanFlags
                            }
                        }
                        editText.beginBatchEdit()
                        editText.settingAutoComplete = true
                        // Appends the result's characters from length to end. In the example above
                        // that is "gle.com", which gives "google.com".
                        text.append(autocompleteResult.text, length, end)
                        for (i in spans.indices) {
                            val flag = flags[i]
                            // Puts back only the spans saved above, so the selection and the
                            // composing region stay at the end of the typed text and not after the
                            // added text.
                            if (flag != 0) {
                                text.setSpan(spans[i], starts[i], ends[i], flag)
                            }
                        }
                        // autoCompleteSpans is read with !!, so the field must have its spans
                        // ready before any completion is appended.
                        for (span in editText.autoCompleteSpans!!) {
                            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The spans from editText.autoCompleteSpans
                            // cover exactly the appended characters, length until end, and do not
                            // grow when text is inserted at either edge.
                            text.setSpan(span, length, end, 33)
                        }
                        // The cursor is hidden while completed text is shown, and the view scrolls
                        // so the last completed character is visible.
                        editText.isCursorVisible = false
                        editText.bringPointIntoView(end)
                        editText.settingAutoComplete = false
                        editText.endBatchEdit()
                    }
                    // Announces the whole text, the typed part and the completion together, to
                    // accessibility services.
                    editText.announceForAccessibility(text.toString())
                } else {
                    // A disabled field, or a result with isEmpty set, stores an empty result built from
                    // an empty string and no URL mapper.
                    editText.autocompleteResult = InlineAutocompleteEditText.AutocompleteResult("", null)
                }
            }
        }
    }

    /**
     * The five lateinit views here are created and assigned in onCreateView; reading any of them
     * earlier throws.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var urlView: InlineAutocompleteEditText
    lateinit var clearButton: ImageButton
    lateinit var actionButton: Button
    lateinit var searchEngineScrollView: HorizontalScrollView
    /**
     * queryHistory sets sites for the first time, and onStart calls it. getItemCount reads
     * sites.size, so the adapter must not be bound before that first query.
     */
    lateinit var sites: RealmResults<Site>
    @JvmField
    var autocompleteSites: RealmResults<Site>? = null
    /**
     * Adapter row 1 shows this site when it is not null; onTextChange clears it on every edit it
     * handles.
     */
    var pendingSite: Site? = null
    @JvmField
    var lastCopiedText: String? = null
    @JvmField
    var suggestionsAreHistory = false
    @JvmField
    var callback: SearchListener? = null

    /**
     * Read once, when the fragment is constructed. Dark mode forces false; otherwise it is the
     * stored preference, with BrowserPrefs.searchAtBottomDefault as the default. It decides where
     * the action bar sits, whether the list is reversed and how refreshSuggestions redraws.
     */
    var isSearchAtBottom: Boolean =
        if (!AppUtils.isDarkMode) AppUtils.getBoolean2(
            "isSearchAtBottom",
            BrowserPrefs.searchAtBottomDefault
        ) else false
    var suggestionAdapter: SuggestionAdapter = SuggestionAdapter()
    var quickInputButtons: ArrayList<Button> = ArrayList()
    @JvmField
    var suggestionThread: CallbackThread = CallbackThread { }.also { it.start() }
    /**
     * Attached to whatever query sites holds at the moment; queryHistory and onStop detach it from
     * the old results.
     */
    val sitesChangeListener: SearchLoadCallback = SearchLoadCallback(this)
    /**
     * The entries of row 0. They are either fetched suggestions with the query first, or saved
     * history, as suggestionsAreHistory tells.
     */
    var suggestions: List<String> = ArrayList()
    @JvmField
    var currentQuery: String = ""
    /**
     * True until onStart has done its first-time setup. onViewCreated sets it again, so each new
     * view gets the listeners, focus and first query.
     */
    var needsReload: Boolean = true
    /**
     * Normally true. selectSuggestion sets it to false, so the next onTextChange, caused by
     * selectSuggestion's own setText, skips the history query and the suggestion fetch once and
     * sets it back to true.
     */
    var ignoreNextQuery: Boolean = true

    // Receives [query, [suggestions...]] as JSON text
    val suggestionHandler: Handler = object : Handler() {
        // The no-argument Handler uses the looper of the thread that created it, so the reply is
        // handled there; the list is then redrawn through refreshSuggestions.
        override fun handleMessage(msg: Message) {
            val response = msg.obj.toString()
            // An empty reply, or a reply with fewer than two entries, changes nothing.
            if (response.isNotEmpty()) {
                try {
                    val array = JSONArray(response)
                    if (array.length() > 1) {
                        val query = array.get(0) as String
                        // A reply for a query other than currentQuery is dropped, so a slow reply
                        // cannot replace suggestions for text typed since.
                        if (currentQuery != query) {
                            return
                        }
                        val items = array.get(1) as JSONArray
                        val list = ArrayList<String>()
                        for (i in 0 until items.length()) {
                            list.add(items.get(i).toString())
                        }
                        // The query is put first unless the list already starts with it. Example:
                        // with currentQuery "cat", the reply ["cat",["cats","catnip"]] becomes
                        // ["cat","cats","catnip"], while a reply whose list starts with "cat" is
                        // kept as it is.
                        if (list.isNotEmpty() && list[0] != query) {
                            list.add(0, query)
                        }
                        suggestions = list
                        suggestionsAreHistory = false
                        refreshSuggestions()
                    }
                } catch (e: JSONException) {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The text the main screen opened the screen with, and the main screen as its receiver.
        currentQuery = arguments?.getString("text") ?: currentQuery
        // A listener set before onCreate is kept; only a null one is replaced.
        if (callback == null) callback = AppUtils.mainActivity?.searchListener
    }

    /**
     * On the first start after a new view, it loads currentQuery into the field, attaches the
     * field's listeners, focuses the field after a short delay and runs the first history query;
     * on later starts it replays onTextChange with the field's current text. In both cases it then
     * offers a copied link, attaches the adapter, restores the engine bar's scroll and starts
     * loading the domain list if that list is empty.
     */
    override fun onStart() {
        super.onStart()
        if (needsReload) {
            needsReload = false
            // setText runs before the listeners below are attached, so filling the field here does
            // not reach onTextChange or onFilter.
            urlView.setText(UrlUtils.urlDecode(currentQuery))
            urlView.setOnFilterListener(::onFilter)
            urlView.setOnCommitListener(::onCommit)
            urlView.setOnTextChangeListener(::onTextChange)
            // The field becomes focusable in touch mode only here, 35 ms later, and then takes
            // focus with its whole text selected and the keyboard shown.
            Dimens.runDelayed(35L) {
                urlView.isFocusableInTouchMode = true
                urlView.requestFocus()
                urlView.selectAll()
                KeyboardUtils.showKeyboard(urlView)
            }
            queryHistory(currentQuery)
        } else {
            // Replays a text change so the buttons, history and suggestions match the field.
            // nonAutocompleteText is the typed part; text is the full content, including any
            // completion.
            onTextChange(urlView.nonAutocompleteText, urlView.text.toString())
        }
        // With no query, row 0 shows saved search history instead of fetched suggestions.
        if (currentQuery.isEmpty()) {
            suggestions = SearchHistory.loadSearchHistory()
            suggestionsAreHistory = true
        }
        val clipboardText = ViewUtils.clipboardText()
        val lastCopy = AppUtils.getDefaultPrefs().getString("lastCopyStr", "")
        // A clipboard text is offered only once. When a URL is found in it, the clipboard text is
        // saved as lastCopyStr, so the same clipboard gives no row on later starts. A null
        // clipboard, or one without a URL, sets nothing.
        if ((lastCopy ?: "") != clipboardText) {
            val url = if (clipboardText != null) UrlUtils.extractUrl(clipboardText) else null
            if (url != null) {
                lastCopiedText = url
                AppUtils.getDefaultPrefs().edit().putString("lastCopyStr", clipboardText).apply()
            }
        }
        // The adapter is attached only after sites has a value, because getItemCount reads
        // sites.size.
        recyclerView.adapter = suggestionAdapter
        // A non-zero offset saved by onStop is restored through a runnable posted to the scroll
        // view, so it runs after the view is laid out.
        if (SearchHistory.engineScrollX != 0) {
            searchEngineScrollView.post(ScrollRestoreRunnable(0, this))
        }
        val context = context!!
        // When the built-in domain list is still empty, this starts loading it;
        // applyInlineAutocomplete falls back to that list.
        if (DomainMatcher.domainList.isEmpty()) {
            DomainLoaderThread(context).start()
        }
    }

    /**
     * Detaches both Realm listeners, so no query callbacks reach the fragment while it is stopped,
     * and keeps the engine bar's horizontal offset in SearchHistory.engineScrollX for the next
     * onStart.
     */
    override fun onStop() {
        super.onStop()
        sites.removeChangeListener(sitesChangeListener)
        val autocompleteSites = this.autocompleteSites
        if (autocompleteSites != null) {
            autocompleteSites.removeAllChangeListeners()
        }
        this.autocompleteSites = null
        SearchHistory.engineScrollX = searchEngineScrollView.scrollX
    }

    /**
     * Marks the next onStart for full setup and sets the buttons from the query the screen was
     * opened with, so they match that query before onStart fills the field.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        needsReload = true
        val currentQuery = this.currentQuery
        updateButtons(currentQuery, currentQuery)
    }

    /** The context the clear-history dialog is shown in. */
    fun getHostContext(): android.content.Context = requireContext()

    /**
     * With search at the bottom, the adapter is assigned again, which makes the RecyclerView drop
     * and rebind every row; otherwise every row is rebound through notifyDataSetChanged.
     */
    fun refreshSuggestions() {
        if (isSearchAtBottom) {
            recyclerView.adapter = suggestionAdapter
        } else {
            suggestionAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Commits the stored completion, passed through its formatter if it has one, or the field's
     * full text if the completion is empty. Example: "goo" completed to "google.com" commits what
     * the formatter returns for "google.com"; a field whose stored result is empty commits its own
     * text. The keyboard is hidden before callback is told.
     */
    fun onCommit() {
        val autocompleteResult = urlView.autocompleteResult
        var text = autocompleteResult.textFormatter?.invoke(autocompleteResult.text) ?: autocompleteResult.text
        if (text.isEmpty()) {
            text = urlView.text.toString()
        }
        KeyboardUtils.hideKeyboard(urlView)
        callback?.onInputCommitted(text)
    }

    /** The action button (Cancel, Search or Go): commits what the field holds; an empty field commits "". */
    fun commitInput() = onCommit()

    /**
     * Deletes the site, then runs the history query for currentQuery again and redraws the list. A
     * site for which hasVisits is true is deleted only after the user confirms the dialog; cancel
     * does nothing.
     */
    fun deleteSite(site: Site) {
        val deleteAction = {
            Site.SiteOps.delete(site)
            queryHistory(currentQuery)
            refreshSuggestions()
        }
        if (site.hasVisits()) {
            showAlert(requireContext(), R.string.delete_this_bookmark_, null) {
                positiveButton(android.R.string.ok, ConfirmClickListener(deleteAction))
                negativeButton(android.R.string.cancel, NoOpDialogListener)
            }
        } else {
            deleteAction()
        }
    }

    /**
     * Puts a chosen suggestion into the field with the cursor at its end. For a history entry, the
     * entry is first removed from the saved history and row 0 is reloaded, and ignoreNextQuery is
     * cleared so the setText below does not replace that list with a new query.
     */
    fun selectSuggestion(suggestion: String, isHistory: Boolean) {
        if (isHistory) {
            ignoreNextQuery = false
            val list = SearchHistory.loadSearchHistory().toMutableList()
            val index = list.indexOfFirst { it == suggestion }
            // Only the first equal entry is removed. Example: history ["a","b","c"] with
            // suggestion "b" saves ["a","c"]; a suggestion that is not in the list leaves the
            // history unchanged.
            if (index != -1) {
                list.removeAt(index)
                SearchHistory.saveSearchHistory(list)
            }
            suggestions = SearchHistory.loadSearchHistory()
            suggestionsAreHistory = true
            refreshSuggestions()
        }
        urlView.setText(suggestion)
        urlView.setSelection(suggestion.length)
    }

    /**
     * Called with the typed text and the full text, including any completion. The buttons and
     * currentQuery are always updated. Unless ignoreNextQuery was cleared, it then queries history
     * again, schedules a suggestion fetch 100 ms later when isShowSearchSuggest is on, and empties
     * the pending site, the copied link and row 0 until the fetch replies.
     */
    fun onTextChange(text: String, fullText: String) {
        updateButtons(text, fullText)
        currentQuery = text
        // A cleared flag skips everything below exactly once and then resets itself.
        if (!ignoreNextQuery) {
            ignoreNextQuery = true
            return
        }
        queryHistory(text)
        if (AppUtils.getBoolean2("isShowSearchSuggest", true)) {
            // The fetch is given this text, and suggestionHandler checks its reply against
            // currentQuery, so replies for text typed over since then are dropped.
            Handler().postDelayed(SuggestionRunnable(0, text, this), 100L)
        }
        pendingSite = null
        lastCopiedText = null
        suggestions = ArrayList()
        suggestionsAreHistory = false
        refreshSuggestions()
    }

    /**
     * Drops the previous completion query. Then, for 1 to 4 typed characters with isAutoComplete
     * on, it completes from the built-in domain list and starts an async Realm query for sites
     * whose url contains the text (case-sensitive), newest visit first, handing the results to
     * AutocompleteSitesListener. Example: "goo" is completed, while "googl" (5 characters) only
     * clears the old query.
     */
    fun onFilter(text: String, editText: InlineAutocompleteEditText?) {
        val autocompleteSites = this.autocompleteSites
        if (autocompleteSites != null) {
            autocompleteSites.removeAllChangeListeners()
        }
        this.autocompleteSites = null
        // Only short inputs are completed inline
        if (text.isNotEmpty() && text.length <= 4) {
            if (AppUtils.getBoolean2("isAutoComplete", true)) {
                // An empty list here makes the built-in DomainMatcher.domainList the only source
                // of completions.
                applyInlineAutocomplete(text, editText, emptyList())
                // Without an edit text no listener could receive the sites, so no query is
                // started.
                if (editText != null) {
                    val query = AppUtils.getDefaultRealm().where(Site::class.java)
                    query.contains("url", text, Case.SENSITIVE)
                    query.sort("latestVisit", Sort.DESCENDING)
                    val results = query.findAllAsync()
                    this.autocompleteSites = results
                    results.addChangeListener(AutocompleteSitesListener(text, this, editText, results))
                }
            }
        }
    }

    /**
     * Replaces sites with a new query for text and moves sitesChangeListener onto it. Empty text
     * lists all sites when isShowHistoryOnSearchStart is on; other text matches title or url,
     * case-insensitive, when isMatchHistoryWhenSearch is on; both lists are newest visit first.
     * With the relevant preference off, sites becomes a synchronous query for the uuid "-1".
     */
    fun queryHistory(text: String) {
        val order = Sort.DESCENDING
        // On the first call sites is not set yet, so there is no listener to remove.
        if (this::sites.isInitialized) {
            sites.removeChangeListener(sitesChangeListener)
        }
        val results: RealmResults<Site> = if (text.isEmpty()) {
            // The default for showing history on an empty field is the opposite of the
            // search-at-bottom default.
            if (AppUtils.getBoolean2("isShowHistoryOnSearchStart", !BrowserPrefs.searchAtBottomDefault)) {
                val query = AppUtils.getDefaultRealm().where(Site::class.java)
                query.sort("latestVisit", order)
                query.findAllAsync()
            } else {
                val query = AppUtils.getDefaultRealm().where(Site::class.java)
                query.equalTo("uuid", "-1")
                query.findAll()
            }
        } else {
            if (AppUtils.getBoolean2("isMatchHistoryWhenSearch", true)) {
                val query = AppUtils.getDefaultRealm().where(Site::class.java)
                query.contains("title", text, Case.INSENSITIVE)
                query.or()
                query.contains("url", text, Case.INSENSITIVE)
                query.sort("latestVisit", order)
                query.findAllAsync()
            } else {
                val query = AppUtils.getDefaultRealm().where(Site::class.java)
                query.equalTo("uuid", "-1")
                query.findAll()
            }
        }
        sites = results
        // Async results load later and report through this listener once they have loaded.
        sites.addChangeListener(sitesChangeListener)
    }

    /**
     * Sets the clear button, the action label and the quick-input buttons from the text. text is
     * the typed part and fullText includes any completion. The clear button is hidden (8 is
     * View.GONE) when nothing is typed; the label reads Cancel for an empty field, Go when
     * UrlUtils.extractUrl finds a URL, and Search otherwise.
     */
    fun updateButtons(text: String, fullText: String) {
        clearButton.visibility = if (TextUtils.isEmpty(text)) 8 else 0
        if (fullText.isEmpty()) {
            actionButton.setText(R.string.cancel)
        } else {
            val url = UrlUtils.extractUrl(fullText)
            if (url == null || url.isEmpty()) {
                actionButton.setText(R.string.search)
            } else {
                actionButton.setText(R.string.go)
            }
        }
        if (!AppUtils.getBoolean2("isHideQuickInput", false)) {
            // Empty input shows the first two quick buttons, otherwise the rest
            val range = if (TextUtils.isEmpty(text)) 0..1 else 2..4
            val size = quickInputButtons.size
            for (i in 0 until size) {
                val button = quickInputButtons[i]
                button.visibility = if (i in range) 0 else 8
            }
        }
    }

    /**
     * Builds the whole screen in code inside a full-size FrameLayout: an action bar with the
     * field, clear button and action button, the suggestion list, and a bottom bar holding the
     * quick-input and engine buttons. It assigns actionButton, urlView, clearButton, recyclerView
     * and searchEngineScrollView and fills quickInputButtons. It returns null when there is no
     * context.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        paramViewGroup: ViewGroup?,
        paramBundle: Bundle?
    ): View? {
        // No view is created when context returns null.
        val context = context ?: return null
        val root = _FrameLayout(AnkoInternals.wrapContextIfNeeded(context, 0)).apply {
            layoutParams =
                FrameLayout.LayoutParams(-2, -2).apply {
                    // -1 is MATCH_PARENT, so the root fills its parent; the -2 values given first
                    // are overwritten.
                    width = -1
                    height = -1
                }
            setBackgroundColor(ThemeColors.toolbarColor)
            // Action bar
            val actionBarContainer =
                _RelativeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)).apply {
                    setBackgroundColor(
                        ThemeColors.primaryTextColor
                    )
                    // Action button
                    val actionButton = Button(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), null).apply {
                        setSingleLine(true)
                        isAllCaps = false
                        setPadding(0, 0, 0, 0)
                        id = R.id.search_fragment_cancel_btn
                        val buttonBackgroundColor =
                            ThemeColors.buttonBackgroundColor
                        val pressedColor = ColorUtils.withAlpha(
                            buttonBackgroundColor,
                            50
                        )
                        setTextColor(
                            ColorStateList(
                                arrayOf(
                                    intArrayOf(android.R.attr.state_pressed),
                                    intArrayOf(android.R.attr.state_focused),
                                    intArrayOf(android.R.attr.state_activated),
                                    intArrayOf()
                                ), intArrayOf(
                                    pressedColor,
                                    pressedColor,
                                    pressedColor,
                                    buttonBackgroundColor
                                )
                            )
                        )
                        setText(R.string.cancel)
                        background = null
                        textSize = 14.0f
                        setOnClickListener(DismissOrRefreshClickListener(1, this@SearchFragment))
                    }
                    AnkoInternals.addView(this, actionButton)
                    // 58 dp wide and as tall as the bar, pinned to the parent's end (rule 21) and
                    // centred vertically (rule 15).
                    actionButton.layoutParams = RelativeLayout.LayoutParams(
                        this.context.dip(58),
                        -1
                    ).apply {
                        addRule(21)
                        addRule(15)
                    }
                    this@SearchFragment.actionButton = actionButton
                    // Search input container
                    val inputContainer =
                        _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)).apply {
                            id = R.id.search_fragment_input_container
                            background =
                                DrawableFactory.createRoundedRect(
                                    ThemeColors.surfaceColor,
                                    this.context.dip(8)
                                )
                            // Search input scroll view
                            val scrollView =
                                HorizontalScrollView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)).apply {
                                    // Lets long text in the single-line field scroll sideways with
                                    // an 8 dp faded edge; 2 is OVER_SCROLL_NEVER.
                                    isFillViewport = true
                                    isHorizontalScrollBarEnabled = false
                                    isHorizontalFadingEdgeEnabled = true
                                    setFadingEdgeLength(this.context.dip(8))
                                    overScrollMode = 2
                                    // Search input view
                                    val searchInput = InlineAutocompleteEditText(
                                        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), WindowHelper.dragPreviewTheme)
                                    ).apply {
                                        // setSelectAllOnFocus and background are each set twice in
                                        // this block, and the later values, false and null, are
                                        // the ones that stay; onStart's delayed selectAll selects
                                        // the text instead.
                                        textSize = 14.5f
                                        setSelectAllOnFocus(true)
                                        setTextColor(
                                            ThemeColors.disabledTextColor
                                        )
                                        setHintTextColor(-6381922)
                                        imeOptions = 318767106
                                        setSingleLine(true)
                                        // 2 is IMPORTANT_FOR_AUTOFILL_NO, so autofill services
                                        // skip this field.
                                        importantForAutofill = 2
                                        background =
                                            DrawableFactory.createRoundedRect(
                                                ThemeColors.surfaceColor,
                                                this.context.dip(8)
                                            )
                                        id = R.id.search_fragment_input_view
                                        setSelectAllOnFocus(false)
                                        setHint(R.string.search_or_enter_address)
                                        background = null
                                        setPadding(0, 0, 0, 0)
                                    }
                                    AnkoInternals.addView(this, searchInput)
                                    // This is the field that every other method reads as urlView.
                                    this@SearchFragment.urlView = searchInput
                                    searchInput.layoutParams = FrameLayout.LayoutParams(
                                        -2,
                                        -1
                                    )
                                }
                            AnkoInternals.addView(this, scrollView)
                            scrollView.layoutParams = FrameLayout.LayoutParams(
                                -1,
                                -1
                            ).apply {
                                // The 32 dp end margin leaves room for the clear button, which is
                                // 32 dp wide and aligned to this container's end.
                                marginStart = context.dip(8)
                                marginEnd =
                                    context.dip(32)
                            }
                        }
                    AnkoInternals.addView(this, inputContainer)
                    // 32 dp tall, stretched from the parent's start (rule 20) to the action button
                    // (rule 16, start-of), and centred vertically (rule 15).
                    inputContainer.layoutParams =
                        RelativeLayout.LayoutParams(
                            -1,
                            this.context.dip(32)
                        ).apply {
                            addRule(15)
                            addRule(16, R.id.search_fragment_cancel_btn)
                            addRule(20)
                            marginStart =
                                Dimens.SIZE_8DP
                        }
                    // Clear button
                    val clearButton =
                        ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)).apply {
                            background = null
                            setOnClickListener(ClearOrActionClickListener(1, this@SearchFragment))
                            // In dark mode the icon is tinted with the theme's button text colour.
                            if (DarkTheme.isDarkModeEnabled()) {
                                setColorFilter(
                                    ThemeColors.buttonTextColor
                                )
                            }
                            setImageResource(R.drawable.ic_clear)
                        }
                    AnkoInternals.addView(this, clearButton)
                    clearButton.layoutParams = RelativeLayout.LayoutParams(
                        this.context.dip(32),
                        -1
                    ).apply {
                        addRule(15)
                        // Rule 19 aligns the button's end with the input container's end, so the
                        // button sits over the end of the field.
                        addRule(19, R.id.search_fragment_input_container)
                    }
                    this@SearchFragment.clearButton = clearButton
                    // Separator view
                    val separator =
                        View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)).apply {
                            setBackgroundColor(
                                ThemeColors.secondaryTextColor
                            )
                        }
                    AnkoInternals.addView(this, separator)
                    // A 1 px line along the bar's bottom edge (rule 12).
                    separator.layoutParams = RelativeLayout.LayoutParams(
                        -1,
                        1
                    ).apply { addRule(12) }
                }
            AnkoInternals.addView(this, actionBarContainer)
            // The bar is mainSizeOffset tall; with search at the bottom, gravity 80
            // (Gravity.BOTTOM) moves it to the bottom edge.
            actionBarContainer.layoutParams =
                FrameLayout.LayoutParams(
                    -1,
                    Dimens.mainSizeOffset
                ).apply {
                    if (isSearchAtBottom) {
                        gravity = 80
                    }
                }
            // Suggestions recycler view
            val recyclerView =
                CustomRecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)).apply {
                    // A vertical list (1). With search at the bottom the layout is reversed, so
                    // the first rows sit nearest the bar.
                    layoutManager = LinearLayoutManager(
                        context, 1,
                        isSearchAtBottom
                    )
                    addOnScrollListener(object :
                        RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            // Hide the keyboard once the user starts dragging the list
                            if (newState == 1) {
                                KeyboardUtils.hideKeyboard(this@SearchFragment.urlView)
                            }
                        }
                    })
                }
            AnkoInternals.addView(this, recyclerView)
            recyclerView.layoutParams = FrameLayout.LayoutParams(
                -1,
                -1
            ).apply {
                // The margins keep the list clear of both bars. With search at the bottom, both
                // bars are stacked at the bottom, the action bar at the edge and the bottom bar
                // one bar height above it, so the bottom margin is 2 × mainSizeOffset; otherwise
                // the list gets one bar height at the top and one at the bottom.
                if (isSearchAtBottom) {
                    bottomMargin = Dimens.mainSizeOffset * 2
                } else {
                    topMargin = Dimens.mainSizeOffset
                    bottomMargin = Dimens.mainSizeOffset
                }
            }
            this@SearchFragment.recyclerView = recyclerView
            // Bottom toolbar
            val bottomBar = NavigationBarView(
                AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0),
                true,
                false
            ).apply {
                // Dark mode uses the primary text colour as the background; otherwise a fixed
                // colour is used.
                setBackgroundColor(if (DarkTheme.isDarkModeEnabled()) ThemeColors.primaryTextColor else -526345)
                // Search engine scroll view
                val engineScrollView =
                    HorizontalScrollView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)).apply {
                        val dimenSize2dp = this.context.dip(2)
                        val buttonContainer =
                            _LinearLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)).apply {
                                // Quick-input buttons are made only when isHideQuickInput is off,
                                // and updateButtons checks the same preference before it touches
                                // them.
                                if (!AppUtils.getBoolean2("isHideQuickInput", false)) {
                                    // Quick input buttons
                                    for (value in arrayOf(
                                        "https://",
                                        "m.",
                                        "/",
                                        ".",
                                        ".com"
                                    )) {
                                        var buttonWidth: Int =
                                            if (value == "https://") {
                                                Dimens.SIZE_30DP * 2 + Dimens.SIZE_8DP
                                            } else {
                                                Dimens.mainSizeOffset
                                            }
                                        if (value == "." || value == "/") {
                                            buttonWidth =
                                                Dimens.SIZE_30DP
                                        }
                                        val button = Button(
                                            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0),
                                            null
                                        ).apply {
                                            setSingleLine(true)
                                            isAllCaps = false
                                            setPadding(0, 0, 0, 0)
                                            text = value
                                            clipToOutline = true
                                            alpha =
                                                ThemeColors.dimRatio
                                            setTextColor(-10723741)
                                            val normalDrawable = DrawableFactory.createRoundedRect(
                                                -1,
                                                dimenSize2dp
                                            )
                                            val pressedDrawable = DrawableFactory.createRoundedRect(
                                                -3355444,
                                                dimenSize2dp
                                            )
                                            // A light rounded background that turns darker while
                                            // pressed. The state with no attributes matches every
                                            // state, so it must be added last or the pressed state
                                            // would never be used.
                                            val stateListDrawable = StateListDrawable()
                                            stateListDrawable.addState(
                                                intArrayOf(android.R.attr.state_pressed),
                                                pressedDrawable
                                            )
                                            stateListDrawable.addState(
                                                intArrayOf(),
                                                normalDrawable
                                            )
                                            setBackgroundDrawable(stateListDrawable)
                                            // With no state list animator, the button has no press
                                            // elevation animation.
                                            stateListAnimator = null
                                            setOnClickListener(
                                                MenuItemOrInsertClickListener(
                                                    1,
                                                    this@SearchFragment,
                                                    value
                                                )
                                            )
                                        }
                                        AnkoInternals.addView(this, button)
                                        button.layoutParams =
                                            LinearLayout.LayoutParams(
                                                buttonWidth,
                                                Dimens.SIZE_30DP
                                            ).apply {
                                                gravity = 16
                                                marginStart =
                                                    Dimens.SIZE_8DP
                                            }
                                        // The buttons are added in array order, and the index
                                        // ranges in updateButtons depend on that order.
                                        quickInputButtons.add(button)
                                    }
                                }

                                // Search engines other than the default and the disabled ones
                                val otherEngines = EngineRegistry.engines.filter {
                                    EngineRegistry.defaultEngine.uuid != it.uuid &&
                                        !EngineRegistry.disabledEngineIds.contains(it.uuid)
                                }
                                val size = otherEngines.size
                                // Each remaining engine gets a button with a centred 30 dp icon;
                                // only the last button adds an end margin, so the row ends with
                                // space.
                                for (i in 0 until size) {
                                    val engine = otherEngines[i]
                                    val engineButton =
                                        _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)).apply {
                                            ViewUtils.setSelectableBorderlessBackground(this)
                                            setOnClickListener(
                                                SearchEngineClickListener(
                                                    engine,
                                                    this@SearchFragment
                                                )
                                            )
                                            // Engine icon
                                            val iconView = RecycledSafeImageView(
                                                AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
                                            ).apply {
                                                alpha = ThemeColors.dimRatio
                                                ViewUtils.setCornerRadius(this, dimenSize2dp)
                                                Glide.with(this).load(engine.iconSource)
                                                    .into(this)
                                            }
                                            AnkoInternals.addView(this, iconView)
                                            iconView.layoutParams = FrameLayout.LayoutParams(
                                                Dimens.SIZE_30DP,
                                                Dimens.SIZE_30DP
                                            ).apply {
                                                gravity = 17
                                            }
                                        }
                                    AnkoInternals.addView(this, engineButton)
                                    engineButton.layoutParams = LinearLayout.LayoutParams(
                                        Dimens.mainSizeOffset,
                                        -1
                                    ).apply {
                                        marginStart =
                                            Dimens.SIZE_8DP
                                        if (i == otherEngines.size - 1) {
                                            marginEnd =
                                                Dimens.SIZE_8DP
                                        }
                                    }
                                }
                            }
                        AnkoInternals.addView(this, buttonContainer)
                        buttonContainer.layoutParams = FrameLayout.LayoutParams(-2, -1)
                    }
                AnkoInternals.addView(this, engineScrollView)
                engineScrollView.layoutParams = FrameLayout.LayoutParams(-1, -1)
                // onStop reads this scroll view's offset, and onStart restores it.
                searchEngineScrollView = engineScrollView
            }
            AnkoInternals.addView(this, bottomBar)
            // The bottom bar is aligned to the bottom edge; with search at the bottom it is lifted
            // one bar height, so the action bar fits beneath it.
            val params = FrameLayout.LayoutParams(-1, Dimens.mainSizeOffset)
            params.gravity = 80
            if (isSearchAtBottom) {
                params.bottomMargin = Dimens.mainSizeOffset
            }
            bottomBar.layoutParams = params
        }
        AnkoInternals.addView(context, root)
        return root
    }

    // Rows: 0 suggestions, 1 pending site, 2 last copied link, then history sites
    inner class SuggestionAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The three fixed rows always exist and hide their children when they have nothing to
         * show, so the count is sites.size + 3; five sites give eight rows.
         */
        override fun getItemCount(): Int {
            return sites.size + 3
        }

        /**
         * Binds by position. The fixed rows read suggestions, pendingSite and lastCopiedText, and
         * each later row binds sites[position − 3]. Each holder is cast to the type
         * onCreateViewHolder made for that position, which getItemViewType ties together.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            when (position) {
                0 -> {
                    // When there are no suggestions, the row's children are hidden; the row itself
                    // stays in the list.
                    if (suggestions.isEmpty()) {
                        ViewUtils.hideChildren(viewHolder.itemView)
                        return
                    }
                    ViewUtils.showAllChildren(viewHolder.itemView)
                    val holder = viewHolder as SearchEngineViewHolder
                    // A first entry equal to currentQuery is left out of the tags when more
                    // entries follow. Example: ["cat","cats","catnip"] with query "cat" shows
                    // "cats" and "catnip", while ["cat"] alone is shown as it is.
                    val list = if (suggestions[0] == currentQuery && suggestions.size > 1) {
                        suggestions.drop(1)
                    } else {
                        suggestions
                    }
                    holder.contentView.setTags(list)
                    holder.contentView.setOnTagClickListener(object :
                        TagFlowLayout.OnTagClickListener {
                        // Tapping a tag searches it with the default engine, records it in search
                        // history and passes the search URL to callback.
                        override fun onTagClick(tag: String) {
                            val searchUrl =
                                EngineRegistry.defaultEngine.buildSearchUrl(tag)
                            SearchHistory.recordSearch(tag)
                            SearchHistory.logEngineSearch(null)
                            callback?.onSearchSubmitted(searchUrl)
                        }

                        override fun onTagLongClick(tag: String) {
                            selectSuggestion(tag, suggestionsAreHistory)
                        }
                    })
                    // History gets a tinted delete icon. Fetched suggestions get the default
                    // engine's icon, with any tint cleared, because the view may be recycled from
                    // a history row.
                    if (suggestionsAreHistory) {
                        holder.iconView.setImageResource(R.drawable.ic_delete_outline)
                        holder.iconView.setColorFilter(ThemeColors.buttonBackgroundColor)
                    } else {
                        holder.iconView.clearColorFilter()
                        Glide.with(holder.iconView).load(EngineRegistry.defaultEngine.iconSource)
                            .into(holder.iconView)
                    }
                    holder.separatorView.setOnClickListener(ClearHistoryClickListener(this@SearchFragment))
                    Glide.with(holder.actionView).load(SearchEngines.mitaEngine.iconUrl)
                        .into(holder.actionView)
                    // The chips are rebuilt from scratch on each bind from the full suggestions
                    // list, including an entry equal to the query.
                    holder.containerView.removeAllViews()
                    for (suggestion in suggestions) {
                        val chip = TagChip(context, suggestion)
                        chip.setOnClickListener(SuggestionClickListener(this@SearchFragment, suggestion))
                        chip.setOnLongClickListener(SuggestionLongClickListener(this@SearchFragment, suggestion))
                        val params = LinearLayout.LayoutParams(-2, -2)
                        params.marginEnd = Dimens.SIZE_8DP
                        params.bottomMargin = Dimens.SIZE_4DP
                        holder.containerView.addView(chip, params)
                    }
                }

                1 -> {
                    val site = pendingSite
                    if (site == null) {
                        ViewUtils.hideChildren(viewHolder.itemView)
                        return
                    }
                    ViewUtils.showAllChildren(viewHolder.itemView)
                    val holder = viewHolder as EngineViewHolder
                    val title = site.getTitle()
                    // A site without a title shows the host of its URL instead.
                    holder.nameView.text = title ?: UrlUtils.parseUri(site.getUrl()).host
                    holder.urlView.text = UrlUtils.urlDecode(site.getUrl())
                    holder.iconView.setOnClickListener(
                        DelegatingClickListener(
                            this@SearchFragment,
                            site,
                            1
                        )
                    )
                    holder.actionView.setOnClickListener(
                        EditSiteClickListener(site, this@SearchFragment)
                    )
                }

                2 -> {
                    // The row is hidden when lastCopiedText is null or empty; onTextChange sets it
                    // to null on the first edit it handles.
                    if (lastCopiedText.isNullOrEmpty()) {
                        ViewUtils.hideChildren(viewHolder.itemView)
                        return
                    }
                    ViewUtils.showAllChildren(viewHolder.itemView)
                    val holder = viewHolder as ShortcutViewHolder
                    holder.checkBox.setImageResource(R.drawable.m_copy)
                    holder.checkBox.setColorFilter(ThemeColors.accentColor)
                    val copiedText = lastCopiedText
                    holder.mainTextView.text = if (copiedText != null)
                        UrlUtils.urlDecode(copiedText)
                    else
                        null
                    holder.subtitleView.setText(R.string.last_website_copied)
                    holder.contentView.setOnClickListener(
                        BrowserClickListener(2, this@SearchFragment)
                    )
                }

                else -> {
                    val holder = viewHolder as ShortcutViewHolder
                    // Row n shows sites[n − 3]; a null element leaves the recycled row as it was.
                    val site = sites[position - 3] ?: return
                    holder.bind(site, "")
                    val bookmarked = site.hasVisits()
                    // Layout is changed only when the more button's visibility has to change, and
                    // the layout params are written back only when a margin actually changed, so a
                    // rebind that keeps the same state requests no new layout.
                    if (ViewUtils.isVisible(holder.moreButton) != bookmarked) {
                        ViewUtils.setVisibleOrInvisible(holder.moreButton, bookmarked)
                        val mainLayoutParams =
                            holder.mainTextView.layoutParams as FrameLayout.LayoutParams
                        val subLayoutParams =
                            (holder.subtitleView.parent as View).layoutParams as FrameLayout.LayoutParams
                        val isMarginChanged: Boolean
                        // Leave room for the bookmark icon when it is shown
                        if (ViewUtils.isVisible(holder.moreButton)) {
                            // The text ends 44 dp from the edge when the bookmark icon shows and
                            // 12 dp when it does not; the title and the subtitle's parent always
                            // get the same margin.
                            if (mainLayoutParams.marginEnd == Dimens.SIZE_44DP) {
                                isMarginChanged = false
                            } else {
                                mainLayoutParams.marginEnd = Dimens.SIZE_44DP
                                subLayoutParams.marginEnd = Dimens.SIZE_44DP
                                isMarginChanged = true
                            }
                        } else {
                            if (mainLayoutParams.marginEnd == Dimens.SIZE_12DP) {
                                isMarginChanged = false
                            } else {
                                mainLayoutParams.marginEnd = Dimens.SIZE_12DP
                                subLayoutParams.marginEnd = Dimens.SIZE_12DP
                                isMarginChanged = true
                            }
                        }
                        if (isMarginChanged) {
                            holder.mainTextView.layoutParams = mainLayoutParams
                            (holder.subtitleView.parent as View).layoutParams = subLayoutParams
                        }
                    }
                    holder.moreButton.setImageResource(R.drawable.ic_bookmarked)
                    holder.contentView.setOnClickListener(
                        SiteSetClickListener(
                            site,
                            this@SearchFragment
                        )
                    )
                    holder.deleteButton.setOnClickListener(
                        SiteClickListener(
                            this@SearchFragment,
                            site, 1
                        )
                    )
                    // The long-press menu has two entries. Index 0 opens the site in a background
                    // tab, and any other index goes through deleteSite and its confirmation.
                    ViewUtils.setupTouchListener(
                        holder.contentView,
                        listOf(R.string.open_in_background, R.string.delete)
                    ) { index: Int ->
                        if (index == 0) {
                            AppUtils.mainActivity?.openInBackgroundTab(site.getUrl())
                        } else {
                            deleteSite(site)
                        }
                    }
                }
            }
        }

        /**
         * Builds the view for each type that getItemViewType returns: 0 is the suggestion block, 1
         * the pending-site row, 2 the copied-link row and 3 each history row. Types 2 and 3 both
         * come from ShortcutViewHolder's factory with different flags.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> {
                    // Two stacked rows: the tags with the engine icon at the start, then a
                    // sideways-scrolling chip row with the action icon. Both icons sit in 52 dp
                    // columns, and the tag and chip areas begin after those columns.
                    val layoutContext = AnkoContext.create(parent.context, parent)
                    val contentView = _LinearLayout(
                        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutContext), 0)
                    )
                    contentView.orientation = 1
                    // Tag row with the engine icon
                    val tagRow = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0))
                    val iconContainer = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(tagRow), 0))
                    ViewUtils.setSelectableBorderlessBackground(iconContainer)
                    val iconView = RecycledSafeImageView(
                        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(iconContainer), 0)
                    )
                    iconView.alpha = ThemeColors.dimRatio
                    ViewUtils.setCornerRadius(iconView, 10)
                    AnkoInternals.addView(iconContainer, iconView)
                    val iconSize = Dimens.SIZE_30DP
                    iconView.layoutParams = FrameLayout.LayoutParams(iconSize, iconSize).apply {
                        gravity = 17
                    }
                    AnkoInternals.addView(tagRow, iconContainer)
                    val iconWidth = Dimens.SIZE_52DP
                    iconContainer.layoutParams = FrameLayout.LayoutParams(iconWidth, -1)
                    val tagLayout = TagFlowLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(tagRow), 0))
                    AnkoInternals.addView(tagRow, tagLayout)
                    tagLayout.layoutParams = FrameLayout.LayoutParams(-1, -2).apply {
                        setMargins(
                            iconWidth,
                            Dimens.SIZE_10DP,
                            Dimens.SIZE_10DP,
                            Dimens.SIZE_8DP
                        )
                    }
                    AnkoInternals.addView(contentView, tagRow)
                    // Chip row with the action icon
                    val chipRow = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0))
                    val actionContainer = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(chipRow), 0))
                    val actionView = RecycledSafeImageView(
                        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(actionContainer), 0)
                    )
                    actionView.alpha = ThemeColors.dimRatio
                    ViewUtils.setCornerRadius(actionView, 10)
                    AnkoInternals.addView(actionContainer, actionView)
                    actionView.layoutParams = FrameLayout.LayoutParams(iconSize, iconSize).apply {
                        gravity = 17
                        bottomMargin = Dimens.SIZE_4DP - 2
                    }
                    AnkoInternals.addView(chipRow, actionContainer)
                    actionContainer.layoutParams = FrameLayout.LayoutParams(iconWidth, -1)
                    val chipScroll = HorizontalScrollView(
                        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(chipRow), 0)
                    )
                    chipScroll.isHorizontalScrollBarEnabled = false
                    val chipContainer = _LinearLayout(
                        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(chipScroll), 0)
                    )
                    AnkoInternals.addView(chipScroll, chipContainer)
                    AnkoInternals.addView(chipRow, chipScroll)
                    chipScroll.layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
                        marginStart = iconWidth
                    }
                    AnkoInternals.addView(contentView, chipRow)
                    AnkoInternals.addView(layoutContext, contentView)
                    SearchEngineViewHolder(
                        contentView,
                        tagLayout,
                        iconView,
                        iconContainer,
                        actionView,
                        chipContainer
                    )
                }

                1 -> {
                    val layoutContext = AnkoContext.create(parent.context, parent)
                    val rootView = _FrameLayout(
                        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutContext), 0)
                    )
                    val contentView = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rootView), 0))
                    ViewUtils.setSelectableBackground(contentView)
                    val nameView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0))
                    TextViewStyler.styleTextView(
                        nameView,
                        ThemeColors.disabledTextColor,
                        14.0f,
                        1
                    )
                    nameView.ellipsize = TextUtils.TruncateAt.END
                    AnkoInternals.addView(contentView, nameView)
                    val nameParams = FrameLayout.LayoutParams(-2, -2)
                    nameParams.gravity = 80
                    val textMarginStart = Dimens.SIZE_12DP * 2
                    nameParams.marginStart = textMarginStart
                    val buttonWidth = Dimens.SIZE_44DP
                    // The text stops 2 × 44 dp + 8 dp from the end, which clears the two 44 dp
                    // buttons: the copy icon, one button width from the end, and the edit button
                    // at the end.
                    val textMarginEnd = buttonWidth * 2 + Dimens.SIZE_8DP
                    nameParams.marginEnd = textMarginEnd
                    // The row is SIZE_58DP tall. The name sits above the middle through a bottom
                    // margin, and the URL sits below it through a top margin, each half the row
                    // height plus 2 px.
                    val rowHeight = Dimens.SIZE_58DP
                    val halfMargin = rowHeight / 2 + 2
                    nameParams.bottomMargin = halfMargin
                    nameView.layoutParams = nameParams
                    val urlView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0))
                    TextViewStyler.styleTextView(
                        urlView,
                        ThemeColors.dividerColor,
                        11.5f,
                        1
                    )
                    urlView.ellipsize = TextUtils.TruncateAt.END
                    AnkoInternals.addView(contentView, urlView)
                    val urlParams = FrameLayout.LayoutParams(-2, -2)
                    urlParams.marginStart = textMarginStart
                    urlParams.marginEnd = textMarginEnd
                    urlParams.topMargin = halfMargin
                    urlView.layoutParams = urlParams
                    val iconView = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0))
                    iconView.setColorFilter(ThemeColors.buttonBackgroundColor)
                    ViewUtils.setSelectableBorderlessBackground(iconView)
                    iconView.setImageResource(R.drawable.m_copy)
                    AnkoInternals.addView(contentView, iconView)
                    iconView.layoutParams = FrameLayout.LayoutParams(buttonWidth, -1).apply {
                        // 8388613 is Gravity.END; the end margin of one button width puts this
                        // icon just before the edit button.
                        gravity = 8388613
                        marginEnd = buttonWidth
                    }
                    val actionView = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0))
                    actionView.setColorFilter(ThemeColors.buttonBackgroundColor)
                    ViewUtils.setSelectableBorderlessBackground(actionView)
                    actionView.setImageResource(R.drawable.m_edit)
                    AnkoInternals.addView(contentView, actionView)
                    actionView.layoutParams = FrameLayout.LayoutParams(buttonWidth, -1).apply {
                        gravity = 8388613
                    }
                    val separatorView = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0))
                    separatorView.setBackgroundColor(ThemeColors.iconColor)
                    AnkoInternals.addView(contentView, separatorView)
                    // A 2 px line along the bottom of the row (gravity 80).
                    separatorView.layoutParams = FrameLayout.LayoutParams(-1, 2).apply {
                        gravity = 80
                    }
                    AnkoInternals.addView(rootView, contentView)
                    contentView.layoutParams = FrameLayout.LayoutParams(-1, rowHeight)
                    AnkoInternals.addView(layoutContext, rootView)
                    EngineViewHolder(
                        rootView,
                        contentView,
                        nameView,
                        urlView,
                        iconView,
                        actionView
                    )
                }

                2 -> {
                    ShortcutViewHolder.ShortcutViewFactory.create(parent, false, true)
                }

                else -> {
                    ShortcutViewHolder.ShortcutViewFactory.create(parent, true, true)
                }
            }
        }

        /**
         * Positions 0, 1 and 2 are their own types, and every later position is type 3. Example:
         * position 7 is type 3 and shows sites[4].
         */
        override fun getItemViewType(position: Int): Int {
            return if (position >= 3) 3 else position
        }
    }
}
