/*
 * UI-thread update for one archive entry: shows its name and its index as a percentage of entries,
 * e.g. index 3 of 12 gives 25.
 */
package alook.browser.filelist

import com.kaopiz.kprogresshud.KProgressHUD

import net.lingala.zip4j.model.FileHeader

class ZipProgressRunnable(private val hud: KProgressHUD, private val header: FileHeader, private val index: Int, private val entries: ArrayList<*>) : Runnable {
    override fun run() {
        hud.setLabel(header.fileName)
        hud.setProgress((index * 1.0 / entries.size * 100).toInt())
    }

}
