/*
 * Implements x_2 with both methods returning false for any arguments.
 */
package alook.browser

import android.app.Activity
import ic.x_2

class NoOpBackHandler : x_2 {
    override fun a(activity: Activity?, keyCode: Int): Boolean = false
    override fun b(): Boolean = false
}
