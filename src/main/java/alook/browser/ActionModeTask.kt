/*
 * Runs w() on the held a_3 instance each time this no-argument callback is invoked.
 */
package alook.browser

import androidx.appcompat.app.a_2
import kotlin.jvm.internal.Lambda

class ActionModeTask(private val actionMode: a_2.a_3) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        actionMode.w()
    }
}
