/*
 * Ignores the given index and always passes 1 to the callback.
 */
package alook.browser

class OptionOneCallback(private val callback: (Int) -> Unit) : Function1<Int, Unit> {
    override operator fun invoke(p1: Int) {
        chooseOptionOne(p1)
    }

    fun chooseOptionOne(index: Int) {
        callback(1)
    }
}
