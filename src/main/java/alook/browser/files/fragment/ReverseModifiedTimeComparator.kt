/*
 * Orders files newest first by swapping the arguments to compareValues on last-modified time.
 */
package alook.browser.files.fragment

import java.io.File
import java.util.Comparator

class ReverseModifiedTimeComparator : Comparator<File> {
    override fun compare(f1: File, f2: File): Int {
        return compareValues(f2.lastModified(), f1.lastModified())
    }
}
