/*
 * Dialog button listener that retries by calling FileViewFragment.scrollToPendingFileStatic for
 * the fragment it was created with.
 */
package alook.browser.files.fragment

import android.content.DialogInterface

class RetryListener(private val fragment: FileViewFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        retry(dialog)
    }

    fun retry(dialog: DialogInterface) {
        FileViewFragment.scrollToPendingFileStatic(fragment)
    }
}
