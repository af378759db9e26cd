/*
 * Dialog button action that opens this app's store page through ConfigLoader.openMarketPage,
 * ignoring the dialog passed in.
 */
package app.config

import android.app.Activity
import android.content.DialogInterface

class RateAppListener(private val activity: Activity) : (DialogInterface) -> Unit {
    override operator fun invoke(dialog: DialogInterface) {
        ConfigLoader.openMarketPage(activity, null)
    }
}
