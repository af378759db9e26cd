/*
 * Two constants, SKIP and TERMINATE, carrying no data.
 */
package prinelor

enum class ReadAction {
    SKIP,
    TERMINATE
}
