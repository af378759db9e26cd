/*
 * Shows the translation dialog for lastSearchQuery, then clears it; a null query throws at the !!
 * operator.
 */
package alook.browser

class ConsumePendingUrlAction(val activity: BrowserActivity): () -> Unit {
    override fun invoke() {
        activity.showTranslationDialog(activity.lastSearchQuery!!)
        activity.lastSearchQuery = null
    }
}
