/*
 * Orders files smallest first by length; a missing file reports 0 and sorts first.
 */
package alook.browser.files.fragment

import java.io.File
import java.util.Comparator

class SizeComparator : Comparator<File> {
    override fun compare(f1: File, f2: File): Int {
        return compareValues(f1.length(), f2.length())
    }
}
