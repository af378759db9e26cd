/*
 * Calls showSignOutOptions(true) on the AccountFragment; an argument that is not a Number makes
 * the cast throw.
 */
package app.settings.actions


class EnableOption(
    private val owner: AccountFragment,
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        (it as Number).toInt()
        owner.showSignOutOptions(true)
    }
}
