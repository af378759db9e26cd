package alook.browser.settings

/** Click callback adapter: ignores the int option id and invokes the wrapped callback. */
class CallbackInvoker(val callback: () -> Unit) : (Any?) -> Unit {
    /**
     * The option value must be a Number or the cast throws.
     */
    override fun invoke(o: Any?) {
        (o as Number).toInt()
        callback()
    }
}
