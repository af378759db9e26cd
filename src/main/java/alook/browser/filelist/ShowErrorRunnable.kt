package alook.browser.filelist

import com.kaopiz.kprogresshud.KProgressHUD

import kotlin.jvm.internal.Ref

import java.io.File

class ShowErrorRunnable(val hud: KProgressHUD, val fragment: FileListFragment, val error: Ref.ObjectRef<Any>, val file: File) : Runnable {
    override fun run() {
        hud.dismiss()
        // error.element must be null or an Exception, otherwise the cast throws.
        FileListFragment.onExtractResult(fragment, error.element as Exception?, file, false, false)
    }
}
