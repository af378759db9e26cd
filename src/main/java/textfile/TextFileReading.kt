package textfile

import app.file.TextContent
import textio.TextFiles
import java.io.File
import app.file.isHtmlFile as isWebPage

/** The file's text with its charset (up to 10 MiB; larger files throw FileReadException). */
fun File.readToStringIfSafe(): TextContent = TextFiles.readText(this)

fun File.isHtmlFile(): Boolean = isWebPage()
