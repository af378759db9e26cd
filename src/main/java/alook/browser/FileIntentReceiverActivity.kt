/*
 * Opens a file handed over by another app. For ACTION_SEND the stream URI is pulled from the
 * extras; for any other action the intent's data URI is used.
 */
package alook.browser

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * 本地文件外部打开入口。
 */
class FileIntentReceiverActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = if (intent.action == Intent.ACTION_SEND) {
            extractStreamUri(intent, true)
        } else {
            intent.data
        }
        openExternalFile(uri)
    }
}
