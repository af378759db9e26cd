/*
 * Upgrades the Realm schema one step at a time from the stored version: each block checks the
 * current version, changes the schema and advances the counter, so a database at version 0 runs
 * every block in order within one migrate call. Most steps only add fields; the v4 to v5 step also
 * fills existing rows, and the v5 to v6 step creates the user script classes, converts every
 * JSExtension row into a UserScript and then drops JSExtension. That step reads the
 * disableJSExtensions preference, so App opens Realm before removing that key.
 */
package alook.browser

import app.userscript.UserScriptConverter
import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmMigration
import io.realm.Sort

/**
 * The migration procedure for Realm database.
 */
class AppRealmMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        // Shadowed as a var so each finished step can advance it for the next check.
        var oldVersion = oldVersion
        // v0 -> v1
        if (oldVersion == 0L) {
            realm.schema.get("SitePath")!!.addField("title", String::class.java)
            oldVersion++
        }
        // v1 -> v2
        if (oldVersion == 1L) {
            realm.schema.get("DownloadModel")!!.addField("type", Int::class.javaPrimitiveType)
            realm.schema.get("DownloadModel")!!.addField("taskId", java.lang.Long.TYPE)
            oldVersion++
        }
        // v2 -> v3
        if (oldVersion == 2L) {
            realm.schema.get("DownloadModel")!!.addField("status", Int::class.javaPrimitiveType)
            oldVersion++
        }
        // v3 -> v4
        if (oldVersion == 3L) {
            realm.schema.get("TabData")!!.addField("index", Int::class.javaPrimitiveType)
            oldVersion++
        }
        // v4 -> v5
        if (oldVersion == 4L) {
            val loginCls = realm.schema.get("Login")
            loginCls!!.addField("isHttpAuthentication", java.lang.Boolean.TYPE)
            // Existing Login rows are set to false explicitly, so old entries count as not HTTP
            // authentication.
            loginCls.transform { it.setBoolean("isHttpAuthentication", false) }
            oldVersion++
        }
        // v5 -> v6
        if (oldVersion == 5L) {
            val siteCls = realm.schema.get("SiteConfig")
            siteCls!!.addField("settings", String::class.java)
            val fileCls = realm.schema.create("UserScriptFileReference")
            fileCls.addField("name", String::class.java)
            fileCls.addField("url", String::class.java, FieldAttribute.REQUIRED)
            fileCls.addField("hash", String::class.java, FieldAttribute.REQUIRED)
            fileCls.addField("mimeType", String::class.java, FieldAttribute.REQUIRED)
            fileCls.addField("charset", String::class.java)
            fileCls.addField("responseURL", String::class.java)
            val contentCls = realm.schema.create("UserScript")
            // uuid is the primary key, so createObject below passes the old extension's uuid and
            // the script keeps it.
            contentCls.addField("uuid", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
            contentCls.addField("createAt", java.lang.Long.TYPE)
            contentCls.addField("updatedAt", java.lang.Long.TYPE)
            contentCls.addField("source", String::class.java, FieldAttribute.REQUIRED)
            contentCls.addField("enabled", java.lang.Boolean.TYPE)
            contentCls.addField("position", Int::class.javaPrimitiveType)
            contentCls.addField("originURL", String::class.java)
            contentCls.addField("sourcePageURL", String::class.java)
            contentCls.addField("contentVersion", String::class.java, FieldAttribute.REQUIRED)
            contentCls.addField("autoUpdateEnabled", java.lang.Boolean.TYPE)
            contentCls.addField("lastUpdateCheckAt", java.lang.Long.TYPE)
            contentCls.addField("lastUpdateError", String::class.java)
            contentCls.addField("pendingUpdateData", String::class.java)
            contentCls.addRealmListField("files", fileCls)
            val valueCls = realm.schema.create("UserScriptValue")
            valueCls.addField("id", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
            valueCls.addField("scriptUUID", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
            valueCls.addField("key", String::class.java, FieldAttribute.REQUIRED)
            valueCls.addField("encodedValue", String::class.java, FieldAttribute.REQUIRED)
            // Convert JSExtension objects
            val disabledCodes = AppContext.defaultPrefs.getStringSet("disableJSExtensions", emptySet()) ?: emptySet()
            // Sorted newest first by updatedAt, with ties broken by ascending uuid; the index in
            // this order becomes position, so the most recently updated extension gets position 0.
            val all = realm.where("JSExtension")
                .sort(arrayOf("updatedAt", "uuid"), arrayOf(Sort.DESCENDING, Sort.ASCENDING))
                .findAll()
            for ((i, o) in all.withIndex()) {
                val uuid = o.getString("uuid")!!
                // Null text fields become empty strings before conversion; inside the block,
                // content and enabled are read from the converter's result as receiver members.
                with(UserScriptConverter.build(
                    o.getString("name") ?: "",
                    o.getString("code") ?: "",
                    o.getLong("type").toInt(),
                    o.getLong("match").toInt(),
                    o.getString("regex") ?: "",
                    o.getLong("runat").toInt(),
                    uuid
                )) {
                    val script = realm.createObject("UserScript", uuid)
                    script.setLong("createAt", o.getLong("createAt"))
                    script.setLong("updatedAt", o.getLong("updatedAt"))
                    script.setString("source", content.source)
                    // Type 0 extensions keep the converter's enabled value whatever the preference
                    // holds; other types are disabled when their uuid is in the set. Example: a
                    // type 1 extension listed there is stored disabled even if the converter
                    // enabled it.
                    script.setBoolean("enabled", enabled && (o.getLong("type").toInt() == 0 || uuid !in disabledCodes))
                    script.setInt("position", i)
                    script.setString("contentVersion", content.contentVersion())
                }
            }
            // Removed only after every row has been copied, since the loop reads from this class.
            realm.schema.remove("JSExtension")
        }
    }
}
