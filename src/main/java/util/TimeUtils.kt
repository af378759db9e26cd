package util

/** Collection helpers (kotlin.collections) under the name their callers use. */
object TimeUtils {
    @JvmStatic
    fun <T> toArrayList(items: Array<T>): ArrayList<T> = arrayListOf(*items)
}
