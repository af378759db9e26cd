package app.settings.actions


/**
 * Callback that cancels the file preparation of its UserScriptFragment.
 */
class CancelPreparationRef(private val receiver: UserScriptFragment) : Function0<Unit> {
    override fun invoke() {
        receiver.cancelFilePreparation()
    }
}
