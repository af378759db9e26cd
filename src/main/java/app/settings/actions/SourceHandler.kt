/*
 * Passes a received script source string to the fragment's showImportDialog.
 */
package app.settings.actions


internal class SourceHandler(
    private val manager: UserScriptFragment
) : Function1<String, Unit> {

    override fun invoke(source: String) {
        manager.showImportDialog(source)
    }
}
