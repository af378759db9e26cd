package app.settings.actions


/**
 * Completion callback for UserScriptFragment: a non-null Throwable is shown, while null means
 * success and reloads the scripts.
 */
class ErrorHandler2(private val host: UserScriptFragment) : Function1<Throwable?, Unit> {
    override fun invoke(err: Throwable?) {
        if (err != null) {
            host.showError(err)
        } else {
            host.reloadScripts()
        }
    }
}
