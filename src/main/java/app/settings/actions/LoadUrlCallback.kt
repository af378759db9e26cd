/*
 * Opens the import dialog prefilled with the URL it receives.
 */
package app.settings.actions

class LoadUrlCallback(
    private val host: UserScriptFragment
) : Function1<String, Unit> {
    override fun invoke(url: String) {
        host.showImportDialog(url = url)
    }
}
