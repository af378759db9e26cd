/*
 * Shows unfinished download tasks from Realm in a searchable list that refreshes itself every
 * second while the fragment is resumed. Each row reads its live status from one of two engines:
 * the Android DownloadManager when downloadEngine is 0, and DownloadManager2 otherwise. Speed,
 * progress, an error line and any corrected size are worked out while the row is bound. Per-task
 * byte counts and timestamps are kept in two maps across ticks so that each bind can measure speed
 * against the one before it. onCreateView must run first, because it sets updateRunnable,
 * recyclerView and emptyView, which onResume and refreshDownloads use.
 */
package actions

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.R
import alook.browser.UrlUtils
import alook.browser.files.DownloadPagesActivity
import alook.browser.highlightQuery
import alook.browser.setBorderlessBackground
import alook.browser.setCornerRadius
import alook.browser.setLongClickAction
import alook.browser.setSelectableBackground
import alook.browser.setVisibleOrGone
import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.data.DownloadTask
import app.download.DownloadManager2
import org.greenrobot.eventbus.Subscribe
import app.file.getFileIcon
import app.bookmarkedit.handlers.BookmarkClickListener
import app.bookmarkedit.handlers.RealmCopyTransaction
import io.realm.Sort
import io.realm.RealmObject
import keyboard.KeyboardUtils
import alook.browser.Dimens as ResUtils
import alook.browser.theme.DrawableFactory
import alook.browser.theme.MiscUtils
import alook.browser.theme.ThemeColors
import app.ui.RecycledSafeImageView
import app.ui.SearchBar
import app.ui.SwipeLayout
import java.io.File
import java.net.URI
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.recyclerview.v7._RecyclerView
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.AnkoContext

class DownloadListFragment : Fragment() {
    /**
     * Looked up in onCreateView and stays null when the service is not a DownloadManager; every
     * use goes through a safe call.
     */
    var downloadManager: DownloadManager? = null
    lateinit var recyclerView: _RecyclerView
    /**
     * Every task with done == false, newest createAt first, copied into a plain list; it is
     * reloaded on each refreshDownloads.
     */
    lateinit var downloadings: List<DownloadTask>
    /**
     * The rows the adapter shows: downloadings narrowed by searchQuery, or downloadings itself
     * when the query is blank.
     */
    var filteredDownloads = emptyList<DownloadTask>()
    var searchQuery = ""
    /**
     * Drives the one-second polling loop posted by onResume and reposted by updateRunnable itself.
     */
    val handler = Handler()
    /**
     * Bytes downloaded at the last bind, keyed by task id; bindItem subtracts this from the
     * current count to get speed.
     */
    val lastBytesByItem = HashMap<Long, Long>()
    /**
     * Time of the last bind that saw a nonzero speed, or of the first bind, keyed by task id; it
     * is the time base for the speed division.
     */
    val lastUpdateTimes = HashMap<Long, Long>()
    lateinit var updateRunnable: Runnable
    lateinit var emptyView: TextView
    /**
     * Stops polling and event delivery, so neither refreshDownloads nor updateFile runs while the
     * fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(updateRunnable)
        AppUtils.getAppEventBus().unregister(this)
    }

    /**
     * Forces a full rebind right away; the first poll comes one second later, and events are
     * received from here until onPause.
     */
    override fun onResume() {
        super.onResume()
        handler.postDelayed(updateRunnable, 1000)
        refreshDownloads(true)
        updateActions()
        AppUtils.getAppEventBus().register(this)
    }

    /**
     * Reloads the tasks, applies the search filter and updates the list; z set to true always
     * calls notifyDataSetChanged, while false rebinds visible rows in place if the id order is
     * unchanged.
     */
    fun refreshDownloads(z: Boolean) {
        // Ids are captured before reloading so the comparison below can detect any change in
        // membership or order. Entries failing RealmObject.isValid map to null, which never equals an id, so
        // they force a full notify.
        val items = filteredDownloads.map { if (RealmObject.isValid(it)) it.id else null }
        downloadings =
            AppUtils.getDefaultRealm().where(DownloadTask::class.java).equalTo("done", false)
                .sort("createAt", Sort.DESCENDING).findAll()
                .toList()
        // Matching on the trimmed query is case-insensitive; the same trimmed text is passed to
        // highlightQuery in bindItem.
        val text = searchQuery.trim().toString()
        // Tasks that match only by raw or URL-decoded address come first, then tasks whose
        // fileName matches; the two conditions exclude each other, so no task is listed twice.
        filteredDownloads = if (text.isEmpty()) downloadings else downloadings.filter {
            !it.fileName.contains(text, true) &&
                    (it.url.contains(text, true) || UrlUtils.urlDecode(it.url).contains(text, true))
        } + downloadings.filter {
            it.fileName.contains(text, true)
        }
        emptyView.setVisibleOrGone(filteredDownloads.isNotEmpty())
        // The text switches between the download hint and a no-results message, depending on
        // whether a query is active.
        emptyView.setText(if (text.isEmpty()) R.string.long_press_link_or_enter_address_to_download_ else R.string.no_search_results)
        // For example, if a task becomes done between ticks it drops out of the query, the id
        // lists differ, and the whole list is rebound.
        if (z || items != filteredDownloads.map { it.id }) {
            recyclerView.adapter?.notifyDataSetChanged()
        } else {
            // findViewHolderForAdapterPosition returns null for rows not laid out; those are
            // skipped here and get bound later through onBindViewHolder.
            filteredDownloads.forEachIndexed { index: Int, downloadTask: DownloadTask ->
                bindItem(
                    recyclerView.findViewHolderForAdapterPosition(index) as? BookViewHolder ?: return@forEachIndexed,
                    downloadTask
                )
            }
        }
    }

    /**
     * Fills one row from the engine's live state. As side effects it writes back to Realm a newly
     * found file URI, file name or size, and it updates both speed maps.
     */
    fun bindItem(holder: BookViewHolder, download: DownloadTask) {
        val downloadedBytes: Long
        var totalBytes = download.totalSize
        var errorMessage = ""
        var failed = false
        var paused = false

        val now = System.currentTimeMillis()
        // 0 when the task has no entry yet; the first bind never divides by this, because
        // lastBytes is still null at that point.
        val lastTime = lastUpdateTimes[download.id] ?: 0L

        // Engine 0 is polled through a DownloadManager cursor filtered by the stored system id. If
        // the query throws or returns no row, downloaded bytes count as 0 and the total stays as
        // stored.
        if (download.downloadEngine == 0) { // Android DownloadManager
            val query = DownloadManager.Query().setFilterById(download.systemDownloadId)
            var cursor: Cursor? = null
            try {
                cursor = downloadManager?.query(query)
            } catch (_: Exception) {
            }
            if (cursor != null && cursor.moveToFirst()) {
                val status =
                    cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                val reason =
                    cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))

                // In this branch paused stays false, so a system-paused task shows its reason in
                // the subtitle and a speed in the detail view.
                failed = status == DownloadManager.STATUS_FAILED
                // A message is built only when the status is paused or failed. Paused reasons map to
                // readable strings and everything else to an ERROR_ code name.
                if (status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_FAILED) {
                    // For example, STATUS_FAILED with ERROR_INSUFFICIENT_SPACE gives
                    // "ERROR_INSUFFICIENT_SPACE", and a paused reason not listed here gives
                    // "ERROR_UNKNOWN".
                    errorMessage = when (reason) {
                        DownloadManager.PAUSED_QUEUED_FOR_WIFI -> getString(R.string.paused_queued_for_wifi)
                        DownloadManager.PAUSED_WAITING_FOR_NETWORK -> getString(R.string.paused_waiting_for_network)
                        DownloadManager.PAUSED_WAITING_TO_RETRY -> getString(R.string.paused_waiting_to_retry)
                        DownloadManager.PAUSED_UNKNOWN -> getString(R.string.paused_unknown)
                        else -> "ERROR_${
                            when (reason) {
                                DownloadManager.ERROR_FILE_ALREADY_EXISTS -> "FILE_ALREADY_EXISTS"
                                DownloadManager.ERROR_CANNOT_RESUME -> "CANNOT_RESUME"
                                DownloadManager.ERROR_DEVICE_NOT_FOUND -> "DEVICE_NOT_FOUND"
                                DownloadManager.ERROR_INSUFFICIENT_SPACE -> "INSUFFICIENT_SPACE"
                                DownloadManager.ERROR_HTTP_DATA_ERROR -> "HTTP_DATA_ERROR"
                                DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> "UNHANDLED_HTTP_CODE"
                                DownloadManager.ERROR_TOO_MANY_REDIRECTS -> "TOO_MANY_REDIRECTS"
                                DownloadManager.ERROR_FILE_ERROR -> "FILE_ERROR"
                                else -> "UNKNOWN"
                            }
                        }"
                    }
                }
                val uriString =
                    cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                downloadedBytes =
                    cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                totalBytes =
                    cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                // The local URI is stored only while fileUri is still empty, so this backfill runs
                // once per task. File(URI) accepts only absolute file: URIs; for any other URI
                // (content:) the name stays as it is.
                if (download.fileUri.isEmpty() && !uriString.isNullOrEmpty()) {
                    AppUtils.getDefaultRealm().executeTransaction { download.fileUri = uriString }
                    val fileName = try { File(URI(uriString)).name } catch (e: IllegalArgumentException) { "" }
                    if (download.fileName != fileName) {
                        if (fileName.isNotEmpty()) {
                            AppUtils.getDefaultRealm()
                                .executeTransaction { download.fileName = fileName }
                        }
                    }
                }
                // The cursor is closed on both branches once its columns have been read.
                cursor.close()
            } else {
                cursor?.close()
                downloadedBytes = 0L
            }
        } else { // In-app downloader
            // The in-app status codes handled here are -1, shown as a failure with any stored
            // message appended, and 2, shown as paused; other codes change neither flag.
            when (DownloadManager2.getStatus(download)) {
                -1 -> {
                    val message = DownloadManager2.getMessage(download)
                    errorMessage =
                        if (message.isNullOrEmpty()) Dimens.getString(R.string.download_failed)
                        else Dimens.getString(R.string.download_failed) + ": " + message
                    failed = true
                }

                2 -> {
                    paused = true
                }

                else -> {}
            }
            // For a successful task the total is set to 0, so the size write-back below is skipped
            // and the progress bar uses getProgress.
            downloadedBytes = DownloadManager2.getDownloadedLength(download)
            totalBytes = if (download.isSuccessful()) {
                0L
            } else {
                // The live downloader's size wins over the stored size, because the running task
                // may have learned the real length.
                DownloadManager2.downloaders[download.id]?.task?.totalSize ?: download.totalSize
            }
        }

        // A total of 0 or 1 is treated as unknown and never stored; any other value that differs
        // from Realm is saved.
        if (totalBytes > 1 && totalBytes != download.totalSize) {
            AppUtils.getDefaultRealm().executeTransaction { download.totalSize = totalBytes }
        }

        val lastBytes = lastBytesByItem[download.id]
        // Speed is zero on the first bind of a task. After that, bytes are divided by seconds
        // since lastTime. For example, 600000 bytes over 3000 ms gives 200000 B/s. Within 1200 ms
        // the raw delta is used as is, which fits the one-second poll.
        val currentSpeed = if (lastBytes != null) {
            val bytesDelta = downloadedBytes - lastBytes
            val timeDelta = now - lastTime
            if (timeDelta > 1200) {
                (bytesDelta / (timeDelta / 1000.0)).toLong()
            } else bytesDelta
        } else 0L
        // Always overwritten, so the next delta is taken over a single tick even when lastTime is
        // older.
        lastBytesByItem[download.id] = downloadedBytes
        // The timestamp only moves on progress, so a stalled task builds up a large timeDelta,
        // which the detail-view check below uses.
        if (currentSpeed > 0 || lastUpdateTimes[download.id] == null) {
            lastUpdateTimes[download.id] = now
        }

        // Percent from bytes, e.g. 512 of 2048 gives 25. Without a known total the bar shows 0.
        holder.progressBar.progress = when {
            download.isSuccessful() -> DownloadManager2.getProgress(download)
            totalBytes > 0 -> (downloadedBytes * 100 / totalBytes).toInt()
            else -> 0
        }

        holder.titleView.highlightQuery(download.fileName, searchQuery.trim().toString())
        holder.titleView.ellipsize = TextUtils.TruncateAt.MIDDLE

        // The subtitle reads downloaded size over total, with the unknown-size text when the total
        // is 1 or less; any error message replaces it.
        val totalSizeStr =
            if (totalBytes > 1) UrlUtils.formatSize(totalBytes) else getString(R.string.unknown_size)
        holder.subtitleView.text =
            errorMessage.ifEmpty { "${UrlUtils.formatSize(downloadedBytes)}/$totalSizeStr" }
        holder.subtitleView.textColor = if (failed) Color.RED else ThemeColors.dividerColor

        // When none of these cases holds, the detail view keeps whatever text it had from its last
        // bind.
        if (paused) {
            holder.detailView.textResource = R.string.paused
        } else if (currentSpeed > 0 || now - lastTime > 1200 || errorMessage.isNotEmpty()) {
            // Show download speed
            holder.detailView.text = "${UrlUtils.formatSize(currentSpeed)}/s"
        }
        // The icon is a bundled asset image named by getFileIcon for the file name.
        Glide.with(holder.thumbnail)
            .load(Uri.parse("file:///android_asset/file_icons/${download.fileName.getFileIcon()}.png"))
            .into(holder.thumbnail)
    }

    /**
     * Sets the activity's bulk button to pause all or resume all. It does nothing unless the host
     * is a DownloadPagesActivity.
     */
    fun updateActions() {
        val activity = activity as? DownloadPagesActivity ?: return
        // Offer "pause all" while any in-app download is running, otherwise "resume all"
        var shouldPause = false
        // Only in-app tasks that pass RealmObject.isValid are considered. One task with status 1 is enough to
        // offer pausing.
        for (task in downloadings) {
            // Tasks that fail RealmObject.isValid, as well as system-engine tasks, are ignored by
            // both the label and the click action.
            if (!RealmObject.isValid(task) || task.downloadEngine == 0) {
                continue
            }
            if (DownloadManager2.getStatus(task) == 1) {
                shouldPause = true
                break
            }
        }
        activity.spaceActionButton.setVisibleOrGone(true)
        activity.rightActionButton.setVisibleOrGone(false)
        activity.rightActionButton.setText(if (shouldPause) R.string.all_pause else R.string.all_resume)
        // The listener is installed again on every call, so a click always acts on the shouldPause
        // value computed by the latest updateActions.
        activity.rightActionButton.setOnClickListener {
            downloadings.forEach {
                if (RealmObject.isValid(it) && it.downloadEngine != 0)
                    // Pausing skips tasks already at status 2; resuming is sent to every valid
                    // in-app task, whatever its status.
                    if (shouldPause && DownloadManager2.getStatus(it) != 2)
                        DownloadManager2.pause(it)
                    else if (!shouldPause)
                        DownloadManager2.resume(it)
            }
            shouldPause = !shouldPause
            // Recomputes the label and listener from the statuses as they now stand.
            updateActions()
        }
    }

    /**
     * Binds rows straight from filteredDownloads; refreshDownloads must have replaced that list
     * before any notify call.
     */
    inner class DownloadAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = filteredDownloads.size
        override fun onBindViewHolder(bholder: RecyclerView.ViewHolder, position: Int) {
            val holder = bholder as BookViewHolder
            val download = filteredDownloads[position]
            bindItem(holder, download)
            // Each bind replaces the click, delete, long-press and menu handlers, so a recycled
            // row never acts on its previous task.
            holder.root.setOnClickListener(BookmarkClickListener(1, download))
            holder.button.setOnClickListener {
                deleteDownload(download)
            }
            holder.root.setLongClickAction(ResUtils.getString(R.string.delete), SelectBookAction(this, download))
            holder.actionButton.setOnClickListener(
                ItemMenuClickListener
                    (download, this@DownloadListFragment, holder, this)
            )
        }

        /**
         * Builds the row in code: a SwipeLayout holding the content row and a red delete button
         * revealed by swiping.
         */
        override fun onCreateViewHolder(parent: ViewGroup, i1: Int): RecyclerView.ViewHolder {
            val context = parent.context
            val ankoContext = AnkoContext.create(context, parent)
            val swipeLayout = SwipeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(ankoContext), 0))
            val cellHeight = Dimens.cellHeight
            swipeLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight)
            val content = _RelativeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(swipeLayout), 0))
            content.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            content.setSelectableBackground()
            val frame = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0))

            val icon = RecycledSafeImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frame), 0))
            icon.setCornerRadius(10)
            AnkoInternals.addView(frame, icon)
            val iconSize = Dimens.iconSize
            val iconParams = FrameLayout.LayoutParams(iconSize, iconSize)
            iconParams.marginStart = Dimens.iconMarginStart
            iconParams.gravity = Gravity.CENTER_VERTICAL
            icon.layoutParams = iconParams

            val barHeight = Dimens.barHeight
            val title = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frame), 0))
            title.textSize = 14.0f
            title.setTextColor(ThemeColors.primaryTextColor)
            title.maxLines = 1
            title.ellipsize = TextUtils.TruncateAt.END
            AnkoInternals.addView(frame, title)
            val titleParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            titleParams.gravity = Gravity.BOTTOM
            val textMarginStart = Dimens.textMarginStart
            titleParams.marginStart = textMarginStart
            // Every text column ends barHeight from the right edge, leaving room for the detail
            // button, which is barHeight wide.
            titleParams.marginEnd = barHeight
            val spacing = Dimens.smallSpacing
            // Places the title's bottom a little above the vertical center, e.g. with cellHeight
            // 60 and spacing 8 it sits 34 from the bottom, 4 above center. The progress bar is
            // centered, and the info row starts just below it.
            val titleBottomMargin = (cellHeight + spacing) / 2
            titleParams.bottomMargin = titleBottomMargin
            title.layoutParams = titleParams

            val progressBar = ProgressBar(
                AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frame), 0),
                null,
                android.R.attr.progressBarStyleHorizontal
            )
            AnkoInternals.addView(frame, progressBar)
            val progressParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                frame.context.dip(2)
            )
            progressParams.marginStart = textMarginStart
            progressParams.marginEnd = barHeight
            progressParams.topMargin = 2
            progressParams.gravity = Gravity.CENTER_VERTICAL
            progressBar.layoutParams = progressParams

            val infoRow = _RelativeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frame), 0))
            val subtitle = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(infoRow), 0))
            subtitle.setTextColor(ThemeColors.dividerColor)
            subtitle.textSize = 11.5f
            subtitle.maxLines = 1
            subtitle.ellipsize = TextUtils.TruncateAt.END
            AnkoInternals.addView(infoRow, subtitle)
            val subtitleParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            subtitleParams.marginEnd = spacing
            // Keeps the subtitle to the left of the speed text. The rule finds the speed view by
            // the id assigned to it below.
            subtitleParams.addRule(RelativeLayout.START_OF, R.id.downloading_speed_view)
            subtitle.layoutParams = subtitleParams

            val speed = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(infoRow), 0))
            speed.id = R.id.downloading_speed_view
            speed.setTextColor(ThemeColors.dividerColor)
            speed.textSize = 11.5f
            speed.maxLines = 1
            speed.ellipsize = TextUtils.TruncateAt.END
            AnkoInternals.addView(infoRow, speed)
            val speedParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            speedParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            speed.layoutParams = speedParams
            AnkoInternals.addView(frame, infoRow)
            val infoParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Starts the info row a tiny spacing below the title's baseline area, under the
            // centered progress bar.
            infoParams.topMargin = titleBottomMargin + Dimens.tinySpacing
            infoParams.marginStart = textMarginStart
            infoParams.marginEnd = barHeight
            infoRow.layoutParams = infoParams

            val detailButton = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frame), 0))
            detailButton.setBorderlessBackground()
            detailButton.setImageResource(R.drawable.ic_detail_info)
            detailButton.setColorFilter(ThemeColors.iconTintColor)
            detailButton.scaleType = ImageView.ScaleType.CENTER
            AnkoInternals.addView(frame, detailButton)
            val detailParams = FrameLayout.LayoutParams(barHeight, ViewGroup.LayoutParams.MATCH_PARENT)
            detailParams.gravity = Gravity.END
            detailButton.layoutParams = detailParams
            AnkoInternals.addView(content, frame)
            frame.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            val divider = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0))
            divider.setBackgroundColor(ThemeColors.separatorColor)
            AnkoInternals.addView(content, divider)
            val dividerParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                MiscUtils.separatorHeight()
            )
            // The separator sits at the bottom edge and is indented to line up with the text.
            dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            dividerParams.marginStart = textMarginStart
            dividerParams.marginEnd = Dimens.paddingLarge
            divider.layoutParams = dividerParams
            AnkoInternals.addView(swipeLayout, content)

            val deleteButton = Button(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(swipeLayout), 0), null)
            deleteButton.setSingleLine(true)
            deleteButton.isAllCaps = false
            deleteButton.setPadding(0, 0, 0, 0)
            deleteButton.layoutParams =
                ViewGroup.MarginLayoutParams(Dimens.swipeButtonWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            deleteButton.setText(R.string.delete)
            deleteButton.setTextColor(Color.WHITE)
            deleteButton.setBackgroundDrawable(DrawableFactory.createPressedDrawable(Color.RED, -3407872))
            AnkoInternals.addView(swipeLayout, deleteButton)
            // Attaches the finished row to the parent-bound Anko context before the holder is
            // returned.
            AnkoInternals.addView(ankoContext, swipeLayout)
            return BookViewHolder(
                swipeLayout,
                content,
                icon,
                title,
                subtitle,
                speed,
                detailButton,
                progressBar,
                deleteButton
            )
        }

        /**
         * Stops and removes a task's files, updates its Realm record through RealmCopyTransaction,
         * then rebinds the whole list. Tasks that fail RealmObject.isValid are ignored.
         */
        fun deleteDownload(download: DownloadTask) {
            if (!RealmObject.isValid(download)) return
            // A system-engine download is removed from the DownloadManager, and any error from
            // that call is swallowed.
            if (download.downloadEngine == 0) {
                try {
                    downloadManager?.remove(download.systemDownloadId)
                } catch (e: java.lang.Exception) {
                }
            } else {
                // For a task that passes isSuccessful, the task model's requests are cancelled and
                // its cache file or directory is deleted.
                if (download.isSuccessful()) {
                    val taskModel = DownloadManager2.taskModels[download.id]
                    taskModel?.apply {
                        cancelled = true
                        client.dispatcher.cancelAll()
                    }
                    try {
                        download.cacheFile.deleteRecursively()
                        download.cacheFile.delete()
                    } catch (e: Exception) {
                    }
                } else {
                    // For an unfinished task, the downloader is flagged as cancelled and its HTTP
                    // calls are cancelled before its files are deleted.
                    val downloaderInfo = DownloadManager2.downloaders[download.id]
                    downloaderInfo?.apply {
                        cancelled = true
                        client.dispatcher.cancelAll()
                    }
                    download.destinationFile.delete()
                    // The part count comes from the live downloader, or else from the
                    // downloadThreadCount setting with a default of 5. The loop deletes parts 1 up
                    // to count minus 1, and destinationFile is deleted separately.
                    val chunkCount =
                        downloaderInfo?.threadCount ?: AppUtils.getInt2("downloadThreadCount", 5)
                    for (i in 1..<chunkCount) {
                        download.getFileForIndex(i).delete()
                    }
                }
                // Marks the in-app task with status 3 and notifies DownloadManager2's listener.
                DownloadManager2.setStatus(download, 3, null)
                DownloadManager2.listener?.onSuccess(download)
            }
            AppUtils.getDefaultRealm().executeTransaction(RealmCopyTransaction(download, 1))
            // The list is rebound in full because the deleted task may have left the query
            // results.
            refreshDownloads(true)
        }
    }

    /**
     * The long-press action for a row, labelled Delete; invoking it deletes that row's task
     * through the adapter.
     */
    internal class SelectBookAction(val adapter: DownloadAdapter, val download: DownloadTask) : Function0<Unit> {
        override fun invoke() {
            adapter.deleteDownload(download)
        }
    }

    /**
     * Search-bar callback. It stores the query and refreshes without forcing, so when the filter
     * keeps the same ids, only highlighting and text are rebound in place.
     */
    internal class FileSearchQueryHandler(val fragment: DownloadListFragment) :
        Function1<String, Unit> {
        override fun invoke(query: String) {
            fragment.searchQuery = query
            fragment.refreshDownloads(false)
        }
    }

    /**
     * Runs only between onResume and onPause, while the fragment is registered on the app event
     * bus; it forces a full rebind.
     */
    @Subscribe
    fun updateFile(e: RefreshEvent) {
        refreshDownloads(true)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        // Without a container no view is built and null is returned.
        val context = group?.context ?: return null
        downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
        // Loaded here so the empty view's first visibility can be set before any refreshDownloads
        // has run.
        downloadings =
            AppUtils.getDefaultRealm().where(DownloadTask::class.java).equalTo("done", false)
                .sort("createAt", Sort.DESCENDING).findAll()
                .toList()
        // The polling tick: an unforced refresh, a button update, then it schedules itself again
        // one second later until onPause removes it.
        updateRunnable = Runnable {
            refreshDownloads(false)
            updateActions()
            handler.postDelayed(updateRunnable, 1000)
        }
        val root = _FrameLayout(AnkoInternals.wrapContextIfNeeded(context, 0))
        root.setBackgroundColor(ThemeColors.backgroundColor)

        val searchBar = SearchBar(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
        // Restores the last query, since searchQuery lives on the fragment and outlasts the view.
        searchBar.inputView.setText(searchQuery)
        searchBar.setTextChangeListener(FileSearchQueryHandler(this))
        AnkoInternals.addView(root, searchBar)
        val barHeight = Dimens.barHeight
        searchBar.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight)

        val list = _RecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        list.adapter = DownloadAdapter()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Hide the keyboard once the user starts dragging the list
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideKeyboard(searchBar)
                }
            }
        })
        AnkoInternals.addView(root, list)
        val listParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The list and the empty view both start below the search bar, which is barHeight tall.
        listParams.topMargin = barHeight
        list.layoutParams = listParams
        recyclerView = list

        val view = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0), null)
        view.setText(R.string.long_press_link_or_enter_address_to_download_)
        view.setTextColor(ThemeColors.dividerColor)
        view.gravity = Gravity.CENTER
        val padding = Dimens.paddingLarge
        view.setPadding(padding, 0, padding, 0)
        view.setVisibleOrGone(downloadings.isNotEmpty())
        AnkoInternals.addView(root, view)
        val emptyParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        emptyParams.gravity = Gravity.CENTER
        emptyParams.topMargin = barHeight
        view.layoutParams = emptyParams
        emptyView = view
        // Adds the root to the Anko context for the container's context before returning it as the
        // fragment's view.
        AnkoInternals.addView(context, root)
        return root
    }
}
