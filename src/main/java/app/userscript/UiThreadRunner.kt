/*
 * Wraps the callback and script metadata in a ScriptResultCallback and calls
 * NativeLibrary.ensureLoaded. It then hands the message, the constant 2 and that wrapper to
 * N._V_OO.
 */
package app.userscript

import J.N
import android.content.Context
import engine.NativeLibrary

/** 在 UI 线程调用原生方法处理 [message]，结果经 [callback] 返回。 */
internal class UiThreadRunner(
    private val scriptPackage: ScriptMetadata,
    private val message: String,
    private val callback: (ScriptMetadata, Throwable) -> Unit
) : (Context) -> Unit {
    override fun invoke(context: Context) {
        val j5 = ScriptResultCallback(callback, scriptPackage)
        NativeLibrary.ensureLoaded()
        N._V_OO(2, message, j5)
    }
}
