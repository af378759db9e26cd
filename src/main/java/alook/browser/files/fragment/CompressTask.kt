/*
 * Runs inside an Anko async block and zips the given files into the fragment's current folder,
 * encrypting them when a password is set. Files and folders are added in list order. Before each
 * one, a progress update is posted to the UI thread. After the loop, the HUD is dismissed and the
 * list refreshed, also on the UI thread. A shared cancel flag, set elsewhere, stops further
 * additions.
 */
package alook.browser.files.fragment

import com.kaopiz.kprogresshud.KProgressHUD
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.model.ZipParameters
import java.io.File
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import util.Extensions

class CompressTask(
    private val files: List<@JvmWildcard File>,
    private val fragment: FileViewFragment,
    private val password: String,
    private val cancelFlag: Ref.BooleanRef,
    private val progressHud: KProgressHUD
) : (AnkoAsyncContext<FileViewFragment>) -> Unit {
    override fun invoke(task: AnkoAsyncContext<FileViewFragment>) {
        // Several files take the folder's name and a single file takes its own base name, so
        // notes.txt alone becomes notes.zip.
        val name = if (files.size > 1) {
            fragment.getFolder().name
        } else {
            files.first().nameWithoutExtension
        }
        val destination = Extensions.childFile(fragment.getFolder(), "$name.zip")
        val zipFile = ZipFile(destination)
        zipFile.setFileNameCharset("UTF-8")
        val params = ZipParameters()
        params.setCompressionLevel(5)
        params.setCompressionMethod(8)
        // Encrypt the archive only when a password was given
        if (password != "") {
            params.setEncryptFiles(true)
            params.setEncryptionMethod(0)
            params.setPassword(password)
        }

        // return@forEach only skips the current index. Once the flag is set, every remaining index
        // is skipped and the dismiss below still runs.
        files.indices.forEach { i ->
            if (cancelFlag.element) return@forEach

            fragment.requireActivity().runOnUiThread(ProgressUpdateRunnable(progressHud, i, files))
            if (files[i].isDirectory()) {
                zipFile.addFolder(files[i], params)
            } else {
                zipFile.addFile(files[i], params)
            }
        }

        fragment.requireActivity().runOnUiThread(ProgressDismissRunnable(progressHud, fragment))
    }
}
