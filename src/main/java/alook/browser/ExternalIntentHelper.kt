package alook.browser

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Forwards the uri to BrowserActivity. This activity always finishes, whether the uri opened, was
 * null or hit a SecurityException.
 */
fun Activity.openExternalFile(uri: Uri?) {
	try {
		if (uri == null) {
			Toast.makeText(this, R.string.file_read_permission_denied, Toast.LENGTH_SHORT).show()
		} else {
			val newIntent = AnkoInternals.createIntent(this, BrowserActivity::class.java, "file" to uri)
			newIntent.data = uri
			newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
			startActivity(newIntent)
		}
	} catch (ignored: SecurityException) {
		Toast.makeText(this, R.string.file_read_permission_denied, Toast.LENGTH_SHORT).show()
	}

	this.finish()
}

@Suppress("DEPRECATION")
fun extractStreamUri(intent: Intent, isKitKat: Boolean): Uri? {
	var uri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
	if (uri == null) {
		val clipData = intent.clipData
		if (clipData != null) {
			// Only the first clip item is used, and only when isKitKat is true.
			uri = if (isKitKat) clipData.getItemAt(0)?.uri else null
		}

		if (uri == null) {
			uri = intent.data
		}
	}

	// Any uri whose scheme is not content, such as a file uri, yields null.
	return uri.takeIf { it?.scheme == ContentResolver.SCHEME_CONTENT }
}
