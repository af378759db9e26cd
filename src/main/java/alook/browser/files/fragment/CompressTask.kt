package alook.browser.files.fragment

import com.kaopiz.kprogresshud.KProgressHUD
import ea.c_2
import ja.m_2
import java.io.File
import kotlin.jvm.internal.Ref
import me.e_2
import util.Extensions

class CompressTask(
    private val files: List<@JvmWildcard File>,
    private val fragment: FileViewFragment,
    private val password: String,
    private val cancelFlag: Ref.BooleanRef,
    private val progressHud: KProgressHUD
) : (e_2<FileViewFragment>) -> Unit {
    override fun invoke(task: e_2<FileViewFragment>) {
        // Several files take the current folder's name; one file keeps its own, so notes.txt
        // becomes notes.zip in the same folder.
        val name = if (files.size > 1) {
            fragment.getFolder().name
        } else {
            files.first().nameWithoutExtension
        }
        val destination = Extensions.childFile(fragment.getFolder(), "$name.zip")
        val zipFile = c_2(destination)
        zipFile.m("UTF-8")
        val params = m_2()
        params.q(5)
        params.r(8)
        // Encrypt the archive only when a password was given
        if (password != "") {
            params.t(true)
            params.u(0)
            params.v(password)
        }

        files.indices.forEach { i ->
            if (cancelFlag.element) return@forEach

            // Progress is posted to the UI thread because this work runs off it.
            fragment.requireActivity().runOnUiThread(ProgressUpdateRunnable(progressHud, i, files))
            if (files[i].isDirectory()) {
                zipFile.c(files[i], params)
            } else {
                zipFile.a(files[i], params)
            }
        }

        fragment.requireActivity().runOnUiThread(ProgressDismissRunnable(progressHud, fragment))
    }
}
