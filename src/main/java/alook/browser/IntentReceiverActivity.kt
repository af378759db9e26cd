/*
 * Turns an incoming share, link or selected-text intent into one text value and hands it to
 * openText. Shared file streams go to openExternalFile. alook: links start or reorder the browser.
 * Anything else is boiled down to a query, tried in order from: the data URI, the "query" extra or
 * EXTRA_TEXT, any String extra, and clip data items. Subclasses change only where that text goes.
 */
package alook.browser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.util.Locale
import org.jetbrains.anko.intentFor

/**
 * 系统分享/PROCESS_TEXT 入口。
 */
open class IntentReceiverActivity : Activity() {
    open fun openText(text: String?) {
        // Selected text from ACTION_PROCESS_TEXT goes in as "searchText", anything else as "text".
        // A null text is sent as an empty string.
        val key = if (intent?.action == Intent.ACTION_PROCESS_TEXT) "searchText" else "text"
        startActivity(
            intentFor<BrowserActivity>(key to (text ?: ""))
        )
        finish()
    }

    /**
     * Final, so subclasses customise only openText and not how the query is pulled out.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var data: Uri?
        var uri: Uri? = null
        if (intent?.action == Intent.ACTION_PROCESS_TEXT) {
            openText(intent?.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT)?.toString())
            return
        } else {
            data = intent?.data
            val text = intent?.getCharSequenceExtra(Intent.EXTRA_TEXT)?.toString()
            var text1: String? = text
            // A send that carries a stream URI is opened as a file. The second argument is true
            // only when no non-blank EXTRA_TEXT came along.
            if (intent?.action == Intent.ACTION_SEND
                && extractStreamUri(
                    intent!!, text1.isNullOrBlank()
                ).also { uri = it } != null
            ) {
                openExternalFile(uri)
                return
            }
            val scheme = data?.scheme?.lowercase(Locale.ROOT)
            // An alook: link with no host brings the browser forward. If a browser instance
            // exists, its own class is reordered to front; otherwise a new BrowserActivity starts.
            // A link with a host passes that host as the "action" extra.
            if (scheme == "alook") {
                val action = data?.host
                if (action.isNullOrEmpty()) {
                    val currentInstance = BaseBrowserActivity.Companion.currentInstance
                    if (currentInstance == null) {
                        startActivity(
                            intentFor<BrowserActivity>()
                        )
                    } else {
                        val i = Intent(this, currentInstance.javaClass)
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        startActivity(i)
                    }
                } else {
                    startActivity(
                        intentFor<BrowserActivity>("action" to action)
                    )
                }
                finish()
                return
            }
            var query = data?.toString() ?: ""
            // With no data URI but some extras, the "query" extra wins, then EXTRA_TEXT. The elvis
            // binds before the comparison, so a null extras bundle counts as size 0.
            if (query.isEmpty() && intent?.extras?.size() ?: 0 > 0) {
                val extras = intent?.extras
                query = extras?.getString("query") ?: text ?: ""
            }
            // The first key whose value is a non-empty String is used. Bundle.getString gives null
            // for values of another type, so those keys are skipped.
            if (query.isEmpty() && intent?.extras?.size() ?: 0 > 0) {
                for (key in intent?.extras!!.keySet()) {
                    val extras = intent?.extras
                    query = extras?.getString(key) ?: ""
                    if (query.isEmpty()) {
                        continue
                    } else {
                        break
                    }
                }
            }
            // Each clip item gives its URI, or else its text. The first non-empty one wins.
            if (query.isEmpty() && intent?.clipData?.itemCount ?: 0 > 0) {
                for (i in 0 until intent?.clipData!!.itemCount) {
                    uri = intent?.clipData!!.getItemAt(i).uri
                    query = uri?.toString() ?: ""
                    if (query.isEmpty()) {
                        query = intent?.clipData!!.getItemAt(i).text?.toString() ?: ""
                    }
                    if (query.isEmpty()) {
                        continue
                    } else {
                        break
                    }
                }
            }
            // These two values are dropped, so openText gets an empty string instead.
            if (query == "long_press_home_key" || query == "long_press_menu_key") {
                query = ""
            }
            // Text with spaces is cut down to its first word that UrlUtils sees as http with a
            // non-empty host. For example, "read <url> later" becomes just "<url>". A single word
            // is left whole.
            if (query.isNotEmpty()) {
                val parts = query.split(" ")
                if (parts.size > 1) {
                    for (part in parts) {
                        if (UrlUtils.isHttpScheme(part, false)
                            && !UrlUtils.parseUri(part).host.isNullOrEmpty()
                        ) {
                            query = part
                            break
                        }
                    }
                }
            }
            openText(query)
        }
    }
}
