/*
 * A shared (Int) -> Unit function object whose invoke ignores its value and does nothing.
 */
package app.ui

object NoOpIntHandler : Function1<Int, Unit> {
    override fun invoke(value: Int) {
    }
}
