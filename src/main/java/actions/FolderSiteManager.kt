/*
 * Keeps a table of well-known storage folders with an identifier and a localized label, imports
 * sites parsed from bookmark HTML into the database, picks the download folder and copies images
 * into Pictures. parseSites fills the shared lists groups, homeSites and bookmarkSites and
 * advances groupIndex as it goes. Nothing in this object clears those lists or resets the counter.
 * saveSites then writes any list of SiteInfo as Site records. The folder helpers fall back to the
 * public Download folder, or return null, when storage is missing or not writable.
 */
package actions

import alook.browser.AppUtils
import alook.browser.BaseBrowserActivity
import alook.browser.R
import alook.browser.findPageByUrl
import alook.browser.showSuccessMessage
import alook.browser.uniqueFile
import app.data.Site
import org.jsoup.nodes.Element
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import java.io.File
import java.util.ArrayList

object FolderSiteManager {
    // 特殊文件夹及其标识和显示名称
    @JvmField
    val specialFolders = linkedMapOf<File, Pair<String, String>>().apply {
        // Insertion order is kept by linkedMapOf. Keys are compared as File paths, which is how
        // getDisplayName finds labels. The map is built once, on first use of the object, so SD
        // card detection runs at that moment.
        put(getExternalRoot(), Pair("file_all_folder", AppUtils.getAppContext().getString(R.string.all_files)))
        put(getDownloadsDir(), Pair("file_download_folder", AppUtils.getAppContext().getString(R.string.dir_downloads)))
        put(getPicturesDir(), Pair("file_image_folder", AppUtils.getAppContext().getString(R.string.dir_pictures)))
        put(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Pair("file_dcim_folder", AppUtils.getAppContext().getString(R.string.dir_dcim)))
        put(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Pair("file_document_folder", AppUtils.getAppContext().getString(R.string.dir_documents)))
        put(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), Pair("file_video_folder", AppUtils.getAppContext().getString(R.string.dir_movies)))
        put(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), Pair("file_audio_folder", AppUtils.getAppContext().getString(R.string.dir_music)))
        (getSdCardDir())?.let {
            // Below API 30 both the app folder on the SD card and the card root get an entry, the
            // root labelled read-only. From API 30 only the root is added. Both entries share the
            // same identifier.
            val legacy = Build.VERSION.SDK_INT < 30
            if (legacy) put(it, Pair("file_sdcard_folder", AppUtils.getAppContext().getString(R.string.sd_card)))
            (getSdCardRoot())?.let {
                put(it, Pair("file_sdcard_folder", AppUtils.getAppContext().getString(if (legacy) R.string.readonly_sd_card else R.string.sd_card)))
            }
        }
    }

    // 导入的站点分组
    @JvmField
    var groups = ArrayList<SiteGroup>()
    // 首页门户
    @JvmField
    var homeSites = ArrayList<SiteInfo>()
    // 书签
    @JvmField
    var bookmarkSites = ArrayList<SiteInfo>()
    // 分组索引
    var groupIndex = 0

    // 保存站点信息
    @JvmStatic
    fun saveSites(
        sites: ArrayList<SiteInfo>,
        group: Int,
        addTime: Long,
        hosts: ArrayList<String>?
    ) {
        // The index also counts entries skipped for an empty href. A new site keeps its createDate
        // unless that is -1. Otherwise it gets addTime + (index + 1) * 100, so with addTime 5000
        // the third entry gets 5300, spacing sites 100 apart in list order.
        sites.forEachIndexed { index, site ->
            val href = site.href
            if (href.isEmpty()) return@forEachIndexed
            val pageInfo = href.findPageByUrl()
            if (pageInfo != null) {
                // 以前访问过则不更新
                if (!pageInfo.hasVisits()) {
                    // 没有icon时, 才使用书签的icon更新
                    if (!pageInfo.hasIcon() || pageInfo.getIcon().isNullOrEmpty()) {
                        if (site.icon.isNotEmpty()) {
                            pageInfo.setIcon(site.icon)
                            pageInfo.setIconEdit(site.iconEdit)
                            AppUtils.realmInstance().save(pageInfo)
                        }
                    }
                    // Hosts are collected only for existing pages that were never visited and for
                    // new sites, with duplicates skipped.
                    if (hosts != null && !hosts.contains(pageInfo.host)) hosts.add(pageInfo.host)
                }
            } else {
                val pageInfo2 = Site(site.href, site.title, site.icon)
                pageInfo2.bookmark = group
                val createAt2 = site.createDate
                if (createAt2 == -1L) {
                    pageInfo2.createdAt = addTime + (index + 1) * 100
                } else {
                    pageInfo2.createdAt = createAt2
                }
                pageInfo2.setIconEdit(site.iconEdit)
                pageInfo2.setHidden(true)
                pageInfo2.setLastVisits(0L)
                AppUtils.realmInstance().save(pageInfo2)
                if (hosts != null && !hosts.contains(pageInfo2.host)) hosts.add(pageInfo2.host)
            }
        }
    }

    // 保存图片到文件夹
    @JvmStatic
    fun saveImageToGallery(activity: BaseBrowserActivity, image: File) {
        val folder = getPicturesDir()
        val newFile = folder.uniqueFile(image.name)

        // Kotlin's copyTo with overwrite false throws if newFile already exists. The scanner
        // broadcast lets gallery apps see the copy.
        image.copyTo(newFile, false)
        activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)))
        showSuccessMessage(activity, R.string.saved)
    }

    // 获取SD卡的文件夹
    @JvmStatic
    fun getSdCardDir(): File? {
        // The first removable storage among the app's Download folders wins. Its parent is
        // returned when it exists or can be made and is writable, otherwise the Download folder
        // itself. Any exception yields null.
        try {
            // 获取应用在各存储上的私有下载文件夹
            val externalFileDirs = AppUtils.getAppContext().getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS)
            for (externalFilesDir in externalFileDirs) {
                // 判断是否为可移除的SD卡
                if (Environment.isExternalStorageRemovable(externalFilesDir)) {
                    // 上级目录, 不可用时使用原目录
                    var parent = externalFilesDir.parentFile
                    if (parent?.exists() == false) {
                        try { parent.mkdirs() } catch (e: Exception) { e.printStackTrace() }
                    }
                    // 判断只读SD卡
                    return if (parent?.exists() != true || !parent.canWrite()) externalFilesDir else parent
                }
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    // 解析书签HTML中的分组和站点, 子元素递归解析
    fun parseSites(element: Element, title: String, date: Long) {
        var groupTitle = title
        var groupDate = date
        val children = ArrayList<SiteInfo>()
        // The index is captured on entry, so this element's group keeps that number even though
        // headings below raise groupIndex. All links collected here go into one group under the
        // last heading title seen.
        val index = groupIndex
        element.children().forEach { site ->
            val tag = site.tagName().uppercase()
            if (tag == "H1" || tag == "H3") {
                // 跳过首页门户书签
                if (site.hasAttr("ALOOK_HOMEPAGE")) return@forEach

                // 新的分组标题和日期
                groupTitle = site.text()
                // jsoup gives an empty string for a missing attribute, so the date becomes -1,
                // which saveSites reads as "no date".
                groupDate = site.attr("ALOOK_DATE")?.toLongOrNull() ?: -1L
                groupIndex++
            } else {
                val link = site.children().firstOrNull()
                if (tag == "DT" && link != null && link.tagName().uppercase() == "A") {
                    val href = link.attr("href") ?: ""
                    val title = link.text() ?: ""
                    var iconStr = link.attr("ALOOK_ICON") ?: ""
                    if (iconStr.startsWith("asset://")) {
                        iconStr = iconStr.replace("asset://", "")
                        if (iconStr.isNotEmpty()) {
                            if (iconStr == "AppIcon60x60") iconStr = "alook"
                            iconStr = "file:///android_asset/icons/$iconStr.png"
                        }
                    }
                    val iconEdit = link.attr("ICON_EDIT") == "true"
                    val createDate = link.attr("ALOOK_DATE")?.toLongOrNull() ?: -1L
                    val site = SiteInfo(href, title, iconStr, createDate, iconEdit)
                    // The homepage flag is checked before the bookmark flag, so a link carrying
                    // both goes to homeSites.
                    if (link.hasAttr("ALOOK_HOMEPAGE")) {
                        // 首页门户
                        homeSites.add(site)
                    } else if (link.hasAttr("ALOOK_BOOKMARK")) {
                        // 书签
                        bookmarkSites.add(site)
                    } else {
                        // 站点书签
                        children.add(site)
                    }
                    return@forEach
                }
                // Any other element with children, such as a nested list, is parsed recursively
                // with the current title and date.
                if (site.children().isNotEmpty()) parseSites(site, groupTitle, groupDate)
            }
        }
        if (children.isNotEmpty()) {
            groups.add(SiteGroup(index, groupTitle, children, groupDate))
        }
    }

    // 获取下载位置, 默认内置存储的下载
    /** The folder downloads go to, as the download settings show it. */
    val downloadLocation: File get() = getDownloadDir()

    @JvmStatic
    fun getDownloadDir(): File {
        // An empty setting means the public Download folder. A set path is created if needed and
        // is used only if it then exists and is writable, otherwise or on any exception the public
        // folder is used.
        val location = AppUtils.getString2("downloadLocation", "")
        if (location.isEmpty()) {
            return getDownloadsDir()
        } else {
            return try {
                val file = File(location)
                if (!file.exists()) file.mkdirs()
                if (!file.exists() || !file.canWrite()) getDownloadsDir() else file
            } catch (e: Exception) {
                getDownloadsDir()
            }
        }
    }

    // 内置存储的Download文件夹
    @JvmStatic
    fun getDownloadsDir(): File {
        val file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // The result of mkdirs is ignored, so the path is returned even if it could not be
        // created.
        file.mkdirs()
        return file
    }

    fun getPicturesDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

    // 外部存储根目录
    @JvmStatic
    fun getExternalRoot(): File = Environment.getExternalStorageDirectory()

    // SDCard只读根目录
    @JvmStatic
    fun getSdCardRoot(): File? {
        try {
            val sdDir = getSdCardDir() ?: return null
            // The path is cut before "Android/data/", so
            // "/storage/ABCD-1234/Android/data/p/files/Download" gives "/storage/ABCD-1234/".
            val index = sdDir.absolutePath.indexOf("Android/data/")
            if (index != -1) {
                val sdCardRoot = File(sdDir.absolutePath.substring(0, index))
                if (sdCardRoot.exists()) return sdCardRoot
            }
        } catch (e: Exception) {
        }
        return null
    }

    fun File.getDisplayName(): String {
        // 特殊文件夹名称
        if (isDirectory) {
            // Only directories are looked up, and only an exact path match in specialFolders gives
            // a label. Files and other folders keep their own name.
            specialFolders[this]?.let {
                return it.second
            }
        }
        return name
    }

    /** The download location (setting "downloadLocation", else the public Download folder). */
    val downloadDir: File
        /**
         * Both downloadDir and downloadLocation recompute the folder on every read, including disk
         * checks. JvmName exposes this getter to Java as downloadDirectory.
         */
        @JvmName("downloadDirectory") get() = getDownloadDir()

    /**
     * On the JVM the File.getDisplayName extension compiles to getDisplayName(File) as well. The
     * JvmName rename keeps the two signatures from clashing.
     */
    @JvmName("displayNameOf")
    fun getDisplayName(file: File): String = file.getDisplayName()
}
