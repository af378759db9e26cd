/*
 * Int handler that ignores the given choice and always reports 2 to its callback.
 */
package alook.browser

class ChoiceCallbackAdapter(private val callback: (Int) -> Unit) : Function1<Int, Unit> {
    override operator fun invoke(p1: Int) {
        notifyChoice(p1)
    }

    fun notifyChoice(choice: Int) {
        callback(2)
    }
}
