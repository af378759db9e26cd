/*
 * Builder block that makes a cancelable alert listing install, open in other app and cancel, with
 * InstallChoiceListener handling the pick.
 */
package actions

import alook.browser.Dimens
import alook.browser.R
import alook.browser.files.DownloadPagesActivity
import java.io.File
import org.jetbrains.anko.AlertBuilder

class ShowOpenChoiceDialog(
    private val activity: DownloadPagesActivity,
    private val file: File
) : (AlertBuilder<*>) -> Unit {

    override fun invoke(builder: AlertBuilder<*>) {
        with(builder) {
            isCancelable = true
            // The list order must match the indexes InstallChoiceListener tests: install is 0,
            // open in other app is 1, cancel is 2.
            items(
                listOf(
                    Dimens.getStringRes(R.string.install),
                    Dimens.getStringRes(R.string.open_in_other_app),
                    Dimens.getStringRes(R.string.cancel)
                ),
                InstallChoiceListener(activity, file)
            )
        }
    }
}
