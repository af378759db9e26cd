/*
 * Saves the Boolean argument as isSwapHomeAndTabBtn, then calls swapHomeAndTabButtons(true) on the
 * main activity when there is one.
 */
package app.settings.actions

import alook.browser.AppUtils

object SwapHomeTabPrefHandler : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        val v = it as Boolean
        AppUtils.putBoolean2("isSwapHomeAndTabBtn", v)
        AppUtils.getMainActivity()?.swapHomeAndTabButtons(true)
    }
}
