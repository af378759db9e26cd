package app.userscript

/**
 * expectedVersion is nullable; backup and uuid are always present.
 */
data class UserScriptRestoreEntry(
    val backup: UserScriptBackupEntry,
    val uuid: String,
    val expectedVersion: String?
)
