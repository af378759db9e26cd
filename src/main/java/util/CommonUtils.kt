package util

/** Collection helpers the search code calls. */
object CommonUtils {
    @JvmStatic fun <T> toSet(items: Array<T>): Set<T> = items.toSet()
}
