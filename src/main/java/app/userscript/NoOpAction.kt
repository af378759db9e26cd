/*
 * A shared callback object whose invocation does nothing and returns Unit.
 */
package app.userscript

/** 不执行任何操作的回调。 */
internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
