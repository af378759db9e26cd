/*
 * Shows the error on the host when there is one, then reloads its scripts regardless.
 */
package app.settings.actions

class ErrorDisplayFallbackHandler(private val host: UserScriptFragment) : Function1<Throwable?, Unit> {

    override fun invoke(error: Throwable?) {
        error?.let(host::showError)
        host.reloadScripts()
    }

}
