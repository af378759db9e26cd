package app.userscript

import app.data.PageGroup

/**
 * values may be null, not only empty, so check both.
 */
data class UserScriptBackupEntry(
    val script: PageGroup,
    val content: UserScriptContentPackage,
    val values: Map<String, String>?
)
