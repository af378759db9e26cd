/*
 * Checks that the user-script manager takes in data left by other tools and older builds: another
 * manager's JSON backup, an old single-rule .alook file, and JavaScript-extension rows in an old
 * database read at startup. The first two go through the settings screen's import from file,
 * followed by a Restore or Install button. The third rewrites the database file and runs the
 * application's onCreate again before opening the script list. Each test then checks the saved
 * scripts through stored().
 */
package app.userscript

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.Screens
import alook.browser.firstRun
import alook.browser.settings.BrowserSettingActivity
import app.data.BaseRecord
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Base64

/** Imports of what other managers and older versions left: their backups, rule files and stored rules. */
@RunWith(RobolectricTestRunner::class)
class UserScriptImportJobsTest {
    /**
     * A minimal script with a metadata block; the backup test stores it Base64-encoded as the
     * entry's source.
     */
    private val script = "// ==UserScript==\n// @name Other helper\n// @namespace test\n// @version 1.0\n" +
        "// @match http://127.0.0.1/*\n// @grant none\n// ==/UserScript==\ndocument.title = 'x';\n"

    /** Import from file with the other manager's backup: its summary, Restore; the script comes with its off state and stored value. */
    @Test
    fun otherManagersBackup() {
        val settings = openScripts()
        // The entry is switched off and holds a stored value "sv1" under the key "k".
        val entry = JSONObject().put("uuid", "tm-1").put("source", Base64.getEncoder().encodeToString(script.toByteArray()))
            .put("enabled", false).put("position", 0).put("options", JSONObject())
            .put("storage", JSONObject().put("data", JSONObject().put("k", "sv1")))
        val backup = JSONObject().put("created_by", "Tampermonkey").put("version", "1").put("scripts", JSONArray().put(entry))
        importFile(settings, File(settings.cacheDir, "scripts.json").apply { writeText(backup.toString()) })
        Screens.await("the restore summary") { shown(settings.getString(R.string.userscript_restore)) }
        Screens.find(android.widget.TextView::class.java) { it.text == settings.getString(R.string.userscript_restore) && it.isClickable }!!.performClick()
        Screens.await("the script restored") { stored().size == 1 }
        val restored = stored().single()
        // The id, the off state and the source must all come through the restore.
        assertEquals(listOf("tm-1", false, true), listOf(restored.id, restored.enabled, restored.source.contains("document.title")))
        // Stored values are kept as records tied to the script's uuid; "sv1" is expected to become
        // the JSON array ["string","v1"] under the key "k".
        val value = AppUtils.getDefaultRealm().where(BaseRecord::class.java).equalTo("scriptUUID", "tm-1").findFirst()!!
        assertEquals("k" to JSONArray().put("string").put("v1").toString(), value.key to value.value)
    }

    /** Import from file with an old-format .alook rule whose rule cannot be converted: the preview, Install; it is stored off. */
    @Test
    fun oldFormatRuleFile() {
        val settings = openScripts()
        // The code is Base64-encoded and the regex contains a lookbehind; the test expects the
        // rule to install anyway, but switched off.
        val rule = JSONObject().put("name", "Old rule").put("code", Base64.getEncoder().encodeToString("document.title = 'old';".toByteArray()))
            .put("match", 0).put("regex", "(?<=a)b").put("runat", 0)
        importFile(settings, File(settings.cacheDir, "rule.alook").apply { writeText(rule.toString()) })
        Screens.await("the preview") { shown(settings.getString(R.string.install)) }
        Screens.click(settings.getString(R.string.install))
        Screens.await("the script stored") { stored().size == 1 }
        val source = stored().single().source
        // The converted source gains a metadata header carrying the rule's name and ends with the
        // rule's original code.
        assertEquals(listOf(true, true, false), listOf(source.contains("// @name Old rule"), source.endsWith("document.title = 'old';"), stored().single().enabled))
    }

    /** The next start over a database of the version that kept JavaScript-extension rules: they are listed as scripts, a switched-off one off. */
    @Test
    fun oldJavaScriptExtensionsAtTheNextStart() {
        // The open database is closed so its file can be replaced before startup runs again.
        AppUtils.defaultRealm.close()
        // Each row is a map of field values plus "@key", which here is set to the row's updatedAt.
        fun rule(uuid: String, name: String, updatedAt: Long) = hashMapOf<String, Any>("@key" to updatedAt, "uuid" to uuid, "name" to name,
            "code" to "document.title = '$name';", "type" to 1, "match" to 1, "regex" to "example\\.com", "runat" to 0, "createAt" to 1L, "updatedAt" to updatedAt)
        val types = linkedMapOf("uuid" to "String!", "name" to "String", "code" to "String", "type" to "int", "match" to "int",
            "regex" to "String", "runat" to "int", "createAt" to "long", "updatedAt" to "long")
        // Shape of the serialized database: schema version, next key, field types per table,
        // primary keys and rows. It is written with Java serialization under the default.realm
        // name.
        val old = hashMapOf<String, Any>("version" to 5L, "nextKey" to 3L,
            "schema" to hashMapOf("SiteConfig" to linkedMapOf<String, String>(), "JSExtension" to types),
            "primaryKeys" to hashMapOf("JSExtension" to "uuid"),
            "rows" to hashMapOf("SiteConfig" to arrayListOf(), "JSExtension" to arrayListOf(rule("e1", "First rule", 1L), rule("e2", "Second rule", 2L))))
        java.io.ObjectOutputStream(File(AppUtils.get().filesDir, "default.realm").outputStream()).use { it.writeObject(old) }
        // commit() writes synchronously, so the disabled set is saved before startup runs; e1 is
        // the rule expected to come out switched off.
        AppUtils.defaultPrefs.edit().putStringSet("disableJSExtensions", setOf("e1")).commit()
        // Runs application startup again over the rewritten file and preferences.
        RuntimeEnvironment.getApplication().onCreate()
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
        main.openUserScripts(null)
        Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        Screens.await("the rules listed") { shown("First rule") && shown("Second rule") }
        // Sorted by position, e2 (updatedAt 2) comes before e1 (updatedAt 1), and only e1 is off.
        assertEquals(listOf("e2" to true, "e1" to false), stored().sortedBy { it.position }.map { it.id to it.enabled })
        // Every converted source is expected to carry an "// @include /" line and to end with the
        // rule's code, which ends in "';".
        assertEquals(true, stored().all { it.source.contains("// @include /") && it.source.endsWith("';") })
    }
}
