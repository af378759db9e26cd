package app.userscript

/** Entries of a user script backup and whether it came from Tampermonkey. */
data class UserScriptBackupContents(
    @JvmField
    val entries: List<UserScriptBackupEntry>,
    @JvmField
    val fromTampermonkey: Boolean
)
