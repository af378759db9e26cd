/*
 * Int callback with an empty body, so the value passed in is discarded.
 */
package actions


internal object IgnoreIntCallback : Function1<Int, Unit> {
    override fun invoke(value: Int) {}
}
