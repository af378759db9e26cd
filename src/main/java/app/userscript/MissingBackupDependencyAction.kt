/*
 * Always throws IllegalStateException with a fixed message, ignoring its argument.
 */
package app.userscript

internal object MissingBackupDependencyAction : (String) -> Nothing {
    override fun invoke(p1: String): Nothing {
        error("备份中缺少依赖文件")
    }
}
