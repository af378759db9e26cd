/*
 * A FileSystemException naming only the file, with no other file or reason.
 */
package prinelor

import java.io.File

class SourceException (file : File) : FileSystemException(file, null, null)
