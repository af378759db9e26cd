package util

import java.text.DateFormat
import java.util.Date

object TimeUtils {
    /** Date and time in the device's short format, e.g. "12/14/26, 5:30 PM". */
    fun formatDate(millis: Long): String =
        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(millis))

    /** The same, under the name the account page uses. */
    fun format(millis: Long): String = formatDate(millis)

    /** The one item as a list (the action menu takes a list of tasks). */
    @JvmStatic
    fun <T> toList(item: T): List<T> = listOf(item)

    @JvmStatic
    fun <T> toArrayList(items: Array<T>): ArrayList<T> = arrayListOf(*items)
}
