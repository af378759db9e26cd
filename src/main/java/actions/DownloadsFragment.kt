/*
 * Shows completed downloads from the default Realm, newest first and narrowed by a search query,
 * in a RecyclerView with a search bar and an empty-state label, and handles selecting and deleting
 * them. refreshList is the central path: it re-queries, filters, turns the selected positions back
 * into indices of the new list, redraws and then updates the host activity's buttons through
 * updateActionButtons. The fragment is registered on appEventBus only between onResume and
 * onPause, and refreshes on RefreshEvent and FileUpdatedEvent. Deleting goes through a
 * bottom-sheet confirmation whose actions call back into the companion's checkTranscoding and
 * deleteFiles.
 */
package actions

import alook.browser.DarkTheme
import alook.browser.Dimens
import alook.browser.R
import alook.browser.UrlUtils
import alook.browser.ViewUtils
import alook.browser.appEventBus
import alook.browser.defaultRealm
import alook.browser.files.DownloadPagesActivity
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.data.DownloadTask
import app.download.ConversionQueue
import app.file.getFileCategory
import app.file.getFileIcon
import io.realm.Realm
import io.realm.RealmObject
import io.realm.Sort
import keyboard.KeyboardUtils
import logging.ErrorLogger
import org.greenrobot.eventbus.Subscribe
import alook.browser.theme.ThemeColors
import app.ui.BottomSheetMenu
import app.ui.DialogCallbackClickListener
import app.ui.SearchBar
import app.ui.ShortcutViewHolder
import java.util.regex.Pattern
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.recyclerview.v7._RecyclerView
import org.jetbrains.anko.doAsync

class DownloadsFragment : Fragment() {
    /**
     * Snapshot list that the adapter and selectedPositions index into; every refreshList replaces
     * it, so stored positions must be remapped each time.
     */
    lateinit var downloadeds: List<@JvmSuppressWildcards DownloadTask>
    @JvmField
    val selectedPositions = ArrayList<Int>()
    /**
     * When true, rows show check state and a tap toggles selection instead of opening the file;
     * onResume always resets it to false.
     */
    var editMode = true
    lateinit var recyclerView: _RecyclerView
    lateinit var emptyView: TextView
    /**
     * Trimmed before it is used for both filtering and highlighting; it outlives the view, so a
     * recreated search bar shows the last query.
     */
    var searchQuery = ""

    /**
     * OK runs TranscodeCheckAction, which deletes only when nothing is transcoding; the flagged
     * second item runs PruneDownloadsTask; cancel does nothing. activity!! throws if the fragment
     * is detached.
     */
    fun showDeleteConfirm(downloadButton: View, downloadeds: List<DownloadTask>) {
        val menu = BottomSheetMenu.Builder.create(activity!!, R.string.are_you_sure_to_delete_, anchorView = downloadButton)
        menu.addItem(R.string.ok, onClick = TranscodeCheckAction(this@DownloadsFragment, downloadeds))
        menu.addItem(R.string.also_delete_file, true, onClick = PruneDownloadsTask(this@DownloadsFragment, downloadeds))
        menu.addItem(R.string.cancel, onClick = IgnoreIntCallback)
        menu.showPopup()
    }

    override fun onPause() {
        super.onPause()
        // Stops event-driven refreshes while the fragment is not in the foreground; onResume
        // registers again after its own refresh.
        appEventBus.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        editMode = false
        // Entering the screen always starts outside edit mode with an empty selection.
        refreshList(false)
        appEventBus.register(this)
    }

    @Subscribe
    fun downloadChanged(event: RefreshEvent) {
        refreshList(true)
    }

    fun deleteSelectedItems(deleteButton: View) {
        // Relies on selectedPositions being valid indices of the current downloadeds, which
        // refreshList maintains.
        val list = selectedPositions.map { pos -> downloadeds[pos] }
        showDeleteConfirm(deleteButton, list)
    }

    fun toggleEditMode() {
        // Before the view exists, recyclerView is an unset lateinit and touching it would throw.
        if (view == null) {
            return
        }
        editMode = !editMode
        selectedPositions.clear()
        recyclerView.adapter?.notifyDataSetChanged()
        updateActionButtons()
    }

    fun refreshList(keepSelection: Boolean) {
        // Positions are turned into ids before the list is replaced, and Realm objects that are no
        // longer valid are dropped. Example: positions [0, 2] hold ids a and c; after a new
        // download appears at the top, c sits at index 3 and a at 1, so the selection becomes [1,
        // 3].
        val selectedIds = if (keepSelection) selectedPositions.mapNotNull { position -> downloadeds[position].takeIf { RealmObject.isValid(it) }?.id }.toSet() else emptySet()

        // Only finished tasks are shown, sorted by createAt descending.
        val allList = defaultRealm.where(DownloadTask::class.java).equalTo("done", true).sort("createAt", Sort.DESCENDING).findAll().toList()
        val query = searchQuery.trim()
        // With a query, tasks whose file name contains it (case-insensitive) are kept, and so are
        // tasks whose raw or URL-decoded address contains it while the name does not. URL-only
        // matches come first. Example: query "pdf" with a.pdf and b.zip from ".../pdf/..." gives
        // [b.zip, a.pdf].
        downloadeds = if (query.isEmpty()) allList else {
            val nameMatches = allList.filter { it.fileName.contains(query, ignoreCase = true) }
            val urlMatches = allList.filter { s2: DownloadTask -> !s2.fileName.contains(query, ignoreCase = true) && (s2.url.contains(query, ignoreCase = true) || UrlUtils.urlDecode(s2.url).contains(query, ignoreCase = true)) }
            urlMatches + nameMatches
        }

        selectedPositions.clear()
        downloadeds.forEachIndexed { index, dl -> if (selectedIds.contains(dl.id)) selectedPositions.add(index) }
        ViewUtils.setVisibleOrGone(emptyView, downloadeds.isNotEmpty())
        // Tells apart an empty database from a search that filtered everything out.
        emptyView.setText(if (allList.isEmpty()) R.string.no_local_downloads_ else R.string.no_search_results)
        recyclerView.adapter?.notifyDataSetChanged()
        updateActionButtons()
    }

    fun updateActionButtons() {
        // Button updates run only when the host is a DownloadPagesActivity; under any other host
        // this returns silently.
        val activity = this.activity as? DownloadPagesActivity ?: return
        ViewUtils.setVisibleOrGone(activity.spaceActionButton, true)
        ViewUtils.setVisibleOrGone(activity.leftEditBtn, false)
        activity.leftEditBtn.setText(if (editMode) R.string.cancel else R.string.edit)
        activity.leftEditBtn.setOnClickListener(ActionClickListener(this))
        ViewUtils.setVisibleOrGone(activity.rightAddButton, editMode)
        ViewUtils.setVisibleOrGone(activity.doneBtn, editMode)
        // Delete is enabled only while at least one row is selected.
        activity.rightDeleteButton.isEnabled = selectedPositions.isNotEmpty()
        ViewUtils.setVisibleOrGone(activity.rightDeleteButton, !editMode)
        activity.rightDeleteButton.setOnClickListener(ViewClickListener(this))
        ViewUtils.setVisibleOrGone(activity.selectAllDeselectAllBtn, !editMode)
        activity.selectAllDeselectAllBtn.isEnabled = downloadeds.isNotEmpty()
        // Also reads "deselect all" when both counts are zero, although the button is then
        // disabled by the line above.
        if (selectedPositions.size == downloadeds.size) {
            activity.selectAllDeselectAllBtn.setText(R.string.deselect_all)
        } else {
            activity.selectAllDeselectAllBtn.setText(R.string.select_all)
        }
        activity.selectAllDeselectAllBtn.setOnClickListener(SelectAllClickListener(this))
    }

    @Subscribe
    fun updateFile(event: FileUpdatedEvent) {
        refreshList(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a container no view is built, and recyclerView and emptyView stay unset lateinit
        // fields.
        val context = container?.context ?: return null
        // First load ignores searchQuery; onResume's refreshList then applies the filter.
        downloadeds = defaultRealm.where(DownloadTask::class.java).equalTo("done", true).sort("createAt", Sort.DESCENDING).findAll().toList()

        val root = _FrameLayout(AnkoInternals.wrapContextIfNeeded(context, 0))
        root.apply {
            setBackgroundColor(ThemeColors.toolbarColor)
            val searchBar = SearchBar(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)).apply {
                inputView.setText(searchQuery)
                setTextChangeListener(SearchQueryAction(this@DownloadsFragment))
                AnkoInternals.addView(root, this)
                // -1 is MATCH_PARENT for the width; the height is the fixed search bar height that
                // the two views below use as their top margin.
                layoutParams = FrameLayout.LayoutParams(-1, Dimens.searchBarHeight)
            }
            _RecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)).apply {
                layoutManager = LinearLayoutManager(context)
                // The adapter reads the fragment's downloadeds directly, which is why every
                // replacement of that list is followed by notifyDataSetChanged.
                adapter = DownloadsAdapter()
                addOnScrollListener(KeyboardHideScrollListener(searchBar))
                AnkoInternals.addView(root, this)
                layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
                    topMargin = Dimens.searchBarHeight
                }
                recyclerView = this
            }
            TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), null).apply {
                setText(R.string.no_local_downloads_)
                setTextColor(ThemeColors.dividerColor)
                // 17 is Gravity.CENTER; the layout params below use it again with WRAP_CONTENT
                // (-2) sizes.
                gravity = 17
                setPadding(Dimens.horizontalPadding, 0, Dimens.horizontalPadding, 0)
                ViewUtils.setVisibleOrGone(this, downloadeds.isNotEmpty())
                AnkoInternals.addView(root, this)
                layoutParams = FrameLayout.LayoutParams(-2, -2).apply {
                    gravity = 17
                    topMargin = Dimens.searchBarHeight
                }
                emptyView = this
            }
        }
        AnkoInternals.addView(context, root)
        return root
    }

    class KeyboardHideScrollListener(val searchBar: SearchBar) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // 1 is SCROLL_STATE_DRAGGING, so the keyboard hides only when the user starts dragging
            // the list, not while it settles.
            if (newState == 1) {
                KeyboardUtils.hideKeyboard(searchBar)
            }
        }
    }

    inner class DownloadsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = downloadeds.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ShortcutViewHolder.create(parent, hasSwipeButtons = true, isEditMode = false, showSelection = true)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as ShortcutViewHolder
            val download = downloadeds[position]
            // The separator is set before the validity check so that even rows for deleted objects
            // get the right separator; the rest of the binding is skipped for them.
            ViewUtils.setVisibleOrInvisible(vh.separator, position < itemCount - 1)
            if (!RealmObject.isValid(download)) return

            var filename = download.fileName
            vh.mainTextView.ellipsize = TextUtils.TruncateAt.MIDDLE
            val transcoding = ConversionQueue.hasTask(download.id)
            if (transcoding) {
                // A transcoding prefix is added to the displayed name so it is highlighted
                // together with the query below.
                filename = Dimens.getStringRes(R.string.transcoding_) + filename
            }
            ViewUtils.highlightQuery(vh.mainTextView, filename, searchQuery.trim())
            if (transcoding) {
                val spann = SpannableString(vh.mainTextView.text)
                // After query highlighting, every case-insensitive occurrence of the transcoding
                // label is recolored. Offsets come from filename, which is the text highlightQuery
                // just displayed, so they line up; 18 is SPAN_INCLUSIVE_INCLUSIVE.
                val matcher = Pattern.compile("(?i)" + Dimens.getStringRes(R.string.transcoding_)).matcher(filename)
                while (matcher.find()) {
                    spann.setSpan(ForegroundColorSpan(ThemeColors.accentColorLight), matcher.start(), matcher.end(), 18)
                }
                vh.mainTextView.setText(spann)
            }
            ViewUtils.highlightQuery(vh.subtitleView, UrlUtils.urlDecode(download.url), searchQuery.trim())
            vh.detailView.setText(UrlUtils.formatSize(download.size))
            val contentUri = toContentUri(download)
            // Only category 2 files get a real thumbnail: a content URI is preferred, otherwise
            // the destination file if it exists; everything else falls back to the bundled asset
            // icon named by getFileIcon.
            val thumbFile: Any? = if (download.fileName.getFileCategory() == 2) contentUri ?: download.destinationFile.takeIf { it.exists() } else null
            if (thumbFile != null) {
                // The checkBox view doubles as the row's image target.
                Glide.with(vh.checkBox).load(thumbFile).into(vh.checkBox)
            } else {
                Glide.with(vh.checkBox).load(Uri.parse("file:///android_asset/file_icons/" + download.fileName.getFileIcon() + ".png")).into(vh.checkBox)
            }
            vh.setActionIcon(R.drawable.ic_detail_info)
            vh.deleteButton.setOnClickListener(ShowMenuClickListener(this@DownloadsFragment, download))
            if (editMode) {
                vh.setEditing(true)
                // Check state is taken from selectedPositions by this row's position, and the
                // listener is bound to that same position.
                vh.setChecked(selectedPositions.contains(position))
                vh.contentView.setOnClickListener(SelectItemListener(this@DownloadsFragment, position, vh))
            } else {
                vh.setEditing(false)
                vh.itemView.setBackgroundColor(ThemeColors.bodyBackgroundColor)
                vh.contentView.setOnClickListener(FileClickListener2(this@DownloadsFragment, download))
            }
            // A long press offers a single delete entry; the last argument handles the plain touch
            // path.
            ViewUtils.setupTouchAndLongClick(vh.contentView, listOf(R.string.delete), RefreshDownloadButton(download, this@DownloadsFragment, vh), SelectItemAction(this@DownloadsFragment, position, vh))
            vh.moreButton.setOnClickListener(FileMenuListener(download, this@DownloadsFragment, contentUri))
        }
    }

    companion object {
        /** Read by the Java listeners that take no mode of their own. */
        const val DEFAULT_MODE = 0

        // Returns true and shows a hint when any of the downloads is still being transcoded.
        fun checkTranscoding(fragment: DownloadsFragment, downloadeds: List<DownloadTask>): Boolean {
            // Objects that are no longer valid count as not transcoding. The hint dialog is shown
            // only when a valid task is still queued, and a failure to show it is logged rather
            // than thrown.
            val noneTranscoding = downloadeds.none { RealmObject.isValid(it) && ConversionQueue.hasTask(it.id) }
            if (!noneTranscoding) {
                val builder = DarkTheme.createAlertBuilder(fragment.requireContext(), false)
                builder.setMessage(R.string.transcoding_hint)
                builder.setPositiveButton(android.R.string.ok, DialogCallbackClickListener(CloseDialogClick))
                try {
                    builder.show()
                } catch (e: Exception) {
                    ErrorLogger.logException(e)
                }
            }
            return !noneTranscoding
        }

        @JvmStatic
        fun toContentUri(download: DownloadTask): Uri? {
            // Only content-scheme URIs are returned; file paths and any other scheme give null.
            val uri = Uri.parse(download.localUri)
            return if (uri.scheme != "content") null else uri
        }

        @JvmStatic
        fun deleteFiles(downloadeds: List<DownloadTask>, fragment: DownloadsFragment, fileUris: Set<Uri>) {
            // Keeps valid tasks whose content URI is not in fileUris; tasks without a content URI
            // give null, which is never in the set, so they always pass.
            val filesToDelete = downloadeds.filter { RealmObject.isValid(it) && !fileUris.contains(toContentUri(it)) }
            // The URIs to release are collected before the transaction, from the objects as they
            // are before FilterModelsTransaction runs; distinct avoids releasing a shared URI
            // twice.
            val uris = filesToDelete.mapNotNull { toContentUri(it) }.distinct()
            defaultRealm.executeTransaction(FilterModelsTransaction(downloadeds, fileUris, fragment))
            if (uris.isNotEmpty()) {
                // Release runs off the main thread with its own Realm instance, because Realm
                // instances are bound to a thread; use closes it even if a release throws.
                fragment.doAsync {
                    Realm.getDefaultInstance().use { realm ->
                        uris.forEach { DownloadTask.releaseUri(it, realm, 3) }
                    }
                }
            }
            // Skipped when there is no view, since refreshList touches the lateinit emptyView and
            // recyclerView.
            if (fragment.view != null) {
                fragment.refreshList(false)
            }
        }
    }
}
