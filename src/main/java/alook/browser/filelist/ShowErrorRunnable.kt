package alook.browser.filelist

import com.kaopiz.kprogresshud.KProgressHUD

import app.guard.EditTextHolder

import java.io.File

class ShowErrorRunnable(val hud: KProgressHUD, val fragment: FileListFragment, val error: EditTextHolder<Any>, val file: File) : Runnable {
    override fun run() {
        hud.a()
        // error.value must be null or an Exception, otherwise the cast throws.
        FileListFragment.onExtractResult(fragment, error.value as Exception?, file, false, false)
    }
}
