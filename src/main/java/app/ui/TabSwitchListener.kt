package app.ui

import android.view.View

/**
 * Callbacks for switching tabs.
 */
interface TabSwitchListener {
    /**
     * Executes when the long-press action from user is done on a button to toggle tab.
     *
     * @param button The button that is pressed.
     */
    fun onTabSwitchButtonLongPress(button: View)

    /**
     * Executes when tab switching is dismissed.
     */
    fun onTabSwitchDismiss()
}
