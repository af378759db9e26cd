/*
 * Sorts File objects with NaturalFileNameComparator and checks the result: digit runs compare by
 * value (A2, a9, a10), case does not matter, and "_x" sorts before every letter name.
 */
package app.file

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NaturalFileNameComparatorTest {
    @Test
    fun digitRunsSortByValueAndCaseIsIgnored() {
        val names = listOf("b.txt", "a10.txt", "A2.txt", "a9.txt", "_x")
        val sorted = names.map { File(it) }.sortedWith(NaturalFileNameComparator()).map { it.name }
        assertEquals(listOf("_x", "A2.txt", "a9.txt", "a10.txt", "b.txt"), sorted)
    }
}
