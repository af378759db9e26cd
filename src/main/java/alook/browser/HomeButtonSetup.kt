/*
 * Wires an image button so every click opens a new tab through tabs.TabManager; nothing else about
 * the button is changed.
 */
package alook.browser

import android.widget.ImageButton
import kotlin.jvm.internal.Lambda
import tabs.TabManager

object HomeButtonSetup : Lambda<Unit>(1), (ImageButton) -> Unit {
    override fun invoke(button: ImageButton)
        {
            button.setOnClickListener {
                    TabManager.openNewTab()
                }
        }
}
