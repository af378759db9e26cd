/*
 * Supplies the shared base for the browser's activities: image saving and sharing, download
 * creation, opening files handed in from outside, storage permission flow, the floating video
 * player, playback rate, display refresh rate and keyboard handling. Many paths pass through the
 * video controller held by AppUtils.mainActivity, so one player's state drives the pause/resume,
 * back, key and configuration handlers in every activity built on this class. Opening an external
 * URI is two-step: handleExternalUri stores pendingUriRequest, then the storage permission flow
 * reaches processPendingUri either at once or from onRequestPermissionsResult. Subclasses change
 * behaviour through the open hooks rather than the final lifecycle and key overrides.
 */
package alook.browser

import alook.browser.files.DownloadPagesActivity
import alook.browser.files.activity.FileActivity
import alook.browser.files.activity.FileViewAndEditActivity
import alook.browser.video.VideoPlayerView
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.PowerManager
import android.provider.OpenableColumns
import android.provider.Settings
import android.view.Display
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import cn.bertsir.zbar.utils.GetPathFromUri
import com.bumptech.glide.Priority
import logging.Logger2
import alook.browser.filelist.CreateErrorAlert
import app.data.DownloadTask
import download.SystemIdTransaction
import app.download.DownloadManager2 as DownloadEngine
import app.file.getFileCategory
import gallery.ImageGalleryView
import gallery.ImageInfo
import gallery.ImagePreviewAdapter
import gallery.ImagePreviewStarter
import glideloader.GlideImageLoader
import imageloader.ImageLoaderHolder
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.json.JSONObject
import app.settings.actions.BrowserPrefs
import storage.DownloadDirectory
import actions.RefreshEvent
import app.ui.KeyShortcutPopup
import app.ui.showAlert
import tabs.DownloadInfo as DownloadRequest
import web.TabManager
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.lang.ref.WeakReference
import com.bumptech.glide.Glide

/**
 * Key dispatch, back handling and permission results are final here, so subclasses take part
 * through dispatchKeyEventDefault, handleBackPressed, consumePermissionResult,
 * onPermissionGranted, onPermissionDenied and handleConfigurationChanged.
 */
abstract class BaseBrowserActivity: BaseActivity() {
    companion object {
        /**
         * Assigned in onResume to the activity being resumed; within this class it is never reset
         * to null.
         */
        @JvmField
        var currentInstance: BaseBrowserActivity? = null

        /**
         * Example for a 1080x2340 portrait screen outside dark mode: height becomes
         * (1080*0.56).toInt() = 604, giving Rect(0, y, 1080, 604 + y). For a 2340x1080 landscape
         * screen: width is first cut to 1080, then (1080*0.72).toInt() = 777, and height is
         * (777*9/16).toInt() = 437.
         */
        fun getFloatingVideoBounds(): Rect {
            // The top edge is taken below the status bar and toolbar in dark mode, at 0 when the
            // player is attached to the top, and otherwise from the stored "LastPhoneY"
            // preference, 0 if it was never saved.
            val y = when {
                AppUtils.darkMode -> Dimens.statusBarHeight + Dimens.toolbarHeight
                VideoPlayerView.attachToTop -> 0
                else -> AppUtils.getInt2("LastPhoneY", 0)
            }
            var width = Dimens.screenWidth()
            var height = Dimens.screenHeight()
            // Only the portrait case outside dark mode keeps the full screen width; the smaller
            // value wins so the height never grows past the screen.
            if (!AppUtils.darkMode && width <= height) {
                val scaledHeight = (width * 0.56).toInt()
                if (scaledHeight <= height) height = scaledHeight
            } else {
                // In dark mode or landscape the shorter screen side is the base, scaled to 72%
                // with a 16:9 height.
                if (height <= width) width = height
                width = (width * 0.72).toInt()
                height = (width * 9.0 / 16.0).toInt()
            }
            return Rect(0, y, width, height + y)
        }

        /**
         * Called from onPause with z false. Inline players are always paused; other players are
         * handled only when fullscreen or when z is true, and then pause only if the
         * "isBackgroundPlay" preference is off.
         */
        fun showPlaybackOnBackground(z: Boolean) {
            val vc = AppUtils.mainActivity?.videoController ?: return
            if (vc.isInlineMode()) {
                if (!vc.isFullscreen) ViewUtils.setVisibleOrGone(vc.parentView, true)
                if (vc.isPlaying()) {
                    vc.pausePlayback()
                    // pauseByUser is cleared so that resumePlaybackOnForeground treats this pause
                    // as automatic and restarts playback.
                    vc.pauseByUser = false
                }
                return
            }
            // The notification is turned on before updateNotification so it shows while the
            // activity is in the background.
            if (vc.isFullscreen || z) {
                vc.showNotification = true
                if (vc.isPlaying() && !AppUtils.getPreferences().getBoolean("isBackgroundPlay", true)) {
                    vc.pausePlayback()
                    vc.pauseByUser = false
                }
                vc.updateNotification()
            }
        }

        /**
         * Counterpart of showPlaybackOnBackground, called from onResume with z false; it resumes
         * only players that the user did not pause.
         */
        fun resumePlaybackOnForeground(z: Boolean) {
            val vc = AppUtils.mainActivity?.videoController ?: return
            if (vc.isInlineMode()) {
                if (!vc.isFullscreen) ViewUtils.setVisibleOrGone(vc.parentView, false)
                if (!vc.pauseByUser) vc.resumePlayback()
                return
            }
            if (vc.isFullscreen || z) {
                // Back in the foreground the notification stays only while the player is in
                // floating audio mode.
                vc.showNotification = vc.isAudioFloating
                // Uses the same preference test as the background pause, so playback is restarted
                // only in the case where it was stopped there.
                if (!vc.pauseByUser && !AppUtils.getPreferences().getBoolean("isBackgroundPlay", true)) vc.resumePlayback()
                vc.updateNotification()
            }
        }

        /**
         * A null or empty detail gives the bare message; otherwise the detail is appended after "
         * :".
         */
        fun showFloatingPermissionError(activity: BaseBrowserActivity, detail: String?) {
            val base = activity.getString(R.string.unable_open_floating_setting)
            val msg = if (detail.isNullOrEmpty()) base else "$base :$detail"
            activity.showAlert(msg, null, FloatingHelpAlert)
        }

        /** loadImageSource on [activity], for the image of a page element from [webTab]. */
        fun loadImageSource(activity: BaseBrowserActivity, saveToDownloads: Boolean, src: String, headers: Map<String, String>,
                            name: String?, webTab: TabReference?, callback: ((File?) -> Unit)?) =
            activity.loadImageSource(saveToDownloads, src, headers, name, webTab = webTab, callback = callback)

        /** Saves (or, with [saveToDownloads] false, shares) the image at [url], sent with [referer]. */
        fun saveImage(activity: BaseBrowserActivity, saveToDownloads: Boolean, url: String, referer: String?, title: String?,
                      mimeType: String?, callback: ((File?) -> Unit)?) =
            activity.loadImageSource(saveToDownloads, url, if (referer.isNullOrEmpty()) emptyMap() else mapOf("Referer" to referer),
                title, callback = callback)

        /**
         * With zipMode true the file goes to FileViewAndEditActivity; otherwise openFileViewer
         * opens its folder with the file selected.
         */
        @JvmStatic
        fun openFile(activity: BaseBrowserActivity, file: File, zipMode: Boolean) {
            if (zipMode) {
                activity.startActivity(activity.intentFor<FileViewAndEditActivity>("file" to file))
            } else {
                activity.openFileViewer(file, true, false)
            }
        }
    }

    /**
     * Container that gallery views are added to and whose size sets the gallery's start rectangle;
     * it must be set before showImageGallery runs.
     */
    lateinit var rootView: ViewGroup
    /**
     * The gallery now on screen, or null; back and key handling act on it only while its
     * displayMode is 3.
     */
    var imagePreviewView: ImageGalleryView? = null
    /**
     * URI and open flag kept between handleExternalUri and processPendingUri, across the storage
     * permission request.
     */
    var pendingUriRequest: Pair<Uri, Boolean>? = null
    /**
     * Held weakly so a finished toast is not kept alive; used only to cancel the last playback
     * rate toast.
     */
    var lastToast: WeakReference<Toast>? = null
    /**
     * Key code of a D-pad key whose long press is in progress, so the following ACTION_UP ends the
     * long press instead of acting as a single press.
     */
    var pendingKeyCode: Int? = null

    /**
     * Default dispatch that runs after the handling below; subclasses override this, not
     * dispatchKeyEvent.
     */
    open fun dispatchKeyEventDefault(event: KeyEvent): Boolean = super.dispatchKeyEvent(event)

    /**
     * Gets an image into a File and reports it through callback: saved under the image directory
     * when saveToDownloads is true, else put in a share cache. A progress dialog shows meanwhile,
     * and cancelling it cancels the request.
     */
    fun loadImageSource(
        saveToDownloads: Boolean,
        imageSrc: String,
        headers: Map<String, String>,
        fileName: String?,
        updateGallery: Boolean = true,
        webTab: TabReference? = null,
        callback: ((File?) -> Unit)? = null
    ) {
        // blob: URLs exist only inside the page, so they are fetched through the tab by
        // BlobDownloadHelper instead of the image loader.
        if (imageSrc.startsWith("blob:")) {
            val progress = showDefaultProgress(messageRes = R.string.loading___)
            val fileDir = if (saveToDownloads) DownloadDirectory.imageDirectory() else File(cacheDir, "tmp/ShareImageCache")
            // The suggested name is cut to at most 45 UTF-8 bytes before it becomes a file name.
            val truncatedName = fileName?.let { UrlUtils.truncateUtf8Bytes(45, it) }
            val saveCallback = SaveImageCallback(callback, updateGallery, this, saveToDownloads)
            val request = BlobDownloadHelper.createBlobFileRequest(this, imageSrc, webTab, fileDir, truncatedName, saveCallback)
            // Cancelling the progress dialog cancels the blob request.
            progress.setCancellable(BrowserCancelListener(0, request))
        } else {
            // The shared image loader is created lazily on first use
            if (ImageLoaderHolder.instance == null) {
                ImageLoaderHolder.instance = ImageLoaderHolder(GlideImageLoader(ImageLoaderHolder.context))
            }
            // Safe to unwrap because the holder was created just above if it was missing.
            val loader = ImageLoaderHolder.instance!!.loader
            val progress = showDefaultProgress(messageRes = R.string.loading___)
            // The download target holds the dialog only through this weak reference, so it can
            // dismiss the dialog without keeping it alive.
            val progWeak = WeakReference(progress)
            val saveCallback = SaveShareImageCallback(saveToDownloads, this, imageSrc, fileName, callback, updateGallery)
            val target = ImageDownloadTarget(imageSrc, progWeak, this, saveCallback)
            progWeak.get()?.setCancellable(TargetCancelListener(loader, target))
            // downloadOnly makes Glide fetch the raw file rather than decode a bitmap; IMMEDIATE
            // priority puts it ahead of other loads, and the headers go with the request.
            val request = loader.requestManager.downloadOnly().priority(Priority.IMMEDIATE).load(UrlUtils.toLoadable(imageSrc, headers))
            request.into(target)
        }
    }

    /**
     * Stores a new DownloadTask in Realm and starts it with the system DownloadManager or the
     * app's own engine. Returns false when the Realm write or the system enqueue fails, after
     * showing an alert; otherwise it returns true.
     */
    fun addDownloadTask(request: DownloadRequest): Boolean {
        val task = DownloadTask()
        // Falls back to the raw URL when normalization gives null.
        task.url = UrlUtils.normalizeUrl(request.url) ?: request.url
        task.headers = JSONObject(request.headers).toString()
        task.mimeType = request.mimeType
        task.name = request.name
        task.request = request
        // The task is written to Realm before any download starts, so a failed write stops here
        // with no download left running.
        try {
            AppUtils.getDefaultRealm().executeTransaction(RealmTransactionAction(task, 0))
        } catch (e: Exception) {
            showAlert(e.localizedMessage, R.string.failed.getStringRes(), FailedAlertConfigurator)
            return false
        }
        // The system downloader is used when the request names "system"; every other value goes to
        // the app's engine.
        if (request.downloader == "system") {
            val created = try {
                val manager = getSystemService("download") as DownloadManager
                val downloadId = manager.enqueue(task.toSystemRequest())
                // The system download id is stored on the task so the two records stay linked.
                AppUtils.getDefaultRealm().executeTransaction(SystemIdTransaction(task, downloadId))
                true
            } catch (e: Exception) {
                Logger2.logException(e)
                showAlert(e.localizedMessage, R.string.create_error.getStringRes(), CreateErrorAlert)
                false
            }
            if (!created) return false
        } else {
            // Type 1 is the default for engine downloads; an HLS playlist extension changes it to
            // 2 below.
            task.type = 1
            val moveTask = MoveDownloadTask(task)
            val path = task.url.parseUri().path
            val extension = if (path != null) UrlUtils.getExtension(path) else null
            // Starts at once only when the URL path has an extension and the name's extension is
            // not "bin". HLS playlist extensions set type 2, other files keep type 1.
            if (!extension.isNullOrEmpty() && UrlUtils.getExtension(task.name) != "bin") {
                if (UrlUtils.isM3u8(extension)) task.type = 2
                moveTask()
            } else {
                // Without a usable extension the file type is detected in the background first
                ContentTypeResolver(task, this, moveTask).start()
            }
        }
        // Listeners refresh their download lists, and the new-task flag is raised on every
        // successful add.
        AppUtils.getAppEventBus().post(RefreshEvent())
        DownloadFlags.hasNewTask = true
        return true
    }

    /**
     * Asks for write access to external storage, showing an explanation alert first. If access is
     * already granted (a result other than 0), the request code is routed as
     * onRequestPermissionsResult does after a grant.
     */
    fun requestStoragePermission(requestCode: Int) {
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            showAlert(R.string.storage_permission_hint, null) {
                positiveButton(android.R.string.ok, PermissionConfirmListener(this@BaseBrowserActivity, requestCode))
                negativeButton(android.R.string.cancel, PermissionDenyListener(this@BaseBrowserActivity, requestCode))
                onCancelled(PermissionCancelListener(this@BaseBrowserActivity, requestCode))
            }
        } else if (requestCode == R.id.process_uri_request_code) {
            processPendingUri()
        } else {
            onPermissionGranted(requestCode)
        }
    }

    /**
     * Opens the URI stored by handleExternalUri. A content URI is first resolved to a readable,
     * non-empty local file; failing that, its data is copied into a public directory and the copy
     * is opened. A file URI is opened from its path when that file exists.
     */
    fun processPendingUri() {
        pendingUriRequest?.let { (uri, open) ->
            val path = uri.path!!

            // Content URIs are tried in three ways in order: a real path from GetPathFromUri, a
            // path rebuilt from the URI segments, and last a full copy of the stream.
            if (uri.scheme == "content") {
                val path2 = GetPathFromUri.getPath(this, uri)
                val file = if (path2 != null) File(path2) else null
                // Empty or unreadable files are skipped so the later fallbacks can try other
                // locations.
                if (file != null && file.exists() && file.canRead() && file.length() > 0) {
                    openFile(this, file, open)
                    return
                }
                // Example: "/document/primary:Download/a.mp4" splits to ["", "document",
                // "Download", "a.mp4"], and the loop below tries "Download/a.mp4" then "a.mp4"
                // under the storage root. The "primary:" prefix is dropped so the segment becomes
                // a plain folder name.
                val list = path.split("/").map {
                    when {
                        it.startsWith("primary:") -> it.replace("primary:", "")
                        else -> it
                    }
                }
                val folder = DownloadDirectory.storageRoot()
                // Starts at index 2 to skip the empty first segment and the leading
                // authority-style segment, trying ever shorter suffixes.
                if (list.size > 2) for (index in 2 until list.size) {
                    val key = list.subList(index, list.size).joinToString("/")
                    val f = File(folder, key)
                    if (f.exists() && f.canRead() && f.length() > 0) {
                        openFile(this, f, open)
                        return
                    }
                }

                // A null stream from the resolver ends processing silently; an exception shows a
                // failure alert.
                lateinit var inputStream: InputStream
                var fileName = uri.lastPathSegment
                try {
                    inputStream = contentResolver.openInputStream(uri) ?: return
                } catch (e: Exception) {
                    showAlert(e.localizedMessage, R.string.failed.getStringRes(), FailedAlertConfigurator)
                    return
                }
                try {
                    // The provider's display name replaces the last path segment when it can be
                    // read; any failure of the query keeps the earlier name.
                    contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            val idx = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                            fileName = cursor.getString(idx)
                        }
                    }
                } catch (e: Exception) { e.printStackTrace() }
                // singleFileName then strips any directory part, so the name cannot point outside
                // the target directory.
                if (fileName == null) fileName = path.truncateToUrlLength()
                fileName = singleFileName(fileName!!)
                // Category 0 goes to Movies, 1 to Music, 2 to the image directory, 3 to Documents,
                // and any other value to the "other" directory.
                val dir = when (fileName!!.getFileCategory()) {
                    0 -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                    1 -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                    2 -> DownloadDirectory.imageDirectory()
                    3 -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    else -> DownloadDirectory.otherDirectory()
                }
                // When the chosen public directory is not writable, the "other" directory is used
                // instead.
                val dir2 = if (dir.canWrite()) dir else DownloadDirectory.otherDirectory()
                // uniqueFile picks a name that does not clash with an existing file in the
                // directory.
                val targetFile = ViewUtils.uniqueFile(dir2, fileName!!)
                dir2.mkdirs()
                showProgress(R.string.loading___)
                // The copy runs off the main thread; opening the result is posted back to the UI
                // thread through SaveImageCallbackRunnable.
                doAsync {
                    val outputStream = FileOutputStream(targetFile)
                    inputStream.copyTo(outputStream)
                    inputStream.close()
                    outputStream.close()
                    this@BaseBrowserActivity.runOnUiThread(
                        SaveImageCallbackRunnable(this@BaseBrowserActivity, targetFile, open)
                    )
                }
            } else {
                // Non-content schemes are treated as local paths; nothing happens when the file is
                // missing.
                val file = File(path)
                if (file.exists()) {
                    openFile(this, file, open)
                }
            }
        }
    }

    /**
     * Keeps only the last path component. Empty, "." and ".." become underscores: "" gives "_",
     * "." gives "_" and ".." gives "__". Any other name is returned unchanged.
     */
    private fun singleFileName(name: String): String {
        val base = File(name).name
        return if (base.isEmpty() || base == "." || base == "..") base.replace('.', '_').ifEmpty { "_" } else base
    }

    /**
     * Subclasses may claim a result through consumePermissionResult; otherwise a first result of 0
     * (granted) is routed like requestStoragePermission, and anything else, including an empty
     * result array, counts as denied.
     */
    final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (consumePermissionResult(requestCode)) return
        if (grantResults.isNotEmpty() && grantResults[0] == 0) {
            if (requestCode == R.id.process_uri_request_code) {
                processPendingUri()
            } else {
                onPermissionGranted(requestCode)
            }
        } else {
            onPermissionDenied(requestCode)
            // After a denial the hook runs first, then an alert pointing to the storage settings.
            showAlert(R.string.setting_external_storage, null, StorageSettingAlert(this))
        }
    }
    /**
     * Default hooks do nothing, so subclasses override only the ones they need.
     */
    open fun consumePermissionResult(requestCode: Int) = false
    open fun onPermissionGranted(requestCode: Int) {}
    open fun onPermissionDenied(requestCode: Int) {}
    open fun handleConfigurationChanged(newConfig: Configuration) {}

    /**
     * The user coming back from the overlay settings retries showFloatingVideo, which checks the
     * permission again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10203 is the request code of the overlay permission screen
        if (requestCode == 10203) {
            showFloatingVideo()
        }
    }

    /**
     * Order matters: a fullscreen video takes back first, then an open gallery in displayMode 3,
     * and only then the subclass's handleBackPressed.
     */
    final override fun onBackPressed() {
        val vc = AppUtils.mainActivity?.videoController
        if (vc != null && vc.isFullscreen) {
            // Any exception from the player's back handling is swallowed, so the back press is
            // consumed either way.
            try {
                vc.handleBack()
            } catch (e: Exception) { }
        } else if (imagePreviewView?.displayMode == 3) {
            imagePreviewView?.setViewStatus(status = 3)
            imagePreviewView = null
        } else {
            handleBackPressed()
        }
    }

    open fun handleBackPressed() {
        super.onBackPressed()
    }

    open fun clearImagePreviewView() {
        imagePreviewView = null
    }

    /**
     * Opens the file in another app through a FileProvider content URI and the file's MIME type.
     * The app chooser is shown when fallback is true or when readLowerCaseText does not return
     * "apk"; otherwise the intent is started directly.
     */
    fun openWithExternalApp(file: File, fallback: Boolean) {
        val openSystem = Intent(Intent.ACTION_VIEW)
        openSystem.addCategory(Intent.CATEGORY_DEFAULT)
        openSystem.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        openSystem.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        val uri = FileProvider.getUriForFile(this, AppUtils.getFileProviderAuthority(), file)
        openSystem.setDataAndType(uri, file.mimeType)
        if (fallback || file.readLowerCaseText() != "apk") {
            startActivity(Intent.createChooser(openSystem, getString(R.string.open_in_)))
        } else {
            startActivity(openSystem)
        }
    }

    /**
     * Hands [file] to another app, as the downloads menu's "open in other app" ([chooser] true: the
     * system always asks which app) and the exported bookmarks' "View" do.
     */
    fun saveFile(file: File, chooser: Boolean = false) = openWithExternalApp(file, chooser)

    /**
     * Starts or retargets the floating video player for the current tab's page. Without overlay
     * permission it shows an alert that leads to the settings screen under request code 10203,
     * whose result retries this method from onActivityResult.
     */
    fun showFloatingVideo() {
        if (!Settings.canDrawOverlays(this)) {
            showAlert(R.string.video_floating_permision_hint, null, OverlayPermissionAlert(this, 10203))
            return
        }
        // Nothing happens without a main activity or tab container.
        val activity = AppUtils.mainActivity ?: return
        val tc = activity.tabContainer ?: return
        val currentUrl = TabManager.currentTab()?.webView?.url
        // For one host only, and only when the tab's URL matches the container's page, a script
        // clicks the page's own dispose-player element.
        if (currentUrl != null && currentUrl == activity.tabContainer?.pageUrl) {
            val host = currentUrl.parseUri().host
            if (host != null && host == "m.weibo.cn") {
                TabManager.currentTab()?.webView?.h(null,
                    "document.getElementsByClassName('vjs-dispose-player')[0].click()")
            }
        }
        activity.videoPlayBtn.setShowDot(false)
        // openForWebDisk is true only for one fixed host and is passed to ScriptDocument.
        val openForWebDisk = tc.pageUrl.parseUri().host == "pan.baidu.com"
        val vc = activity.videoController
        if (vc != null) {
            // An existing player is reloaded only when it plays a different URL or its playback
            // has ended; otherwise the call does nothing more.
            if (vc.mUrl != tc.url || vc.isPlaybackEnded()) {
                val resume = ScriptDocument(vc, tc, openForWebDisk)
                // Fullscreen and audio modes are left first and the reload is posted 500 ms later;
                // in the plain case it runs at once.
                if (vc.isFullscreen) {
                    vc.exitFullscreen()
                    postDelayed2(500L, resume)
                } else if (vc.isAudioFloating) {
                    vc.exitAudioMode()
                    postDelayed2(500L, resume)
                } else resume()
            }
            return
        }
        // Outside dark mode the player is created in portrait orientation.
        if (!AppUtils.darkMode) {
            activity.currentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The new player gets the bounds from getFloatingVideoBounds and becomes the shared
        // controller that the other handlers read.
        val player = VideoPlayerView(activity, getFloatingVideoBounds())
        activity.videoController = player
        player.audioPlaySurface?.let {
            it.setImageDrawableForRtl(R.drawable.ic_audio, R.drawable.ic_audio_night)
        }
        activity.videoController?.mFloatVideoDelegate = activity
        activity.videoController?.let {
            ScriptDocument(it, tc, openForWebDisk)()
        }
        activity.updateVideoFloatingScrollOffset()
    }

    /**
     * Alert setup with a single OK button, used for failure messages.
     */
    private object FailedAlertConfigurator: (AlertBuilder<*>) -> Unit {
        override fun invoke(it: AlertBuilder<*>) {
            it.positiveButton(android.R.string.ok, EmptyDialogDismissListener)
        }
    }

    /**
     * FileActivity gets the parent folder plus the file itself under "cacheOpenFile", so it opens
     * the folder with that file chosen.
     */
    fun openFileViewer(file: File, click: Boolean = true, zipMode: Boolean = false) {
        this.startActivity(intentFor<FileActivity>(
            "file" to file.parentFile,
            "cacheOpenFile" to file,
            "click" to click,
            "zip" to zipMode
        ))
    }

    /**
     * Inside DownloadPagesActivity it only switches pages: page 1 for a completed task, page 0
     * otherwise, and nothing when no task has that id. Elsewhere it starts DownloadPagesActivity
     * with the id.
     */
    fun openDownloadDetail(id: Long) {
        if (this is DownloadPagesActivity) {
            val query = AppUtils.getDefaultRealm().where(DownloadTask::class.java)
            query.equalTo("id", id)
            val task = query.findFirst()
            task?.let { this.selectPage(if (it.isCompleted()) 1 else 0) }
        } else {
            startActivity(intentFor<DownloadPagesActivity>("downloadId" to id))
        }
    }

    /**
     * A URI with no path or no scheme is rejected with an error; a valid one is stored and passes
     * through the storage permission flow to processPendingUri.
     */
    fun handleExternalUri(openFile: Boolean, uri: Uri?) {
        if (uri == null || uri.path.isNullOrEmpty() || uri.scheme.isNullOrEmpty())
            showErrorResId(R.string.invalid_input)
        else {
            pendingUriRequest = uri to openFile
            requestStoragePermission(R.id.process_uri_request_code)
        }
    }

    /**
     * Moves the global playback rate one step through VideoPlayerView.playbackRates and shows the
     * player's controls for 2 seconds.
     */
    fun stepPlaybackRate(decrease: Boolean) {
        val rates = VideoPlayerView.playbackRates
        // indexOf gives -1 for a rate not in the list, so increasing starts from the first entry
        // and decreasing gives -2, which is ignored below.
        val index = rates.indexOf(VideoPlayerView.PlaybackSettings.getPlaybackRate()) + if (decrease) -1 else 1
        // Out-of-range steps are dropped silently, so the rate stops at either end instead of
        // wrapping.
        if (index !in 0..15) return
        setPlaybackRate(rates[index])
        // Without a player the new rate is still applied to the tabs; only the controller updates
        // are skipped.
        val vc = AppUtils.mainActivity?.videoController ?: return
        AppUtils.getPreferences().edit().putFloat("GPlaybackRate", rates[index]).apply()
        vc.updatePlaybackRate()
        vc.showControls()
        vc.scheduleHideControls()
        // The new hide runnable is stored on the controller and posted for 2000 ms, so the
        // controls disappear after the step.
        val runnable = vc.HideControlsRunnable()
        vc.hideControlsRunnable = runnable
        vc.postDelayed(runnable, 2000L)
    }

    /**
     * Stores the rate in "GPlaybackRate", applies it to every open tab and shows it in a toast.
     * The previous toast is cancelled first so quick steps do not queue up toasts.
     */
    fun setPlaybackRate(f: Float) {
        val lastToast = lastToast?.get()
        lastToast?.cancel()
        AppUtils.getPreferences().edit().putFloat("GPlaybackRate", f).apply()
        // applyPlaybackRate runs for all tabs, not just the current one.
        for (tab in TabManager.tabs) tab.applyPlaybackRate(true)
        val msg = "${getString(R.string.playback_rate)}: $f"
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
        this.lastToast = WeakReference(toast)
    }

    fun shareFile(file: File) {
        shareFileWithMimeType(file, file.mimeType)
    }

    /**
     * The share chooser gets a FileProvider URI with read and write grants, so the receiving app
     * can open the file without storage permission.
     */
    fun shareFileWithMimeType(file: File, mimeType: String) {
        val uri = FileProvider.getUriForFile(this, AppUtils.getFileProviderAuthority(), file)
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = mimeType
        startActivity(Intent.createChooser(intent, getString(R.string.share_file)))
    }

    /**
     * Handles, in order: Ctrl shortcuts, an Alt hold, video player keys, gallery navigation, and
     * then dispatchKeyEventDefault. Each handled key returns true at once, so the later stages
     * never see it.
     */
    final override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action = event.action
        val keyCode = event.keyCode
        // Only the first ACTION_DOWN counts: Ctrl+Shift+Up/Down scroll the page to the top or
        // bottom, and plain Ctrl+Up/Down step the playback rate down or up.
        if (action == KeyEvent.ACTION_DOWN && event.repeatCount == 0 && event.isCtrlPressed) when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (event.isShiftPressed) TabManager.currentTab()?.webView?.h(null, "window.scrollTo(0,0)")
                else stepPlaybackRate(false)
                return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (event.isShiftPressed) TabManager.currentTab()?.webView?.h(null, "window.scrollTo(0,99999999)")
                else stepPlaybackRate(true)
                return true
            }
        }
        // Every other Ctrl+Up/Down event, including repeats and key-up, is consumed so it cannot
        // reach the page or the player.
        if (event.isCtrlPressed && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            return true
        }
        // Fires when Alt has been held down to its second repeat.
        if (action == KeyEvent.ACTION_DOWN &&
            (keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT)
            && event.repeatCount == 2) {
            showFullscreenPopup()
        }
        val vc = AppUtils.mainActivity?.videoController
        if (vc != null) {
            if (action == KeyEvent.ACTION_UP &&
                event.isShiftPressed &&
                event.isCtrlPressed &&
                keyCode == KeyEvent.KEYCODE_F) {
                vc.exitFullscreen()
                return true
            }
            if (action == KeyEvent.ACTION_UP &&
                event.isShiftPressed &&
                event.isCtrlPressed &&
                keyCode == KeyEvent.KEYCODE_W) {
                vc.close(false)
                return true
            }
            // Key-up events act on the player. The fullscreen block comes first, and its arrows
            // control volume and seeking.
            if (action == KeyEvent.ACTION_UP) {
                if (vc.isFullscreen) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK -> {
                            vc.handleBack()
                            return true
                        }
                        KeyEvent.KEYCODE_ENTER -> {
                            vc.togglePlay()
                            return true
                        }
                        KeyEvent.KEYCODE_ESCAPE -> {
                            vc.handleBack()
                            return true
                        }
                        // When a long press of Up was started (pendingKeyCode set), releasing ends
                        // it; a short press raises the volume by 7.
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            val tmpKeyCode = pendingKeyCode
                            if (tmpKeyCode == null || tmpKeyCode != keyCode) {
                                vc.changeVolume(7)
                            } else {
                                pendingKeyCode = null
                                vc.stopLongPress()
                            }
                            return true
                        }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            vc.changeVolume(-7)
                            return true
                        }
                        // Releasing after a held scrub seeks to the bar position. Example:
                        // progress 500 of max 1000 with duration 120000 seeks to 120000*500/1000 =
                        // 60000. A short press takes one seek step back.
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            val tmpKeyCode = pendingKeyCode
                            if (tmpKeyCode != null && tmpKeyCode == keyCode) {
                                pendingKeyCode = null
                                // The product is computed in Long so that progress times duration
                                // cannot overflow Int.
                                vc.seekTo(vc.mProgressBar.progress.toLong() * vc.getDuration() / vc.mProgressBar.max)
                                vc.mHadSeekTouch = false
                                vc.finishSeek()
                            } else {
                                vc.seekStep(false)
                            }
                            return true
                        }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            val tmpKeyCode = pendingKeyCode
                            if (tmpKeyCode != null && tmpKeyCode == keyCode) {
                                pendingKeyCode = null
                                vc.seekTo(vc.mProgressBar.progress.toLong() * vc.getDuration() / vc.mProgressBar.max)
                                vc.mHadSeekTouch = false
                                vc.finishSeek()
                            } else {
                                vc.seekStep(true)
                            }
                            return true
                        }
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    vc.togglePlay()
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                    vc.playSibling(false)
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                    vc.playSibling(true)
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                    vc.resumePlayback()
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                    vc.pausePlayback()
                    return true
                }
            } else if (action == KeyEvent.ACTION_DOWN) {
                // Ctrl chords act only on the first ACTION_DOWN in fullscreen: Left and Right play
                // the previous or next item, and S takes a snapshot.
                if (vc.isFullscreen && event.repeatCount == 0 && event.isCtrlPressed) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        vc.playSibling(true)
                        return true
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        vc.playSibling(false)
                        return true
                    }
                    if (keyCode == KeyEvent.KEYCODE_S) {
                        vc.takeSnapshot()
                        return true
                    }
                } else if (vc.isFullscreen && event.repeatCount > 1) {
                    when {
                        keyCode == KeyEvent.KEYCODE_DPAD_UP && !vc.longPressStart -> {
                            pendingKeyCode = keyCode
                            vc.startLongPress()
                            return true
                        }
                        keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            // The first held repeat records the start time and stores, in
                            // prevAspectMode, the percentage of the bar left in the scrub
                            // direction. Example: progress 300 of 1000 going right gives 70.
                            if (!vc.mHadSeekTouch) {
                                val isForward = (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                                vc.lastSeekPosition = System.currentTimeMillis()
                                val diff = if (isForward) vc.mProgressBar.max - vc.mProgressBar.progress else vc.mProgressBar.progress
                                vc.prevAspectMode = diff * 100 / vc.mProgressBar.max
                                vc.showControls()
                                vc.mHadSeekTouch = true
                                vc.scheduleHideControls()
                            } else {
                                val isForward = (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                                val duration = vc.getDuration()
                                if (duration > 0) {
                                    // Seek step grows with the hold time, at least two seconds
                                    val interval = ((System.currentTimeMillis() - vc.lastSeekPosition) / 1000L).toInt()
                                    // Example: held 2 s with 70 stored gives 2*70/100 = 1; the
                                    // value is kept within 1..3 percent. With duration 100, 1% is
                                    // 1, below 2, so speed becomes (2/100*100).toInt() = 2, and
                                    // with max 1000 the bar moves by 20.
                                    var speed = interval * vc.prevAspectMode / 100
                                    if (speed <= 0) speed = 1
                                    if (speed > 3) speed = 3
                                    if (speed / 100f * duration < 2f) speed = (2f / duration * 100).toInt()
                                    val add = vc.mProgressBar.max * speed / 100
                                    val p = vc.mProgressBar.progress + if (isForward) add else -add
                                    // The bar is clamped to 0..max and the time label follows it;
                                    // the real seek waits for key-up.
                                    val clamped = p.coerceIn(0, vc.mProgressBar.max)
                                    vc.mProgressBar.progress = clamped
                                    vc.mCurrentTimeTextView.text = (clamped.toLong() * duration / vc.mProgressBar.max).toInt().formatSize()
                                }
                            }
                            // Marks the key so the key-up branch above seeks instead of stepping.
                            pendingKeyCode = keyCode
                            return true
                        }
                    }
                }
            }
            if ((keyCode == KeyEvent.KEYCODE_SPACE && keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                return true
            }
            // In fullscreen, unhandled keys go straight to the default Activity dispatch, skipping
            // the gallery handling and the subclass hook.
            if (vc.isFullscreen) return super.dispatchKeyEvent(event)
        }
        // Gallery keys act on key-up only, and only while the gallery's displayMode is 3.
        imagePreviewView?.let { view ->
            if (view.displayMode == 3) {
                val pos = view.getCurrentPosition()
                val size = view.getTotalCount()
                if (action == KeyEvent.ACTION_UP) {
                    // Left and Right wrap around: with 5 images, Left at position 0 goes to 4 and
                    // Right at 4 goes to 0.
                    if (size > 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        val page = pos - 1
                        if (page >= 0) view.viewPager.setCurrentItem(page, true)
                        else view.viewPager.setCurrentItem(size - 1, true)
                        return true
                    }
                    if (size > 0 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        val page = pos + 1
                        if (page < size) view.viewPager.setCurrentItem(page, true)
                        else view.viewPager.setCurrentItem(0, true)
                        return true
                    }
                    when {
                        keyCode == KeyEvent.KEYCODE_DPAD_UP -> {
                            view.setViewStatus(status = 2)
                            imagePreviewView = null
                        }
                        keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                        keyCode == KeyEvent.KEYCODE_ESCAPE -> {
                            view.setViewStatus(status = 3)
                            imagePreviewView = null
                        }
                        // Ctrl+S asks for storage permission with the gallery's save request code,
                        // and the result hooks save the current image.
                        event.isCtrlPressed && keyCode == KeyEvent.KEYCODE_S ->
                            view.hostActivity?.requestStoragePermission(R.id.gallery_view_save_current_request_code)
                    }
                }
            }
        }
        // All unhandled events, including gallery key-downs, end in the overridable default
        // dispatch.
        return dispatchKeyEventDefault(event)
    }

    /**
     * Closes any open gallery, then adds a new full-screen one to rootView showing imageList at
     * index. The enter animation is prepared only when index is within the list.
     */
    fun showImageGallery(index: Int, imageList: List<ImageInfo>, showActions: Boolean, onClose: (() -> Unit)?) {
        imagePreviewView?.setViewStatus(status = 3)
        // Every image's start rectangle is a zero-height strip along the bottom edge of rootView,
        // so the gallery opens from the bottom.
        imageList.forEach {
            it.fromLeft = 0f
            it.fromTop = rootView.height
            it.fromRight = rootView.width
            it.fromBottom = rootView.height
        }
        imagePreviewView = ImageGalleryView(
            this, imageList, showActions,
            { clearImagePreviewView() },
            onClose
        )
        // -1 for both sizes is MATCH_PARENT, filling rootView.
        rootView.addView(imagePreviewView, -1, -1)
        imagePreviewView?.let { view ->
            if (index >= 0 && index < view.getTotalCount()) {
                view.viewPager.isScrollable = true
                val totalCount = view.getTotalCount()
                view.viewPager.adapter = ImagePreviewAdapter(view, index, null, totalCount)
                view.viewPager.setCurrentItem(index)
                // Without an enter animation the status is set and the change listener is told
                // about the first image right away.
                if (!view.hasEnterAnimation) {
                    view.updateStatus(3)
                    view.listener.onImageChanged(null, view.items[index].url, index, view.getTotalCount())
                }
                // ImagePreviewStarter runs 2000 ms later.
                postDelayed2(2000L, ImagePreviewStarter(view))
            }
        }
    }

    /** The gallery under the names its other callers use; entries that are no images are skipped. */
    fun showImagePreview(index: Int, imageList: List<*>, showActions: Boolean, onClose: (() -> Unit)?) =
        showImageGallery(index, imageList.filterIsInstance<ImageInfo>(), showActions, onClose)

    /**
     * Another name for showImagePreview with the same arguments.
     */
    fun showImageViewer(index: Int, imageList: List<*>, showActions: Boolean, onClose: (() -> Unit)?) =
        showImagePreview(index, imageList, showActions, onClose)

    /**
     * Anchors the shortcut popup to the first child of the content view, or to rootView when there
     * is none.
     */
    fun showFullscreenPopup() {
        val decorView = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
            ?: rootView
        KeyShortcutPopup(decorView)
                .showAtLocation(decorView, Gravity.CENTER, 0, 0)
    }

    /**
     * Picks a display mode on devices that have more than one mode and at least one above 69 Hz. A
     * user setting above 0 picks the mode with exactly that rate; otherwise power save mode
     * prefers 90 Hz and other cases take the fastest mode.
     */
    fun setPreferredRefreshRate() {
        val supportedModes = window.windowManager.defaultDisplay.supportedModes
        if (supportedModes.size > 1) {
            var highRateMode: Display.Mode? = null
            for (mode in supportedModes) {
                // Only the check matters here; highRateMode is not the mode finally chosen.
                if (mode.refreshRate.toInt() > 69) {
                    highRateMode = mode
                    break
                }
            }
            if (highRateMode != null) {
                // Sorts the array in place by rising refresh rate, so "first above 58 Hz" means
                // the slowest such mode and last() means the fastest.
                if (supportedModes.size > 1) supportedModes.sortWith(RefreshRateComparator())
                // A set preference with no matching mode leaves the window unchanged and still
                // returns.
                if (BrowserPrefs.refreshRate > 0) {
                    val window = window
                    var targetId = -1
                    for (mode in supportedModes) {
                        if (mode.refreshRate.toInt() == BrowserPrefs.refreshRate) {
                            targetId = mode.modeId
                            break
                        }
                    }
                    if (targetId != -1) {
                        val params = window.attributes
                        params.preferredDisplayModeId = targetId
                        window.attributes = params
                    }
                    return
                }
                val v = window.attributes
                val powerManager = getSystemService("power") as? PowerManager
                // Example with modes 60, 90 and 120 Hz: power save gives 90, otherwise 120. With
                // only 60 and 120 Hz, power save gives 60.
                if (powerManager != null && powerManager.isPowerSaveMode) {
                    // In power save mode prefer 90 Hz, else the first mode above 58 Hz
                    var mode90: Display.Mode? = null
                    for (mode in supportedModes) {
                        if (mode.refreshRate == 90f) {
                            mode90 = mode
                            break
                        }
                    }
                    var mode60: Display.Mode? = null
                    if (mode90 == null) for (mode in supportedModes) {
                        if (mode.refreshRate.toInt() > 58) {
                            mode60 = mode
                            break
                        }
                    }
                    val chosen = mode90 ?: mode60
                    if (chosen != null) v.preferredDisplayModeId = chosen.modeId
                } else {
                    v.preferredDisplayModeId = supportedModes.last().modeId
                }
                window.attributes = v
            }
        }
    }

    /**
     * Orders display modes by rising refresh rate, used to sort supportedModes.
     */
    class RefreshRateComparator: Comparator<Display.Mode> {
        override fun compare(a: Display.Mode, b: Display.Mode): Int {
            return a.refreshRate.compareTo(b.refreshRate)
        }
    }

    /**
     * Sets the fullscreen window flag for the new orientation and moves the floating player to new
     * bounds.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Read before the subclass hook, so the comparison below sees any dark mode change made
        // during it.
        val wasDarkMode = AppUtils.darkMode
        handleConfigurationChanged(newConfig)
        val vc = AppUtils.mainActivity?.videoController
        // Landscape is fullscreen unless dark mode is on and no player is fullscreen; portrait
        // always clears the flag.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (AppUtils.darkMode && !(vc != null && vc.isFullscreen)) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        if (vc != null) {
            val isDarkMode = AppUtils.darkMode
            // The player is relaid out whenever dark mode is on or its value changed; a floating
            // audio window is also moved back to its stored origin.
            if (isDarkMode || isDarkMode != wasDarkMode) {
                vc.updateLayout(getFloatingVideoBounds(), vc.isFloating && !vc.isFullscreen)
                if (vc.isAudioFloating) {
                    val origin = vc.audioViewOrigin
                    val params = vc.windowParams
                    params.x = origin.x
                    params.y = origin.y
                    vc.updateWindowLayout()
                }
            }
        }
    }

    /**
     * Non-browser activities restored from saved state restart BrowserActivity with "restore" set
     * and finish, so only BrowserActivity rebuilds from a saved bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the preferred display mode is set in the window
        // attributes before the activity's views are created.
        setPreferredRefreshRate()
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null && this !is BrowserActivity) {
            savedInstanceState.clear()
            startActivity(intentFor<BrowserActivity>("restore" to true))
            finish()
            return
        }
        if (this !is BrowserActivity) applyStatusBarColor()
    }

    override fun onPause() {
        super.onPause()
        ViewUtils.applyPauseState(this, ViewUtils.pauseState)
        showPlaybackOnBackground(false)
    }

    /**
     * Makes this activity currentInstance, sets the requested orientation and the keep-screen-on
     * flag from the player's state, and resumes background-paused playback.
     */
    override fun onResume() {
        super.onResume()
        // BrowserActivity clears Glide's memory cache on every resume except the first.
        if (!isFirstResume && this is BrowserActivity) {
            Glide.get(this).clearMemory()
        }
        currentInstance = this
        val vc = AppUtils.mainActivity?.videoController
        if (vc == null) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else if (!AppUtils.darkMode && !vc.isFullscreen) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The screen stays on while a player exists and has not finished, or while
        // VideoPlayerView.keepScreenOn is set.
        if ((vc != null && !vc.isPlaybackEnded()) || VideoPlayerView.keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            ViewUtils.clearKeepScreenOn(this)
        }
        resumePlaybackOnForeground(false)
    }

    /**
     * Every startActivity call on this activity, including the ones above, goes through here, so a
     * failed launch shows a "launch failed" alert instead of throwing.
     */
    override fun startActivity(intent: Intent) {
        try {
            super.startActivity(intent)
        } catch (e: Exception) {
            val msg = e.localizedMessage
            val title = R.string.launch_failed.getStringRes()
            showAlert(msg, title, LaunchFailedAlertConfigurator)
        }
    }

    private object LaunchFailedAlertConfigurator: (AlertBuilder<*>) -> Unit {
        override fun invoke(it: AlertBuilder<*>) {
            it.positiveButton(android.R.string.ok, NoActionDialogListener)
        }
    }

    /**
     * Runs once the task's type is known: picks a unique output file in the download directory,
     * records it in Realm, starts the engine, then posts a refresh.
     */
    class MoveDownloadTask(private val task: DownloadTask): () -> Unit {
        override fun invoke() {
            val outputFile = ViewUtils.uniqueFile(DownloadDirectory.downloadDirectory(), task.getFileName())
            AppUtils.getDefaultRealm().executeTransaction(DownloadModelRealmTransaction(task, outputFile))
            DownloadEngine.start(task, false)
            AppUtils.getAppEventBus().post(RefreshEvent())
        }
    }
}
