/*
 * Runs the given callback on a new thread once it is started.
 */
package app.task

class CallbackThread(private val callback: () -> Unit) : Thread() {
    override fun run() = callback()
}
