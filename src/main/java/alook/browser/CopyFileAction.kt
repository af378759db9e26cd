/*
 * Copies a file to a destination; Kotlin's copyTo throws if the destination already exists.
 */
package alook.browser

import java.io.File

class CopyFileAction(private val file: File, private val destFile: File) { fun copy() { file.copyTo(destFile) } }
