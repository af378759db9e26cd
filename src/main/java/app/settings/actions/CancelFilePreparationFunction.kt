/*
 * Forwards each call to the owner's cancelFilePreparation.
 */
package app.settings.actions

class CancelFilePreparationFunction(val owner: UserScriptFragment) : () -> Unit {
    override fun invoke() {
        owner.cancelFilePreparation()
    }
}
