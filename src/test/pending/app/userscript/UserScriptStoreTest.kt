// Not compiled yet (src/test/pending): the store it tests waits for app.data.SiteSettings (HostRules, app.config.ConfigLoader).
// Move it to src/test/java/app/userscript once app/userscript/UserScriptStore.kt is in the build; it passes there (checked with them in).
package app.userscript

import alook.browser.AppUtils
import android.app.Application
import android.net.Uri
import android.os.Looper
import app.data.BaseRecord
import app.data.PageGroup
import com.sun.net.httpserver.HttpServer
import io.realm.Realm
import io.realm.RealmConfiguration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserScriptStoreTest {
    private lateinit var server: HttpServer
    private val files = HashMap<String, String>()
    private val base get() = "http://127.0.0.1:${server.address.port}"

    @Before
    fun setUp() {
        AppUtils.appContext = RuntimeEnvironment.getApplication()
        Realm.init(AppUtils.appContext)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().schemaVersion(8L).allowWritesOnUiThread(true).build())
        nativeinit.ResultFlags.markLoaded()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = files[exchange.requestURI.path]?.toByteArray()
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    @After
    fun tearDown() = server.stop(0)

    private fun <T> await(result: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Runs [start] with a callback and waits for its one result. */
    private fun <T> call(start: ((T) -> Unit) -> Unit): T {
        var done: List<T>? = null
        start { done = listOf(it) }
        return await { done }[0]
    }

    private fun script(version: String, require: String, name: String = "Greeter") = """
        // ==UserScript==
        // @name $name
        // @namespace test
        // @version $version
        // @match https://example.com/*
        // @require $require
        // ==/UserScript==
        greet();
    """.trimIndent()

    private fun sri(text: String) = "sha256-" + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.toByteArray()))

    private fun install(source: String, url: String?): Throwable? =
        call { done -> UserScriptStore.installScript(ScriptLoader.buildScriptBundle(source, url), requireInstalled = true) { done(it) } }

    private fun scripts() = Realm.getDefaultInstance().use { realm -> realm.copyFromRealm(realm.where(PageGroup::class.java).sort("position").findAll()) }

    private fun serve(path: String, text: String): String { files[path] = text; return base + path }

    @Test
    fun aFetchedScriptIsStoredWithItsCheckedDependency() {
        serve("/lib.js", "function greet() {}")
        val url = serve("/greeter.user.js", script("1.0", "lib.js#" + sri("function greet() {}")))
        val (source, finalUrl) = ScriptLoader.fetch(url, null, false)
        assertNull(install(source, finalUrl))
        val stored = scripts().single()
        assertTrue(stored.enabled)
        assertTrue(stored.autoUpdate)
        assertEquals(url, stored.url)
        assertEquals("function greet() {}", UserScriptStore.scriptFile(stored.files.single().pageKey).readText())
        assertEquals(UserScriptStore.toScriptModel(stored).computeHash(), stored.contentVersion)
        assertTrue(UserScriptStore.catalogJson!!.contains("function greet() {}\\n;\\n"))
    }

    @Test
    fun dependenciesThatFailTheirChecksAreRefused() {
        serve("/lib.js", "function greet() {}")
        val wrongHash = runCatching { ScriptLoader.buildScriptBundle(script("1.0", "$base/lib.js#" + sri("other")), null) }
        assertEquals("依赖完整性校验失败", wrongHash.exceptionOrNull()?.message)
        val missing = runCatching { ScriptLoader.buildScriptBundle(script("1.0", "$base/gone.js"), null) }
        assertTrue(missing.exceptionOrNull()!!.message!!.startsWith("获取失败 404"))
        assertNull(install(script("1.0", "$base/lib.js"), null))
        assertEquals("已安装同名脚本，请确认替换", install(script("2.0", "$base/lib.js"), null)?.message)
        assertEquals(1, scripts().size)
    }

    @Test
    fun anUpdateWithAHigherVersionIsFoundAndInstalled() {
        serve("/lib.js", "function greet() {}")
        val url = serve("/greeter.user.js", script("1.0", "lib.js"))
        assertNull(install(ScriptLoader.fetch(url, null, false).first, url))
        val uuid = scripts().single().id
        assertEquals(listOf<Any?>(null, null), call<List<Any?>> { done -> UserScriptStore.checkUpdate(uuid) { u, e -> done(listOf(u, e)) } })
        serve("/lib2.js", "function greet() { return 2 }")
        serve("/greeter.user.js", script("1.10", "lib2.js"))
        val update = call<ScriptDocument?> { done -> UserScriptStore.checkUpdate(uuid) { u, e -> assertNull(e); done(u) } }!!
        assertEquals(listOf(SectionKind.REQUIRE), update.changes().map { it.kind })
        assertNull(call { done -> UserScriptStore.installScript(update.content, update.origin, update.source) { done(it) } })
        val updated = scripts().single()
        assertEquals(uuid, updated.id)
        assertTrue(updated.source.contains("@version 1.10"))
        assertTrue(updated.lastUpdateCheckAt > 0)
    }

    @Test
    fun aBackupIsWrittenAndRestoredWithItsValues() {
        serve("/lib.js", "function greet() {}")
        assertNull(install(script("1.0", "$base/lib.js"), null))
        val uuid = scripts().single().id
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { realm.createObject(BaseRecord::class.java, BaseRecord.KeyBuilder.buildKey(uuid, "count")).apply { scriptUUID = uuid; name = "count"; value = "[\"number\",\"3\"]" } }
        }
        // The picked document, as the system's file picker hands it over.
        val file = File(AppUtils.appContext.cacheDir, "backup.json")
        val document = Uri.parse("content://documents/backup.json")
        shadowOf(AppUtils.appContext.contentResolver).registerOutputStreamSupplier(document) { file.outputStream() }
        shadowOf(AppUtils.appContext.contentResolver).registerInputStreamSupplier(document) { file.inputStream() }
        assertNull(call<Throwable?> { done -> UserScriptStore.writeExecutor.execute(BackupExportTask(document) { done(it as Throwable?) }) })
        assertEquals("alook-userscripts", JSONObject(file.readText()).getString("format"))
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction(ScriptDeleteAction(uuid)) }
        assertTrue(scripts().isEmpty())
        val read = call<Result<ConversionResult>> { done -> UserScriptStore.writeExecutor.execute(ReadScriptFileTask(CancellableTask(null, null), document, done)) }
        val plan = (read.getOrThrow() as ConversionResult.Backup).plan
        assertNull(call<Throwable?> { done -> UserScriptStore.handler.post(ScriptSyncTask(plan) { done(it as Throwable?) }) })
        val restored = scripts().single()
        assertEquals(uuid, restored.id)
        assertEquals("function greet() {}", UserScriptStore.scriptFile(restored.files.single().pageKey).readText())
        Realm.getDefaultInstance().use { realm -> assertEquals("[\"number\",\"3\"]", realm.where(BaseRecord::class.java).equalTo("scriptUUID", uuid).findFirst()!!.value) }
    }

    @Test
    fun anOldFormatRuleFileIsConvertedToADisabledOrEnabledScript() {
        val rule = JSONObject().put("name", "Old rule").put("code", Base64.getEncoder().encodeToString("alert(1)".toByteArray()))
            .put("type", 1).put("match", 1).put("regex", "example\\.com").put("runat", 0)
        val file = File(AppUtils.appContext.cacheDir, "rule.alook").apply { writeText(rule.toString()) }
        val read = call<Result<ConversionResult>> { done -> UserScriptStore.writeExecutor.execute(ReadScriptFileTask(CancellableTask(null, null), Uri.fromFile(file), done)) }
        val converted = (read.getOrThrow() as ConversionResult.Prepared).conversion
        assertTrue(converted.enabled)
        val meta = ScriptMetadata.parse(converted.content.source)
        assertEquals("Old rule", meta.name)
        assertEquals(listOf("/example\\.com/"), meta.includes)
        assertTrue(converted.content.source.endsWith("alert(1)"))
        val unsupported = UserScriptConverter.build("Lookahead", "x()", 1, 0, "(?<=a)b", 0, "k")
        assertFalse(unsupported.enabled)
        assertTrue(unsupported.content.source.contains("// Original rule:\n// (?<=a)b"))
    }
}
