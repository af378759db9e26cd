package app.userscript

/**
 * One downloaded user script file with the metadata stored alongside it.
 */
data class UserScriptFile(
    val name: String?,
    val url: String,
    val hash: String,
    val data: ByteArray,
    val mimeType: String,
    val charset: String?,
    val responseURL: String?,
)
