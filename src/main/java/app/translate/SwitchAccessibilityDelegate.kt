/*
 * Makes accessibility services announce the host view as a switch. The default node info is filled
 * in first, and then Switch is set as the class name, which overrides the default.
 */
package app.translate

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Switch

class SwitchAccessibilityDelegate : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfo,
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.className = Switch::class.java.name
    }
}
