/*
 * Checks a parsed script header for unsupported features. findMetaError returns the first blocking
 * message. buildMetaWarnings joins that message with unknown-grant and non-HTTP notices into one
 * newline-separated string. Both functions read @sandbox entries from extraMeta and split each
 * value on whitespace.
 */
package app.userscript

object ScriptMetaValidator {
    /**
     * Each API contributes a "GM." form and a "GM_" form, and a few standalone names are added
     * after them.
     */
    val gmApis = listOf(
        "getValue", "setValue", "deleteValue", "listValues",
        "getValues", "setValues", "deleteValues",
        "addValueChangeListener", "removeValueChangeListener",
        "addStyle", "addElement",
        "xmlHttpRequest",
        "getResourceText", "log", "registerMenuCommand", "unregisterMenuCommand",
        "setClipboard", "openInTab", "download", "notification", "getTab", "saveTab",
        "getTabs", "cookie", "audio"
    ).flatMap { api ->
        if (api == "xmlHttpRequest")
            // The underscore form spells the API as xmlhttpRequest, with a lowercase h.
            listOf("GM.xmlHttpRequest", "GM_xmlhttpRequest")
        else
            listOf("GM.$api", "GM_$api")
    }.toSet() + listOf(
        "none", "unsafeWindow",
        "GM_info", "GM.info",
        "GM_getResourceURL", "GM.getResourceUrl",
        "window.onurlchange"
    )

    /**
     * 检查不支持的功能，返回第一条错误信息，没有错误返回 null
     */
    @JvmStatic
    fun findMetaError(meta: DependencyHeader): String? {
        // An empty runIn passes, and any value other than the two tab scopes fails.
        if (meta.runIn.any { it != "normal-tabs" && it != "incognito-tabs" })
            return "不支持此 @run-in 范围"
        if (sandboxMode(meta) == "DOM" && "unsafeWindow" in meta.grants)
            return "DOM 模式不支持 unsafeWindow"
        if (hasUnwrapRule(meta) && meta.grants.any { it != "none" })
            return "@unwrap 不能与 GM 授权同时使用"
        val sandbox = meta.extraMeta
            .filter { it.name == "sandbox" }
            .flatMapTo(mutableListOf()) { it.value.split("\\s+".toRegex()) }
        // A value that is empty or starts with whitespace yields an empty token, which fails this
        // check.
        if (sandbox.any { it !in listOf("DOM", "raw", "JavaScript") })
            return "不支持此 @sandbox 模式"
        return null
    }

    /**
     * 检查不支持的功能
     */
    /** The warnings the script's details list. */
    fun summary(meta: DependencyHeader) = buildMetaWarnings(meta)

    fun buildMetaWarnings(meta: DependencyHeader): String =
        buildList {
            // Messages come in this order: the blocking error, then unknown grants, then the
            // file/ftp notice. An empty string means there is nothing to report.
            findMetaError(meta)?.let(::add)
            unknownGrants(meta)
                .takeIf { it.isNotEmpty() }
                ?.let { add("未支持的授权：${it.joinToString(", ")}") }
            (meta.matches + meta.includes)
                .any {
                    it.startsWith("file:") || it.startsWith("ftp:")
                }
                .takeIf { it }?.let { add("标准脚本仅在 HTTP(S) 网页运行") }
        }.joinToString("\n")

    /**
     * filterNot keeps the grants that are absent from gmApis, so ["GM_foo", "GM_getValue"] yields
     * ["GM_foo"].
     */
    fun unknownGrants(meta: DependencyHeader) =
        meta.grants.filterNotTo(mutableListOf()) { it in gmApis }

    @JvmStatic
    fun hasUnwrapRule(meta: DependencyHeader) =
        meta.extraMeta.any { it.name == "unwrap" }

    fun sandboxMode(meta: DependencyHeader) =
        meta.extraMeta
            .filter { it.name == "sandbox" }
            .flatMapTo(mutableListOf()) { it.value.split("\\s+".toRegex()) }
            .run { "DOM".takeIf { "DOM" in this && "raw" !in this && "JavaScript" !in this } ?: "raw" }
}
