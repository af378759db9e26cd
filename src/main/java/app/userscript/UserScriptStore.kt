/*
 * Keeps the shared state for user scripts and moves scripts between Realm rows, files on disk and
 * the native side. Realm work is posted to one HandlerThread, installs run on a single-thread
 * write executor, and results come back through callbacks, some of them on the UI thread. The
 * publish methods turn PageGroup, SiteSettings and BaseRecord rows and the in-memory siteSettings
 * map into JSON. publishCatalog, publishSettings and publishValues send it on only while
 * publishAll is set; otherwise publishCatalog keeps the catalog in catalogJson. Script files are
 * stored under filesDir/userscript, named by hash, written through a temp file, and removed by
 * deleteUnusedFiles once nothing refers to them. Update checks walk a uuid list one script at a
 * time, and a Ref.IntRef counter is shared across the callbacks.
 */
package app.userscript

import J.N
import alook.browser.AppUtils
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.util.Base64
import app.data.BaseRecord
import app.data.PageGroup
import app.data.PageLink
import app.data.SiteSettings
import engine.NativeLibrary
import com.torbelix.xwalk.refactor.XWalkContent
import com.torbelix.xwalk.refactor.f_2
import io.realm.Realm
import java.io.BufferedInputStream
import java.io.File
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.file.NoSuchFileException
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object UserScriptStore {
    /**
     * Bound to the looper of the HandlerThread started in init, so posted tasks run one at a time,
     * in post order, off the UI thread.
     */
    @JvmField
    val handler: Handler
    /**
     * Single thread, so installs queued by installScript run strictly one after another.
     */
    @JvmField
    val writeExecutor: ExecutorService
    /**
     * Has its own thread, so tasks here never queue behind writeExecutor tasks.
     */
    @JvmField
    val readExecutor: ExecutorService
    /**
     * Per-script values keyed by script id; the inner LinkedHashMap keeps insertion order, which
     * decides key order in the "values" objects built by publishRevisions and publishValues.
     */
    @JvmField
    val siteSettings = HashMap<String, LinkedHashMap<String, String>>()
    /**
     * Keyed by script id and an in-memory flag: true pairs with siteSettings values, false with
     * BaseRecord rows. A missing pair is published as revision 0.
     */
    @JvmField
    val revisions = HashMap<Pair<String, Boolean>, Long>()

    /**
     * Alias of pendingJson; publishCatalog parks the built catalog here while publishing is off
     * and clears it when it sends directly.
     */
    var catalogJson: String? get() = pendingJson; set(value) { pendingJson = value }
    /**
     * Alias of isPending; it gates the sends in publishCatalog, publishSettings and publishValues.
     */
    var publishAll get() = isPending; set(value) { isPending = value }
    @JvmField
    @Volatile var isPending = false

    /**
     * Read back through initialized.
     */
    @JvmField
    @Volatile var isSyncing = false
    @JvmField
    @Volatile var lastException: Exception? = null
    /** Set while a batch of automatic update checks (ScriptUpdateChecker) is running. */
    @JvmField
    @Volatile var isUpdating = false

    /**
     * The thread must be started before its looper is read, because HandlerThread.getLooper
     * returns null for a thread that is not alive.
     */
    init {
        val thread = HandlerThread("UserScriptStore")
        thread.start()
        handler = Handler(thread.looper)
        writeExecutor = Executors.newSingleThreadExecutor(UserScriptThreadFactory())
        readExecutor = Executors.newSingleThreadExecutor(ScriptThreadFactory())
    }

    // Walks the scripts in order; updates with changes go to UpdatePromptTask, the others are installed directly.
    fun checkNextUpdate(index: Ref.IntRef, uuids: List<String>) {
        // The batch ends only after the last script has been handled; an empty list ends it at once.
        if (index.element == uuids.size) {
            isUpdating = false
            return
        }
        // The post-increment reads the current slot and advances the shared counter before the
        // async fetch, so whichever callback resumes the walk gets the next uuid. Example with [a,
        // b] and index 0: a is fetched and index becomes 1; the next call fetches b and sets index
        // to 2; the call after that sees 2 == size and clears isUpdating.
        val uuid = uuids[index.element++]
        fetchScript(uuid) { update, error ->
            if (error == null && update != null) {
                if (update.changes.isNotEmpty()) {
                    // ContinueUpdatesCallback is given the same counter and list, so the walk can
                    // resume after the prompt.
                    handler.post(UpdatePromptTask(update, ContinueUpdatesCallback(index, uuids)))
                } else {
                    // Scripts with no changes are installed as latest; the callback passed as
                    // onError also carries index and uuids.
                    installScript(update.content, update.origin, update.source, latest = true, onError = InstalledUpdateCallback(index, uuids))
                }
            } else {
                // A failed or empty fetch skips that script and goes on, so one bad script does
                // not end the batch early.
                checkNextUpdate(index, uuids)
            }
        }
    }

    fun fetchScript(uuid: String, callback: (ScriptDocument?, Throwable?) -> Unit) {
        // Only posts the work; the result reaches callback through FetchScriptTask.
        handler.post(FetchScriptTask(0, uuid, callback))
    }

    fun enqueuePublish(uuid: String, enabled: Boolean, onError: (Throwable?) -> Unit) {
        // Posts the enable/disable action together with a reference to publishSettings; failures
        // go to onError.
        handler.post(RealmTransactionTask(::publishSettings, ScriptUpdateAction(uuid, enabled), onError))
    }

    /**
     * The default maxScriptBytes, the largest script source accepted, is 5 shl 20, which is 5242880.
     */
    fun installScript(content: UserScriptContentPackage, origin: String? = null, source: String? = null, enabled: Boolean = false, latest: Boolean = false, onInstalled: (Any?) -> Unit = {}, requireInstalled: Boolean = true, maxScriptBytes: Int = 5 shl 20, onError: (Throwable?) -> Unit) {
        // Running on writeExecutor serializes installs. DispatchRunnable2 gets the content and the
        // byte limit, and ResultCallback carries every other option.
        writeExecutor.execute(DispatchRunnable2(content, maxScriptBytes, ResultCallback(onError, content, origin, source, enabled, latest, onInstalled, requireInstalled)))
    }

    @JvmStatic fun runOnHandler(block: (Any?) -> Unit) {
        // The block runs on the handler thread, wrapped in PositionsTask.
        handler.post(PositionsTask(0, block))
    }

    /** [runOnHandler] for row handlers typed to return a value. */
    @JvmName("runOnHandlerForResult")
    fun runOnHandler(block: (Any?) -> Any?) = runOnHandler { rows: Any? -> block(rows); Unit }

    @JvmStatic
    fun toScriptModel(script: PageGroup): UserScriptContentPackage {
        // Each page goes through toScriptFileModel, so building the model reads every file from
        // disk, and a missing file makes readBytes throw.
        val pages = script.pages.mapTo(ArrayList(script.pages.size)) { page -> toScriptFileModel(page) }
        return UserScriptContentPackage(script.source, script.url, script.sourcePageUrl, pages)
    }

    @JvmStatic
    fun toScriptFileModel(page: PageLink): UserScriptFile {
        // The bytes come from the file named by page.pageKey; that key goes in as the hash, which
        // createScript writes back to pageKey.
        return UserScriptFile(
            page.name, page.url, page.pageKey,
            scriptFile(page.pageKey).readBytes(),
            page.mimeType, page.charset, page.responseUrl
        )
    }

    @JvmStatic
    fun scriptFile(hash: String): File = File(File(AppUtils.appContext.filesDir, "userscript"), hash)

    @JvmStatic
    fun createScript(realm: Realm, data: UserScriptFile): PageLink {
        // Realm's createObject adds the row at once, so this must run inside a write transaction.
        // Only metadata is copied here; the bytes stay in the file named by hash.
        val page = realm.createObject(PageLink::class.java)
        page.name = data.name
        page.url = data.url
        page.pageKey = data.hash
        page.mimeType = data.mimeType
        page.charset = data.charset
        page.responseUrl = data.responseUrl
        return page
    }

    // Picks the charset from a byte order mark and falls back to UTF-8 without one.
    fun openScriptReader(stream: BufferedInputStream): InputStreamReader {
        // The mark covers three bytes, the longest byte order mark checked, so reset can rewind
        // over everything read below.
        stream.mark(3)
        val b0 = stream.read()
        val b1 = stream.read()
        // A byte order mark that matches is consumed and never reaches the reader. A mismatch or a
        // short stream (read returns -1) rewinds. Example: EF BB BF 61 yields a UTF-8 reader that
        // starts at 61, while EF BB 41 rewinds and the 41 is read again as the third byte.
        val charset = when {
            b0 == 0xff && b1 == 0xfe -> Charsets.UTF_16LE
            b0 == 0xfe && b1 == 0xff -> Charsets.UTF_16BE
            b0 == 0xef && b1 == 0xbb && stream.read() == 0xbf -> Charsets.UTF_8
            else -> {
                stream.reset()
                Charsets.UTF_8
            }
        }
        return InputStreamReader(stream, charset)
    }

    @JvmStatic
    fun notifyError(callback: (ScriptDocument?, Throwable?) -> Unit, uuid: String?, path: String?, content: ScriptDocument?, error: Throwable) {
        // Argument, JSON and missing-file errors go to ScriptDeleteTask on the handler thread,
        // together with uuid and path. Any other error reaches callback on the UI thread with the
        // content.
        if (error is IllegalArgumentException || error is JSONException || error is NoSuchFileException) {
            handler.post(ScriptDeleteTask(uuid, path, callback, error))
            return
        }
        AppUtils.runOnUiThread { callback(content, error) }
    }

    @JvmStatic
    fun applyRuntime(webView: f_2, id: String, x: Int, y: Boolean, z: String) {
        // Everything runs on the UI thread. The native call is skipped when webView.p() or
        // content.f() returns true, and the library is loaded before N._V_ZIJOO is called.
        AppUtils.runOnUiThread {
            f_2.e()
            if (!webView.p()) {
                val content = webView.a
                if (!content.f()) {
                    NativeLibrary.ensureLoaded()
                    N._V_ZIJOO(0, y, x, content.w, id, z)
                }
            }
        }
    }

    @JvmStatic
    fun publishCatalog(realm: Realm) {
        // Sorting by position makes the catalog follow list order.
        val scripts = realm.where(PageGroup::class.java).sort("position").findAll()
        // A host is listed when JavaScript is off for it or its user-script override is exactly
        // "false". Domains are lowercased with Locale.ROOT, so the device locale cannot change the
        // mapping, and toSet drops entries that differ only in case.
        val disabledByHost = realm.where(SiteSettings::class.java).findAll()
            .filterNot { entry -> entry.isJavaScriptEnabled() && entry.getOverride("content.userScripts.enabled") != "false" }
            .mapTo(ArrayList()) { entry -> entry.domain.lowercase(Locale.ROOT) }
            .toSet()
            .toList()
        // This one array object is put into every script's entry.
        val array = JSONArray(disabledByHost)
        val catalogArray = JSONArray()

        for (script in scripts) {
            val userScripts = JSONObject().put("uuid", script.id).put("source", script.source)
                .put("format", 2).put("enabled", script.enabled).put("siteDisabledHosts", array)

            try {
                // A parse failure jumps to the catch below, which keeps the script in the catalog
                // but disabled.
                val meta = DependencyHeader.ScriptParser.parse(script.source)
                userScripts.put("rules", meta.rules).put("runAt", meta.runAt)

                val v17 = JSONObject()
                val scriptSource = StringBuilder()

                // Unnamed files are prepended to the source, named ones become resources.
                for (page in script.pages) {
                    // A missing file throws here and disables the script through the same catch.
                    val fileData = scriptFile(page.pageKey).readBytes()
                    val resourceText = ScriptResources.decodeText(page.charset, fileData)
                    val resourceName = page.name

                    // Example: an unnamed page A and a page named lib give the source A + "\n;\n"
                    // + script.source, and the resources {lib: {text, url:
                    // "data:<mime>;base64,..."}}. The separator keeps the end of one file from
                    // running into the next.
                    if (resourceName == null) {
                        scriptSource.append(resourceText).append("\n;\n")
                    } else {
                        val resParams = JSONObject().put("text", resourceText)
                            .put("url", "data:${page.mimeType};base64," + Base64.encodeToString(fileData, Base64.NO_WRAP))
                        v17.put(resourceName, resParams)
                    }
                }

                userScripts.put("source", "${scriptSource}${script.source}")
                    .put("resources", v17)

                // Empty-string defaults keep version and description present, because org.json's
                // put with a null value leaves the key out.
                val infoJson = JSONObject()
                    .put("script", JSONObject().put("name", meta.name)
                        .put("namespace", meta.namespace)
                        .put("version", meta.version ?: "")
                        .put("description", meta.description ?: ""))
                    .put("scriptHandler", "Alook").put("isIncognito", false)

                userScripts.put("name", meta.name)
                    .put("icon", meta.icon ?: "")
                    .put("contentVersion", script.contentVersion)
                    .put("noframes", meta.noframes)
                    .put("grants", JSONArray(meta.grants))
                    .put("info", infoJson)
                    .put("matches", JSONArray(meta.matches))
                    .put("excludes", JSONArray(meta.excludes))
                    .put("excludeMatches", JSONArray(meta.excludeMatches))
                    .put("runIn", JSONArray(meta.runIn))
                    .put("world", ScriptMetaValidator.sandboxMode(meta))
                    .put("unwrap", ScriptMetaValidator.hasUnwrapRule(meta))

                // Only metadata entries keyed connect or domain are kept; entries under any other
                // key are dropped.
                val connectList = ArrayList<DelayedDismissDialog>()

                for (connect in meta.connect) {
                    if (connect.key == "connect" || connect.key == "domain") {
                        connectList.add(connect)
                    }
                }

                userScripts.put("connect", JSONArray(connectList.mapTo(ArrayList(connectList.size)) { connect -> connect.value }))

                // A metadata error keeps the script listed but forces enabled to false and records
                // the message. The catch does the same for thrown errors, using the exception
                // message or a fixed fallback text.
                val error = ScriptMetaValidator.findMetaError(meta)
                if (error != null) {
                    userScripts.put("enabled", false).put("runtimeError", error)
                }

            } catch (e: java.lang.Exception) {
                userScripts.put("enabled", false)
                    .put("runtimeError", e.message ?: "脚本内容不可用")
            }

            catalogArray.put(userScripts)
        }

        val catalog = catalogArray.toString()
        // When sending, the parked catalog is cleared and publishRevisions runs before the catalog
        // goes to N._V_O with 1.
        if (publishAll) {
            catalogJson = null
            publishRevisions(realm)
            NativeLibrary.ensureLoaded()
            N._V_O(1, catalog)
        } else {
            catalogJson = catalog
        }
    }

    @JvmStatic
    fun publishSettings(realm: Realm) {
        // Same host filter as publishCatalog, without the step that removes duplicates.
        val disabledSites = realm.where(SiteSettings::class.java).findAll()
            .filterNot { entry -> entry.isJavaScriptEnabled() && entry.getOverride("content.userScripts.enabled") != "false" }
            .map { entry -> entry.domain.lowercase(Locale.ROOT) }
        val scripts = realm.where(PageGroup::class.java).sort("position").findAll()
        if (publishAll) {
            // Maps script id to its flag, e.g. {"a":true,"b":false}; it is sent with disabledSites
            // to N._V_O with 2.
            val enabled = JSONObject()
            for (script in scripts) {
                enabled.put(script.id, script.enabled)
            }
            val json = JSONObject().put("disabledSites", JSONArray(disabledSites.toList())).put("enabled", enabled)
                .toString()
            NativeLibrary.ensureLoaded()
            N._V_O(2, json)
        }
    }

    @JvmStatic
    fun publishRevisions(realm: Realm) {
        // Each script gets two snapshots passed to XWalkContent.h: Realm-stored values with false,
        // then siteSettings values with true. Each carries the revision for its (id, flag) pair,
        // e.g. ("a", false) mapped to 3 gives {"values":{...},"revision":3}.
        for (script in realm.where(PageGroup::class.java).findAll()) {
            val storedValues = JSONObject()
            for (record in realm.where(BaseRecord::class.java).equalTo("scriptUUID", script.id).findAll()) {
                // JSONObject.put replaces, so when two records share a name the later one wins.
                storedValues.put(record.name, record.value)
            }
            JSONObject().put("values", storedValues)
                .put("revision", revisions[script.id to false] ?: 0L)
                .toString()
                .also { XWalkContent.h(script.id, it, false) }

            JSONObject().put("values", JSONObject()
                .also { values ->
                    siteSettings[script.id]?.forEach { (k, v) ->
                        values.put(k, v)
                    }
                }).put("revision", revisions[script.id to true] ?: 0L)
                .toString()
                .also { XWalkContent.h(script.id, it, true) }
        }
    }

    @Throws(JSONException::class)
    @JvmStatic
    fun publishValues(realm: Realm, id: String, inMemory: Boolean) {
        val values = JSONObject()
        // inMemory picks the source, and the same flag selects the revision and is passed on to
        // XWalkContent.h.
        if (inMemory) {
            siteSettings[id]?.forEach { (k, v) ->
                values.put(k, v)
            }
        } else {
            for (record in realm.where(BaseRecord::class.java).equalTo("scriptUUID", id).findAll()) {
                values.put(record.name, record.value)
            }
        }
        if (publishAll) {
            val json = JSONObject().put("values", values)
                .put("revision", revisions[id to inMemory] ?: 0L)
                .toString()
            XWalkContent.h(id, json, inMemory)
        }
    }

    // Removes stored files whose hash no script refers to.
    @JvmStatic
    fun deleteUnusedFiles(realm: Realm) {
        // Collects every hash still referred to, from page rows and from both file lists in
        // contentJson.
        val hashes = mutableSetOf<String>()

        realm.where(PageGroup::class.java).findAll().forEach { script ->
            hashes += script.pages.map { page -> page.pageKey }
            val contentJson = script.contentJson
            if (contentJson != null) {
                // Both "previous" and "content" must be objects holding a "files" array; if either
                // is missing, getJSONObject throws and the sweep stops before any file is deleted.
                JSONObject(contentJson).also { json ->
                    for (key in listOf("previous", "content")) {
                        json.getJSONObject(key).getJSONArray("files").also { files ->
                            (0 until files.length()).forEach { index ->
                                hashes.add(files.getJSONObject(index).getString("hash"))
                            }
                        }
                    }
                }
            }
        }

        // Only regular files whose whole name is 64 lowercase hex characters can be deleted, so
        // content-*.tmp files and subdirectories stay. listFiles returns null when the directory
        // is missing, and the ?. chain then does nothing.
        File(AppUtils.appContext.filesDir, "userscript")
            .listFiles()
            ?.filter { file: File -> file.isFile && file.name.matches(Regex("[a-f0-9]{64}")) && file.name !in hashes }
            ?.forEach { obj: File -> obj.delete() }
    }

    @Throws(IOException::class)
    @JvmStatic
    fun writeContents(content: UserScriptContentPackage) {
        content.files.forEach { file ->
            val target = scriptFile(file.hash)
            // A file that already exists under its hash is skipped, so identical content is stored
            // only once.
            if (!target.exists()) {
                target.parentFile!!.mkdirs()
                // The temp file is created in the target directory, which createTempFile needs to
                // exist, so the rename stays within one directory and the target never appears
                // half written.
                val temporary = File.createTempFile("content-", ".tmp", target.parentFile)
                try {
                    temporary.writeBytes(file.data)
                    // A failed rename throws IllegalStateException through check.
                    check(temporary.renameTo(target)) { "无法保存脚本依赖" }
                } finally {
                    // After a successful rename the temp path is gone and delete does nothing;
                    // after a failure it removes the partial file.
                    temporary.delete()
                }
            }
        }
    }

    // Limits the stream to 128 MiB and checks for cancellation on every read.
    @JvmStatic
    fun openLimitedStream(uri: Uri, task: CancellableTask): BufferedInputStream {
        // Cancellation is checked before the file is even opened.
        task.throwIfCancelled()

        val input = AppUtils.appContext.contentResolver.openInputStream(uri)

        // openInputStream can return null, and checkNotNull turns that into IllegalStateException.
        checkNotNull(input) { "无法读取所选文件" }

        val stream = object : FilterInputStream(input) {
            // 128 shl 20 is 134217728 bytes.
            private var remaining: Int = 128 shl 20

            override fun read(): Int {
                task.throwIfCancelled()
                val value = super.read()
                if (value == -1) {
                    return value
                }
                // End of stream is returned before counting. Exactly 134217728 single-byte reads
                // pass; the next byte takes remaining to -1 and throws.
                if (--remaining < 0) {
                    throw IOException("所选文件超过 128 MiB")
                }
                return value
            }

            override fun read(bytes: ByteArray, offset: Int, length: Int): Int {
                task.throwIfCancelled()
                // Asks for at most remaining + 1 bytes, enough to prove the limit was passed.
                // Example: with 10 left and an 8192-byte buffer, only 11 bytes are requested, and
                // if all 11 arrive remaining becomes -1 and the read throws. Reads of 0 or -1
                // leave remaining alone.
                val read = super.read(bytes, offset, minOf(length, remaining + 1))
                if (read > 0) {
                    remaining -= read
                    if (remaining < 0) {
                        throw IOException("所选文件超过 128 MiB")
                    }
                }
                return read
            }
        }

        // The result is a BufferedInputStream, which supports the mark and reset used by
        // openScriptReader.
        return stream.buffered()
    }

    // Other names callers use for the state and steps above.
    @JvmField var pendingJson: String? = null
    /**
     * These initializers run after the init block above, so the executors are already set.
     * privateValues is the same map as siteSettings, and fileIO and executor both share
     * writeExecutor's single thread.
     */
    @JvmField val privateValues = siteSettings
    @JvmField val io: ExecutorService = readExecutor
    @JvmField val fileIO: ExecutorService = writeExecutor
    @JvmField val executor: ExecutorService = writeExecutor
    /** Set once the first catalog refresh has started (PrefsInitTask). */
    val initialized get() = isSyncing

    @JvmStatic fun refreshScripts(realm: Realm) = publishCatalog(realm)
    @JvmStatic fun writePending(realm: Realm) = publishRevisions(realm)
    @JvmStatic fun loadScripts(realm: Realm) = publishSettings(realm)
    /** Stores the package's files before the script rows that name them are written. */
    @JvmStatic fun checkContent(content: UserScriptContentPackage) = writeContents(content)
    /**
     * Runs the unused-file sweep.
     */
    @JvmStatic fun afterInstall(realm: Realm) = deleteUnusedFiles(realm)
    fun checkUpdate(uuid: String, callback: (ScriptDocument?, Throwable?) -> Unit) = fetchScript(uuid, callback)
    fun setEnabled(uuid: String, enabled: Boolean, onError: (Throwable?) -> Unit) = enqueuePublish(uuid, enabled, onError)
    /** Reads every script, in list order, and hands copies to [callback] on the UI thread. */
    @Suppress("UNCHECKED_CAST")
    fun publishAll(callback: (List<PageGroup>) -> Unit) = runOnHandler { callback(it as List<PageGroup>) }
    @JvmStatic fun loadContent(script: PageGroup) = toScriptModel(script)
    @JvmStatic fun toResource(page: PageLink) = toScriptFileModel(page)
    fun contentFile(hash: String) = scriptFile(hash)
    @JvmStatic fun openStream(uri: Uri, task: CancellableTask) = openLimitedStream(uri, task)
    /**
     * Reads the whole stream into memory; a stream from openStream is capped at 128 MiB.
     */
    @JvmStatic fun readAll(stream: InputStream) = stream.readBytes()
    /**
     * Passes instance, requestId, ok and text on as id, x, y and z, in that order.
     */
    fun reply(webView: f_2, instance: String, requestId: Int, ok: Boolean, text: String) =
        applyRuntime(webView, instance, requestId, ok, text)
    /**
     * A fresh Ref.IntRef, whose element starts at 0, begins the walk at the first uuid.
     */
    @JvmStatic fun publishNext(index: Ref.IntRef, uuids: List<String>) = checkNextUpdate(index, uuids)

    /** [installScript] for Java callers that pass Kotlin's default mask (bit 1 shl index). */
    @JvmStatic fun saveScript(store: UserScriptStore, content: UserScriptContentPackage, origin: String?, source: String?, enabled: Boolean,
                              latest: Boolean, onInstalled: ((Any?) -> Unit)?, requireInstalled: Boolean, maxScriptBytes: Int,
                              onError: (Throwable?) -> Unit, mask: Int) =
        store.installScript(content, origin, source, enabled, latest && mask and 16 == 0,
            onInstalled?.takeIf { mask and 32 == 0 } ?: {}, requireInstalled || mask and 64 != 0,
            if (mask and 128 != 0) 5 shl 20 else maxScriptBytes, onError)
}

/**
 * Reports failure to callback with no document; the Context it is invoked with is not used.
 */
class RemoveScriptCallback(val callback: (ScriptDocument?, Throwable?) -> Unit) : (Context) -> Unit {
    override fun invoke(context: Context) {
        callback(null, IllegalStateException("脚本已删除或不支持更新"))
    }
}

/**
 * Passes update on as the result only when there is no error. In both cases it records the check
 * time and posts UpdateCheckedTask to the handler thread.
 */
class PublishCallback(
    val update: ScriptDocument,
    val uuid: String,
    val script: PageGroup,
    val callback: (ScriptDocument?, Throwable?) -> Unit
) : (DependencyHeader?, Throwable?) -> Unit {
    override fun invoke(meta: DependencyHeader?, error: Throwable?) {
        val result = if (error == null) update else null
        val checkedAt = System.currentTimeMillis()
        UserScriptStore.handler.post(UpdateCheckedTask(uuid, script, checkedAt, error, callback, result))
    }
}

/**
 * Hands the collected rows to callback; the Context is not used.
 */
class ScriptRowsCallback(val rows: ArrayList<PageGroup>, val callback: (List<PageGroup>) -> Unit) : (Context) -> Unit {
    override fun invoke(context: Context) {
        callback(rows)
    }
}

/**
 * Forwards the stored document and error as they are, ignoring the Context.
 */
class ErrorCallback(val callback: (ScriptDocument?, Throwable?) -> Unit, val update: ScriptDocument?, val error: Throwable?) : (Context) -> Unit {
    override fun invoke(context: Context) {
        callback(update, error)
    }
}

/**
 * Reports the stored exception with no document, ignoring the Context.
 */
class ExceptionCallback(val callback: (ScriptDocument?, Throwable?) -> Unit, val error: Exception) : (Context) -> Unit {
    override fun invoke(context: Context) {
        callback(null, error)
    }
}

class ScriptUpdateAction(val uuid: String, val enabled: Boolean) : (Realm) -> Unit {
    override fun invoke(realm: Realm) {
        // Looks the row up by its uuid field; a missing row throws instead of doing nothing.
        val script = realm.where(PageGroup::class.java).equalTo("uuid", uuid).findFirst()
            ?: throw IllegalStateException("脚本已删除")
        // A script with a metadata error cannot be enabled.
        if (enabled) {
            // Enabling parses the source again each time. A failing check throws
            // IllegalStateException with the error text, so the flag stays as it was. Disabling
            // skips the check.
            val error = ScriptMetaValidator.findMetaError(DependencyHeader.ScriptParser.parse(script.source))
            // The message lambda runs only when error is non-null, so the empty-string fallback
            // only satisfies the type.
            check(error == null) { error ?: "" }
        }
        // Writing a field of a managed Realm object needs an open write transaction, so invoke
        // must run inside one.
        script.enabled = enabled
    }
}
