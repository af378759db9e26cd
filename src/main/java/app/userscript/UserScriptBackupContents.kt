package app.userscript

/** Entries of a user script backup and whether it came from Tampermonkey. */
internal data class UserScriptBackupContents(
    val entries: List<UserScriptBackupEntry>,
    val fromTampermonkey: Boolean
)
