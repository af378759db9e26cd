/*
 * Ignores its Int argument and opens the active extension form with null and false, passing
 * ActionConfirmA to refresh the fragment.
 */
package alook.browser.settings

class ActionDialogA(private val activity: BrowserSettingActivity, private val fragment: JsExtensionFragment) : (Int) -> Unit {
    override fun invoke(it: Int) {
        JsExtensionHelper.buildActiveExtensionForm(activity, null, false, ActionConfirmA(fragment))
    }

}
