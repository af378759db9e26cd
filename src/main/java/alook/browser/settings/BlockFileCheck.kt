/*
 * Checks whether a block data file named after the given name exists in the app data directory
 * and, if it does not, shows an alert asking the user to update.
 */
package alook.browser.settings

import alook.browser.R
import app.ui.showAlert
import org.chromium.base.PathUtils
import java.io.File
import kotlin.jvm.internal.Lambda

class BlockFileCheck(
    private val name: String,
    private val activity: BrowserSettingActivity,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // The file name is the name plus "_block.dat"; for example, the name "en" looks for
        // en_block.dat.
        val f = File(PathUtils.getDataDirectory(), "${name}_block.dat")
        if (!f.exists()) {
            val host = activity
            host.showAlert(R.string.need_to_be_updated_to_work, init = UpdateAlert(host))
        }
    }
}
