// A small working replacement of the account and bookmark-sync server (a server that can't be had
// here), on this machine (127.0.0.1). It keeps accounts, their bookmarks (sites) and folders in
// memory and answers what the app's client (AccountFragment.postRequest, SyncManager.postRequest)
// sends: a form POST whose field "msg" is the request's JSON encrypted with the app's encryptAes.
//  - bindUser {code}: trades the WeChat code for its user (stubs/wechat, as the real server asks
//    WeChat's OAuth service), makes the user's account at the first sign-in, and answers
//    {"_id", "uid" (the token), "name", "img"}.
//  - with {user, token} of an account: deleteAccount (answers {"_id"}); fetchChangeSites and
//    fetchChangeFolders {time} (the records changed after that change number, oldest first, 60 at
//    most, each with its "mod"); pushChangeSites {sites} and pushChangeFolders {folders} (keeps each
//    under its uuid with the next change number, answers the uuids kept); pushDeleteSites and
//    pushDeleteFolders {uuids} (answers "ok").
//  - "-2" for an unknown user, a wrong token or a code WeChat did not give; "-1" for a request it
//    can't read (the client's error codes).
// The app reaches it through the setting "syncServer" (UserCredentials.syncServer, its url).
package account

import alook.browser.decryptAes
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import wechat.StandInWeChat

class StandInAccountServer(private val weChat: StandInWeChat) : AutoCloseable {
    /** An account: the WeChat user it is bound to, its token, its bookmarks and folders by uuid. */
    private class Account(val id: String, val openId: String, val token: String, val name: String, val img: String) {
        val sites = LinkedHashMap<String, JSONObject>()
        val folders = LinkedHashMap<String, JSONObject>()
    }

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val accounts = LinkedHashMap<String, Account>()
    private var lastChange = 0L
    val url get() = "http://127.0.0.1:${http.address.port}/"

    /** The bookmarks the account [userId] keeps now, or null when there is no such account (never made, or deleted). */
    fun sites(userId: String): List<JSONObject>? = synchronized(accounts) { accounts[userId]?.sites?.values?.toList() }

    init {
        http.createContext("/") { ex ->
            val form = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val msg = form.split('&').firstOrNull { it.startsWith("msg=") }?.let {
                try { JSONObject(decryptAes(URLDecoder.decode(it.substring(4), "UTF-8"), true)) } catch (e: Exception) { null }
            }
            val body = (if (msg == null || ex.requestMethod != "POST") "-1" else synchronized(accounts) { answer(msg) }).toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
    }

    private fun answer(msg: JSONObject): String {
        val action = msg.optString("action")
        if (action == "bindUser") {
            val user = weChat.redeem(msg.optString("code")) ?: return "-2"
            val account = accounts.values.firstOrNull { it.openId == user.openId }
                ?: Account(UUID.randomUUID().toString(), user.openId, UUID.randomUUID().toString(), user.nickname, user.avatar).also { accounts[it.id] = it }
            return JSONObject().put("_id", account.id).put("uid", account.token).put("name", account.name).put("img", account.img).toString()
        }
        val account = accounts[msg.optString("user")]?.takeIf { it.token == msg.optString("token") } ?: return "-2"
        return when (action) {
            "deleteAccount" -> JSONObject().put("_id", accounts.remove(account.id)!!.id).toString()
            "fetchChangeSites" -> changes(account.sites, msg.optLong("time"))
            "fetchChangeFolders" -> changes(account.folders, msg.optLong("time"))
            "pushChangeSites" -> push(account.sites, msg.optJSONArray("sites"))
            "pushChangeFolders" -> push(account.folders, msg.optJSONArray("folders"))
            "pushDeleteSites" -> delete(account.sites, msg.optJSONArray("uuids"))
            "pushDeleteFolders" -> delete(account.folders, msg.optJSONArray("uuids"))
            else -> "-1"
        }
    }

    /** The records changed after the change number [time], oldest first; the client asks again after a full page. */
    private fun changes(records: Map<String, JSONObject>, time: Long) =
        JSONArray(records.values.filter { it.getLong("mod") > time }.sortedBy { it.getLong("mod") }.take(60)).toString()

    private fun push(records: MutableMap<String, JSONObject>, pushed: JSONArray?): String {
        pushed ?: return "-1"
        val kept = JSONArray()
        for (i in 0 until pushed.length()) {
            val record = pushed.optJSONObject(i) ?: continue
            val uuid = record.optString("uuid")
            if (uuid.isEmpty()) continue
            records[uuid] = record.put("mod", ++lastChange)
            kept.put(uuid)
        }
        return kept.toString()
    }

    private fun delete(records: MutableMap<String, JSONObject>, uuids: JSONArray?): String {
        uuids ?: return "-1"
        for (i in 0 until uuids.length()) records.remove(uuids.optString(i))
        return "ok"
    }

    override fun close() = http.stop(0)
}
