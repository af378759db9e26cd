/*
 * A FileSystemException for one file, with a fixed missing-file reason.
 */
package prinelor

import java.io.File

class MissingSourceException(file : File) : FileSystemException(file, null, "The source file doesn't exist.")
