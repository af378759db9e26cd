/*
 * Pairs a script's page group with its content package and an optional map of string values.
 */
package app.userscript

import app.data.PageGroup

data class UserScriptBackupEntry(
    @JvmField
    val script: PageGroup,
    @JvmField
    val content: UserScriptContentPackage,
    @JvmField
    val values: Map<String, String>?
)
