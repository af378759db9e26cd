/*
 * Orders files largest first by comparing f2's length before f1's.
 */
package alook.browser.files.fragment

import java.io.File
import java.util.Comparator

class ReverseSizeComparator : Comparator<File> {
    override fun compare(f1: File, f2: File): Int {
        return compareValues(f2.length(), f1.length())
    }
}
