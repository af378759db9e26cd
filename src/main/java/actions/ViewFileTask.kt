/*
 * When invoked, opens FileViewAndEditActivity from the owner fragment with the file as the "file"
 * extra. requireActivity throws if the fragment is not attached at that moment.
 */
package actions

import alook.browser.files.activity.FileViewAndEditActivity
import org.jetbrains.anko.internals.AnkoInternals
import java.io.File
import kotlin.jvm.functions.Function0

internal class ViewFileTask(val owner: DownloadsFragment, val file: File) : Function0<Unit> {
    override fun invoke() {
        val pairs = arrayOf<Pair<String, Any>>(Pair("file", file))
        owner.startActivity(
            AnkoInternals.createIntent(
                owner.requireActivity(),
                FileViewAndEditActivity::class.java,
                pairs
            )
        )
    }
}
