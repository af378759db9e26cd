/*
 * Orders files oldest first by last-modified time; a missing file reports 0 and sorts first.
 */
package alook.browser.files.fragment

import java.io.File
import java.util.Comparator

class ModifiedTimeComparator : Comparator<File> {
    override fun compare(f1: File, f2: File): Int {
        return compareValues(f1.lastModified(), f2.lastModified())
    }
}
