/*
 * Ignores its context and delivers the stored page group to the callback.
 */
package app.userscript

import android.content.Context
import app.data.PageGroup

class UiThreadResultNotifier(private val callback: (PageGroup) -> Unit, private val value: PageGroup) : (Context) -> Unit {
    override fun invoke(context: Context) { callback(value) }
}
