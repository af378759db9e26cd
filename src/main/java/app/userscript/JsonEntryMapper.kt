/*
 * Maps one key of the held JSONObject to a JSONArray holding that key, then its value converted by
 * ScriptImporter.toStorageArray at index + 1.
 */
package app.userscript

import org.json.JSONArray
import org.json.JSONObject

class JsonEntryMapper(private val index: Int, private val value: Any?) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val key = p1 as String
        val array = JSONArray().put(key)
        val mapObject = value as JSONObject
        return array.put(ScriptImporter.toStorageArray(index + 1, mapObject[key]))
    }
}
