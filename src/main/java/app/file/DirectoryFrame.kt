/*
 * Pairs an open directory stream with its iterator and a recursion flag.
 */
package app.file

import java.nio.file.DirectoryStream
import java.nio.file.Path

class DirectoryFrame(
    val stream: DirectoryStream<Path>,
    val recursive: Boolean
) {
    val iterator = stream.iterator()
}
