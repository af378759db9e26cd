/*
 * An IOException subtype with no message or cause, so callers can only tell it apart by its type.
 */
package app.file

import java.io.IOException

class FileReadException : IOException()
