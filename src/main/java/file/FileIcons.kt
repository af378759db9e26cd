package file

import app.file.getFileCategory as categoryOf
import app.file.getFileIcon as iconOf

/** The file-type helpers of app.file under the package the file screens import them from. */
fun String.getFileIcon(): String = iconOf()

fun String.getFileCategory(): Int = categoryOf()
