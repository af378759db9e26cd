/*
 * Forwards each result and cause pair to the controller's handleResult, with null as the third
 * argument.
 */
package app.userscript

/**
 * 将结果和异常转交给控制器处理。
 */
class ErrorHandler(private val serviceCtx: UserscriptInstallController) : (ScriptParseResult?, Throwable?) -> Unit {

    override fun invoke(result: ScriptParseResult?, cause: Throwable?) {
        serviceCtx.handleResult(result, cause, null)
    }
}
