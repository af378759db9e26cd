/*
 * Shows a bottom sheet that searches the local network for DLNA devices and lists them for
 * picking. For local file URLs it also runs an HTTP file server over the external storage root.
 * Each onResume starts that server if it is needed, then runs a DlnaClient search on a background
 * thread. The search posts its results back to the main thread, where they replace devices, the
 * list that DeviceAdapter renders. onStop tears the search down and empties the list, so every
 * resume starts a fresh search. The server lives in the companion object and is shared by all
 * fragment instances; the chosen device is found again from values read through
 * AppUtils.getString2.
 */
package dlna

import alook.browser.AppUtils
import alook.browser.ClickActionHandler
import alook.browser.Dimens
import alook.browser.MultiClickListener
import alook.browser.R
import alook.browser.TextViewStyler
import alook.browser.ViewUtils
import alook.browser.theme.ThemeColors
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.LayerDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.ShortcutItemViewHolder
import app.widgets.CustomRecyclerView
import android.util.helpers.ImageButtonFactory
import android.util.helpers.TextStyleApplier
import actions.FolderSiteManager.getExternalRoot
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.WebServerPlugin
import fi.iki.elonen.WebServerPluginInfo
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.dip
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import java.util.ServiceLoader
import fi.iki.elonen.SimpleWebServer

class DlnaFragment : BottomSheetDialogFragment() {
    companion object {
        /**
         * Set to true at the start of every startServer call, before it is known whether the
         * server actually started.
         */
        @JvmField internal var serverStarted = false
        /**
         * Shared by every fragment instance; replaced on each startServer call and left null when
         * start throws.
         */
        private var server: DlnaFileServer? = null
        /** The running file server, if any. */
        val httpServer: DlnaFileServer? get() = server
        fun isLocalUrl(url: String): Boolean = DlnaServerLauncher.isLocalUrl(url)

        internal object DlnaServerLauncher {
            fun isLocalUrl(url: String): Boolean = !url.startsWith("http") && url.startsWith(getExternalRoot().absolutePath)
            fun startServer() {
                serverStarted = true
                // A fixed argument vector that the loop below parses like a command line; it
                // supplies the bind host, port 0 and the external root as the only directory.
                val args = arrayOf("--host", "0.0.0.0", "--port", "0", "--dir", getExternalRoot().absolutePath)
                //如果已经启动，则先关闭
                if (server != null) server!!.stop()

                //配置参数
                var host: String? = null
                var port: Int = 8080
                val rootDirs = ArrayList<File>()
                var quiet = false
                // Settings handed to every plugin engine through DlnaFileServer.register.
                val options = mutableMapOf<String, String?>()
                var cors: String? = null

                var i = 0
                while (i < 6) {
                    when {
                        args[i].equals("-h", ignoreCase = true) || args[i].equals("--host", ignoreCase = true) -> host = args[i + 1]
                        args[i].equals("-p", ignoreCase = true) || args[i].equals("--port", ignoreCase = true) -> port = Integer.parseInt(args[i + 1])
                        args[i].equals("-q", ignoreCase = true) || args[i].equals("--quiet", ignoreCase = true) -> quiet = true
                        args[i].equals("-d", ignoreCase = true) || args[i].equals("--dir", ignoreCase = true) -> rootDirs.add(File(args[i + 1]).absoluteFile)
                        // A bare --cors allows "*"; --cors=origin keeps only the text after '='.
                        args[i].startsWith("--cors") -> {//跨域设置
                            val pos = args[i].indexOf('=')
                            cors = if (pos > 0) args[i].substring(pos + 1) else "*"
                        }

                        args[i].equals("--licence", ignoreCase = true) -> Unit // the licence text is private to SimpleWebServer
                        // -X:key=value stores "-X:key" mapped to "value", so the key keeps its -X:
                        // prefix; a token without '=' is dropped.
                        args[i].startsWith("-X:") -> {
                            val pos = args[i].indexOf('=')
                            if (pos > 0) options[args[i].substring(0, pos)] = args[i].substring(pos + 1, args[i].length)
                        }
                    }

                    i++
                }
                // Falls back to the working directory when no --dir was parsed.
                if (rootDirs.isEmpty()) rootDirs.add(File(".").absoluteFile)
                options["host"] = host
                options["port"] = "" + port
                options["quiet"] = "" + quiet

                // Joins the canonical paths with ':'. A directory whose canonicalPath throws is
                // left out, so a single root yields just its own path.
                val roots = StringBuilder()
                for (dir in rootDirs) {
                    if (roots.isNotEmpty()) roots.append(":")

                    try {
                        roots.append(dir.canonicalPath)
                    } catch (ignored: IOException) { }
                }
                options["home"] = roots.toString()

                /* Load plugins. */
                for (plugin in ServiceLoader.load(WebServerPluginInfo::class.java)) {
                    for (type in plugin.mimeTypes) {
                        val indexFiles: Array<String>? = plugin.getIndexFilesForMimeType(type)

                        if (!quiet) {
                            // Plugin details go to standard output whenever quiet is false, which
                            // is how the fixed args leave it.
                            print("# Found plugin for Mime type: \"$type\"")
                            if (indexFiles != null) {
                                print(" (serving index files: ")
                                for (indexFile in indexFiles) {
                                    print("$indexFile ")
                                }
                            }

                            println(").")
                        }

                        val engine: WebServerPlugin? = plugin.getWebServerPlugin(type)

                        // Index files and registration apply only when both the type and the
                        // engine are non-null.
                        if (type != null && engine != null) {
                            if (indexFiles != null) {//更新MIME类型列表
                                for (indexFile in indexFiles) {
                                    val pos: Int = indexFile.lastIndexOf('.')
                                    // Maps the index file's lowercased extension to the plugin's
                                    // type in NanoHTTPD's shared MIME table; e.g. "index.php" maps
                                    // "php", and a name with no dot is skipped.
                                    if (pos >= 0) NanoHTTPD.mimeTypes()[indexFile.substring(pos + 1).lowercase(Locale.getDefault())] = type
                                }
                                // INDEX_FILE_NAMES is static, so names added here persist across
                                // later startServer calls.
                                SimpleWebServer.INDEX_FILE_NAMES.addAll(indexFiles.toList())
                            }
                            DlnaFileServer.register(type, engine, options)
                        }
                    }
                }
                // start() runs only after every plugin is registered. Any exception leaves server
                // null, so the next onResume finds no server and calls startServer again.
                val created = DlnaFileServer(host, port, rootDirs, quiet, cors)
                server = try {
                    created.start()
                    created
                } catch (ignored: Exception) {
                    null
                }
            }
        }
    }

    /**
     * Must be assigned before the fragment resumes, because onResume reads it; reading it
     * unassigned throws.
     */
    lateinit var url: String
    /** The context the help dialog is shown in. */
    val hostContext: Context get() = requireContext()
    var title: String? = null
    var subtitle: String? = null
    /**
     * The current search client; onResume creates it and onStop closes it and clears it.
     */
    @JvmField internal var discovery: DlnaClient? = null
    /**
     * Discovery callbacks post here, so changes to devices and to the views run on the main
     * thread.
     */
    @JvmField internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Backing list for DeviceAdapter; replaced as a whole rather than mutated, and reset to empty
     * in onStop.
     */
    @JvmField internal var devices: List<DlnaDevice> = emptyList()
    @JvmField internal var searching = false

    /**
     * Both are assigned in onCreateView; onStop touches both, so the view must have been created
     * before the fragment stops.
     */
    internal lateinit var recyclerView: CustomRecyclerView
    internal lateinit var discoveryProgress: ProgressBar

    /**
     * Binds each entry of devices to a two-line row and highlights and ticks the one that
     * findSelectedDevice picks.
     */
    inner class DeviceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = devices.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ShortcutItemViewHolder.ItemViewFactory.create(
                parent, singleLine = false, centerVertically = true,
                showControls = false, paddingHorizontal = 22
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ShortcutItemViewHolder
            val device = devices[position]
            viewHolder.titleView.text = device.name
            // Resolved again for every row, so each bind rereads the stored values.
            val current = findSelectedDevice()
            val isSelected = current?.identifier() == device.identifier()
            viewHolder.setHighlighted(isSelected)
            viewHolder.checkBox?.setImageResource(
                if (isSelected) R.drawable.check_mark else R.drawable.ic_uncheck
            )
            // Each bind installs a new listener tied to this row's current device.
            viewHolder.row.setOnClickListener(DeviceClickListener(this@DlnaFragment, device))
        }
    }

    /**
     * FAQ text; trimIndent drops the blank first and last lines of the literal.
     */
    @JvmField internal val helpText = """

A. 找不到设备？

1. 检查是否和设备处于同一局域网内。

2. 请确认设备上的DLNA服务已启动。

3. 请确认路由器【AP隔离】已关闭。

4. 用其他带DLNA投屏的App如Bilibili测试能否找到设备。


B. 发送成功但是播放失败？

1. 有些网站视频链接的过期时间很短，故请在第一时间投送。

2. 如第一时间投送还失败，请在电视下载安装【Alook DLNA投屏】App。


C. 投屏后无法倍速？

1. 请在电视安装【Alook DLNA投屏】App。


D. 【Alook DLNA投屏】App是什么？

1. 它是电视端DLNA接收器，接收从移动设备（如手机，平板等）发送的DLNA投屏请求，在电视大屏上播放音/视频。

2. 支持多种音视频格式，支持硬件解码，倍速播放，循环播放，后台播放，镜像播放，设置显示模式。

3. 通过遥控器可快速进行暂停，播放，快进，快退，加速播放等操作。

4. 通过【Alook浏览器】和【Alook DLNA投屏】协作可实现完善的的播放效果。


E. 如何安装【Alook DLNA投屏】？

1. 小米电视可直接在电视应用商店搜索【Alook DLNA投屏】下载安装即可。

2. 点击下方按钮下载【Alook DLNA投屏】安装包后导入U盘安装（具体U盘安装方法请搜索对应的电视型号）。
""".trimIndent()

    /**
     * Tries, in order: the device whose identifier equals the stored id; then, only when no id is
     * stored, the device whose name equals the stored last name; then the first device. It returns
     * null only for an empty list. E.g. a stored id "x" that matches nothing skips the name check
     * and falls straight to the first device.
     */
    internal fun findSelectedDevice(): DlnaDevice? {
        val stored = AppUtils.getString2("dlnaLastDeviceId", "")
        return devices.find { it.identifier() == stored } ?: devices.find {
            stored.isEmpty() && it.name == AppUtils.getString2("lastDeviceName", "")
        } ?: devices.firstOrNull()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val observer = view.viewTreeObserver
        observer.addOnPreDrawListener(BottomSheetPeekListener(view, observer, view))
    }

    override fun onStop() {
        super.onStop()
        // Closing and nulling the client, then removing the update and failure runnables already
        // queued, keeps pending results from being applied after the list is cleared.
        discovery?.close()
        discovery = null
        mainHandler.removeCallbacksAndMessages(null)
        discoveryProgress.visibility = View.GONE
        // The list is emptied and the adapter notified, so the sheet shows no devices until a new
        // search reports some.
        devices = emptyList()
        recyclerView.adapter?.notifyDataSetChanged()
        searching = false
    }

    override fun onResume() {
        super.onResume()
        // Starts the server only for a local file URL, and only when none exists or the existing
        // one is no longer alive.
        if (DlnaServerLauncher.isLocalUrl(url)) {
            if (server == null || !server!!.isAlive) DlnaServerLauncher.startServer()
        }
        val cm = AppUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // first Wi-Fi or Ethernet network, if any
        val network = cm.allNetworks.firstOrNull { network ->
            val capabilities = cm.getNetworkCapabilities(network)
            capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
            capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
        }
        // Stored in discovery so that onStop can close this exact client.
        val client = DlnaClient(network).also { discovery = it }
        discoveryProgress.visibility = View.VISIBLE
        // These callbacks run on the search thread and do nothing but post runnables carrying this
        // client, so all UI work stays on the main thread.
        val onFound: (List<DlnaDevice>) -> Unit = { found ->
            mainHandler.post(DiscoveryUpdateRunnable(this@DlnaFragment, client, found))
        }
        val onFailed: () -> Unit = {
            mainHandler.post(DiscoveryFailedRunnable(this@DlnaFragment, client))
        }
        // The search runs off the main thread; the client is given its thread before the thread
        // starts.
        val thread = Thread(DiscoveryRunnable(client, onFailed, onFound), "Alook-DLNA")
        client.searchThread = thread
        thread.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns no view when the fragment has no context.
        val context = context ?: return null
        val rootWrapper = AnkoInternals.wrapContextIfNeeded(context, 0)
        // In the layout params here, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        val root = _FrameLayout(rootWrapper).apply {
            setBackgroundColor(ThemeColors.toolbarColor)
            layoutParams = FrameLayout.LayoutParams(-1, -2)
        }
        val header = _RelativeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)).apply {
            setBackgroundColor(ThemeColors.primaryTextColor)
        }
        val titleView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(header), 0)).apply {
            id = R.id.dlna_title
            setTextColor(ThemeColors.hintTextColor)
            textSize = 17f
            ViewUtils.setThinStroke(this)
            setText(R.string.dlna)
        }
        AnkoInternals.addView(header, titleView)
        titleView.layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
            marginStart = Dimens.SIZE_8DP
        }
        // The spinner sits just after the title; onResume shows it and onStop hides it.
        val progress = ProgressBar(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(header), 0)).apply {
            indeterminateTintList = ColorStateList.valueOf(ThemeColors.dividerColor)
        }
        AnkoInternals.addView(header, progress)
        progress.layoutParams = RelativeLayout.LayoutParams(
            header.context.dip(18),
            header.context.dip(18)
        ).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
            addRule(RelativeLayout.END_OF, R.id.dlna_title)
            marginStart = Dimens.SIZE_8DP
        }
        discoveryProgress = progress

        // Help (FAQ) button
        if (AppUtils.isFeatureEnabled) {
            val helpBtn = ImageButtonFactory.create(
                AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(header), 0), null, R.drawable.ic_dlna_faq
            ).apply {
                val size = context.dip(40)
                val drawable = drawable
                // Wraps the icon in a one-layer LayerDrawable so its size can be capped at 40dp
                // per side and centered. E.g. where 40dp is 120 px, a 150 x 90 px icon draws at
                // 120 x 90.
                val layer = LayerDrawable(arrayOf(drawable))
                layer.setLayerSize(
                    0,
                    Math.min(drawable.intrinsicWidth, size),
                    Math.min(drawable.intrinsicHeight, size)
                )
                layer.setLayerGravity(0, Gravity.CENTER)
                setImageDrawable(layer)
                scaleType = ImageView.ScaleType.CENTER
                imageTintList = ThemeColors.createColorStateList(
                    ThemeColors.tooltipColor, ThemeColors.disabledTextColor, ThemeColors.menuColor
                )
                minimumWidth = Dimens.SIZE_44DP
                ViewUtils.setSelectableBorderlessBackground(this)
                setPadding(0, 0, 0, 0)
                setColorFilter(ThemeColors.buttonBackgroundColor)
                setOnClickListener(MultiClickListener(2, this@DlnaFragment))
            }
            AnkoInternals.addView(header, helpBtn)
            helpBtn.layoutParams = RelativeLayout.LayoutParams(
                Dimens.SIZE_44DP, RelativeLayout.LayoutParams.MATCH_PARENT
            ).apply { addRule(RelativeLayout.ALIGN_PARENT_END) }
        }
        AnkoInternals.addView(root, header)
        // The header's height, mainSizeOffset, matches the list's topMargin below.
        header.layoutParams = FrameLayout.LayoutParams(-1, Dimens.mainSizeOffset)
        val list = CustomRecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = DeviceAdapter()
        }
        AnkoInternals.addView(root, list)
        // The list is 320dp tall. Its topMargin pushes it below the header and its bottomMargin of
        // toolbarSize keeps it above the bottom bar.
        list.layoutParams = FrameLayout.LayoutParams(-1, root.context.dip(320)).apply {
            topMargin = Dimens.mainSizeOffset
            bottomMargin = Dimens.toolbarSize
        }
        recyclerView = list
        val bottomBar = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)).apply {
            setBackgroundColor(ThemeColors.primaryTextColor)
        }
        val doneButton = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(bottomBar), 0), null).apply {
            text = AppUtils.getAppContext().getString(R.string.done)
            TextStyleApplier.applyTextStyle(this, Gravity.CENTER, 15f, true)
            setTextColor(ThemeColors.createColorStateList(
                ThemeColors.tooltipColor, ThemeColors.disabledTextColor, ThemeColors.menuColor
            ))
            minimumWidth = Dimens.SIZE_44DP
            setPadding(context.dip(12), 0, context.dip(12), 0)
            ViewUtils.setSelectableBorderlessBackground(this)
            minWidth = Dimens.SIZE_57DP
            setOnClickListener(OnClickHandler(0, this@DlnaFragment))
        }
        AnkoInternals.addView(bottomBar, doneButton)
        // Both buttons are 110dp wide and centered, and FrameLayout then shifts each one by its
        // horizontal margin. In a left-to-right layout, Done moves 55dp left so that it ends at
        // the center, and Send moves 55dp right so that it starts there, which puts them side by
        // side.
        doneButton.layoutParams = FrameLayout.LayoutParams(Dimens.dpToPx(110), -1).apply {
            gravity = Gravity.CENTER
            marginEnd = Dimens.dpToPx(55)
        }
        val sendButton = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(bottomBar), 0), null).apply {
            text = AppUtils.getAppContext().getString(R.string.dlna_send)
            TextStyleApplier.applyTextStyle(this, Gravity.CENTER, 15f, true)
            // The value returned by styleTextView becomes the button's start padding.
            val paddingStart = TextViewStyler.styleTextView(ThemeColors.tooltipColor, ThemeColors.disabledTextColor, ThemeColors.menuColor, this, Dimens.SIZE_44DP, "context", 12)
            setPadding(paddingStart, 0, context.dip(12), 0)
            ViewUtils.setSelectableBorderlessBackground(this)
            minWidth = Dimens.SIZE_57DP
            setOnClickListener(ClickActionHandler(1, this@DlnaFragment))
        }
        AnkoInternals.addView(bottomBar, sendButton)
        sendButton.layoutParams = FrameLayout.LayoutParams(Dimens.dpToPx(110), -1).apply {
            gravity = Gravity.CENTER
            marginStart = Dimens.dpToPx(55)
        }
        AnkoInternals.addView(root, bottomBar)
        bottomBar.layoutParams = FrameLayout.LayoutParams(-1, Dimens.toolbarSize).apply {
            gravity = Gravity.BOTTOM
        }
        AnkoInternals.addView(context, root)
        return root
    }

}
