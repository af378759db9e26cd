/*
 * Adapts a two-argument callback so a parse result and its error reach
 * UserscriptInstallController.handleResult together with the stored owner and tag.
 */
package app.userscript

/** 把解析结果与异常连同标签转交给安装控制器处理。 */
internal class FailureReporter(
    private val owner: UserscriptInstallController,
    private val tag: String?
) : (ScriptParseResult?, Throwable?) -> Unit {
    override fun invoke(result: ScriptParseResult?, error: Throwable?) {
        UserscriptInstallController.handleResult(owner, result, error, tag)
    }
}
