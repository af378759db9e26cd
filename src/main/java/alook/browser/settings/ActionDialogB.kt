/*
 * Ignores its Int argument and opens the passive extension form with null and false, passing
 * ActionConfirmB to refresh the fragment.
 */
package alook.browser.settings

class ActionDialogB(private val activity: BrowserSettingActivity, private val fragment: JsExtensionFragment) : (Int) -> Unit {
    override fun invoke(it: Int) {
        JsExtensionHelper.buildPassiveExtensionForm(activity, null, false, ActionConfirmB(fragment))
    }

}
