/*
 * Ends a userscript operation: an error goes to showErrorAlert, while success reloads scripts and
 * then runs onComplete.
 */
package app.settings.actions

class ErrorOrCompleteHandler(private val host: UserScriptFragment, private val onComplete: () -> Unit) : Function1<Throwable?, Unit> {

    override fun invoke(error: Throwable?) {
        // On error, onComplete is handed to the alert rather than called here.
        if (error != null) host.showErrorAlert(error, onComplete)
        else {
            host.reloadScripts()
            onComplete()
        }
    }

}
