/*
 * Clears the pending search held by SearchListener by setting it to null.
 */
package tabs

object ClearSyncStateAction : () -> Unit {
    override fun invoke() {
        SearchListener.pendingSearch = null
    }
}
