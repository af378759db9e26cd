/*
 * Pairs a backup entry with a target uuid and an optional expected version.
 */
package app.userscript

data class UserScriptRestoreEntry(
    @JvmField
    val backup: UserScriptBackupEntry,
    @JvmField
    val uuid: String,
    @JvmField
    val expectedVersion: String?
)
