/*
 * Zero-argument wrapper that calls the wrapped callback when it is invoked.
 */
package alook.browser.settings

import kotlin.jvm.internal.Lambda

class RetryCallback(private val callback: () -> Unit) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        callback()
    }
}
