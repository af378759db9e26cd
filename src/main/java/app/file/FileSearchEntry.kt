/*
 * Holds one search match: its file, name to show, and directory flag.
 */
package app.file

import java.io.File

public data class FileSearchEntry(
    public val file: File,
    public val name: String,
    public val isDirectory: Boolean,
)
